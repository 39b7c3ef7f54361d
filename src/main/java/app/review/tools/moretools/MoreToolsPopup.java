/*
 * Builds an annotation tool picker popup with three horizontal rows of icon-and-label items: text
 * markup, shapes and drawing, and other annotation types. The constructor inflates the layout,
 * sizes it by device type and fills each row. Each row's click handler maps the tapped position to
 * one PopupCallbacks method and, when an analytics listener is registered, to a matching analytics
 * call. On tablets the popup is measured and placed centred above an anchor view, and update()
 * schedules a delayed re-placement against that same anchor. On phones it spans the full width at
 * the bottom of the root view.
 */
package app.review.tools.moretools;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.utils.DataAnalyticsListener;
import com.mivabex.uiextensions.utils.adapter.MultiItemTypeAdapter;
import com.mivabex.uiextensions.utils.adapter.QuickRecyclerAdapter;
import com.mivabex.uiextensions.utils.adapter.RecyclerViewHolder;

import app.common.ScreenUtils;
import app.review.moretools.MaskPopupWindow;
import app.review.moretools.PopupCallbacks;
import app.seal.pair.IntPair;

import java.util.ArrayList;
import java.util.List;

/*
 * 编辑更多工具
 * */
public class MoreToolsPopup extends MaskPopupWindow {
    public Activity activity;
    /**
     * Receives the tool choices; stays null until setListener is called, in which case taps only
     * reach the analytics listener.
     */
    public PopupCallbacks listener;
    public View contentView;
    /**
     * Measured size of the content, cached by the last tablet placement or repositioning run and
     * reused as the window size in update(x, y, w, h).
     */
    public int popupWidth, popupHeight;
    /**
     * Recorded by showAtAnchor and read later by updatePositionTask, so a reposition needs
     * showAtAnchor to have run first.
     */
    public View anchorView;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the constructing
     * thread; that thread must have a Looper, normally the UI thread. The handler is used only to
     * delay and cancel updatePositionTask.
     */
    public Handler handler;
    public RecyclerView markupRecycler;
    public RecyclerView shapeRecycler;
    public RecyclerView otherRecycler;
    /**
     * Each IntPair holds a drawable resource as first and a string resource as second; the list
     * index is also the position that the click switch handles.
     */
    public List<IntPair> markupItems;//note icon and desc
    public List<IntPair> shapeItems;
    public List<IntPair> otherItems;

