package com.ralderia.read.panel.elmenia;

import android.os.Handler;
import android.os.Message;

import com.ralderia.doc.model.DM_Event;
import com.ralderia.doc.model.DM_Page;

/**
 * The engine has filled in an item's children: they join the known items and become the shown
 * list, which is refreshed on the main thread in the current display mode.
 */
class ChildrenLoadedCallback implements DM_Event.EventCallback {
    private final RD_ElmeNiaSupport support;

    ChildrenLoadedCallback(RD_ElmeNiaSupport support) {
        this.support = support;
    }

    @Override
    public void onComplete(DM_Event event, boolean bResult, int option0, DM_Page option1) {
        RD_ElmeNiaSupport.ElmeNiaItem item = (RD_ElmeNiaSupport.ElmeNiaItem) event.mDatas.getValue(1);
        if (!bResult || item == null) {
            return;
        }
        for (RD_ElmeNiaSupport.ElmeNiaItem child : item.mChildren) {
            if (!support.allItems.contains(child)) {
                support.allItems.add(child);
            }
        }
        support.visibleItems.clear();
        support.visibleItems.addAll(item.mChildren);
        support.setItems(support.visibleItems);
        Handler handler = support.refreshHandler;
        handler.sendMessage(Message.obtain(handler, 100, support.getDisplayMode(), 0));
    }
}
