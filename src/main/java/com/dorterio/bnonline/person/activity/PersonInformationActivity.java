/*
 * Shows the signed-in user's profile and saves the user's edits to it. onCreate binds the views,
 * builds the address and identity pickers, asks the presenter for the current user, and starts two
 * background threads that read the district and job lists from assets. The presenter answers
 * through the public on...Response methods. A user response is stored on the application and drawn
 * by initData. A successful save, avatar change or WeChat binding asks for the user again, so
 * every label is redrawn from fresh data. A new avatar passes through several steps: permission,
 * album or camera, crop, shrink and rotate, compress, upload the image, then set it as the avatar.
 */
package com.dorterio.bnonline.person.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.TypeEnum;
import com.dorterio.bnonline.chat.utils.PictureUtil;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.model.BOModel;
import com.dorterio.bnonline.mvp.model.BaseModel;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.person.model.BankListModel;
import com.dorterio.bnonline.person.model.CodeItem;
import com.dorterio.bnonline.person.model.JobModel;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.person.presenter.PersonInformationPresenter;
import com.dorterio.bnonline.person.vo.PersonRequest;
import com.dorterio.bnonline.person.widget.JobPickerDialog;
import com.dorterio.bnonline.util.FileUtils;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.webview.model.UpImageModel;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wgd.gdcp.gdcplibrary.GDCompress;
import com.wgd.gdcp.gdcplibrary.GDCompressImageListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 个人资料Activity
 */

public class PersonInformationActivity extends MvpActivity<PersonInformationPresenter, BOModel>{

    /**
     * Request code for the nickname, mobile, email and detail-address screens. When one of them
     * returns RESULT_OK, the user is fetched again so the edited field is redrawn.
     */
    public static final int FROM_PERSON=11000;
    /**
     * Request code for the certification screen. Its result only redraws the certification label
     * from the user the application already holds; no fetch is made.
     */
    public static final int FROM_PERSON_CERTIFICATION=12000;

    /**
     * Built in onCreate and applied by Picasso when initData loads the avatar.
     */
    private Transformation mTransformation;
    
    private CircleImageView headCI;

    private TextView nikeTV;
    private TextView phoneTV;
    private TextView emailTV;
    private TextView provinceTV;
    private TextView reTV;
    private TextView addressTV;
    private TextView certificationTV;
    private TextView bankInfoTV ;

    private TextView mTvBindWechant;//绑定微信
    private TextView mTvPersonJob; //个人职业

    /**
     * Set when a crop is started and read when the REQUEST_CROP result arrives. It carries state
     * between two separate onActivityResult calls.
     */
    private Uri mCropUri;


    private FileUtils mFileUtil;

    /**
     * Three-level picker for province, city and county. Its data is set on the UI thread only
     * after initAddressPicker has built the lists below.
     */
    private OptionsPickerView<CodeItem> pvOptions;
    /**
     * Single-wheel picker over the identity types in typeItems.
     */
    private OptionsPickerView<TypeEnum> typePvOptions;

    /**
     * Replaced from the getDistrict thread, so it stays empty until the asset load finishes. It
     * stays null if the load returns null.
     */
    private List<CodeItem> items=new ArrayList<>();
    /**
     * Index-aligned with items: entry i holds the cities of province i. The picker's option
     * indexes therefore map straight into these lists.
     */
    private List<List<CodeItem>> listItem=new ArrayList<>();
    /**
     * Entry [i][j] holds the counties of city j in province i. It has the same alignment as
     * listItem.
     */
    private List<List<List<CodeItem> > > listItemItem=new ArrayList<>();
    private List<TypeEnum> typeItems=new ArrayList<>();

    private Dialog mCameraDialog;

    /**
     * Null until getJobs finishes. Each click on the job label passes its current value to a new
     * JobPickerDialog.
     */
    private JobModel jobs;
    private JobPickerDialog mJobPickerDialog;

    @Override
    protected PersonInformationPresenter createPresenter() {
        return new PersonInformationPresenter(this);
    }
    /**
     * Second step of the avatar upload. The data returned by upPhoto is passed to upHeadAvator,
     * which sets it as the user's avatar.
     */
    public void onUpImageResponse(UpImageModel upImageModel) {
        mvpPresenter.upHeadAvator(upImageModel.data);
    }

