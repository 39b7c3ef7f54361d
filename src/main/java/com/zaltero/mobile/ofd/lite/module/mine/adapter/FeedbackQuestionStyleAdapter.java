/*
 * Lists the feedback question types as tappable chips, drawing selected ones on a yellow
 * background with white text and the rest outlined with gray text. Selection lives in each
 * QuestionStyleBean and the adapter only reads isSelected. Taps go to
 * QuestionStyleItemClickListener with the index, so the listener must change the beans and call a
 * notify method for the look to change. Questions arrive through addQuestions, and getDatas
 * returns the live list.
 */
package com.zaltero.mobile.ofd.lite.module.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.QuestionStyleBean;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈问题类型
 */
public class FeedbackQuestionStyleAdapter extends RecyclerView.Adapter<FeedbackQuestionStyleAdapter.ViewHolder> {

    public Context context;
    public List<QuestionStyleBean> questions;
    public QuestionStyleItemClickListener itemClickListener;

    public FeedbackQuestionStyleAdapter(Context context) {
        this.context = context;
        questions = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes questions directly.
        final QuestionStyleBean item = questions.get(position);
        holder.tvQuestion.setText(item.getQuestion());
        // Both branches set both background and text color, so neither state's styling is left
        // behind when a holder is bound again.
        if (item.isSelected()) {
            holder.tvQuestion.setBackgroundResource(R.drawable.background_solide_yellow_radius_18dp);
            holder.tvQuestion.setTextColor(Color.WHITE);
        } else {
            holder.tvQuestion.setBackgroundResource(R.drawable.background_stroke_4d4d4d_radius_18dp);
            // Resources.getColor(int) reads the color resource without applying a theme.
            holder.tvQuestion.setTextColor(context.getResources().getColor(R.color.text_color_gray1));
        }

        // The whole container takes the tap, not just the text.
        holder.rlContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The index handed over lets the listener find the bean in getDatas.
                    itemClickListener.onItemClick(v, position);
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return questions != null ? questions.size() : 0;
    }

    @NonNull
    @Override
    public FeedbackQuestionStyleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Attach is false so the RecyclerView adds the row itself.
        final View feedbackListView = LayoutInflater.from(context).inflate(R.layout.item_feedback_question_style, parent, false);
        return new ViewHolder(feedbackListView, true);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means a holder is only rebound for its own index.
        return position;
    }

    public void addQuestions(List<QuestionStyleBean> data) {
        // Appends, so passing the same list twice shows each question twice.
        questions.addAll(data);
        notifyDataSetChanged();
    }

    public List<QuestionStyleBean> getDatas() {
        return questions;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_container)
        public RelativeLayout rlContainer;
        @BindView(R.id.tv_question)
        public TextView tvQuestion;

        public ViewHolder(View itemView, boolean hasBind) {
            super(itemView);
            // With hasBind false the view fields stay null.
            if (hasBind) {
                ButterKnife.bind(this, itemView);
            }
        }
    }

    public QuestionStyleItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(QuestionStyleItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface QuestionStyleItemClickListener {

        /**
         * 根据item索引处理每条item的点击事件
         *
         * @param view     view
         * @param position 列表索引
         */
        void onItemClick(View view, int position);
    }

}
