/*
 * Shows a file's version history as a list of rows ending in a footer row, building each row from
 * a HistotyFileBean held in the inherited items list. getItemViewType marks the final adapter
 * position as type 2 and all others as type 0. onCreateViewHolder inflates a HistoryViewHolder
 * only for type 0 and hands other types to the base adapter. Binding fills the text fields, resets
 * every icon and connector line, then adjusts them for the first and last history rows. Tapping a
 * row's open icon passes that row's file id to the FileOpenListener given at construction.
 */
package app.doc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.popupwindow.bean.HistotyFileBean;

import app.adapter2.BaseListAdapter;

public class HistoryFileAdapter extends BaseListAdapter<HistotyFileBean> {

    /**
     * May be null, in which case taps on the open icon do nothing.
     */
    public FileOpenListener listener;

    /**
     * position and context go unchanged to the BaseListAdapter constructor.
     */
    public HistoryFileAdapter(int position, Context context, FileOpenListener listener) {
        super(position, context);
        this.listener = listener;
    }

    /**
     * The type comes from the total count, so if getItemCount returns 3, positions 0 and 1 get
     * type 0 and position 2 gets type 2.
     */
    @Override
    public int getItemViewType(int position) {
        // the last position is the footer (2), the rest are history items (0)
        return position + 1 == getItemCount() ? 2 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first. Only history rows pass the type check, so the footer gets
        // nothing more here.
        super.onBindViewHolder(holder, position);
        if (!(holder instanceof HistoryViewHolder)) {
            return;
        }
        HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
        HistotyFileBean item = items.get(position);

        historyViewHolder.dateText.setText(item.getUploadTime());
        historyViewHolder.userText.setText(item.getUploadUser() + "  " + "修改");
        historyViewHolder.sizeText.setText(item.getFileSize());
        // Every visibility is reset to its default before the position checks, because a recycled
        // holder keeps whatever its previous row set.
        historyViewHolder.statusText.setVisibility(View.INVISIBLE);
        historyViewHolder.currentIcon.setVisibility(View.INVISIBLE);
        historyViewHolder.openIcon.setVisibility(View.VISIBLE);
        historyViewHolder.topLine.setVisibility(View.VISIBLE);
        historyViewHolder.bottomLine.setVisibility(View.VISIBLE);

        // The lambda captures this bind's item, so a tap reports the file id of the row as it was
        // last bound.
        historyViewHolder.openIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFileOpen(item.getFileId());
            }
        });
        // The first row shows the current icon and status and hides its open icon and top line.
        // Position 0 is checked first, so with a single history item only this branch runs and its
        // bottom line stays visible.
        if (position == 0) {
            //first item
            historyViewHolder.openIcon.setVisibility(View.INVISIBLE);
            historyViewHolder.currentIcon.setVisibility(View.VISIBLE);
            historyViewHolder.statusText.setVisibility(View.VISIBLE);
            historyViewHolder.topLine.setVisibility(View.INVISIBLE);

        } else if (position == items.size() - 1) {
            historyViewHolder.bottomLine.setVisibility(View.INVISIBLE);
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only type 0 uses the history row layout. The footer type 2, and any other value, is
        // created by the base class.
        if (viewType == 0) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_file_history, parent, false);

            return new HistoryViewHolder(v);

        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Holds one history row's views, looked up once when the row is inflated.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView userText;
        public View topLine;
        public View bottomLine;
        public ImageView currentIcon;
        public ImageView openIcon;
        public TextView statusText;
        public TextView sizeText;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
            userText = itemView.findViewById(R.id.tv_user);
            topLine = itemView.findViewById(R.id.view_line_top);
            bottomLine = itemView.findViewById(R.id.view_line_bottom);
            currentIcon = itemView.findViewById(R.id.iv_current);
            openIcon = itemView.findViewById(R.id.iv_open);
            statusText = itemView.findViewById(R.id.tv_status);
            sizeText = itemView.findViewById(R.id.tv_size);
        }
    }

    /**
     * Receives the file id of the row whose open icon was tapped.
     */
    public interface FileOpenListener {
        void onFileOpen(String fileid);
    }
}
