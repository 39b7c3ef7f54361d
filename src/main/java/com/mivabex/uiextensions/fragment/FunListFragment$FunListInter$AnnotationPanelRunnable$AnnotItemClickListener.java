/*
 * Handles a tap on a row of the annotation list shown in the side panel. It ignores rapid repeat
 * taps and looks up the tapped AnnotNode in the panel's adapter. A page-divider row opens that
 * page in the document view. Any other row works out the vertical centre of the row on screen and
 * jumps to that annotation. The main reading page is then shown.
 */
package com.mivabex.uiextensions.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.modules.panel.AnnotNode;
import com.mivabex.uiextensions.utils.AppUtil;

/**
 * Holds the runnable that attached the list, so it can reach both the panel's adapter and the
 * owning fragment.
 */
public class FunListFragment$FunListInter$AnnotationPanelRunnable$AnnotItemClickListener implements AdapterView.OnItemClickListener {
    public final FunListFragment$FunListInter$AnnotationPanelRunnable panelRunnable;

    public FunListFragment$FunListInter$AnnotationPanelRunnable$AnnotItemClickListener(FunListFragment$FunListInter$AnnotationPanelRunnable annotationPanelRunnable) {
        this.panelRunnable = annotationPanelRunnable;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // When this reports a fast double click, the whole tap is dropped and the page is not
        // switched.
        if (!AppUtil.isFastDoubleClick()) {
            AnnotNode node = (AnnotNode) this.panelRunnable.panel.getAdapter().getItem(position);
            // A null item takes this branch but does nothing in it; only a non-null divider
            // navigates, using its page index.
            if (node == null || node.isPageDivider()) {
                if (node != null) {
                    this.panelRunnable.funListInter.fragment.fragment.getOfdViewCtrl().gotoPage(node.getPageIndex());
                }
            } else {
                try {
                    // The container's top padding is subtracted from the window y. For example, a
                    // row at window y 400 with height 60 and padding 50 gives 400 + 30 - 50 = 380,
                    // which is passed along with x fixed at 0.
                    int statusBarHeight = FunListFragment.getThumbnailContainer(this.panelRunnable.funListInter.fragment).getPaddingTop();
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    // vertical center of the clicked row, relative to the container's padding
                    FunListFragment.jumpToAnnotFor(this.panelRunnable.funListInter.fragment, 0, (location[1] + (view.getMeasuredHeight() / 2)) - statusBarHeight, node);
                    this.panelRunnable.funListInter.fragment.getFragment().switchMainPage();
                } catch (OFDException e) {
                    // A failed jump is only logged, and control still reaches the page switch
                    // below.
                    LogUtil.exception(FunListFragment.getLogTag(), e);
                }
            }
            // This runs after both branches, including a null item or a caught exception, so any
            // tap that passes the double-click check shows the main page.
            this.panelRunnable.funListInter.fragment.getFragment().switchMainPage();
        }
    }
}
