/*
 * Side navigation panel for an open document that shows one of several views picked from a tab
 * group: outline tree, reading bookmarks, annotations, semantic elements, file attachments, page
 * thumbnails, 3D objects and 3D notes. Checking a tab clears every container, shows the right one
 * (the outline ListView, the shared RecyclerView or the thumbnail LinearLayout) and asks the
 * presenter to load that tab's data, which arrives through funListInter while it is registered.
 * funListInter is registered in initFragment and unregistered when the fragment is hidden.
 * Clicking an item moves the document view to its page and switches the host back to its main
 * page. Two listeners on the shared view control paint translucent rectangles over a semantic
 * element's bounds and clear that overlay on a single tap. Static accessors read and write fields
 * of a given instance.
 */
package com.mivabex.uiextensions.fragment;

import app.common.ScreenUtils;
import app.common.ToastUtil;
import app.review.moretools.ConfirmDialogs;
import app.files.model.FileItem2;
import app.files.model.FolderItem;
import app.files.model.PageThumbnail;
import app.files.model.TreeNode;
import app.outline.tree.OutlineTreeAdapter;
import app.outline.tree.TreeNodeAdapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.ThumbListView;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Markup;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.Params;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.filebrowser.FileBrowser;
import com.mivabex.uiextensions.filebrowser.MyStyle;
import com.mivabex.uiextensions.fragment.adapter.BaseAdapter;
import com.mivabex.uiextensions.fragment.adapter.FunListAdapter;
import com.mivabex.uiextensions.fragment.bean.PageThumbnailItem;
import com.mivabex.uiextensions.fragment.bean.ReadBookmarkItem;
import com.mivabex.uiextensions.fragment.bean.ThreeDNoteItem;
import com.mivabex.uiextensions.fragment.view.UIFragmentInter;
import com.mivabex.uiextensions.modules.ReadingBookmarkModule;
import com.mivabex.uiextensions.modules.attachment.RD_AttachmentItem;
import com.mivabex.uiextensions.modules.elmenia.ElmeNiaItem;
import com.mivabex.uiextensions.modules.panel.AnnotNode;
import com.mivabex.uiextensions.utils.AppAnnotUtil;
import com.mivabex.uiextensions.widgets.GridAutofitLayoutManager;
import com.mivabex.uiextensions.widgets.GridSpacesItemDecoration;

import androidx.core.view.MotionEventCompat;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click listener for the back and add-attachment views and as the tab group's
 * check-change listener, so onClick and onCheckedChanged branch on the view id or the checked
 * button id.
 */
