/*
 * Full-screen host for a UIFragmentReadOnly. onCreate builds a Params object from the launching
 * Intent's extras, turns annotation off and wires callbacks that apply the page layout once the
 * view exists and ask for a password when the document needs one. It then commits the fragment
 * into rootView, and back presses are forwarded to the fragment.
 */
package com.mivabex.uiextensions;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.common.ToastUtil;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFDoc;

import androidx.fragment.app.FragmentTransaction;
import androidx.annotation.Nullable;

public class ReadOnlyActivity extends FragmentActivity {

    public UIFragmentReadOnly fragment;

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so leaving the activity is left to the fragment.
        fragment.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_read_only);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = new UIFragmentReadOnly();
        Params params = new Params();
        params.setDebug(false);
        params.setSn(getIntent().getStringExtra("sn"));
        params.setIp(getIntent().getStringExtra("ip"));
        // Missing extras fall back to port 8082, plain protocol (false) and page layout mode 1.
        params.setPort(getIntent().getIntExtra("port", 8082));
        params.setHttpsProtocol(getIntent().getBooleanExtra("protocol", false));
        params.setFilePath(getIntent().getStringExtra("filePath"));
        params.setFileName(getIntent().getStringExtra("fileName"));
        final String extFontPath = getIntent().getStringExtra("extFontPath");
        final String finalFontFile = getIntent().getStringExtra("finalFontFile");
        final int pageLayoutMode = getIntent().getIntExtra("pageLayoutMode", 1);

        // Font paths are set only when present and non-empty, so Params otherwise keeps its own
        // values.
        if (!TextUtils.isEmpty(extFontPath)) {
            params.setExtFontPath(extFontPath);
        }
        if (!TextUtils.isEmpty(finalFontFile)) {
            params.setFinalFontFile(finalFontFile);
        }
        // The id is the current time in milliseconds as a string, so two opens within the same
        // millisecond get the same id.
        String id = System.currentTimeMillis() + "";
        params.setId(id);

        params.setTopToolBarBgColor(this, Color.WHITE);
        params.setAnnotateEnable(false);
        fragment.setUiFragmentCallback(new UIFragment.UIFragmentCallback() {
            @Override
            public void onViewCreated() {
                // This is done in this callback rather than in onCreate because the fragment's
                // view does not exist yet there; pageLayoutMode is captured from the Intent.
                getFragment(ReadOnlyActivity.this).getOfdViewCtrl().setPageLayoutMode(pageLayoutMode);
            }

            @Override
            public void onMenuChange(boolean displayNightMode) {

            }
        });
        fragment.setDocListener(new UIFragment.DocListener() {
            @Override
            public void onDocOpened(PDFDoc pdfDoc, int errCode) {
                // Only codes 3 and 18 trigger a response: the error text is toasted and a password
                // dialog opens with OK and Cancel labels. Other codes get no handling here.
                if (errCode == 3 || errCode == 18) { //request password
                    ToastUtil.showToast(ReadOnlyActivity.this, OFDException.getErrorMessage(errCode));
                    getFragment(ReadOnlyActivity.this).showPasswordDialog("确定", "取消");
                }
            }
        });
        // Params and listeners are set before the commit, so the fragment already holds them when
        // it is attached.
        fragment.setParams(params);
        fragmentTransaction.replace(R.id.rootView, fragment);
        fragmentTransaction.commit();

    }

    /**
     * Lets the anonymous callbacks above reach the fragment field.
     */
    public static UIFragmentReadOnly getFragment(ReadOnlyActivity activity) {
        return activity.fragment;
    }
}
