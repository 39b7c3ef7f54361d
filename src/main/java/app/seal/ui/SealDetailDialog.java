/*
 * Full-screen popup that lists seal verification details. On construction it shows a progress
 * dialog, then either reuses a list saved in preferences or verifies each signature on a worker
 * thread. Every list update goes through sendListMessage, which posts a copy of the list to a
 * Handler. The Handler hides the progress dialog and passes the beans to the adapter. Dismissing
 * clears and nulls that Handler, so later worker results are dropped.
 */
package app.seal.ui;

import app.common.PreferenceUtil;
import app.common.SealInfoParser;
import app.common.ThreadPools;
import app.review.moretools.MaskPopupWindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIFragment;
import com.mivabex.uiextensions.fragment.adapter.SealInfoDetailAdapter;
import com.mivabex.uiextensions.fragment.bean.SealInfoDetailBean;
import com.mivabex.uiextensions.widgets.DialogProgressCircle;

import java.util.ArrayList;
import java.util.List;

public class SealDetailDialog extends MaskPopupWindow implements View.OnClickListener {
    public View contentView;
    public ImageView backButton;
    public TextView titleView;
    public RecyclerView recyclerView;
    public SealInfoDetailAdapter adapter;
    public List<SealInfoDetailBean> sealInfoList;
    public Activity activity;
    public AlertDialog progressDialog;
    public final UIFragment uiFragment;

    public SealDetailDialog(Activity activity, UIFragment uiFragment) {
        super(activity);
        this.activity = activity;
        this.uiFragment = uiFragment;
        // Shown before any data arrives; the first handled message hides it, and dismiss closes
        // it.
        progressDialog = DialogProgressCircle.showCustomDialog(activity);
        contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_seal_detail, null);
        backButton = contentView.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        titleView = contentView.findViewById(R.id.titleTV);
        titleView.setText(activity.getResources().getString(R.string.fun_verify_seal_info));
        recyclerView = contentView.findViewById(R.id.rv_seal_info);
        adapter = new SealInfoDetailAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-empty cached list under this key skips verification entirely; a missing or empty
        // list falls back to loading on a worker thread.
        ArrayList<SealInfoDetailBean> readFromPreferences = PreferenceUtil.getList(activity, "SEAL_INFO_LIST_KEY", SealInfoDetailBean.class);
        if (readFromPreferences != null && readFromPreferences.size() > 0) {
            sealInfoList = readFromPreferences;
            // Safe to call here because messageHandler is a field initializer, which runs before
            // the constructor body.
            sendListMessage();
        } else {
            ThreadPools.getWorkerPool().execute(new Runnable() {
                @Override
                public void run() {
                    loadSealInfo();
                }
            });

        }
    }

    /**
     * Reads the field once into a local so a dismiss cannot null it between the check and the
     * send. The list is copied so the adapter never sees entries the worker adds later. Code 1001
     * is the only one handleMessage acts on.
     */
    public final void sendListMessage() {
        // the handler is released on dismiss while loading may still be running
        Handler handler = messageHandler;
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.obj = new ArrayList<>(sealInfoList);
        message.what = 1001;
        handler.sendMessage(message);
    }

    /**
     * new Handler() without a Looper binds to the looper of the thread running the constructor, so
     * that thread must have one, normally the main thread.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                progressDialog.hide();
                ArrayList<SealInfoDetailBean> resultList = (ArrayList<SealInfoDetailBean>) msg.obj;
                adapter.setBeans(resultList);
            }
        }
    };

    @Override
    public void dismiss() {
        // After the Handler's pending messages are removed and the field is nulled, any later
        // sendListMessage from the worker returns early. The loading itself keeps running.
        super.dismiss();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Sends one message per signer, so the list grows on screen as each seal is verified; with
     * zero signatures an empty list is sent once.
     */
    public void loadSealInfo() {
        // Runs on the worker pool and starts from a fresh list. Example: if signer 0 yields 2
        // beans and signer 1 yields 3, the adapter first gets a 2-item list and then a 5-item
        // list.
        sealInfoList = new ArrayList<>();
        int signaturesCount = uiFragment.getUIFragmentPresenter().getSignaturesCount();
        if (signaturesCount > 0) {
            for (int signerIndex = 0; signerIndex < signaturesCount; signerIndex++) {
                String seal = uiFragment.getUIFragmentPresenter().verifySeal(signerIndex);
                List<SealInfoDetailBean> sealInfoDetailBeans = SealInfoParser.parseSealInfo(activity, seal);
                sealInfoList.addAll(sealInfoDetailBeans);
                sendListMessage();
            }
        } else {
            sendListMessage();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if (v.getId() == R.id.backBtn) {
            dismiss();
        }
    }
}
