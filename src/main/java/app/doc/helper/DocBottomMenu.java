/*
 * Wraps five bottom-bar icons found under a parent view. Each click posts a BottomMenuEvent
 * carrying its TYPE_ code on the default EventBus, then records a statistics event with the
 * parent's context. updateButtons takes the current selection count and two flags, and from them
 * enables or disables each icon, swaps its drawable and shows or hides copy and move. The menu
 * keeps no selection state of its own; acting on an event is left to whichever subscriber receives
 * it.
 */
package app.doc.helper;

import app.doc.event.BottomMenuEvent;
import app.doc.stats.StatisticsUtil;

import android.view.View;
import android.widget.ImageView;

import com.zaltero.mobile.ofd.lite.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件列表底部菜单封装
 */
public class DocBottomMenu {

    /**
     * Codes carried by BottomMenuEvent so a subscriber can tell which icon was tapped; the five
     * values are distinct.
     */
    public static final int TYPE_COPY = 1;
    public static final int TYPE_MOVE = 2;
    public static final int TYPE_RENAME = 3;
    public static final int TYPE_DELETE = 4;
    public static final int TYPE_SHARE = 5;

    public ImageView copyMenu;

    public ImageView moveMenu;

    public ImageView renameMenu;

    public ImageView deleteMenu;

    public ImageView shareMenu;

    /**
     * All five ids must exist under parent, since findViewById returns null for a missing id and
     * the setOnClickListener calls below would then throw.
     */
    public DocBottomMenu(View parent) {
        copyMenu = parent.findViewById(R.id.iv_copy_menu);
        moveMenu = parent.findViewById(R.id.iv_move_menu);
        renameMenu = parent.findViewById(R.id.iv_rename_menu);
        deleteMenu = parent.findViewById(R.id.iv_delete_menu);
        shareMenu = parent.findViewById(R.id.iv_share_menu);
        // Each listener captures parent and reads its context at click time, not at construction.
        copyMenu.setOnClickListener(v -> {
            EventBus.getDefault().post(new BottomMenuEvent(TYPE_COPY));
            StatisticsUtil.trackCopyClick(parent.getContext());
        });
        moveMenu.setOnClickListener(v -> {
            EventBus.getDefault().post(new BottomMenuEvent(TYPE_MOVE));
            StatisticsUtil.trackMoveClick(parent.getContext());
        });
        renameMenu.setOnClickListener(v -> {
            EventBus.getDefault().post(new BottomMenuEvent(TYPE_RENAME));
            StatisticsUtil.trackRenameClick(parent.getContext());
        });
        deleteMenu.setOnClickListener(v -> {
            EventBus.getDefault().post(new BottomMenuEvent(TYPE_DELETE));
            StatisticsUtil.trackDeleteClick(parent.getContext());
        });
        shareMenu.setOnClickListener(v -> {
            EventBus.getDefault().post(new BottomMenuEvent(TYPE_SHARE));
            StatisticsUtil.trackShareClick(parent.getContext());
        });
    }

    /**
     * Example: size 0 disables every icon; size 1 enables all, with share enabled only if
     * shareModeDisable is false; size 3 enables copy, move and delete but not rename or share.
     */
    public void updateButtons(int size, boolean shared, boolean shareModeDisable){
        copyMenu.setEnabled(size > 0);
        moveMenu.setEnabled(size > 0);
        renameMenu.setEnabled(size == 1);
        deleteMenu.setEnabled(size > 0);
        shareMenu.setEnabled(size == 1 && !shareModeDisable);

        // The image is picked from isEnabled() as just set above, so these lines must stay after
        // the setEnabled calls or they would show the previous state.
        copyMenu.setImageResource(copyMenu.isEnabled() ? R.drawable.bg_doc_bottom_copy_selector : R.mipmap.img_doc_bottom_copy_disable);
        moveMenu.setImageResource(moveMenu.isEnabled() ? R.drawable.bg_doc_bottom_move_selector : R.mipmap.img_doc_bottom_move_disable);
        renameMenu.setImageResource(renameMenu.isEnabled() ? R.drawable.bg_doc_bottom_rename_selector : R.mipmap.img_doc_bottom_rename_disable);
        deleteMenu.setImageResource(deleteMenu.isEnabled() ? R.drawable.bg_doc_bottom_delete_selector : R.mipmap.img_doc_bottom_delete_disable);
        shareMenu.setImageResource(shareMenu.isEnabled() ? R.drawable.bg_doc_bottom_share_selector : R.mipmap.img_doc_bottom_share_disable);

        // Visibility depends only on shared, not on enabled state: with shared false, copy and
        // move are GONE even when a selection enables them.
        copyMenu.setVisibility(shared ? View.VISIBLE : View.GONE);
        moveMenu.setVisibility(shared ? View.VISIBLE : View.GONE);
    }

}
