/*
 * Runs the main reading page's toolbars: a top bar (topLayout) and a bottom function bar
 * (funLayout), with document buttons and entry points into other pages. Showing and hiding go
 * through Handler messages, so each show animation ends by arming a hide 3000 ms later, and page
 * changes restart that timer. refreshToolbar sets which buttons are visible from the Params flags
 * and the document's permission bits, then registers the page listener and loads the
 * reading-bookmark module. onClick sends each button to the presenter, the host fragment or a
 * popup. onAttach and onDetach register and drop the presenter callback and the view listeners,
 * and onDetach also clears every pending message.
 */
package com.mivabex.uiextensions.fragment;

import app.common.ClickProxy;
import app.common.ShareUtils;
import app.common.ToastUtil;
import app.review.moretools.MorePopup;
import app.review.moretools.SharePopup;
import app.search.PrintSettingDialog;
import app.signature.inkpopup.SignatureModule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.Params;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.WebViewActivity;
import com.mivabex.uiextensions.fragment.presenter.UIFragmentPresenter;
import com.mivabex.uiextensions.fragment.view.UIFragmentInter;
import com.mivabex.uiextensions.inksign.InkSignModule;
import com.mivabex.uiextensions.modules.ReadingBookmarkModule;
import com.mivabex.uiextensions.utils.AppUtil;
import com.mivabex.uiextensions.utils.DataAnalyticsListener;
import com.mivabex.uiextensions.widgets.PropertyMenuView;
import com.mivabex.uiextensions.widgets.SignLayout;

import androidx.annotation.Nullable;

/**
 * One instance is both the click listener for every button in its layout and the owner of the
 * toolbar state shared by the handler, the listeners and onClick.
 */
public class MainPageFragment extends PagerTabFragment implements View.OnClickListener {
    public RelativeLayout topLayout;
    /**
     * funLayout is the bottom bar with id funLL; the show and hide helpers pick bottom-slide
     * animations for it and top-slide animations for every other view.
     */
    public LinearLayout readModuleLayout, signAnnotLayout, signNameLayout, navigationLayout, funLayout;
    public TextView readModuleText, signAnnotText, navigationText, titleText;
    public ImageView backButton, bookmarkButton, undoButton, redoButton, saveButton, printButton, moreButton, searchButton, shareButton;
    public PropertyMenuView propertyMenu;
    public SharePopup sharePopup;
    public static String TAG = MainPageFragment.class.getSimpleName();
    /**
     * Set at the end of each refreshToolbar call and passed to MorePopup when the more button is
     * pressed.
     */
    public long startTime;
    /**
     * Milliseconds between the end of a show animation, or a page change, and the automatic hide.
     */
    public final long messageDelay = 3000;
    /**
     * These three final int fields are set from constants, so they count as constant expressions
     * and can serve as the switch case labels in the handler.
     */
    public final int msgShowTopMenu = 1;
    public final int msgHideTopMenu = 2;
    public final int msgUpdateBookmark = 3;
    /**
     * Stays null until refreshToolbar runs; the bookmark message, onPageVisible and the bookmark
     * click all dereference it.
     */
    public ReadingBookmarkModule bookmarkModule;
    /**
     * Permission bitmask read from the open document; it starts at 0, and if the read throws it
     * keeps its last value.
     */
    public long userPermissions = 0l;

