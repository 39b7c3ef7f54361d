/*
 * Runs the attachments side panel of a document viewer: it builds a top bar and a list view,
 * registers them with a panel host, and shows that host inside a full-screen popup window.
 * loadModule must run before show, activation or any document event, because it creates the
 * adapter, the views, the popup and the document listener in that order. Opening a document clears
 * the item lists and state flags and assigns a fresh docId. After that, the first onActivated
 * hands a callback to the file attachment module. Items reach the shared lists through uiHandler
 * messages and through the addAttachment callback.
 */
package com.mivabex.uiextensions.modules.attachment;

import app.ui.ext.panel.core.ModulePanelHost;
import app.ui.ext.panel.core.ModulePanelView;
import app.ui.ext.panel.core.impl.DefaultModulePanelHost;
import app.annot.fileattachment.FileAttachmentModule;
import app.attachment.ui.AttachmentAdapter;
import app.common.ScreenUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.common.FileSpec;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.annots.FileAttachment;
import com.mivabex.uiextensions.Module;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.utils.AppUtil;

import androidx.core.view.MotionEventCompat;

import java.util.ArrayList;

public class RD_AttachmentMode implements Module, ModulePanelView {
    // width percentage of attachmentModule panel width,when the device is PAD
    public static final float RD_PANEL_WIDTH_SCALE_H = 0.338f;
    /**
     * Used on tablets when the viewer is not wider than it is tall. For example, with a real
     * screen width of 1200 px, show computes (int)(1200 * 0.535f) = 642 px, where the landscape
     * scale would give 405 px.
     */
    public static final float RD_PANEL_WIDTH_SCALE_V = 0.535f;
    public ModulePanelHost panelHost;
    public OFDViewCtrl pdfViewCtrl;

    /**
     * Set to 0 by document open and close and to 1 by registerCallback, so onActivated registers
     * only once per document.
     */
    public int initState;
    /**
     * Set to 0 on document open or close, to 1 by registerCallback and to MSG_RESERVED (2) after
     * an MSG_HIDE_EMPTY message.
     */
    public int loadState;
    /**
     * Null until the first document opens, a random UUID while one is open, and the empty string
     * after it closes.
     */
    public String docId;
    /**
     * Records that an ACTION_DOWN was swallowed because a row menu was open, so the matching UP or
     * CANCEL is swallowed as well.
     */
    public boolean touchActive;
    public Context context;
    public FrameLayout topBarLayout;
    public RelativeLayout topBar;
    public TextView titleText;
    public ImageView closeButton;
    public TextView addButton;
    public TextView noInfoText;
    public View contentView;
    public AttachmentAdapter annotAdapter;
    public ListView annotListView;
    public PopupWindow popupWindow = null;
    /**
     * Lists of items keyed by the value an MSG_LOAD_ITEMS message carries in arg1; cleared when a
     * document opens.
     */
    public SparseArray<ArrayList<RD_AttachmentItem>> itemsByIndex = new SparseArray<>();
    /**
     * annotItems and addedItems are handed to the adapter in loadModule and are only filled or
     * cleared in place here, never reassigned.
     */
    public ArrayList<RD_AttachmentItem> annotItems = new ArrayList<>();
    public ArrayList<RD_AttachmentItem> addedItems = new ArrayList<>();
    /**
     * Kept apart from the adapter lists; only reachable through getItems and setItems.
     */
    public ArrayList<RD_AttachmentItem> items = new ArrayList<>();
    public final int MSG_LOAD_ITEMS = 0;
    public final int MSG_HIDE_EMPTY = 1;
    /**
     * MSG_RESERVED is never sent as a message here; it is stored into loadState by the
     * MSG_HIDE_EMPTY branch.
     */
    public final int MSG_RESERVED = 2;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the module must
     * be created on the UI thread for these view updates to run there.
     */
    public Handler uiHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_ITEMS:
                    LogUtil.d("RD_AttachmentMode","handleMessage 0 is called");
                    // The sender must have stored a list under arg1 before posting; a missing key
                    // yields null and the loop would fail.
                    ArrayList<RD_AttachmentItem> itemsTemp = itemsByIndex.get(msg.arg1);
                    for (RD_AttachmentItem item : itemsTemp) {
                        annotItems.add(item);
                    }
                    LogUtil.d("RD_AttachmentMode","mAnnotItems==="+annotItems.size());
                    // The empty-state text is only hidden here, never re-shown; it becomes visible
                    // again only when a new document opens.
                    if (annotItems.size() > 0){
                        noInfoText.setVisibility(View.GONE);
                    }
                    annotAdapter.moveSelection(-1, 0);
                    annotAdapter.notifyDataSetChanged();
                    break;
                case MSG_HIDE_EMPTY:
                    // Hides the empty-state text only when the user has already added items, then
                    // marks loading as finished with state 2.
                    if(addedItems.size() > 0) {
                        noInfoText.setVisibility(View.GONE);
                    }
                    loadState = MSG_RESERVED;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A no-op callback; registerCallback installs it as the file attachment module's default.
     */
    public AttachmentAddCallback defaultCallback = new AttachmentAddCallback() {
        @Override
        public void onAttachmentAdded(boolean isSuccess, RD_AttachmentItem item, String errCode) {
        }
    };
    public AttachmentAdapter.AttachmentListener adapterListener = new AttachmentAdapter.AttachmentListener() {
    };
    public RD_AttachmentMode(Context context, OFDViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
        this.context = context;
        // Left null so loadModule builds a DefaultModulePanelHost unless setPanelHost was called
        // first.
        panelHost = null;
    }

