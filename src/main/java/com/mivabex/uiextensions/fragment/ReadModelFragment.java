/*
 * Runs the reading-mode page. After the views are bound, initFragment sets the title and toolbar
 * color and shows a ReadModeSetBar at the bottom. The bar's listener sends each choice (text
 * reflow, thumbnails, text-to-speech, colors, page layout, screen lock, night mode) to the shared
 * fragment and presenter that the pager adapter passes in. onCreateView registers uiFragmentInter
 * so the presenter can hand a TTS_Module to the TtsLayout, and onDestroyView unregisters it.
 * Colors are written to the global Constants fields and to preferences, which night mode reads
 * back when it is turned off.
 */
package com.mivabex.uiextensions.fragment;

import app.common.AnnotUtil;
import app.review.moretools.ReadModeSetBar;
import app.seal.theme.SealColors;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.sdk.Constants;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.sdk.utils.SpHelper;
import com.mivabex.uiextensions.Params;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.fragment.view.UIFragmentInter;
import com.mivabex.uiextensions.modules.TTS_Module;
import com.mivabex.uiextensions.utils.FileUtils;
import com.mivabex.uiextensions.widgets.TtsLayout;

import androidx.annotation.Nullable;

public class ReadModelFragment extends PagerTabFragment implements View.OnClickListener
{
    public static String logTag = "ReadModelFragment";

    public View rootView;
    public ReadModeSetBar readModeDialog;
    public RelativeLayout menuTopRL;
    public RelativeLayout ttsRel;
    public TextView titleView;
    public ImageView backButton;
    public TtsLayout ttsLayout;

    /**
     * Set only when text-to-speech starts, just before the bar is dismissed, so onDismiss keeps
     * this page instead of returning to the main page; onDismiss clears it again.
     */
    public boolean ttsStarted = false;

    /**
     * Stores the pager position in the arguments under "section_number".
     */
    public static ReadModelFragment newInstance(int sectionNumber)
    {
        ReadModelFragment fragment = new ReadModelFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public ReadModelFragment()
    {}

    /**
     * Depends on onCreateView having run first, because titleView, menuTopRL and readModeDialog
     * are only bound there.
     */
    @Override
    public void initFragment(int sectionNumber) {
        titleView.setText(getResources().getString(R.string.fun_read));
        menuTopRL.setBackgroundColor(fragment.getParams().getTopToolBarBgColor(getContext()));
        showReadModeDialog();
    }

    public final void showReadModeDialog() {
        // With no activity there is nothing to show on; if the bar is already open, this avoids
        // replacing its listener and showing it a second time.
        if (getActivity() == null || readModeDialog.isShowing()) {
            return;
        }
        readModeDialog.setListener(new ReadModeSetBar.ReadModeListener() {
            @Override
            public void onReflowClick() {
                // The progress dialog goes up before the reflow starts. The title stays unchanged,
                // so the onDismiss that follows falls through to switchMainPage.
                fragment.showProgressDialog();
                presenter.textReflow(getActivity(), fragment.getParams().getFilePath(), fragment.getParams().getPassword());
                readModeDialog.dismiss();
            }

            @Override
            public void onThumbnailClick() {
                // The title must change before dismiss, because onDismiss compares the title with
                // this string to decide whether to stay on this page.
                titleView.setText(getResources().getString(R.string.rv_page_present_thumbnail));
                Params params = fragment.getParams();
                fragment.showFunList(params.getFilePath());
                readModeDialog.dismiss();
            }

            @Override
            public void onReadClick() {
                Params params = fragment.getParams();
                // Only a true result shows the TTS panel and closes the bar; on false the bar
                // stays open and nothing changes.
                if (presenter.switchTTSModel(getActivity().getApplicationContext(), params)) {
                    LogUtil.i(logTag, "onTTSReadClick");
                    ttsRel.setVisibility(View.VISIBLE);
                    titleView.setText(getResources().getString(R.string.read_tts));
                    ttsStarted = true;
                    readModeDialog.dismiss();
                }
            }
            @Override
            public void onDismiss() {
                LogUtil.i(logTag, "onDismiss");
                // Three outcomes: if TTS was just started, the flag is consumed and the page
                // stays; if the thumbnail title is showing, the page stays; in every other case,
                // including closing with no choice, control returns to the main page.
                String title = titleView.getText().toString();
                if (ttsStarted) {
                    ttsStarted = false;
                } else if (!title.equals(getResources().getString(R.string.rv_page_present_thumbnail))) {
                    fragment.switchMainPage();
                }
            }
            @Override
            public void onColorPicked(int colorType, int backgroundColor, int textColor, int intervalColor) {
                // Clears the cached background images before the new colors take effect.
                FileUtils.clearFolder(AppStorageManager.getBackImgCacheRootPath(getActivity()));
                // The background and text colors go into global Constants fields and are always
                // saved. The interval color is applied and saved only when colorType is not -1.
                // These are the same keys that onNightModeChanged reads back.
                Constants.BACK_COLOR = backgroundColor;
                Constants.TEXT_COLOR = textColor;
                // -1 leaves the interval (page gap) color unchanged
                if (colorType != -1) {
                    fragment.getOfdViewCtrl().setBackgroundColor(intervalColor);
                    SpHelper.getHelper(getActivity()).writeIntToPreference("RD_COLOR_CUSTOM_INTERVAL_COLOR_KEY",
                            intervalColor);
                }
                SpHelper.getHelper(getActivity()).writeIntToPreference("RD_COLOR_CUSTOM_BACKGROUND_COLOR_KEY",
                        Constants.BACK_COLOR);
                SpHelper.getHelper(getActivity()).writeIntToPreference("RD_COLOR_CUSTOM_TEXT_COLOR_KEY",
                        Constants.TEXT_COLOR);
                // Redraws the document view so the new colors appear.
                AnnotUtil.refreshView(fragment.getOfdViewCtrl());
            }

            @Override
            public void onPageModeChanged(int pageLayoutMode) {
                fragment.getOfdViewCtrl().setPageLayoutMode(pageLayoutMode);
            }
            @Override
            public void onLockScreenClick() {
                fragment.getUIFragmentPresenter().switchScreenLockModel(getActivity());
            }
            @Override
            public void onNightModeChanged(boolean nightMode) {
                FileUtils.clearFolder(AppStorageManager.getBackImgCacheRootPath(getActivity()));
                fragment.getOfdViewCtrl().getViewStatus().mNightMode = nightMode;
                // Night mode applies fixed theme colors and leaves the saved preferences
                // untouched. Turning it off therefore restores the last custom colors, or the
                // defaults -1, -13487566 and greyColors[0] when nothing was saved.
                if (nightMode){
                    Constants.BACK_COLOR = SealColors.primaryColor;
                    Constants.TEXT_COLOR = SealColors.dividerColor;
                    fragment.getOfdViewCtrl().setBackgroundColor(SealColors.lightColors[6]);
                } else {
                    Constants.BACK_COLOR = SpHelper.getHelper(getActivity()).readIntFromFromPreference(
                            "RD_COLOR_CUSTOM_BACKGROUND_COLOR_KEY", -1);
                    Constants.TEXT_COLOR = SpHelper.getHelper(getActivity()).readIntFromFromPreference(
                            "RD_COLOR_CUSTOM_TEXT_COLOR_KEY", -13487566);

                    fragment.getOfdViewCtrl().setBackgroundColor(SpHelper.getHelper(getActivity()).readIntFromFromPreference(
                            "RD_COLOR_CUSTOM_INTERVAL_COLOR_KEY", SealColors.greyColors[0]));
                }
                AnnotUtil.refreshView(fragment.getOfdViewCtrl());
            }
        });

        // Posted to rootView, so showAtBottom runs later from the UI message queue instead of
        // during this call, with rootView as its anchor.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                readModeDialog.showAtBottom(rootView);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            onBackPressed();
        }
    }

