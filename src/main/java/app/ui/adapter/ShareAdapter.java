/*
 * Lists share targets in a RecyclerView, each row showing an app name and icon from a ShareBean. A
 * debounced tap on a row reports its layout position to the OnShareClickListener, which maps it
 * back to the list it supplied.
 */
package app.ui.adapter;

import app.common.DebouncedClickListener;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.popupwindow.bean.ShareBean;

import androidx.annotation.NonNull;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {

    /**
     * Read by position. A null listener makes taps do nothing.
     */
    public List<ShareBean> shareList;
    public OnShareClickListener listener;

    public ShareAdapter(List<ShareBean> shareList, OnShareClickListener listener) {
        this.shareList = shareList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_share, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ShareViewHolder holder, int position) {

        ShareBean shareBean = shareList.get(position);
        holder.nameText.setText(shareBean.getAppName());
        // getAppIcon supplies a drawable resource id, not a bitmap.
        holder.iconImage.setImageResource(shareBean.getAppIcon());

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    // The position is read from the holder when the tap happens, not captured at
                    // bind time, so it follows the row if items move.
                    listener.onItemClick(holder.getLayoutPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return shareList.size();
    }

    /**
     * Holds the name and icon views, looked up once per inflated row.
     */
    public class ShareViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView iconImage;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_app_name);
            iconImage = itemView.findViewById(R.id.iv_app_icon);
        }
    }

    public interface OnShareClickListener {

        void onItemClick(int position);
    }
}
