/*
 * Concrete viewer fragment that inflates the common layout and wires the OFD view control, the
 * extensions manager and the presenter together, configured from params. It opens the file from
 * onCreateView only if the license check has already finished; otherwise the base class's license
 * callback opens it. When the user leaves, it offers a save-or-discard list, and save ends edit
 * mode before the base save runs.
 */
package com.mivabex.uiextensions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.review.moretools.ListDialogs;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.fragment.view.UIFragmentInter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class UIFragmentCommon extends UIFragment implements View.OnClickListener {
    public static String TAG7 = UIFragmentCommon.class.getSimpleName();

    @Override
    public UIFragmentInter getFragmentInter() {
        return fragmentInterface;
    }

    @Override
    public void onClick(View view) {
        // Only the color circle view reacts; clicks from other views are ignored.
        if (view.getId() == R.id.colorCircleView) {
            presenter.showPropertyView(view);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = layoutInflater.inflate(R.layout.fragment_ui_common, container, false);

        parentLayout = (RelativeLayout) contentView.findViewById(R.id.parentlayout);
        docContainer = (FrameLayout) contentView.findViewById(R.id.docContainerFL);
        ofdViewCtrl = (OFDViewCtrl) contentView.findViewById(R.id.ofdviewer);
        ofdViewCtrl.gotoPrevPage();
        // Only the top and bottom margins come from params; the left and right margins keep their
        // layout values.
        RelativeLayout.LayoutParams params_ofdViewCtrl = (RelativeLayout.LayoutParams) docContainer.getLayoutParams();
        params_ofdViewCtrl.setMargins(params_ofdViewCtrl.leftMargin,
                params.getContainerMarginTop(),
                params_ofdViewCtrl.rightMargin,
                params.getContainerMarginBottom());
        ofdViewCtrl.setPageNumberEnable(params.isPageNumberEnable());
        ofdViewCtrl.setDoubleClickZoomEnable(params.isDoubleClickZoomEnable());
        ofdViewCtrl.setAuthor(params.getId());
        // The manager is built from the layout and the file path, and is attached to the control
        // before the listeners are registered.
        extensionsManager = new UIExtensionsManager(this.getActivity(),
                parentLayout, ofdViewCtrl, params.getFilePath());
        ofdViewCtrl.setUIExtensionsManager(extensionsManager);
        ofdViewCtrl.registerDocEventListener(docEventListener);
        presenter.registerUIFragmentInter(fragmentInterface);
        getOfdViewCtrl().registerPageEventListener(pageEventListener);
        // The presenter gets the control and the manager before any openFile call that follows.
        presenter.setCtrler(ofdViewCtrl, extensionsManager);
        presenter.registerListener(params);
        // This path applies when licensing finished before the view existed. Otherwise viewCreated
        // is true by the time the license callback runs, and the callback opens the file.
        if (initialized) {
            openFile();
        }
        // The saved orientation is applied each time the view is created.
        applyOrientationSetting();
        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void endEditMode(boolean isEditAnnotChanged) {
        LogUtil.d(TAG7, "endEditMode(boolean isAdd) is called!");
        // Passes isTmp as false and forwards the annotation-changed flag unchanged.
        resetModelStatus(false, isEditAnnotChanged);
    }

    public void endEditMode() {
        LogUtil.d(TAG7, "endEditMode() is called!");
        // The no-argument form always treats annotations as changed.
        endEditMode(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void showBackDialog(String filePath, boolean isGrant) throws OFDException {
        // The option order fixes the meaning of each click position: 0 saves and 1 discards.
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.save_file_origin));
        options.add(getString(R.string.save_file_no));

        ListDialogs.showListDialog(this.getActivity(), options, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // 保存
                        back_result_code = 1;
                        UIFragmentCommon.this.save();
                        break;
                    case 1:
                        // 不保存
                        back_result_code = 0;
                        UIFragmentCommon.this.closeFile();
                        break;
                }
            }
        });
    }

    @Override
    public void resetModelStatus(boolean isTmp, boolean isEditAnnotChanged) {
        super.resetModelStatus(isTmp, isEditAnnotChanged);
    }

    @Override
    public void save() {
        // Edit mode is ended, with annotations marked as changed, before the base save runs.
        endEditMode();
        super.save();
    }
}
