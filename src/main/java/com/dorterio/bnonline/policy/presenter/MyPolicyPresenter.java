/*
 * Builds the policy tabs locally with no network call: getFragmentInfo creates four status and
 * title pairs and passes them straight to MyPolicyActivity through onResponse.
 */
package com.dorterio.bnonline.policy.presenter;

import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.policy.model.FragmentInfoModel;
import com.dorterio.bnonline.policy.ui.MyPolicyActivity;

import java.util.ArrayList;
import java.util.List;

public class MyPolicyPresenter extends BasePresenter<MyPolicyActivity> {

    public MyPolicyPresenter(MyPolicyActivity activity) {
        super(activity);
    }

    /**
     * 在本地构造各保单状态的标签页数据
     */
    public void getFragmentInfo() {
        FragmentInfoModel fragmentInfoModel = new FragmentInfoModel();
        // List order is tab order. The status codes are the strings "0" to "3", running from all,
        // through in force and awaiting payment, to lapsed.
        List<FragmentInfoModel.DataBean> datas = new ArrayList<>();

        FragmentInfoModel.DataBean all = new FragmentInfoModel.DataBean();
        all.setStatus("0");
        all.setTitle("全部");
        datas.add(all);

        FragmentInfoModel.DataBean effective= new FragmentInfoModel.DataBean();
        effective.setStatus("1");
        effective.setTitle("保障中");
        datas.add(effective);

        FragmentInfoModel.DataBean waitPay = new FragmentInfoModel.DataBean();
        waitPay.setStatus("2");
        waitPay.setTitle("待支付");
        datas.add(waitPay);

        FragmentInfoModel.DataBean invalid = new FragmentInfoModel.DataBean();
        invalid.setStatus("3");
        invalid.setTitle("已失效");
        datas.add(invalid);

        fragmentInfoModel.setData(datas);
        // Runs synchronously on the caller's thread, so the view has its tabs before
        // getFragmentInfo returns; no loading state is shown.
        mvpView.onResponse(fragmentInfoModel);
    }
}
