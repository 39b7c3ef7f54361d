/*
 * Supplies the three pages of the file picker, each named by a title key from getTitles.
 * createFragment maps a position to a title through getPositionByTitle and keeps one instance per
 * title in the fields, so asking again for the same page returns the same fragment. The pages for
 * the two chat titles are both ChatFileListFragment, told apart by the position they receive.
 */
package com.zaltero.mobile.ofd.lite.module.selectfile.adapter;

import app.ui.base.BaseDocumentFragment;
import app.adapter2.TitledFragmentAdapter;
import app.fileselect.ui.ChatFileListFragment;
import app.fileselect.ui.SelectFileFragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

public class SelectFilePagerAdapter extends TitledFragmentAdapter {

    public final static String TITLE_ALL= "Title_Select_File_All";
    public final static String TITLE_WECHAT = "Title_Select_File_Wechat";
    public final static String TITLE_DINGTALK= "Title_Select_File_Dingtalk";

    public SelectFileFragment allFragment;
    public ChatFileListFragment wechatFragment;
    public ChatFileListFragment dingtalkFragment;
    public SelectFilePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public BaseDocumentFragment createFragment(int position) {
        // A position that matches none of the titles gets a fresh SelectFileFragment each time,
        // not a cached one.
        if(getPositionByTitle(TITLE_ALL) == position) {
            if(allFragment == null) {
                allFragment = SelectFileFragment.newInstance(position);
            }
            return allFragment;
        } else if(getPositionByTitle(TITLE_WECHAT) == position) {
            if(wechatFragment == null) {
                // The page position is passed as the section index, which ChatFileListFragment
                // reads to pick its folders.
                wechatFragment = ChatFileListFragment.newInstance(position);
            }
            return wechatFragment;
        } else if(getPositionByTitle(TITLE_DINGTALK) == position) {
            if(dingtalkFragment == null) {
                dingtalkFragment = ChatFileListFragment.newInstance(position);
            }
            return dingtalkFragment;
        }

        return SelectFileFragment.newInstance(position);
    }

    @Override
    public String[] getTitles() {
        return new String[]{TITLE_ALL, TITLE_WECHAT, TITLE_DINGTALK};
    }

    @Override
    public int getItemCount() {
        // Matches the three titles returned by getTitles.
        return 3;
    }
}
