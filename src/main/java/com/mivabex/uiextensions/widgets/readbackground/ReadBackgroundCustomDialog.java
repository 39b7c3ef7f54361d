/*
 * Shows a full-screen dialog where the user picks a custom reading background colour and text
 * colour on two tabs. The constructor inflates the layout, sizes the window, builds both colour
 * picker views seeded from stored preference values, wires the click handlers, and opens on the
 * background tab. setPage swaps which picker view sits in the shared content area, driven by the
 * tab clicks. On submit the dialog closes, then passes both current colours to the
 * ReadModeListener and finally notifies the optional SubmitListener.
 */
package com.mivabex.uiextensions.widgets.readbackground;

import app.review.moretools.ReadModeSetBar;
import app.common.ScreenUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.sdk.utils.SpHelper;
import com.mivabex.uiextensions.R;

public class ReadBackgroundCustomDialog extends Dialog {
    public Context context;
    public ReadModeSetBar.ReadModeListener listener;

    public boolean isTablet;

    public View tabLayout;
    public TextView backgroundTabText;
    public TextView textTabText;
    public View backgroundUnderline;
    public View textUnderline;
    public View shadowView;

    public RelativeLayout contentLayout;

    /**
     * Page ids for setPage and currentPage; setPage stores any value it gets, but only these two
     * change the views.
     */
    public static final int PAGE_CUSTOM_BACKGROUND = 1;
    public static final int PAGE_CUSTOM_TEXT = 2;
    public int currentPage;

    /**
     * Both are built in initColorViews, and their getCurColor results are what the getters and the
     * submit handler report.
     */
    public ReadBackgroundSelectedColorView backgroundColorView;
    public ReadBackgroundSelectedColorView textColorView;

    public final float defaultTextSize = 18.0F;

    public SubmitListener submitListener;

    /**
     * Valid only after initColorViews has created the views, which the constructor always does.
     */
    public int getCustomBackgroundColor() {
        return backgroundColorView.getCurColor();
    }

    public int getCustomTextColor() {
        return textColorView.getCurColor();
    }

    /**
     * contentLayout holds one page at a time; clearing it before adding also detaches the other
     * page's view, so that view can be added again later without still having a parent.
     */
    public void setPage(int page) {
        currentPage = page;
        if (page == PAGE_CUSTOM_BACKGROUND) {
            backgroundUnderline.setVisibility(View.VISIBLE);
            textUnderline.setVisibility(View.INVISIBLE);

            contentLayout.removeAllViews();
            contentLayout.addView(backgroundColorView.getContentView());
        } else if (page == PAGE_CUSTOM_TEXT) {
            backgroundUnderline.setVisibility(View.INVISIBLE);
            textUnderline.setVisibility(View.VISIBLE);

            contentLayout.removeAllViews();
            contentLayout.addView(textColorView.getContentView());
        }
    }

    /**
     * setContentView must come before initLayout, because every findViewById call there searches
     * the inflated layout; MATCH_PARENT on both axes makes the window fill the screen.
     */
    public ReadBackgroundCustomDialog(Context context, ReadModeSetBar.ReadModeListener listener) {
        super(context, R.style.rd_dialog_fullscreen_style);
        this.context = context;
        this.listener = listener;

        this.isTablet = ScreenUtils.isTablet(context);

        setContentView(R.layout.read_custom_color_page_layout);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initLayout();
        setPage(PAGE_CUSTOM_BACKGROUND);
    }

    /**
     * 添加submit 监听器
     */
    public ReadBackgroundCustomDialog setSubmitClickListener(SubmitListener listener) {
        submitListener = listener;
        return this;
    }

