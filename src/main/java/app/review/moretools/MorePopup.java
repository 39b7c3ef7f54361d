/*
 * Shows a full-width masked popup of extra document actions and routes each tap to the fragment or
 * its presenter. The constructor keeps the fragment, its presenter and the document id, inflates
 * the layout and then runs initViews, which looks up the rows and sets their visibility and
 * enabled state from the fragment's params and the open document. The popup itself is the click
 * listener of every row. onClick drops rapid repeat taps, then dispatches on the view id, and
 * reports attribute and page-manager taps to the analytics listener when one is registered.
 */
package app.review.moretools;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIFragment;
import com.mivabex.uiextensions.fragment.presenter.UIFragmentPresenter;
import com.mivabex.uiextensions.utils.DataAnalyticsListener;

import app.common.DebouncedClickListener;

/**
 * 更多功能POPUP
 */
public class MorePopup extends MaskPopupWindow implements View.OnClickListener {
    private Activity activity;
    private View contentView;
    private ImageView pageAttributeIcon, pageManagerIcon;
    private LinearLayout licenseLayout, pageManagerLayout, pageAttributeLayout, verifySealLayout;
    private TextView pageManagerText, pageAttributeText;
    private UIFragment fragment;
    private UIFragmentPresenter presenter = null;
    /**
     * Passed unchanged to presenter.switchDocInfo when the attribute row is tapped.
     */
    private long docId;

    public MorePopup(final Activity context, UIFragment fragment, long docId) {
        super(context);
        this.activity = context;
        this.fragment = fragment;
        this.docId = docId;
        presenter = fragment.getUIFragmentPresenter();
        // Inflated without a parent, so the root's layout params are not applied; the popup size
        // is set explicitly below.
        contentView = LayoutInflater.from(this.activity).inflate(R.layout.popupwidow_more, null);
        // Must follow the inflation, since initViews finds every row inside contentView.
        initViews();
        super.setContentView(contentView);
        super.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        super.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        super.setNeedMask(true);
    }

    private void initViews() {
        contentView.findViewById(R.id.containerRL).setOnClickListener(this);
        pageManagerLayout = contentView.findViewById(R.id.page_manager_ll);
        pageAttributeLayout = contentView.findViewById(R.id.page_attribute_ll);
        pageManagerText = contentView.findViewById(R.id.page_manager_tv);
        pageAttributeText = contentView.findViewById(R.id.page_attribute_tv);

        pageManagerIcon = contentView.findViewById(R.id.page_manager_iv);
        pageAttributeIcon = contentView.findViewById(R.id.page_attribute_iv);
        pageManagerLayout.setOnClickListener(this);
        verifySealLayout = contentView.findViewById(R.id.page_verify_seal_ll);
        verifySealLayout.setOnClickListener(this);
        licenseLayout = contentView.findViewById(R.id.license_ll);
        licenseLayout.setOnClickListener(this);
        // With null params the license row keeps whatever visibility the layout declares.
        if (fragment.getParams() != null) {
            licenseLayout.setVisibility(fragment.getParams().isShowLicenseInfo() ? View.VISIBLE : View.GONE);
        }
        // Only the row and its text are disabled; the icon keeps its state. A disabled row gets no
        // tap clicks, so onClick then sees no page_manager_ll tap.
        if (fragment.getParams() != null && !fragment.getParams().isAnnotateEnable()) {
            pageManagerLayout.setEnabled(false);
            pageManagerText.setEnabled(false);
        }
        // The seal row shows only for an OFD document with at least one signature; a signature
        // count of 0, or any non-OFD document, hides it.
        if (fragment.getOfdViewCtrl().getDoc().isOFD()) {
            if (fragment.getUIFragmentPresenter().getSignaturesCount() > 0) {
                verifySealLayout.setVisibility(View.VISIBLE);
            } else {
                verifySealLayout.setVisibility(View.GONE);
            }
        } else {
            verifySealLayout.setVisibility(View.GONE);
        }
        pageAttributeLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (DebouncedClickListener.isFastClick()) return;
        if (v.getId() == R.id.page_attribute_ll) {
            presenter.switchDocInfo(fragment.getParams(), docId);
            if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                DataAnalyticsListener.getOnFunctionClickListener().attributeClick();
            }
        } else if (v.getId() == R.id.page_manager_ll) {
            presenter.switchPageRotate(fragment.getGlideHelper());
            if (DataAnalyticsListener.getOnFunctionClickListener() != null) {
                DataAnalyticsListener.getOnFunctionClickListener().fileManagementClick();
            }
        } else if (v.getId() == R.id.page_verify_seal_ll) {
            // While the fragment's top tips are loading, the tap is ignored and this popup stays
            // open.
            if (!fragment.isTopTipsLoading) {
                this.dismiss();
                fragment.showSignaturePopup();
            }
        } else if (v.getId() == R.id.license_ll) {
            this.dismiss();
            fragment.showSnPopup();
        } else if (v.getId() == R.id.backBtn) {

        } else {
        }
    }
}
