/*
 * Shows a full-screen or popup dialog of page thumbnails in which pages are ticked and turned in
 * quarter steps, and writes the new rotations back to the open document on confirm. Call open
 * first: it stores the document key and creates the inner dialog object, and until then showDialog
 * does nothing. showDialog rebuilds the item list and layout with initView and then wires the
 * buttons in showDialogUi. The preview angle and the item list are fields of the outer object
 * shared by every listener.
 */
package app.docinfo;

import app.review.moretools.ConfirmDialogs;
import app.common.ResourceUtil;
import app.common.ScreenUtils;
import app.common.ToastUtil;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.sdk.utils.LocalSettingsUtils;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.controls.dialog.IUIMatchDialog;
import com.mivabex.uiextensions.controls.dialog.MatchDialog;
import com.mivabex.uiextensions.fragment.adapter.BaseAdapter;
import com.mivabex.uiextensions.fragment.bean.PageThumbnailItem;
import com.mivabex.uiextensions.modules.docinfo.PageRotateAdapter;
import com.mivabex.uiextensions.modules.docinfo.RotateViewHolder;
import com.mivabex.uiextensions.utils.GlideHelper;
import com.mivabex.uiextensions.widgets.GridAutofitLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PageRotateView {
    private Context context = null;
    private OFDViewCtrl viewCtrl = null;
    private boolean isTablet = false;
    /**
     * Owned by this view and reused by each initView call, which clears it and refills it with one
     * item per page.
     */
    private List<PageThumbnailItem> items = null;
    private RotateDialog rotateDialog = null;
    private String docId = null;
    private RecyclerView recyclerView = null;
    private PageRotateAdapter adapter = null;
    private RecyclerView.LayoutManager layoutManager = null;
    /**
     * Log tag used by most messages here. Some rotation messages log under "Rotate" instead.
     */
    private static String TAG = "RotateView";
    /**
     * Preview angle in degrees for the latest rotate click, cycling 90, 180, 270, 360 and back to
     * 90. Item clicks, select-all and a changed page on confirm reset it to 0, so the next click
     * starts again at 90.
     */
    public int rotateAngle = 0;

    private CheckBox checkAll;

    private ImageView rotateIcon;

    private LinearLayout rotateLayout;

    private GlideHelper glideHelper;

    public PageRotateView(Context context, OFDViewCtrl viewCtrl, GlideHelper glideHelper) {
        this.context = context;
        this.viewCtrl = viewCtrl;
        this.isTablet = ScreenUtils.isTablet(context);
        this.items = new ArrayList<>();
        this.glideHelper = glideHelper;
    }

    /**
     * No-op until open has created the dialog. initView must run before showDialogUi, because
     * showDialogUi sets the view that initView inflates as the dialog content.
     */
    public void showDialog() {
        if (rotateDialog == null) return;
        rotateDialog.initView();
        rotateDialog.showDialogUi();
    }

    public void open(String docId) {
        setDocId(docId);
        rotateDialog = new RotateDialog();
    }

    public abstract class RotateDialogBase {
        public View view = null;
        public MatchDialog dialog = null;
        public String title = null;
    }

    /**
     * Holds the inflated layout and the MatchDialog, and runs the listeners that read and change
     * the shared items and rotateAngle.
     */
    public class RotateDialog extends RotateDialogBase {
        public RotateDialog() {
            this.title = ResourceUtil.getString(context, R.string.rv_doc_page_manager);
        }

        /**
         * Inflates a fresh layout on every call, so listeners and adapter are rebound each time
         * the dialog is shown.
         */
        public void initView() {
            view = View.inflate(context, R.layout.rotate_listview, null);
            final PDFDoc doc = viewCtrl.getDoc();
            // Returns before the item list or any listener is set up, leaving the previous items
            // in place.
            if (doc == null) return;
            //Add the pageIndex and tranform_num to the model list.
            if (items != null && items.size() > 0) {
                items.clear();
            }
            try {
                for (int i = 0; i < viewCtrl.getPageCount(); i++) {
                    // Deletes any cached thumbnail file at the per-page path before the item is
                    // pointed at that path.
                    File imageCacheFilePath = AppStorageManager.getThumbnailCacheFilePath(context, docId);
                    String imageName = imageCacheFilePath + "/thumbnail_img_" + i + ".tmp";
                    File file = new File(imageName);
                    if (file.exists()) file.delete();
                    PageThumbnailItem item = new PageThumbnailItem();
                    item.setOfdViewCtrl(viewCtrl);
                    item.setImagePath(imageName);
                    item.setPageIndex(i);
                    // Each item starts from the page's stored rotation, the same 0 to 3 value that
                    // onConfirm and isRotationChanged compare it with.
                    item.setTranFormNum(doc.getPage(i).getRotation());
                    item.setGlideHelper(glideHelper);
                    items.add(item);
                }
            } catch (Exception e) {
            }

            // checkAll is a field because checkAllItems and uncheckAll run from its click listener
            // and the items are toggled from it.
            recyclerView = (RecyclerView) view.findViewById(R.id.recy_rotate);
            checkAll = (CheckBox) view.findViewById(R.id.checkbox_all);

            checkAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkAll.isChecked()) {
                        checkAllItems();
                    } else {
                        uncheckAll();
                    }
                }
            });

            adapter = new PageRotateAdapter(viewCtrl, context, items);
            // Column width passed to the grid layout manager: 140 dp on tablets, 120 dp elsewhere.
            int columnWidth;
            if (isTablet) {
                columnWidth = ScreenUtils.dpToPx(context, 140.0F);
            } else {
                columnWidth = ScreenUtils.dpToPx(context, 120.0F);
            }
            LogUtil.d(TAG, "columnWidth==" + columnWidth);
            layoutManager = new GridAutofitLayoutManager(context, columnWidth, 1, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Copies the row checkbox state into the model, because rotate and confirm
                    // read isChecked from the items, not from the views.
                    CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
                    rotateAngle = 0;
                    if (checkBox.isChecked()) {
                        items.get(position).setChecked(true);
                    } else {
                        items.get(position).setChecked(false);
                    }
                }
            });

            rotateIcon = (ImageView) view.findViewById(R.id.iv_rotate);
            rotateLayout = (LinearLayout) view.findViewById(R.id.ll_rotate);
            //Rotate the page by 90 degree and refresh the temply bitmap.
            rotateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: from 0 a click gives 90. Three more clicks give 180, 270 and 360,
                    // and the next click wraps to 90.
                    if (rotateAngle >= 360) {
                        rotateAngle = 90;
                    } else {
                        rotateAngle += 90;
                    }
                    //search the item whose checkbox is checked.
                    for (int i = 0; i < items.size(); i++) {
                        PageThumbnailItem item = items.get(i);
                        if (item.isChecked()) {
                            //Advance the rotation step of the checked page.
                            int count = item.getTranFormNum();
                            LogUtil.d("Rotate", "count===" + count);
                            // Step count wraps after 3. A page stored at 1 goes 2, 3, 0 over three
                            // clicks.
                            if (count >= 3) {
                                count = 0;
                            } else {
                                count++;
                            }
                            LogUtil.d("Rotate", "ll_rotate 222 :tranForm====" + rotateAngle + "count===" + count);
                            item.setTranForm(rotateAngle);
                            item.setTranFormNum(count);
                            //update recyelerView.
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            });
        }

        /**
         * Tablets show the dialog as a popup, other devices do not. Every close path calls
         * setPopup(false) before dismiss.
         */
        public void showDialogUi() {
            dialog = new MatchDialog(context);
            dialog.getActionBar();
            dialog.setBackButtonStyle(3);
            dialog.setTitleText(title);
            dialog.setContentView(view);
            dialog.setLayoutMode(1);
            if (isTablet) {
                dialog.setPopup(true);
            } else {
                dialog.setPopup(false);
            }
            dialog.setListener(new IUIMatchDialog.OnDialogListener() {
                @Override
                public boolean onBackPressed() {
                    LogUtil.d(TAG, "onBackClick() is called!");
                    // Back asks for confirmation only when some item's step count differs from its
                    // page. Returning true marks the back press as handled either way.
                    if (isRotationChanged()) {
                        confirmQuit(dialog);
                    } else {
                        dialog.setPopup(false);
                        dialog.dismiss();
                    }
                    return true;
                }

                @Override
                public void onClick(long btType) {
                    // Any action-bar button press closes the dialog without applying rotations.
                    LogUtil.d(TAG, "btType==" + btType);
                    dialog.setPopup(false);
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    LogUtil.d("Rotate", "onSaveClick is called");
                    // Without the "page_rotate" licence nothing is written; a toast is shown and
                    // the dialog still closes.
                    if (LicenseManager.isAuthorized("page_rotate")) {
                        for (int i = 0; i < items.size(); i++) {
                            PageThumbnailItem item = items.get(i);
                            //search the index of items whose checkBox is checked.
                            if (item.isChecked()) {
                                try {
                                    int index = item.getPageIndex();
                                    int count = item.getTranFormNum();
                                    LogUtil.d("Rotate", "tranFormNum=" + count);
                                    PDFDoc doc = viewCtrl.getDoc();
                                    PDFPage page = doc.getPage(index);
                                    int rotatePage = page.getRotation();
                                    // Only checked pages whose step count differs from the stored
                                    // rotation are written, reloaded and have their thumbnail
                                    // removed.
                                    if (count != rotatePage) {
                                        page.setRotation(count);
                                        //reload current page.
                                        boolean cleanResouces = true;
                                        // When the document's clip status is 1000 the clip areas
                                        // are left untouched and the page reloads with
                                        // cleanResouces false.
                                        if (LocalSettingsUtils.getDocClipStatus(context, docId) != 1000) {
                                            // The clip area is turned only when the page goes
                                            // between an even and an odd step. Example: 0 to 1
                                            // turns it, 0 to 2 keeps it, 3 to 2 turns it.
                                            switch (rotatePage) {
                                                case 0:
                                                case 2:
                                                    if (count == 1 || count == 3) {
                                                        rotatePage(index);
                                                    }
                                                    break;
                                                case 1:
                                                case 3:
                                                    if (count == 0 || count == 2) {
                                                        rotatePage(index);
                                                    }
                                                default:
                                                    break;
                                            }
                                        } else {
                                            cleanResouces = false;
                                        }
                                        rotateAngle = 0;
                                        // Reload must follow setRotation so the view draws the
                                        // page with its new rotation.
                                        viewCtrl.reloadPage(index, docId, cleanResouces);
                                        //delete the temply bitmap.
                                        AppStorageManager.deleteThumbnailByIndex(context, docId, index);
                                    } else {
                                        LogUtil.d(TAG, "角度相同不再旋转pageIndex=" + index);
                                    }
                                } catch (OFDException e) {
                                    LogUtil.exception(TAG, e);
                                }
                            }
                        }
                    } else {
                        ToastUtil.showToast((Activity) context, context.getString(R.string.switch_module_failed_page_rotate));
                    }
                    dialog.setPopup(false);
                    dialog.dismiss();
                }
            });
            dialog.showDialog(true);
        }

        /**
         * Checks only the items for which canChecked(viewCtrl) holds and resets their preview
         * angle to 0. Visible rows get their checkbox set directly; rows without a bound holder
         * are refreshed through the adapter.
         */
        public void checkAllItems() {
            rotateAngle = 0;
            for (int i = 0; i < items.size(); i++) {
                PageThumbnailItem item = items.get(i);
                if (item.canChecked(viewCtrl)) {
                    item.setChecked(true);
                    item.setTranForm(0);
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        RotateViewHolder rotateHolder = (RotateViewHolder) holder;
                        rotateHolder.checkBox.setChecked(true);
                    } else {
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }

        /**
         * Clears every item without touching rotateAngle or preview angles. Rows are updated the
         * same way as in checkAllItems.
         */
        public void uncheckAll() {
            for (int i = 0; i < items.size(); i++) {
                PageThumbnailItem item = items.get(i);
                item.setChecked(false);
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    RotateViewHolder rotateHolder = (RotateViewHolder) holder;
                    rotateHolder.checkBox.setChecked(false);
                } else {
                    adapter.notifyItemChanged(i);
                }
            }
        }

        /**
         * The area is rotated by 90 degrees about its own centre, and mapRect stores the bounding
         * box. For example, (10, 60, 110, 110) becomes (35, 35, 85, 135): width and height swap
         * from 100 x 50 to 50 x 100 and the centre stays at (60, 85). The stored entry for index
         * is replaced.
         */
        private void rotatePage(int index) {
            //Rotate the page's clipping area by 90 degrees.
            RectF rect = viewCtrl.getClippingAreas().get(index);
            Matrix matrix = new Matrix();
            matrix.setRotate(90, rect.centerX(), rect.centerY());
            matrix.mapRect(rect);
            viewCtrl.getClippingAreas().put(index, rect);
        }
    }

    /**
     * The key is used for the thumbnail cache path, the clip status lookup, page reloads and
     * thumbnail deletion.
     */
    public void setDocId(String md5) {
        docId = md5;
    }

    /**
     * The continue button does nothing, so the rotate dialog stays open. Quit closes it and
     * discards the pending rotations.
     */
    private void confirmQuit(final MatchDialog dialog) {
        ConfirmDialogs.showConfirmDialog(context, context.getResources().getString(R.string.edit_quit_message),
                context.getResources().getString(R.string.edit_continue),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },
                context.getResources().getString(R.string.edit_quit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.setPopup(false);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Looks at every item, checked or not, and stops at the first whose step count differs from
     * its page's stored rotation. A page that throws counts as unchanged. With no items it returns
     * false.
     */
    private boolean isRotationChanged() {
        boolean flagChanged = false;
        for (int i = 0; i < items.size(); i++) {
            PageThumbnailItem item = items.get(i);
            try {
                int index = item.getPageIndex();
                int count = item.getTranFormNum();
                LogUtil.d(TAG, "tranFormNum=" + count);
                PDFDoc doc = viewCtrl.getDoc();
                PDFPage page = doc.getPage(index);
                int rotatePage = page.getRotation();
                LogUtil.d(TAG, "rotation=" + rotatePage);
                if (count != rotatePage) {
                    flagChanged = true;
                    break;
                }
            } catch (OFDException e) {
                e.printStackTrace();
            }
        }
        return flagChanged;
    }
}
