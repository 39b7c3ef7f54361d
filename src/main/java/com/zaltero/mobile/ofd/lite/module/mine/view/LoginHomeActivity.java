/*
 * Shows two login pages, code login and password login, in a ViewPager with SmartTabLayout tabs,
 * and records which tab the user selects. The activity registers itself with ActivityStack when
 * its views are built.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.ui.base.BaseLayoutFragment;
import app.docfile.localstore.EventTracker;
import app.ui.tabs.TabPagerAdapter;
import app.common.util.ActivityStack;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class LoginHomeActivity extends BaseUiActivity {

    @BindView(R.id.fm_return)
    public FrameLayout fmReturn;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.tab_list)
    public SmartTabLayout tabList;
    /**
     * The order must match the order of fragments: index 0 is LoginVerifyFragment and index 1 is
     * LoginPasswordFragment.
     */
    public String[] titles = new String[]{"验证码登录/注册", "账号密码登录"};
    public ArrayList<BaseLayoutFragment> fragments = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_login_home;
    }

    @Override
    public void readExtras(Bundle b) {

    }

    @Override
    public void initViews() {
        ActivityStack.getInstance().addActivity(this);

        fragments.add(new LoginVerifyFragment());
        fragments.add(new LoginPasswordFragment());

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        // A limit of 2 covers both pages, so neither fragment's view is destroyed when the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        // The adapter has to be set before the tab layout is linked, because the tabs are built
        // from it.
        tabList.setViewPager(viewPager);

        fmReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // onPageSelected fires only when the page changes, so opening on page 0 records nothing
        // until the user returns to it from page 1.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        EventTracker.trackLoginClick(LoginHomeActivity.this);
                        break;
                    case 1:
                        EventTracker.trackAccountLoginClick(LoginHomeActivity.this);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void initListeners() {

    }
}