    /**
     * Built with the no-Looper constructor, so it is bound to the looper of the thread that
     * creates the fragment, and every toolbar change below runs on that thread.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            LogUtil.d(TAG, "uiFragment.getParams().getContainerMarginTop()=" + fragment.getParams().getContainerMarginTop());
            LogUtil.d(TAG, "message.what=" + message.what);
            switch (message.what) {
                // No bar hides while the property bar is open, so an editing session keeps its
                // toolbars.
                case msgHideTopMenu:
                    if (propertyMenu.isPropertyVisible()) {
                        break;
                    }
                    // The top bar hides only when the container has no top margin; with a margin
                    // it stays put and only the bottom bar slides away.
                    if (fragment.getParams().getContainerMarginTop() == 0) {
                        hideViewAnimated(topLayout);
                    }
                    hideViewAnimated(funLayout);

                    if (fragment.getParams().getContainerMarginTop() == 0) {
                        fragment.setTipsShown(false);
                    }
                    break;
                case msgShowTopMenu:
                    LogUtil.d(TAG, "uiFragment.getParams().isTopToolBarVisible()==" + fragment.getParams().isTopToolBarVisible());
                    if (propertyMenu.isPropertyVisible()) {
                        break;
                    }
                    // Showing the top bar also depends on the Params flag, so a top bar configured
                    // as hidden is never brought back by the auto-show.
                    if (fragment.getParams().isTopToolBarVisible()) {
                        showViewAnimated(topLayout);
                    }
                    showViewAnimated(funLayout);

                    if (fragment.getParams().getContainerMarginTop() == 0) {
                        fragment.setTipsShown(true);
                    }
                    break;
                // Only acts when the current page index is 0; the page listener's onPageVisible
                // sets the button for pages as they become visible.
                case msgUpdateBookmark:
                    int currentPage = fragment.getOfdViewCtrl().getCurrentPage();
                    if (currentPage == 0) {
                        bookmarkButton.setSelected(bookmarkModule.isReadingBookmarkPage(0));
                    }
                    break;
            }
            // Returning false means the Handler's own handleMessage is also called after this
            // callback.
            return false;
        }
    });

    /**
     * Uses funLayout's visibility as the shown-or-hidden state, because both message cases show or
     * hide funLayout on every path that gets past the property check. Removing the message before
     * sending it leaves at most one copy queued.
     */
    public void changeTopMenu() {
        LogUtil.d(TAG, "changeTopMenu() is called!");
        if (funLayout.getVisibility() == View.VISIBLE) {
            handler.removeMessages(msgHideTopMenu);
            handler.sendEmptyMessage(msgHideTopMenu);
        } else {
            handler.removeMessages(msgShowTopMenu);
            handler.sendEmptyMessage(msgShowTopMenu);
        }
    }

    /**
     * Always queues a show; showViewAnimated returns early for a view that is already visible, so
     * repeated calls don't restart the animation.
     */
    public void showTopMenu() {
        handler.removeMessages(msgShowTopMenu);
        handler.sendEmptyMessage(msgShowTopMenu);
    }

    /**
     * Queues a hide only while the bottom bar is visible.
     */
    public void hideTopMenu() {
        if (funLayout.getVisibility() == View.VISIBLE) {
            handler.removeMessages(msgHideTopMenu);
            handler.sendEmptyMessage(msgHideTopMenu);
        }
    }

    public void onColorCircleClick(View view) {
        presenter.showPropertyView(view);
    }

