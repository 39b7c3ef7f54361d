/*
 * Runs the review toolbar page of a pager. It inflates the toolbar, connects the buttons, the
 * property bar and the tool grid to this fragment, and passes each chosen annotation tool to the
 * presenter, which switches the active mode. The presenter's current model string is shared state:
 * a non-empty value means a tool mode is active, so back, save and every tool switch leave that
 * mode first. The UI interface object is built in onCreate, registered with the presenter in
 * onCreateView and unregistered in onDestroyView, and all view fields are usable only between
 * those two calls.
 */
package com.mivabex.uiextensions.fragment;

import app.review.moretools.PopupCallbacks;
import app.review.tools.moretools.MoreToolsPopup;
import app.review.moretools.ReviewCommendPopup;
import app.review.moretools.WordSelectListener;
import ui.review.impl.ReviewFragmentImpl;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ClickProxy;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.Params;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.fragment.adapter.ReviewAnnotAdapter;
import com.mivabex.uiextensions.fragment.bean.ReviewAnnotData;
import com.mivabex.uiextensions.fragment.view.UIFragmentInter;
import com.mivabex.uiextensions.utils.DataAnalyticsListener;
import com.mivabex.uiextensions.widgets.CircleApproveLayout;
import com.mivabex.uiextensions.widgets.PropertyMenuView;
import com.mivabex.uiextensions.widgets.SignLayout;

import androidx.annotation.Nullable;

import java.util.List;

public class ReviewFragment extends PagerTabFragment implements View.OnClickListener, PopupCallbacks {

    /**
     * Used as the log tag by every LogUtil call here except the one in onHighlight, which logs
     * under "devtag".
     */
    public static String TAG = "ReviewFragment";

    public static String getLogTag() {
        return TAG;
    }

    public View rootView;
    public RelativeLayout reviewTopBar;
    public LinearLayout undoRedoLayout;
    public ImageView undoBtn;
    public ImageView redoBtn;
    public ImageView saveBtn;
    public TextView titleView;
    public ImageView backButton;
    public RelativeLayout menuTopRL; //用来设置背景的布局
    public UIFragmentInter uiFragmentInter;
    public PropertyMenuView propertyMenuView;
    public View colorCircleView;

    public RecyclerView annotRecyclerView; //审阅操作菜单列表
    /**
     * Taken from the params in onCreateView and handed to the adapter as it is; each item's name
     * is a string resource id that the item click handler turns back into a tool.
     */
    public List<ReviewAnnotData> annotDataList;
    public ReviewAnnotAdapter annotAdapter;

    public CircleApproveLayout circleApproveLayout;
    public SignLayout signLayout;
    public RelativeLayout signRel;
    /**
     * A new instance is created on every showMorePopup call, and only the latest one is dismissed
     * by dismissPopups or updated on a configuration change.
     */
    public MoreToolsPopup morePopup;

    /**
     * Also recreated on each showCommendWords call; the word listener reads this field when a word
     * is picked, so it dismisses the popup that is current at that moment.
     */
    public ReviewCommendPopup commendPopup;