public class FunListFragment extends PagerTabFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Placeholder for the empty state: shown when the live thumbnail tab fails its license check,
     * hidden when the live thumbnail view is attached.
     */
    public RelativeLayout rel_fun_null_data;
    public RecyclerView funListView;
    /**
     * Per-row selection flags shared with funListAdapter, which receives the same list in its
     * constructor. The attachment touch listener reads it by adapter position, so it must hold at
     * least as many entries as the adapter has items.
     */
    public ArrayList<Boolean> checkArray;
    public FunListAdapter funListAdapter;
    public ImageView navigationBackIV, bookmarkIV;
    public TextView titleTV, tv_addattachment;
    public RadioGroup naviSubTitleRG;
    public ListView outlineListView;
    public RelativeLayout menuTopRL;
    public RadioButton semanticsRB, tableContentsRB, bookmarksRB, fileAttachmentRB, annotationRB, thumbnailRB, threeDThumbnailRB, threeDNoteRB;
    public LinearLayout thumbnaiList;
    /**
     * One-shot flag: when it is set before initFragment, that call opens the thumbnail tab with
     * the tab bar hidden and then resets the flag to false.
     */
    public boolean thumbnailOnSelect = false;
    public static String logTag = "FunListFragment";
    /**
     * Flattened list of visible outline rows. Expanding a node inserts its children right after it
     * and collapsing removes them, so toggleOutlineItem can treat a row position as an index into
     * this list.
     */
    public LinkedList<TreeNode> list = new LinkedList<>();
    public OutlineTreeAdapter adapter;
    /**
     * SDK thumbnail view while it is embedded in thumbnaiList; set to null once a page in it is
     * clicked.
     */
    public ThumbListView thumbListView;


    public int selectItem;
    /**
     * Copied from params.isCache() on every tab change. In the thumbnail tab, true loads
     * thumbnails through the presenter and false embeds the SDK's live thumbnail view.
     */
    public boolean cacheOpen = false;
    /**
     * Semantic element whose rectangles the draw listener paints; mRects and mPageIndexArray are
     * read in parallel by the same index.
     */
    public ElmeNiaItem mDocItem;
    /**
     * Gate for the draw listener's overlay, read through isHas3DObject and cleared by the next
     * confirmed single tap on the document view.
     */
    public boolean m_isShaperay = false;


    public View inflate;

    /**
     * Callback object built with this instance; it is registered with the presenter in
     * initFragment and unregistered in setUserVisibleHint(false).
     */
    public UIFragmentInter funListInter = new FunListFragment$FunListInter(this);


    /**
     * Stores the section number in the arguments bundle under section_number, which keeps it
     * across fragment recreation as Android fragments require.
     */
    public static FunListFragment newInstance(int sectionNumber) {
        FunListFragment fragment = new FunListFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public FunListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment.getOfdViewCtrl().registerDoubleTapEventListener(doubleTapEventListener);
        fragment.getOfdViewCtrl().registerDrawEventListener(iDrawEventListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (funListAdapter != null) {
                funListAdapter.clearItems();
            }
            if (naviSubTitleRG != null) {
                naviSubTitleRG.clearCheck();
            }
            presenter.unRegisterUIFragmentInter(funListInter);
        } else {
            update3DButtons();
        }
    }


    /**
     * Only ever makes the two 3D tabs visible and never hides them, so once they appear for a
     * document with 3D objects they stay until the view is recreated. Nothing changes when there
     * is no document or when isOFD() is false.
     */
    public final void update3DButtons() {
        PDFDoc pdfDoc = fragment.getOfdViewCtrl().getDoc();
        if (pdfDoc != null && pdfDoc.isOFD()) {
            boolean is3DPdf = fragment.getUIFragmentPresenter().isInclude3DObject(pdfDoc);
            if (is3DPdf) {
                threeDThumbnailRB.setVisibility(View.VISIBLE);
                threeDNoteRB.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initFragment(int pageIndex) {
        LogUtil.d(logTag, "onPageSelected is called!");
        menuTopRL.setBackgroundColor(fragment.getParams().getTopToolBarBgColor(getContext()));
        presenter.registerUIFragmentInter(funListInter);

        if (thumbnailOnSelect) {
            // The flag is cleared before the tab is checked, so a later initFragment falls back to
            // the outline tab unless the flag is set again.
            thumbnailOnSelect = false;
            RadioButton rb = naviSubTitleRG.findViewById(R.id.thumbnailRB);
            rb.setChecked(true);
            naviSubTitleRG.setVisibility(View.GONE);
            titleTV.setText(getResources().getString(R.string.rv_page_present_thumbnail));
        } else {
            // Default path: opens the outline tab with the tab bar visible and the navigation
            // title.
            RadioButton navigation_title_one_rb = naviSubTitleRG.findViewById(R.id.tableContentsRB);
            navigation_title_one_rb.setChecked(true);
            naviSubTitleRG.setVisibility(View.VISIBLE);
            titleTV.setText(getResources().getString(R.string.fun_navigation));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_fun_list, container, false);
        rel_fun_null_data = (RelativeLayout) inflate.findViewById(R.id.rel_fun_null_data);
        checkArray = new ArrayList<>();
        navigationBackIV = (ImageView) inflate.findViewById(R.id.backBtn);
        navigationBackIV.setOnClickListener(FunListFragment.this);
        titleTV = (TextView) inflate.findViewById(R.id.titleTV);
        menuTopRL = inflate.findViewById(R.id.menuTopRL);
        tv_addattachment = (TextView) inflate.findViewById(R.id.tv_addattachment);
        tv_addattachment.setOnClickListener(FunListFragment.this);
        naviSubTitleRG = (RadioGroup) inflate.findViewById(R.id.naviSubTitleRG);
        naviSubTitleRG.setOnCheckedChangeListener(FunListFragment.this);
        funListView = (RecyclerView) inflate.findViewById(R.id.funListRV);
        thumbnaiList = inflate.findViewById(R.id.thumbnaiList);

        tableContentsRB = (RadioButton) inflate.findViewById(R.id.tableContentsRB);
        bookmarksRB = (RadioButton) inflate.findViewById(R.id.bookmarksRB);
        annotationRB = (RadioButton) inflate.findViewById(R.id.annotationRB);
        semanticsRB = (RadioButton) inflate.findViewById(R.id.semanticsRB);

        threeDThumbnailRB = (RadioButton) inflate.findViewById(R.id.threeDThumbnailRB);
        threeDNoteRB = (RadioButton) inflate.findViewById(R.id.threeDNoteRB);

        // Visibility of the semantics tab is set once per view creation, from the host's setting.
        if (fragment.isSemanticsEnabled()) {
            semanticsRB.setVisibility(View.VISIBLE);
        } else {
            semanticsRB.setVisibility(View.GONE);
        }


        fileAttachmentRB = (RadioButton) inflate.findViewById(R.id.fileAttachmentRB);
        thumbnailRB = (RadioButton) inflate.findViewById(R.id.thumbnailRB);
        outlineListView = (ListView) inflate.findViewById(R.id.outline_listview);
        // Adds 5 dp of spacing around items in the shared RecyclerView; the decoration stays
        // across tab and layout-manager changes.
        funListView.addItemDecoration(new GridSpacesItemDecoration(ScreenUtils.dpToPx(getActivity(),5), true));
        funListAdapter = new FunListAdapter(6, getActivity(), fragment, checkArray);
        setupListeners();
        funListView.setAdapter(funListAdapter);

        return inflate;
    }

    /**
     * Installs the RecyclerView touch listener and the adapter's item listeners; onCreateView
     * calls it once, after funListAdapter exists.
     */
    public final void setupListeners() {
        funListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only on the attachment tab: the first ACTION_DOWN while any row is checked
                // clears every flag, redraws and consumes the touch, so that tap only dismisses
                // the selection. Example: flags [false, true, false] become all false and the
                // listener returns true; with [false, false] it returns false and the touch goes
                // through. Other tabs and other actions always return false.
                boolean isCheckedPositionShow = false,isSelected = false;
                int id = naviSubTitleRG.getCheckedRadioButtonId();
                if(id == R.id.fileAttachmentRB){
                    switch(MotionEventCompat.getActionMasked(event)) {
                        case MotionEvent.ACTION_DOWN:
                            for (int i = 0; i < funListAdapter.getItemCount(); i++){
                                if (checkArray.get(i)){
                                    isSelected = true;
                                    break;
                                }
                            }
                            if (isSelected) {
                                for (int i = 0; i < checkArray.size(); i++) {
                                    checkArray.set(i, false);
                                }
                            } else {
                                return isCheckedPositionShow;
                            }
                            funListAdapter.notifyDataSetChanged();
                            isCheckedPositionShow = true;
                            break;
                    }
                }
                return isCheckedPositionShow;
            }
        });

        // Each row's view carries its FileItem2 in its tag, and the branch is chosen by the item's
        // runtime class; where one item type extends another, the first matching branch wins.
        funListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                final FileItem2 item = (FileItem2)(view.getTag());
                if (item instanceof PageThumbnailItem) {
                    LogUtil.d(logTag, "onLongItemClick==PageThumbnailItem");
                } else if (item instanceof FolderItem) {
                    LogUtil.d(logTag, "onLongItemClick==OutlineItem");
                } else if (item instanceof ReadBookmarkItem) {
                    LogUtil.d(logTag, "onLongItemClick==ReadBookmarkItem" + item.getPageIndex());
                    ConfirmDialogs.showConfirmDialog(getContext(), "是否删除书签",
                            "确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    presenter.removeBookmark(((ReadBookmarkItem) item).getPageIndex());
                                    funListAdapter.removeItem(position);
                                    funListAdapter.notifyDataSetChanged();
                                    // The icon is refreshed because the removed bookmark may
                                    // belong to the current page, which changes the button's
                                    // selected state.
                                    updateBookmarkIcon();
                                    fragment.requestAutoSave();
                                }
                            }, "取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                }
                            });
                } else if (item instanceof RD_AttachmentItem) {
                    LogUtil.d(logTag, "onItemClick==ReadBookmarkItem" + item.getPageIndex());
                } else {
                    LogUtil.d(logTag, "onLongItemClick==funItem");
                }
            }

            @Override
            public void onItemClick(View view, final int position) {
                FileItem2 item = (FileItem2)view.getTag();
                if (item instanceof PageThumbnailItem) {
                    LogUtil.d(logTag, "onItemClick==PageThumbnailItem");
                    fragment.gotoPage(item.getPageIndex());
                    onBackPressed();
                } else if (item instanceof PageThumbnail) {
                    LogUtil.d(logTag, "onItemClick==AnnotThumbnailItem");

                    PageThumbnail thumbnailItem = (PageThumbnail) item;

                    int offset = thumbnaiList.getPaddingTop();
                    int[] location = new int[2];
                    view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                    // Example: row top at 400 px in the window, measured height 120 and top
                    // padding 20 give 400 + 60 − 20 = 440.
                    int viewCenterY = location[1] + view.getMeasuredHeight() / 2 - offset;

                    int pageIndex = thumbnailItem.getPageIndex();
                    RectF annotRectF = thumbnailItem.getBounds();
                    RectF viewAnnotRect = new RectF();
                    final OFDViewCtrl ofdViewCtrl = getFragment().getOfdViewCtrl();

                    // Maps the annotation's PDF bounds into page-view pixels. On success the
                    // offsets put the rectangle's centre at the view's centre: left 500, width 200
                    // and view width 1000 give offsetX = 500 − (1000 − 200) / 2 = 100. On failure
                    // it falls back to the rectangle's PDF top-left as the target point.
                    boolean ret = ofdViewCtrl.convertPdfRectToPageViewRect(annotRectF, viewAnnotRect, pageIndex);
                    if (ret) {
                        float offsetX=viewAnnotRect.left - (ofdViewCtrl.getWidth() - viewAnnotRect.width()) / 2;
                        float offsetY=viewAnnotRect.top-(ofdViewCtrl.getHeight()-viewAnnotRect.height())/2;
                        ofdViewCtrl.gotoPage(pageIndex,offsetX,offsetY);
                    } else {
                        ofdViewCtrl.gotoPage(pageIndex, new PointF(annotRectF.left, annotRectF.top));
                    }
                    // Passes 0 as the X origin of the highlight, so only the row's vertical
                    // position guides the animation start.
                    showAnnotHighlight(0, viewCenterY, pageIndex, viewAnnotRect, ofdViewCtrl);
                    getFragment().switchMainPage();
                    fragment.gotoPage(item.getPageIndex());
                    onBackPressed();
                } else if (item instanceof FolderItem) {
                    LogUtil.d(logTag, "onItemClick==OutlineItem");
                    onBackPressed();
                } else if (item instanceof ReadBookmarkItem) {
                    LogUtil.d(logTag, "onItemClick==ReadBookmarkItem");
                    fragment.gotoPage(item.getPageIndex());
                    onBackPressed();
                } else if (item instanceof RD_AttachmentItem) {
                    LogUtil.d(logTag, "onItemClick==RD_AttachmentItem");
                } else if (item instanceof ThreeDNoteItem) {
                    // 3D note items are not handled here
                } else {
                    LogUtil.d(logTag, "onItemClick==funItem");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            onBackPressed();

        } else if (v.getId() == R.id.tv_addattachment) {
            if (!LicenseManager.isAuthorized("annotation_attachment")) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.no_license));
                return;
            }
            MyStyle style = new MyStyle();
            style.setLoadThumbnail(false);
            style.setStyle(2);
            style.setDivider(new ColorDrawable(getResources().getColor(R.color.navigation_bar_yellow)));
            style.setDividerHeight(ScreenUtils.dpToPx(getActivity(), 1));
            style.setTitle("选择文件");
            style.setShowSaveBtn(true);
            style.setSaveBtnName("选取");
            style.setShowPathViewBottomLine(false);
            style.setCheckBoxShowPosition(MyStyle.check_box_show_right);
            // Errors from the picker, and the failures below, all end in showToast through
            // onError.
            FileBrowser.showSingleFileSelectDialogFullScreen(getContext(), 1, style, new FileBrowser.Callback() {
                @Override
                public void onError(String msg) {
                    showToast(msg);
                }

                @Override
                public void onSingleFileSelected(String path) {
                    LogUtil.d(logTag, "path==" + path);
                    try {
                        // A false result is shown through onError as a toast. An OFDException is
                        // logged and shown the same way.
                        boolean isSuccess = fragment.getOfdViewCtrl().getDoc().addAttachment(path);
                        // On success the attachment rows are emptied and the list is requested
                        // again with the same arguments as the attachment tab uses, then an
                        // autosave is requested so the new attachment is stored.
                        if (isSuccess) {
                            funListAdapter.clearItems();
                            presenter.getAllDocFileAttachments(fragment.getParams().getFilePath(), getContext(), 100);
                            fragment.requestAutoSave();
                        } else {
                            onError("添加附件失败");
                        }
                    } catch (OFDException e) {
                        LogUtil.exception(logTag, e);
                        onError("添加附件失败");
                    }
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        getFragment().switchMainPage();
        return true;
    }

    @SuppressLint("WrongConstant")
    public int check = 0;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        thumbnaiList.removeAllViews();
        // The id is stored before updateLayoutManager because that method picks the grid only when
        // check equals the thumbnail tab.
        this.check=checkedId;
        LogUtil.d(logTag, "================ checkedId =============");
        updateLayoutManager();
        if (funListAdapter != null) {
            funListAdapter.clearItems();
        }
        if (adapter != null) {
            adapter.clearNodes();
        }
        if (outlineHelper != null) {
            outlineHelper.clear();
        }

        Params params = fragment.getParams();
        // Read again on each change, so a change to the cache setting takes effect on the next tab
        // switch.
        cacheOpen = params.isCache();
        if (checkedId == R.id.tableContentsRB) {
            showOutlinePanel();
            presenter.getPageOutLine(params.getFilePath(), getContext());
        } else if (checkedId == R.id.bookmarksRB) {

            showBookmarksPanel();

            presenter.getReadingBookmarks(params.getFilePath(), getContext());
        } else if (checkedId == R.id.annotationRB) {

            showAnnotationPanel();
            presenter.getAnnotPanels(params.getFilePath(), getContext());
        } else if (checkedId == R.id.semanticsRB) {
            showSemanticsPanel();
            presenter.getElmeNia(params.getFilePath(), getContext());
        } else if (checkedId == R.id.fileAttachmentRB) {
            showFileAttachmentPanel();
            presenter.getAllDocFileAttachments(params.getFilePath(), getContext(), 100);
        } else if (checkedId == R.id.thumbnailRB) {
            showThumbnailPanel();
            // Without the cache, the SDK's own thumbnail view is embedded after a license check; a
            // failed check shows the empty placeholder and stops, leaving the container hidden.
            if (!cacheOpen){
                if (!LicenseManager.isAuthorized("thumbnail_list")) {
                    rel_fun_null_data.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(getActivity(), getActivity().getString(R.string.thumbnail_list_no_license));
                    return;
                }
                thumbListView = fragment.getOfdViewCtrl().getThumbnailView();
                rel_fun_null_data.setVisibility(View.GONE);
                thumbnaiList.setVisibility(View.VISIBLE);
                // Removing it first ensures this container never holds the same child twice when
                // addView runs.
                thumbnaiList.removeView(thumbListView);
                // -1 is MATCH_PARENT for both width and height, with weight 1, so the thumbnail
                // view fills the container.
                LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(-1,-1,1);
                thumbnaiList.addView(thumbListView,p);
                // A page click detaches the view, drops the reference and returns to the main
                // page; the clicked index i is not used here.
                thumbListView.setPageClickedListener(new ThumbListView.IPageClickListener() {
                    @Override
                    public void onClick(int i) {
                        thumbnaiList.removeView(thumbListView);
                        thumbListView = null;
                        getFragment().switchMainPage();
                    }
                });
            }else{
                // With the cache, the embedded view is hidden and the presenter's thumbnails fill
                // the RecyclerView, shown as a grid by updateLayoutManager.
                thumbnaiList.setVisibility(View.GONE);
                presenter.getPageThumbnails(params.getFilePath(), getContext());
            }
        } else if (checkedId == R.id.threeDThumbnailRB) {
            // The 3D loaders take the document object itself rather than a file path. Any
            // exception is printed and the panel stays empty, since its items were cleared above.
            show3DThumbnailPanel();
            PDFDoc pdfDoc = null;
            try {
                pdfDoc = fragment.getOfdViewCtrl().getDoc();
                presenter.get3DObjectLists(pdfDoc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (checkedId == R.id.threeDNoteRB) {
            show3DNotePanel();
            PDFDoc pdfDoc = null;
            try {
                pdfDoc = fragment.getOfdViewCtrl().getDoc();
                presenter.get3DNoteLists(pdfDoc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        LogUtil.d(logTag, "---------- onStop() is called!");
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        annotHighlightView = null;
        LogUtil.d(logTag, "---------- onDestroyView() is called!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragment.getOfdViewCtrl().unregisterDoubleTapEventListener(doubleTapEventListener);
        fragment.getOfdViewCtrl().unregisterDrawEventListener(iDrawEventListener);
        LogUtil.d(logTag, "---------- onDestroy() is called!");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutManager();
    }

    /**
     * Any confirmed single tap on the document view clears the overlay flag, which turns off the
     * draw listener's painting on the next redraw; every callback returns false.
     */
    public OFDViewCtrl.IDoubleTapEventListener doubleTapEventListener = new OFDViewCtrl.IDoubleTapEventListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            if (!isHas3DObject()) {
                return false;
            }
            setHas3DObject(false);
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }
    };
    /**
     * Runs for each page the view control draws. While the flag is set, it paints each of
     * mDocItem's rectangles that belongs to that page in yellow with alpha 150 of 255.
     */
    public OFDViewCtrl.IDrawEventListener iDrawEventListener = new OFDViewCtrl.IDrawEventListener() {
        // One Paint is reused for every draw, and its colour is set before each rectangle.
        public Paint paint = new Paint();

        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            if (!isHas3DObject()) {
                return;
            }
            if (mDocItem != null) {
                ArrayList<Integer> arrayList = mDocItem.mPageIndexArray;
                if (mDocItem != null && mDocItem.mRects.size() > 0) {
                    for (int i = 0; i < mDocItem.mRects.size(); i++) {
                        if (arrayList.get(i) == pageIndex) {
                            // When a rectangle and the next share the same top, its right edge is
                            // moved to the next one's left, closing the gap between neighbours on
                            // one line. This edits mDocItem.mRects in place, so the change
                            // persists across draws. Example: [10,0,50,20] followed by
                            // [60,0,90,20] becomes [10,0,60,20].
                            if (i < (mDocItem.mRects.size() - 1)) {
                                if (mDocItem.mRects.get(i).top == mDocItem.mRects.get(i + 1).top) {
                                    mDocItem.mRects.get(i).right = mDocItem.mRects.get(i + 1).left;
                                }
                            }
                            // Copied before the in-place conversion so the stored PDF-space
                            // rectangle is not overwritten with view coordinates.
                            RectF rectF = new RectF(mDocItem.mRects.get(i));
                            fragment.getOfdViewCtrl().convertPdfRectToPageViewRect(rectF, rectF, pageIndex);
                            paint.setARGB(150, 255, 255, 0);
                            canvas.drawRect(rectF, paint);
                        }
                    }
                }
            }
        }
    };

    /**
     * Each show…Panel method picks the visible container and paints its own tab white and every
     * other tab in the bar colour. The semantics panel shares the outline ListView.
     */
    public final void showSemanticsPanel() {
        outlineListView.setVisibility(View.VISIBLE);
        funListView.setVisibility(View.GONE);
        thumbnaiList.setVisibility(View.GONE);
        tv_addattachment.setVisibility(View.GONE);
        tableContentsRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        bookmarksRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        annotationRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        semanticsRB.setBackgroundColor(getContext().getResources().getColor(R.color.ux_color_white));
        fileAttachmentRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        thumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        threeDThumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        threeDNoteRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
    }

    /**
     * The only panel that shows the add-attachment button.
     */
    public final void showFileAttachmentPanel() {
        outlineListView.setVisibility(View.GONE);
        funListView.setVisibility(View.VISIBLE);
        thumbnaiList.setVisibility(View.GONE);
        tv_addattachment.setVisibility(View.VISIBLE);
        tableContentsRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        bookmarksRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        annotationRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        semanticsRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        fileAttachmentRB.setBackgroundColor(getContext().getResources().getColor(R.color.ux_color_white));
        thumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        threeDThumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        threeDNoteRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
    }

    /**
     * Bookmarks use the shared RecyclerView as a list.
     */
    public final void showBookmarksPanel() {
        outlineListView.setVisibility(View.GONE);
        funListView.setVisibility(View.VISIBLE);
        thumbnaiList.setVisibility(View.GONE);
        tv_addattachment.setVisibility(View.GONE);
        tableContentsRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        bookmarksRB.setBackgroundColor(getContext().getResources().getColor(R.color.ux_color_white));
        annotationRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        semanticsRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        fileAttachmentRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        thumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        threeDThumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        threeDNoteRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
    }

    /**
     * Annotation rows use the shared RecyclerView; annotation thumbnails clicked here drive the
     * highlight path in onItemClick.
     */
    public final void showAnnotationPanel() {
        outlineListView.setVisibility(View.GONE);
        funListView.setVisibility(View.VISIBLE);
        tv_addattachment.setVisibility(View.GONE);
        tableContentsRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        bookmarksRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        annotationRB.setBackgroundColor(getContext().getResources().getColor(R.color.ux_color_white));
        semanticsRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        fileAttachmentRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        thumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        threeDThumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        threeDNoteRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
    }

    /**
     * 3D notes use the shared RecyclerView.
     */
    public final void show3DNotePanel() {
        outlineListView.setVisibility(View.GONE);
        thumbnaiList.setVisibility(View.GONE);
        funListView.setVisibility(View.VISIBLE);
        tv_addattachment.setVisibility(View.GONE);
        tableContentsRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        bookmarksRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        annotationRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        semanticsRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        fileAttachmentRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        thumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        threeDThumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        threeDNoteRB.setBackgroundColor(getContext().getResources().getColor(R.color.ux_color_white));
    }

    /**
     * 3D object rows use the shared RecyclerView.
     */
    public final void show3DThumbnailPanel() {
        outlineListView.setVisibility(View.GONE);
        thumbnaiList.setVisibility(View.GONE);
        funListView.setVisibility(View.VISIBLE);
        tv_addattachment.setVisibility(View.GONE);
        tableContentsRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        bookmarksRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        annotationRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        semanticsRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        fileAttachmentRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        thumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        threeDThumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.ux_color_white));
        threeDNoteRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
    }

    /**
     * Hides the thumbnail container; onCheckedChanged shows it again only when it embeds the live
     * thumbnail view.
     */
    public final void showThumbnailPanel() {
        outlineListView.setVisibility(View.GONE);
        thumbnaiList.setVisibility(View.GONE);
        funListView.setVisibility(View.VISIBLE);
        tv_addattachment.setVisibility(View.GONE);
        tableContentsRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        bookmarksRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        annotationRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        semanticsRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        fileAttachmentRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        thumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.ux_color_white));
        threeDThumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        threeDNoteRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));

    }

    /**
     * Outline rows go to the ListView, backed by list and the tree adapters.
     */
    public final void showOutlinePanel() {
        outlineListView.setVisibility(View.VISIBLE);
        funListView.setVisibility(View.GONE);
        thumbnaiList.setVisibility(View.GONE);
        tv_addattachment.setVisibility(View.GONE);
        tableContentsRB.setBackgroundColor(getContext().getResources().getColor(R.color.ux_color_white));
        bookmarksRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        annotationRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        semanticsRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        fileAttachmentRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        thumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        threeDThumbnailRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
        threeDNoteRB.setBackgroundColor(getContext().getResources().getColor(R.color.navigation_bar_color));
    }

    public final void updateBookmarkIcon() {
        // The selected state of the host's bookmark button reflects whether the current page is a
        // reading bookmark, looked up in the module registered as Bookmark Module. That module
        // must exist, since its result is used without a null check.
        bookmarkIV = (ImageView) fragment.getBookmarkButton();
        ReadingBookmarkModule module = (ReadingBookmarkModule) fragment.getUiExtensionsManager().getModuleByName("Bookmark Module");
        boolean isExist = module.isReadingBookmarkPage(fragment.getOfdViewCtrl().getCurrentPage());
        bookmarkIV.setSelected(isExist);

    }

    /**
     * The thumbnail tab gets a GridAutofitLayoutManager built with 120 dp converted to pixels as
     * its spanCount argument, while every other tab gets a single-column list. A new manager is
     * set on every tab change and configuration change.
     */
    public final void updateLayoutManager() {
        LinearLayoutManager layoutManager;
        if (check == R.id.thumbnailRB) {
            int columnWidth = ScreenUtils.dpToPx(getActivity(),120);
            int spanCount = columnWidth;
            LogUtil.d(logTag, "spanCount==" + spanCount);
            layoutManager = new GridAutofitLayoutManager(getActivity(), spanCount, LinearLayoutManager.VERTICAL, false);
        }else {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        funListView.setLayoutManager(layoutManager);
    }

    /**
     * Adapter notified after toggleOutlineItem changes list; it is set from outside through
     * setOutlineHelper and must be set before any toggle.
     */
    public TreeNodeAdapter outlineHelper;
    /**
     * Minimum highlight side in pixels; a smaller display rectangle grows by half of this on every
     * side.
     */
    public static final int ANNOT_HIGHLIGHT_SIZE = 80;
    /**
     * Frame of the current annotation highlight. jumpToAnnot removes any existing one before
     * navigating, and the animation's end listener removes it and sets this to null.
     */
    public volatile FrameLayout annotHighlightView;

    /**
     * Static accessors take the instance explicitly and read or write its fields or call its
     * methods; the setters return the value they assign.
     */
    public static FrameLayout   setAnnotHighlightView(FunListFragment instance, FrameLayout value) {
        instance.annotHighlightView = value;
        return value;
    }

    public static LinkedList   getFlatItems(FunListFragment instance) {
        return instance.list;
    }

    public static LinearLayout   getThumbnailContainer(FunListFragment instance) {
        return instance.thumbnaiList;
    }

    public static ElmeNiaItem getElmeNiaItem(FunListFragment instance) {
        return instance.mDocItem;
    }

    public static ElmeNiaItem setElmeNiaItem(FunListFragment instance, ElmeNiaItem value) {
        instance.mDocItem = value;
        return value;
    }

    public static boolean isHas3DObjectOf(FunListFragment instance) {
        return instance.isHas3DObject();
    }

    public static RelativeLayout getEmptyDataView(FunListFragment instance) {
        return instance.rel_fun_null_data;
    }

    public static ListView getOutlineListView(FunListFragment instance) {
        return instance.outlineListView;
    }

    public static void refreshBookmarkIcon(FunListFragment instance) {
        instance.updateBookmarkIcon();
    }

    public static ThumbListView getThumbListView(FunListFragment instance) {
        return instance.thumbListView;
    }

    public static RadioGroup getTabGroup(FunListFragment instance) {
        return instance.naviSubTitleRG;
    }

    public static FunListAdapter getFunListAdapter(FunListFragment instance) {
        return instance.funListAdapter;
    }

    /**
     * Returns the last checked tab id, -1 after clearCheck or 0 before any tab was checked.
     */
    public static int getCheckedId(FunListFragment instance) {
        return instance.check;
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Backs both the draw listener's gate and the single-tap reset.
     */
    public final boolean isHas3DObject() {
        return m_isShaperay;
    }

    public void setHas3DObject(boolean value) {
        m_isShaperay = value;
    }


    public static TreeNodeAdapter   setOutlineHelper(FunListFragment instance, TreeNodeAdapter value) {
        instance.outlineHelper = value;
        return value;
    }

    public static int   setSelectedPosition(FunListFragment instance, int value) {
        instance.selectItem = value;
        return value;
    }

    public static OutlineTreeAdapter   setListLoader(FunListFragment instance, OutlineTreeAdapter value) {
        instance.adapter = value;
        return value;
    }

    public static ArrayList   getCheckArray(FunListFragment instance) {
        return instance.checkArray;
    }

    public static TreeNodeAdapter   getOutlineHelper(FunListFragment instance) {
        return instance.outlineHelper;
    }

    public static OutlineTreeAdapter   getListLoader(FunListFragment instance) {
        return instance.adapter;
    }

    public static FrameLayout   getAnnotHighlightView(FunListFragment instance) {
        return instance.annotHighlightView;
    }

    public static void   toggleOutlineItemFor(FunListFragment instance, int selectedPosition) {
        instance.toggleOutlineItem(selectedPosition);
    }

    public final void   toggleOutlineItem(final int selectedPosition) {
        // Expands or collapses the outline row at selectedPosition. Collapsing removes each direct
        // child at selectedPosition + 1, after first removing that child's own expanded
        // descendants, which sit right after it. Example: [A, A1, A1a, A2] with A and A1 expanded
        // gives [A]. Expanding inserts direct children only, because a collapse marks every
        // removed descendant as not expanded.
        TreeNode clickNode = list.get(selectedPosition);
        // Leaves and null rows are a no-op; a position outside list throws from list.get.
        if (clickNode == null || clickNode.isLeaf()) {
            return;
        }
        boolean expand = clickNode.isExpanded();
        if (expand) {
            List<TreeNode> children = clickNode.getChildren();
            int childCount = children.size();
            for (int i = 0; i < childCount; i++) {
                TreeNode child = children.get(i);
                if (child.isExpanded()) {
                    collapseChildren(child, selectedPosition + 1);
                }
                list.remove(selectedPosition + 1);
            }
        } else {
            list.addAll(selectedPosition + 1, clickNode.getChildren());
        }
        clickNode.setExpanded(!expand);
        clickNode.setPathIds(list.get(selectedPosition).getPathIds());
        // outlineHelper must be non-null here, or the toggle throws after list has already
        // changed.
        outlineHelper.notifyDataSetChanged();
    }


    /**
     * Removes node's visible descendants, which occupy the indexes after rootPosition. The child
     * being processed always sits at rootPosition + 1 until it is removed, so the recursion uses
     * that index as its own root.
     */
    public final void collapseChildren(TreeNode node, int rootPosition) {
        node.setExpanded(false);
        node.setPathIds(list.get(rootPosition).getPathIds());
        List<TreeNode> children = node.getChildren();
        int childCount = children.size();
        for (int i = 0; i < childCount; i++) {
            TreeNode child = children.get(i);
            if (child.isExpanded()) {
                collapseChildren(child, rootPosition + 1);
            }
            list.remove(rootPosition + 1);
        }
    }

    /**
     * Takes effect on the next initFragment, which consumes and resets the flag.
     */
    public void setThumbnailOnSelect(boolean thumbnailOnSelect) {
        this.thumbnailOnSelect = thumbnailOnSelect;
    }

    public static ThumbListView setThumbListView(FunListFragment instance, ThumbListView value) {
        instance.thumbListView = value;
        return value;
    }

    /**
     * Adds a rounded-corner frame over the annotation's display rectangle in the host's watermark
     * layer and plays the selected-annotation animation from the given centre; the frame removes
     * itself when the animation ends. If either side is under 80 px, both sides grow by 40 px on
     * each edge: 30×100 becomes 110×180.
     */
    public final void showAnnotHighlight(final int viewCenterX, final int viewCenterY, final int pageIndex, final RectF viewAnnotRect, final OFDViewCtrl ofdViewCtrl) {
        annotHighlightView = new FrameLayout(getActivity());
        annotHighlightView.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.annot_selected_corner));
        RectF rectF = new RectF();
        ofdViewCtrl.convertPageViewRectToDisplayViewRect(viewAnnotRect, rectF, pageIndex);
        if (rectF.width() < ANNOT_HIGHLIGHT_SIZE || rectF.height() < ANNOT_HIGHLIGHT_SIZE) {
            float offset = ANNOT_HIGHLIGHT_SIZE / 2.0f;
            rectF.left -= offset;
            rectF.right += offset;
            rectF.top -= offset;
            rectF.bottom += offset;
        }
        annotHighlightView.setX(rectF.left);
        annotHighlightView.setY(rectF.top);
        // Width and height are truncated to whole pixels for the layout params, while X and Y keep
        // their float positions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) rectF.width(), (int) rectF.height());
        annotHighlightView.setLayoutParams(layoutParams);
        getFragment().getWaterMarkerFrameLayout().addView(annotHighlightView);
        AnimationSet animationSet = AppAnnotUtil.getAnnotSelectedAnim(viewCenterX, viewCenterY, rectF);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reads the field through the accessor; after onDestroyView it is null and nothing
                // is removed.
                if (getAnnotHighlightView(FunListFragment.this) != null) {
                    getFragment().getWaterMarkerFrameLayout().removeView(getAnnotHighlightView(FunListFragment.this));
                    setAnnotHighlightView(FunListFragment.this, null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        annotHighlightView.startAnimation(animationSet);
    }

    /**
     * Pass-through that lets code holding only the instance start a highlight.
     */
    public static void   showAnnotHighlightFor(FunListFragment instance, final int viewCenterX, final int viewCenterY, final int pageIndex, final RectF viewAnnotRect, final OFDViewCtrl ofdViewCtrl) {
        instance.showAnnotHighlight(viewCenterX,viewCenterY,pageIndex,viewAnnotRect,ofdViewCtrl);
    }
    /**
     * Pass-through; an OFDException from the page lookup propagates to the caller.
     */
    public static void   jumpToAnnotFor(FunListFragment instance, int viewCenterX, int viewCenterY, AnnotNode node) throws OFDException {
        instance.jumpToAnnot(viewCenterX,viewCenterY,node);
    }
    /**
     * Finds the annotation by page and UID. It returns silently when the annotation is not found
     * and with a toast when its license module is not authorized. Otherwise it clears any running
     * highlight and scrolls to centre the annotation using the same offset arithmetic as the
     * annotation-thumbnail click.
     */
    public final void jumpToAnnot(final int viewCenterX, final int viewCenterY, AnnotNode args) throws OFDException{
        int pageIndex = args.getPageIndex();
        Annot annot = AppAnnotUtil.getAnnot(fragment.getOfdViewCtrl().getDoc().getPage(pageIndex), args.getUID());
        if (annot == null)
            return;
        if (!LicenseManager.isAuthorized(DocumentManager.getAnnotLicenseModule(annot)))
        {
            ToastUtil.showToastResId(getActivity(), R.string.no_license);
            return;
        }
        if (annotHighlightView != null) {
            annotHighlightView.clearAnimation();
            getFragment().getWaterMarkerFrameLayout().removeView(annotHighlightView);
            annotHighlightView = null;
        }
        RectF annotRectF = annot.getRect();
        RectF viewAnnotRect = new RectF();
        final OFDViewCtrl ofdViewCtrl = getFragment().getOfdViewCtrl();
        boolean ret = ofdViewCtrl.convertPdfRectToPageViewRect(annotRectF, viewAnnotRect, pageIndex);
        if (ret) {
            float offsetX=viewAnnotRect.left - (ofdViewCtrl.getWidth() - viewAnnotRect.width()) / 2;
            float offsetY=viewAnnotRect.top-(ofdViewCtrl.getHeight()-viewAnnotRect.height())/2;
            ofdViewCtrl.gotoPage(args.getPageIndex(), offsetX, offsetY);
        } else {
            ofdViewCtrl.gotoPage(args.getPageIndex(), new PointF(annotRectF.left, annotRectF.top));
        }

        // Requires the annotation to be a Markup, or the cast throws ClassCastException.
        String title = ((Markup) annot).getTitle();
        // An annotation with an empty title, or a title equal to the params id, becomes the
        // document manager's current annotation; any other gets only the highlight animation.
        if (TextUtils.isEmpty(title) || title.equals(fragment.getParams().getId())) {
            DocumentManager.getInstance().setCurrentAnnot(ofdViewCtrl, annot);
        } else {
            showAnnotHighlight(viewCenterX, viewCenterY, pageIndex, viewAnnotRect, ofdViewCtrl);
        }
    }
}
