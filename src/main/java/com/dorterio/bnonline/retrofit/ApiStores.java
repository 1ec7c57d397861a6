/*
 * Declares the app's Retrofit service interface together with its server and page-link constants.
 * Each annotated method maps to one HTTP endpoint, resolved against the base URL given to the
 * Retrofit builder. Each returns an RxJava Observable that emits the response body converted into
 * the named model type. Calls that need a signed-in user take the Authorization header value as an
 * explicit argument, so callers must pass it on each such call. Payloads arrive as a prebuilt
 * okhttp RequestBody, such as the JSON that BnonlineRepository assembles, as query or path values,
 * or as a multipart part. Most page links are concatenated onto H5_URL once, when the interface is
 * initialized.
 */
package com.dorterio.bnonline.retrofit;

import com.dorterio.bnonline.GlobalConfigModel;
import com.dorterio.bnonline.RefurbishTokenModel;
import com.dorterio.bnonline.chat.model.CMSNoticeMessageListModel;
import com.dorterio.bnonline.discover.model.DisCoverModel;
import com.dorterio.bnonline.discover.model.DiscoverActivityModel;
import com.dorterio.bnonline.discover.model.GiffHintModel;
import com.dorterio.bnonline.discover.model.GoodsInfoDetail;
import com.dorterio.bnonline.discover.model.MemberInfo;
import com.dorterio.bnonline.discover.model.ServiceInfo;
import com.dorterio.bnonline.discover.model.SignInInfoModel;
import com.dorterio.bnonline.discover.model.SignSucceedModel;
import com.dorterio.bnonline.home.model.ActivityModel;
import com.dorterio.bnonline.home.model.AssessmentModel;
import com.dorterio.bnonline.home.model.BannerModel;
import com.dorterio.bnonline.home.model.HomeResourceModel;
import com.dorterio.bnonline.home.model.NoticeIndexModel;
import com.dorterio.bnonline.home.model.NoticeMessageNumModel;
import com.dorterio.bnonline.home.model.NoticeModel;
import com.dorterio.bnonline.home.model.ShowActivityRegisterModel;
import com.dorterio.bnonline.information.model.CategoryBean;
import com.dorterio.bnonline.information.model.InfoModel;
import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.member.model.MemberBenefitsModel;
import com.dorterio.bnonline.member.model.MemberLevel;
import com.dorterio.bnonline.mvp.model.BOModel;
import com.dorterio.bnonline.mvp.model.BaseModel;
import com.dorterio.bnonline.mvp.model.BaseModelWrapper;
import com.dorterio.bnonline.person.model.BankListModel;
import com.dorterio.bnonline.person.model.CertPersonModel;
import com.dorterio.bnonline.person.model.CodeItem;
import com.dorterio.bnonline.person.model.ContactServiceModel;
import com.dorterio.bnonline.person.model.InsuredModel;
import com.dorterio.bnonline.person.model.OperationInsuredModel;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.person.model.PersonScoreModel;
import com.dorterio.bnonline.point.model.PointsInfoModel;
import com.dorterio.bnonline.point.model.PointsRecordModel;
import com.dorterio.bnonline.policy.model.PolicyDetailsModel;
import com.dorterio.bnonline.policy.model.PolicyListModel;
import com.dorterio.bnonline.product.model.BProductModel;
import com.dorterio.bnonline.product.model.ProductModel;
import com.dorterio.bnonline.search.model.SearchDataBean;
import com.dorterio.bnonline.search.model.SearchKeyModel;
import com.dorterio.bnonline.update.UpdateModel;
import com.dorterio.bnonline.webview.model.ServiceModel;
import com.dorterio.bnonline.webview.model.UpImageModel;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Fields here are implicitly public static final, and all the page links are fixed when the
 * interface is first loaded. Methods are implicitly public abstract and are implemented at runtime
 * by a Retrofit proxy. Adding a method therefore needs only the HTTP annotation, the parameter
 * annotations and a return type the configured converter can produce.
 */
