/*
 * Builds a side panel of views and shows it inside a PopupWindow laid over the document view.
 * loadModule creates a panel host if none was set, builds the views through initLayout (which also
 * registers this panel with the host), wraps the host's content view in the popup once and
 * registers a document event listener. show then sizes and opens the popup, and unloadModule
 * removes the panel and unregisters the listener. The calls must come in that order: show and
 * unloadModule both use objects that only loadModule or setPanelHost create.
 */
package com.mivabex.uiextensions.modules.elmenia;

import lib.ui.ui.controls.panel.ModulePanelHost;
import lib.ui.ui.controls.panel.ModulePanelView;
import lib.ui.ui.controls.panel.impl.PanelHostImpl;
import app.common.ScreenUtils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.uiextensions.R;

public class ElmeNiaMode implements com.mivabex.uiextensions.Module, ModulePanelView {

    /**
     * Fractions of the real screen width that show uses on tablets: the H value when the view is
     * wider than tall, the V value otherwise.
     */
    public static final float RD_PANEL_WIDTH_SCALE_H = 0.338f;
    public static final float RD_PANEL_WIDTH_SCALE_V = 0.535f;

    public PopupWindow popupWindow = null;
    public OFDViewCtrl viewCtrl;
    public Context context;
    public RelativeLayout topBarLayout;
    public ImageView closeButton;
    public TextView titleView;
    public FrameLayout topToolbar;
    public RelativeLayout rootLayout;
    public LinearLayout contentLayout;
    public ImageView separator;
    public LinearLayout headerLayout;
    public ImageView backButton;
    public ListView listView;
    public TextView emptyView;
    public int flags = 0;

    public ModulePanelHost panelHost;
    public boolean initialized = false;

    /**
     * Only stores the references; no view or popup exists until loadModule runs.
     */
    public ElmeNiaMode(Context context, OFDViewCtrl ctrl) {
        viewCtrl = ctrl;
        this.context = context;
        panelHost = null;
    }

    /**
     * show passes the same value 3 to setCurrentPanel, so keep the two in step if either changes.
     */
    @Override
    public int getTag() {
        return 3;
    }

    @Override
    public String getName() {
        return "ElmeNia Module";
    }