    /**
     * Stores the section number under the key "section_number" in the arguments bundle; no code in
     * this class reads it back.
     */
    public static ReviewFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        ReviewFragment fragment = new ReviewFragment();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is assigned in onCreateView, which runs before this callback. onClick matches
        // clicks by view id, not by this field.
        colorCircleView = rootView.findViewById(R.id.colorCircleView);
    }

    /**
     * Back first leaves an active tool mode and only returns to the main page when no mode is
     * active. It returns true in both cases, so the press is always consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (!TextUtils.isEmpty(presenter.getCurrentModel())){
            onCleanClick(null);
        } else {
            reviewTopBar.setClickable(true);
            getFragment().switchMainPage();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Read up front because the commend-words branch passes the params on to the popup.
        Params params = fragment.getParams();
        if (v.getId() == R.id.backBtn) {
            onBackPressed();
        } else if (v.getId() == R.id.undoBtn) {
            presenter.undo();
        } else if (v.getId() == R.id.redoBtn) {
            presenter.redo();
        } else if (v.getId() == R.id.saveBtn) {
            // Save first ends any active tool mode and then writes only if the document reports
            // changes; otherwise it just logs a message.
            onCleanClick(null);
            if (fragment.isModified()) {
                fragment.save(false);
            } else {
                LogUtil.d(TAG, "\u6587\u6863\u672a\u88ab\u4fee\u6539");
            }
       } else if (v.getId() == R.id.typeWriterBtn) {
            LogUtil.d(TAG, "-------- typeWriterLL -----------");
            onTypewriter();
       } else if (v.getId() == R.id.ll_pencil) {
            LogUtil.d(TAG, "-------- ll_pencil -----------");
            onPencil();
       } else if (v.getId() == R.id.ll_note) {
            LogUtil.d(TAG, "-------- ll_note -----------");
            onComment();
       } else if (v.getId() == R.id.ll_highlight) {
            LogUtil.d(TAG, "-------- ll_highlight -----------");
            onHighlight();
      } else if (v.getId() == R.id.ll_strikeout) {
            LogUtil.d(TAG, "-------- ll_strikeout -----------");
            onStrikeout();
        } else if (v.getId() == R.id.ll_more) {
            LogUtil.d(TAG, "-------- ll_more -----------");
            showMorePopup(v);
       } else if (v.getId() == R.id.colorCircleView ){
            // The colour circle inside the property bar opens the property view anchored to the
            // clicked circle.
            presenter.showPropertyView(v);
       } else if (v.getId() == R.id.endEditModeIV){
            // The end-edit icon leaves the mode through the same path as back and save.
            onCleanClick(v);
       } else if (v.getId() == R.id.createContinueIV){
            onContinueCreateClick(v);
       } else if (v.getId() == R.id.commendWordsTv) {
            showCommendWords(v,params);
       } else if (v.getId() == R.id.iv_property_more){
            // The property bar's more button opens the same more-tools popup as the toolbar,
            // anchored to that button instead.
            showMorePopup(v);
       }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a popup created by an earlier showMorePopup call is updated; before the first call
        // the field is null and the step is skipped.
        super.onConfigurationChanged(newConfig);
        if (morePopup != null) {
            morePopup.update();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "---------- onCreate() is called!");
        // Built once per fragment instance, so onCreateView registers the same object that
        // onDestroyView later unregisters, even if the view is recreated.
        uiFragmentInter = new ReviewFragmentImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "---------- onCreateView() is called!");
        rootView = inflater.inflate(R.layout.fragment_review, container, false);

        backButton = rootView.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        reviewTopBar = rootView.findViewById(R.id.reviewtopbar);
        // The top bar starts non-clickable; onBackPressed makes it clickable just before switching
        // to the main page.
        reviewTopBar.setClickable(false);

        undoRedoLayout = rootView.findViewById(R.id.undo_redo_ll);
        // The cast requires the undo/redo row to sit directly inside a RelativeLayout; the added
        // rule centres it in that parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) undoRedoLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        undoBtn = (ImageView) rootView.findViewById(R.id.undoBtn);
        undoBtn.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.new_undo_btn_selector));
        // The flag can only raise the button to VISIBLE here; when the flag is off, the button
        // keeps the visibility set by the layout.
        if (fragment.getParams().isUndoEnable()) {
            undoBtn.setVisibility(View.VISIBLE);
        }
        // Starts disabled whatever the flag says; the presenter's undo/redo listener is registered
        // at the end of this method.
        undoBtn.setEnabled(false);
        // Undo and redo go through ClickProxy with 200L and save with 1000L, while the other
        // controls call onClick directly.
        undoBtn.setOnClickListener(new ClickProxy(this, 200L));

        redoBtn = (ImageView) rootView.findViewById(R.id.redoBtn);
        redoBtn.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.new_redo_btn_selector));
        if (fragment.getParams().isRedoEnable()) {
            redoBtn.setVisibility(View.VISIBLE);
        }
        redoBtn.setEnabled(false);
        redoBtn.setOnClickListener(new ClickProxy(this, 200L));

        saveBtn = rootView.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new ClickProxy(this, 1000L));
        if (fragment.getParams().isReadInnerSaveEnable()) {
            saveBtn.setVisibility(View.VISIBLE);
        }
        titleView = rootView.findViewById(R.id.titleTV);
        menuTopRL = rootView.findViewById(R.id.menuTopRL);

        propertyMenuView = rootView.findViewById(R.id.propertyView);
        // Every property bar listener is this fragment, so the ids checked in onClick must match
        // the ids of the views inside PropertyMenuView.
        propertyMenuView.setColorCircleViewListener(this);
        propertyMenuView.setCreateContinueListener(this);
        circleApproveLayout = rootView.findViewById(R.id.circleApproveLayout);
        circleApproveLayout.setOnMyClickListener(this);
        propertyMenuView.setColorCircleViewListener(this);
        propertyMenuView.setEndEditModeIVListener(this);
        propertyMenuView.setCommendWordsListener(this);
        propertyMenuView.setPropertyMoreListener(this);
        propertyMenuView.setPropertyMoreVisible(fragment.getParams().isPropertyMore());

        annotRecyclerView = rootView.findViewById(R.id.annotRecyclerView);
        // Must be assigned before initAnnotList, which builds the adapter from this list.
        annotDataList = fragment.getParams().getAnnotDataList();

        signRel = rootView.findViewById(R.id.signRel);
        signLayout = rootView.findViewById(R.id.signLayout);
        initAnnotList();

        // One params flag picks exactly one of the two tool panels: the circle-approve layout when
        // it is true, the grid when it is false.
        if (fragment.getParams().isDefaultAnnotFunList()){
            circleApproveLayout.setVisibility(View.VISIBLE);
            annotRecyclerView.setVisibility(View.GONE);
        } else {
            circleApproveLayout.setVisibility(View.GONE);
            annotRecyclerView.setVisibility(View.VISIBLE);
        }

        // Registration comes last, once every view field the presenter may reach through the UI
        // interface has been assigned.
        presenter.registerUIFragmentInter(uiFragmentInter);
        presenter.registerUndoRedoListener();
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
        // Unregisters the object created in onCreate, matching the registration done in
        // onCreateView.
        presenter.unRegisterUIFragmentInter(uiFragmentInter);
        LogUtil.d(TAG, "---------- onDestroyView() is called!");
        presenter.checkUndoRedoStatus();
    }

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

    public final void initAnnotList(){
        // A vertical grid with six columns: for example, seven tools fill one row of six and put
        // the seventh alone on a second row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        annotRecyclerView.setLayoutManager(layoutManager);

        annotAdapter = new ReviewAnnotAdapter(annotDataList, getContext());
        annotRecyclerView.setAdapter(annotAdapter);
        annotAdapter.setOnItemClickListener(new ReviewAnnotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each item view's tag must hold its ReviewAnnotData. The name is a string
                // resource id that is resolved to text and compared with each tool's title string,
                // so matching rests on the displayed text. An item whose title matches none of the
                // branches does nothing.
                ReviewAnnotData reviewAnnotData = (ReviewAnnotData) view.getTag();
                int functionName = reviewAnnotData.getName();
                String functionTitle = getContext().getResources().getString(functionName);
                if (functionTitle.equals(getString(R.string.fun_typewriter))) {
                    LogUtil.d(TAG, "-------- typeWriterLL -----------");
                    onTypewriter();
                    // The analytics hook is static and is checked for null before each use; the
                    // comment branch sends no analytics event.
                    if (DataAnalyticsListener.getOnFunctionClickListener()!=null){
                        DataAnalyticsListener.getOnFunctionClickListener().typewriterClick();
                    }
                } else if (functionTitle.equals(getString(R.string.fun_pencil))) {
                    LogUtil.d(TAG, "-------- ll_pencil -----------");
                    onPencil();
                    if (DataAnalyticsListener.getOnFunctionClickListener()!=null){
                        DataAnalyticsListener.getOnFunctionClickListener().pencilClick();
                    }
                } else if (functionTitle.equals(getString(R.string.fun_eraser))) {
                    LogUtil.d(TAG, "-------- ll_pencil -----------");
                    onEraser();
                    if (DataAnalyticsListener.getOnFunctionClickListener()!=null){
                        DataAnalyticsListener.getOnFunctionClickListener().eraserClick();
                    }
                } else if (functionTitle.equals(getString(R.string.fun_comment))) {
                    LogUtil.d(TAG, "-------- ll_note -----------");
                    onComment();
                } else if (functionTitle.equals(getString(R.string.fun_highlight))){
                    LogUtil.d(TAG, "-------- ll_highlight -----------");
                    onHighlight();
                    if (DataAnalyticsListener.getOnFunctionClickListener()!=null){
                        DataAnalyticsListener.getOnFunctionClickListener().textHighlightingClick();
                    }
                } else if (functionTitle.equals(getString(R.string.fun_strikeout))) {
                    LogUtil.d(TAG, "-------- ll_strikeout -----------");
                    onStrikeout();
                    if (DataAnalyticsListener.getOnFunctionClickListener()!=null){
                        DataAnalyticsListener.getOnFunctionClickListener().strikethroughClick();
                    }
                } else if (functionTitle.equals(getString(R.string.fun_more))) {
                    LogUtil.d(TAG, "-------- ll_more -----------");
                    showMorePopup(view);
                    if (DataAnalyticsListener.getOnFunctionClickListener()!=null){
                        DataAnalyticsListener.getOnFunctionClickListener().moreSigningClick();
                    }
                }
            }
        });
    }

    public final void showMorePopup(View view) {
        // The popup gets this fragment as its PopupCallbacks, so the tool chosen there comes back
        // through the on... methods below. It is anchored to both the root view and the clicked
        // view.
        morePopup = new MoreToolsPopup(getActivity());
        morePopup.setListener(this);
        morePopup.showAtAnchor(rootView,view);
     }

    /**
     * Called before every tool switch: it hides the more-tools popup if it is showing and, when a
     * mode is active, asks the fragment field to clean the mode status with false.
     */
    public final void dismissPopups(){
        if (morePopup != null && morePopup.isShowing()){
            morePopup.dismiss();
        }
        if (!TextUtils.isEmpty(presenter.getCurrentModel())){
            fragment.cleanModelStatus(false);
        }
    }

    //退出当前模式：必要时置空当前工具，收起属性栏后刷新UI
    public void cleanModelStatus(boolean isToolTaken) {
        // With false the current tool handler on the UI extensions manager is cleared; with true
        // the handler is left in place.
        if (!isToolTaken){
            fragment.getUiExtensionsManager().setCurrentToolHandler(null);
        }
        updatePropertyMenu();
        // Resetting the model to an empty string is what makes onBackPressed and dismissPopups
        // treat no mode as active afterwards.
        presenter.setCurrentModel("");
        propertyMenuView.setCommendWordsVisible(false);
     }

    public final void onContinueCreateClick(View view) {
        String type = presenter.getCurrentModel();
        boolean isContinue = false;
        // The toggle's selected state means continuous creation is on now, and a click flips it.
        // For example, a selected toggle gives the single-creation toast, turns continuous mode
        // off, and stores false for the current model type.
        if (view.isSelected()) {
            showToast(getString(R.string.typewriter_create_single));
            propertyMenuView.setCreateContinueMode(false);
            presenter.isContinueCreate(false);
        } else {
            showToast(getString(R.string.typewriter_create_continue));
            propertyMenuView.setCreateContinueMode(true);
            presenter.isContinueCreate(true);
            isContinue = true;
        }
        // The choice is saved under the model type read at the start of this method, so each tool
        // keeps its own setting.
        presenter.savedUserIsContinueCreate(getContext(), type, isContinue);
    }

    public final void updatePropertyMenu() {
        // Returns quietly when the fragment is detached. Otherwise the work is posted to the UI
        // thread, because callers may run off it.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                propertyMenuView.hidePropertyBar(new PropertyMenuView.HideAnimationCallback() {
                    @Override
                    public void onHideAnimationEnd() {
                        // Once the property bar has finished hiding, the tool panel chosen by the
                        // same params flag as in onCreateView is shown again.
                        if (fragment.getParams().isDefaultAnnotFunList()){
                            getCircleApproveLayoutOf(ReviewFragment.this).setVisibility(View.VISIBLE);
                        } else {
                            getAnnotRecyclerView(ReviewFragment.this).setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        });
    }

    public CircleApproveLayout getCircleApproveView() {
        return circleApproveLayout;
    }

    public RecyclerView getAnnotRecyclerViewView() {
        return annotRecyclerView;
    }

    public ImageView getRedoButton(){
        return redoBtn;
    }

    public ImageView getUndoButton() {
        return undoBtn;
    }

    public PropertyMenuView getPropertyMenuView(){
        return propertyMenuView;
    }

    /**
     * This and the following static accessors let the anonymous listeners reach the fields through
     * ReviewFragment.this.
     */
    public static CircleApproveLayout getCircleApproveLayoutOf(ReviewFragment context) {
        return context.circleApproveLayout;
    }

    public static RecyclerView getAnnotRecyclerView(ReviewFragment context) {
        return context.annotRecyclerView;
    }

    public static void showMorePopupOf(ReviewFragment context, View view) {
        context.showMorePopup(view);
    }

    @Override
    public void initFragment(int index) {
        // The index is not used. The title appears only in circle-approve mode, and the grid's
        // visibility follows the same flag as in onCreateView.
        if (fragment.getParams().isDefaultAnnotFunList()){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getResources().getString(R.string.fun_circle_approve));
        } else {
            titleView.setVisibility(View.GONE);
        }
        annotRecyclerView.setVisibility(fragment.getParams().isDefaultAnnotFunList() ? View.GONE : View.VISIBLE);
        menuTopRL.setBackgroundColor(Color.TRANSPARENT);
        // After the page is set up, the presenter rechecks the undo and redo state.
        presenter.checkUndoRedoStatus();
    }

    @Override
    public void onReplaceText() {//文字替换
        dismissPopups();
        presenter.switchReplaceCaretModule();
    }

    @Override
    public void onHighlight() {//高亮
        LogUtil.d("devtag", "onHighLightModel() is called!");
        dismissPopups();
        presenter.switchHighlightModule();
    }

    @Override
    public void onPencil() {//画笔
        dismissPopups();
        presenter.switchPencilModel();
    }

    @Override
    public void onEraser(){//橡皮
        dismissPopups();
        presenter.switchEraserModel();
    }

    @Override
    public void onStrikeout() {//删除线
        dismissPopups();
        presenter.switchStrikeoutModule();
    }

    @Override
    public void onSquiggly() {//波浪
        dismissPopups();
        presenter.switchSquigglyModule();
    }

    @Override
    public void onInsertText() {//插入
        dismissPopups();
        presenter.switchInsertCaretModule();
    }

    @Override
    public void onUnderline() {//下划线
        dismissPopups();
        presenter.switchUnderlineModule();
    }

    @Override
    public void onComment() {//批注
        dismissPopups();
        presenter.switchNoteModule();
    }

    @Override
    public void onFileAttachment() {//附件
        dismissPopups();
        presenter.switchFileAttachmentModule();
    }

    @Override
    public void onCircle() {//圆形
        dismissPopups();
        presenter.switchCircleModule();
    }

    @Override
    public void onSquare() {//矩形
        dismissPopups();
        presenter.switchSquareModule();
    }

    @Override
    public void onLine() {//直线
        dismissPopups();
        presenter.switchLineModule();
    }

    @Override
    public void onAreaHighlight() {//区域高亮
        dismissPopups();
        presenter.switchAreaHighLightModule();
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        // Save is enabled only while the page is visible to the user. This relies on onCreateView
        // having assigned saveBtn.
        if (isVisibleToUser){
            saveBtn.setEnabled(true);
        } else {
            saveBtn.setEnabled(false);
        }
    }

    @Override
    public void onTypewriter() {//打字机
        dismissPopups();
        // The params choose between the typewriter mode that can include images and the plain one;
        // both receive the full params.
        if (fragment.getParams().isTypeWriterInclusionImage()) {
            presenter.switchTypeWriterImgModel(fragment.getParams());
        } else {
            presenter.switchTypeWriterModel(fragment.getParams());
        }
    }

    @Override
    public void onCallout() {//标注框
        dismissPopups();
        presenter.switchCallOutModel(fragment.getParams());
    }

    /**
     * The anchor view is not used; the stamp mode is switched the same way as the other tools.
     */
    @Override
    public void onStamp(View view) {//图章
        dismissPopups();
        presenter.switchStampModule();
      }

    @Override
    public void onArrow() {//箭头
        dismissPopups();
        presenter.switchArrowModule();
    }

    /**
     * The view is ignored, and false is always passed, so the current tool handler is cleared as
     * well.
     */
    public void onCleanClick(View view) {
        cleanModelStatus(false);
    }

    public final void showCommendWords(View v,Params params){
        // A new popup is built on every call and filled with the typewriter commend words from the
        // params.
        commendPopup = new ReviewCommendPopup(getActivity());
        commendPopup.setWords(params.getTypeWriterCommendList());
        commendPopup.setListener(new WordSelectListener() {
            @Override
            public void onWordSelected(String word) {
                // Picking a word first dismisses the popup and then passes the word to the
                // presenter.
                getCommendPopup(ReviewFragment.this).dismiss();
                presenter.setCommendWord(word);
            }
        });
        commendPopup.showAtAnchor(rootView,v);
    }

    public static ReviewCommendPopup getCommendPopup(ReviewFragment reviewFragment){
        return reviewFragment.commendPopup;
    }
}
