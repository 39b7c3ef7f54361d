/*
 * Shows a masked, fixed-width list of words in a vertical RecyclerView and hands the tapped word
 * to a WordSelectListener. setWords stores the list and rebuilds the adapter, and the item click
 * looks the word up in that same list by position. showAtAnchor remembers the anchor view. On
 * tablets it measures the content and opens the popup centered above the anchor; otherwise it
 * places the popup against the parent's bottom. The no-argument update is debounced through a
 * Handler that delays the repositioning task by 70 ms, and dismiss clears whatever that handler
 * still has queued.
 */
package app.review.moretools;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.utils.adapter.MultiItemTypeAdapter;
import com.mivabex.uiextensions.utils.adapter.QuickRecyclerAdapter;
import com.mivabex.uiextensions.utils.adapter.RecyclerViewHolder;

import app.common.ScreenUtils;

import java.util.List;

public class ReviewCommendPopup extends MaskPopupWindow {
    private Activity    activity;
    private View        contentView;
    private RecyclerView wordList;
    private List<String> words;
    /**
     * May stay null, in which case taps are ignored. The click handler reads it at tap time, so it
     * can be set before or after setWords.
     */
    private WordSelectListener listener;
    private Handler handler;// 用于处理延迟更新
    /**
     * Set by showAtAnchor and read again by the delayed position task.
     */
    private View anchorView; // 保存锚点视图
    private int popupWidth;
    private int popupHeight;

    public ReviewCommendPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        this.handler = new Handler();// 初始化Handler
        contentView = LayoutInflater.from(activity).inflate(R.layout.review_commend_word, null);
        super.setContentView(contentView);

        super.setWidth(ScreenUtils.dpToPx(activity, 150.0F));
        super.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        super.setAnimationStyle(R.style.bottomBarAnimation);// 设置弹出动画
        super.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 设置软键盘的模式

        wordList = contentView.findViewById(R.id.rv_commend_words);
        super.setNeedMask(true);
    }

    public void setListener(WordSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new adapter over the given list, replacing the previous one.
     */
    public void setWords(List<String> words) {
        this.words = words;
        setupWordList();
    }

    protected void setupWordList() {
        final MultiItemTypeAdapter<String> adapter = new QuickRecyclerAdapter<String>(activity, R.layout.adapter_review_typer_writer_item, words) {
            @Override
            public void convert(RecyclerViewHolder holder, String string, int i) {
                holder.setText(R.id.tv_des,string);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (words != null) {
                    String word = words.get(position);
                    if (listener != null) {
                        listener.onWordSelected(word);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        wordList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        wordList.setAdapter(adapter);
    }

    // 用于处理延迟的更新popup位置
    private Runnable updatePositionTask = new Runnable() {
        @Override
        public void run() {
            // 重新测量 contentView 的尺寸，以获取准确的宽高
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWidth = contentView.getMeasuredWidth();
            popupHeight = contentView.getMeasuredHeight();

            // 获取 anchorView 在屏幕上的位置
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);

            // 计算 popup 显示的新位置
            int x = location[0] + anchorView.getWidth() / 2 - popupWidth / 2;
            int y = location[1] - popupHeight; // 在 anchorView 上方显示

            // 更新 popup 的位置
            update(x, y, popupWidth, popupHeight);
        }
    };

    // 触发popup位置更新的方法
    @Override
    public void update() {
        if (handler != null) {
            // 先移除之前可能存在的更新任务
            handler.removeCallbacks(updatePositionTask);
            // 延迟70毫秒后更新popup位置
            handler.postDelayed(updatePositionTask, 70);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 移除所有待处理的消息和Runnable对象
        if (handler != null) {
            // A null token removes every callback and message posted to this handler, so a queued
            // reposition cannot run after dismissal.
            handler.removeCallbacksAndMessages(null);
        }
    }

    // 显示 popup 在 anchorView 上方
    public void showAtAnchor(View parent, View anchorView) {
        this.anchorView = anchorView; // 保存一下 anchorView
        if (ScreenUtils.isTablet(activity)) {
            // 测量 contentView 的尺寸
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWidth = contentView.getMeasuredWidth();
            popupHeight = contentView.getMeasuredHeight();

            // 获取 anchorView 在屏幕上的位置
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);

            // 计算 popup 显示的位置
            int x = location[0] + anchorView.getWidth() / 2 - popupWidth / 2;
            int y = location[1] - popupHeight; // 在 anchorView 上方显示
            showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY, x, y);
        }else {
            // On non-tablets the anchor is only stored; the popup sits 50dp above the parent's
            // bottom edge with a 15dp horizontal offset.
            showAtLocation(parent, Gravity.BOTTOM, ScreenUtils.dpToPx(activity, 15.0F), ScreenUtils.dpToPx(activity, 50.0F));
        }
    }
}
