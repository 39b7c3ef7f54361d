package com.zaltero.mobile.ofd.lite.module.mine.view;

import app.common.util.JsonUtils;
import app.common.util.CommonUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.CopyrightInfoBean;
import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;
import com.mivabex.uiextensions.utils.adapter.QuickRecyclerAdapter;
import com.mivabex.uiextensions.utils.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CopyRightInfoActivity extends BaseUiActivity {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.rv_copyright_info)
    public RecyclerView rvCopyrightInfo;

    /**
     * The adapter's backing list; index 0 holds the header row and the asset entries follow in
     * file order.
     */
    public List<CopyrightInfoBean> copyrightList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_copyright_info;
    }

    @Override
    public void readExtras(Bundle bundle) {

    }

    @Override
    public void initViews() {
        tvTitle.setText(getString(R.string.copyright_info));

        // The header is a bean with id -1 whose three columns hold the column titles, so it
        // renders through the same row layout as the data.
        copyrightList.add(new CopyrightInfoBean(-1,getString(R.string.copyright_name),getString(R.string.copyright_licence),getString(R.string.copyright_modify)));
        String copyrightStr = CommonUtils.readAssetText(this, "copyright_info.json");
        JSONArray json;
        try {
            // Only this parse throws JSONException; if the asset text is not a JSON array, the
            // catch leaves just the header row.
            json = new JSONArray(copyrightStr);
            for (int i = 0; i < json.length(); i++) {
                CopyrightInfoBean bean = JsonUtils.fromJson(json.optString(i), CopyrightInfoBean.class);
                copyrightList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        rvCopyrightInfo.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        rvCopyrightInfo.setAdapter(new QuickRecyclerAdapter<CopyrightInfoBean>(this,R.layout.adapter_copyright_info,copyrightList) {
            @Override
            public void convert(RecyclerViewHolder holder, CopyrightInfoBean copyrightInfoBean, int position) {
                holder.setText(R.id.tv_name,copyrightInfoBean.getName());
                holder.setText(R.id.tv_licence,copyrightInfoBean.getLicence());
                holder.setText(R.id.tv_modify,copyrightInfoBean.getModify());

                if(position%2==1){
                    holder.setBackgroundColor(R.id.root_view,getResources().getColor(R.color.white));
                }else{
                    holder.setBackgroundColor(R.id.root_view,getResources().getColor(R.color.copyright_info_bg));
                }
            }
        });
    }

    @Override
    public void initListeners() {

    }

    @OnClick({R.id.fl_back})
    public void onClick(View view){
        // Only the back view is bound to this handler, so no other id reaches the switch.
        switch (view.getId()){
            case R.id.fl_back:
                finish();
                break;
        }
    }
}
