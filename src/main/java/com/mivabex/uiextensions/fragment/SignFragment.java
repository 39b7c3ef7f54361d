/*
 * Runs the signing page inside a pager. onCreateView inflates the layout, looks up the views and
 * wires the back button, so it has to run before initFragment, which uses those views.
 * initFragment registers uiFragmentInter with the presenter, shows the signing area and asks the
 * presenter to switch the sign layout into signing mode. When the presenter reports
 * switchSignModelDone, the module is attached to the view, and each later signature update saves
 * through the host fragment and switches signing mode on again.
 */
package com.mivabex.uiextensions.fragment;

import app.signature.inkpopup.SignatureModule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.fragment.view.UIFragmentInter;
import com.mivabex.uiextensions.widgets.SignLayout;

public class SignFragment extends PagerTabFragment implements View.OnClickListener {
    public ImageView backButton;
    public TextView titleView;
    public SignLayout signLayout;
    public RelativeLayout signRelLayout;
    /**
     * Callbacks the presenter invokes once initFragment has registered them; errors are only
     * logged, so a failed switch leaves the page as it is.
     */
    public UIFragmentInter uiFragmentInter = new UIFragmentInter() {

        @Override
        public void switchSignModelDone(SignatureModule signatureModule, SignLayout signView) {
            LogUtil.d("SignFragment", "switchSignModelDone is called");
            signView.setSignModule(signatureModule);
            // The callback captures signView from this call, so every signature update re-enters
            // signing on that same layout.
            signatureModule.setCallback(new SignatureModule.SignatureCallback() {
                @Override
                public void onSignatureUpdated() {
                    LogUtil.d("SignFragment", "签名完成");
                    fragment.save(false);
                    // Return to sign mode once the signature is done
                    presenter.switchSign(signView, fragment.getParams().isPress());
                }
            });
        }

        @Override
        public void onError(String reason) {
            LogUtil.e("SignFragment", "reason================"+reason);

        }
    };



    /**
     * The section number goes into the arguments bundle under "section_number", so it survives
     * when the framework re-creates the fragment.
     */
    public static SignFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        SignFragment fragment = new SignFragment();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initFragment(int model) {
        // Registering before switchSign means the callback is already in place when the presenter
        // reports the switch.
        presenter.registerUIFragmentInter(uiFragmentInter);
        signRelLayout.setVisibility(View.VISIBLE);
        presenter.switchSign(signLayout, fragment.getParams().isPress());
    }

    @Override
    public boolean onBackPressed() {
        // An empty model string marks the idle state, so the tool handler is cleared only when a
        // model is active; either way the page returns to the main page and the back event is
        // consumed.
        if (!TextUtils.isEmpty(presenter.getCurrentModel())) {
            fragment.getUiExtensionsManager().setCurrentToolHandler(null);
            presenter.setCurrentModel("");
        }
        getFragment().switchMainPage();
        return true;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment machinery.
        View rootView = inflater.inflate(R.layout.fragment_sign, container, false);
        backButton = rootView.findViewById(R.id.backBtn);
        titleView = rootView.findViewById(R.id.titleTV);
        titleView.setText(getResources().getString(R.string.fun_file_sign));
        backButton.setOnClickListener(this);
        signLayout = rootView.findViewById(R.id.signLayout);
        signRelLayout = rootView.findViewById(R.id.signRel);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


}