    public int getTag() {
        // Matches the panel id passed to showPanel in show.
        return 4;
    }

    public View getContentView () {
        return contentView;
    }


    public View getTopToolbar() {
        return topBarLayout;
    }


    public int getIcon () {
        return R.drawable.panle_tabimg_attachment_seletor;
    }


    public void onActivated() {
        if (initState == 0) {
            registerCallback();
        }
    }

    public final void registerCallback() {
        initState = 1;
        // Looks the file attachment module up by its registered name; the cast requires the
        // viewer's extensions manager to be a UIExtensionsManager, and the module may be absent,
        // hence the null check.
        loadState = 1;
        // docId stays null until the first onDocOpened, so the comparisons below allow a null
        // id.
        final String strDocId = docId;

        if(!TextUtils.equals(strDocId, docId)) {
            return;
        }
        PDFDoc mDoc = pdfViewCtrl.getDoc();
        if(mDoc == null) {
            return;
        }
        // Checked again after the document calls, so the callback is not installed if a different
        // document was opened meanwhile.
        pdfViewCtrl.getPageCount();
        if(!TextUtils.equals(strDocId, docId)){
            return;
        }
        FileAttachmentModule fileAttachmentModule = (FileAttachmentModule) ((UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager()).getModuleByName("File attachment Module");
        if(fileAttachmentModule != null) {
            fileAttachmentModule.setDefaultCallback(defaultCallback);
        }

    }

    public void onDeactivated() {

    }

    /**
     * Order matters: initViews needs the adapter and the panel host, and the popup wraps the
     * host's content view. The document listener is registered last, so its handlers can rely on
     * noInfoText and the adapter existing. Always returns true.
     */
    public boolean loadModule() {
        if (panelHost == null) {
            //There is no panel host, so create one by default.
            panelHost = new DefaultModulePanelHost(this.context);
        }
        annotAdapter = new AttachmentAdapter(this.context, adapterListener, pdfViewCtrl);
        annotAdapter.setData(annotItems, addedItems);
        LogUtil.d("RD_AttachmentMode","setDta:mAnnotItems.size()==="+annotItems.size());
        initViews();

        if (popupWindow == null) {
            // A focusable popup sized to match its parent; show replaces the width and height
            // before each display.
            popupWindow = new PopupWindow(panelHost.getContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
            popupWindow.setAnimationStyle(R.style.View_Animation_RtoL);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        this.pdfViewCtrl.registerDocEventListener(docEventListener);

        return true;
    }

    /**
     * Requires a prior loadModule; otherwise panelHost may still be null.
     */
    public boolean unloadModule() {
        panelHost.removeModule(      this);
        this.pdfViewCtrl.unregisterDocEventListener(docEventListener);
        return true;
    }

    public String getName() {
        return "Attachment Module";
    }

    public ArrayList<RD_AttachmentItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<RD_AttachmentItem> items) {
        this.items = items;
    }


    /**
     * Inflates the top bar and the list content, wires their listeners, then adds this module to
     * the panel host, so it must run after panelHost and annotAdapter are set.
     */
    public final void initViews() {
        topBarLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.panel_attachment_topbar, null, false);
        topBar = (RelativeLayout) topBarLayout.findViewById(R.id.panel_attachment_topbar);
        titleText = (TextView) topBarLayout.findViewById(R.id.panel_attachment_topbar_title);
        closeButton = (ImageView) topBarLayout.findViewById(R.id.panel_attachment_topbar_close);

        addButton = (TextView) topBarLayout.findViewById(R.id.panel_attachment_topbar_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap arriving in quick succession, so one click does not start
                // two attachment additions.
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                addAttachment();
            }
        });

