/*
 * Runs the personal-information activity's server calls: uploading a photo file, setting the
 * avatar address, loading the current user and bound bank cards, saving profile edits and binding
 * WeChat. Each method builds a request carrying the token from getToken and passes it to
 * addSubscription with an ApiCallback. In most callbacks onSuccess routes by result: a successful
 * model goes to the matching activity callback, an unsuccessful one sends its resultMsg to
 * onError, and a null body sends getErrorMessage. Every method except getCurrentUserInfo shows
 * loading before the call and hides it in onFinish.
 */
package com.dorterio.bnonline.person.presenter;

import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.model.BOModel;
import com.dorterio.bnonline.mvp.model.BaseModel;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.person.activity.PersonInformationActivity;
import com.dorterio.bnonline.person.model.BankListModel;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.person.vo.PersonRequest;
import com.dorterio.bnonline.retrofit.ApiCallback;
import com.dorterio.bnonline.webview.model.UpImageModel;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInformationPresenter extends BasePresenter<PersonInformationActivity> {

    public PersonInformationPresenter(PersonInformationActivity activity) {
        super(activity);
    }

    /**
     * Treats uri as a filesystem path and sends the file's raw bytes as a multipart part named
     * "file", with the file's own name as its filename and a generic binary content type; the
     * upload result arrives as an UpImageModel.
     */
    public void upPhoto(String uri,int type){
        mvpView.showLoading();
        File file = new File(uri);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part bodyPart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        addSubscription(apiStores.uploadFile(bodyPart,getToken()), new ApiCallback<UpImageModel>() {
            @Override
            public void onSuccess(UpImageModel model) {
                // There are three outcomes: a successful model goes to onUpImageResponse, a failed
                // one shows the server's resultMsg, and a null body falls back to getErrorMessage.
                if(model!=null && model.isSuccess()){
                    mvpView.onUpImageResponse(model);
                }else {
                    if(model!=null){
                        mvpView.onError(model.resultMsg);
                    }else {
                        mvpView.onError(getErrorMessage());
                    }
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

    /**
     * Sends the avatar address as a JSON object with the single key "avatorUrl", under a UTF-8
     * JSON content type.
     */
    public void upHeadAvator(String headUrl){
        mvpView.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            // On Android, putting a null headUrl removes the key instead of failing, so the body
            // would then be an empty object.
            jsonObject.put("avatorUrl", headUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        // upAvator takes the token first and the body second, whereas uploadFile takes the part
        // first.
        addSubscription(apiStores.upAvator(getToken(),requestBody), new ApiCallback<BOModel>() {
            @Override
            public void onSuccess(BOModel model) {
                if(model!=null && model.isSuccess()){
                    mvpView.onUpAvatorResponse(model);
                }else {
                    if(model!=null){
                        mvpView.onError(model.resultMsg);
                    }else {
                        mvpView.onError(getErrorMessage());
                    }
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

    /**
     * 获取用户信息
     */
    public void getCurrentUserInfo(){
        // No loading is shown for this call, which is why onFinish below does nothing.
        addSubscription(apiStores.getCurrrentUserInfo(getToken()), new ApiCallback<PersonModel>() {
            @Override
            public void onSuccess(PersonModel model) {
                if(model!=null && model.isSuccess()){
                    // A successful response with null data is dropped silently: neither
                    // onResponseUser nor onError is called.
                    if(model.data!=null){
                        mvpView.onResponseUser(model.data);
                    }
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
     * 获取绑定银行列表
     */
    public void getBankList(){
        mvpView.showLoading();
        addSubscription(apiStores.getUserBankCardList(getToken()), new ApiCallback<BankListModel>() {
            @Override
            public void onSuccess(BankListModel model) {
                if(model!=null && model.isSuccess()){
                    // The whole BankListModel is handed to onBankResponse; the card list is not
                    // unpacked here.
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



    /**
     * 保存用户信息
     */
    public void savePerson(PersonRequest request){
        mvpView.showLoading();
        // toJSON from BasePresenter serializes the request. The content type carries no charset,
        // so OkHttp encodes the string as UTF-8.
        String requestStr = toJSON(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestStr);
        addSubscription(apiStores.updateVipUserInfo(getToken(),requestBody), new ApiCallback<BOModel>() {
            @Override
            public void onSuccess(BOModel model) {
                if(model!=null && model.isSuccess()){
                    // A successful save passes its BOModel to the general onResponse callback.
                    mvpView.onResponse(model);
                }else if(model!=null){
                    mvpView.onError(model.resultMsg);
                }else {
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

    /**
     * 用户绑定微信
     */
    public void weChatBinding(LoginRequest wxLoginRequest) {
        // showLoading is posted to the UI thread, so this method can be called off the main
        // thread; the callbacks below call the view directly.
        mvpView.runOnUiThread(() -> mvpView.showLoading());
        String requestStr = toJSON(wxLoginRequest);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestStr);
        addSubscription(apiStores.userBindWeChat(getToken(), requestBody), new ApiCallback<BaseModel>() {

            @Override
            public void onFailure(String info) {
                mvpView.onError(info);
            }

            @Override
            public void onSuccess(BaseModel response) {
                // The null check comes first here, so isSuccess is never called on a null
                // response.
                if (response == null) {
                    mvpView.onError(getErrorMessage());
                } else {
                    if (response.isSuccess()) {
                        mvpView.onResponseWeChatBinding(response);
                    } else {
                        mvpView.onError(response.resultMsg);
                    }
                }
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }
        });
    }
}
