/*
 * Binds a list of title strings to rows that each show the text on a background colour chosen by
 * row position. Every row uses the same layout, so the holder only looks up its text and container
 * views once.
 */
package app.cloud.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zaltero.mobile.ofd.lite.R;

import androidx.annotation.NonNull;

import java.util.List;

public class TabTitleAdapter extends RecyclerView.Adapter<TabTitleAdapter.TitleViewHolder> {

    /**
     * Indexed by row position, so titles may hold at most four entries; a fifth title would index
     * past the end of this array.
     */
    public int[] colors = new int[]{
            android.R.color.black,
            android.R.color.holo_blue_dark,
            android.R.color.holo_green_dark,
            android.R.color.holo_red_dark
    };

    public List<String> titles;
    public LayoutInflater inflater;
    public ViewPager2 pager;

    public TabTitleAdapter(Context context, List<String> titles, ViewPager2 pager) {
        inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.pager = pager;
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder viewHolder, int position) {
        String title = titles.get(position);

        viewHolder.title.setText(title);
        // Position 0 gets black, 1 blue, 2 green and 3 red.
        viewHolder.container.setBackgroundResource(colors[position]);
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.recycleview_item, viewGroup, false);
        return new TitleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public RelativeLayout container;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding only sets text and background.
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
        }
    }
}
