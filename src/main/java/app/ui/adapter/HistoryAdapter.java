/*
 * Shows a file's version history in a RecyclerView, one row per HistotyFileBean with upload time
 * and uploader. Each bind reads historyList by position, resets the row to the default look, then
 * restyles it by where it sits: index 0 is shown as the current version and the last index drops
 * its bottom connector line. A debounced tap on a row's open icon passes that entry's file id to
 * the OnHistoryClickListener.
 */
package app.ui.adapter;

import app.common.DebouncedClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.popupwindow.bean.HistotyFileBean;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    /**
     * Used only to resolve text colors while binding, so it must be non-null before any row is
     * bound.
     */
    public Context context;
    /**
     * Backing list, read by position. Index 0 is styled as the current version and the last index
     * as the end of the timeline.
     */
    public ArrayList<HistotyFileBean> historyList;
    public OnHistoryClickListener listener;

    public HistoryAdapter(Context context,ArrayList<HistotyFileBean> historyList,OnHistoryClickListener listener) {
        this.context = context;
        this.historyList = historyList;
        this.listener = listener;
    }

    @NotNull
    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NotNull @NonNull ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_file_history_pop,parent,false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // The anonymous listener below captures this bean, so each bind installs a new listener
        // carrying the id of the entry now shown.
        HistotyFileBean bean = historyList.get(position);
        holder.dateText.setText(bean.getUploadTime());
        holder.userText.setText(bean.getUploadUser()+"  修改");

        holder.openIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A null listener makes the tap a no-op rather than an error.
                if (listener != null){
                    listener.onFileClick(bean.getFileId());
                }
            }
        });

        // Holders are recycled, so every row is first reset to the default look. Without this, a
        // holder last used at position 0 would keep the current-version styling.
        holder.dateText.setTextColor(context.getResources().getColor(R.color.text_color_gray11));
        holder.userText.setTextColor(context.getResources().getColor(R.color.text_color_gray11));
        holder.currentIcon.setVisibility(View.INVISIBLE);
        holder.openIcon.setVisibility(View.VISIBLE);
        holder.topLine.setVisibility(View.VISIBLE);
        holder.bottomLine.setVisibility(View.VISIBLE);

        // The first entry is the current version
        if (position == 0){
            holder.openIcon.setVisibility(View.INVISIBLE);
            holder.currentIcon.setVisibility(View.VISIBLE);
            holder.topLine.setVisibility(View.INVISIBLE);
            // These colors come from a different R class than the default colors set above.
            holder.dateText.setTextColor(context.getResources().getColor(com.mivabex.uiextensions.R.color.text_color_gray1));
            holder.userText.setTextColor(context.getResources().getColor(com.mivabex.uiextensions.R.color.text_color_gray1));
        }

        // With a single entry, position 0 is also the last one, so the top and bottom lines are
        // both hidden.
        if (position == historyList.size()-1){
            holder.bottomLine.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Looks up each row view once at inflation, so binding only sets values.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText,userText;
        public View topLine,bottomLine;
        public ImageView currentIcon,openIcon;

        public HistoryViewHolder(@NotNull @NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
            userText = itemView.findViewById(R.id.tv_user);
            topLine = itemView.findViewById(R.id.view_line_top);
            bottomLine = itemView.findViewById(R.id.view_line_bottom);
            currentIcon = itemView.findViewById(R.id.iv_current);
            openIcon = itemView.findViewById(R.id.iv_open);
        }
    }

    /**
     * Receives the file id of the tapped history entry.
     */
    public interface OnHistoryClickListener{

        void onFileClick(String fileId);
    }
}
