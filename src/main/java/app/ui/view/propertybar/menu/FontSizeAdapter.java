/*
 * Supplies rows for a list of font sizes; each row shows a size in whole pixels and a check mark
 * when that size is chosen. sizes and selected are parallel arrays indexed by position, and
 * selected must hold at least as many entries as sizes. Both arrays are stored by reference and
 * read on every getView, so changes the caller makes to them appear when the rows are next bound.
 */
package app.ui.view.propertybar.menu;

import app.common.ScreenUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivabex.uiextensions.R;

/**
 * 属性栏中字体大小item的适配器；
 */
public class FontSizeAdapter extends BaseAdapter {
    public Context context;
    public float[] sizes;
    public boolean[] selected;

    public FontSizeAdapter(Context context, float[] fontSizes, boolean[] selected) {
        this.context = context;
        this.sizes = fontSizes;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        // The row count comes from sizes alone.
        return sizes.length;
    }

    @Override
    public Object getItem(int position) {
        return sizes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置视图item
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontSizeHolder viewHolder = null;
        // Rows are inflated once and then recycled, and the holder kept in the view tag avoids
        // repeating the findViewById lookups.
        if (convertView == null) {
            viewHolder = new FontSizeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pro_bar_fontstyle_fontsizeitem, null, false);

            // The height is then replaced by the
            // tablet or phone row height. Padding is set only when a row is first inflated.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            if (ScreenUtils.isTablet(context)) {
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.ux_list_item_height_1l_pad);
            } else {
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.ux_list_item_height_1l_phone);
            }
            convertView.setLayoutParams(layoutParams);
            int horzLeftMargin = (int) context.getResources().getDimension(R.dimen.ux_horz_left_margin_phone);
            convertView.setPadding(horzLeftMargin, 0, horzLeftMargin, 0);

            viewHolder.label = (TextView) convertView.findViewById(R.id.pb_tv_fontSizeItem);
            viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.pb_iv_fontSizeItem_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FontSizeHolder) convertView.getTag();
        }

        // The cast truncates, so 12.5f is shown as "12px".
        viewHolder.label.setText((int) sizes[position] + "px");  //设置文字（px为单位）
        viewHolder.selectedIcon.setImageResource(R.drawable.pb_selected);  //设置选中成对号

        // Colour and check visibility are set on every bind, because a recycled row still carries
        // the state of the position it showed before.
        if (selected[position]) {
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.ux_text_color_button_colour));
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.ux_text_color_body1_gray));
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class FontSizeHolder {
        public TextView label;
        public ImageView selectedIcon;
    }
}
