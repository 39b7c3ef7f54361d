/*
 * Shows a small popup for choosing how the local document list is sorted, by time, name or size,
 * with an arrow icon on the key in use. The saved key and order are read from MMKV once, at
 * construction, and drive both the icons and how each tap is interpreted. A tap saves the new key
 * and order, sorts the local documents, notifies the listener and closes the popup.
 */
package app.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.common.ScreenUtils;
import app.common.util.MmkvStore;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.docfile.localstore.EventTracker;

import com.zaltero.mobile.ofd.lite.R;

/**
 * desc: 文件列表排序弹窗
 *
 */
public class SortPopup extends BasePopup {
    /**
     * 升序
     */
    public static final int SORT_TYPE_TIME = 0;
    /**
     * 降序
     */
    public static final int SORT_TYPE_NAME = 1;

    /**
     * When this is null, sortBy saves nothing and does not sort; it only dismisses the popup.
     */
    public SortListener listener;

    public static final String SORT_BY_NAME = "name";
    public static final String SORT_BY_TIME = "time";
    public static final String SORT_BY_SIZE = "size";

    public SortPopup(Activity activity) {
        super(activity);

        // With nothing saved, the defaults are key "time" and order 1, so the time row shows the
        // descending icon.
        int currentOrder = MmkvStore.getIntOrDefault("local_doc_order_type_key",
                SORT_TYPE_NAME);
        String currentSort = MmkvStore.getStringOrDefault("local_doc_sort_name_key",
                SORT_BY_TIME);

        ImageView ivTime = contentView.findViewById(R.id.iv_time);
        ImageView ivName = contentView.findViewById(R.id.iv_name);
        ImageView ivSize = contentView.findViewById(R.id.iv_size);

        // An order value of 0 shows the ascending icon and any other value shows the descending
        // icon; a stored key that matches none of the three cases leaves every icon hidden.
        switch (currentSort) {
            case SORT_BY_TIME:
                ivTime.setVisibility(View.VISIBLE);
                ivTime.setImageResource(currentOrder == SORT_TYPE_TIME
                        ? R.mipmap.img_doc_sort_asc_order_icon : R.mipmap.img_doc_sort_des_order_icon);
                break;
            case SORT_BY_NAME:
                ivName.setVisibility(View.VISIBLE);
                ivName.setImageResource(currentOrder == SORT_TYPE_TIME
                        ? R.mipmap.img_doc_sort_asc_order_icon : R.mipmap.img_doc_sort_des_order_icon);
                break;
            case SORT_BY_SIZE:
                ivSize.setVisibility(View.VISIBLE);
                ivSize.setImageResource(currentOrder == SORT_TYPE_TIME
                        ? R.mipmap.img_doc_sort_asc_order_icon : R.mipmap.img_doc_sort_des_order_icon);
                break;
        }

        contentView.findViewById(R.id.ll_time).setOnClickListener(v -> {
            // The key and order from construction are passed on, so a repeated tap on the active
            // row toggles the order rather than resetting it.
            sortBy(currentSort, SORT_BY_TIME, currentOrder);
            EventTracker.trackReorderTimeClick(activity);
        });

        contentView.findViewById(R.id.ll_name).setOnClickListener(v -> {
            sortBy(currentSort, SORT_BY_NAME, currentOrder);
            EventTracker.trackReorderNameClick(activity);
        });

        contentView.findViewById(R.id.ll_size).setOnClickListener(v -> {
            sortBy(currentSort, SORT_BY_SIZE, currentOrder);
            EventTracker.trackReorderSizeClick(activity);
        });
    }

    public SortPopup setSortListener(SortListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Tapping the active key flips the order between 0 and 1, and any other key starts at 0; for
     * example, with "time" saved at order 1, tapping time gives 0 and tapping name also gives 0.
     * The choice is saved before sorting so that the next popup shows it.
     */
    public void sortBy(String currentSort, String sort, int order) {
        if (listener != null) {
            int finalOrder;
            if (currentSort.equals(sort)) {
                finalOrder = (order != SORT_TYPE_NAME) ? SORT_TYPE_NAME : SORT_TYPE_TIME;
            } else {
                finalOrder = SORT_TYPE_TIME;
            }
            MmkvStore.putInt("local_doc_order_type_key", finalOrder);
            MmkvStore.putString("local_doc_sort_name_key", sort);
            DocFileLocalDataUtil.sortLocalDocs(finalOrder, sort);
            listener.onSort(finalOrder, sort);
        }
        dismiss();
    }

    @Override
    public void initSize(Activity context) {
        super.initSize(context);
        // The width set by the base class is replaced by a fixed 160 dp, converted to pixels for
        // this screen.
        setWidth(ScreenUtils.dpToPx(context, 160.0F));
    }

    @Override
    public View createContentView() {
        return LayoutInflater.from(activity).inflate(R.layout.popwindow_docfile_sort, null);
    }

    public interface SortListener {
        /**
         * Receives the final order value (0 or 1) and the chosen key string, after the choice has
         * already been saved and the local documents sorted.
         */
        void onSort(int type, String sort);
    }

}
