/*
 * Builds the main reading page of a pager tab. It has a top toolbar (back, undo/redo, search,
 * bookmark, save, print, share, more) and a bottom row of function entries (hand writing, text
 * reflow, read, review). onCreateView finds the views and wires their clicks into one onClick.
 * Once a document is open, applyParams shows or hides each control from the host's Params. All bar
 * showing and hiding goes through one Handler: each finished show animation queues a hide after
 * hideDelay, so idle bars slide away. Page events restart that timer and keep the bookmark state
 * current, while presenter callbacks drive undo/redo enabling, the reflow result and ink sign
 * mode.
 */
package com.mivabex.uiextensions.fragment;

import app.common.ClickProxy;
import app.common.ShareUtils;
import app.common.ToastUtil;
import app.review.moretools.MorePopup;
import app.review.moretools.SharePopup;
import app.search.PrintSettingDialog;
import app.signature.inkpopup.SignatureModule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import androidx.annotation.NonNull;

/**
 * Implements View.OnClickListener so that a single onClick serves the toolbar buttons, the bottom
 * entries and the property bar controls, telling them apart by view id.
 */
public class MainPageFragmentHN extends PagerTabFragment implements View.OnClickListener {
    public ImageView undoButton;
    public ImageView redoButton;
    public ImageView searchButton;
    public ImageView shareButton;
    public ImageView moreButton;
    public ImageView saveButton;
    public ImageView bookmarkButton;
    public ImageView printButton;
    public ImageView backButton;
    public TextView titleTextView;
    public RelativeLayout topLayout;
    public LinearLayout funLayout;
    public LinearLayout textReflowLayout;
    public LinearLayout handWriterLayout;
    public LinearLayout readLayout;
    public LinearLayout reviewLayout;
    public TextView handWriterText;
    public TextView textReflowText;
    public TextView readTextView;
    public TextView reviewText;
    /**
     * Only initFragment assigns this field, setting it to true. textReflowDone reads it through
     * isReflowFinished before opening a reflow result.
     */
    public boolean reflowFinished;
    /**
     * Stamped with the wall clock each time applyParams runs, and passed to MorePopup when the
     * more button is clicked.
     */
    public long startTime;

    /**
     * Set in applyParams. The page listener, the delayed bookmark message and the bookmark click
     * all call it, so those paths expect applyParams to have run first.
     */
    public ReadingBookmarkModule bookmarkModule;
    public PropertyMenuView propertyMenuView;
    public static String logTag = MainPageFragmentHN.class.getSimpleName();
    /**
     * Permission bits read from the open document in applyParams. If that read throws, the field
     * keeps its previous value, which is 0 before any successful read, and the review entry then
     * stays hidden.
     */
    public long userPermissions = 0;

    public static String getLogTag() {
        return logTag;
    }

    /**
     * 底部bar的标志，隐藏
     */
    public final long hideDelay = 3000;
    /**
     * hander 处理消息  显示顶部和bottombar
     */
    public final int msgShowTopMenu = 1;
    /**
     * hander 处理消息   隐藏顶部和bottombar
     */
    public final int msgHideTopMenu = 2;
    /**
     * The handler acts on this message only when page 0 is current, passing 0 explicitly. For
     * other pages, onPageVisible sets the bookmark button instead.
     */
    public final int msgUpdateBookmark = 3;

