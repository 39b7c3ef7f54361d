/*
 * Feeds a welcome pager with one intro page per string in messages. Each holder looks up its text
 * and two image views once, binding picks the images for positions 0 to 3 by position, and the
 * page text comes from messages.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.zaltero.mobile.ofd.lite.R;

import java.util.ArrayList;

public class WelcomeAdapter extends RecyclerView.Adapter<WelcomeAdapter.WelcomeViewHolder> {

    /**
     * Kept by reference; its size sets the page count.
     */
    public ArrayList<String> messages;
    public WelcomeAdapter(ArrayList<String> messages) {
        this.messages = messages;
    }

    @Override
    public void onBindViewHolder(@NonNull WelcomeViewHolder holder, int position) {
        // Positions 4 and up set no images here, so a reused holder keeps the images from its
        // previous page.
        switch (position) {
            case 0:
                holder.topImage.setImageResource(R.mipmap.welcom1);
                holder.textImage.setImageResource(R.mipmap.welcom_text1);
                holder.textView.setText("云端文件、随时查看");
                break;
            case 1:
                holder.topImage.setImageResource(R.mipmap.welcom2);
                holder.textImage.setImageResource(R.mipmap.welcom_text2);
                holder.textView.setText("格式转换、快速便捷");
                break;
            case 2:
                holder.topImage.setImageResource(R.mipmap.welcom3);
                holder.textImage.setImageResource(R.mipmap.welcom_text3);
                holder.textView.setText("语义导航、精准定位");
                break;
            case 3:
                holder.topImage.setImageResource(R.mipmap.welcom4);
                holder.textImage.setImageResource(R.mipmap.welcom_text4);
                holder.textView.setText("交互体验全面升级、给您更好的视觉体验");
                break;
        }
        // Runs after the switch, so the text shown is always the messages entry for this position.
        holder.textView.setText(messages.get(position));
    }

    @NonNull
    @Override
    public WelcomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WelcomeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.welcome_view_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    public static class WelcomeViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView topImage, textImage;

        public WelcomeViewHolder(@NonNull View itemView) {
            super(itemView);
            // The inflated layout must contain these three ids, or the fields are null and binding
            // throws.
            textView = itemView.findViewById(R.id.tv_content);
            topImage = itemView.findViewById(R.id.imgTop);
            textImage = itemView.findViewById(R.id.img_text);
        }
    }
}
