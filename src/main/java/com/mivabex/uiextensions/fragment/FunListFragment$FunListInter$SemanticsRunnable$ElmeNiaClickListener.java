/*
 * Handles taps in the semantic tree. A non-leaf node toggles open or closed. For a leaf, the first
 * page of its path is opened and the clicked tree node is matched to an ElmeNiaItem by native
 * pointer, and the match is saved on the fragment. Then the main page is shown. A leaf with no
 * path shows a toast and nothing else changes.
 */
package com.mivabex.uiextensions.fragment;

import app.common.ToastUtil;
import app.files.model.IntTreeNode;
import app.files.model.TreeNode;
import app.outline.tree.TreeNodeAdapter;

import android.view.View;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.modules.elmenia.ElmeNiaItem;

import java.util.List;

/**
 * Reads the flat item list and the items field from the runnable that created it, so these must
 * still match the adapter's rows.
 */
public class FunListFragment$FunListInter$SemanticsRunnable$ElmeNiaClickListener extends TreeNodeAdapter.NodeClickListener {
    public final FunListFragment$FunListInter$SemanticsRunnable semanticsRunnable;

    public FunListFragment$FunListInter$SemanticsRunnable$ElmeNiaClickListener(FunListFragment$FunListInter$SemanticsRunnable semanticsRunnable) {
        this.semanticsRunnable = semanticsRunnable;
    }

    @Override
    public void onNodeClick(View v, int position) {
        super.onNodeClick(v, position);
        // This flag is set on every tap, before it is known whether the node is a leaf or can be
        // found.
        this.semanticsRunnable.funListInter.fragment.setHas3DObject(true);
        // The row view's tag carries the clicked IntTreeNode, whose timestamp is compared with
        // native pointers below.
        IntTreeNode itn = (IntTreeNode) v.getTag();
        if (((TreeNode) FunListFragment.getFlatItems(this.semanticsRunnable.funListInter.fragment).get(position)).isLeaf()) {
            List<Integer> pathIds = ((TreeNode) FunListFragment.getFlatItems(this.semanticsRunnable.funListInter.fragment).get(position)).getPathIds();
            // A null or empty path shows a not-found toast and leaves the page and the selection
            // as they are.
            if (pathIds == null || pathIds.size() <= 0) {
                ToastUtil.showToast(this.semanticsRunnable.funListInter.fragment.getActivity(), this.semanticsRunnable.funListInter.fragment.getString(R.string.fun_unfind_elmenia));
            } else {
                // Only the first path id is used, as a page index, with both offsets at 0.
                this.semanticsRunnable.funListInter.fragment.getFragment().getOfdViewCtrl().gotoPage(pathIds.get(0).intValue(), 0.0f, 0.0f);
                // find the document item whose native node matches the clicked tree node
                for (int i = 0; i < this.semanticsRunnable.items.size(); i++) {
                    // When mOfficeNode is set, mTagNode is not checked for that item. The loop
                    // does not break, so if several items match, the last one stays selected.
                    if (((ElmeNiaItem) this.semanticsRunnable.items.get(i)).mOfficeNode != null) {
                        if (((ElmeNiaItem) this.semanticsRunnable.items.get(i)).mOfficeNode.getSwigCPtr() == itn.getTimestamp()) {
                            FunListFragment.setElmeNiaItem(this.semanticsRunnable.funListInter.fragment, (ElmeNiaItem) this.semanticsRunnable.items.get(i));
                        }
                    } else if (((ElmeNiaItem) this.semanticsRunnable.items.get(i)).mTagNode != null && ((ElmeNiaItem) this.semanticsRunnable.items.get(i)).mTagNode.getSwigCPtr() == itn.getTimestamp()) {
                        FunListFragment.setElmeNiaItem(this.semanticsRunnable.funListInter.fragment, (ElmeNiaItem) this.semanticsRunnable.items.get(i));
                    }
                }
                // Switches only after a path was found, even when no item matched.
                this.semanticsRunnable.funListInter.fragment.fragment.switchMainPage();
            }
            return;
        }
        // Non-leaf rows only expand or collapse and stay on this page.
        FunListFragment.toggleOutlineItemFor(this.semanticsRunnable.funListInter.fragment, position);
    }
}