    /**
     * Must run after the document is loaded, since it reads permissions from it and registers on
     * its view control. Each Params flag switches one control between VISIBLE and GONE, so calling
     * this again after a Params change brings the toolbar back in line.
     */
    public void refreshToolbar() {
        try {
            // If the document or its permissions can't be read, the exception is only printed and
            // the last userPermissions value is used below; on a first call that is 0, which hides
            // signAnnotLayout.
            userPermissions = fragment.getOfdViewCtrl().getDoc().getUserPermissions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //目录
        if (!fragment.getParams().isNavigationEnable()) {
            navigationLayout.setVisibility(View.GONE);
        } else {
            navigationLayout.setVisibility(View.VISIBLE);
        }

        LogUtil.d(TAG, "userPermission=========" + userPermissions);
        //保存
        if (!fragment.getParams().isReadTopSaveEnable()) {
            saveButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
        }
        //书签
        if (!fragment.getParams().isBookmarkEnable()) {
            bookmarkButton.setVisibility(View.GONE);
        } else {
            bookmarkButton.setVisibility(View.VISIBLE);
        }
        //搜索
        if (!fragment.getParams().isSearchEnable()) {
            searchButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
        }
        //分享
        if (!(fragment.getParams().isShareEnable() && fragment.getParams().isExportEnable())) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
        //打印
        if (!fragment.getParams().isPrintEnable()) {
            printButton.setVisibility(View.GONE);
        } else {
            printButton.setVisibility(View.VISIBLE);
        }
        if (!fragment.getParams().isMoreBottomEnable()) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
        //阅读模式
        if (!fragment.getParams().isReadModuleEnable()) {
            readModuleLayout.setVisibility(View.GONE);
        } else {
            readModuleLayout.setVisibility(View.VISIBLE);
        }
        //签名
        boolean signAnnotEdit = (userPermissions & 0x20L) != 0L;
        // The annotate-sign entry shows only when annotation is enabled, the permission bit is set
        // and review mode is off; any one failing hides it.
        if (!fragment.getParams().isAnnotateEnable() || !signAnnotEdit || fragment.getParams().isReviewEnable()) {
            signAnnotLayout.setVisibility(View.GONE);
        } else {
            signAnnotLayout.setVisibility(View.VISIBLE);
        }
        if (!fragment.getParams().isSignEnable()) {
            signNameLayout.setVisibility(View.GONE);
        } else {
            signNameLayout.setVisibility(View.VISIBLE);
        }

        startTime = System.currentTimeMillis();
        // Registers on every refreshToolbar call, dropping any earlier registration first.
        fragment.getOfdViewCtrl().unregisterPageEventListener(pageEventListener);
        fragment.getOfdViewCtrl().registerPageEventListener(pageEventListener);
        // The show animation's end handler arms the auto-hide, so this one message also starts the
        // 3000 ms timer.
        handler.sendEmptyMessage(msgShowTopMenu);
        // Assigned before msgUpdateBookmark is queued, so when this runs on the handler's looper
        // thread the module exists by the time that message is handled.
        bookmarkModule = fragment.getUIFragmentPresenter().switchCustomReadingBookmarkModule();
        // An empty model name makes onPageChanged skip its model switch.
        fragment.getUIFragmentPresenter().setCurrentModel("");
        // Queued 10 ms later, so the show message sent above is handled first.
        handler.sendEmptyMessageDelayed(msgUpdateBookmark, 10);
    }

    /**
     * The tips list is made visible even when the target view is already shown; only the animation
     * is skipped in that case.
     */
    public final void showViewAnimated(final View view) {
        if (getFragment().tipsRecyclerView != null) {
            getFragment().tipsRecyclerView.setVisibility(View.VISIBLE);
        }
        if (view.getVisibility() == View.VISIBLE) return;
        Animation animation = AnimationUtils.loadAnimation(getContext(), view.getId() == R.id.funLL ? R.anim.menu_property_bottom_show : R.anim.menu_property_top_show);
        // The view is made visible before the animation starts so the slide-in is drawn.
        view.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Each finished show replaces any pending hide with a new one 3000 ms out.
                handler.removeMessages(msgHideTopMenu);
                handler.sendEmptyMessageDelayed(msgHideTopMenu, messageDelay);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * The presenter may not exist yet, so registration is guarded; the double-tap listener is
     * registered on every attach and unregistered in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (presenter != null) {
            presenter.registerUIFragmentInter(uiFragmentInter);
        }

        fragment.getOfdViewCtrl().registerDoubleTapEventListener(doubleTapListener);
    }

    public UIFragmentInter uiFragmentInter = new UIFragmentInter() {
        @Override
        public void onError(String s) {
            LogUtil.e(TAG, "reason================" + s);
        }

        @Override
        public void switchSignModelDone(SignatureModule s, SignLayout inkSignLayout) {
            LogUtil.d(TAG, "switchSignModelDone is called");
            inkSignLayout.setSignModule(s);
        }

        // runOnUiThread makes the enable change happen on the main thread whatever thread calls;
        // the isEnabled check skips the call when the state already matches.
        @Override
        public void undoEnable(final boolean enable) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enable) {
                        if (!MainPageFragment.this.undoButton.isEnabled()) {
                            MainPageFragment.this.undoButton.setEnabled(true);
                        }
                    } else {
                        if (MainPageFragment.this.undoButton.isEnabled()) {
                            MainPageFragment.this.undoButton.setEnabled(false);
                        }
                    }
                }
            });
        }

        @Override
        public void redoEnable(final boolean enable) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enable) {
                        if (!MainPageFragment.this.redoButton.isEnabled()) {
                            MainPageFragment.this.redoButton.setEnabled(true);
                        }
                    } else {
                        if (MainPageFragment.this.redoButton.isEnabled()) {
                            MainPageFragment.this.redoButton.setEnabled(false);
                        }
                    }
                }
            });
        }

        @Override
        public void onPropertyColorChange(int color) {
            propertyMenu.setCircleViewColor(color);
        }

        // Switches the page into ink-sign editing: the bottom bar goes away, the property bar
        // opens with the pen mode of the module named "InkSign Module", and undo, redo and the top
        // bar are shown. The pending hide is removed so the top bar stays, and from then on the
        // handler skips both show and hide while the property bar is visible.
        @Override
        public void inkSignDone(int propertyView) {
            funLayout.setVisibility(View.GONE);
            final InkSignModule writingPenModule1 = (InkSignModule) getFragment().getUiExtensionsManager().getModuleByName("InkSign Module");
            propertyMenu.setInkSignPenSelected(writingPenModule1.isPressureEnable());
            propertyMenu.showPropertyBar(getString(R.string.fun_hand_writer), propertyView, R.drawable.annot_toll_prompt_sign);
            undoButton.setVisibility(View.VISIBLE);
            redoButton.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            if (handler != null) {
                handler.removeMessages(msgHideTopMenu);
            }
        }
        // Ends the progress dialog and opens WebViewActivity on the reflow output;
        // isVisibleChangeBtn is false only for a single-page document.
        @Override
        public void textReflowDone(String reflowPath) {
            fragment.dismissProgressDialog();
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("uri", reflowPath);
            intent.putExtra("defaultZoom", fragment.getParams().getTextReflowZoom());
            intent.putExtra("pageLayoutMode", fragment.getOfdViewCtrl().getPageLayoutMode());
            intent.putExtra("isVisibleChangeBtn", fragment.getOfdViewCtrl().getPageCount() != 1);
            startActivity(intent);
        }
    };

    /**
     * Drives the auto-hide timer and the bookmark button from page events on the view control.
     */
    public OFDViewCtrl.IPageEventListener pageEventListener = new OFDViewCtrl.IPageEventListener() {
        @Override
        public void onPageChanged(int i, int i1) {
            // Every page change pushes the hide back: turning a page 2000 ms after the bars
            // appeared moves the hide to 3000 ms after that turn.
            handler.removeMessages(msgHideTopMenu);
            handler.sendEmptyMessageDelayed(msgHideTopMenu, messageDelay);
            String currentModel = MainPageFragment.this.presenter.getCurrentModel();
            if (!TextUtils.isEmpty(currentModel)) {
                switch (currentModel) {
                    // While ink signing is the current model, a page change disables undo.
                    case "InkSign Module":
                        undoButton.setEnabled(false);
                        break;
                }
            }
        }

        @Override
        public void onPageJumped() {

        }

        @Override
        public void onPageVisible(int i) {
            // Marks the bookmark button for each page that becomes visible, so the button reflects
            // the last page reported visible.
            boolean readingBookmarkPage = bookmarkModule.isReadingBookmarkPage(i);
            bookmarkButton.setSelected(readingBookmarkPage);
        }

        @Override
        public void onPageInvisible(int i) {

        }
    };

    /**
     * Back is consumed only while the property bar is open, closing it through exitEditMode;
     * otherwise false lets the caller handle back.
     */
    @Override
    public boolean onBackPressed() {
        if (propertyMenu.isPropertyVisible()) {
            exitEditMode(null);
            return true;
        }
        return false;
    }

    /**
     * The colour circle, undo, redo and pen-change buttons act on the current edit session
     * directly. Every other button first clears the current tool handler and selected annotation
     * before it runs.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.mivabex.uiextensions.R.id.colorCircleView) {
            onColorCircleClick(v);
        } else if (v.getId() == com.mivabex.uiextensions.R.id.undoBtn) {
            presenter.inkSignUndo();
        } else if (v.getId() == com.mivabex.uiextensions.R.id.redoBtn) {
            presenter.inkSignRedo();
        } else if (v.getId() == com.mivabex.uiextensions.R.id.inkSignPenChangeBtn) {
            toggleInkSignPressure(v);
        } else {
            // Kept in a final local so the print dialog's submit listener can use it later.
            final Params params = fragment.getParams();
            fragment.getUiExtensionsManager().setCurrentToolHandler(null);
            fragment.getUiExtensionsManager().setCurrentAnnotNull();
            if (v.getId() == com.mivabex.uiextensions.R.id.endEditModeIV) {
                // With no top margin the top bar gets its configured background colour back before
                // edit mode closes.
                if (fragment.getParams().getContainerMarginTop() == 0) {
                    topLayout.setBackgroundColor(fragment.getParams().getTopToolBarBgColor(getContext()));
                }
                exitEditMode(v);
            } else if (v.getId() == com.mivabex.uiextensions.R.id.backBtn) {
                goBack(v);
            } else if (v.getId() == com.mivabex.uiextensions.R.id.createContinueIV) {
                toggleCreateContinue(v);
            } else if (v.getId() == com.mivabex.uiextensions.R.id.readModuleLL) {
                enterModule("Read_Model_Title");
                if (DataAnalyticsListener.getOnFunctionClickListener() != null)
                    DataAnalyticsListener.getOnFunctionClickListener().readingModeClick();
            } else if (v.getId() == com.mivabex.uiextensions.R.id.signAnnotLL) {
                enterModule("Review_Title");
                if (DataAnalyticsListener.getOnFunctionClickListener() != null)
                    DataAnalyticsListener.getOnFunctionClickListener().fileSigningClick();
            } else if (v.getId() == com.mivabex.uiextensions.R.id.navigationLL) {
                // The bookmark button is handed to the host fragment before the page switch so the
                // other page can update it.
                fragment.setReadingBookmarkView(bookmarkButton);
                enterModule("Fun_List_Title");
                if (DataAnalyticsListener.getOnFunctionClickListener() != null)
                    DataAnalyticsListener.getOnFunctionClickListener().navigationClick();
            } else if (v.getId() == R.id.rd_top_more) {
                MorePopup morePopup = new MorePopup(getActivity(), fragment, startTime);
                morePopup.showAtLocation(fragment.getOfdViewCtrl(), Gravity.BOTTOM, 0, 0);
                if (DataAnalyticsListener.getOnFunctionClickListener() != null)
                    DataAnalyticsListener.getOnFunctionClickListener().moreAttributeClick();
            } else if (v.getId() == com.mivabex.uiextensions.R.id.rd_top_bookmark) {
                // The button's selected state changes only when the module reports that the add or
                // remove worked; the bookmark list is refreshed in both cases.
                if (bookmarkModule.isReadingBookmarkPage()) {
                    boolean b = bookmarkModule.removeReadingBookmark();
                    if (b) {
                        bookmarkButton.setSelected(false);
                    }
                } else {
                    boolean b = bookmarkModule.addReadingBookmark();
                    if (b) {
                        bookmarkButton.setSelected(true);
                    }
                }
                fragment.refreshReadingBookmarks();
            } else if (v.getId() == com.mivabex.uiextensions.R.id.rd_top_save) {
                // Saves only a modified document; the save button's ClickProxy also limits presses
                // to one per 1500 ms.
                if (fragment.isModified()) {
                    fragment.save(false);
                } else {
                    LogUtil.d(TAG, "文档未被修改");
                }
            } else if (v.getId() == com.mivabex.uiextensions.R.id.rd_top_search) {
                presenter.switchSearchModule();
                if (DataAnalyticsListener.getOnFunctionClickListener() != null)
                    DataAnalyticsListener.getOnFunctionClickListener().searchClick();
            } else if (v.getId() == R.id.rd_top_print) {
                // A second press within 1000 ms of the last one is dropped, so only one print
                // dialog opens.
                if (AppUtil.isFastDoubleClickForTime(1000)) {
                    return;
                }
                PrintSettingDialog printDialog = new PrintSettingDialog(getActivity(), params);
                printDialog.setListener(new PrintSettingDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit() {
                        presenter.switchReadingPrint(params);
                    }
                }).show();
                if (DataAnalyticsListener.getOnFunctionClickListener() != null)
                    DataAnalyticsListener.getOnFunctionClickListener().printClick();
            } else if (v.getId() == R.id.rd_top_share) {
                // A host share callback, if set, takes the file path and replaces the built-in
                // flow. Otherwise an unencrypted OFD document gets the SharePopup; an encrypted
                // OFD shows a tip toast and then goes through ShareUtils, as does any non-OFD
                // file. Any exception is only printed.
                try {
                    if (fragment.getShareCallback() != null) {
                        fragment.getShareCallback().onShareClick(params.getFilePath());
                        return;
                    }
                    boolean isEnc = false;

                    if (fragment.getOfdViewCtrl().getDoc().isOFD()) {
                        isEnc = fragment.getOfdViewCtrl().getDoc().isEncrypted();
                    }
                    if (fragment.getOfdViewCtrl().getDoc().isOFD() && !isEnc) {
                        sharePopup = new SharePopup(getActivity(), fragment);
                        sharePopup.showAtLocation(fragment.getOfdViewCtrl(), Gravity.BOTTOM, 0, 0);
                    } else {
                        if (fragment.getOfdViewCtrl().getDoc().isOFD() && isEnc) {
                            ToastUtil.showToastResId(getActivity(), R.string.entrypt_file_share_tip);
                        }
                        ShareUtils.shareFile(getActivity(), params.getFilePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == com.mivabex.uiextensions.R.id.signNameLL) {
                enterModule("Sign_Title");
                if (DataAnalyticsListener.getOnFunctionClickListener() != null)
                    DataAnalyticsListener.getOnFunctionClickListener().autographClick();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "---------- onCreate() is called!");
    }

    /**
     * Binds every view and wires its listener; refreshToolbar runs here only when a document is
     * already open, and until it runs bookmarkModule stays null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_page, container, false);
        funLayout = (LinearLayout) rootView.findViewById(R.id.funLL);
        titleText = (TextView) rootView.findViewById(R.id.titleTV);

        navigationLayout = (LinearLayout) rootView.findViewById(R.id.navigationLL);
        readModuleLayout = (LinearLayout) rootView.findViewById(R.id.readModuleLL);
        signAnnotLayout = (LinearLayout) rootView.findViewById(R.id.signAnnotLL);
        signNameLayout = (LinearLayout) rootView.findViewById(R.id.signNameLL);
        navigationLayout.setOnClickListener(this);
        readModuleLayout.setOnClickListener(this);
        signAnnotLayout.setOnClickListener(this);
        signNameLayout.setOnClickListener(this);
        navigationText = (TextView) rootView.findViewById(R.id.navigationTV);
        readModuleText = (TextView) rootView.findViewById(R.id.readModuleTV);
        signAnnotText = (TextView) rootView.findViewById(R.id.signAnnotTV);

        searchButton = (ImageView) rootView.findViewById(R.id.rd_top_search);
        searchButton.setOnClickListener(this);
        bookmarkButton = (ImageView) rootView.findViewById(R.id.rd_top_bookmark);
        bookmarkButton.setOnClickListener(this);
        saveButton = (ImageView) rootView.findViewById(R.id.rd_top_save);
        saveButton.setOnClickListener(new ClickProxy(this, 1500));
        printButton = (ImageView) rootView.findViewById(R.id.rd_top_print);
        printButton.setOnClickListener(this);
        shareButton = (ImageView) rootView.findViewById(R.id.rd_top_share);
        shareButton.setOnClickListener(this);
        backButton = (ImageView) rootView.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        // Changes the undo/redo row's layout params in place so the row sits to the right of the
        // back button at the next layout pass.
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) ((LinearLayout) rootView.findViewById(R.id.undo_redo_ll)).getLayoutParams();
        l.addRule(RelativeLayout.RIGHT_OF, R.id.backBtn);
        undoButton = (ImageView) rootView.findViewById(R.id.undoBtn);
        undoButton.setOnClickListener(this);
        undoButton.setBackgroundResource(R.drawable.tb_circle_background_selector);
        redoButton = (ImageView) rootView.findViewById(R.id.redoBtn);
        redoButton.setOnClickListener(this);
        redoButton.setBackgroundResource(R.drawable.tb_circle_background_selector);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.topRL);
        topLayout.setBackgroundColor(fragment.getParams().getTopToolBarBgColor(getContext()));
        if (fragment.getParams().isTopToolBarVisible()) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        propertyMenu = (PropertyMenuView) rootView.findViewById(R.id.propertyView);
        propertyMenu.setColorCircleViewListener(this);
        propertyMenu.setCreateContinueListener(this);
        propertyMenu.setEndEditModeIVListener(this);
        propertyMenu.setInkSignPenListener(this);
        moreButton = (ImageView) rootView.findViewById(R.id.rd_top_more);
        moreButton.setOnClickListener(this);
        // With no document yet, the button visibility stays as the layout defines it.
        if (fragment.getOfdViewCtrl().getDoc() != null) {
            refreshToolbar();
        }
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "---------- onDestroy() is called!");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Removes every pending show, hide and bookmark message so none fires after detach, then drops
     * the presenter callback and both view-control listeners.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.d(TAG, "onDetach() is called!");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (presenter != null) {
            presenter.unRegisterUIFragmentInter(uiFragmentInter);
        }
        fragment.getOfdViewCtrl().unregisterDoubleTapEventListener(doubleTapListener);
        fragment.getOfdViewCtrl().unregisterPageEventListener(pageEventListener);
    }
    /**
     * A confirmed single tap only redraws the view control; each method returns false.
     */
    public OFDViewCtrl.IDoubleTapEventListener doubleTapListener = new OFDViewCtrl.IDoubleTapEventListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            LogUtil.d("MainFragment", "mDoubleTapEventListener=====");
            fragment.getOfdViewCtrl().invalidate();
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

    @Override
    public void onPause() {
        LogUtil.d(TAG, "---------- onPause() is called!");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "---------- onResume() is called!");
        super.onResume();
    }

    @Override
    public void onStop() {
        LogUtil.d(TAG, "---------- onStop() is called!");
        super.onStop();
    }

    /**
     * The view turns GONE only when the hide animation ends, so during the slide it still counts
     * as visible and a second call restarts the animation.
     */
    public final void hideViewAnimated(final View view) {
        if (view.getVisibility() == View.GONE) return;
        Animation animation = AnimationUtils.loadAnimation(getContext(), view.getId() == R.id.funLL ? R.anim.menu_property_bottom_hide : R.anim.menu_property_top_hide);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * The selected state carries the mode: a selected button switches to single creation and an
     * unselected one to continuous creation, updating the icon, a toast and the presenter
     * together.
     */
    public void toggleCreateContinue(View v) {
        if (v.isSelected()) {
            showToast(getString(R.string.typewriter_create_single));
            ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.rd_annot_create_continuously_false_selector));
            v.setSelected(false);
            presenter.isContinueCreate(false);
        } else {
            showToast(getString(R.string.typewriter_create_continue));
            v.setSelected(true);
            ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.rd_annot_create_continuously_true_selector));
            presenter.isContinueCreate(true);
        }
    }

    /**
     * Clears the tool at once; only after the property bar's hide animation ends are undo, redo
     * and the top bar hidden. A show message then brings back the bars allowed by Params, and the
     * model is reset to empty.
     */
    public void exitEditMode(View v) {
        fragment.getUiExtensionsManager().setCurrentToolHandler(null);
        propertyMenu.hidePropertyBar(new PropertyMenuView.HideAnimationCallback() {
            @Override
            public void onHideAnimationEnd() {
                undoButton.setVisibility(View.GONE);
                redoButton.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                handler.removeMessages(msgShowTopMenu);
                handler.sendEmptyMessage(msgShowTopMenu);
                presenter.setCurrentModel("");
            }
        });
    }

    public void goBack(View v) {
        LogUtil.i(TAG, "goBack() is called!");
        fragment.onBackPressed();
    }

    /**
     * Stores the section number under "section_number" in the arguments bundle.
     */
    public static MainPageFragment newInstance(int sectionNumber) {
        MainPageFragment fragment = new MainPageFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Clears the title, reapplies the top bar colour and queues a show.
     */
    @Override
    public void initFragment(int stringId) {
        titleText.setText("");
        topLayout.setBackgroundColor(fragment.getParams().getTopToolBarBgColor(getActivity()));
        showTopMenu();
    }

    /**
     * The save button is enabled only while this page is visible to the user.
     */
    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        saveButton.setEnabled(isVisibleToUser);
    }

    /**
     * Hides both bars at once with no animation and no handler message.
     */
    public void enterModule(String name) {
        fragment.switchPage(name);
        topLayout.setVisibility(View.GONE);
        funLayout.setVisibility(View.GONE);
    }
    /**
     * Clears the ink-sign module's current state before each switch, then flips pressure mode so
     * the module and the button's selected state always match.
     */
    public void toggleInkSignPressure(View view) {
        InkSignModule writingPenModule = (InkSignModule) getFragment().getUiExtensionsManager()
                .getModuleByName("InkSign Module");
        writingPenModule.clear();
        if (view.isSelected()) {
            writingPenModule.setPressureEnable(false);
            view.setSelected(false);
        } else {
            writingPenModule.setPressureEnable(true);
            view.setSelected(true);
        }

    }
}
