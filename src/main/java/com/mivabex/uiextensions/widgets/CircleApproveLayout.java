/*
 * Compound widget that inflates one row layout into itself and exposes six tool icons along with
 * their tap targets. Each constructor calls initViews, which inflates the layout, caches the icon
 * views in public fields and enables them. setOnMyClickListener then wires one shared listener to
 * six clickable containers, so it relies on initViews having run first. The listener must tell
 * taps apart by the clicked view's id.
 */
package com.mivabex.uiextensions.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivabex.uiextensions.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CircleApproveLayout extends FrameLayout {

    public CircleApproveLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CircleApproveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CircleApproveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflation attaches to this layout, so inflate returns this FrameLayout itself; rootView is
     * the widget, and lookups search its whole inflated tree.
     */
    public View rootView;
    public ImageView typeWriterIcon;
    public ImageView noteIcon;
    public ImageView highlightIcon;
    public ImageView strikeoutIcon;
    public ImageView pencilIcon;
    public ImageView moreIcon;

    /**
     * If an id is absent from the layout, findViewById returns null and the following setEnabled
     * throws a NullPointerException.
     */
    public final void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_circle_approve, this, true);

        typeWriterIcon = rootView.findViewById(R.id.typeWriter);
        typeWriterIcon.setEnabled(true);

        noteIcon = rootView.findViewById(R.id.note);
        noteIcon.setEnabled(true);

        highlightIcon = rootView.findViewById(R.id.highlight);
        highlightIcon.setEnabled(true);

        strikeoutIcon = rootView.findViewById(R.id.strikeout);
        strikeoutIcon.setEnabled(true);

        pencilIcon = rootView.findViewById(R.id.pencil);
        pencilIcon.setEnabled(true);

        moreIcon = rootView.findViewById(R.id.more);
        moreIcon.setEnabled(true);
    }

    /**
     * The listener goes on the container views, not on the cached icons. Each container id is
     * looked up again on every call, and the same listener instance serves all six.
     */
    public void setOnMyClickListener(View.OnClickListener clickListener) {
        rootView.findViewById(R.id.typeWriterBtn).setOnClickListener(clickListener);

        rootView.findViewById(R.id.ll_note).setEnabled(true);
        rootView.findViewById(R.id.ll_note).setOnClickListener(clickListener);

        rootView.findViewById(R.id.ll_highlight).setEnabled(true);
        rootView.findViewById(R.id.ll_highlight).setOnClickListener(clickListener);

        rootView.findViewById(R.id.ll_strikeout).setEnabled(true);
        rootView.findViewById(R.id.ll_strikeout).setOnClickListener(clickListener);

        rootView.findViewById(R.id.ll_pencil).setEnabled(true);
        rootView.findViewById(R.id.ll_pencil).setOnClickListener(clickListener);

        rootView.findViewById(R.id.ll_more).setEnabled(true);
        rootView.findViewById(R.id.ll_more).setOnClickListener(clickListener);
    }
}
