package com.zaltero.mobile.ofd.lite;

import app.adapter2.MainPagerAdapter;
import app.common.util.BottomMenuBar;
import app.doc.fragment.CopyFileFragment;
import app.doc.fragment.DocFragment;
import app.doc.fragment.SearchFragment;
import app.docfile.localstore.DocFileLocalDataUtil;
import app.docfile.localstore.EventTracker;
import app.home.CloudFolderFragment;
import app.model.DocFileListHolder;
import app.model.IntBox;
import app.popup.AddMenuPopup;
import app.ui.base.BaseDocumentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * Hosts MainPagerAdapter's four tabs (Home, Documents, Tools, Mine) above a tab bar. While the
 * document list is in multi-select the tab bar gives way to the copy/move/rename/delete/share bar.
 * A folder opened from a list (CloudFolderFragment) and the copy/move target picker
 * (CopyFileFragment) are shown over the tabs in mainDetailFL; the search page (SearchFragment),
 * which hides itself on cancel, over everything in mainSearchFL.
 */
public class MainActivity extends BaseUiActivity {
    /** Request code of AddMenuPopup's "open local file": SelectFileActivity answers with extra filePath. */
    public static final int REQUEST_SELECT_FILE = 1002;
    public static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_doc, R.id.tab_app, R.id.tab_mine};

    public ViewPager2 viewPager;
    public View openFileBtn;
    public boolean isUploading;
    public MainPagerAdapter pagerAdapter;
    public RadioGroup tabGroup;
    public View bottomMenuLayout;
    public BottomMenuBar bottomMenuBar;
    public View detailLayout;
    public CloudFolderFragment folderFragment;
    public CopyFileFragment copyFileFragment;
    public View searchView;
    public SearchFragment searchFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void readExtras(Bundle extras) {
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.viewPager);
        openFileBtn = findViewById(R.id.openFileBtn);
        tabGroup = findViewById(R.id.mainTabRG);
        bottomMenuLayout = findViewById(R.id.bottomMenuLL);
        detailLayout = findViewById(R.id.mainDetailFL);
        searchView = findViewById(R.id.mainSearchTV);
        bottomMenuBar = new BottomMenuBar(bottomMenuLayout);
        pagerAdapter = new MainPagerAdapter(this);
        // All four tabs stay alive: the document list also answers EventBus events while hidden.
        viewPager.setOffscreenPageLimit(pagerAdapter.getItemCount() - 1);
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        // DocFileFragment attaches its save-back dialogs to the last of these (a reader above this).
        DocFileLocalDataUtil.addActivity(this);
    }

    @Override
    public void initListeners() {
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (TAB_IDS[i] == checkedId && viewPager.getCurrentItem() != i) {
                    viewPager.setCurrentItem(i, false);
                }
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabGroup.check(TAB_IDS[position]);
                pagerAdapter.selectPage(position);
                pagerAdapter.getFragmentAt(position).onSectionChanged(position);
                openFileBtn.setVisibility(position <= 1 ? View.VISIBLE : View.GONE);
                searchView.setVisibility(position <= 1 ? View.VISIBLE : View.GONE);
            }
        });
        openFileBtn.setOnClickListener(v -> new AddMenuPopup(this, viewPager.getCurrentItem() == 0,
                pagerAdapter.docFragment).showAtBottom());
        searchView.setOnClickListener(v -> showSearchFragment());
        tabGroup.check(TAB_IDS[0]);
        EventBus.getDefault().register(this);
    }

    /**
     * Swaps the tab bar for the multi-select bar; count is the number of items selected so far.
     */
    public void setBottomVisible(boolean visible, int count) {
        bottomMenuLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        tabGroup.setVisibility(visible ? View.GONE : View.VISIBLE);
        bottomMenuBar.updateButtons(count, true, false);
    }

    /**
     * DocFileAdapter posts the selection count on every change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectionCount(IntBox count) {
        bottomMenuBar.updateButtons(count.getNumber(), true, false);
    }

    /**
     * The Documents tab's heading shows the folder it lists.
     */
    public void setActionTitle(String title) {
        ((TextView) pagerAdapter.getFragmentAt(1).getView().findViewById(R.id.docTitleTV)).setText(title);
    }

    /**
     * Searches from Home (page 0) or Documents (page 1, in the folder that tab shows).
     */
    public void showSearchFragment() {
        int page = viewPager.getCurrentItem();
        if (page == 0) {
            EventTracker.trackHomeSearchClick(this);
        } else {
            EventTracker.trackDocumentSearchClick(this);
        }
        EventTracker.trackSearchButtonClick(this, page);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
            transaction.add(R.id.mainSearchFL, searchFragment);
        } else {
            transaction.show(searchFragment);
        }
        searchFragment.setPageNum(page);
        searchFragment.setPathStack(page == 1 ? ((DocFragment) pagerAdapter.getFragmentAt(1)).routeStack : null);
        transaction.commit();
    }

    /**
     * Opens a folder of a list (a favourite, a converted file's target) over the tabs.
     */
    public void showDocFragment(DocFile folder, int viewMode) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (folderFragment != null) {
            transaction.remove(folderFragment);
        }
        folderFragment = new CloudFolderFragment();
        folderFragment.setDocument(folder, viewMode);
        transaction.add(R.id.mainDetailFL, folderFragment).commit();
        detailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * CloudFolderFragment has removed itself when it calls this.
     */
    public void hideDocFragment() {
        folderFragment = null;
        detailLayout.setVisibility(View.GONE);
    }

    /**
     * Copy and move (DocFragment's bar, DocFileMorePopup) pick their target folder in
     * CopyFileFragment, which reads the holder from its arguments each time it is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCopyOrMove(DocFileListHolder holder) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (copyFileFragment == null) {
            copyFileFragment = new CopyFileFragment();
            copyFileFragment.setArguments(new Bundle());
            copyFileFragment.getArguments().putSerializable("data", holder);
            transaction.add(R.id.mainDetailFL, copyFileFragment);
        } else {
            copyFileFragment.getArguments().putSerializable("data", holder);
            transaction.show(copyFileFragment);
        }
        transaction.commit();
        detailLayout.setVisibility(View.VISIBLE);
    }

    public void hideDetailFragment() {
        if (copyFileFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(copyFileFragment).commit();
        }
        detailLayout.setVisibility(folderFragment != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (searchFragment != null && !searchFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
            return;
        }
        BaseDocumentFragment shown = null;
        if (copyFileFragment != null && !copyFileFragment.isHidden()) {
            shown = copyFileFragment;
        } else if (folderFragment != null) {
            shown = folderFragment;
        } else if (pagerAdapter != null) {
            shown = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
        }
        if (shown == null || !shown.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_FILE && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, ReadActivity.class);
            intent.putExtra("filePath", data.getStringExtra("filePath"));
            startActivity(intent);
            // As a list row does on open: the file joins the recent files.
            DocFile opened = new DocFile();
            opened.setFile(new File(data.getStringExtra("filePath")));
            opened.setFileSize(opened.formatFileSize());
            DocFileLocalDataUtil.addToRecent(opened);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        DocFileLocalDataUtil.getActivities().remove(this);
        super.onDestroy();
    }
}
