/*
 * Shows a full-screen dialog listing page thumbnails from the OFDViewCtrl, with a title bar whose
 * back button closes it. loadModule builds the dialog once. show first normalizes the control's
 * page layout mode to 1 or 2, writes it back and refreshes the page navigation module. If the
 * dialog is hidden, show then rebuilds the dialog, attaches a fresh thumbnail list and shows it.
 * The back button and a tap on any thumbnail both detach the list, clear thumbListView and dismiss
 * the dialog.
 */
package com.mivabex.uiextensions.modules;

import app.common.ResourceUtil;
import app.common.ScreenUtils;
import app.seal.ui.widget.view.TitleBar;
import app.seal.ui.widget.view.TitleBarImpl;
import ofd.reader.ui.controls.toolbar.ToolButton;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.ThumbListView;
import com.mivabex.uiextensions.Module;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIExtensionsManager;

import lib.uiext.modules.pagenav.PageNavigationModule;
import ofd.reader.ui.controls.toolbar.ToolButtonImpl;

public class ThumbnailModule implements Module {
    public Context context;
    public Dialog dialog;
    public View dialogView;
    public TitleBar titleBar;
    public ToolButton titleView;
    public ToolButton backButton;
    public LinearLayout thumbnailContainer;
    public OFDViewCtrl viewCtrl;
    public ThumbListView thumbListView;
    /**
     * Mirrors the control's layout mode: true for mode 1 and false for mode 2.
     * updateSinglePageFlag sets it and applyPageLayoutMode reads it.
     */
    public boolean singlePageLayout = true;

    public ThumbnailModule(Context context2, OFDViewCtrl viewCtrl2) {
        this.context = context2;
        this.viewCtrl = viewCtrl2;
    }

    @Override
    public boolean loadModule() {
        // Builds the dialog eagerly because show calls isShowing on it, which would fail on a null
        // dialog if loadModule had not run.
        createDialog();
        return true;
    }

    @Override
    public boolean unloadModule() {
        return true;
    }

    @Override
    public String getName() {
        return "Thumbnail Module";
    }

    public final void createDialog() {
        // The cast requires the context given to the constructor to be an Activity; any other
        // Context throws ClassCastException here.
        this.dialog = new Dialog((Activity) this.context, R.style.rd_dialog_fullscreen_style);
        this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires window features to be requested before setContentView, which comes
        // next; otherwise it throws.
        this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.dialogView = View.inflate(this.context, R.layout.thumnail_dialog, null);
        this.dialog.setContentView(this.dialogView);

        this.thumbnailContainer = (LinearLayout) this.dialogView.findViewById(R.id.thumbnailist);
        if (ScreenUtils.isTablet(this.context)) {
            // On tablets the list is pushed down by the tablet toolbar height; the cast assumes
            // the container's parent is a RelativeLayout.
            RelativeLayout.LayoutParams thumbnailLayout = (RelativeLayout.LayoutParams) this.thumbnailContainer.getLayoutParams();
            thumbnailLayout.topMargin = (int) ResourceUtil.getDimension(this.context, R.dimen.ux_toolbar_height_pad);
        }

        this.titleBar = new TitleBarImpl(this.context);
        this.titleBar.setBackgroundColor(this.context.getResources().getColor(R.color.ux_color_white));

        this.titleView = new ToolButtonImpl(this.context);
        this.titleView.setTitle(ResourceUtil.getString(this.context, R.string.rv_page_present_thumbnail));
        this.titleView.setTextColor(this.context.getResources().getColor(R.color.ux_color_black));
        this.titleView.setTextSize(ScreenUtils.pxToDp(this.context, this.context.getResources().getDimension(R.dimen.ux_text_height_title)));

        this.backButton = new ToolButtonImpl(this.context);
        this.backButton.setIconResource(R.drawable.cloud_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaching the list before dismissing leaves the container empty, so the next
                // refresh can attach a new list.
                ThumbnailModule.this.thumbnailContainer.removeView(ThumbnailModule.this.thumbListView);
                ThumbnailModule.this.thumbListView = null;
                ThumbnailModule.this.dialog.isShowing();
                ThumbnailModule.this.dialog.dismiss();
            }
        });
        this.titleBar.addView(this.backButton, TitleBar.Position.Position_LT);
        this.titleBar.addView(this.titleView, TitleBar.Position.Position_CENTER);
        RelativeLayout relativeLayout = (RelativeLayout) this.dialogView.findViewById(R.id.rd_viewmode_dialog_title);
        relativeLayout.removeAllViews();
        relativeLayout.addView(this.titleBar.getContentView());
    }

    public final void refreshThumbnails() {
        // The old list must be removed from the current container before createDialog replaces
        // thumbnailContainer with a newly inflated one, after which the old container is no longer
        // reachable.
        if (this.thumbListView != null) {
            this.thumbnailContainer.removeView(this.thumbListView);
            this.thumbListView = null;
        }
        // Each refresh builds a brand-new dialog and title bar, replacing the one created by
        // loadModule.
        createDialog();
        this.thumbListView = this.viewCtrl.getThumbnailView();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and the weight of 1 lets the
        // list take the container's spare space.
        this.thumbnailContainer.addView(this.thumbListView, new LinearLayout.LayoutParams(-1, -2, 1.0f));

        // The clicked index is ignored, so any page tap closes the dialog the same way the back
        // button does.
        this.thumbListView.setPageClickedListener(new ThumbListView.IPageClickListener() {
            @Override
            public void onClick(int index) {
                ThumbnailModule.this.thumbnailContainer.removeView(ThumbnailModule.this.thumbListView);
                ThumbnailModule.this.thumbListView = null;
                ThumbnailModule.this.dialog.dismiss();
            }
        });
    }

    public void show() {
        // Reading the mode and then writing it back normalizes it. For example, a mode of 3
        // becomes 1 and is set on the control.
        updateSinglePageFlag();
        applyPageLayoutMode();
        // Only a hidden dialog is rebuilt; calling show while it is visible just reapplies the
        // layout mode.
        if (!this.dialog.isShowing()) {
            refreshThumbnails();
            this.dialog.show();
        }
    }

    public final void updateSinglePageFlag() {
        int mode = currentLayoutMode();
        if (mode == 1) {
            singlePageLayout = true;
        } else {
            singlePageLayout = false;
        }
    }

    public final int currentLayoutMode() {
        int layoutMode = this.viewCtrl.getPageLayoutMode();
        switch (layoutMode) {
            // The default label falls through to case 1, so every value except 2 is reported as 1.
            default:
            case 1:
                return 1;
            case 2:
                return 2;
        }
    }

    public final void applyPageLayoutMode() {
        if (singlePageLayout) {
            this.viewCtrl.setPageLayoutMode(1);
        } else {
            this.viewCtrl.setPageLayoutMode(2);
        }
        // The navigation module is looked up by its registered name, and a missing module is
        // skipped rather than treated as an error.
        PageNavigationModule module = (PageNavigationModule) ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).getModuleByName("Page Navigation Module");
        if (module != null) {
            module.updatePageNavigation();
        }
    }
}
