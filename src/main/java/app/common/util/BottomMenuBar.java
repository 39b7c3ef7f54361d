/*
 * Wires five icons of a bottom action bar for selected files. Each click posts an IntHolder
 * carrying one ACTION_ code on the default EventBus, then records an analytics event for that
 * action. Callers run updateButtons whenever the selection changes; it enables icons by selection
 * size, swaps in enabled or disabled images, and hides copy and move outside the document list.
 */
package app.common.util;

import app.docfile.localstore.EventTracker;
import app.model.IntHolder;

import android.view.View;
import android.widget.ImageView;

import com.zaltero.mobile.ofd.lite.R;

import org.greenrobot.eventbus.EventBus;

public class BottomMenuBar {
    /**
     * Payload values for the posted IntHolder; each icon posts its own value so a subscriber can
     * tell which one was tapped.
     */
    public static final int ACTION_COPY = 1;
    public static final int ACTION_MOVE = 2;
    public static final int ACTION_RENAME = 3;
    public static final int ACTION_DELETE = 4;
    public static final int ACTION_SHARE = 5;
    public ImageView copyButton;
    public ImageView moveButton;
    public ImageView renameButton;
    public ImageView deleteButton;
    public ImageView shareButton;

    /**
     * The view must contain all five icon ids; each listener captures this view and uses its
     * context for tracking.
     */
    public BottomMenuBar(View view) {
        copyButton = view.findViewById(R.id.iv_copy_menu);
        moveButton = view.findViewById(R.id.iv_move_menu);
        renameButton = view.findViewById(R.id.iv_rename_menu);
        deleteButton = view.findViewById(R.id.iv_delete_menu);
        shareButton = view.findViewById(R.id.iv_share_menu);
        copyButton.setOnClickListener(v -> {
            EventBus.getDefault().post(new IntHolder(ACTION_COPY));
            EventTracker.trackCopyClick(view.getContext());
        });
        moveButton.setOnClickListener(v -> {
            EventBus.getDefault().post(new IntHolder(ACTION_MOVE));
            EventTracker.trackMoveClick(view.getContext());
        });
        renameButton.setOnClickListener(v -> {
            EventBus.getDefault().post(new IntHolder(ACTION_RENAME));
            EventTracker.trackRenameClick(view.getContext());
        });
        deleteButton.setOnClickListener(v -> {
            EventBus.getDefault().post(new IntHolder(ACTION_DELETE));
            EventTracker.trackDeleteClick(view.getContext());
        });
        shareButton.setOnClickListener(v -> {
            EventBus.getDefault().post(new IntHolder(ACTION_SHARE));
            EventTracker.trackShareFileClick(view.getContext());
        });
    }

    /**
     * Enabled state is set first because the image choices below read isEnabled(). Example:
     * selectedCount 2 enables copy, move and delete but disables rename and share; selectedCount 0
     * disables all five. A disabled view does not fire its click listener on touch, so disabled
     * icons post nothing.
     */
    public void updateButtons(int selectedCount, boolean isDocList, boolean isShareDisabled) {
        copyButton.setEnabled(selectedCount > 0);
        moveButton.setEnabled(selectedCount > 0);
        renameButton.setEnabled(selectedCount == 1);
        deleteButton.setEnabled(selectedCount > 0); // 至少选择一个才可以删除
        shareButton.setEnabled(selectedCount == 1 && !isShareDisabled); // 只能分享单个文件
        copyButton.setImageResource(copyButton.isEnabled() ? R.drawable.bg_doc_bottom_copy_selector : R.mipmap.img_doc_bottom_copy_disable);
        moveButton.setImageResource(moveButton.isEnabled() ? R.drawable.bg_doc_bottom_move_selector : R.mipmap.img_doc_bottom_move_disable);
        renameButton.setImageResource(renameButton.isEnabled() ? R.drawable.bg_doc_bottom_rename_selector : R.mipmap.img_doc_bottom_rename_disable);
        deleteButton.setImageResource(deleteButton.isEnabled() ? R.drawable.bg_doc_bottom_delete_selector : R.mipmap.img_doc_bottom_delete_disable);
        shareButton.setImageResource(shareButton.isEnabled() ? R.drawable.bg_doc_bottom_share_selector : R.mipmap.img_doc_bottom_share_disable);
        // GONE also frees the space copy and move take up; rename, delete and share stay visible
        // in every case.
        copyButton.setVisibility(isDocList ? View.VISIBLE : View.GONE);
        moveButton.setVisibility(isDocList ? View.VISIBLE : View.GONE);
    }
}
