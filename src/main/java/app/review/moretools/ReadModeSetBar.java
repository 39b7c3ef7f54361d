/*
 * Builds a full-width bottom popup of reading settings and routes each choice to the window, to
 * preferences or to a ReadModeListener. The constructor inflates the layout and hides rows that
 * the fragment's params turn off. It then restores the saved page tab, brightness, system-light,
 * night-mode and colour choices, and wires each control. Clipping starts in ClipClickListener and
 * goes either to OptionsDialog with AutoClipCallback or to showClipDialog with ClipRectCallback;
 * each successful clip change ends in updateClipUi, which rereads the stored status.
 * refreshLightUi and commitBrightness share the brightness and sysLightEnabled fields to keep the
 * seek bar, icons and window brightness in step.
 */
package app.review.moretools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.utils.LocalSettingsUtils;
import com.mivabex.sdk.utils.SpHelper;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIFragment;
import com.mivabex.uiextensions.modules.clip.DialogClipManual;
import com.mivabex.uiextensions.utils.DataAnalyticsListener;
import com.mivabex.uiextensions.utils.adapter.MultiItemTypeAdapter;
import com.mivabex.uiextensions.utils.adapter.QuickRecyclerAdapter;
import com.mivabex.uiextensions.utils.adapter.RecyclerViewHolder;
import com.mivabex.uiextensions.widgets.CircleImage;
import com.mivabex.uiextensions.widgets.readbackground.ReadBackgroundCustomDialog;

import app.common.PreferenceUtil;
import app.common.ScreenUtils;
import app.common.ToastUtil;
import app.seal.theme.SealColors;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

public class ReadModeSetBar extends MaskPopupWindow {
    /**
     * Tag for debug logging here and in ClipRectCallback, which reads it through getLogTag.
     */
    public static String logTag = "PopupWindowSetBar";

    /**
     * Callbacks for choices the bar passes on; brightness and system-light changes are applied by
     * the bar itself and never reach the listener.
     */
    public interface ReadModeListener {
        void onReflowClick();

        void onThumbnailClick();

        /**
         * pos is the index in colorList. The three ints are lightColors, darkColors and greyColors
         * at that same index. The bar itself calls this only for preset entries, not for the
         * custom-colour entry.
         */
        void onColorPicked(int pos, int color, int color_dark, int color_grey);

        void onLockScreenClick();

        void onNightModeChanged(boolean nightOn);

        void onReadClick();

        /**
         * The single-page tab sends 1 and the continuous-page tab sends 2, the same values saved
         * under TTS_SINGLE_PAGE_OR_CONTINUE_SETTING.
         */
        void onPageModeChanged(int mode);

        void onDismiss();
    }

    /**
     * Position in colorList of the selected background entry, loaded from and saved to
     * RD_COLOR_INDEX_KEY; the last position is the custom-colour entry.
     */
    public int colorIndex;
    public Activity activity;
    /**
     * Starts as the view control's layout mode and is replaced by the saved tab when one exists;
     * it is read only in the constructor, and tab taps do not update it.
     */
    public int pageMode;
    /**
     * The preset light colours followed by one drawable resource id for the custom entry, so it
     * holds lightColors.length + 1 items.
     */
    public List<Integer> colorList;
    public RecyclerView colorRecycler;
    public ImageView dayNightIcon;
    /**
     * Mirrors MODE_DAY_OR_NIGHT_KEY. The day/night icon flips it, and any colour pick turns it
     * off.
     */
    public boolean nightMode;
    /**
     * When true, the window follows the system brightness and the seek bar is disabled. It is
     * saved as mSysLight and defaults to true.
     */
    public boolean sysLightEnabled;
    public SeekBar brightnessBar;
    public ImageView sysLightIcon;
    public ImageView lightSmallIcon;
    public ImageView lightBigIcon;
    public TextView clipLabel;
    public ImageView clipIcon;
    /**
     * The manual clip dialog now showing, or null. showClipDialog sets it and ClipRectCallback
     * clears it.
     */
    public DialogClipManual clipDialog;
    /**
     * The file's stored clip status as last read by updateClipUi. ClipClickListener branches on
     * 1000 against any other value.
     */
    public int clipStatus;

    public ReadModeListener listener;
    /**
     * Seek bar value used as a brightness percentage. It defaults to 50 and is kept at 1 or more
     * before it is saved.
     */
    public int brightness;

