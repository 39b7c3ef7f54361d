/*
 * Builds a color-selection panel with one custom swatch, four fixed swatches and an embedded
 * picker, for either the reading background or the text color depending on colorType. The
 * constructor inflates a tablet or phone layout, adds the picker to its container and then wires
 * the clicks, in that order, because each later step uses views found by the earlier one. After
 * construction, initColor loads the starting and custom colors. Picker changes and custom-swatch
 * taps save the custom color to preferences, while fixed swatches only set curColor, and a
 * selection is shown by giving the swatch's parent a highlight background.
 */
package com.mivabex.uiextensions.widgets.readbackground;

import app.common.ScreenUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivabex.sdk.utils.SpHelper;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.utils.AppUtil;

public class ReadBackgroundSelectedColorView {
    public Context context;

    /**
     * Custom color with its alpha forced to 0xff; highlightColor compares against it before any
     * fixed color.
     */
    public int customColor;
    /**
     * 0 selects the background preference key in saveCustomColor; any other value selects the text
     * key.
     */
    public int colorType;
    public ReadBackgroundColorPicker colorPicker;
    /**
     * Color returned by getCurColor; it is set by initColor, by picker changes and by every swatch
     * tap.
     */
    public int curColor;

    public View contentView;
    public ImageView customColorView;
    public ImageView defColorView1;
    public ImageView defColorView2;
    public ImageView defColorView3;
    public ImageView defColorView4;
    public RelativeLayout pickerLayout;

    public ReadBackgroundSelectedColorView(Context context, int colorType) {
        this.context = context;
        this.colorType = colorType;
        initViews(context);
        initPicker(context);
        initListeners();
    }

    public View getContentView() {
        return contentView;
    }

    public int getCurColor() {
        return curColor;
    }

    /**
     * Forces full alpha by ORing Color.BLACK into the color, so 0x00336699 becomes 0xff336699. It
     * then saves the custom color, moves the picker to it and highlights the matching swatch. The
     * constructor must have run first, since it creates colorPicker.
     */
    public void initColor(int curColor, int customColor) {
        this.curColor = Color.BLACK | curColor;
        saveCustomColor(customColor);
        colorPicker.setColor(customColor);
        highlightColor(this.curColor);
    }

    public final void initViews(Context context) {
        // Both layouts must contain every id looked up below, because a missing one leaves its
        // field null and the listener setup then throws.
        if (ScreenUtils.isTablet(this.context)) {
            contentView = View.inflate(context, R.layout.read_select_color_layout_pad, null);
        }else {
            contentView = View.inflate(context, R.layout.read_select_color_layout_phone, null);
        }
        customColorView = (ImageView) contentView.findViewById(R.id.read_custom_color_custom_view);
        defColorView1 = (ImageView) contentView.findViewById(R.id.read_custom_color_def_view1);
        defColorView2 = (ImageView) contentView.findViewById(R.id.read_custom_color_def_view2);
        defColorView3 = (ImageView) contentView.findViewById(R.id.read_custom_color_def_view3);
        defColorView4 = (ImageView) contentView.findViewById(R.id.read_custom_color_def_view4);
        pickerLayout = (RelativeLayout) contentView.findViewById(R.id.read_select_color_picker_layout);
    }