    @Override
    public boolean loadModule() {
        // A default host is made only when none came through setPanelHost; a host set after
        // loadModule does not hold this panel.
        if (panelHost == null) {
           panelHost = new PanelHostImpl(context);
        }
        // Runs on every load, so each call rebuilds all views and adds the panel to the host
        // again.
        initLayout();
        // The popup is built once and shows the host's whole content view; the last argument makes
        // it focusable, and the clear background drawable is set so the window takes no visible
        // fill of its own.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(panelHost.getContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // fully transparent white
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
            popupWindow.setAnimationStyle(R.style.View_Animation_RtoL);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });

        }
        // Paired with the unregister call in unloadModule; loading twice without unloading
        // registers the same listener twice.
        viewCtrl.registerDocEventListener(docEventListener);

        return true;
    }

    @Override
    public boolean unloadModule() {
        // Needs panelHost set by loadModule or setPanelHost first, or this throws a
        // NullPointerException.
        panelHost.removePanel(this);
        viewCtrl.unregisterDocEventListener(docEventListener);

        return true;
    }

    /**
     * Null until initLayout has run.
     */
    @Override
    public View getContentView() {
        return rootLayout;
    }

    @Override
    public View getTopToolbar() {
        return topToolbar;
    }

    @Override
    public int getIcon() {
        return R.drawable.panel_tabimg_outline_selector;
    }


    /**
     * Static accessor used by the close button's click handler to reach this instance's popup.
     */
    public static PopupWindow getPopupWindow(ElmeNiaMode outline) {
        return outline.popupWindow;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void setPanelHost(
            ModulePanelHost panelHost) {
        this.panelHost = panelHost;
    }

    @Override
    public void onActivated() {
    }

    @Override
    public void onDeactivated() {

    }

    /**
     * Inflates the top toolbar, then builds a root RelativeLayout holding a vertical column
     * (header row with a back image, a 1 px separator, the list) and a centered text view stacked
     * over it.
     */
    public final void initLayout() {
        topToolbar = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.panel_elmenia_topbar, null, false);
        topBarLayout = (RelativeLayout) topToolbar.findViewById(R.id.panel_elmenia_topbar);
        closeButton = (ImageView) topToolbar.findViewById(R.id.panel_elmenia_topbar_close);
        titleView = (TextView) topToolbar.findViewById(R.id.panel_elmenia_topbar_title);
        // Tablets hide the close button, use the taller pad toolbar height and add a left margin
        // to the button; phones show the button and move the title off the center.
        if (ScreenUtils.isTablet(context)) {
            closeButton.setVisibility(View.GONE);
            FrameLayout.LayoutParams toolbarLp = (FrameLayout.LayoutParams) topBarLayout.getLayoutParams();
            toolbarLp.height = (int) context.getResources().getDimension(R.dimen.ux_toolbar_height_pad);
            topBarLayout.setLayoutParams(toolbarLp);

            RelativeLayout.LayoutParams closeLp = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            closeLp.leftMargin = (int) context.getResources().getDimension(R.dimen.ux_horz_left_margin_pad);
            closeButton.setLayoutParams(closeLp);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            // Passing 0 as the rule value removes CENTER_IN_PARENT, so the title can sit at a 70
            // dp left margin while staying vertically centered.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.leftMargin = ScreenUtils.dpToPx(context, 70.0f);

            titleView.setLayoutParams(lp);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only when showing, so a second tap does nothing.
                if (getPopupWindow(ElmeNiaMode.this).isShowing()) {
                    getPopupWindow(ElmeNiaMode.this).dismiss();
                }
            }
        });

        rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundResource(R.color.ux_color_white);

        contentLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(llp);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        headerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        headerLayout.setLayoutParams(headerLayoutParams);
        headerLayout.setBackgroundResource(R.drawable.rv_panel_bkot_item_bg);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(headerLayout);

        backButton = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Header height and back-button side margins come from pad or phone dimensions, matching
        // the toolbar choice above.
        if (ScreenUtils.isTablet(context)) {
            LinearLayout.LayoutParams headerLayoutParams_pad = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            headerLayoutParams_pad.height = (int) context.getResources().getDimension(R.dimen.ux_list_item_height_1l_pad);
            headerLayout.setLayoutParams(headerLayoutParams_pad);
            layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.ux_horz_left_margin_pad);
            layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.ux_horz_left_margin_pad);
        } else {
            LinearLayout.LayoutParams headerLayoutParams_phone = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            headerLayoutParams_phone.height = (int) context.getResources().getDimension(R.dimen.ux_list_item_height_1l_phone);
            headerLayout.setLayoutParams(headerLayoutParams_phone);
            layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.ux_horz_left_margin_phone);
            layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.ux_horz_left_margin_phone);
        }

        backButton.setLayoutParams(layoutParams);
        backButton.setImageResource(R.drawable.panel_outline_back_selector);
        backButton.setPadding(0, ScreenUtils.dpToPx(context, 5.0f), 0, ScreenUtils.dpToPx(context, 5.0f));
        backButton.setScaleType(ImageView.ScaleType.FIT_START);
        backButton.setFocusable(false);
        headerLayout.addView(backButton);

        separator = new ImageView(context);
        // Fixed at 1 pixel high, not dp, so it stays one pixel thick on every density.
        separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        separator.setImageResource(R.color.ux_color_seperator_gray);
        contentLayout.addView(separator);

        listView = new ListView(context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setCacheColorHint(context.getResources().getColor(R.color.ux_color_translucent));
        listView.setDivider(context.getResources().getDrawable(R.color.ux_color_seperator_gray));
        listView.setDividerHeight(1);
        listView.setFastScrollEnabled(false);
        contentLayout.addView(listView);
        // The text view is added to the root after the content column, so in the RelativeLayout it
        // draws over the list, centered across the whole panel.
        RelativeLayout.LayoutParams emptyViewLayoutParams = null;
        emptyView = new TextView(context);
        emptyViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        emptyViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        emptyView.setLayoutParams(emptyViewLayoutParams);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(context.getResources().getString(R.string.rv_panel_outline_noinfo));
        emptyView.setTextColor(context.getResources().getColor(R.color.ux_text_color_body2_dark));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ux_text_height_body2));

        rootLayout.addView(contentLayout);
        rootLayout.addView(emptyView);

        // Called last so the host receives this panel with its toolbar and content view already
        // built.
        panelHost.addPanel(this);

    }

    /**
     * On phones the popup takes the view's own width; on tablets it takes a fraction of the real
     * screen width, and the height is always the view height. Example: a tablet view 1200 wide and
     * 1800 high gives w <= h, so the scale is 0.535 and the width is 642 px when the real screen
     * width is 1200. Needs loadModule first, since popupWindow is null before that.
     */
    public void show() {
        int w = viewCtrl.getWidth();
        int h = viewCtrl.getHeight();
        if (ScreenUtils.isTablet(context)) {
            float scale = RD_PANEL_WIDTH_SCALE_H;
            if (w <= h)
                scale = RD_PANEL_WIDTH_SCALE_V;
            w = (int) (ScreenUtils.getRealScreenWidth(context) * scale);
        }
        popupWindow.setWidth(w);
        popupWindow.setHeight(h);

        // Lets the popup take keyboard input while ADJUST_NOTHING keeps the keyboard from resizing
        // or panning the panel.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        panelHost.setCurrentPanel(3);
        // Anchored to the document view's window at its top-left corner with no offset.
        popupWindow.showAtLocation(viewCtrl, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    /**
     * Every callback is empty, so registering it has no effect on the panel's state.
     */
    public OFDViewCtrl.IDocEventListener docEventListener = new OFDViewCtrl.IDocEventListener() {
        @Override
        public void onDocWillOpen() {

        }

        @Override
        public void onDocOpened(PDFDoc document, int errCode) {

        }

        @Override
        public void onDocWillClose(PDFDoc document) {

        }

        @Override
        public void onDocClosed(PDFDoc document, int errCode) {

        }

        @Override
        public void onDocWillSave(PDFDoc document) {

        }

        @Override
        public void onDocSaved(PDFDoc document, int errCode) {

        }
    };

}