    public ReadModeSetBar(final Activity activity, final UIFragment fragment) {
        super(activity);

        // Read from the view control first; the saved tab preference below replaces it when
        // present.
        this.pageMode = fragment.getOfdViewCtrl().getPageLayoutMode();
        this.activity = activity;

        LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.read_model_setbar, null);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Only non-tablets get the bottom slide animation; tablets keep the popup's default.
        if (!ScreenUtils.isTablet(activity)) {
            setAnimationStyle(R.style.bottomBarAnimation);
        }
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // listener is used here with no null check, so setListener must be called before
                // the popup can be dismissed.
                listener.onDismiss();
            }
        });

        colorRecycler = (RecyclerView) view.findViewById(R.id.rv_setdocbgcolor);

        final TextView singlePage = (TextView) view.findViewById(R.id.tv_singlepage);
        final TextView continuePage = (TextView) view.findViewById(R.id.tv_conpage);
        TextView thumbnail = (TextView) view.findViewById(R.id.tv_thumbnail);

        // -1 means no tab has been saved. Example: a stored 2 replaces a view-control mode of 1,
        // so the continuous tab is highlighted.
        int val = PreferenceUtil.getInt(context, "TTS_SINGLE_PAGE_OR_CONTINUE_SETTING", -1);
        if (val != -1) {
            pageMode = val;
        }
        // Only modes 1 and 2 restyle the tabs; any other value leaves both as the layout defines
        // them.
        if (pageMode == 1) {
            singlePage.setBackgroundResource(R.drawable.ml_top_tv_bg_checked);
            singlePage.setTextColor(activity.getResources().getColor(R.color.ux_bg_color_toolbar_light));
            continuePage.setBackgroundResource(R.drawable.ml_top_tv_bg);
            continuePage.setTextColor(activity.getResources().getColor(R.color.ux_text_color_body2_dark));
        } else if (pageMode == 2) {
            singlePage.setBackgroundResource(R.drawable.ml_top_tv_bg);
            singlePage.setTextColor(activity.getResources().getColor(R.color.ux_text_color_body2_dark));
            continuePage.setBackgroundResource(R.drawable.ml_top_tv_bg_checked);
            continuePage.setTextColor(activity.getResources().getColor(R.color.ux_bg_color_toolbar_light));
        }
        // Notifies the listener first, then restyles both tabs and saves 1, so the next bar built
        // opens on this tab.
        singlePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPageModeChanged(1);
                singlePage.setBackgroundResource(R.drawable.ml_top_tv_bg_checked);
                singlePage.setTextColor(activity.getResources().getColor(R.color.ux_bg_color_toolbar_light));
                continuePage.setBackgroundResource(R.drawable.ml_top_tv_bg);
                continuePage.setTextColor(activity.getResources().getColor(R.color.ux_text_color_body2_dark));
                PreferenceUtil.putInt(context, "TTS_SINGLE_PAGE_OR_CONTINUE_SETTING", 1);

                if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                    DataAnalyticsListener.getOnFunctionClickListener().siglePageMode();
                }
            }
        });
        // When no listener is set, this tap does nothing at all, including the restyle and the
        // save.
        continuePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageModeChanged(2);
                    singlePage.setBackgroundResource(R.drawable.ml_top_tv_bg);
                    singlePage.setTextColor(activity.getResources().getColor(R.color.ux_text_color_body2_dark));
                    continuePage.setBackgroundResource(R.drawable.ml_top_tv_bg_checked);
                    continuePage.setTextColor(activity.getResources().getColor(R.color.ux_bg_color_toolbar_light));
                    PreferenceUtil.putInt(context, "TTS_SINGLE_PAGE_OR_CONTINUE_SETTING", 2);

                    if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                        DataAnalyticsListener.getOnFunctionClickListener().doublePageMode();
                    }
                }
            }
        });
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a license the tap shows a toast and stops before the listener or
                // analytics are called.
                if (!LicenseManager.isAuthorized("thumbnail_list")) {
                    ToastUtil.showToast((Activity) context, context.getString(R.string.thumbnail_list_no_license));
                    return;
                }
                if (listener != null) {
                    listener.onThumbnailClick();
                }
                if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                    DataAnalyticsListener.getOnFunctionClickListener().thumbnailMode();
                }
            }
        });

        LinearLayout ll_textRedlow = (LinearLayout) view.findViewById(R.id.ll_TextReflow);
        // The reflow row is hidden when the params disable it or when the page control list has
        // any entry.
        if (!fragment.getParams().isReadTextReflowEnable() || fragment.getParams().getPageControlList().size() > 0) {
            ll_textRedlow.setVisibility(View.GONE);
        }
        LinearLayout ll_setScreenRotation = (LinearLayout) view.findViewById(R.id.ll_secreen_rotate);
        if (!fragment.getParams().isReadScreenRotateEnable()) {
            ll_setScreenRotation.setVisibility(View.GONE);
        }
        LinearLayout ll_tss = (LinearLayout) view.findViewById(R.id.ll_tts);
        if (!fragment.getParams().isReadSpeakEnable()) {
            ll_tss.setVisibility(View.GONE);
        }
        if(!fragment.getParams().isReadThumbnailEnable()){
            thumbnail.setVisibility(View.GONE);
        }
        if(!fragment.getParams().isReadSinglePageTabEnable()){
            singlePage.setVisibility(View.GONE);
        }
        if(!fragment.getParams().isReadContinuePageTabEnable()){
            continuePage.setVisibility(View.GONE);
        }
        View v_systemlight = view.findViewById(R.id.ll_system_light);
        if (!fragment.getParams().isReadSystemLightEnable()) {
            v_systemlight.setVisibility(View.GONE);
        }

        View rl_setdocbgcolor = view.findViewById(R.id.rl_setdocbgcolor);
        if (!fragment.getParams().isReadBackcolorEnable()) {
            rl_setdocbgcolor.setVisibility(View.GONE);
        }

        // The clip row's visibility is set in both branches, so it never depends on the layout's
        // default.
        if (!fragment.getParams().isReadClipEnable()) {
            view.findViewById(R.id.ll_clip).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.ll_clip).setVisibility(View.VISIBLE);
        }

        ImageView iv_textReflow = (ImageView) view.findViewById(R.id.iv_TextReflow);
        iv_textReflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReflowClick();
                }
                if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                    DataAnalyticsListener.getOnFunctionClickListener().rearrangementClick();
                }
            }
        });

        View iv_lockScreen = view.findViewById(R.id.iv_setlockscreen);
        iv_lockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLockScreenClick();
                }
            }
        });

        // Both views must be found before updateClipUi runs, because it writes to each of them.
        clipLabel = (TextView) view.findViewById(R.id.tv_clip);
        clipIcon = (ImageView) view.findViewById(R.id.iv_clip);

        updateClipUi(fragment.getParams().getFilePath());

        // The whole content view travels along as the layout that is later handed to
        // showClipDialog.
        clipIcon.setOnClickListener(new ClipClickListener(this, fragment, view));

        final View v_tts = view.findViewById(R.id.ml_iv_tts);
        v_tts.setEnabled(true);
        v_tts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReadClick();
                }

                if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                    DataAnalyticsListener.getOnFunctionClickListener().readButtonClick();
                }
            }
        });

        dayNightIcon = (ImageView) view.findViewById(R.id.ml_iv_daynight);
        lightSmallIcon = (ImageView) view.findViewById(R.id.ml_iv_light_small);
        lightBigIcon = (ImageView) view.findViewById(R.id.ml_iv_light_big);
        brightnessBar = (SeekBar) view.findViewById(R.id.ml_sb_light);
        sysLightIcon = (ImageView) view.findViewById(R.id.ml_iv_syslight);
        // Saved light settings are loaded before refreshLightUi, which applies them to the icons,
        // the seek bar and the window.
        sysLightEnabled = SpHelper.getHelper(activity).readBooleanFromPreference("mSysLight", true);
        brightness = SpHelper.getHelper(activity).readIntFromFromPreference("readerbrightness", 50);
        // This runs before the seek bar listener is attached below, so its setProgress call cannot
        // reach onProgressChanged here.
        refreshLightUi();
        // A 0 to 100 range lets progress serve directly as the percentage that commitBrightness
        // divides by 100.
        brightnessBar.setMax(100);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 becomes 1. Example: dragging to 0 saves brightness 1, which
                // commitBrightness maps to a window value of 0.01.
                if (progress <= 0) progress = 1;
                brightness = progress;
                commitBrightness();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sysLightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling system light only saves the flag and refreshes the light UI; the
                // listener is not told.
                sysLightEnabled = !sysLightEnabled;
                SpHelper.getHelper(activity).writeBooleanToPreference("mSysLight", sysLightEnabled);
                refreshLightUi();
            }
        });

        nightMode = SpHelper.getHelper(activity).readBooleanFromPreference("MODE_DAY_OR_NIGHT_KEY", false);
        dayNightIcon.setImageResource(nightMode ? R.drawable.ml_daynight_night_selector : R.drawable.ml_daynight_day_selector);
        dayNightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day/night state is saved before the listener hears of it, so a listener that
                // reads the preference sees the new value.
                nightMode = !nightMode;
                SpHelper.getHelper(activity).writeBooleanToPreference("MODE_DAY_OR_NIGHT_KEY", nightMode);
                dayNightIcon.setImageResource(nightMode ? R.drawable.ml_daynight_night_selector : R.drawable.ml_daynight_day_selector);

                if (listener != null) {
                    listener.onNightModeChanged(nightMode);
                }
            }
        });

        // Uses colorRecycler, found at the start of the constructor, and loads colorIndex before
        // the adapter binds any row.
        setupColorPicker();
        setNeedMask(true);
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Returns without a dialog when fragment is null. The new dialog is kept in clipDialog so that
     * orientation handling and refreshClipDialog can reach it. Its callback holds the same layout
     * and fragment, so a dialog reopened after rotation gets them again.
     */
    public final void showClipDialog(LinearLayout layout, UIFragment fragment) {
        if (fragment == null) {
            return;
        }
        clipDialog = new DialogClipManual(activity, fragment)
                .setOnClipRectResultCallBack(new ClipRectCallback(this, fragment, layout));
        clipDialog.show();
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ReadModeSetBar setListener(ReadModeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the popup in hookView's window, anchored to the bottom with no offset.
     */
    public void showAtBottom(View hookView) {
        showAtLocation(hookView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Does nothing when no manual clip dialog is open; otherwise it logs whether the dialog is
     * showing and asks it to check the screen against the activity.
     */
    public void refreshClipDialog() {
        if (clipDialog != null) {
            LogUtil.d(logTag, "dialogClipManual.isShowing()==" + clipDialog.isShowing());
            clipDialog.checkScreenChange(activity);
        }
    }

    /**
     * Rereads the status from local settings on each call instead of relying on the cached field.
     * A status other than 1000, 1001 or 1002 still updates clipStatus but leaves the label and
     * icon as they were.
     */
    public final void updateClipUi(String filePath) {
        clipStatus = LocalSettingsUtils.getDocClipStatus(activity, filePath);
        // 1000 offers turning clipping on; 1001 and 1002 offer closing it
        switch (clipStatus) {
            case 1000:
                clipLabel.setText(context.getString(R.string.clip_mode));
                clipLabel.setTextColor(activity.getResources().getColor(R.color.ux_text_color_body2_dark));
                clipIcon.setImageResource(R.drawable.clip_selector);
                clipIcon.setBackgroundResource(R.drawable.ml_iv_circle_bg_selector);
                break;
            case 1001:
            case 1002:
                clipLabel.setText(context.getString(R.string.clip_mode_close));
                clipLabel.setTextColor(activity.getResources().getColor(R.color.ux_text_color_button_colour));
                clipIcon.setImageResource(R.drawable.clip_open_selector);
                clipIcon.setBackgroundResource(R.drawable.ml_iv_circle_open_bg_selector);
                break;
        }
    }

    /**
     * A screenBrightness of -1 is the window value that hands brightness back to the system
     * setting.
     */
    public final void resetScreenBrightness() {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.screenBrightness = -1.0f;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Positions 0 to lightColors.length - 1 are preset colours, and the position after them is the
     * custom option.
     */
    public final void setupColorPicker() {
        colorIndex = SpHelper.getHelper(activity).readIntFromFromPreference("RD_COLOR_INDEX_KEY", 0);

        colorList = new ArrayList();
        for (int i = 0; i < SealColors.lightColors.length; i++) {
            colorList.add(SealColors.lightColors[i]);
        }
        colorList.add(R.drawable.ml_docbg_circle_last);

        final QuickRecyclerAdapter adapter = new QuickRecyclerAdapter<Integer>(activity, R.layout.adapter_setdocbgcolor, colorList) {
            @Override
            public void convert(RecyclerViewHolder holder, Integer item, int position) {
                // The custom entry uses its item as a drawable resource id and swaps in a selected
                // variant when it is the chosen entry; its check view is always visible.
                if (holder.getAdapterPosition() == colorList.size() - 1) {
                    if (colorIndex == holder.getAdapterPosition()) {
                        holder.setBackgroundRes(R.id.iv_check, R.drawable.ml_docbg_circle_last_selected);
                    } else {
                        holder.setBackgroundRes(R.id.iv_check, item);
                    }
                    holder.setVisible(R.id.iv_check, true);
                } else {
                    // Preset entries fill the circle with their colour. Only the selected one
                    // shows the check view and an accent stroke; the rest get a dark stroke.
                    CircleImage circleImage = (CircleImage) holder.getView(R.id.civ_color);
                    circleImage.setFillColor(item.intValue());
                    holder.setBackgroundRes(R.id.iv_check, R.drawable.ml_docbg_select);
                    if (colorIndex == holder.getAdapterPosition()) {
                        holder.setVisible(R.id.iv_check, true);
                        circleImage.setStrokeColor(UiColors.ACCENT_COLOR);
                    } else {
                        holder.setVisible(R.id.iv_check, false);
                        circleImage.setStrokeColor(UiColors.DARK_TEXT_COLOR);
                    }
                }
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // For the custom entry, the selection and the saved index change only when the
                // dialog is submitted; the dialog receives the listener itself.
                if (position == colorList.size() - 1) {// 选择自定义颜色
                    new ReadBackgroundCustomDialog(activity, listener).setSubmitClickListener(new ReadBackgroundCustomDialog.SubmitListener() {
                        @Override
                        public void onSubmit() {
                            colorIndex = position;
                            adapter.notifyDataSetChanged();
                            SpHelper.getHelper(activity).writeIntToPreference("RD_COLOR_INDEX_KEY", position);
                        }
                    }).show();
                } else {
                    // Presets take effect at once. darkColors and greyColors are read at the same
                    // position, so they need at least as many entries as lightColors. Example:
                    // position 2 sends lightColors[2], darkColors[2] and greyColors[2].
                    colorIndex = position;
                    adapter.notifyDataSetChanged();
                    listener.onColorPicked(position, (int) colorList.get(position), SealColors.darkColors[position], SealColors.greyColors[position]);
                    SpHelper.getHelper(activity).writeIntToPreference("RD_COLOR_INDEX_KEY", position);
                }
                // This runs after the custom dialog is shown, not after it is submitted, so merely
                // opening that dialog also turns night mode off, saves it and tells the listener.
                if (nightMode) {
                    nightMode = false;
                    SpHelper.getHelper(activity).writeBooleanToPreference("MODE_DAY_OR_NIGHT_KEY", nightMode);
                    dayNightIcon.setImageResource(nightMode ? R.drawable.ml_daynight_night_selector : R.drawable.ml_daynight_day_selector);

                    if (listener != null) {
                        listener.onNightModeChanged(nightMode);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The colour swatches scroll horizontally in one row.
        colorRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setAdapter(adapter);

    }

    /**
     * Example: brightness 50 gives a window value of 0.5, while any value below 3 is set to 0.01
     * instead of its own fraction.
     */
    public final void commitBrightness() {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        if (brightness < 3) {
            layoutParams.screenBrightness = 0.01f;
        } else {
            layoutParams.screenBrightness = brightness / 100.0f;
        }
        activity.getWindow().setAttributes(layoutParams);
        // The floor of 1 is applied after the window is set, so the saved value is never 0.
        if (brightness < 1) brightness = 1;
        SpHelper.getHelper(activity).writeIntToPreference("readerbrightness", brightness);
    }

    public final void refreshLightUi() {
        // The old progress drawable's bounds are copied onto each replacement drawable so the new
        // one is drawn at the same size.
        Rect oldRect = brightnessBar.getProgressDrawable().getBounds();
        if (sysLightEnabled) {
            sysLightIcon.setImageResource(R.drawable.rd_setting_on);
            lightSmallIcon.setImageResource(R.drawable.ml_light_small_pressed);
            lightBigIcon.setImageResource(R.drawable.ml_light_big_pressed);
            // In system mode the bar is shown disabled at the saved value, which stays ready for
            // when manual mode returns.
            brightnessBar.setProgressDrawable(AppCompatResources.getDrawable(activity, R.drawable.ml_seekbar_unenable_bg));
            brightnessBar.getProgressDrawable().setBounds(oldRect);
            brightnessBar.setEnabled(false);
            brightnessBar.setProgress(brightness);

            // The reset comes after setProgress, so any brightness commit that the progress change
            // triggers is overridden by the system value.
            resetScreenBrightness();
        } else {
            sysLightIcon.setImageResource(R.drawable.rd_setting_off);
            lightSmallIcon.setImageResource(R.drawable.ml_light_small);
            lightBigIcon.setImageResource(R.drawable.ml_light_big);
            brightnessBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.ml_seekbar_bg));
            brightnessBar.getProgressDrawable().setBounds(oldRect);
            brightnessBar.setEnabled(true);
            brightnessBar.setProgress(brightness);
            // Manual mode applies the saved brightness to the window straight away and saves it
            // again.
            commitBrightness();
        }
    }

}