    /**
     * The presenter calls this once switching to TTS has finished, and it attaches the resulting
     * module to the TTS panel.
     */
    public UIFragmentInter uiFragmentInter = new UIFragmentInter() {
        @Override
        public void switchTTSModelDone(TTS_Module tts_module) {
            ttsLayout.setTTSModule(tts_module);
        }

    };

    @Override
    public boolean onBackPressed() {
        fragment.switchMainPage();
        if (ttsLayout != null && ttsLayout.ttsModule != null) {
            TTS_Module module = (TTS_Module) (fragment.getUiExtensionsManager().getModuleByName("TTS Module"));
            module.resetState();
            module.resetAllTtsItem();
            fragment.getOfdViewCtrl().invalidate();
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(logTag, "---------- onCreate() is called!");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(logTag, "---------- onCreateView() is called!");
        // Inflated without attaching to the container. A new ReadModeSetBar is built each time the
        // view is created, and the callback is registered here so TTS results reach this view's
        // ttsLayout.
        rootView = inflater.inflate(R.layout.fragment_read_model, container, false);
        titleView = (TextView) rootView.findViewById(R.id.titleTV);
        menuTopRL = (RelativeLayout) rootView.findViewById(R.id.menuTopRL);
        backButton = (ImageView) rootView.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        ttsLayout = (TtsLayout) rootView.findViewById(R.id.ttsLayout);
        ttsRel = (RelativeLayout) rootView.findViewById(R.id.ttsRel);
        presenter.registerUIFragmentInter(uiFragmentInter);
        readModeDialog = new ReadModeSetBar(getActivity(), fragment);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtil.d(logTag, "---------- onDestroy() is called!");
    }

    @Override
    public void onDestroyView() {
        // The module is unloaded and the view fields are dropped. The callback is unregistered as
        // well, because switchTTSModelDone would otherwise call into the now-null ttsLayout.
        ttsLayout.unloadModule();
        ttsLayout = null;
        ttsRel = null;
        menuTopRL = null;
        super.onDestroyView();
        LogUtil.d(logTag, "onDestroyView() is called!");
        presenter.unRegisterUIFragmentInter(uiFragmentInter);
    }

    @Override
    public void onPause() {
        LogUtil.d(logTag, "---------- onPause() is called!");
        // Speech is paused whenever the page is paused.
        Params params = fragment.getParams();
        presenter.pauseSpeak(params);
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.d(logTag, "---------- onResume() is called!");
        // Refreshes the bar on every resume if it has been created.
        if (readModeDialog != null) {
            readModeDialog.refreshClipDialog();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        LogUtil.d(logTag, "---------- onStop() is called!");
        super.onStop();
    }
}
