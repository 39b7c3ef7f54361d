/*
 * Footer row holder that switches a progress area and a message between a loading look, a bare
 * progress look and an end-of-list look through setState. It looks up its views and the item
 * view's Context once. setState changes only their visibility and text, and it leaves the views
 * untouched for any value it does not handle.
 */
package app.filelist.grid;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.ofd.lite.R;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public LinearLayout progressLayout;
    public ProgressBar progressBar;
    public TextView moreText;

    public LoadMoreViewHolder(@NonNull View itemView) {
        super(itemView);
        // The context comes from the inflated view and is used to read the string resources in
        // setState.
        this.context = itemView.getContext();
        progressLayout = itemView.findViewById(R.id.progressBarLL);
        progressBar = itemView.findViewById(R.id.progressBar);
        moreText = itemView.findViewById(R.id.moreLoadTV);
    }

    public void setState(int state) {
        // 1: loading, 2: progress bar only, 3: no more content
        switch (state) {
            case 1:
                progressLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                moreText.setText(context.getString(R.string.loading));
                break;
            // Case 2 sets no text, so moreText keeps the message from the previous state.
            // INVISIBLE keeps the layout's space.
            case 2:
                progressBar.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                break;
            case 3:
                progressLayout.setVisibility(View.VISIBLE);
                // GONE frees the bar's space in the layout, unlike INVISIBLE.
                progressBar.setVisibility(View.GONE);
                moreText.setText(context.getString(R.string.no_more_content));
                break;
            // Any other value changes nothing, so the views keep the look the last handled state
            // gave them.
            default:
                break;
        }
    }
}