    public MoreToolsPopup(Activity cx) {
        super(cx);
        activity = cx;
        handler = new Handler();
        // Inflated with a null parent, so the root's layout params are not applied here; the width
        // is set explicitly below for each device type.
        contentView = LayoutInflater.from(cx).inflate(R.layout.reveiw_moretools, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout llContent = contentView.findViewById(R.id.ll_content);
        // Tablets get a fixed 345dp card with the arrow and popup background, while phones get a
        // full-width strip with the arrow hidden and a bottom-bar slide animation.
        if (ScreenUtils.isTablet(activity)) {
            setWidth(ScreenUtils.dpToPx(activity, 345.0F));
            contentView.findViewById(R.id.mt_ll_arrow).setVisibility(View.VISIBLE);
            llContent.setBackgroundResource(R.drawable.pb_popup_bg);
        } else {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // The inner content layout is also forced to MATCH_PARENT so the rows stretch across
            // the full-width window instead of keeping their XML width.
            ViewGroup.LayoutParams layoutParams = llContent.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            llContent.setLayoutParams(layoutParams);
            contentView.findViewById(R.id.mt_ll_arrow).setVisibility(View.GONE);
            setAnimationStyle(R.style.bottomBarAnimation);
        }

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The three RecyclerViews must be looked up before the init methods run, because each init
        // method sets a layout manager and adapter on its field and would fail on null.
        markupRecycler = contentView.findViewById(R.id.rv_note);
        shapeRecycler = contentView.findViewById(R.id.rv_draw);
        otherRecycler = contentView.findViewById(R.id.rv_other);
        initMarkupMenu();
        initShapeMenu();
        initOtherMenu();
        setNeedMask(true);
    }

    /**
     * Builds the "other" row: typewriter, callout, comment, file attachment and stamp, in that
     * order. The order of the adds has to match the case numbers in the click switch below.
     */
    public final void initOtherMenu() {
        otherItems = new ArrayList<>();
        otherItems.add(new IntPair(R.drawable.annot_typewriter_selector, R.string.fun_typewriter));
        otherItems.add(new IntPair(R.drawable.annot_callout_selector, R.string.fun_call_out));
        otherItems.add(new IntPair(R.drawable.mt_iv_note_selector, R.string.fun_comment));
        otherItems.add(new IntPair(R.drawable.annot_fat_selector, R.string.fun_file_attachment));
        otherItems.add(new IntPair(R.drawable.mt_iv_stamp_selector, R.string.fun_stamp));
        // Uses the second item layout, and unlike the other two rows it also paints a circular
        // background behind each icon.
        MultiItemTypeAdapter<IntPair> quickAdapter = new QuickRecyclerAdapter<IntPair>(activity, R.layout.adapter_review_menu_item2, otherItems) {

            @Override
            public void convert(RecyclerViewHolder helper, IntPair item, int position) {
                helper.setImageResource(R.id.iv_icon, item.getFirst());
                helper.setBackgroundRes(R.id.iv_icon, R.drawable.tb_circle_background);
                helper.setText(R.id.tv_des, item.getSecond());
            }
        };
        quickAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Position 2, for example, is the third item added (the comment entry), so it
                // calls onComment and then remarkClick. A position with no case does nothing.
                switch (position) {
                    case 0:
                        // The callback and the analytics call are checked separately, so either
                        // one can be absent without blocking the other.
                        if (listener != null)
                            listener.onTypewriter();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                            DataAnalyticsListener.getOnFunctionClickListener().typewriterClick();
                        }
                        break;
                    case 1:
                        if (listener != null)
                            listener.onCallout();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                            DataAnalyticsListener.getOnFunctionClickListener().annotationClick();
                        }
                        break;
                    case 2:
                        if (listener != null)
                            listener.onComment();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().remarkClick();
                        }
                        break;
                    case 3:
                        if (listener != null)
                            listener.onFileAttachment();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().annexClick();
                        }
                        break;
                    case 4:
                        // Only the stamp callback receives the tapped item view, so the receiver
                        // can use it, for example as an anchor.
                        if (listener != null)
                            listener.onStamp(view);
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().sealClick();
                        }
                        break;
                }
            }

            // Returning false leaves long presses unconsumed, so no row reacts to them.
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        otherRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        otherRecycler.setAdapter(quickAdapter);
    }

    /**
     * Builds the text markup row: highlight, underline, squiggly, strikeout, replace text and
     * insert text, in that order. The switch cases 0 to 5 follow the same order.
     */
    public final void initMarkupMenu() {
        markupItems = new ArrayList<>();
        markupItems.add(new IntPair(R.drawable.annot_highlight_selector, R.string.fun_highlight));
        markupItems.add(new IntPair(R.drawable.annot_unl_selector, R.string.fun_underline));
        markupItems.add(new IntPair(R.drawable.annot_sqg_selector, R.string.fun_squiggly));
        markupItems.add(new IntPair(R.drawable.annot_sto_selector, R.string.fun_strikeout));
        markupItems.add(new IntPair(R.drawable.mt_iv_replace_selector, R.string.fun_replacetext));
        markupItems.add(new IntPair(R.drawable.mt_iv_insert_selector, R.string.fun_inserttext));
        MultiItemTypeAdapter<IntPair> quickAdapter = new QuickRecyclerAdapter<IntPair>(activity, R.layout.adapter_review_menu_item, markupItems) {

            @Override
            public void convert(RecyclerViewHolder helper, IntPair item, int position) {
                helper.setImageResource(R.id.iv_icon, item.getFirst());
                helper.setText(R.id.tv_des, item.getSecond());
            }
        };
        quickAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // For example, tapping the fourth item (position 3) calls onStrikeout and
                // strikethroughClick. Reordering the adds above without changing these cases would
                // send taps to the wrong tool.
                switch (position) {
                    case 0:
                        if (listener != null)
                            listener.onHighlight();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().textHighlightingClick();
                        }
                        break;
                    case 1:
                        if (listener != null)
                            listener.onUnderline();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().underlineClick();
                        }
                        break;
                    case 2:
                        if (listener != null)
                            listener.onSquiggly();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().wavyLineClick();
                        }
                        break;
                    case 3:
                        if (listener != null)
                            listener.onStrikeout();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().strikethroughClick();
                        }
                        break;
                    case 4:
                        if (listener != null)
                            listener.onReplaceText();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().replaceTextClick();
                        }
                        break;
                    case 5:
                        if (listener != null)
                            listener.onInsertText();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().insertTextClick();
                        }
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        markupRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        markupRecycler.setAdapter(quickAdapter);
    }

    /**
     * Clears every pending callback and message on the handler after the window closes, so a
     * queued updatePositionTask cannot move a popup that is no longer shown.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds the shapes and drawing row with seven items: square, circle, line, arrow, pencil,
     * eraser and area highlight. They map to switch cases 0 to 6.
     */
    public final void initShapeMenu() {
        shapeItems = new ArrayList<>();
        shapeItems .add(new IntPair(R.drawable.annot_square_selector, R.string.fun_square));
        shapeItems .add(new IntPair(R.drawable.annot_circle_selector, R.string.fun_circle));
        shapeItems .add(new IntPair(R.drawable.mt_iv_line_selector, R.string.fun_line));
        shapeItems .add(new IntPair(R.drawable.mt_iv_arrow_selector, R.string.fun_arrow));
        shapeItems .add(new IntPair(R.drawable.mt_iv_pencil_selector, R.string.fun_pencil));
        shapeItems .add(new IntPair(R.drawable.rd_sg_clear_selector, R.string.fun_eraser));
        shapeItems .add(new IntPair(R.drawable.annot_areahighlight_selector, R.string.fun_areahighlight));

        MultiItemTypeAdapter<IntPair> quickAdapter = new QuickRecyclerAdapter<IntPair>(activity, R.layout.adapter_review_menu_item, shapeItems ) {

            @Override
            public void convert(RecyclerViewHolder helper, IntPair item, int position) {
                helper.setImageResource(R.id.iv_icon, item.getFirst());
                helper.setText(R.id.tv_des, item.getSecond());
            }
        };
        quickAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Position 5 is the eraser item, so it calls onEraser and eraserClick. Position 6
                // is area highlight, the last item added.
                switch (position) {
                    case 0:
                        if (listener != null)
                            listener.onSquare();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().rectangleClick();
                        }
                        break;
                    case 1:
                        if (listener != null)
                            listener.onCircle();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().ellipseClick();
                        }
                        break;
                    case 2:
                        if (listener != null)
                            listener.onLine();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().lineClick();
                        }
                        break;
                    case 3:
                        if (listener != null)
                            listener.onArrow();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().arrowClick();
                        }
                        break;
                    case 4:
                        if (listener != null)
                            listener.onPencil();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().pencilClick();
                        }
                        break;
                    case 5:
                        if (listener != null)
                            listener.onEraser();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().eraserClick();
                        }
                        break;
                    case 6:
                        if (listener != null)
                            listener.onAreaHighlight();
                        if (DataAnalyticsListener.getOnFunctionClickListener() != null){
                            DataAnalyticsListener.getOnFunctionClickListener().areaHighlightClick();
                        }
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        shapeRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        shapeRecycler.setAdapter(quickAdapter);
    }

    public void setListener(PopupCallbacks listener) {
        this.listener = listener;
    }

    /**
     * Records the anchor in every case, even on phones where the anchor does not affect placement,
     * so a later update() can still use it.
     */
    public void showAtAnchor(View root, View anchor) {
        anchorView = anchor;
        if (ScreenUtils.isTablet(activity)) {
            // measure(0, 0) passes an UNSPECIFIED spec in both directions, so the result is the
            // content's natural size. That size is needed here because the window height is
            // WRAP_CONTENT and has no size before it is shown.
            contentView.measure(0, 0);
            popupWidth = contentView.getMeasuredWidth();
            popupHeight = contentView.getMeasuredHeight();

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Centres the popup horizontally on the anchor and puts its bottom edge at the
            // anchor's top. For example, an anchor at (500, 900) that is 100 wide, with a 400 by
            // 300 popup, gives x = 500 + 50 - 200 = 350 and y = 900 - 300 = 600.
            int x = location[0] + anchor.getWidth() / 2 - popupWidth / 2;
            int y = location[1] - popupHeight;
            // Uses the anchor's root view as the parent token and NO_GRAVITY, so x and y are taken
            // as screen coordinates from the top-left corner.
            showAtLocation(anchor.getRootView(), Gravity.NO_GRAVITY, x, y);

        } else {
            // On phones the popup sits flush at the bottom of the given root, with no offset, and
            // relies on the full width set in the constructor.
            showAtLocation(root, Gravity.BOTTOM, 0, 0);
        }

    }


    /**
     * Turns the no-argument update into a debounced reposition. Each call cancels the pending task
     * and schedules a new one 70 ms later, so a burst of calls ends in a single run after the last
     * one.
     */
    @Override
    public void update() {
        if (handler != null) {
            handler.removeCallbacks(updatePositionTask);
            handler.postDelayed(updatePositionTask, 70L);
        }
    }

    // Re-measures the content and moves the popup centred above the anchor.
    public Runnable updatePositionTask = new Runnable() {
        // Repeats the tablet placement math from showAtAnchor using the stored anchorView, then
        // applies both position and size through the four-argument update. This also handles
        // content or an anchor that has moved or changed size since the popup was shown.
        @Override
        public void run() {
            contentView.measure(0, 0);
            popupWidth = contentView.getMeasuredWidth();
            popupHeight = contentView.getMeasuredHeight();
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int x = location[0] + anchorView.getWidth() / 2 - popupWidth / 2;
            int y = location[1] - popupHeight;
            update(x, y, popupWidth, popupHeight);
        }
    };

}
