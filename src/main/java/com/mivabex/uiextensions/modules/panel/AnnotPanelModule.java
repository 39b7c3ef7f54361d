/*
 * Shows the document's annotations in a ListView backed by the shared nodes list. loadModule
 * builds the list view, an AnnotListAdapter over nodes, and the AnnotPanel that holds that
 * adapter. show runs a PageAnnotLoader on the worker pool, sorts what it returns by page index and
 * posts a step to the main thread that replaces nodes and refreshes the adapter. loadModule must
 * have run before a load finishes, because that step reaches the adapter through annotPanel.
 */
package com.mivabex.uiextensions.modules.panel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.Module;
import com.mivabex.uiextensions.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.common.ThreadPools;
import app.search.annot.PageAnnotLoader;
import app.ui.annotlist.AnnotListAdapter;

/**
 * Builds the annotation panel: a list (id rv_panel_annot_list) of all annotations of the
 * document, by page. show() loads them on a worker thread and fills the list on the main thread.
 */
public class AnnotPanelModule implements Module {
    public final Context context;
    public final OFDViewCtrl viewCtrl;
    public final ViewGroup parent;
    public ListView listView;
    public AnnotPanel annotPanel;
    public final ArrayList<AnnotNode> nodes = new ArrayList<>();

    public AnnotPanelModule(Context context, OFDViewCtrl viewCtrl, ViewGroup parent) {
        this.context = context;
        this.viewCtrl = viewCtrl;
        this.parent = parent;
    }

    @Override
    public String getName() {
        return "AnnotPanel Module";
    }

    @Override
    public boolean loadModule() {
        // Each call makes a new list view and a new adapter; the context must be an Activity,
        // since the adapter is given it cast to one.
        listView = new ListView(context);
        listView.setId(R.id.rv_panel_annot_list);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AnnotListAdapter adapter = new AnnotListAdapter((Activity) context, nodes);
        listView.setAdapter(adapter);
        annotPanel = new AnnotPanel(adapter);
        return true;
    }

    @Override
    public boolean unloadModule() {
        nodes.clear();
        return true;
    }

    /** Loads the annotations again; the list shows them when loading ends. */
    public void show() {
        // Bound to the main looper, so the posted step runs on the main thread whatever thread
        // calls show.
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPools.getWorkerPool().execute(new PageAnnotLoader(viewCtrl, new AnnotPanel.LoadCallback<ArrayList<AnnotNode>>() {
            @Override
            public void onLoaded(boolean success, final ArrayList<AnnotNode> result) {
                // A null result becomes an empty list, which clears the panel; the copy is what
                // gets sorted.
                final ArrayList<AnnotNode> loaded = result == null ? new ArrayList<AnnotNode>() : new ArrayList<>(result);
                // Collections.sort is stable, so nodes of one page keep the loader's order: pages
                // 2, 0, 2 become 0, 2, 2, with the two page-2 nodes in the order they came.
                Collections.sort(loaded, new Comparator<AnnotNode>() {
                    @Override
                    public int compare(AnnotNode a, AnnotNode b) {
                        return Integer.compare(a.getPageIndex(), b.getPageIndex());
                    }
                });
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // nodes is changed only here, on the main thread, together with the
                        // adapter refresh.
                        nodes.clear();
                        nodes.addAll(loaded);
                        annotPanel.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }));
    }

    public View getContentView() {
        return listView;
    }

    public AnnotPanel getAnnotPanel() {
        return annotPanel;
    }
}