public interface ApiStores {

    /**
     * Used as the default for H5_URL when the "bnonline.server" system property is absent, so
     * every page link built from H5_URL then starts with this value.
     */
    String API_SERVER_URL = "https://portal.example";

    /**
     * 神策服务器地址
     * project=production  发布地址
     * <p>
     * project=default  测试地址
     */
    String SA_SERVER_URL_RELEASE = "https://analytics.example/sa?project=production";
    /**
     * The debug and release analytics addresses differ only in the value of the project query
     * parameter. Nothing in this interface picks between them; that choice belongs to whoever
     * reads the two constants.
     */
    String SA_SERVER_URL_DEBUG = "https://analytics.example/sa?project=default";

    /**
     * 个险商城 测试地址
     */
    String URL_STORE_ORDER_TEST = "https://t-ord.zuifuli.com/m/customer";

    /**
     * 个险商城 发布地址
     */
    String URL_STORE_ORDER = "https://ord.zuifuli.com/m/customer";

    /**
     * Base for the page links below, each built from it. Read from the setting (Java system
     * property) "bnonline.server" that also points ApiClient at a server; POLICY_H5_URL stays.
     */
    String H5_URL = System.getProperty("bnonline.server", API_SERVER_URL);

    /**
     * A fixed literal rather than a value derived from H5_URL, so changing the "bnonline.server"
     * property does not move it. None of the link constants in this interface are built from it;
     * the policy-service and cancel-detail links below are built on H5_URL instead.
     */
    String POLICY_H5_URL = "https://portal-uat.example"; // 投保，保单保全


    /**
     * 文章详情
     */
    String ARTICLE_CODE_URL = H5_URL + "/cms/ArticleDetail.html?article_id=";


    /**
     * Ends with "product_id=", so callers append the id directly. For example, id 42 gives H5_URL
     * + "/product/Detail.html?product_id=42". Plain string concatenation does no URL encoding, so
     * an id containing reserved characters must be encoded by the caller. The same holds for the
     * other constants that end in "=".
     */
    String PRODUCT_CODE_URL = H5_URL + "/product/Detail.html?product_id=";

    /**
     * 图片验证码H5地址
     */
    String PIC_CODE_URL = H5_URL + "/api/code/";

    /**
     * 支付回访
     */
    String URL_PAY_RETURN_VISIT = H5_URL + "/activity/Investigation.html?orderNo=";


    /**
     * 产品攻略链接
     */
    String PROD_STRATEGY = H5_URL + "/cms/prodStrategy/Strategy.html";
    /**
     * 一键理赔H5
     */
    String URL_ZHULIPEI_URL = H5_URL + "/appservice/wx/claim/page/autoClaim.html";
    /**
     * 一键续费H5
     */
    String URL_JIAOFEI_URL = H5_URL + "/appservice/wx/renewal/page/index.html";
    /**
     * 一键回访H5
     */
    String URL_ZIZHUHUIFANG_URL = H5_URL + "/appservice/wx/callback/page/callbackContInfo.html";
    /**
     * 自助报险H5
     */
    String URL_ZZHUBAOQIU_URL = H5_URL + "/preservation/SelfPreservation.html";

    /**
     * 保单查询H5
     */
    String URL_BAODAN_URL = H5_URL + "/appservice/wx/page/policyQuery.html";

    /**
     * 保单支付
     */
    String URL_POLICY_PAY = H5_URL + "/product/AgainOrderPayment.html?orderNo=";

    /**
     * 重新支付H5链接
     */
    String URL_AGAIN_ORDER_PAYMENT = H5_URL + "/product/AgainOrderPayment.html";

    /**
     * 客服机器人
     */
    String URL_BAIXIAODA = "https://chatbot.example/chat/h5/index.html?sysNum=YOUR_SYS_NUM&robotFlag=6&groupId=YOUR_GROUP_ID&channel=4&params=";