    /**
     * Last step of the avatar change. Success fetches the user again so initData loads the new
     * avatar. A failed result, or false data, only shows the failure toast.
     */
    public void onUpAvatorResponse(BOModel result) {
        if (result.isSuccess() && result.data) {
            toastShow(R.string.person_avatar_modified_success);
            mvpPresenter.getCurrentUserInfo();
        }else {
            toastShow(R.string.person_avatar_modified_failure);

        }
    }

    /**
     * Answer to savePerson from the address, identity and job pickers. On success the user is
     * fetched again, and onResponseUser and initData redraw the labels.
     */
    @Override
    public void onResponse(BOModel boModel) {
        if (boModel.isSuccess() && boModel.data) {
            toastShow(R.string.save_successfully);
            mvpPresenter.getCurrentUserInfo();
        }else {
            toastShow(R.string.save_failure);

        }
    }

    @Override
    public void onError(String errorMsg) {
        toastShow(errorMsg);
    }

    /**
     * Each setup step depends on an earlier one. The pickers must exist before the listeners that
     * show them, and mFileUtil must be assigned before the two loader threads read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this,true);
        setContentView(R.layout.activity_person_info);

        TextView title=findViewById(R.id.toolbar_title);
        title.setText(R.string.person_infomation);

        // Zero border width draws no border, so only the 30F corner radius shapes the avatar.
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadius(30F)
                .borderColor(R.color.transparent)
                .borderWidthDp(0)
                .build();

        headCI=findViewById(R.id.person_head_image);

        nikeTV=findViewById(R.id.person_nike);
        phoneTV=findViewById(R.id.person_phone);
        emailTV=findViewById(R.id.person_email);
        addressTV=findViewById(R.id.person_detail_address);
        mTvPersonJob = (TextView) findViewById(R.id.tv_person_job);
        provinceTV=findViewById(R.id.person_province);
        reTV=findViewById(R.id.person_re);
        certificationTV=findViewById(R.id.person_shimirezhen);
        bankInfoTV = findViewById(R.id.person_bank_info);
        mTvBindWechant = (TextView)findViewById(R.id.tv_bind_wechant);

        // Must run before getDistrict, because that thread ends by calling setPicker on pvOptions.
        initOptionsPicker();
        bindListener();
        // The reply arrives asynchronously in onResponseUser. If it arrives before the district
        // list is loaded, the province label is filled later by initAddressPicker.
        mvpPresenter.getCurrentUserInfo();
        mFileUtil=new FileUtils();
        getDistrict();
        getJobs();
    }
    /**
     * Builds both pickers with the same styling; only their select handlers differ. The address
     * handler saves only an area code and waits for the fetch to redraw. The identity handler sets
     * its label at once and saves the type value.
     */
    private void initOptionsPicker() {
        // 实例化选项选择器
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The empty check stops a selection made before the background district load has
                // filled the picker lists. Each province holds at least one city entry and each
                // city one county entry, so get(options3) has an item to return.
                if(!listItemItem.isEmpty()){
                    PersonRequest request=new PersonRequest();
                    // Only the last key of the chosen triple is sent (a childless city or province
                    // stands as its own county). The label is not set here;
                    // it is redrawn once the save response triggers getCurrentUserInfo and
                    // initData.
                    request.areaCode=listItemItem.get(options1).get(option2).get(options3).key;
                    request.userCode=((MpApplication)getApplication()).user.userCode;
                    mvpPresenter.savePerson(request);
                }

            }
        })
                .setSubmitText(getString(R.string.sure))
                .setCancelText(getString(R.string.cancel))
                .setTitleText("")
                .setSubCalSize(14)
                .setTitleSize(14)
                .setTitleColor(ContextCompat.getColor(this,R.color.black_light_text))
                .setSubmitColor(ContextCompat.getColor(this,R.color.app_E10312))
                .setCancelColor(ContextCompat.getColor(this,R.color.app_E10312))
                .setTitleBgColor(Color.WHITE)
                .setTextColorCenter(ContextCompat.getColor(this,R.color.black_light_text))
                .setTextColorOut(ContextCompat.getColor(this,R.color.black_light_text_8E8E8E))
                .setBgColor(Color.WHITE)
                .setContentTextSize(14)
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(3.0f)
                .isRestoreItem(true)
                .build();

        //实例化类型选项选择器
        typePvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The label changes before the save is answered. On success the fetch redraws it
                // from the stored value.
                reTV.setText(typeItems.get(options1).getName());

                PersonRequest request=new PersonRequest();
                // The enum's value is what initData later compares user.crsIdType against to
                // choose the label.
                request.crsIdType=typeItems.get(options1).getValue();
                request.userCode=((MpApplication)getApplication()).user.userCode;
                mvpPresenter.savePerson(request);
            }
        })
                .setSubmitText(getString(R.string.sure))
                .setCancelText(getString(R.string.cancel))
                .setTitleText("")
                .setSubCalSize(14)
                .setTitleSize(14)
                .setTitleColor(ContextCompat.getColor(this,R.color.black_light_text))
                .setSubmitColor(ContextCompat.getColor(this,R.color.app_E10312))
                .setCancelColor(ContextCompat.getColor(this,R.color.app_E10312))
                .setTitleBgColor(Color.WHITE)
                .setTextColorCenter(ContextCompat.getColor(this,R.color.black_light_text))
                .setTextColorOut(ContextCompat.getColor(this,R.color.black_light_text_8E8E8E))
                .setBgColor(Color.WHITE)
                .setContentTextSize(14)
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(3.0f)
                .isRestoreItem(true)
                .build();
        // List order is wheel order; options1 indexes into this list.
        typeItems.add(TypeEnum.TAXESMainypeEnun);
        typeItems.add(TypeEnum.TAXESNonCONTypeEnun);
        typeItems.add(TypeEnum.TAXESALLTypeEnun);
        typePvOptions.setPicker(typeItems);
    }
    /**
     * Redraws the screen from the application's getUser_2 and does nothing when no user is held.
     * Each text field is written only when the user's value is non-empty, so an empty value keeps
     * the text already shown.
     */
    private void initData(){
        MpApplication application =(MpApplication)getApplication();
        if (application.getUser_2()!=null) {
            final PersonModel.User user = application.getUser_2();
            // An empty avatar shows the default image. Otherwise Picasso fits the image to the
            // view and uses the default as both placeholder and error image.
            if (TextUtils.isEmpty(user.avator)) {
                    headCI.setImageResource(R.mipmap.defaut_head);
                } else {
                    Picasso.with(this).load(user.avator)
                            .fit().placeholder(R.mipmap.defaut_head)
                            .transform(mTransformation)
                            .error(R.mipmap.defaut_head)
                            .into(headCI);
                }
                if (!TextUtils.isEmpty(user.nickName)) {
                    nikeTV.setText(user.nickName);
                }
                if (!TextUtils.isEmpty(user.mobile)) {
                    phoneTV.setText(user.mobile);
                }
                if (!TextUtils.isEmpty(user.email)) {
                    emailTV.setText(user.email);
                }
                // Needs the district list. While items is empty this is skipped, and
                // initAddressPicker fills the label with the same lookup once the list is ready.
                if (!TextUtils.isEmpty(user.areaCode)&& items!=null && !items.isEmpty()) {
                    String provinces =getProvincesCityCounty(user.areaCode,items);
                    if(!TextUtils.isEmpty(provinces))
                        provinceTV.setText(provinces);
                }
                if (!TextUtils.isEmpty(user.detailAddress)) {
                    addressTV.setText(user.detailAddress);
                }
                // Maps the stored value back to an enum name; for example, a value equal to
                // TAXESALLTypeEnun.getValue() shows that enum's name. A value matching no entry is
                // shown as it is.
                if (!TextUtils.isEmpty(user.crsIdType)){//身份信息
                    if(TypeEnum.TAXESALLTypeEnun.getValue().equals(user.crsIdType)){
                        reTV.setText(TypeEnum.TAXESALLTypeEnun.getName());
                    }else if(TypeEnum.TAXESMainypeEnun.getValue().equals(user.crsIdType)){
                        reTV.setText(TypeEnum.TAXESMainypeEnun.getName());
                    }else if(TypeEnum.TAXESNonCONTypeEnun.getValue().equals(user.crsIdType)){
                        reTV.setText(TypeEnum.TAXESNonCONTypeEnun.getName());
                    }else{
                        reTV.setText(user.crsIdType);
                    }
                }

                // Certified users get the certified text in the darker color. Otherwise the
                // uncertified text is shown.
                if (user.isRealCert()) {
                    certificationTV.setText(R.string.person_info_cert);
                    certificationTV.setTextColor(ContextCompat.getColor(this,R.color.black_light_text));
                }else {
                    certificationTV.setText(getResources().getString(R.string.person_info_uncert));
                }
                //微信绑定 未绑定
                if(TextUtils.isEmpty(user.getWxId())){
                    mTvBindWechant.setText(R.string.person_info_unbound);
                }else{//已经绑定
                    mTvBindWechant.setTextColor(ContextCompat.getColor(this,R.color.black_light_text));
                    mTvBindWechant.setText(R.string.person_info_binding);
                    // Taps no longer reach the click listener, so weChatBinding cannot start again
                    // once the account is bound.
                    mTvBindWechant.setClickable(false);
                }
        }
    }
    /**
     * Loads the district list off the UI thread. initAddressPicker builds the picker lists on this
     * same thread and posts only setPicker and the label update to the UI thread.
     */
    private void getDistrict(){
        new Thread(new Runnable(){
            public void run(){
                items= mFileUtil.getAssetsListEntities(PersonInformationActivity.this);
                if(items!=null)
                    initAddressPicker(items);
            }
        }).start();
    }
    /**
     * Loads the job tree off the UI thread. The occupation lookup in initJobPicker runs here too;
     * only the setText call is posted to the UI thread.
     */
    private void getJobs(){
        new Thread(() -> {
            jobs= mFileUtil.getAssetsJobEntities(PersonInformationActivity.this);
            if(jobs!=null)
                initJobPicker(jobs.getOptions());
        }).start();
    }

    /**
     * Depth-first search of the job tree for the option whose value equals the user's occupation.
     * Only options without children are compared; an option with children recurses into them. The
     * return ends only the current level, so a calling level goes on to its remaining siblings. If
     * no user is held when this runs, no label is set.
     */
    private void initJobPicker(List<JobModel.OptionsBean> options) {
       MpApplication application =(MpApplication)getApplication();
        if (application.getUser_2()!= null) {
           String occupation = application.getUser_2().occupation;
           if(options!=null){
                for (JobModel.OptionsBean option : options) {
                    JobModel.OptionsBean.ChildrenBean children = option.getChildren();
                    if(children==null){
                        if(TextUtils.equals(occupation,option.getValue())){
                            // Posted because this method runs on the getJobs thread.
                            runOnUiThread(() -> mTvPersonJob.setText(option.getLabel()));
                            return;
                        }
                    }else {
                        initJobPicker(children.getOptions());
                    }

                }
            }
        }
    }

    /**
     * Screens started with FROM_PERSON or FROM_PERSON_CERTIFICATION report back through
     * onActivityResult. The bank screen needs no result, because onResume reloads the bank list
     * when this screen returns.
     */
    private void bindListener(){
        findViewById(R.id.toolbar_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        certificationTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PersonInformationActivity.this,CertificationActivity.class);
                startActivityForResult(intent,FROM_PERSON_CERTIFICATION);
            }
        });
        headCI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialog();
            }
        });
        nikeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PersonInformationActivity.this,NickNameActivity.class);
                startActivityForResult(intent,FROM_PERSON);
            }
        });
        phoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PersonInformationActivity.this,MobileActivity.class);
                startActivityForResult(intent,FROM_PERSON);
            }
        });
        emailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PersonInformationActivity.this,EmailActivity.class);
                startActivityForResult(intent,FROM_PERSON);
            }
        });
        reTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // typeItems is filled in initOptionsPicker, so this picker always has data to
                // show.
                typePvOptions.show();

            }
        });
        addressTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PersonInformationActivity.this,DetailAddressActivity.class);
                startActivityForResult(intent,FROM_PERSON);
            }
        });
        provinceTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // May open before the district lists are set; the select handler's empty check
                // covers that case.
                pvOptions.show();
            }
        });
        bankInfoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PersonInformationActivity.this,BankListActivity.class);
                startActivity(intent);
            }
        });
        mTvBindWechant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weChatBinding();
            }
        });
        // A new dialog is built on each click and given the jobs loaded so far. On selection the
        // label is set at once and the option's value is saved as the occupation.
        mTvPersonJob.setOnClickListener(view -> {
            mJobPickerDialog = new JobPickerDialog(this);
            mJobPickerDialog.setData(jobs);
            mJobPickerDialog.show();
            mJobPickerDialog.setOnResultCallBack(option -> {
                mTvPersonJob.setText(option.getLabel());
                PersonRequest request=new PersonRequest();
                request.occupation = option.getValue();
                request.userCode=((MpApplication)getApplication()).user.userCode;
                mvpPresenter.savePerson(request);
            });
        });
    }
    //拉去微信授权
    private void weChatBinding() {
        // Clears any stored WeChat authorization with removeAccount(true) so the SDK asks again,
        // then showUser(null) starts the authorization. The listener must be set before showUser
        // so it receives the outcome.
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        ShareSDK.setEnableAuthTag(true);
        platform.removeAccount(true);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //授权成功
               String openId = (String) hashMap.get("openid");
                LoginRequest request=new LoginRequest();
                // The "openid" taken from the authorization result is sent to the presenter. Its
                // answer arrives in onResponseWeChatBinding, which fetches the user again.
                request.setOpenID( openId);
                mvpPresenter.weChatBinding(request);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                //授权失败
                toastShow(R.string.person_binding_failure);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                //授权取消
                toastShow(R.string.person_binding_cancel);
            }
        });
        platform.showUser(null);
    }

    /**
     * Builds a new bottom dialog on each avatar tap. Each button first asks for its runtime
     * permissions through RxPermissions. Only on a grant does it start the album or camera, and
     * those methods also dismiss the dialog.
     */
    private void setDialog() {
        final RxPermissions permissions = new RxPermissions(this);
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.dialog_bottom, null);
        //初始化视图
        root.findViewById(R.id.btn_choose_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album only needs storage write permission.
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                    if(granted)
                        toPhotoAlbum();
                    else
                        toastShow(R.string.permissions_allow_read_write);

                });
            }
        });
        root.findViewById(R.id.btn_open_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RxPermissions combines the two requests into one result, so granted is true only
                // when both camera and storage are allowed.
                permissions.request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                    if(granted)
                        photograph();
                    else
                        toastShow(R.string.permissions_allow_camera_read_write);

                });
            }
        });
        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);//设置Dialog从窗体底部弹出
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();//获取窗口属性
            lp.x = 0;//设置x坐标
            lp.y = 0;//设置y坐标
            // The dialog fills the screen width. root.measure(0, 0) uses an unspecified measure
            // spec, so the measured height is the content's natural height.
            lp.width = getResources().getDisplayMetrics().widthPixels;//设置窗口宽度为充满全屏
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();//设置窗口高度为包裹内容
            lp.alpha = 9f;//设置窗口透明度
            dialogWindow.setAttributes(lp);
        }
        mCameraDialog.show();//显示对话框
        mCameraDialog.setCanceledOnTouchOutside(true);
        mCameraDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
    }
    /**
     * The picked image comes back under request code 2, with its Uri in data.getData().
     */
    @SuppressLint("IntentReset")
    final void toPhotoAlbum(){
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, 2);

        mCameraDialog.dismiss();
    }
    final void photograph(){
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The camera writes the full image to this file through EXTRA_OUTPUT. Result code 1
            // therefore carries no image data, and onActivityResult reads the file instead.
            camPicPath = getSavePicPath();

            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camPicPath)));
            startActivityForResult(getImageByCamera, 1);

            mCameraDialog.dismiss();
        } else {
            toastShow(R.string.permissions_check_memory_card);
        }
    }


    private String camPicPath;
    /**
     * Each call returns a new file name made from the current time in milliseconds under
     * image_data. A failure to create the directory is only logged, and the path is still
     * returned.
     */
    private String getSavePicPath() {
        String sDir = FileUtils.SD_CARD_PATH + "image_data/";
        try {
            FileUtils.createSDDirectory(sDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sDir + System.currentTimeMillis() + ".png";
    }
    /**
     * Only RESULT_OK results are handled; cancelled screens change nothing. For the avatar, codes
     * 1 (camera) and 2 (album) start a crop, and REQUEST_CROP passes the cropped file on to
     * saveLoadImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        //结果码为成功时
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_PERSON:
                    mvpPresenter.getCurrentUserInfo();
                break;
                case FROM_PERSON_CERTIFICATION:
                    // No fetch happens here; the label reflects whatever user the application
                    // currently holds.
                    MpApplication application =(MpApplication)getApplication();
                    if (application.getUser_2()!=null) {
                        PersonModel.User user = application.getUser_2();
                        if (user != null && user.isRealCert()) {
                            certificationTV.setText(R.string.person_info_cert);
                            certificationTV.setTextColor(getResources().getColor(R.color.black_light_text));
                        }else {
                            certificationTV.setText(getResources().getString(R.string.person_info_uncert));
                        }
                    }
                break;
                // camPicPath is the file the camera was told to write to in photograph(). If that
                // file is missing, or a recreated screen has lost the path, no crop is started.
                case 1:
                    try {
                        if (camPicPath != null && new File(camPicPath).exists()) {
                            mCropUri = PictureUtil.cropPhoto(this, Uri.fromFile(new File(camPicPath)), true);
                        } else {
                            toastShow(R.string.permissions_file_nonentity);
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // mCropUri is replaced, so the following REQUEST_CROP result reads the output
                    // of this crop.
                    mCropUri = PictureUtil.cropPhoto(this, data.getData(), false);
                    break;
                case PictureUtil.REQUEST_CROP://裁切照片
                    //返回裁切后的图像
                    if (mCropUri != null) {
                        // The cropped Uri is turned into a file path first. If no crop was
                        // started, mCropUri is null and nothing is processed.
                        saveLoadImage(FileUtils.getPath(getApplicationContext(), mCropUri));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts the upload; its answer arrives in onUpImageResponse.
     */
    public void sendImage(String imgPath) {
        mvpPresenter.upPhoto(imgPath,0);
    }
    /**
     * Shows loading, then on a worker thread shrinks the image, corrects its rotation and saves it
     * under a new getSavePicPath name. Back on the UI thread it hides loading and compresses the
     * chosen file before upload.
     */
    public void saveLoadImage(final String filePath) {
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = getSavePicPath();
                Bitmap bitmap = PictureUtil.compressSizeImage(filePath);
                bitmap = PictureUtil.reviewPicRotate(bitmap, filePath);
                boolean result=FileUtils.saveBitmap(bitmap, path);
                File file = new File(path);
                // If the save succeeded and the file exists, the new image_data copy is used.
                // Otherwise the original cropped file is used.
                if (file.exists() && result) {
                    tempPath = path;
                } else {
                    tempPath = filePath;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        photoCompression(tempPath);
                    }
                });
            }
        }).start();
    }
    /**
     * A field rather than a local, so the worker thread's choice can be read inside the posted
     * Runnable, which may only capture final locals.
     */
    String tempPath;
    /**
     * Input and output are the same path, so the file is compressed in place. Upload starts only
     * from OnSuccess; on OnError nothing is sent and the failure is shown.
     */
    private void photoCompression(String path){
        new GDCompress(this,path,path,new GDCompressImageListener() {
            @Override
            public void OnSuccess(String outPath) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // sendImage runs on the UI thread through runOnUiThread.
                        sendImage(outPath);
                    }
                });
            }

            @Override
            public void OnError(int status, String mseg) {
                toastShow(R.string.person_avatar_modified_failure);
            }
        });
    }

    /**
     * Every save, avatar change and WeChat binding ends here through a new user fetch. A null user
     * changes nothing on screen.
     */
    public void onResponseUser(PersonModel.User user){
        if(user!=null){
            ((MpApplication) getApplication()).setUser(user);
            initData();
        }
    }
    /**
     * Runs on the getDistrict thread and appends one entry per province to listItem and
     * listItemItem, keeping them aligned with items. Example: province P with city C1 (counties
     * K1, K2) and city C2 (no counties) adds [C1, C2] and [[K1, K2], [C2]].
     */
    private void initAddressPicker(final List<CodeItem> items){
        for(int i=0;i<items.size();i++){//遍历省
            CodeItem provinces=items.get(i);
            List<List<CodeItem>> item = new ArrayList<>();
            if(provinces.child!=null && !provinces.child.isEmpty()){
                // A separate copy of the province's city list is what the picker's second wheel
                // receives.
                List<CodeItem> itemCitys=new ArrayList<>(provinces.child);
                for(CodeItem citys:provinces.child){//遍历市
                    List<CodeItem>    areaList=new ArrayList<>();
                    if(citys.child!=null && !citys.child.isEmpty()){
                        areaList.addAll(citys.child);
                    }else{
                        // A city without counties stands as its own county, so the third wheel is
                        // never empty and the chosen key is the city's.
                        areaList.add(citys);
                    }
                    item.add(areaList);
                }
                listItem.add(itemCitys);
                listItemItem.add(item);
            }else{
                // A province without cities stands as its own city and county, so the lists stay
                // aligned with the provinces.
                listItem.add(Collections.singletonList(provinces));
                listItemItem.add(Collections.singletonList(Collections.singletonList(provinces)));
            }

        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After the picker gets its data, the province label is redrawn, since initData
                // may have skipped it while items was empty.
                pvOptions.setPicker(items, listItem, listItemItem);
                MpApplication application = (MpApplication) getApplication();
                 if (application.getUser_2() != null) {
                   final PersonModel.User user = application.getUser_2();
                    if(items!=null && !items.isEmpty())
                        if (user != null&& !TextUtils.isEmpty(user.areaCode)) {
                            final String provinces = getProvincesCityCounty(user.areaCode, items);
                            if (!TextUtils.isEmpty(provinces))
                                provinceTV.setText(provinces);
                        }
                }
            }

        });
    }
    /**
     * A county key returns the province, city and county values joined by "-", as "A-B-C"; the key
     * of a province or city without children (saved as its own area) returns "A" or "A-B". Returns
     * null for a null list and for no match.
     */
    public String getProvincesCityCounty(String code,List<CodeItem> items){
        if(items==null)
            return null;
        // Provinces, then cities, then counties are searched in list order, and the first match is
        // returned.
        for (int i = 0; i <items.size() ; i++) {
            CodeItem provinces=items.get(i);
            // A childless province is matched by its own key. This mirrors initAddressPicker,
            // where such a province is saved as its own county.
            if(provinces.child==null || provinces.child.isEmpty()) {
                if(TextUtils.equals(provinces.key,code))
                    return provinces.value;
                continue;
            }
            for (int order = 0; order < provinces.child.size(); order++){
                CodeItem citys=provinces.child.get(order);
                // A childless city is matched by its own key, for the same reason.
                if(citys.child==null || citys.child.isEmpty()) {
                    if(TextUtils.equals(citys.key,code))
                        return provinces.value+"-"+citys.value;
                    continue;
                }
                for (int k = 0; k <citys.child.size() ; k++) {
                    CodeItem countys=citys.child.get(k);
                    if(countys!=null && TextUtils.equals( countys.key,code))
                        return  provinces.value+"-"+citys.value+"-"+countys.value;
                }
            }
        }
        return null;
    }

    /**
     * Runs on every resume, including the return from BankListActivity, so the bank label stays
     * current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mvpPresenter.getBankList();
    }
    public void onBankResponse(BankListModel bankListModel){
        // A null model, or an empty data list, shows the "not added" text in red. Any entry shows
        // the added text in the darker color.
        if(bankListModel==null || bankListModel.data.isEmpty()){
            bankInfoTV.setText(R.string.person_info_unadd);
            bankInfoTV.setTextColor(getResources().getColor(R.color.app_E10312));
        }else{
            bankInfoTV.setText(R.string.person_info_added);
            bankInfoTV.setTextColor(getResources().getColor(R.color.black_light_text));
        }

    }

    /**
     * The user is fetched again whatever the result, and initData then shows bound or unbound from
     * the user's wx id.
     */
    public void onResponseWeChatBinding(BaseModel baseModel) {
        mvpPresenter.getCurrentUserInfo();
    }
}
