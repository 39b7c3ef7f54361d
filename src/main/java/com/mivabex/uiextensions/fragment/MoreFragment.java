/*
 * Secondary "more" page in the pager with entries for page management and file attributes, plus a
 * back control. onCreateView inflates the layout and wires the click handlers. onClick dispatches
 * by view id to the presenter or the optional analytics listener, and back or container taps
 * return to the main page. The presenter listener is registered in initFragment. Each visibility
 * change unregisters it and registers it again only when the page becomes visible.
 */
package com.mivabex.uiextensions.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.fragment.bean.PageThumbnailItem;
import com.mivabex.uiextensions.fragment.view.UIFragmentInter;
import com.mivabex.uiextensions.utils.DataAnalyticsListener;

import androidx.annotation.RequiresApi;

import java.util.List;

@SuppressLint("ValidFragment")
public class MoreFragment extends PagerTabFragment implements View.OnClickListener {

    /**
     * Set in onCreateView; initViews reads it, so it must be inflated first.
     */
    public View rootView;

    /**
     * 页面管理的布局
     */
    public LinearLayout pageManagerLayout;
    /**
     * 文件属性布局
     */
    public LinearLayout pageAttributeLayout;

    public TextView pageManagerText;
    public TextView pageAttributeText;

    public ImageView pageManagerIcon;
    public ImageView pageAttributeIcon;

    public ImageView backButton;

    public final void initViews() {
        // Clicks on the container are handled like the back button in onClick.
        rootView.findViewById(R.id.containerRL).setOnClickListener(this);

        pageManagerLayout = rootView.findViewById(R.id.page_manager_ll);
        pageAttributeLayout = rootView.findViewById(R.id.page_attribute_ll);

        pageManagerText = rootView.findViewById(R.id.page_manager_tv);
        pageAttributeText = rootView.findViewById(R.id.page_attribute_tv);

        pageManagerIcon = rootView.findViewById(R.id.page_manager_iv);
        pageAttributeIcon = rootView.findViewById(R.id.page_attribute_iv);
        backButton = rootView.findViewById(R.id.backBtn);

        // The click listener is attached before the annotate check below, which disables the
        // layout and text but leaves the listener in place.
        pageManagerLayout.setOnClickListener(this);
        // this.fragment must already be set via setFragment when the view is created, or this
        // dereference fails.
        if (!this.fragment.getParams().isAnnotateEnable()) {
            // The label is disabled along with the layout so it renders as disabled; the icon is
            // not touched.
            pageManagerLayout.setEnabled(false);
            pageManagerText.setEnabled(false);
        }
        pageAttributeLayout.setOnClickListener(this);

        backButton.setOnClickListener(this);
    }

    @Override
    public void initFragment(int type) {
        // type is unused; setUserVisibleHint later unregisters this listener before any
        // re-registration.
        presenter.registerUIFragmentInter(fragmentListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more, container, false);
        initViews();
        return rootView;
    }


    @Override
    @RequiresApi(api = 16)
    public void onClick(View v) {

        if (v.getId() == R.id.page_attribute_ll) {
            // The analytics listener is optional; when it is null the click is not tracked.
            if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                DataAnalyticsListener.getOnFunctionClickListener().attributeClick();
            }
        } else if (v.getId() == R.id.page_manager_ll) {

            // Page management is delegated to the presenter together with the parent fragment's
            // Glide helper.
            presenter.switchPageRotate(fragment.getGlideHelper());

            //使用数据统计模块
            if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                DataAnalyticsListener.getOnFunctionClickListener().fileManagementClick();
            }
        } else if (v.getId() == R.id.backBtn || v.getId() == R.id.containerRL) {
            // Both paths go through onBackPressed, so they behave exactly like a system back
            // press.
            onBackPressed();
        }

    }

    @Override
    public boolean onBackPressed() {
        // Returns true to report the back press as consumed after switching to the main page.
        getFragment().switchMainPage();
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unregistered on every change, so a hidden page stops receiving callbacks until it is
        // shown again.
        presenter.unRegisterUIFragmentInter(fragmentListener);
        if (isVisibleToUser) {
            presenter.registerUIFragmentInter(fragmentListener);
        }
    }

    /**
     * Only thumbnail loads are overridden, and they just log each item on the UI thread; other
     * callbacks keep UIFragmentInter's behaviour.
     */
    public UIFragmentInter fragmentListener = new UIFragmentInter() {

        @Override
        public void onPageThumbnailImgLoaded(final List<PageThumbnailItem> tmpList, final int index) {
            LogUtil.d("MoreFragment", "onPageThumbnailImgLoaded is called!pageCount==" + index);
            // Detached fragment: skip rather than post to a null activity.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    for (PageThumbnailItem item : tmpList) {
                        LogUtil.d("MoreFragment", "item====" + item);
                    }
                }
            });
        }
    };
}