    /**
     * Order matters: the tab views must be looked up before setListeners attaches handlers to
     * them. Colours come from stored int preferences, and a missing key yields 0. The same value
     * is passed as both arguments of initColor.
     */
    public final void initColorViews() {
        initViews();

        backgroundColorView = new ReadBackgroundSelectedColorView(context, 0);
        textColorView = new ReadBackgroundSelectedColorView(context, 1);
        int backgroundColor = SpHelper.getHelper(context).readIntFromFromPreference("colorpicker_custom_background_color", 0);
        int textColor = SpHelper.getHelper(context).readIntFromFromPreference("colorpicker_custom_text_color", 0);
        backgroundColorView.initColor(backgroundColor, backgroundColor);
        textColorView.initColor(textColor, textColor);

        setListeners();
    }

    /**
     * Tablets get subhead-coloured tab text and underlines on a white tab bar; other devices get
     * the light toolbar colour on a subhead-coloured bar, so the bar and tab colours are swapped.
     * The shadow is made visible in both cases.
     */
    public final void initViews() {
        tabLayout = findViewById(R.id.read_custom_color_tab_layout);
        backgroundTabText = (TextView) findViewById(R.id.read_custom_color_background_textview);
        textTabText = (TextView) findViewById(R.id.read_custom_color_text_textview);
        backgroundUnderline = findViewById(R.id.read_custom_color_background_underline);
        textUnderline = findViewById(R.id.read_custom_color_text_underline);
        shadowView = findViewById(R.id.read_custom_color_shadow);
        if (ScreenUtils.isTablet(context)) {
            backgroundTabText.setTextColor(context.getResources().getColor(R.color.ux_text_color_subhead_colour));
            textTabText.setTextColor(context.getResources().getColor(R.color.ux_text_color_subhead_colour));
            backgroundUnderline.setBackgroundColor(context.getResources().getColor(R.color.ux_text_color_subhead_colour));
            textUnderline.setBackgroundColor(context.getResources().getColor(R.color.ux_text_color_subhead_colour));
            tabLayout.setBackgroundColor(context.getResources().getColor(R.color.ux_color_white));
            shadowView.setVisibility(View.VISIBLE);
        } else {
            backgroundTabText.setTextColor(context.getResources().getColor(R.color.ux_bg_color_toolbar_light));
            textTabText.setTextColor(context.getResources().getColor(R.color.ux_bg_color_toolbar_light));
            backgroundUnderline.setBackgroundColor(context.getResources().getColor(R.color.ux_bg_color_toolbar_light));
            textUnderline.setBackgroundColor(context.getResources().getColor(R.color.ux_bg_color_toolbar_light));
            tabLayout.setBackgroundColor(context.getResources().getColor(R.color.ux_text_color_subhead_colour));
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * contentLayout must be found here, before the constructor's setPage call adds the first
     * picker view to it.
     */
    public final void initLayout() {
        contentLayout = (RelativeLayout) findViewById(R.id.read_custom_color_content_layout);

        initColorViews();
    }

    public final void setListeners() {
        backgroundTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already active returns early, so the content view is not
                // rebuilt.
                if (currentPage == PAGE_CUSTOM_BACKGROUND) {
                    return;
                }

                setPage(PAGE_CUSTOM_BACKGROUND);
            }
        });
        textTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPage == PAGE_CUSTOM_TEXT) {
                    return;
                }

                setPage(PAGE_CUSTOM_TEXT);
            }
        });

        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, then the background and text colours are sent
                // with the fixed values -1 and 0 for the other arguments; each listener is
                // optional and skipped when null.
                dismiss();
                if (listener != null) {
                    listener.onColorPicked(-1, backgroundColorView.getCurColor(), textColorView.getCurColor(), 0);
                }

                if (submitListener != null) {
                    submitListener.onSubmit();
                }
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses, so the picked colours reach neither listener.
                dismiss();
            }
        });
    }


    /**
     * Called with no arguments after onColorPicked when submit is tapped; set through
     * setSubmitClickListener, which returns the dialog so calls can be chained.
     */
    public interface SubmitListener {
        void onSubmit();
    }
}
