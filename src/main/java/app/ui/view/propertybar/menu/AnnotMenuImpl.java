/*
 * Builds a popup menu of annotation actions and places it next to a rectangle on the document
 * view. setAnnotTypes stores the type codes and calls buildMenu. buildMenu fills a scrollable row
 * or column of text items, sizes them, and wraps them with four arrow images in one root layout
 * that becomes the popup content. showPopup measures that content and tries placing it above,
 * below, right of and left of the padded rectangle, in that order, and shows the matching arrow.
 * After the menu has been shown, update repeats the same placement on the existing window and
 * hides or re-shows it as the rectangle leaves or re-enters the parent; item clicks pass their
 * type code to the listener.
 */
package app.ui.view.propertybar.menu;

import app.common.AutoTestConfig;
import app.common.ScreenUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.sdk.Constants;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.controls.propertybar.imp.MaxWidthHorizontalScrollView;

import java.util.ArrayList;

/** 注释菜单弹窗，根据注释区域位置显示带方向箭头的菜单栏 */
public class AnnotMenuImpl implements AnnotMenu {
    public Context context;
    public ViewGroup parentView;
    public AnnotMenu.SelectionMenuItemListener listener;
    /**
     * Type codes for the items, in menu order. They must be set through setAnnotTypes before
     * buildMenu runs, because buildMenu and the width helpers iterate this list without a null
     * check.
     */
    public ArrayList<Integer> annotTypes;
    /**
     * Upper bound for an item width in pixels (5000 dp converted in the constructor).
     * calcMaxTextWidth stops and uses this value as soon as any item measures at least this wide.
     */
    public int maxItemWidth;
    /**
     * Lower bound for an item width in pixels (80 dp). calcMaxTextWidth never returns less, so
     * short titles are widened to it.
     */
    public int minItemWidth;
    public OFDViewCtrl viewCtrl;

    public PopupWindow popupWindow;
    /**
     * Set when showPopup reaches its show branch and cleared only by dismiss. update reads it to
     * decide whether to hide the window when the rectangle leaves the parent and to show it again
     * when the rectangle comes back.
     */
    public boolean popupShown = false;
    public LinearLayout rootLayout = null;   //属性栏icon容器
    public MaxWidthHorizontalScrollView scrollView;  //矫正scrollView的宽度的控件
    public LinearLayout itemsLayout;       //子项容器
    //设置popupWindow弹窗的上、下、左、右的箭头
    public ImageView upArrow = null ;
    public ImageView downArrow = null;
    public ImageView leftArrow = null;
    public ImageView rightArrow = null;
    public static String TAG = "AnnotMenuImpl";

    /**
     * @param context     A standard context.
     * @param parentView  The parent view of the annotation menu. the view MUST be RelativeLayout.
     * @param pdfViewCtrl The OFDViewCtrl object.
     */
    public AnnotMenuImpl(Context context, ViewGroup parentView, OFDViewCtrl pdfViewCtrl) {
        this.context = context;
        this.parentView = parentView;
        this.viewCtrl = pdfViewCtrl;
        maxItemWidth = ScreenUtils.dpToPx(context, 5000);
        // Both bounds are in pixels; for example, at a density of 2, 80 dp gives a minimum of 160
        // px.
        minItemWidth = ScreenUtils.dpToPx(this.context, 80);
    }

