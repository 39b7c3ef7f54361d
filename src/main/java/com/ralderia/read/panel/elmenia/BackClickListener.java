/*
 * Back navigation for the outline panel through state shared in RD_ElmeNiaSupport. It finds the
 * parent of the first shown item by scanning every known item's children, shows that parent's
 * siblings at the parent's level, then refreshes through setItems, updateLevel in general mode and
 * the adapter.
 */
package com.ralderia.read.panel.elmenia;

import android.view.View;

import java.util.ArrayList;

/**
 * The panel's back button shows the level above: the items that share a parent with the parent
 * of the shown items. On the top level it does nothing.
 */
class BackClickListener implements View.OnClickListener {
    private final RD_ElmeNiaSupport support;

    BackClickListener(RD_ElmeNiaSupport support) {
        this.support = support;
    }

    @Override
    public void onClick(View v) {
        // Level 0 or an empty list has no level above.
        if (support.currentLevel <= 0 || support.visibleItems.isEmpty()) {
            return;
        }
        RD_ElmeNiaSupport.ElmeNiaItem parent = findParent(support.visibleItems.get(0));
        if (parent == null) {
            return;
        }
        RD_ElmeNiaSupport.ElmeNiaItem grandParent = findParent(parent);
        ArrayList<RD_ElmeNiaSupport.ElmeNiaItem> items = new ArrayList<RD_ElmeNiaSupport.ElmeNiaItem>();
        if (grandParent != null) {
            items.addAll(grandParent.mChildren);
        } else {
            // When no known item holds the parent, every known item at the parent's level is shown
            // instead; for a parent at level 0, that is all level-0 items.
            for (RD_ElmeNiaSupport.ElmeNiaItem item : support.allItems) {
                if (item.mLevel == parent.mLevel) {
                    items.add(item);
                }
            }
        }
        // Nothing changes before this point, so each early return leaves the panel as it was.
        support.currentLevel = parent.mLevel;
        support.visibleItems.clear();
        support.visibleItems.addAll(items);
        support.setItems(support.visibleItems);
        support.updateLevel(support.currentLevel, RD_ElmeNiaSupport.ITEM_DISPLAY_MODE_GENERAL);
        support.adapter.notifyDataSetChanged();
    }

    /**
     * Returns the first known item whose children contain the child, comparing with equals, or
     * null if there is none.
     */
    private RD_ElmeNiaSupport.ElmeNiaItem findParent(RD_ElmeNiaSupport.ElmeNiaItem child) {
        for (RD_ElmeNiaSupport.ElmeNiaItem item : support.allItems) {
            if (item.mChildren.contains(child)) {
                return item;
            }
        }
        return null;
    }
}