    public final void initPicker(Context context) {
        colorPicker = new ReadBackgroundColorPicker(context);
        // Must run after initViews, since pickerLayout comes from the inflated layout.
        pickerLayout.addView(colorPicker);
        colorPicker.setOnColorChangedListener(new ReadBackgroundColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // A picker change becomes both the current color and the custom color, so the
                // custom swatch is repainted before highlighting.
                curColor = Color.BLACK | color;
                saveCustomColor(curColor);
                highlightColor(color);
            }
        });
    }

    public final void initListeners() {
        customColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps flagged by AppUtil.isFastDoubleClick are ignored and leave the selection
                // unchanged; every swatch has the same guard.
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                // Reads the picker's present color rather than customColor, so this swatch applies
                // whatever the picker currently shows.
                curColor = Color.BLACK | colorPicker.getColor();
                saveCustomColor(curColor);
                highlightIndex(0);
            }
        });

        defColorView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                // Fixed swatches change only curColor and keep the stored custom color. They also
                // hide the picker's marker, because the selection no longer comes from the picker.
                curColor = Color.WHITE;
                highlightIndex(1);
                colorPicker.setSelectPointVisible(false);
            }
        });

        defColorView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                curColor = 0xffd8d8d8;
                highlightIndex(2);
                colorPicker.setSelectPointVisible(false);
            }
        });

        defColorView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                curColor = 0xffb0b0b0;
                highlightIndex(3);
                colorPicker.setSelectPointVisible(false);
            }
        });

        defColorView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }
                curColor = Color.BLACK;
                highlightIndex(4);
                colorPicker.setSelectPointVisible(false);
            }
        });
    }

    public final void saveCustomColor(int color) {
        // The raw value is written to preferences, while the customColor field gets alpha 0xff, so
        // 0x00336699 is stored as is but the field holds 0xff336699.
        String key = colorType == 0 ? "colorpicker_custom_background_color" : "colorpicker_custom_text_color";
        SpHelper.getHelper(context).writeIntToPreference(key, color);
        customColor = Color.BLACK | color;
        customColorView.setImageDrawable(new ColorDrawable(customColor));
    }

    // Marks the swatch at the given position (0 = custom, 1..4 = defaults) as selected.
    public final void highlightIndex(int index) {
        clearHighlights();
        // Any index outside 0 to 4 leaves every swatch cleared.
        if (index == 0) {
            ((View) customColorView.getParent()).setBackgroundResource(R.drawable.pb_color_bg);
        } else if (index == 1) {
            ((View) defColorView1.getParent()).setBackgroundResource(R.drawable.pb_color_bg);
        } else if (index == 2) {
            ((View) defColorView2.getParent()).setBackgroundResource(R.drawable.pb_color_bg);
        } else if (index == 3) {
            ((View) defColorView3.getParent()).setBackgroundResource(R.drawable.pb_color_bg);
        } else if (index == 4) {
            ((View) defColorView4.getParent()).setBackgroundResource(R.drawable.pb_color_bg);
        }
    }

    // Marks the swatch whose color equals the given one as selected.
    public final void highlightColor(int color) {
        clearHighlights();

        // The custom color is tested first, so if it equals a fixed color, such as a customColor
        // of 0xffffffff, the custom swatch is highlighted instead of the white one.
        if (color == customColor) {
            ((View) customColorView.getParent()).setBackgroundResource(R.drawable.pb_color_bg);
        } else if (color == Color.WHITE) {
            ((View) defColorView1.getParent()).setBackgroundResource(R.drawable.pb_color_bg);
        } else if (color == 0xffd8d8d8) {
            ((View) defColorView2.getParent()).setBackgroundResource(R.drawable.pb_color_bg);
        } else if (color == 0xffb0b0b0) {
            ((View) defColorView3.getParent()).setBackgroundResource(R.drawable.pb_color_bg);
        } else if (color == Color.BLACK) {
            ((View) defColorView4.getParent()).setBackgroundResource(R.drawable.pb_color_bg);
        }
    }

    /**
     * Resets the parents of all five swatches to transparent, so at most one highlight shows after
     * highlightIndex or highlightColor.
     */
    public final void clearHighlights() {
        ((View) customColorView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        ((View) defColorView1.getParent()).setBackgroundColor(Color.TRANSPARENT);
        ((View) defColorView2.getParent()).setBackgroundColor(Color.TRANSPARENT);
        ((View) defColorView3.getParent()).setBackgroundColor(Color.TRANSPARENT);
        ((View) defColorView4.getParent()).setBackgroundColor(Color.TRANSPARENT);
    }
}