    //获取系统配置
    @GET("/api/config/list")
    Observable<GlobalConfigModel> getSystemConfig();

    //获取是否有新版本
    @POST("/api/app/version/getVersion")
    Observable<UpdateModel> getVersion(@Body RequestBody body);

    //废弃
    @Deprecated
    @GET("/api/app/version/android")
    Observable<UpdateModel> appUpdate();

    //登录注册
    @POST("/api/portal/register")
    Observable<LoginModel> reg(@Body RequestBody body);

    //密码登录
    @POST("/api/portal/loginByPwd")
    Observable<LoginModel> loginByPwd(@Body RequestBody body);

    //验证码登录
    @POST("/api/portal/loginByCode")
    Observable<LoginModel> loginByCode(@Body RequestBody body);

    //微信登录
    @POST("/api/portal/weChatLogin")
    Observable<LoginModel> weChatLogin(@Body RequestBody body);

    /**
     * Unlike userBindWeChat further down, this call sends no Authorization header and returns a
     * LoginModel. It can therefore run before the user holds a login, with everything the server
     * needs carried in the JSON body.
     */
    @POST("/api/portal/bindOpenid")
    Observable<LoginModel> bindWeChatOpenid(@Body RequestBody body);

    //刷新token
    @GET("/api/portal/refurbishToken/{deviceNo}")
    Observable<RefurbishTokenModel> refurbishToken(@Header("Authorization") String authorization,
                                                   @Path("deviceNo") String deviceNo);

    //退出登录
    @GET("/api/portal/logout")
    Observable<BaseModel> logout(@Header("Authorization") String authorization);

    /**
     * 保存设备信息
     *
     * @param body
     * @return
     */
    @POST("/api/device/saveDeviceInfo")
    Observable<BaseModelWrapper<Boolean>> saveDeviceInfo(@Body RequestBody body);


    /**
     * 查询热门产品
     *
     * @return
     */
    @GET("/api/ins/product/hotStyleFlag/productInfoList")
    Observable<BProductModel> getAllBProduct(@Header("Authorization") String authorization);

    //根据险种查询产品
    @GET("/api/ins/product/productInfoList/{riskType}")
    Observable<ProductModel> product(@Header("Authorization") String authorization,
                                     @Path("riskType") String riskType,
                                     @Query("current") int current, @Query("size") int size);

    /**
     * The card list belongs to whichever account the Authorization value identifies; no user id is
     * sent separately.
     */
    @GET("/api/ins/vipUserBankcard/list")
    Observable<BankListModel> getUserBankCardList(@Header("Authorization") String authorization);

    /**
     * The card fields travel in a caller-built JSON body, and the result is a BOModel. That is the
     * same result type deleteById returns, so add and delete responses can be checked the same
     * way.
     */
    @POST("/api/ins/vipUserBankcard/addBankcard")
    Observable<BOModel> addBankcard(@Header("Authorization") String authorization,
                                    @Body RequestBody body);

    @DELETE("/api/ins/vipUserBankcard/deleteById/{id}")
    Observable<BOModel> deleteById(@Header("Authorization") String authorization,
                                   @Path("id") String id);

    //获取用户积分
    @GET("/api/vip/userScore/getVipUserScoreByMobile")
    Observable<PersonScoreModel> getUserScoreByMobile(@Header("Authorization") String authorization,
                                                      @Query("Mobile") String mobile);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's own path
     * instead of the host root, and canCancelPolicy behaves the same way. With a base URL ending
     * in "/", the two forms agree. With a base path such as "/v1/", this one keeps the "/v1"
     * prefix while the slash-led paths drop it. This call also sends no Authorization header.
     */
    @GET("api/contact/selectListInfo")
    Observable<ContactServiceModel> getContactServiceInfo();

