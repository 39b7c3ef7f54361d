/*
 * Runs a file picker that handles three pages: a ViewPager2 filled by SelectFilePagerAdapter, a
 * RadioGroup kept in step with the current page, an indicator line one third of the screen wide
 * that slides with swipes, and a search box that forwards search or clear calls to the fragment of
 * the current page. Setup happens in initViews, which measures the screen before the page callback
 * reads screenWidth. Confirming reads the current fragment's selected path and returns it as the
 * "filePath" extra with RESULT_OK. A shared Handler posts delayed keyboard toggles and is cleared
 * in onDestroy.
 */
package com.zaltero.mobile.ofd.lite.module.selectfile;

import app.common.KeyboardUtil;
import app.common.util.ToastUtil;
import com.zaltero.mobile.ofd.lite.module.selectfile.adapter.SelectFilePagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

import java.io.File;

public class SelectFileActivity extends BaseUiActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_title)
    TextView tvRightTitle;
    @BindView(R.id.searchFileET)
    EditText searchFileET;
    @BindView(R.id.homeSubTitleRG)
    RadioGroup homeSubTitleRG;
    @BindView(R.id.viewPager2)
    ViewPager2 mViewPager2;
    @BindView(R.id.view_line)
    View viewLine;

    /**
     * Display width in pixels, set by initViewLineWidth; both the indicator width and its left
     * margin are derived from a third of it, so it must be set before any page scroll callback
     * runs.
     */
    private int screenWidth;
    /**
     * Created in initViews and set to null in onDestroy after its pending callbacks are removed,
     * so showKeyboardTask cannot run after teardown.
     */
    private Handler handler;
    /**
     * Search, clear and confirm reach the page fragments through its allFragment, wechatFragment
     * and dingtalkFragment fields.
     */
    private SelectFilePagerAdapter pagerAdapter;
    /**
     * Compared by isSupportedFile as plain suffixes of the lower-cased file name, so entries must
     * stay lower case; their order does not matter because any match returns true.
     */
    private final String[] fileSuffixes = new String[]{
            ".ofd", ".pdf", ".tif", ".tiff", ".sep", ".ceb", ".gd", "doc", "xls", "ppt", "docx", "xlsx", "pptx"

    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_file;
    }

    @Override
    public void readExtras(Bundle bundle) {

    }


    /**
     * Sizes the indicator line to one tab width, so a 1080-pixel-wide screen gives 360 pixels; the
     * cast requires viewLine's parent to be a LinearLayout.
     */
    private void initViewLineWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Fills outMetrics in place with the default display's metrics, from which only the pixel
        // width is kept.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewLine.getLayoutParams();
        layoutParams.width = screenWidth / 3;
        viewLine.setLayoutParams(layoutParams); //布局加载完，重新设置宽度
    }

    @Override
    public void initViews() {
        // Runs first so screenWidth is set before the page callback registered below computes
        // margins from it.
        initViewLineWidth();

        // The no-argument Handler uses the looper of the thread that calls initViews, and only the
        // delayed keyboard toggle is posted to it.
        handler = new Handler();

        tvTitle.setText(getString(R.string.select_file));
        tvRightTitle.setText(getString(R.string.btn_confirm));
        // Created before the listeners so the search and confirm handlers can reach its fragments;
        // it is attached to the pager only at the end of initViews.
        pagerAdapter = new SelectFilePagerAdapter(SelectFileActivity.this);

        // Tab taps drive the pager, and the page callback below then checks the same button again,
        // so taps and swipes both end with the button and page in agreement.
        homeSubTitleRG.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.radiobutton1) {
                mViewPager2.setCurrentItem(0);
            } else if (checkedId == R.id.radiobutton2) {
                mViewPager2.setCurrentItem(1);
            } else if (checkedId == R.id.radiobutton3) {
                mViewPager2.setCurrentItem(2);
            }
        });

        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Mirrors the selected page into the radio buttons after a swipe; a position other
                // than 0 to 2 leaves the check unchanged.
                if (position == 0) {
                    homeSubTitleRG.check(R.id.radiobutton1);
                } else if (position == 1) {
                    homeSubTitleRG.check(R.id.radiobutton2);
                } else if (position == 2) {
                    homeSubTitleRG.check(R.id.radiobutton3);
                }

                // Each page change schedules a keyboard toggle 100 ms later rather than at once.
                handler.postDelayed(showKeyboardTask, 100);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewLine.getLayoutParams();
                // Moves the indicator with the swipe by position plus fractional offset times a
                // third of the width; with screenWidth 1080, position 1 and offset 0.5 this gives
                // 1.5 * 1080 / 3 = 540 pixels.
                layoutParams.leftMargin = (int) ((position + positionOffset) * screenWidth / 3);
                viewLine.setLayoutParams(layoutParams);

            }
        });

        searchFileET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key action is handled, and the method returns false for every
                // action so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchContent = searchFileET.getText().toString();
                    // An empty query only shows a toast and leaves the keyboard alone; text made
                    // only of spaces counts as non-empty here, unlike in afterTextChanged, which
                    // trims.
                    if (TextUtils.isEmpty(searchContent)) {
                        ToastUtil.showToast(SelectFileActivity.this, getString(R.string.pelase_input_search_content));
                    }else {
                        KeyboardUtil.toggleSoftInput(searchFileET);
                        // Routes the query by current page index, so an index outside 0 to 2 sends
                        // it nowhere.
                        if (mViewPager2.getCurrentItem() == 0) {
                            pagerAdapter.allFragment.search(searchContent);
                        } else if (mViewPager2.getCurrentItem() == 1) {
                            pagerAdapter.wechatFragment.search(searchContent);
                        } else if (mViewPager2.getCurrentItem() == 2) {
                            pagerAdapter.dingtalkFragment.search(searchContent);
                        }
                    }
                }
                return false;
            }
        });

        searchFileET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the trimmed text becomes empty, the current page's fragment is told to
                // clear its search; non-empty edits do nothing until the search action fires.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    if (mViewPager2.getCurrentItem() == 0) {
                        pagerAdapter.allFragment.clearSearch();
                    } else if (mViewPager2.getCurrentItem() == 1) {
                        pagerAdapter.wechatFragment.clearSearch();
                    } else if (mViewPager2.getCurrentItem() == 2) {
                        pagerAdapter.dingtalkFragment.clearSearch();
                    }
                }
            }
        });

        mViewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Attached last, so every listener above is registered before the first page is shown.
        mViewPager2.setAdapter(pagerAdapter);
        // An offscreen limit equal to the page count keeps the other pages' views around while one
        // page is shown, so switching tabs does not tear them down.
        mViewPager2.setOffscreenPageLimit(pagerAdapter.getItemCount());
    }

    /**
     * Posted from onPageSelected; the finishing check avoids toggling the keyboard of a closing
     * activity, and onDestroy removes any post still pending.
     */
    private Runnable showKeyboardTask = () -> {
        if (!isFinishing()) {
            KeyboardUtil.toggleSoftInput(searchFileET);
        }
    };

    @Override
    public void initListeners() {

    }

    /**
     * Accepts only regular files whose lower-cased name ends with one of fileSuffixes, so
     * "Report.PDF" passes and a directory named "x.pdf" fails.
     */
    public boolean isSupportedFile(File file) {
        if (!file.isFile()) {
            return false;
        }
        for (int i = 0; i < fileSuffixes.length; i++) {
            if (file.getName().toLowerCase().endsWith(fileSuffixes[i])) {
                return true;
            }
        }
        return false;
    }

    @OnClick({R.id.fl_back, R.id.tv_right_title})
    public void onClick(View view) {
        // Both the back frame and the confirm title reach this method through the generated
        // bindings.
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_right_title:
                // Filled from the fragment of the current page; each branch shows a toast and
                // returns without a result when that fragment has no selection.
                String selectToPath = "";
                if (mViewPager2.getCurrentItem() == 0) {
                    if (TextUtils.isEmpty(pagerAdapter.allFragment.getSelectedFilePath())) {
                        ToastUtil.showToast(this, getString(R.string.pelase_select_file));
                        return;
                    }
                    selectToPath = pagerAdapter.allFragment.getSelectedFilePath();
                } else if (mViewPager2.getCurrentItem() == 1) {
                    selectToPath = pagerAdapter.wechatFragment.getSelectedFilePath();
                    if (TextUtils.isEmpty(selectToPath)) {
                        ToastUtil.showToast(this, getString(R.string.pelase_select_file));
                        return;
                    }
                } else if (mViewPager2.getCurrentItem() == 2) {
                    selectToPath = pagerAdapter.dingtalkFragment.getSelectedFilePath();
                    if (TextUtils.isEmpty(selectToPath)) {
                        ToastUtil.showToast(this, getString(R.string.pelase_select_file));
                        return;
                    }
                }

                // The caller receives the chosen path under the "filePath" extra with RESULT_OK,
                // while back only finishes and sets no result.
                Intent intent = new Intent();
                intent.putExtra("filePath", selectToPath);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes every pending callback, including a queued showKeyboardTask, before the
            // handler reference is dropped.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