        // On tablets the close button is hidden and the bar uses the pad toolbar height. On phones
        // the close button shows, and the title moves from centred to vertically centred with a 70
        // dp left margin.
        if(ScreenUtils.isTablet(context)) {
            closeButton.setVisibility(View.GONE);
            FrameLayout.LayoutParams topLayoutParams = (FrameLayout.LayoutParams) topBar.getLayoutParams();
            topLayoutParams.height = (int) context.getResources().getDimension(com.mivabex.uiextensions.R.dimen.ux_toolbar_height_pad);
            topBar.setLayoutParams(topLayoutParams);
            RelativeLayout.LayoutParams btnLayoutParamsPad = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            btnLayoutParamsPad.leftMargin = (int) context.getResources().getDimension(com.mivabex.uiextensions.R.dimen.ux_horz_left_margin_pad);
            closeButton.setLayoutParams(btnLayoutParamsPad);

        } else {
            closeButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            // Passing 0 as the anchor removes the CENTER_IN_PARENT rule set by the layout.
            tvParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tvParams.leftMargin = ScreenUtils.dpToPx(context, 70);
            titleText.setLayoutParams(tvParams);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        contentView = View.inflate(this.context, R.layout.attchment_annote_content, null);
        noInfoText = (TextView) contentView.findViewById(R.id.rv_attchment_annot_noinfo);
        annotListView = (ListView) contentView.findViewById(R.id.rv_attchment_annot_list);
        annotListView.setAdapter(annotAdapter);

        annotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("RD_AttachmentMode","onItemClick is called");

            }
        });
        annotListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (MotionEventCompat.getActionMasked(event)) {
                    // There is no break here: a DOWN that finds no open menu falls into the
                    // UP/CANCEL check, where touchActive is normally false, so false is returned
                    // and the list handles the touch as usual.
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.d("RD_AttachmentMode","onTouch ACTION_DOWN is called");
                        // While the adapter reports an open menu position, the DOWN is consumed,
                        // so the list does not scroll or click; the flag then swallows the
                        // gesture's closing event.
                        if (annotAdapter.findOpenMenuPosition() != -1){
                            touchActive = true;
                            return true;
                        }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (touchActive) {
                            touchActive = false;
                            return true;
                        }
                }
                return false;
            }
        });
        panelHost.addModule(this);
    }
    /**
     * Must be called before loadModule for a custom host to replace the default one.
     */
    public void setPanelHost(ModulePanelHost panelHost) {
        this.panelHost = panelHost;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * On phones the popup takes the viewer's full size. On tablets its width becomes a fraction of
     * the real screen width, picked by whether the viewer is landscape; the height is the viewer
     * height in both cases.
     */
    @SuppressLint("WrongConstant")
    public void show(){
        int nWidth = pdfViewCtrl.getWidth();
        int nHeight = pdfViewCtrl.getHeight();
        if(ScreenUtils.isTablet(context)) {
            float panelWidthScale = RD_PANEL_WIDTH_SCALE_H;
            if (nWidth > nHeight) {
                panelWidthScale = RD_PANEL_WIDTH_SCALE_H;
            }
            else{
                panelWidthScale = RD_PANEL_WIDTH_SCALE_V;
            }
            nWidth = (int)(ScreenUtils.getRealScreenWidth(context) * panelWidthScale);
        }
        popupWindow.setWidth(nWidth);
        popupWindow.setHeight(nHeight);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Panel id 4 is the value getTag returns for this module.
        panelHost.showPanel(4);

    }

    /**
     * Does nothing if the file attachment module is not registered. addedItems is passed in, and
     * each successful addition is appended to it.
     */
    public final void addAttachment() {
        FileAttachmentModule fileAttachmentModule = (FileAttachmentModule) ((UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager()).getModuleByName("File attachment Module");
        if(fileAttachmentModule != null) {
            fileAttachmentModule.loadAttachments(addedItems, new AttachmentAddCallback() {
                @Override
                public void onAttachmentAdded(boolean isSuccess, RD_AttachmentItem item, String errCode) {
                    if (isSuccess) {
                        LogUtil.d("RD_AttachmentMode","addDocAttachment is success");
                        addedItems.add(item);
                        // Only the first user-added item gets the label flag.
                        if (addedItems.indexOf(item) == 0) {
                            item.mbShowLabel = true;
                        }
                        // Moves the adapter's selection to the new item's position in addedItems,
                        // then refreshes the list and hides the empty-state text.
                        annotAdapter.moveSelection(0, addedItems.indexOf(item));
                        annotAdapter.notifyDataSetChanged();
                        noInfoText.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
    public OFDViewCtrl.IDocEventListener docEventListener =  new OFDViewCtrl.IDocEventListener() {

        public void onDocWillOpen() {
        }

        public void onDocOpened (PDFDoc document, int errCode) {
            // Events for any document other than the one currently in the viewer are ignored.
            if (pdfViewCtrl.getDoc() != document) {
                return;
            }
            // Resetting initState lets the next onActivated call registerCallback again for this
            // document.
            initState = 0;
            loadState = 0;
            noInfoText.setVisibility(View.VISIBLE);

            // Every list and the adapter are emptied, so items from the previous document do not
            // remain.
            itemsByIndex.clear();
            annotItems.clear();
            addedItems.clear();
            annotAdapter.clearItems();

            docId = AppDmUtil.randomUUID(null);
        }

        public void onDocWillClose (PDFDoc document) {
        }

        public void onDocClosed (PDFDoc document, int errCode) {
            if (pdfViewCtrl.getDoc() != document) {
                return;
            }
            initState = 0;
            loadState = 0;
            // Set to the empty string rather than null, so a later comparison with the null used
            // before the first open does not match.
            docId = "";
        }

        public void onDocWillSave (PDFDoc document) {
        }
        public void onDocSaved (PDFDoc document, int errCode) {
        }

    };

    /**
     * Builds one item per attachment index from 0 to the document's count; a count of -1 yields an
     * empty list. Each item takes the name, size, modified date and index from its FileSpec.
     */
    public ArrayList<RD_AttachmentItem> searchAttachmentAnnots(int pageIndex) throws OFDException {
        ArrayList<RD_AttachmentItem> result = new ArrayList<RD_AttachmentItem>();
        int docAttachmentCount = pdfViewCtrl.getDoc().getAttachmentCount();
        LogUtil.d("RD_AttachmentMode","count===="+docAttachmentCount);

        if (docAttachmentCount != -1)
        {
            for (int i = 0; i < docAttachmentCount; ++i)
            {
                FileSpec fileSpc = this.pdfViewCtrl.getDoc().getAttachment(i, pageIndex);
                String fileName = fileSpc.getFileName();
                int fileSize = (int) fileSpc.getFileSize();
                DateTime DateTime = fileSpc.getModifiedDateTime();
                RD_AttachmentItem fileSpcItem = new RD_AttachmentItem();
                // A nonzero annotation handle means the attachment belongs to an annotation. Its
                // page index is then copied from the annotation's page, and the author from its
                // title, before the item reads the page index.
                if (fileSpc.getFileSpceAnnot() != 0) {
                    FileAttachment fileAttachment = new FileAttachment (fileSpc.getFileSpceAnnot(), false);
                    fileSpc.setPageIndex(fileAttachment.getPage().getIndex());
                    fileSpcItem.mAuthor = fileAttachment.getTitle();
                }
                fileSpcItem.mFileSpec = fileSpc;
                fileSpcItem.mFileName = fileName;
                fileSpcItem.mFileSize = fileSize;
                fileSpcItem.mModifyDate = DateTime;
                fileSpcItem.mPageIndex = fileSpc.getPageIndex();
                fileSpcItem.mIndex = i;
                result.add(fileSpcItem);
            }
        }
        return result;
    }

    /**
     * Reports the outcome of adding one attachment: whether it succeeded, the resulting item, and
     * an error code.
     */
    public static interface AttachmentAddCallback {
        void onAttachmentAdded(boolean isSuccess, RD_AttachmentItem item, String errCode);
    }
}