    /**
     * 根据categoryType查找对应的文章列表
     *
     * @param categoryType
     * @return
     */
    @GET("/api/cms/content/findArticleList")
    Observable<InfoModel> getInfoResources(@Header("Authorization") String authorization,
                                           @Query("categoryType") String categoryType,
                                           @Query("current") int current,
                                           @Query("size") int size);


    /**
     * 获取首页轮播图或菜单栏
     *
     * @param moduleType
     * @return
     */
    @GET("/api/cms/content/image")
    Observable<BannerModel> getContentImage(@Header("Authorization") String authorization,
                                            @Query("moduleType") String moduleType);


    // 上传头像 图片请求
    @Multipart
    @POST("/api/file/upload")
    Observable<UpImageModel> uploadFile(@Part MultipartBody.Part file,
                                        @Header("Authorization") String authorization);

    // 添加头像
    @PUT("/api/vip/user/avator")
    Observable<BOModel> upAvator(@Header("Authorization") String authorization,
                                 @Body RequestBody body);


    /**
     * 资料信息H5链接
     */
    String URL_ARTICLE_COLLECTION = H5_URL + "/cms/ArticleListCollection.html";


    /**
     * 首页通知列表API
     */
    @GET("/api/cms/notice/getNewestNotice")
    Observable<NoticeIndexModel> getHomeNotice();

    /**
     * A POST with both an Authorization header and a JSON body. The notices returned are scoped to
     * the signed-in user, with whatever filter the caller puts in the body.
     */
    @POST("/api/cms/notice/getNoticeAndNum")
    Observable<CMSNoticeMessageListModel> getNoticeAndNum(@Header("Authorization") String authorization,
                                                          @Body RequestBody body);

    //获取 消息列表信息
    @GET("/api/cms/notice/findNoticeList")
    Observable<NoticeModel> getMessageList(@Header("Authorization") String authorization,
                                           @Query("current") int current,
                                           @Query("size") int size,
                                           @Query("noticeType") String noticeType);

    /**
     * Shares its header-plus-JSON-body shape with getNoticeAndNum. Its result is a
     * NoticeMessageNumModel rather than a list, so callers use it for counts alone.
     */
    @POST("/api/cms/notice/getReadNum")
    Observable<NoticeMessageNumModel> getReadNum(@Header("Authorization") String authorization,
                                                 @Body RequestBody body);


    /**
     * 获取首页 保险和资讯
     *
     * @return
     */
    @GET("/api/cms/content/article")
    Observable<HomeResourceModel> homeInsurance(@Header("Authorization") String authorization);

    /**
     * 活动列表
     */
    @GET("/api/cms/cmsActivity/findActivityList")
    Observable<ActivityModel> cmsActivity(@Header("Authorization") String authorization);

    /**
     * 发现 table API
     */
    @GET("/api/shopFloor/selectInfo")
    Observable<ServiceInfo> shopFloorInfo();

    /**
     * 发现 内部活动 API
     */
    @GET("/api/cms/cmsActivity/getDiscoverActivityList")
    Observable<DiscoverActivityModel> getDiscoverActivityList();

    /**
     * 活动中心
     */
    @GET("/api/cms/cmsActivity/getActivityCenterList")
    Observable<DiscoverActivityModel> getActivityCenterList(@Header("Authorization") String authorization);


    /**
     * 获取签到信息
     *
     * @return
     */
    @GET("/api/vip/sign/getCalendar")
    Observable<SignInInfoModel> getCalendar(@Header("Authorization") String authorization);

    /**
     * 签到
     *
     * @return
     */
    @GET("/api/vip/sign/getSeventh")
    Observable<SignInInfoModel> getSeventh(@Header("Authorization") String authorization);

    /**
     * 签到领取积分
     *
     * @return
     */
    @GET("/api/vip/sign/getIntegral")
    Observable<SignSucceedModel> getIntegral(@Header("Authorization") String authorization);


