/*
 * A read-only document viewer fragment: it shows a top bar with a back button and the document's
 * title above an OFD viewer control. onCreate sets `initialized` before anything else, and
 * onCreateView then builds the view, wires the viewer to a new UIExtensionsManager and the
 * presenter, and finally opens the file. A single tap on the document shows or hides the top bar.
 * Errors reported through `fragmentListener` are logged, and text reasons are also shown as a
 * toast.
 */
package com.mivabex.uiextensions;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.fragment.view.UIFragmentInter;

import java.io.File;

/**
 * The fragment is its own click listener, but only the back button is registered with it.
 */
public class UIFragmentReadOnly extends UIFragment implements View.OnClickListener {
    public static String TAG9 = "UIFragmentReadOnly";
    public RelativeLayout topMenuLayout;

    @Override
    public void onClick(View view) {
        // Clicks from any other view id are ignored.
        if(view.getId() == R.id.backBtn){
            goBack(view);
        }

    }

    public void goBack(View view) {
        LogUtil.i(TAG9, "goBack() is called!");
        onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // This is set before super.onCreate, so the flag is already true when onCreateView runs
        // and the view setup ends by opening the file.
        initialized = true;
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = contentView = inflater.inflate(R.layout.fragment_ui_read_only, container, false);
        RelativeLayout parent = rootView.findViewById(R.id.parentlayout);

        ImageView backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        initTopTipsView();

        topMenuLayout = rootView.findViewById(R.id.menuTopRL);
        topMenuLayout.setBackgroundColor(params.getTopToolBarBgColor(getContext()));
        TextView titleView= rootView.findViewById(R.id.titleTV);
        // The explicit file name wins. Otherwise the last path segment is used, so
        // "/sdcard/docs/a.ofd" shows "a.ofd". If both are empty, the title keeps the layout's
        // default text.
        if (!TextUtils.isEmpty(params.getFileName())) {
            titleView.setText(params.getFileName());
        } else if (!TextUtils.isEmpty(params.getFilePath())) {
            titleView.setText(new File(params.getFilePath()).getName());
        }

        docContainer = rootView.findViewById(R.id.docContainerFL);
        //设置距离顶部和底部的距离
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) docContainer.getLayoutParams();
        // Only the top and bottom margins come from params; the left and right margins are forced
        // to 0.
        lp.setMargins(0, params.getContainerMarginTop(), 0, params.getContainerMarginBottom());
        docContainer.setLayoutParams(lp);


        ofdViewCtrl = rootView.findViewById(R.id.ofdviewer);
        ofdViewCtrl.setContainerMargin(params.getContainerMarginTop());
        ofdViewCtrl = rootView.findViewById(R.id.ofdviewer);
        ofdViewCtrl.gotoPrevPage();
        ofdViewCtrl.setAuthor(params.getId());

        // The manager needs the viewer control, so it is built after the control is found. It is
        // linked to the control before the listeners are registered and before the presenter
        // receives both.
        extensionsManager = new UIExtensionsManager(getActivity(), parent, ofdViewCtrl, params.getFilePath());
        ofdViewCtrl.setUIExtensionsManager(extensionsManager);
        ofdViewCtrl.registerDoubleTapEventListener(doubleTapListener2);
        ofdViewCtrl.registerDocEventListener(docEventListener);
        presenter.setCtrler(ofdViewCtrl, extensionsManager);
        if (initialized) openFile();
        return rootView;
    }

    /**
     * A single tap flips the top bar between VISIBLE and GONE and returns true to consume the tap.
     * The double-tap callbacks return false, leaving those gestures unhandled here.
     */
    public OFDViewCtrl.IDoubleTapEventListener doubleTapListener2 = new OFDViewCtrl.IDoubleTapEventListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            if (topMenuLayout.getVisibility() == View.VISIBLE) {
                topMenuLayout.setVisibility(View.GONE);
            } else {
                topMenuLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }
    };


    @Override
    public void save() {
        super.save();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public UIFragmentInter getFragmentInter() {
        return fragmentListener;
    }

    /**
     * A text reason is logged and toasted. An int code is treated as a string resource id and is
     * only logged.
     */
    public UIFragmentInter fragmentListener = new UIFragmentInter() {

        @Override
        public void onError(String reason) {
            LogUtil.e(TAG9, "reason================" + reason);
            showToast(reason);

        }

        @Override
        public void onError(int errorCode) {
            LogUtil.e(TAG9, "reason================" + getActivity().getResources().getString(errorCode));

        }

    };


}
