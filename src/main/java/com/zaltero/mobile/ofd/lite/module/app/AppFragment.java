/*
 * Hosts the app's tool tiles: Wi-Fi transfer, image to OFD, image to PDF, PDF to OFD and OFD to
 * PDF. A click on any tile reaches Onclick, which drops fast repeat clicks and sends a logged-out
 * user to LoginActivity. Otherwise it opens the matching screen and records a tracking event. The
 * two image tiles first pass through two nested permission requests on permissionHelper, which
 * initListeners creates, so that call must come before any image tile is clicked. The lifecycle
 * and list callbacks do nothing.
 */
package com.zaltero.mobile.ofd.lite.module.app;

import app.ui.base.BaseLayoutFragment;
import app.common.util.SettingsPrefs;
import app.common.util.PermissionRequester;
import app.common.DebouncedClickListener;
import app.reader.core.shared.base.feature.app.view.FunListView;
import app.docfile.localstore.EventTracker;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.app.wifi.WiFiActivity;
import com.zaltero.mobile.ofd.lite.module.mine.view.LoginActivity;

import java.util.ArrayList;

public class AppFragment extends BaseLayoutFragment implements FunListView {

    /**
     * Created in initListeners and null until then; the image branches of Onclick dereference it.
     */
    public PermissionRequester permissionHelper;

    /**
     * Stores the section number in the arguments bundle under section_number, which Android keeps
     * when the fragment is re-created.
     */
    public static AppFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        AppFragment fragment = new AppFragment();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
        permissionHelper = new PermissionRequester(getActivity());
    }

    @OnClick({R.id.ll_wifi, R.id.ll_image2ofd, R.id.ll_image2pdf, R.id.ll_pdf2ofd, R.id.ll_ofd2pdf})
    public void Onclick(View v) {
        // Clicks already pass through the binding's DebouncingOnClickListener, and isFastClick
        // adds a second filter; a filtered click does nothing at all.
        if (DebouncedClickListener.isFastClick())
            return;
        // Every tile requires login. After LoginActivity opens, the original click is not
        // replayed, so the user must tap the tile again.
        if (!SettingsPrefs.isLoggedIn(getActivity())) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_ofd2pdf:
                intent = new Intent(getActivity(), FileConversionActivity.class);
                // false selects the OFD-to-PDF direction of the shared conversion screen; the
                // pdf2ofd case below starts the same activity without this extra.
                intent.putExtra("isPdf2Ofd", false);
                startActivity(intent);
                EventTracker.trackOfd2PdfFunctionClick(getContext());
                break;
            case R.id.ll_image2pdf:
                // Two permission steps run in order: the storage request, then
                // WRITE_EXTERNAL_STORAGE. Only a refusal in the first shows the toast, while a
                // refusal in the second returns silently.
                permissionHelper.requestStoragePermission(b -> {
                    if (b) {
                        permissionHelper.requestPermission(isGrant -> {
                            if (isGrant) {
                                Intent it = new Intent(getActivity(), ImageToFileActivity.class);
                                // true asks ImageToFileActivity for PDF output; the image2ofd case
                                // below puts no extra.
                                it.putExtra("isToPdf", true);
                                startActivity(it);
                                EventTracker.trackImg2PdfFunctionClick(getContext());
                            }
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_permissions_tip), Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case R.id.ll_image2ofd:
                permissionHelper.requestStoragePermission(b -> {
                    if (b) {
                        permissionHelper.requestPermission(isGrant -> {
                            if (isGrant) {
                                Intent it = new Intent(getActivity(), ImageToFileActivity.class);
                                startActivity(it);
                                EventTracker.trackImg2OfdFunctionClick(getContext());
                            }
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_permissions_tip), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.ll_pdf2ofd:
                startActivity(new Intent(getActivity(), FileConversionActivity.class));
                EventTracker.trackPdf2OfdFunctionClick(getContext());
                break;
            case R.id.ll_wifi:
                startActivity(new Intent(getActivity(), WiFiActivity.class));
                EventTracker.trackWifiTransClick(getContext());
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app;
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void showFunList(ArrayList<Object> mUseList) {

    }

    @Override
    public void onSectionChanged(int position) {

    }

    @Override
    public boolean onBackPressed() {
        // Always false, so the fragment never reports the back press as handled.
        return false;
    }

}
