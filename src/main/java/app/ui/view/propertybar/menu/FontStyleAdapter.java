/*
 * Supplies rows for a list of font names built from a map, highlighting and checking those whose
 * position is marked in selected. The constructor copies each map entry into an InfoBean, keeping
 * the key as the label and the value as the value, and numbers the beans in iteration order.
 * getView then shows the label and applies the selected state for that position.
 */
package app.ui.view.propertybar.menu;

import app.common.ScreenUtils;
import app.ui.keyboard.InfoBean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivabex.uiextensions.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设置属性栏，字体item的适配器；
 */
public class FontStyleAdapter extends BaseAdapter {
    public Context context;
    public List<InfoBean> items;
    public boolean[] selected;

    /**
     * selected is indexed by list position, so it must follow the same order as itemMap.entrySet()
     * and hold at least as many entries.
     */
    public FontStyleAdapter(Context context, HashMap<String, String>itemMap, boolean[] selected){
        this.context = context;
        this.selected = selected;
        items = new ArrayList<>();

        int index = 0;
        // For a plain HashMap the iteration order is unspecified, so row order and index values
        // follow the map's hashing rather than insertion order.
        for(HashMap.Entry<String, String> entry:itemMap.entrySet()){
            InfoBean infoBean = new InfoBean();
            infoBean.setValue(entry.getValue());   //存值：Arial
            infoBean.setLabel(entry.getKey());   //存名称：Arial
            infoBean.setIndex(index++);       //存序号
            items.add(infoBean);
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        // getItem returns the display name, which is the map key, not the stored value.
        return items.get(position).getLabel();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置属性栏-字体的视图item
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontStyleHolder viewHolder = null;
        // Rows are inflated once and recycled. Colour and check visibility are reset below on
        // every bind, because a reused row may still show another position's state.
        if (convertView == null) {
            viewHolder = new FontStyleHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pro_bar_fontstyle_fontitem, null, false);

            // The height is then replaced by the
            // tablet or phone row height.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            if (ScreenUtils.isTablet(context)) {
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.ux_list_item_height_1l_pad);
            } else {
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.ux_list_item_height_1l_phone);
            }
            convertView.setLayoutParams(layoutParams);
            int horzLeftMargin = (int) context.getResources().getDimension(R.dimen.ux_horz_left_margin_phone);
            convertView.setPadding(horzLeftMargin, 0, horzLeftMargin, 0);

            viewHolder.label = (TextView) convertView.findViewById(R.id.pb_tv_fontItem);
            viewHolder.selectedIcon = (ImageView)convertView.findViewById(R.id.pb_iv_fontItem_selected);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (FontStyleHolder) convertView.getTag();
        }

        viewHolder.label.setText(items.get(position).getLabel());  //设置item的文字
        viewHolder.selectedIcon.setImageResource(R.drawable.pb_selected);

        if(selected[position]){
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.ux_text_color_button_colour));
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.ux_text_color_body1_gray));
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class FontStyleHolder {
        public TextView label;
        public ImageView selectedIcon;
    }
}