    /**
     * 发现商品
     *
     * @return
     */
    @GET("/api/shop/product")
    Observable<DisCoverModel> disCoverGoods(@Header("Authorization") String authorization);


    /**
     * 获取当前用户最新测评结果
     *
     * @return
     */
    @GET("/api/vip/evaluation/mine")
    Observable<AssessmentModel> getCurrentUserAssmentModel(@Header("Authorization") String authorization);

    /**
     * 获取用户资料
     */
    @GET("/api/vip/user/current")
    Observable<PersonModel> getCurrrentUserInfo(@Header("Authorization") String authorization);

    /**
     * 获取用户信息根据手机号
     */
    @GET("/api/vip/user/{phone}")
    Observable<PersonModel> getUserInfoByPhone(@Header("Authorization") String authorization,
                                               @Path("phone") String phone);


    /**
     * 获取缓存的所有地址-省份
     */
    @GET("/api/masterataapi/masterdata/getalladdress")
    Observable<List<CodeItem>> getAddressPronceCode();

    /**
     * 修改用户资料
     */
    @PUT("/api/vip/user/updateVipUserInfo")
    Observable<BOModel> updateVipUserInfo(@Header("Authorization") String authorization,
                                          @Body RequestBody body);

    /**
     * 获取手机验证码
     *
     * @param body
     * @return
     */
    @POST("/api/portal/sendSmsCode")
    Observable<CodeModel> getMobileCode(@Body RequestBody body);


    /**
     * 验证验证码是否正确
     *
     * @param userName
     * @param smsCode
     * @return
     */
    @GET("/api/portal/validSmsCode/{userName}/{smsCode}")
    Observable<CodeModel> verifyPhoneCode(@Path("userName") String userName,
                                          @Path("smsCode") String smsCode);

    /**
     * 重置密码
     *
     * @param body
     * @return
     */
    @POST("/api/portal/resetPwd")
    Observable<LoginModel> resetPwd(@Body RequestBody body);


    /**
     * 实名认证
     */
    @PUT("/api/vip/user/vipUserReal")
    Observable<CertPersonModel> vipUserReal(@Header("Authorization") String authorization,
                                            @Body RequestBody body);

    /**
     * 用户绑定微信
     */
    @POST("/api/portal/vipUserBindOpenid")
    Observable<BaseModel> userBindWeChat(@Header("Authorization") String authorization,
                                         @Body RequestBody body);

    /**
     * 取消实名认证
     */
    @POST("/api/vip/user/cancelVipUserReal")
    Observable<BaseModel> cancelCertificate(@Header("Authorization") String authorization,
                                            @Body RequestBody body);

    /**
     * 获取被保人列表
     */
    @GET("/api/vip/contact/getInsured")
    Observable<InsuredModel> getInsured(@Header("Authorization") String authorization);

    /**
     * 修改被保人
     */
    @POST("/api/vip/contact/updInsured")
    Observable<OperationInsuredModel> updInsured(@Header("Authorization") String authorization,
                                     @Body RequestBody body);

    /**
     * addInsured, updInsured and delInsured all return OperationInsuredModel, so one response
     * handler can serve all three insured-person operations.
     */
    @POST("/api/vip/contact/addInsured")
    Observable<OperationInsuredModel> addInsured(@Header("Authorization") String authorization,
                                                 @Body RequestBody body);

    /**
     * Takes an int id, unlike deleteById's String id. Retrofit writes it into the path as its
     * decimal string, so 7 gives /api/vip/contact/delInsured/7.
     */
    @DELETE("/api/vip/contact/delInsured/{id}")
    Observable<OperationInsuredModel> delInsured(@Header("Authorization") String authorization,
                                                 @Path("id") int id);

    /**
     * 获取一般类型资讯
     */
    @POST("/api/sys/dict/type")
    Observable<CategoryBean> getSysType(@Header("Authorization") String authorization,
                                        @Body RequestBody body);


