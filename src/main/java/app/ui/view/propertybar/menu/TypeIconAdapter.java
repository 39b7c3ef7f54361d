/*
 * Supplies rows of icon type choices, each with a picture, a label and a check mark on the current
 * selection. The constructor indexes the app icon directory by matching file names, with ".svg"
 * removed, against keys. getView shows a resource icon when iconResIds is set. Otherwise, for
 * "note" rows and for "attachfile" rows after the first, it loads the matching file through
 * ImageCache in the background and leaves all other rows without a picture. For "note", the
 * checked row is the one whose PropertyBar.ICONTYPES entry equals selectedType; for other types it
 * is the row whose position equals selectedType.
 */
package app.ui.view.propertybar.menu;

import app.common.ScreenUtils;
import app.common.image.ImageCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置属性栏，图标item的适配器；
 */
public class TypeIconAdapter extends BaseAdapter {
    public Context context;
    public String[] keys;
    public String[] labels;
    public int[] iconResIds;
    /**
     * For "note" this holds a value from PropertyBar.ICONTYPES; for other types it is a row
     * position. It starts at 1.
     */
    public int selectedType = 1;
    public String annotType;  //注释类型
    /**
     * Maps a key to its icon file. Keys with no matching file are absent, and their rows get no
     * picture.
     */
    public Map<String, File> iconFiles=new HashMap<>();  //图标名称 、路径；

    public TypeIconAdapter(Context context, String[] keys, String[] labels,String annotType) {
        this.context = context;
        this.keys = keys;
        this.labels = labels;
        this.annotType = annotType;     //注释对象名称
        File appIcons = AppStorageManager.getIconPath(context);
        File[] files = appIcons.listFiles();
        for(File f:files){
            for (String key:keys){
                // For example, a file named "abc.svg" matches the key "abc"; the inner loop stops
                // at the first matching key.
                if(key.equals(f.getName().replace(".svg",""))){
                    iconFiles.put(key,f);
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        // When iconResIds is set it decides the count and the items, and labels must then have at
        // least as many entries.
        if (iconResIds != null) {
            return iconResIds.length;
        } else {
            return keys.length;
        }
    }

    @Override
    public Object getItem(int position) {
        if (iconResIds != null) {
            return iconResIds[position];
        } else {
            return keys[position];
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeIconHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TypeIconHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pro_bar_type, null, false);

            if (ScreenUtils.isTablet(context)) {
                int layoutHeight = (int) context.getResources().getDimension(R.dimen.ux_list_item_height_1l_pad);
                convertView.setLayoutParams(new AbsListView.LayoutParams(-1, layoutHeight));
            } else {
                int layoutHeight = (int) context.getResources().getDimension(R.dimen.ux_list_item_height_1l_phone);
                convertView.setLayoutParams(new AbsListView.LayoutParams(-1, layoutHeight));
            }

            viewHolder.typePic = (AppCompatImageView) convertView.findViewById(R.id.pb_iv_typePic);

            viewHolder.label = (TextView) convertView.findViewById(R.id.pb_tv_typeName);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.pb_tv_type_tag);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TypeIconHolder) convertView.getTag();
        }
        //是否是资源
        if (iconResIds != null) {
            viewHolder.typePic.setImageResource(iconResIds[position]);
        } else {
            /**
             * 设置属性栏中各种item图标：
             * 附件（首项除外）和note注释从图标文件加载，其它item设为自动识别
             */
            if (("attachfile".equals(annotType) && position != 0) || "note".equals(annotType)) {
                String key = keys[position];
                File f = iconFiles.get(key);
                if (f != null) {
                    // The path is stored in the image view's tag before loading, so the callback
                    // can check whether this row still wants that file. A recycled row gets a new
                    // tag, and a late bitmap for its old position is dropped.
                    viewHolder.typePic.setTag(f.getAbsolutePath());
                    //获取控件宽、高的尺寸；
                    int width = (int) context.getResources().getDimension(R.dimen.bottom_annot_propery_btn_width);
                    int height = (int) context.getResources().getDimension(R.dimen.bottom_annot_propery_btn_height);
                    TypeIconHolder finalViewHolder = viewHolder;
                    ImageCache.getInstance().loadBitmap(f, width, height, new ImageCache.LoadCallback() {
                        @Override
                        public void onLoaded(File file, Bitmap bitmap) {
                            if (file.getAbsolutePath().equals(finalViewHolder.typePic.getTag().toString())) {
                                finalViewHolder.typePic.setImageBitmap(bitmap);
                            }
                        }
                    });
                } else {
                    // Clearing the image and replacing the tag stop a row reused from an icon row
                    // from keeping its old picture or taking a late bitmap.
                    viewHolder.typePic.setImageResource(0);
                    viewHolder.typePic.setTag("自动识别");
                }
            } else {
                viewHolder.typePic.setImageResource(0);
                viewHolder.typePic.setTag("自动识别");
            }
        }
        viewHolder.label.setText(labels[position]);

        //设置之前选中的注释对象
        if ("note".equals(annotType)) {
            // PropertyBar.ICONTYPES needs an entry for every position in the note list.
            if (selectedType == PropertyBar.ICONTYPES[position]) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.INVISIBLE);
            }
        } else {     //其它注释对象
            if (selectedType == position) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    public void setSelectedType(int type) {
        selectedType = type;
    }

    public class TypeIconHolder {
        public AppCompatImageView typePic;
        public TextView label;
        public ImageView checkIcon;
    }


    public void close(){
        LogUtil.d("devtag","close() is called!");
        // Calls clear on the instance returned by ImageCache.getInstance(), which is the same
        // object getView loads icons through.
        ImageCache.getInstance().clear();
    }
}
