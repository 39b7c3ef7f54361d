/*
 * Collects a feedback report: the user picks a question type from a four-column grid, writes a
 * description, attaches pictures and may give a contact. The presenter loads the type list,
 * toggles selection, opens the picker and uploads pictures, and results come back through the view
 * interface methods, which fill the adapters or count upload outcomes. On submit, one upload call
 * is made per picture. The success and failure counters, shared with the upload callbacks, decide
 * when every upload has answered, and only then is the request object built and sent. A successful
 * send shows a toast and closes the screen.
 */
package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.common.DebouncedClickListener;
import app.common.util.PermissionRequester;
import app.common.util.SettingsPrefs;
import app.common.util.ToastUtil;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.QuestionStyleBean;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.RequestFeedbackBean;
import com.zaltero.mobile.ofd.lite.module.mine.adapter.FeedbackPicturesAdapter;
import com.zaltero.mobile.ofd.lite.module.mine.adapter.FeedbackQuestionStyleAdapter;
import com.zaltero.mobile.ofd.lite.module.mine.presenter.FeedbackPresenter;
import com.zaltero.mobile.ofd.lite.module.mine.view.inter.FeedbackViewInter;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseUiActivity implements FeedbackViewInter {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.recyclerView_question)
    public RecyclerView recyclerViewQuestion;
    @BindView(R.id.et_description)
    public EditText etDescription;
    @BindView(R.id.tv_count)
    public TextView tvCount;
    @BindView(R.id.tv_add)
    public TextView tvAdd;
    @BindView(R.id.recyclerview_image)
    public RecyclerView recyclerviewImage;
    @BindView(R.id.et_contact)
    public EditText etContact;
    @BindView(R.id.btn_submit)
    public Button btn_submit;

    public FeedbackQuestionStyleAdapter questionStyleAdapter;
    public FeedbackPresenter presenter;
    public FeedbackPicturesAdapter picturesAdapter;
    /**
     * Tracks the pictures adapter's list size, refreshed after each add or remove, and is passed
     * to the picker call.
     */
    public int pictureCount = 0;
    public static int maxImageCount = 3;
    /**
     * Filled only by successful uploads, in the order their replies come back, and cleared at each
     * submit; it is created in initListeners, so it is null before that runs.
     */
    public ArrayList<String> uploadedImagePaths; //上传好的图片的服务器地址
    /**
     * Together with uploadSuccessCount, counts upload replies for the current submit; both reset
     * to zero before the upload loop, and their sum reaching the picture count triggers
     * submitFeedback.
     */
    public int uploadFailCount = 0;
    public int uploadSuccessCount = 0;
    public PermissionRequester permissionHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews() {
        // The field is static and so shared by every instance, which is why it is set back to 3
        // each time a screen is built.
        maxImageCount = 3;
        //创建presenter
        presenter = new FeedbackPresenter(this);
        tvTitle.setText(getResources().getString(R.string.mine_feedback));

        initQuestionStyleView();
        initImageRecycler();
        etDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int currentLength = text.length();
                // Shows the typed length and the remainder of 400, counted before trimming, e.g.
                // 25 characters display "25/375".
                tvCount.setText(currentLength + "/" + (400 - currentLength));

            }
        });
    }

    @Override
    public void feedbackSuccess() {
        dismissLoadingDialog();
        ToastUtil.showToastOnUiThread(this,getString(R.string.feedback_success));
        finish();
    }

    /**
     * 初始化反馈问题类型列表
     */
    private void initQuestionStyleView() {
        //创建布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerViewQuestion.setLayoutManager(layoutManager);
        //创建适配器
        questionStyleAdapter = new FeedbackQuestionStyleAdapter(this);
        recyclerViewQuestion.setAdapter(questionStyleAdapter);
        //设置监听
        questionStyleAdapter.setOnItemClickListener(new FeedbackQuestionStyleAdapter.QuestionStyleItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                List<QuestionStyleBean> questionStyles = questionStyleAdapter.getDatas();
                // The presenter receives the adapter's own list, and the full refresh afterwards
                // redraws whatever selection it set.
                presenter.switchQuestionStyleSelectedStatus(questionStyles, pos);
                questionStyleAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化添加图片资源
     */
    private void initImageRecycler() {
        //创建布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerviewImage.setLayoutManager(layoutManager);
        //创建适配器
        picturesAdapter = new FeedbackPicturesAdapter(this);
        recyclerviewImage.setAdapter(picturesAdapter);
        /**
         * 设置图片点击事件
         */
        picturesAdapter.setOnItemClickListener(new FeedbackPicturesAdapter.PicturesItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // 移除图片
                picturesAdapter.removePicture(pos);
                // 更新添加按钮的显示隐藏
                updateAddButtonVisibility();
                // Read after removal so later picker calls receive the reduced number.
                pictureCount = picturesAdapter.getDatas().size();
            }
        });
    }

    /**
     * 更新添加按钮的显示隐藏
     * 达到三张图片就不显示
     */
    private void updateAddButtonVisibility() {
        // With 3 or more pictures the add control is hidden, and dropping below that shows it
        // again, e.g. removing one of 3 pictures leaves 2 and the control reappears.
        if(picturesAdapter.getDatas().size() >= 3){
            tvAdd.setVisibility(View.GONE);
        }else{
            tvAdd.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.btn_submit, R.id.fl_back, R.id.tv_add})
    public void onClick(View view) {
        // Taps that isFastClick reports as too quick are ignored before any branch runs.
        if (DebouncedClickListener.isFastClick()) return;
        switch (view.getId()) {
            case R.id.btn_submit:
                boolean isSelectedQuestionStyle = false;
                //验证问题类型是否已选择
                List<QuestionStyleBean> questionStyles = questionStyleAdapter.getDatas();
                // One selected entry is enough, since the flag only ever turns true while the loop
                // keeps scanning.
                for (int i = 0; i < questionStyles.size(); i++) {
                    QuestionStyleBean questionStyleBean = questionStyles.get(i);
                    if (questionStyleBean.isSelected()) {
                        isSelectedQuestionStyle = true;
                    }
                }
                if (!isSelectedQuestionStyle) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_choose_question_style));
                    return;
                }

                //验证意见和建议是否为空
                if (TextUtils.isEmpty(etDescription.getText().toString().trim())) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_input_advice));
                    return;
                }
                //验证意见和建议是否少于十个字
                if (etDescription.getText().toString().trim().length() < 10) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.cannt_less_than_ten_words));
                    return;
                }
                //验证图片列表是否为空
                if (picturesAdapter.getDatas().size() == 0) {
                    ToastUtil.showToastOnUiThread(this, getString(R.string.please_upload_imags));
                    return;
                }
                //上传图片
                uploadedImagePaths.clear();
                uploadSuccessCount = 0;
                uploadFailCount = 0;
                for (int i = 0; i < picturesAdapter.getDatas().size(); i++) {
                    LocalMedia localMedia = picturesAdapter.getDatas().get(i);
                    // getCompressPath() is used when it is non-empty, and getPath() otherwise.
                    String imagePath = localMedia.getPath();
                    if (!TextUtils.isEmpty(localMedia.getCompressPath())) {
                        imagePath = localMedia.getCompressPath();
                    }
                    showCancelableLoadingDialog(this);
                    // The index is passed with each path, but completion is decided by the reply
                    // counts in the callbacks, not by the index.
                    presenter.uploadImage(this, imagePath, i);
                }
                break;
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_add:
                // Storage permission is requested first and the write permission only once that is
                // granted; a denial at either step shows the same toast and the picker is not
                // opened.
                permissionHelper.requestStoragePermission(granted -> {
                    if (granted) {
                        permissionHelper.requestPermission(isGranted -> {
                            if (isGranted) {
                                presenter.selectImgs(FeedbackActivity.this, pictureCount, false, true);
                            } else {
                                Toast.makeText(FeedbackActivity.this, getString(R.string.no_permissions_tip), Toast.LENGTH_SHORT).show();
                            }
                        }, "android.permission.WRITE_EXTERNAL_STORAGE");
                    } else {
                        Toast.makeText(FeedbackActivity.this, getString(R.string.no_permissions_tip), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Override
    public void onError(int code, String msg) {
        // Closes the loading dialog; an empty or null message gives no toast.
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToastOnUiThread(this, msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-open loading dialog from being left behind when the screen
        // is destroyed.
        dismissLoadingDialog();
    }

    @Override
    public void gotoLogin() {

    }

    @Override
    public void setQuestionStyleData(List<QuestionStyleBean> datas) {
        questionStyleAdapter.addQuestions(datas);
    }

    @Override
    public void initListeners() {
        // Creates the list and permission helper that onClick relies on; the presenter used here
        // is the one created in initViews.
        uploadedImagePaths = new ArrayList<>();
        //加载反馈问题类型数据
        presenter.initQuestionStyleData(this);
        permissionHelper = new PermissionRequester(this);
    }

    @Override
    public void readExtras(Bundle extras) {

    }

    /**
     * 设置选择的图片信息
     */
    @Override
    public void setImagesInfo(List<LocalMedia> images) {
        // Null or empty results change nothing, so the count and add control keep their state.
        if (images == null) {
            return;
        }
        if (images.size() == 0) {
            return;
        }
        picturesAdapter.addPictures(images);
        pictureCount = picturesAdapter.getDatas().size();
        // 更新添加按钮的显示隐藏
        updateAddButtonVisibility();


    }

    /**
     * 图片上传失败
     */
    @Override
    public void uploadImageFail(int index) {
        // A failed picture is only counted and adds no address, so the feedback is still sent with
        // the others once every upload has answered, e.g. 3 pictures with 1 failure send 2
        // addresses.
        this.uploadFailCount ++;
        // 全部上传完毕
        if( uploadSuccessCount + uploadFailCount == picturesAdapter.getDatas().size()){
            submitFeedback();
        }
    }

    /**
     * 图片上传成功
     */
    @Override
    public void uploadImageSuccess(String path) {
        this.uploadSuccessCount ++;
        uploadedImagePaths.add(path);
        // Same completion check as the failure path, so whichever callback gives the last reply
        // triggers the send, e.g. 2 successes and 1 failure out of 3.
        if(uploadSuccessCount + uploadFailCount == picturesAdapter.getDatas().size()){
            submitFeedback();
        }
    }
    /**
     * Builds the request from the current form fields and the collected addresses, then hands it
     * to the presenter; feedbackSuccess closes the screen when the send succeeds.
     */
    private void submitFeedback(){
        RequestFeedbackBean feedbackBean = new RequestFeedbackBean();
        //问题类型
        for(int i = 0 ; i < questionStyleAdapter.getDatas().size() ;i++){
            QuestionStyleBean questionStyleBean = questionStyleAdapter.getDatas().get(i);
            if(questionStyleBean.isSelected()){
                feedbackBean.setQuestionType(questionStyleBean.getQuestion());
            }
        }
        //联系方式
        feedbackBean.setContact(etContact.getText().toString().trim());
        //机型
        feedbackBean.setDeviceType(Build.BRAND + "-" + Build.MODEL);
        //上传的图片地址
        StringBuffer sb = new StringBuffer();
        // Joins addresses with commas and no trailing separator, e.g. [a, b, c] becomes "a,b,c";
        // with no successful uploads the result is an empty string.
        for(int i = 0 ; i < uploadedImagePaths.size();i++){
            if(i == 0){
                sb.append(uploadedImagePaths.get(i));
            }else{
                sb.append(","+uploadedImagePaths.get(i));
            }
        }
        feedbackBean.setImag(sb.toString());
        //意见内容
        feedbackBean.setContent(etDescription.getText().toString().trim());
        //用户id
        feedbackBean.setUid(SettingsPrefs.getString(this, SettingsPrefs.USER_ID_KEY,""));
        //反馈途径
        feedbackBean.setSource("安卓");
        //应用标识
        feedbackBean.setApp("OFD");
        //版本号
        feedbackBean.setVersion("6.3.0.544");

        //用户名
        feedbackBean.setUname(SettingsPrefs.getString(this,SettingsPrefs.LOGIN_USER_NAME_KEY,""));
        presenter.doFeedback(this,feedbackBean);
    }
}
