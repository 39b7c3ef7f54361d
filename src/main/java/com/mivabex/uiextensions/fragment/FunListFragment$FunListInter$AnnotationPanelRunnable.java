/*
 * Fills the annotation tab with a ready-made panel view and routes taps on its list to
 * AnnotItemClickListener. Nothing happens if the user has meanwhile switched to another tab.
 */
package com.mivabex.uiextensions.fragment;

import android.view.View;
import android.widget.ListView;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.modules.panel.AnnotPanel;

/**
 * The view and panel are kept so the click listener can reach the panel's adapter later through
 * this object.
 */
public class FunListFragment$FunListInter$AnnotationPanelRunnable implements Runnable {
    public final FunListFragment$FunListInter funListInter;
    public final View view;
    public final AnnotPanel panel;

    public FunListFragment$FunListInter$AnnotationPanelRunnable(FunListFragment$FunListInter funListInter, View view, AnnotPanel panel) {
        this.funListInter = funListInter;
        this.view = view;
        this.panel = panel;
    }

    @Override
    public void run() {
        // Because the runnable can run later than it was created, this check stops it from
        // changing the container when another tab is checked.
        if (FunListFragment.getCheckedId(this.funListInter.fragment) == R.id.annotationRB) {
            FunListFragment.getEmptyDataView(this.funListInter.fragment).setVisibility(View.GONE);
            FunListFragment.getThumbnailContainer(this.funListInter.fragment).setVisibility(View.VISIBLE);
            // The panel view is added on top of whatever the container already holds; the list
            // inside it gets its click listener right after.
            FunListFragment.getThumbnailContainer(this.funListInter.fragment).addView(this.view);
            ((ListView) this.view.findViewById(R.id.rv_panel_annot_list)).setOnItemClickListener(new FunListFragment$FunListInter$AnnotationPanelRunnable$AnnotItemClickListener(this));
        }
    }
}
