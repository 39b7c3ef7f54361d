/*
 * Row holder for document-file rows that turns clicks on its content view, check box and more view
 * into calls on a BaseListAdapter.OnItemClickListener. Subclasses supply those three views, and
 * any of them may be null to skip that listener. Each listener is built at most once per holder,
 * so later calls keep the first listener and viewModel flag. The row position is read when the
 * event fires, not when the listener is set.
 */
package app.adapter2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

public abstract class DocFileViewHolder extends RecyclerView.ViewHolder {

    public CompoundButton.OnCheckedChangeListener checkChangeListener;
    public View.OnClickListener contentClickListener;
    public View.OnClickListener moreClickListener;

    public DocFileViewHolder(@NonNull View itemView) {
        super(itemView);
    }


    public void setOnItemClickListener(final BaseListAdapter.OnItemClickListener listener, final boolean viewModel) {
        // A stored listener makes repeat calls on rebind do nothing.
        if (listener == null || getContentView() == null || contentClickListener != null) {
            return;
        }
        contentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContentClick(itemView, getLayoutPosition(), viewModel);
                // Rebinds the clicked row so it shows any change the callback made.
                getBindingAdapter().notifyItemChanged(DocFileViewHolder.this.getLayoutPosition());
            }
        };
        getContentView().setOnClickListener(contentClickListener);
    }

    /**
     * 回调 需要重写
     */
    public abstract View getContentView();

    public void setOnCheckClickListener(final BaseListAdapter.OnItemClickListener listener) {
        if (listener == null || getCheckBox() == null || checkChangeListener != null) {
            return;
        }
        checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The item view's tag must hold the row's DocFile, or this cast fails.
                DocFile docFile = (DocFile) itemView.getTag();
                // Acting only when the box differs from the model skips callbacks when binding
                // sets the box to match, and keeps the DocFile in step with the box.
                if (docFile.isChecked() != isChecked) {
                    docFile.setChecked(isChecked);
                    listener.onCheckChanged(buttonView, isChecked, itemView, getLayoutPosition());
                }
            }
        };
        getCheckBox().setOnCheckedChangeListener(checkChangeListener);
    }

    /**
     * 回调  check 需要重写
     */
    public abstract CheckBox getCheckBox();


    public void setOnMoreClickListener(final BaseListAdapter.OnItemClickListener listener) {
        if (listener == null || getMoreView() == null || moreClickListener != null) {
            return;
        }
        moreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreClick(itemView, getLayoutPosition());
            }
        };
        getMoreView().setOnClickListener(moreClickListener);
    }

    /**
     * 监听回调 需要重写
     */
    public abstract View getMoreView();
}