    /**
     * 搜索条件接口
     */
    @GET("/api/cms/search/hotSearch")
    Observable<SearchKeyModel> gethotSearchList();

    /**
     * 搜索商品、文章接口
     */
    @POST("/api/cms/search/searchList")
    Observable<SearchDataBean> getSearchDataList(@Body RequestBody body);


    /**
     * 保险详情--点赞、分享次数
     *
     * @return
     */
    @GET("/api/cms/share/setShareNum")
    Observable<BaseModel> setShareNum(@Query("articleId") String articleId);

    /**
     * 协议内容H5链接
     */
    String URL_USER_AGREEMENT = H5_URL + "/product/UserAgreement.html";

    /**
     * 通知详情H5链接
     */
    String URL_EMPTY_NOTICE_DETAIL = H5_URL + "/cms/notice/EmptyNoticeDetail.html?id=";

    /**
     * 人工核保H5链接
     */
    String URL_ARTIFICIAL_CONFIRM = H5_URL + "/product/ArtificialConfirm.html";

    /**
     * Carries no query suffix, so it is opened as it stands rather than having an id appended.
     */
    String URL_UPLOAD_ID_CARD = H5_URL + "/product/UploadIDcard.html";
    /**
     * 关于我们H5链接
     */
    String URL_PERSON_ABOUT = H5_URL + "/cms/About.html";

    /**
     * 隐私政策协议H5链接
     */
    String URL_PRIVACY_AGREEMENT = H5_URL + "/product/PrivacyState.html";

    /**
     * 完成支付H5链接
     */
    String URL_WAIT_PAY_RESULT = H5_URL + "/product/WaitPayResult.html?order_id=";


    /**
     * 支付成功H5链接
     */
    String URL_SUCCESSFUL = H5_URL + "/product/Successful.html";


    /**
     * 邀请好友分享页面链接
     */
    String URL_INVITE_FRIENDS = H5_URL + "/activity/Invitation.html";


    /**
     * 测评
     */
    String URL_EVALUATION = H5_URL + "/evaluation/Evaluation.html";

    /**
     * H5 测评最新报告 接口链接
     */
    String URL_CHECK_REPORT = H5_URL + "/evaluation/Report.html";

    /**
     * 继续支付页面
     */
    String URL_CONTINUE_PAY = H5_URL + "/product/AgainOrderPayment.html?frompage=failcash&orderNo=";

    /**
     * 茉莉花-详情
     */
    String URL_JASMINE_BEAN_DESCRIBLE = H5_URL + "/vipUser/Describle.html";

    /**
     * 会员节活动的查询
     */
    @GET("/api/cms/cmsActivity/isShowActivityRegister")
    Observable<ShowActivityRegisterModel> isShowActivityRegister(@Header("Authorization") String authorization);

    /**
     * 茉莉花
     * 会员权益-等级提升
     */
    String URL_MEMBER_BENEFITS_LEVEL_UP = H5_URL + "/vipUser/Vip.html";
    /**
     * 茉莉花
     * 会员权益-生日专享
     */
    String URL_MEMBER_BENEFITS_BIRTHDAY = H5_URL + "/vipUser/Birthday.html";
    /**
     * 茉莉花
     * 会员权益-尊享服务
     */
    String URL_MEMBER_BENEFITS_ADVISER = H5_URL + "/vipUser/Personal.html";
    /**
     * 茉莉花
     * 返回详情
     */
    @GET("/api/vip/grade/details")
    Observable<BaseModelWrapper<MemberBenefitsModel>> giftDetails(@Header("Authorization") String authorization);

    /**
     * OCR识别
     */
    @POST("/api/ocr/ocr/getappocrinfo")
    Observable<JsonObject> getappocrinfo(@Header("Authorization") String authorization,
                                         @Body RequestBody body);