    @Override
    public void setListener(SelectionMenuItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAnnotTypes(ArrayList<Integer> annotTypes) {
        this.annotTypes = annotTypes;
        // Each call rebuilds the whole menu from the new list, reusing any views created by
        // earlier calls.
        buildMenu();
    }

    /**
     * 建立属性栏（整体）视图
     */
    public final void buildMenu(){
        /**
         * 整体流程：
         * i.生成一个RootLayout（竖直）
         * ii.新建itemsLayout，添加进ScrollView对象；
         * iii.遍历AnnotType数组，调用addItem方法，将属性item添加到itemsLayout中
         * iv.将上、下、左、右4个箭头和ScrollView添加进rootLayout
         */
        if (rootLayout == null) {
            // Views are created only on the first build and reused afterwards, so later builds
            // keep the same popup content object.
            rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);  //默认为竖直
        }

        if (itemsLayout == null) {
            //设置itemsLayout
            itemsLayout = new LinearLayout(context);
            itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemsLayout.setOrientation(Constants.ANNOT_MENU_ORIENTATION);
            itemsLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // On a rebuild both containers are emptied so that items, separators and arrows are
            // not added twice. scrollView still holds itemsLayout, because it is never removed
            // from it.
            itemsLayout.removeAllViews();
            rootLayout.removeAllViews();
        }

        //设置scrollView
        if (scrollView == null) {
            scrollView = new MaxWidthHorizontalScrollView(context);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            scrollView.addView(itemsLayout);
            scrollView.setBackgroundResource(R.drawable.am_tv_bg_selector);
            scrollView.setMaxWidth(ScreenUtils.dpToPx(context, 300));   //限制最大宽
            int padding = ScreenUtils.dpToPx(context, 6); //左、右padding
            scrollView.setPadding(padding, 0, padding, 0);
        }

        //设置4个方向箭头，并设为不可见状态
        if (downArrow == null) {
            downArrow = new ImageView(context);
            downArrow.setImageResource(R.drawable.arrow_down);
            downArrow.setVisibility(View.GONE);
        }
        if (upArrow == null) {
            upArrow = new ImageView(context);
            upArrow.setImageResource(R.drawable.arrow_up);
            upArrow.setVisibility(View.GONE);
        }
        if (leftArrow == null) {
            leftArrow = new ImageView(context);
            leftArrow.setImageResource(R.drawable.arrow_left);
            leftArrow.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            leftArrow.setLayoutParams(lp);
        }
        if (rightArrow == null) {
            rightArrow = new ImageView(context);
            rightArrow.setImageResource(R.drawable.arrow_right);
            rightArrow.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            rightArrow.setLayoutParams(lp);
        }

        //i.遍历annotTypes，获取其中元素：如高亮、下划线等
        //ii.调用addItem，将元素代表的属性，添加到属性栏中
        for (int i = 0; i < annotTypes.size(); i++) {
            // Every item except the first gets a separator in front of it, so items sit at even
            // child indices and separators at odd ones; the width helpers read children by that
            // pattern.
            if (i > 0) {   //设置item间的分割线
                ImageView view = new ImageView(context);
                // In a vertical menu the separator is a 0.4 dp tall line with 5 dp side margins,
                // and adjustItemWidths sets its width later. In a horizontal menu it keeps the
                // default parameters from addView and adjustItemWidths sets its height.
                if (Constants.ANNOT_MENU_ORIENTATION == LinearLayout.VERTICAL) {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ScreenUtils.dpToPx(context, 0.4f));
                    int margin = ScreenUtils.dpToPx(context, 5);
                    param.setMargins(margin, 0, margin, 0);
                    view.setLayoutParams(param);
                }
                view.setImageResource(R.color.fxkp_menu_seperator_color);
                itemsLayout.addView(view);
            }
            // Each known type code selects its title resource; a code not listed here adds no
            // item.
            if (annotTypes.get(i) == 1) {
                addItem(annotTypes.get(i), context.getResources().getString(R.string.rd_am_item_copy_text));
            } else if (annotTypes.get(i) == 7) {
                addItem(annotTypes.get(i), context.getResources().getString(R.string.fx_string_highlight));
            } else if (annotTypes.get(i) == 8) {
                addItem(annotTypes.get(i), context.getResources().getString(R.string.fx_string_underline));
            } else if (annotTypes.get(i) == 9) {
                addItem(annotTypes.get(i), context.getResources().getString(R.string.fx_string_strickout));
            } else if (annotTypes.get(i) == 10) {
                addItem(annotTypes.get(i), context.getResources().getString(R.string.fx_string_squiggly));
            } else if (annotTypes.get(i) == 5) {
                addItem(annotTypes.get(i), context.getResources().getString(R.string.fx_string_edit));
            } else if (annotTypes.get(i) == 6) {
                addItem(annotTypes.get(i), context.getResources().getString(R.string.fx_am_style));
            } else if (annotTypes.get(i) == 3) {
                addItem(annotTypes.get(i), context.getResources().getString(R.string.fx_string_open));
            } else if (annotTypes.get(i) == 4) {
                addItem(annotTypes.get(i), context.getResources().getString(R.string.fx_string_reply));
            } else if (annotTypes.get(i) == 2) {
                addItem(annotTypes.get(i), context.getResources().getString(R.string.fx_string_delete));
            } else if (annotTypes.get(i) == 11) {
                addItem(annotTypes.get(i), context.getResources().getString(R.string.fx_string_note));
            } else if (annotTypes.get(i) == 14) {     //签名
                addItem(annotTypes.get(i), context.getResources().getString(R.string.fx_string_signature));
            } else if (annotTypes.get(i) == 15) {
                addItem(annotTypes.get(i), context.getResources().getString(R.string.fx_string_cancel));
            } else if (annotTypes.get(i) == 12) {  //文件签批
                addItem(annotTypes.get(i), context.getResources().getString(R.string.fun_file_sign));
            } else if (annotTypes.get(i) == 17) {   //橡皮擦
                addItem(annotTypes.get(i), context.getResources().getString(R.string.fx_string_eraser));
            }
        }