    /**
     * Handler built without an explicit Looper, so it binds to the thread that creates the
     * fragment. The callback returns false, so Handler.handleMessage also runs afterwards, but it
     * does nothing by default.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d(getLogTag(), "uiFragment.getParams().getContainerMarginTop()=" + fragment.getParams().getContainerMarginTop());
            LogUtil.d(getLogTag(), "message.what=" + msg.what);
            switch (msg.what) {
                // Skipped while the property bar is open, so the edit tools stay on screen. The
                // bottom row hides in every other case. The top bar and the tips hide only when
                // the container has no top margin.
                case msgHideTopMenu: {
                    if (!propertyMenuView.isPropertyVisible()) {
                        if (fragment.getParams().getContainerMarginTop() == 0)
                            hideView(MainPageFragmentHN.this, topLayout);
                        hideView(MainPageFragmentHN.this, funLayout);
                        if (fragment.getParams().getContainerMarginTop() == 0)
                            fragment.setTipsShown(false);
                    }
                    break;
                }
                // Also skipped while the property bar is open. The top bar returns only if Params
                // allows it, and the tips only with a zero top margin. When the show animation
                // ends, animateShow queues the next hide.
                case msgShowTopMenu: {
                    LogUtil.d(getLogTag(), "uiFragment.getParams().isTopToolBarVisible()==" + fragment.getParams().isTopToolBarVisible());
                    if (!propertyMenuView.isPropertyVisible()) {
                        if (fragment.getParams().isTopToolBarVisible())
                            showView(MainPageFragmentHN.this, topLayout);
                        showView(MainPageFragmentHN.this, funLayout);
                        if (fragment.getParams().getContainerMarginTop() == 0)
                            fragment.setTipsShown(true);
                    }
                    break;
                }
                // Acts only when page 0 is current. With page 2 current, for example, the message
                // changes nothing.
                case msgUpdateBookmark:
                    if (fragment.getOfdViewCtrl().getCurrentPage() == 0) {
                        bookmarkButton.setSelected(bookmarkModule.isReadingBookmarkPage(0));
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Stores position under "section_number" in the arguments Bundle, so the framework keeps the
     * value when it recreates the fragment.
     */
    public static MainPageFragmentHN newInstance(int position) {
        Bundle args = new Bundle();
        MainPageFragmentHN fragment = new MainPageFragmentHN();
        args.putInt("section_number", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers the presenter callback and the double-tap listener. onDetach removes both, so
     * these two methods must stay paired, or a detached fragment would keep receiving callbacks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (null != presenter) {
            presenter.registerUIFragmentInter(uiFragmentInter);
        }
        fragment.getOfdViewCtrl().registerDoubleTapEventListener(mDoubleTapEventListener);
    }

    /**
     * Clears the title, recolours the top bar and queues a show of both bars. It then marks reflow
     * as finished, so a later textReflowDone will open its result.
     */
    @Override
    public void initFragment(int position) {
        titleTextView.setText("");
        topLayout.setBackgroundColor(fragment.getParams().getTopToolBarBgColor(getActivity()));
        showTopMenu();
        reflowFinished = true;
    }

    /**
     * Needs both the inflated views and an open document. onCreateView calls it only when getDoc
     * is non-null; otherwise a caller must run it once the document exists.
     */
    public void applyParams() {
        try {
            // Any exception is printed and ignored, leaving userPermissions unchanged.
            userPermissions = fragment.getOfdViewCtrl().getDoc().getUserPermissions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(logTag, "userPermission=========" + userPermissions);

        // Every toggle below follows one pattern: the Params flag decides between VISIBLE and GONE
        // for a control. GONE also removes the control from the layout, so the neighbouring
        // buttons close the gap.
        if (!fragment.getParams().isReadTopSaveEnable()) {
            saveButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
        }
        if (!fragment.getParams().isBookmarkEnable()) {
            bookmarkButton.setVisibility(View.GONE);
        } else {
            bookmarkButton.setVisibility(View.VISIBLE);
        }
        if (!fragment.getParams().isSearchEnable()) {
            searchButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
        }
        // Share shows only when both share and export are enabled. For example, share true with
        // export false gives GONE.
        if ((!fragment.getParams().isShareEnable()) || (!fragment.getParams().isExportEnable())) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }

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

        if (!fragment.getParams().isInkSignEnable()) {
            handWriterLayout.setVisibility(View.GONE);
        } else {
            handWriterLayout.setVisibility(View.VISIBLE);
        }

        // A custom label replaces the layout text only when it is non-empty. TextUtils.isEmpty
        // treats null as empty, so a null or empty name keeps the current label. The same rule
        // holds for the reflow, read and review names below.
        if (!TextUtils.isEmpty(fragment.getParams().getInkSignName())) {
            handWriterText.setText(fragment.getParams().getInkSignName());
        }

        if (!fragment.getParams().isTextReflowEnable()) {
            textReflowLayout.setVisibility(View.GONE);
        } else {
            textReflowLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(fragment.getParams().getTextReflowName())) {
            textReflowText.setText(fragment.getParams().getTextReflowName());
        }
        if (!fragment.getParams().isReadEnable()) {

            readLayout.setVisibility(View.GONE);
        } else {
            readLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(fragment.getParams().getReadName())) {
            readTextView.setText(fragment.getParams().getReadName());
        }

        LogUtil.d(logTag, "userPermission=========" + userPermissions);
        // Review shows only if Params enables it and bit value 32 is set in userPermissions. For
        // example, permissions 0x20 gives 0x20 & 32 = 32, so the entry is visible. Permissions
        // 0x1F gives 0, so it is hidden, whatever Params says.
        if ((!fragment.getParams().isReviewEnable()) || ((userPermissions & 32) == 0)) {
            reviewLayout.setVisibility(View.GONE);
        } else {
            reviewLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(fragment.getParams().getReviewName())) {
            reviewText.setText(fragment.getParams().getReviewName());
        }

        startTime = System.currentTimeMillis();
        // Unregisters before registering, so calling applyParams again does not leave the same
        // listener registered twice.
        fragment.getOfdViewCtrl().unregisterPageEventListener(pageEventListener);
        fragment.getOfdViewCtrl().registerPageEventListener(pageEventListener);
        // Queues a show of the bars, which also starts the idle hide timer once the animation
        // ends.
        handler.sendEmptyMessage(msgShowTopMenu);
        // Takes the bookmark module from the presenter and resets the presenter to the default
        // model. The message sent 10 ms later then refreshes the bookmark button for page 0.
        bookmarkModule = fragment.getUIFragmentPresenter().switchCustomReadingBookmarkModule();
        //切换到默认模块
        fragment.getUIFragmentPresenter().setCurrentModel("");
        handler.sendEmptyMessageDelayed(msgUpdateBookmark, 10);
    }

    /**
     * The view's selected state holds the current mode. A selected view switches to single
     * creation: it shows a toast, swaps to the false selector icon, clears the selection and tells
     * the presenter false. An unselected view does the opposite.
     */
    public void toggleContinueCreate(View createContinueIV) {
        if (createContinueIV.isSelected()) {
            showToast(getString(R.string.typewriter_create_single));
            ((ImageView) createContinueIV).setImageDrawable(getResources().getDrawable(R.drawable.rd_annot_create_continuously_false_selector));
            createContinueIV.setSelected(false);
            presenter.isContinueCreate(false);
        } else {
            showToast(getString(R.string.typewriter_create_continue));
            createContinueIV.setSelected(true);
            ((ImageView) createContinueIV).setImageDrawable(getResources().getDrawable(R.drawable.rd_annot_create_continuously_true_selector));
            presenter.isContinueCreate(true);
        }
    }

    /**
     * 底部menu的隐藏或显示
     */
    public void changeTopMenu() {
        // Uses funLayout visibility as the state of both bars. Before sending, it removes any
        // pending message of the same kind, so at most one copy is queued. Hiding now also cancels
        // the delayed hide from the idle timer.
        LogUtil.d(logTag, "changeTopMenu() is called!");
        if (funLayout.getVisibility() == View.VISIBLE) {
            handler.removeMessages(msgHideTopMenu);
            handler.sendEmptyMessage(msgHideTopMenu);
        } else {
            handler.removeMessages(msgShowTopMenu);
            handler.sendEmptyMessage(msgShowTopMenu);
        }
    }

    /**
     * Sends a hide only when the bottom row is visible. A row that is already hidden or invisible
     * needs no message.
     */
    public void hideTopMenu() {
        if (funLayout.getVisibility() == View.VISIBLE) {
            handler.removeMessages(msgHideTopMenu);
            handler.sendEmptyMessage(msgHideTopMenu);
        }
    }

    /**
     * Looks up the ink sign module by name and casts it. The operator callbacks keep the undo and
     * redo buttons enabled in step with the module's history, as strokes are added or redo/undo
     * stacks are cleared. onClick binds it before calling presenter.inkSign, so the operator is in
     * place when signing starts.
     */
    public void bindInkSignOperator() {
        final InkSignModule inkSignModule = (InkSignModule) fragment.getUiExtensionsManager().getModuleByName("InkSign Module");
        inkSignModule.setInkSignModuleOperator(new InkSignModule.InkSignModuleOperator() {

            @Override
            public void onAddLine() {
                undoButton.setEnabled(inkSignModule.canUndo());
            }

            @Override
            public void onRedoClear() {
                redoButton.setEnabled(inkSignModule.canRedo());
            }

            @Override
            public void onUndoClear() {
                undoButton.setEnabled(inkSignModule.canUndo());
            }
        });
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(logTag, "---------- onCreate() is called!");
    }

    /**
     * Inflates the layout, looks up every view field, and wires clicks to onClick. It then sets
     * the initial top bar colour and visibility, and applies Params when a document is already
     * open.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_page_hn, container, false);

        funLayout = rootView.findViewById(R.id.funLL);
        titleTextView = rootView.findViewById(R.id.titleTV);

        handWriterLayout = rootView.findViewById(R.id.handWriterLL);
        reviewLayout = rootView.findViewById(R.id.circleApproveLL);
        readLayout = rootView.findViewById(R.id.readLL);
        textReflowLayout = rootView.findViewById(R.id.textReflowLL);
        reviewLayout.setOnClickListener(this);
        readLayout.setOnClickListener(this);
        handWriterLayout.setOnClickListener(this);
        // A reflow listener supplied through Params replaces onClick for this entry. In that case
        // startTextReflow is not reached from this entry.
        if (fragment.getParams().getTextReflowClickListener() == null) {
            textReflowLayout.setOnClickListener((View.OnClickListener) MainPageFragmentHN.this);
        } else {
            textReflowLayout.setOnClickListener(fragment.getParams().getTextReflowClickListener());
        }


        handWriterText = rootView.findViewById(R.id.handWriterTV);
        textReflowText = rootView.findViewById(R.id.textReflowTV);
        readTextView = rootView.findViewById(R.id.readTV);
        reviewText = rootView.findViewById(R.id.circleApproveTV);

        searchButton = rootView.findViewById(R.id.rd_top_search);
        searchButton.setOnClickListener(this);
        bookmarkButton = rootView.findViewById(R.id.rd_top_bookmark);
        bookmarkButton.setOnClickListener(this);
        saveButton = rootView.findViewById(R.id.rd_top_save);
        // Save clicks go through ClickProxy, constructed with 1500, before reaching onClick. The
        // other buttons call onClick directly.
        ClickProxy mSaveButton_Proxy = new ClickProxy((View.OnClickListener) this,1500);
        saveButton.setOnClickListener(mSaveButton_Proxy);
        printButton = rootView.findViewById(R.id.rd_top_print);
        printButton.setOnClickListener(this);
        shareButton = rootView.findViewById(R.id.rd_top_share);
        shareButton.setOnClickListener(this);
        backButton = rootView.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        LinearLayout leftLayout = rootView.findViewById(R.id.undo_redo_ll);
        // The layout params object is changed in place before the view is attached, so the first
        // layout pass uses the new rule placing undo/redo to the right of the back button.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftLayout.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, R.id.backBtn);
        undoButton = rootView.findViewById(R.id.undoBtn);
        undoButton.setOnClickListener(this);
        // Both history buttons share a circular background selector, so their enabled state shows
        // visually.
        undoButton.setBackgroundResource(R.drawable.tb_circle_background_selector);
        redoButton = rootView.findViewById(R.id.redoBtn);
        redoButton.setOnClickListener(this);
        redoButton.setBackgroundResource(R.drawable.tb_circle_background_selector);

        topLayout = rootView.findViewById(R.id.topRL);
        topLayout.setBackgroundColor(fragment.getParams().getTopToolBarBgColor(getContext()));
        // Sets the initial visibility directly, without animation. Later changes go through the
        // handler and animations.
        if (fragment.getParams().isTopToolBarVisible())
            topLayout.setVisibility(View.VISIBLE);
        else
            topLayout.setVisibility(View.GONE);

        propertyMenuView = rootView.findViewById(R.id.propertyView);
        // Routes the property bar's colour, continuous-create, end-edit and pen controls to this
        // fragment's onClick.
        propertyMenuView.setColorCircleViewListener(this);
        propertyMenuView.setCreateContinueListener(this);
        propertyMenuView.setEndEditModeIVListener(this);
        propertyMenuView.setInkSignPenListener(this);

        moreButton = rootView.findViewById(R.id.rd_top_more);
        moreButton.setOnClickListener(this);
        // applyParams reads the document, so it runs here only when one is already open.
        if (fragment.getOfdViewCtrl().getDoc() != null) {
            applyParams();
        }
        return rootView;
    }

    @Override
    public void onStop() {
        LogUtil.d(logTag, "---------- onStop() is called!");
        super.onStop();
    }

    @Override
    public void onPause() {
        LogUtil.d(logTag, "---------- onPause() is called!");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.d(logTag, "---------- onResume() is called!");
        super.onResume();
    }

    /**
     * Removes the page listener added in applyParams, because its callbacks touch the buttons of
     * the view hierarchy being destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragment.getOfdViewCtrl().unregisterPageEventListener(pageEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(logTag, "---------- onDestroy() is called!");

    }

    /**
     * Drops every queued handler message, so no show, hide or bookmark message runs on a detached
     * fragment. It then undoes the two registrations made in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.d(logTag, "onDetach() is called!");
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != presenter) {
            presenter.unRegisterUIFragmentInter(uiFragmentInter);
        }
        fragment.getOfdViewCtrl().unregisterDoubleTapEventListener(mDoubleTapEventListener);
    }

    /**
     * Callback object that the presenter calls with results. It is registered in onAttach and
     * removed in onDetach.
     */
    public UIFragmentInter uiFragmentInter = new UIFragmentInter() {
        @Override
        public void onError(String reason) {
            LogUtil.e(getLogTag(), "reason================" + reason);
        }

        @Override
        public void textReflowDone(String filePath) {
            // Opens the reflowed file in WebViewActivity and passes the reflow zoom and the page
            // layout mode. isVisibleChangeBtn is true unless the document has exactly one page: 5
            // pages gives true, 1 page gives false.
            if (isReflowFinished(MainPageFragmentHN.this)) {
                fragment.dismissProgressDialog();
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("uri", filePath);
                intent.putExtra("defaultZoom", fragment.getParams().getTextReflowZoom());
                intent.putExtra("pageLayoutMode", fragment.getOfdViewCtrl().getPageLayoutMode());
                intent.putExtra("isVisibleChangeBtn", fragment.getOfdViewCtrl().getPageCount() != 1);
                startActivity(intent);
            }
        }

        @Override
        public void redoEnable(final boolean enable) {
            // Posts to the UI thread, since view changes must run there. setEnabled is called only
            // when the state actually differs from the current one.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enable) {
                        if (!redoButton.isEnabled()) {
                            redoButton.setEnabled(true);
                        }
                    } else {
                        if (redoButton.isEnabled()) {
                            redoButton.setEnabled(false);
                        }
                    }
                }
            });
        }

        @Override
        public void undoEnable(final boolean enable) {
            // Mirrors redoEnable for the undo button: it posts to the UI thread and changes the
            // button only on a real state change.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enable) {
                        if (!undoButton.isEnabled()) {
                            undoButton.setEnabled(true);
                        }
                    } else {
                        if (undoButton.isEnabled()) {
                            undoButton.setEnabled(false);
                        }
                    }
                }
            });
        }


        // Switches the screen into ink sign editing. It hides the bottom row and opens the
        // property bar with the module's current pressure state. It then shows undo/redo and the
        // top bar, and cancels any pending auto-hide.
        @Override
        public void inkSignDone(int pageIndex) {
            funLayout.setVisibility(View.GONE);
            InkSignModule inkSignModule = (InkSignModule) getFragment().getUiExtensionsManager().getModuleByName("InkSign Module");
            propertyMenuView.setInkSignPenSelected(inkSignModule.isPressureEnable());
            propertyMenuView.showPropertyBar(getString(R.string.fun_hand_writer), pageIndex, R.drawable.annot_toll_prompt_sign);
            undoButton.setVisibility(View.VISIBLE);
            redoButton.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            if (null != handler) {
                handler.removeMessages(msgHideTopMenu);
            }
        }


        @Override
        public void switchSignModelDone(SignatureModule signModule, SignLayout signLayout) {
            LogUtil.d(getLogTag(), "switchSignModelDone is called");
            signLayout.setSignModule(signModule);
        }

        @Override
        public void onPropertyColorChange(int color) {
            propertyMenuView.setCircleViewColor(color);
        }
    };

    /**
     * Registered in applyParams and removed in onDestroyView.
     */
    public OFDViewCtrl.IPageEventListener pageEventListener = new OFDViewCtrl.IPageEventListener() {

        @Override
        public void onPageChanged(int oldPageIndex, int currentPageIndex) {
            // Each page change restarts the idle timer. The earlier pending hide is removed, so
            // the bars hide 3000 ms after the latest change rather than the first one.
            handler.removeMessages(msgHideTopMenu);
            handler.sendEmptyMessageDelayed(msgHideTopMenu, hideDelay);

            // In ink sign mode, undo is disabled on every page change. An empty model name skips
            // the switch.
            String currentModel = presenter.getCurrentModel();
            if (!TextUtils.isEmpty(currentModel)) {
                switch (currentModel) {
                    case "InkSign Module":
                        undoButton.setEnabled(false);
                        break;
                }
            }
        }

        @Override
        public void onPageVisible(int index) {
            // Keeps the bookmark button in step with whichever page becomes visible.
            boolean isBookmark = bookmarkModule.isReadingBookmarkPage(index);
            bookmarkButton.setSelected(isBookmark);
        }

        @Override
        public void onPageInvisible(int index) {
        }

        @Override
        public void onPageJumped() {
        }
    };

    /**
     * A confirmed single tap only forces a redraw of the document view. The double-tap callbacks
     * do nothing, and all three methods return false.
     */
    public OFDViewCtrl.IDoubleTapEventListener mDoubleTapEventListener = new OFDViewCtrl.IDoubleTapEventListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            LogUtil.d("MainFragmentHN", "mDoubleTapEventListener=====");
            fragment.getOfdViewCtrl().invalidate();
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    };

    /**
     * When the property bar is open, back closes it and reports the press as consumed. Otherwise
     * it returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (propertyMenuView.isPropertyVisible()) {
            closePropertyMenu(null);
            return true;
        }
        return false;
    }

    /**
     * Static helpers the handler callback uses to reach the instance animation methods.
     */
    public static void showView(MainPageFragmentHN mainPageFragmentHN, View view) {
        mainPageFragmentHN.animateShow(view);
    }

    public static void hideView(MainPageFragmentHN mainPageFragmentHN, View view) {
        mainPageFragmentHN.animateHide(view);
    }

    /**
     * The tips list is made visible even when the view is already shown. An already-visible view
     * then returns early, with no animation and no timer restart. The bottom row uses the bottom
     * animation and any other view the top one. The view is made visible before the animation
     * starts, and its end listener schedules the next auto-hide.
     */
    public final void animateShow(final View view) {
        if (getFragment().tipsRecyclerView != null) {
            getFragment().tipsRecyclerView.setVisibility(View.VISIBLE);
        }
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                (view.getId() == R.id.funLL) ? R.anim.menu_property_bottom_show :
                        R.anim.menu_property_top_show);
        view.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.removeMessages(msgHideTopMenu);
                handler.sendEmptyMessageDelayed(msgHideTopMenu, hideDelay);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Returns early only for GONE, so an INVISIBLE view still animates. The view stays visible
     * while the animation plays and is set to GONE when it ends.
     */
    public final void animateHide(final View view) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                (view.getId() == R.id.funLL) ? R.anim.menu_property_bottom_hide :
                        R.anim.menu_property_top_hide);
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

    @Override
    public void onClick(View v) {
        // Colour, undo, redo and pen clicks return here, before the reset below, so they keep the
        // current tool and annotation. Every later click first clears both.
        if (v.getId() == R.id.colorCircleView) {
            showPropertyView(v);
            return;
        } else if (v.getId() == R.id.undoBtn) {

            presenter.inkSignUndo();
            return;
        } else if (v.getId() == R.id.redoBtn) {
            presenter.inkSignRedo();
            return;
        } else if (v.getId() == R.id.inkSignPenChangeBtn) {
            toggleInkSignPressure(v);
            return;
        }
        final Params params = fragment.getParams();
        fragment.getUiExtensionsManager().setCurrentToolHandler(null);
        fragment.getUiExtensionsManager().setCurrentAnnotNull();
        // After the first chain, end-edit and back match no id in the second chain, so nothing
        // more runs for them. Continuous-create returns right after toggling.
        if (v.getId() == R.id.endEditModeIV) {
            if (fragment.getParams().getContainerMarginTop() == 0)
                topLayout.setBackgroundColor(fragment.getParams().getTopToolBarBgColor(getContext()));
            closePropertyMenu(v);
        } else if (v.getId() == R.id.backBtn) {
            goBack(v);
        } else if (v.getId() == R.id.createContinueIV) {
            toggleContinueCreate(v);
            return;
        }
        if (v.getId() == R.id.textReflowLL) {
            startTextReflow(v);
        } else if (v.getId() == R.id.handWriterLL) {
            // Undo and redo start disabled until the ink sign operator enables them. The top bar
            // turns transparent only when the container has no top margin.
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
            if (fragment.getParams().getContainerMarginTop() == 0)
                topLayout.setBackgroundColor(Color.TRANSPARENT);
            bindInkSignOperator();
            presenter.inkSign(getActivity(), params);
        } else if (v.getId() == R.id.readLL) {
            openModule("Read_Model_Title");
        } else if (v.getId() == R.id.circleApproveLL) {
            openModule("Review_Title");
        } else if (v.getId() == R.id.rd_top_more) {
            new MorePopup(getActivity(), fragment, startTime).showAtLocation(fragment.getOfdViewCtrl(), Gravity.BOTTOM, 0, 0);
            if (DataAnalyticsListener.getOnFunctionClickListener() != null)
                DataAnalyticsListener.getOnFunctionClickListener().moreAttributeClick();
        } else if (v.getId() == R.id.rd_top_bookmark) {
            // The button state changes only when the add or remove call reports success. A failed
            // call leaves the button as it was.
            if (bookmarkModule.isReadingBookmarkPage()) {
                if (bookmarkModule.removeReadingBookmark())
                    bookmarkButton.setSelected(false);
            } else {
                if (bookmarkModule.addReadingBookmark())
                    bookmarkButton.setSelected(true);
            }
        } else if (v.getId() == R.id.rd_top_save) {
            // Save runs only when the document is marked modified. Otherwise the click just writes
            // a log line.
            if (fragment.isModified()) {
                fragment.save(false);
            } else {
                LogUtil.d(logTag, "文档未被修改");
            }
        } else if (v.getId() == R.id.rd_top_search) {
            presenter.switchSearchModule();
            if (DataAnalyticsListener.getOnFunctionClickListener() != null)
                DataAnalyticsListener.getOnFunctionClickListener().searchClick();
        } else if (v.getId() == R.id.rd_top_print) {
            // When isFastDoubleClickForTime(1000) returns true, the dialog is skipped, so quick
            // repeated taps open one print dialog. Printing starts only when the dialog is
            // submitted.
            if (!AppUtil.isFastDoubleClickForTime(1000)) {
                new PrintSettingDialog(getActivity(), params).setListener(new PrintSettingDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit() {
                        presenter.switchReadingPrint(params);
                    }
                }).show();
                if (DataAnalyticsListener.getOnFunctionClickListener() != null)
                    DataAnalyticsListener.getOnFunctionClickListener().printClick();
            }
        } else if (v.getId() == R.id.rd_top_share) {
            try {
                // A share callback from the host takes priority. Otherwise an unencrypted OFD
                // opens SharePopup and returns. An encrypted OFD first shows a tip and then falls
                // through to system sharing of the file path. A non-OFD file goes straight to
                // ShareUtils. Any exception is printed and the click ends.
                if (fragment.getShareCallback() != null) {
                    fragment.getShareCallback().onShareClick(params.getFilePath());
                } else {
                    boolean encrypted = false;
                    if (fragment.getOfdViewCtrl().getDoc().isOFD()) {
                        encrypted = fragment.getOfdViewCtrl().getDoc().isEncrypted();
                        if (!encrypted) {
                            sharePopup = new SharePopup(getActivity(), fragment);
                            sharePopup.showAtLocation(fragment.getOfdViewCtrl(), Gravity.BOTTOM, 0, 0);
                            return;
                        }
                    }
                    if (fragment.getOfdViewCtrl().getDoc().isOFD() && encrypted) {
                        ToastUtil.showToastResId(getActivity(), R.string.entrypt_file_share_tip);
                    }
                    ShareUtils.shareFile(getActivity(), params.getFilePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public SharePopup sharePopup;

    /**
     * Switches the pager to the named page and hides both bars at once, without animation or
     * handler messages.
     */
    public void openModule(String moduleName) {
        fragment.switchPage(moduleName);
        topLayout.setVisibility(View.GONE);
        funLayout.setVisibility(View.GONE);
    }

    public void goBack(View view) {
        LogUtil.i(logTag, "goBack() is called!");
        fragment.onBackPressed();
    }

    /**
     * Shows a progress dialog, which textReflowDone dismisses once the presenter reports the
     * reflowed file path.
     */
    public final void startTextReflow(View view) {
        fragment.showProgressDialog();
        presenter.textReflow(getActivity(), fragment.getParams().getFilePath(), fragment.getParams().getPassword());
    }

    public void showTopMenu() {
        handler.removeMessages(msgShowTopMenu);
        handler.sendEmptyMessage(msgShowTopMenu);
    }

    /**
     * Clears the current tool at once. After the property bar's hide animation, it hides undo/redo
     * and the top bar and queues a show message. Because the top bar is set to GONE first, that
     * message animates it back in when Params allows. Finally the presenter model is reset to
     * default.
     */
    public void closePropertyMenu(View view) {

        fragment.getUiExtensionsManager().setCurrentToolHandler(null);
        propertyMenuView.hidePropertyBar(new PropertyMenuView.HideAnimationCallback() {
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

    public void showPropertyView(View view) {
        presenter.showPropertyView(view);
    }

    /**
     * Save is enabled only while this page is visible to the user.
     */
    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        saveButton.setEnabled(isVisibleToUser);
    }

    public static boolean isReflowFinished(MainPageFragmentHN mainPageFragmentHN) {
        return mainPageFragmentHN.reflowFinished;
    }

    /**
     * Clears the module before switching pressure. It then flips pressure and the view's selected
     * state together, so the selected state always shows whether pressure is on.
     */
    public void toggleInkSignPressure(View v) {
        final InkSignModule inkSignModule = (InkSignModule) getFragment().getUiExtensionsManager().getModuleByName("InkSign Module");
        inkSignModule.clear();
        if (v.isSelected()) {
            inkSignModule.setPressureEnable(false);
            v.setSelected(false);
        } else {
            inkSignModule.setPressureEnable(true);
            v.setSelected(true);
        }

    }
}
