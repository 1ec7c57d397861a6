/*
 * Drives the personal-centre fragment: it builds the fixed list of lower menu entries and fetches
 * the user's assessment, the mall customer-page login data, bound bank cards, profile, banners and
 * customer-service contact details. Every request goes through addSubscription with an
 * ApiCallback. Depending on the method, results go either to the fragment or to a widget passed in
 * as an argument. getBankList and getCurrentUserInfo return without any request when getToken is
 * empty, so nothing is fetched and no loading is shown while no token exists.
 */
package com.dorterio.bnonline.person.presenter;

import android.text.TextUtils;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.discover.model.GoodsInfoDetail;
import com.dorterio.bnonline.home.model.AssessmentModel;
import com.dorterio.bnonline.home.model.BannerModel;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.person.model.BankListModel;
import com.dorterio.bnonline.person.model.ContactServiceModel;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.person.view.PersonFragment;
import com.dorterio.bnonline.person.widget.ImageLinearLayout;
import com.dorterio.bnonline.person.widget.PersonMenuBean;
import com.dorterio.bnonline.person.widget.UnderLinearLayout;
import com.dorterio.bnonline.retrofit.ApiCallback;

import java.util.ArrayList;
import java.util.List;

public class PersonPresenter extends BasePresenter<PersonFragment> {
    public PersonPresenter(PersonFragment mvpView) {
        super(mvpView);
    }

    /**
     * 加载菜单
     */
    public List<PersonMenuBean> loadUnderMenus() {
        List<PersonMenuBean> list = new ArrayList<>();
        PersonMenuBean bean = new PersonMenuBean();
        bean.name = "健康管理";
        bean.iconId = R.mipmap.ic_health_management;
        bean.menuType = 1;
        list.add(bean);

        PersonMenuBean bean2 = new PersonMenuBean();
        bean2.name = "常用被保人";
        bean2.iconId = R.mipmap.ic_insurer;
        bean2.menuType = 2;
        list.add(bean2);

        PersonMenuBean bean3 = new PersonMenuBean();
        bean3.name = "商城订单";
        bean3.iconId = R.mipmap.ic_order;
        bean3.menuType = 3;
        list.add(bean3);

        PersonMenuBean bean4 = new PersonMenuBean();
        bean4.name = "资讯收藏";
        bean4.iconId = R.mipmap.ic_my_information;
        bean4.menuType = 4;
        list.add(bean4);

        PersonMenuBean bean5 = new PersonMenuBean();
        bean5.name = "联系我们";
        bean5.iconId = R.mipmap.other_contact;
        bean5.menuType = 5;
        list.add(bean5);

        PersonMenuBean bean6 = new PersonMenuBean();
        bean6.iconId = R.mipmap.other_aboutus;
        bean6.menuType = 6;
        bean6.name = "关于我们";
        list.add(bean6);

        return list;
    }