    /**
     * The Java parameter is named current, but it is sent under the query key "page". The paging
     * calls product and getInfoResources send "current" instead. For example, current=1 and
     * size=20 produce /api/vip/score/record?page=1&size=20.
     */
    @GET("/api/vip/score/record")
    Observable<BaseModelWrapper<PointsRecordModel>> pointsRecord(@Header("Authorization") String authorization,
                                                                 @Query("page") int current, @Query("size") int size);

    /**
     * Wrapped in BaseModelWrapper, like pointsRecord, so the points data is read from inside the
     * wrapper rather than from the top level of the response.
     */
    @GET("/api/vip/score/current")
    Observable<BaseModelWrapper<PointsInfoModel>> pointsInfo(@Header("Authorization") String authorization);

    /**
     * The same wrapped shape as the points calls. Here the payload is the current member grade.
     */
    @GET("/api/vip/grade/current")
    Observable<BaseModelWrapper<MemberLevel>> vipLevelInfo(@Header("Authorization") String authorization);

    /**
     * 获取我的保单列表
     */
    @GET("/api/contract/getPolicyList/current")
    Observable<PolicyListModel> getPolicyList(@Header("Authorization") String authorization,
                                              @Query("status") String status);

    /**
     * 获取保单详情
     *
     * @return
     */
    @POST("/api/contract/getPolicyDetail")
    Observable<PolicyDetailsModel> getPolicyDetail(@Header("Authorization") String authorization,
                                                   @Body RequestBody body);

    /**
     * 取消保单
     */
    @POST("/api/contract/cancelPolicy")
    Observable<BaseModel> cancelPolicy(@Header("Authorization") String authorization,
                                       @Body RequestBody body);

    /**
     * 查询保单是否可以取消
     */
    @GET("bq/policy/cancel/cando")
    Observable<BaseModelWrapper<Boolean>> canCancelPolicy(@Header("Authorization") String authorization,
                                                          @Query("customerNo") String customerNo,
                                                          @Query("contNo") String contNo);

    /**
     * Returns MemberBenefitsModel directly, whereas giftDetails wraps the same type in
     * BaseModelWrapper. The two therefore expect differently shaped response JSON, and changing
     * one type does not change the other.
     */
    @GET("/api/vip/grade/VipGrowByInfo")
    Observable<MemberBenefitsModel> vipGrowByInfo(@Header("Authorization") String authorization);

    /**
     * The member summary comes back inside BaseModelWrapper, under the same Authorization-only
     * request shape as the other grade calls.
     */
    @GET("/api/vip/grade/discover")
    Observable<BaseModelWrapper<MemberInfo>> memberInfo(@Header("Authorization") String authorization);

    /**
     * Returns GiffHintModel directly, unwrapped, and takes no parameters besides the Authorization
     * value.
     */
    @GET("/api/vip/grade/getGiftDetail")
    Observable<GiffHintModel> getGiftDetail(@Header("Authorization") String authorization);

    //抽奖
    String URL_ACTIVITY_DRAW = H5_URL + "/activity/Draw.html";
    //签到
    String URL_ACTIVITY_SIGN = H5_URL + "/activity/Sign.html";
    //保单保全
    String URL_POLICY_SERVICE = H5_URL + "/policypreservation/policyservice.html?orderNo=%s";
    //取消保单详情
    String URL_POLICY_CANCEL_DETAIL = H5_URL + "/preservation/cancelpolicy/PolicyCancelDetail.html?contNo=%s";

    /**
     * 商城登录
     */
    @GET("/api/shop/zuifuli/login")
    Observable<GoodsInfoDetail> getGoodInfo(@Header("Authorization") String authorization,
                                            @Query("redirect") String redirect);

    /**
     * The distributor code is fixed in the path string. No argument changes it, and only the
     * Authorization value varies per call.
     */
    @GET("/api/cps/getDistributor/APP_00010001")
    Observable<BaseModelWrapper<ServiceModel>> getServiceConfig(@Header("Authorization") String authorization);

}