        // Widths are fixed only after all items exist, because the shared width depends on every
        // title.
        adjustItemWidths();

        // In a vertical root, the up and down arrows sit above and below the scroll view. When an
        // arrow helper switches the root to horizontal, the left and right arrows sit beside it.
        rootLayout.addView(upArrow);
        rootLayout.addView(leftArrow);
        rootLayout.addView(scrollView);
        rootLayout.addView(downArrow);
        rootLayout.addView(rightArrow);

        // The window is created once with rootLayout as its content, and later rebuilds change
        // that content in place. The transparent background leaves only the item and arrow
        // drawables visible.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(rootLayout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        configurePopup(false);
    }

    /**
     *  调整子项的宽
     */
    public final void adjustItemWidths(){
        // calcMaxTextWidth must run before the loop, because it measures every item and the
        // horizontal branch reads those measurements. Vertical menus give every item and separator
        // the shared width; horizontal menus keep each item's own measured width and only stretch
        // separators to the item height.
        int maxWidth = calcMaxTextWidth();
        for (int i = 0; i < annotTypes.size(); i++) {
            TextView tv = (TextView) itemsLayout.getChildAt(2 * i);   //itemsLayout的布局：[item 分割线 item 分割线 ...]

            if (Constants.ANNOT_MENU_ORIENTATION == LinearLayout.HORIZONTAL) {
                // maxWidth is overwritten here for each item, so in this orientation the shared
                // width is not applied.
                maxWidth = tv.getMeasuredWidth();
            }

            //调整item间分割线的宽、高
            if (i > 0) {
                ImageView iv = (ImageView) itemsLayout.getChildAt(2 * i - 1);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                if (params != null && iv != null) {
                    if (Constants.ANNOT_MENU_ORIENTATION == LinearLayout.VERTICAL) {
                        params.width = maxWidth;
                    } else {
                        // A horizontal separator takes the height of the item that follows it.
                        int height = tv.getMeasuredHeight();
                        params.height = height;
                    }
                    iv.setLayoutParams(params);
                }
            }

            if (tv != null) {  //item与最大宽度一致
                tv.setWidth(maxWidth);
                tv.setMaxWidth(maxItemWidth);     //设置文字视图的最大宽
            }
        }
    }

    /**
     * @return 返回item的最大宽度，不小于minItemWidth
     */
    public final int calcMaxTextWidth() {
        int maxWidth = 0;
        for (int i = 0; i < annotTypes.size(); i++) { //遍历所有item
            TextView tv = (TextView) itemsLayout.getChildAt(2 * i);
            if (tv != null) {
                // measure(0, 0) passes UNSPECIFIED specs, so each title reports its natural
                // single-line width, padding included.
                tv.measure(0, 0);
                if (tv.getMeasuredWidth() >= maxItemWidth) {   //不小于最大宽度，直接取最大宽度；
                    maxWidth = maxItemWidth;
                    break;
                } else {    //否则取最大测量宽（文字最大宽）
                    if (tv.getMeasuredWidth() > maxWidth) {
                        maxWidth = tv.getMeasuredWidth();
                    }
                }
            }
        }

        // An empty list, or titles that are all narrow, fall back to minItemWidth. For example,
        // with minItemWidth 160, widths 120 and 140 give 160, while 120 and 300 give 300.
        if (maxWidth == 0 || maxWidth < minItemWidth)
            return minItemWidth;
        return maxWidth;
    }

    /**
     * 每个item添加点击事件监听器
     * @param type      AnnotTypes中的type
     * @param title     该type对应的资源名
     */
    public final void addItem(int type, String title) {
        TextView tv = new TextView(context);   //1.新建TextView
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        tv.setLayoutParams(params);
        tv.setText(title);     //2.设置文字
        tv.setTypeface(Typeface.SANS_SERIF);        //3.设置字体
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.fxkp_menu_text_size));   //4.设置字体大小
        tv.setTextColor(context.getResources().getColor(R.color.fxkp_menu_text_color));    //5.设置字体颜色
        tv.setGravity(Gravity.CENTER);     //6.设置文字居中

        if (Constants.ANNOT_MENU_ORIENTATION == LinearLayout.VERTICAL) {     //7.设置文字的内边距(x，y)
            int hPadding = ScreenUtils.dpToPx(context, 6);
            int vPadding = ScreenUtils.dpToPx(context, 8);
            tv.setPadding(hPadding, vPadding, hPadding, vPadding);
        } else {
            int hPadding = ScreenUtils.dpToPx(context, 12);
            int vPadding = ScreenUtils.dpToPx(context, 7);
            tv.setPadding(hPadding, vPadding, hPadding, vPadding);
        }
        tv.setSingleLine(true);     //8.是否单行显示
        tv.setMinHeight(ScreenUtils.dpToPx(context, 48));
        tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);   //9.文字太长时，使用中间省略的方式
        tv.setTag(type);    //10.设置tag为类型
        tv.setOnClickListener(new View.OnClickListener() {    //11.设置item点击事件
            @Override
            public void onClick(View v) {
                // The type code travels in the view tag, so one handler serves every item.
                // listener is read at click time: setListener may be called after the menu is
                // built, and with a null listener clicks do nothing.
                int type = (int) v.getTag();
                if (listener != null)
                    listener.onMenuItemClick(type);
            }
        });
        itemsLayout.addView(tv);     //添加到ScrollView中进行滑动显示
    }

    /**
     * 配置弹窗
     */
    public void configurePopup(boolean dismissOnOutsideClicked) {
        // Focus and outside touch both follow AutoTestConfig.autoTestEnabled at the time of the
        // call. This overrides the focusable value the window was created with.
        popupWindow.setFocusable(AutoTestConfig.autoTestEnabled);
        popupWindow.setOutsideTouchable(AutoTestConfig.autoTestEnabled);
    }

    @Override
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // popupShown is cleared even when the window was not showing, which stops update from
        // re-showing it.
        popupShown = false;
    }

    @Override
    public void showPopup(RectF rect) {
        try {
            // Nothing is shown for a missing or empty type list.
            if (annotTypes == null || annotTypes.size() <= 0) return;

            // The annotation rect is padded by 10 dp on every side, so the menu and its arrow keep
            // that gap from the annotation.
            int space = ScreenUtils.dpToPx(context, 10);
            RectF toRect =new RectF(rect.left-space,rect.top-space,rect.right+space,rect.bottom+space);
            // A parent that is not a RelativeLayout throws here and goes to the catch block, which
            // logs it and shows nothing.
            RelativeLayout rl = (RelativeLayout) parentView;   //parentView 为RelativeLayout布局
            int docHeight = rl.getHeight();   //父视图高度
            int docWidth = rl.getWidth();     //父视图宽度

            //show menu when popup region intersects with rect.
            if (popupWindow != null && !popupWindow.isShowing() && Constants.SHOW_POPUP) {
                int parentWidth = parentView.getWidth();
                int parentHeight = parentView.getHeight();
                RectF parentRect = new RectF(0, 0, parentWidth, parentHeight);

                // The unpadded rect must overlap the parent's bounds to show the menu. If it does
                // not, nothing is shown, but popupShown is still set below, so update can show the
                // menu once the rect lies fully inside.
                if (RectF.intersects(rect, parentRect)) {
                    // The content is measured with whatever arrow the previous placement left
                    // visible, so that arrow counts in the measured size.
                    popupWindow.getContentView().measure(0, 0);
                    // The above and below cases add this offset and viewCtrl's container margin to
                    // y; the side and centred cases do not.
                    int offset_y = viewCtrl.getTopDistanceOfDocWhenNotMatch();

                    // The menu goes above if the space over the padded rect holds its height, else
                    // below, else to the right, else to the left, else centred with no arrow.
                    // Example: toRect spanning x 100..300 and a menu 240 wide gives x = 300 - 100
                    // - 120 = 80, centred on the rect. With toRect.top 500 and height 120, y is
                    // 380 plus the margin and offset.
                    if (toRect.top>=popupWindow.getContentView().getMeasuredHeight()){//rect top larger than popup height
                        int x = (int) (toRect.right - (toRect.right - toRect.left) / 2f - popupWindow.getContentView().getMeasuredWidth()/2);
                        int y = (int)(toRect.top - popupWindow.getContentView().getMeasuredHeight()+ viewCtrl.getContainerMargin()+offset_y);
                        showDownArrow(x, docWidth);
                        popupWindow.showAtLocation(rl, Gravity.LEFT|Gravity.TOP, x, y);
                    } else if (docHeight-toRect.bottom>=popupWindow.getContentView().getMeasuredHeight()){  //bottom下方显示空间大于menu高度
                        int x = (int) (toRect.right - (toRect.right - toRect.left) / 2f - popupWindow.getContentView().getMeasuredWidth()/2);
                        int y = (int)(toRect.bottom+ viewCtrl.getContainerMargin()+offset_y);
                        showUpArrow(x, docWidth);
                        popupWindow.showAtLocation(rl, Gravity.LEFT|Gravity.TOP, x, y);
                    } else if(docWidth-toRect.right>=popupWindow.getContentView().getMeasuredWidth()){   //右侧空间足够显示菜单
                        showLeftArrow();
                        // Side placements centre the menu vertically on the rect. bottom minus
                        // half the rect height is its middle, and half the menu height, found by
                        // integer division, is subtracted from that.
                        popupWindow.showAtLocation(rl, Gravity.LEFT|Gravity.TOP, (int)toRect.right, (int)(toRect.bottom - popupWindow.getContentView().getMeasuredHeight() / 2 - (toRect.bottom - toRect.top) / 2f));
                    } else if(toRect.left>=popupWindow.getContentView().getMeasuredWidth()){
                        showRightArrow();
                        popupWindow.showAtLocation(rl, Gravity.LEFT|Gravity.TOP, (int) (toRect.left - popupWindow.getContentView().getMeasuredWidth()), (int) (toRect.bottom - popupWindow.getContentView().getMeasuredHeight() / 2 - (toRect.bottom - toRect.top) / 2f));
                    } else{
                        hideAllArrows();
                        popupWindow.showAtLocation(rl, Gravity.LEFT | Gravity.TOP, (int) (toRect.right - (toRect.right - toRect.left) / 2f - popupWindow.getContentView().getMeasuredWidth() / 2), (int) (toRect.bottom - popupWindow.getContentView().getMeasuredHeight() / 2 - (toRect.bottom - toRect.top) / 2f));//菜单居中显示在注释上
                    }
                }

                popupShown = true;
            }

         } catch (Exception e) {
            LogUtil.exception(TAG,e);
            LogUtil.e(TAG,"mPopupWindow show发生异常，");
        }
    }

    @Override
    public boolean isShowing() {
        if (popupWindow != null) return popupWindow.isShowing();
        return false;
    }

    /**
     * 更新弹窗
     */
    @Override
    public void update(RectF rect) {
        // update expects buildMenu to have created popupWindow; any exception from a missing
        // window is caught and logged below.
        if (annotTypes == null ){//annotTypes 未设置时直接返回
            return;
        }
        try {
            if (annotTypes.size() > 0) {
                int space = ScreenUtils.dpToPx(context, 10);
                RectF toRect =new RectF(rect.left-space,rect.top-space,rect.right+space,rect.bottom+space);
                int docHeight = parentView.getHeight();   //父视图高度
                int docWidth = parentView.getWidth();     //父视图宽度

                int offset_y = viewCtrl.getTopDistanceOfDocWhenNotMatch();

                // Same placement order as showPopup, but the content's last measured size is
                // reused instead of measuring again. update(x, y, -1, -1) moves the window and
                // keeps its current width and height.
                if (toRect.top>=popupWindow.getContentView().getMeasuredHeight()){//rect top larger than popup height
                    int x = (int) (toRect.right - (toRect.right - toRect.left) / 2f - popupWindow.getContentView().getMeasuredWidth()/2);
                    int y = (int)(toRect.top - popupWindow.getContentView().getMeasuredHeight()+ viewCtrl.getContainerMargin())+offset_y;
                    showDownArrow(x, docWidth);
                    popupWindow.update(x, y, -1, -1);
                } else if (docHeight-toRect.bottom>=popupWindow.getContentView().getMeasuredHeight()) {   //bottom下方显示空间大于menu高度，
                    int x = (int) (toRect.right - (toRect.right - toRect.left) / 2f - popupWindow.getContentView().getMeasuredWidth()/2);
                    int y = (int)(toRect.bottom+ viewCtrl.getContainerMargin())+offset_y;
                    showUpArrow(x, docWidth);
                    popupWindow.update(x, y, -1, -1);
                } else if(docWidth-toRect.right>=popupWindow.getContentView().getMeasuredWidth()){ //注释对象右边能完全显示注释属性栏
                    showLeftArrow();
                    popupWindow.update((int)toRect.right, (int) (toRect.bottom - popupWindow.getContentView().getMeasuredHeight() / 2 - (toRect.bottom - toRect.top) / 2f),-1,-1);
                } else if(toRect.left>=popupWindow.getContentView().getMeasuredWidth()){  //注释对象左边能完全显示注释属性栏
                    showRightArrow();
                    popupWindow.update((int) (toRect.left - popupWindow.getContentView().getMeasuredWidth()), (int) (toRect.bottom - popupWindow.getContentView().getMeasuredHeight() / 2 - (toRect.bottom - toRect.top) / 2f),-1,-1);
                } else {
                    hideAllArrows();
                    popupWindow.update((int) (toRect.right - (toRect.right - toRect.left) / 2f - popupWindow.getContentView().getMeasuredWidth() / 2), (int) (toRect.bottom - popupWindow.getContentView().getMeasuredHeight() / 2 - (toRect.bottom - toRect.top) / 2f),-1,-1);//菜单居中显示在注释上
                }
                // Visibility is managed only after the menu has been shown once. A showing menu is
                // hidden when the rect lies wholly outside the parent, and a hidden one is shown
                // again only when the rect lies wholly inside.
                if (popupShown) {   //如果打开过菜单
                    int viewWidth = parentView.getWidth();
                    int viewHeight = parentView.getHeight();
                    viewHeight = parentView.getHeight();
                    if (isShowing()) {
                        if (rect.bottom <= 0 || rect.right <= 0 || rect.left >= viewWidth || rect.top >= viewHeight) {
                            // popupWindow.dismiss is called directly rather than dismiss(), so
                            // popupShown stays true and a later update can bring the menu back.
                            popupWindow.dismiss();
                        }
                    } else {   //如果该注释完全仍在区域内，则显示属性栏菜单
                        if (rect.top >= 0 && rect.left >= 0 && rect.right <= viewWidth && rect.bottom <= viewHeight) {
                            // showPopup would set popupShown, so the value is saved and restored
                            // and this re-show leaves the flag as it was.
                            boolean popupShown = this.popupShown;
                            showPopup(toRect);
                            this.popupShown = popupShown;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG,"mPopupWindow update发生异常，");
            LogUtil.exception(TAG,e);
        }
    }

    /**
     * show menu's down arrow
     */
    public final void showDownArrow(int x, int docWidth) {
        upArrow.setVisibility(View.GONE);
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
        downArrow.setVisibility(View.VISIBLE);
        // rx is 0 when the menu spans 0..docWidth; otherwise it is the negative left overflow or
        // the right overflow. Example: x 900, width 200, docWidth 1000 gives rx = 0 + 100 = 100,
        // while x -30 gives rx = -30 + 0 = -30.
        int rx=Math.min(x,0)+Math.max(0,x + popupWindow.getContentView().getMeasuredWidth() - docWidth);
        downArrow.setX(rx);
        // Up and down arrows need a vertical root so that they sit above or below the scroll view.
        rootLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * show menu's up arrow
     */
    public final void showUpArrow(int x, int docWidth) {
        upArrow.setVisibility(View.VISIBLE);
        downArrow.setVisibility(View.GONE);
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
        int rx=Math.min(x,0)+Math.max(0,x + popupWindow.getContentView().getMeasuredWidth() - docWidth);
        upArrow.setX(rx);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * show menu's left arrow
     */
    public final void showLeftArrow() {
        upArrow.setVisibility(View.GONE);
        downArrow.setVisibility(View.GONE);
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.GONE);
        // Side arrows need a horizontal root so that they sit beside the scroll view.
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * show menu's right arrow
     */
    public final void showRightArrow() {
        upArrow.setVisibility(View.GONE);
        downArrow.setVisibility(View.GONE);
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.VISIBLE);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Hide all arrows
     */
    public final void hideAllArrows(){
        // The root's orientation is left as the last arrow helper set it.
        upArrow.setVisibility(View.GONE);
        downArrow.setVisibility(View.GONE);
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
    }

}