    /**
     * 获取当前用户测评模型
     */
    public void getCurrentUserAssmentModel(ImageLinearLayout baseView){
        baseView.showLoading();
        addSubscription(apiStores.getCurrentUserAssmentModel(getToken()), new ApiCallback<AssessmentModel>() {
            @Override
            public void onSuccess(AssessmentModel model) {
                // Success is judged by a resultCode equal to the string "0" rather than by
                // isSuccess, and it also needs non-null data; a "0" response without data
                // therefore reaches onError with its resultMsg.
                if(model!=null && "0".equals(model.resultCode) && model.data!=null){
                    baseView.onResponse(model);
                }else if(model!=null){
                    baseView.onError(model.resultMsg);
                }else {
                    baseView.onError(getErrorMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                baseView.onError(msg);
            }

            @Override
            public void onFinish() {
                baseView.hideLoading();
            }
        });
    }

    /**
     * 获取商城登录地址
     */
    public void getMostBenefitsLoginUrl(UnderLinearLayout view){
        // Chooses the customer-page address that is sent with the token to getGoodInfo. The two
        // compared literals are equal, so the first address is the one used.
        String url = TextUtils.equals("https://portal.example", "https://portal.example")?"https://ord.zuifuli.com/m/customer":"https://t-ord.zuifuli.com/m/customer";
        // No loading is shown for this call, so onFinish has nothing to undo.
        addSubscription(apiStores.getGoodInfo(getToken(), url), new ApiCallback<GoodsInfoDetail>() {
            @Override
            public void onSuccess(GoodsInfoDetail goodInfoModel) {
                if (goodInfoModel == null) {
                    view.onError(getErrorMessage());
                } else if (goodInfoModel.isSuccess()) {
                    view.onResponse(goodInfoModel);
                } else {
                    view.onError(goodInfoModel.resultMsg);
                }
            }

            @Override
            public void onFailure(String msg) {
                view.onError(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 获取绑定银行列表
     */
    public void getBankList(){
        // The token is read once and reused. TextUtils.isEmpty treats both null and empty as
        // missing, and the method returns before showLoading, so no indicator is left waiting on a
        // request that was never sent.
        String token = getToken();
        if(TextUtils.isEmpty(token)){
            return;
        }
        mvpView.showLoading();
        addSubscription(apiStores.getUserBankCardList(token), new ApiCallback<BankListModel>() {
            @Override
            public void onSuccess(BankListModel model) {
                if(model!=null && model.isSuccess()){
                    mvpView.onBankResponse(model);
                }else if(model!=null){
                    mvpView.onError(model.resultMsg);
                }else{
                    mvpView.onError(getErrorMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                mvpView.onError(msg);
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }
        });
    }

    public void getCurrentUserInfo(){
        // This is the same missing-token guard as in getBankList; getToken is read again below for
        // the request.
        if(TextUtils.isEmpty(getToken())){
            return;
        }
        addSubscription(apiStores.getCurrrentUserInfo(getToken()), new ApiCallback<PersonModel>() {
            @Override
            public void onSuccess(PersonModel model) {
                // Unlike PersonInformationPresenter, this callback never checks isSuccess. Any
                // response with non-null data is treated as the user, and a response without data
                // shows its resultMsg.
                if(model == null){
                    mvpView.onError(getErrorMessage());
                } else if(model.data == null){
                    mvpView.onError(model.resultMsg);
                } else {
                    mvpView.onResponseUser(model.data);
                }
            }

            @Override
            public void onFailure(String msg) {
                mvpView.onError(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 加载banner
     */
    public void loadBanner(String type){

        addSubscription(apiStores.getContentImage(getToken(), type), new ApiCallback<BannerModel>() {
            @Override
            public void onSuccess(BannerModel model) {
                // An empty banner list counts as failure: a response with null or zero-size data
                // goes to onError with its resultMsg, and only a non-empty list reaches
                // onResponseBanner.
                if(model!=null && model.data!=null && model.data.size()>0){
                    mvpView.onResponseBanner(model.data);
                }else if(model == null){
                    mvpView.onError(getErrorMessage());
                }else {
                    mvpView.onError(model.resultMsg);
                }
            }

            @Override
            public void onFailure(String msg) {
                mvpView.onError(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取客服联系信息
     */
    public void getContactServiceInfo(UnderLinearLayout view) {
        // Loading is shown on the fragment while the outcome goes to the passed widget. This
        // request carries no token.
        mvpView.showLoading();
        addSubscription(apiStores.getContactServiceInfo(), new ApiCallback<ContactServiceModel>() {
            @Override
            public void onSuccess(ContactServiceModel model) {
                if(model == null){
                    view.onError(getErrorMessage());
                } else if(model.isSuccess() && model.getData() != null) {
                    view.onResponseContactService(model);
                } else {
                    view.onError(model.resultMsg);
                }
            }

            @Override
            public void onFailure(String info) {
                view.onError(info);
            }

            @Override
            public void onFinish() {
                // Hides the fragment's indicator, matching the showLoading call above rather than
                // anything on the widget.
                mvpView.hideLoading();
            }
        });
    }
}
