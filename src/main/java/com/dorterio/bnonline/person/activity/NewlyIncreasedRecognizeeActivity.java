/*
 * Collects and validates an insured person's details and hands them to the presenter, which adds a
 * new record or, when the activity is started with is_edit 1, updates the record passed in. Region
 * and occupation data are parsed from app assets on background threads. The region data fills a
 * three-level province-city-county picker, and both data sets turn the stored codes of an edited
 * record back into display text. An ID card number can also be filled from a photo: the photo is
 * taken or picked, compressed, uploaded and then sent for OCR. onUpImageResponse turns the upload
 * result into an OCR request, and onOcrResponse copies the recognised card number into the form.
 */
package com.dorterio.bnonline.person.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.person.model.CodeItem;
import com.dorterio.bnonline.person.model.InsuredModel;
import com.dorterio.bnonline.person.model.JobModel;
import com.dorterio.bnonline.person.model.OperationInsuredModel;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.person.presenter.NewlyIncreasedRecognizeePresenter;
import com.dorterio.bnonline.person.vo.InsuredInfoRequest;
import com.dorterio.bnonline.person.vo.OCRRequest;
import com.dorterio.bnonline.person.widget.JobPickerDialog;
import com.dorterio.bnonline.util.FileUtils;
import com.dorterio.bnonline.util.IdCardVerification;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.webview.model.UpImageModel;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wgd.gdcp.gdcplibrary.GDCompress;
import com.wgd.gdcp.gdcplibrary.GDCompressImageListener;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * onResponse receives results of type OperationInsuredModel, and the activity handles every
 * toolbar and form click itself in onClick.
 */
public class NewlyIncreasedRecognizeeActivity extends MvpActivity<NewlyIncreasedRecognizeePresenter, OperationInsuredModel> implements View.OnClickListener {
    private EditText mEtRecognizeeName;//被投保人名字
    private EditText mEtCertCardNumber;//被保险人证件号码
    private EditText mEtRecognizeePhone;//被保险人电话号码
    private EditText mEtRecognizeeMail;//被保险人邮箱
    private TextView mTvProvinces;//省份
    private EditText mEtDetailedAddress;//被保人详细地址
    private TextView mTvInsurerJob;//被保人职业
    /**
     * Built in setDialog. toPhotoAlbum and photograph both dismiss it, so they rely on setDialog
     * having created it first.
     */
    private Dialog mCameraDialog;

    private FileUtils mFileUtil;

    /**
     * Province list parsed from assets. Each CodeItem's child list holds its cities, and a city's
     * child list holds its counties. The background thread in getDistrict replaces this list.
     */
    List<CodeItem> items = new ArrayList<>();
    /**
     * Second picker level, with one entry per province in the same order as items: that province's
     * cities, or the province itself when it has none.
     */
    List<List<CodeItem>> listItem = new ArrayList<>();
    /**
     * Third picker level, indexed as [province][city]: the counties of that city, or else the city
     * or province itself. Any selected index triple therefore reaches a leaf whose key is an area
     * code.
     */
    List<List<List<CodeItem>>> listItemItem = new ArrayList<>();

    /**
     * Area code of the chosen leaf. echoData sets it when editing, and it is shown as text once
     * the region data is parsed.
     */
    private String mAreaCode;
    /**
     * Occupation value code, not its label. It comes from the edited record or from
     * JobPickerDialog.
     */
    private String mOccupation;
    /**
     * Only 1 means editing, which makes submitInformation call updInsured. Any other value adds a
     * record.
     */
    private int mIsEdit;
    /**
     * Owner of the edited record. When it is empty, submitInformation falls back to the current
     * user from the application.
     */
    private String mUserCode;
    /**
     * Id of the edited record. It is sent only when positive, so 0 stands for a new record.
     */
    private int mId;
    private OptionsPickerView<CodeItem> pvOptions;
    /**
     * Path the camera writes to. A non-null value marks the current image as a camera photo when
     * the OCR format is chosen, and a gallery pick clears it.
     */
    private String camPicPath;
    private JobModel jobs;
    /**
     * Created on the first save tap and reused by every later tap.
     */
    private InsuredInfoRequest mInsuredInfoRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_newly_increased_recognizee);

        ImageView ivLeft = (ImageView) findViewById(R.id.toolbar_iv_left);
        TextView tv_title = (TextView) findViewById(R.id.toolbar_title);
        TextView mTvSave = (TextView) findViewById(R.id.toolbar_iv_right);
        mEtRecognizeeName = findViewById(R.id.et_recognizee_name);
        mEtCertCardNumber = findViewById(R.id.et_cert_card_number);
        mEtRecognizeePhone = findViewById(R.id.et_recognizee_phone);
        mEtRecognizeeMail = findViewById(R.id.et_recognizee_mail);
        mTvProvinces = findViewById(R.id.tv_provinces);
        mEtDetailedAddress = findViewById(R.id.et_detailed_address);
        mTvInsurerJob = findViewById(R.id.tv_insurer_job);
        ImageView ivFastEntry = findViewById(R.id.iv_fast_entry);

        tv_title.setText(R.string.newly_increased_recognizee);
        ivLeft.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mTvProvinces.setOnClickListener(this);
        mTvInsurerJob.setOnClickListener(this);
        ivFastEntry.setOnClickListener(this);

        //条件选择器初始化
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int optionsX, int optionsY, View v) {
                // The picker can be opened before the background parse has filled the lists. While
                // they are empty, a selection is ignored.
                if (!listItemItem.isEmpty()) {
                    //返回的分别是三个级别的选中位置
                    mAreaCode = listItemItem.get(options1).get(optionsX).get(optionsY).key;
                    // The label is found by searching the tree for the key, not by index. A city
                    // or province acting as its own leaf therefore gives a shorter label.
                    String provincesCityCounty = getProvincesCityCounty(mAreaCode, items);
                    if (!TextUtils.isEmpty(provincesCityCounty)) {
                        mTvProvinces.setText(provincesCityCounty);
                    }
                }
            }
        })
                .setSubmitText(getString(R.string.sure))//确定按钮文字
                .setCancelText(getString(R.string.cancel))//取消按钮文字
                .setTitleText("")//标题
                .setSubCalSize(14)//确定和取消文字大小
                .setTitleSize(14)//标题文字大小
                .setTitleColor(getResources().getColor(R.color.black_light_text))//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.app_E10312))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.app_E10312))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setTextColorCenter(getResources().getColor(R.color.black_light_text))//滚轮选中项文字颜色
                .setTextColorOut(getResources().getColor(R.color.black_light_text_8E8E8E))//滚轮未选中项文字颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setContentTextSize(14)//滚轮文字大小
                .setOutSideCancelable(true)//点击外部dismiss default true
                .setLineSpacingMultiplier(3.0f)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .build();


        // Edit data must be copied before the asset threads start, because those threads read
        // mAreaCode and mOccupation to show their labels.
        mIsEdit = getIntent().getIntExtra("is_edit", 0);
        //编辑被保人，系列化
        if (mIsEdit == 1) {
            echoData();
        }

        // This must exist before getDistrict and getJobs run, because their threads use it.
        mFileUtil = new FileUtils();

        //获取到地区数据
        getDistrict();
        //获取到职业数据
        getJobs();
    }

    /*初始化被保人数据*/
    private void echoData() {
        // Only the text fields are filled here. Area and occupation are kept as codes and turned
        // into labels later by initAddressPicker and initJobPicker. If the extra is missing, the
        // form stays empty while mIsEdit is still 1.
        InsuredModel.DataBean infoData = getIntent().getParcelableExtra("insured_info");
        if (infoData != null) {

            String name = infoData.getName();
            if (!TextUtils.isEmpty(name)) {
                mEtRecognizeeName.setText(name);
                // Moves the cursor to the end of the filled-in name.
                mEtRecognizeeName.setSelection(name.length());
            }

            String cardNo = infoData.getCardNo();
            if (!TextUtils.isEmpty(cardNo)) {
                mEtCertCardNumber.setText(cardNo);
            }

            String mobile = infoData.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                mEtRecognizeePhone.setText(mobile);
            }

            String email = infoData.getEmail();
            if (!TextUtils.isEmpty(email)) {
                mEtRecognizeeMail.setText(email);
            }


            String detailAddress = infoData.getDetailAddress();
            if (!TextUtils.isEmpty(detailAddress)) {
                mEtDetailedAddress.setText(detailAddress);
            }

            mOccupation = infoData.getOccupation();
            mAreaCode = infoData.getAreaCode();
            mId = infoData.getId();
            mUserCode = infoData.getUserCode();

        }
    }

    @Override
    protected NewlyIncreasedRecognizeePresenter createPresenter() {
        return new NewlyIncreasedRecognizeePresenter(this);
    }

    @Override
    public void onResponse(OperationInsuredModel result) {
        // A false data flag leaves the screen open and shows no message.
        if (result.data) {
            toastShow(R.string.save_successfully);
            // RESULT_OK tells the caller that a record was saved.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onError(String errMsg) {
        toastShow(errMsg);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_iv_right://保存
                submitInformation();
                break;
            case R.id.toolbar_iv_left://关闭
                finish();
                break;
            case R.id.tv_provinces://地区选择
                pvOptions.show();
                break;
            case R.id.iv_fast_entry://身份证快捷录入
                setDialog();
                break;
            case R.id.tv_insurer_job://职业选择
                chooseOccupation();
                break;

            default:
                break;
        }
        // Reports the click to the Sensors Data analytics SDK after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /*职业选择*/
    private void chooseOccupation() {
        // The dialog gets the parsed job tree. jobs stays null until the thread in getJobs has
        // assigned it.
        JobPickerDialog jPickerDialog = new JobPickerDialog(this);
        jPickerDialog.setData(jobs);
        jPickerDialog.show();
        // Shows the selected label and keeps its value code for submission.
        jPickerDialog.setOnResultCallBack((bean) -> {
            mTvInsurerJob.setText(bean.getLabel());
            mOccupation = bean.getValue();
        });
    }

    /*解析地区*/
    private void getDistrict() {

        // Asset parsing runs off the main thread. The picker itself is filled only on the UI
        // thread, inside initAddressPicker.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 解析数据
                items = mFileUtil.getAssetsListEntities(NewlyIncreasedRecognizeeActivity.this);
                if (items != null) {
                    // If parsing yields null, the picker never gets data and selections keep being
                    // ignored.
                    initAddressPicker(items);
                }
            }
        }).start();
    }

    /*初始化pvOptions*/
    private void initAddressPicker(List<CodeItem> items) {
        List<CodeItem> list;
        List<List<CodeItem>> listItems;

        // Builds listItem and listItemItem in step with items. Example: a province with city A
        // (counties a1, a2) and city B (no counties) adds [A, B] to listItem and [[a1, a2], [B]]
        // to listItemItem. Both fields are appended to and never cleared, so this must run only
        // once per activity.
        for (int i = 0; i < items.size(); i++) {//遍历省份
            CodeItem pItem = items.get(i);
            list = new ArrayList<>();
            listItems = new ArrayList<>();
            if (pItem.child != null && !pItem.child.isEmpty()) {
                list.addAll(pItem.child);

                for (CodeItem cItem : pItem.child) {//遍历市
                    List<CodeItem> clist = new ArrayList<>();
                    if (cItem.child != null && !cItem.child.isEmpty()) {
                        clist.addAll(cItem.child);
                    } else {
                        // A city without counties stands as its own county: its key is the area.
                        clist.add(cItem);
                    }
                    listItems.add(clist);
                }
                listItem.add(list);
                listItemItem.add(listItems);
            } else {
                // A province without cities stands as its own city and county, so the lists stay
                // aligned with the provinces.
                listItem.add(Collections.singletonList(pItem));
                listItemItem.add(Collections.singletonList(Collections.singletonList(pItem)));
            }
        }

        // The picker is a view, so it is filled on the UI thread. A stored area code from an
        // edited record is then shown as its label.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pvOptions.setPicker(items, listItem, listItemItem);//三级选择器
                if (items != null && !items.isEmpty() && !TextUtils.isEmpty(mAreaCode)) {
                    String provincesCityCounty = getProvincesCityCounty(mAreaCode, items);
                    if (!TextUtils.isEmpty(provincesCityCounty)) {
                        mTvProvinces.setText(provincesCityCounty);
                    }
                }
            }
        });
    }

    /**
     * Searches the region tree depth-first for AreaCode and returns the labels from the province
     * down to the matching leaf, joined by '-'. It returns null when items is null or nothing
     * matches. Only leaves are compared: a county, a city without counties, or a province without
     * cities. Example: a county X under city Y of province Z gives "Z-Y-X", and a childless city Y
     * gives "Z-Y".
     */
    public String getProvincesCityCounty(String AreaCode, List<CodeItem> items) {
        if (items == null) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {//遍历省份
            CodeItem pItem = items.get(i);
            if (pItem.child != null && !pItem.child.isEmpty()) {
                for (int j = 0; j < pItem.child.size(); j++) {//遍历市
                    CodeItem cItem = pItem.child.get(j);
                    if (cItem.child != null && !cItem.child.isEmpty()) {
                        for (int k = 0; k < cItem.child.size(); k++) {//遍历区
                            CodeItem Item = cItem.child.get(k);
                            // Null counties are skipped, and the first match in list order wins.
                            if (Item != null && TextUtils.equals(Item.key, AreaCode)) {
                                return pItem.value + "-" + cItem.value + "-" + Item.value;
                            }
                        }
                    } else if (TextUtils.equals(cItem.key, AreaCode)) {
                        return pItem.value + "-" + cItem.value;
                    }
                }
            } else if (TextUtils.equals(pItem.key, AreaCode)) {
                return pItem.value;
            }
        }
        return null;
    }

    //获取被保人职业数据
    private void getJobs() {
        // Parses the occupation tree from assets off the main thread. chooseOccupation later hands
        // the same result to the picker dialog.
        new Thread(() -> {
            // 解析数据
            jobs = mFileUtil.getAssetsJobEntities(NewlyIncreasedRecognizeeActivity.this);
            if (jobs != null) {
                // The search only serves to show the label for an occupation code that came from
                // an edited record.
                initJobPicker(jobs.getOptions());
            }
        }).start();
    }

    /**
     * Walks the occupation tree recursively for the childless node whose value equals mOccupation,
     * and posts its label to the UI thread. A node with children is only searched by descending
     * into it. Returns at once when no occupation code is stored.
     */
    private void initJobPicker(List<JobModel.OptionsBean> optionsBeans) {
        if (TextUtils.isEmpty(mOccupation)) return;
        if (optionsBeans != null) {
            for (JobModel.OptionsBean bean : optionsBeans) {
                JobModel.OptionsBean.ChildrenBean jobs = bean.getChildren();
                if (jobs == null) {
                    String value = bean.getValue();
                    if (TextUtils.equals(mOccupation, value)) {
                        runOnUiThread(() -> mTvInsurerJob.setText(bean.getLabel()));
                        // Stops scanning this level once a match is found.
                        break;
                    }
                } else {
                    initJobPicker(jobs.getOptions());
                }
            }
        }

    }

    /**
     * Checks the fields in form order and stops at the first failure with a toast. Name and ID
     * card are required. Phone and mail are checked only when filled in, and the remaining fields
     * are copied only when present.
     */
    private void submitInformation() {
        String name = mEtRecognizeeName.getText().toString();
        if (mInsuredInfoRequest == null) {
            mInsuredInfoRequest = new InsuredInfoRequest();
        }

        // matches() requires the whole name to be CJK ideographs in U+4E00 to U+9FA5 or Latin
        // letters. A name with a space, a digit or a dot, such as "Li Ming", fails.
        Pattern nameRex = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z]+");
        Matcher matcher = nameRex.matcher(name);
        if (TextUtils.isEmpty(name)) {
            toastShow(R.string.cert_entry_name);
            return;
        } else if (!matcher.matches()) {
            toastShow(R.string.cert_invalid_name);
            return;
        }
        mInsuredInfoRequest.name = name;

        String cardNo = mEtCertCardNumber.getText().toString();
        if (TextUtils.isEmpty(cardNo)) {
            toastShow(R.string.cert_select_card_number);
            return;
        }
        try {
            // Upper-casing lets a lower-case trailing x pass as X. The text as typed, not the
            // upper-cased form, is what gets stored.
            String msg = IdCardVerification.IDCardValidate(cardNo.toUpperCase());
            // The validator returns a message rather than a boolean. Only its exact success text
            // counts as valid, and any other text is shown as the error.
            if (!TextUtils.equals("该身份证有效！", msg)) {
                toastShow(msg);
                return;
            } else {
                mInsuredInfoRequest.cardNo = cardNo;
            }
        } catch (ParseException e) {
            toastShow("身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。");
            return;
        }


        String phone = mEtRecognizeePhone.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            // Requires eleven digits, starting with 1 and then a digit from 3 to 9. For example,
            // 13812345678 passes and 12812345678 fails.
            if (!phone.matches("^1[3-9]\\d{9}$")) {
                toastShow(R.string.nir_input_correct_phone);
                return;
            }
            mInsuredInfoRequest.mobile = phone;
        }


        String mail = mEtRecognizeeMail.getText().toString();
        if (!TextUtils.isEmpty(mail)) {
            Pattern pattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
            boolean matches = pattern.matcher(mail).matches();
            if (!matches) {
                toastShow(R.string.nir_input_correct_mail);
                return;
            }
            mInsuredInfoRequest.email = mail;
        }


        if (!TextUtils.isEmpty(mAreaCode)) {
            mInsuredInfoRequest.areaCode = mAreaCode;
        }

        String detail = mEtDetailedAddress.getText().toString();
        if (!TextUtils.isEmpty(detail)) {
            mInsuredInfoRequest.detailAddress = detail;
        }

        if (!TextUtils.isEmpty(mOccupation)) {
            mInsuredInfoRequest.occupation = mOccupation;
        }

        // The owner of the edited record takes precedence. A new record gets the current
        // application user's code, or no user code if getUser_2 returns null.
        if (TextUtils.isEmpty(mUserCode)) {
            MpApplication mpApplication = (MpApplication) getApplication();
            PersonModel.User user_2 = mpApplication.getUser_2();
            if (user_2 != null) {
                mInsuredInfoRequest.userCode = user_2.userCode;
            }
        } else {
            mInsuredInfoRequest.userCode = mUserCode;
        }

        // Only an edited record has a positive id.
        if (mId > 0) {
            mInsuredInfoRequest.id = mId;
        }

        // The card type is fixed at "0" regardless of what was entered.
        mInsuredInfoRequest.cardType = "0";

        if (mIsEdit == 1) {
            mvpPresenter.updInsured(mInsuredInfoRequest);
        } else {
            mvpPresenter.addInsured(mInsuredInfoRequest);
        }
    }


    /**
     * Every tap creates a new dialog and a new RxPermissions. Each button listener gets the
     * activity and the permission helper, so it can ask for permissions before opening the gallery
     * or the camera.
     */
    private void setDialog() {
        RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity or Fragment instance

        mCameraDialog = new Dialog(this, R.style.BottomDialog);

        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_bottom, null);

        root.findViewById(R.id.btn_choose_img).setOnClickListener(new ChoosePhotoClickListener(this, rxPermissions));

        root.findViewById(R.id.btn_open_camera).setOnClickListener(new OpenCameraClickListener(this, rxPermissions));

        mCameraDialog.setContentView(root);
        Window window = mCameraDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            // Width is the full screen width and height is the content's measured height.
            // measure(0, 0) passes unspecified specs, so the layout reports its natural size.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            lp.width = dm.widthPixels;
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();
            lp.alpha = 9f;
            window.setAttributes(lp);
        }
        mCameraDialog.show();
        mCameraDialog.setCanceledOnTouchOutside(true);
        mCameraDialog.setOnCancelListener(dialog -> {

        });
    }

    /**
     * Opens the gallery with request code 2, which sends the result to the gallery branch of
     * onActivityResult, then closes the bottom dialog.
     */
    @SuppressLint("IntentReset")
    final void toPhotoAlbum() {
        Intent photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photo.setType("image/*");
        startActivityForResult(photo, 2);
        mCameraDialog.dismiss();
    }

    final void photograph() {
        // The camera writes to external storage, so no photo is taken unless storage is mounted.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // The path is stored before launch because onActivityResult reads the file at it
            // later. EXTRA_OUTPUT tells the camera to write the full image there, and request code
            // 1 marks the result as a camera result.
            camPicPath = getSavePicPath();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camPicPath)));
            startActivityForResult(intent, 1);
            mCameraDialog.dismiss();
        } else {
            toastShow(R.string.permissions_check_memory_card);
        }
    }

    /**
     * Ensures the image_data folder under FileUtils.SD_CARD_PATH exists and returns a new
     * timestamp-named path in it, such as SD_CARD_PATH + "image_data/<millis>.png". If creating
     * the folder fails, the error is only logged and the path is still returned.
     */
    private String getSavePicPath() {

        String path = FileUtils.SD_CARD_PATH + "image_data/";

        try {
            FileUtils.createSDDirectory(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path + System.currentTimeMillis() + ".png";

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from photograph (camera) and 2 from toPhotoAlbum (gallery).
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    // A cancelled or failed capture leaves no file, which is reported instead of
                    // compressed.
                    if (camPicPath != null && new File(camPicPath).exists()) {
                        compressImg(camPicPath);
                    } else {
                        toastShow(R.string.permissions_file_nonentity);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // A gallery pick is no camera photo: the upload URL decides its format.
                camPicPath = null;
                // The content URI is resolved to a file path so that the compressor can read the
                // file.
                Uri uri = data.getData();
                String path = FileUtils.getPath(getApplicationContext(), uri);
                File file = new File(path);
                if (file.exists()) {
                    compressImg(path);
                } else {
                    toastShow(R.string.permissions_file_nonentity);
                }
            }
        }
    }

    public void sendImage(String imgUrl) {
        // Passes the compressed image path to the presenter's upPhoto.
        mvpPresenter.upPhoto(imgUrl, 0);
    }

    private void compressImg(String imgPath) {
        // The compressed copy goes to the app's image folder, so a gallery original is not overwritten.
        String target = new File(getSavePicPath()).getParent() + "/" + new File(imgPath).getName();
        new GDCompress(this, imgPath, target, new GDCompressImageListener() {
            @Override
            public void OnSuccess(String path) {
                // sendImage, and with it the upload, is started on the UI thread through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendImage(path);
                    }
                });
            }

            @Override
            public void OnError(int code, String msg) {
                toastShow(R.string.person_image_compress_failure);
            }
        });
    }

    /**
     * Builds an OCR request holding a single image, the uploaded location in result.data. Nothing
     * is sent when getUser_2 returns null.
     */
    public void onUpImageResponse(UpImageModel result) {
        MpApplication mpApplication = (MpApplication) getApplication();
        PersonModel.User user_2 = mpApplication.getUser_2();
        if (user_2 != null) {
            OCRRequest request = new OCRRequest();
            request.userCode = user_2.userCode;
            request.imgInfoList = new ArrayList<>();
            OCRRequest.ImageInfo imgInfo = new OCRRequest.ImageInfo();
            // A camera photo is judged by its local path, which getSavePicPath always ends in
            // .png. A gallery image is judged by its uploaded location: only a jpg or JPG ending
            // gives "jpg", and anything else, including an empty location, gives "png".
            if (!TextUtils.isEmpty(camPicPath)) {
                if (camPicPath.endsWith("png") || camPicPath.endsWith("PNG")) {
                    imgInfo.imgFormat = "png";
                } else {
                    imgInfo.imgFormat = "jpg";
                }
            } else {
                if (!TextUtils.isEmpty(result.data)) {
                    if (result.data.endsWith("jpg") || result.data.endsWith("JPG")) {
                        imgInfo.imgFormat = "jpg";
                    } else {
                        imgInfo.imgFormat = "png";
                    }
                } else {
                    imgInfo.imgFormat = "png";
                }
            }
            imgInfo.imgUrl = result.data;
            imgInfo.imgType = OCRRequest.ImageInfo.TYPE_TYPE_CARD_F;
            imgInfo.imgIndex = "2";
            request.imgInfoList.add(imgInfo);
            mvpPresenter.ocrInfo(request);
        }

    }

    public void onOcrResponse(JsonObject result) {
        // Only the card number is taken from the OCR result, and a missing or empty value leaves
        // the field unchanged. It is not validated here; submitInformation checks it on save.
        if (result != null && result.has("cardNo")) {
            String cardNo = result.get("cardNo").getAsString();
            if (!TextUtils.isEmpty(cardNo)) {
                mEtCertCardNumber.setText(cardNo);
                mEtCertCardNumber.setSelection(cardNo.length());
            }
        }

    }

    /*从相册选择：申请读写权限后打开相册*/
    class ChoosePhotoClickListener implements View.OnClickListener {
        final NewlyIncreasedRecognizeeActivity activity;
        final RxPermissions rxPermissions;

        ChoosePhotoClickListener(NewlyIncreasedRecognizeeActivity activity, RxPermissions rxPermissions) {
            this.activity = activity;
            this.rxPermissions = rxPermissions;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The subscriber runs once the permission is answered, or at once if it was already
            // granted. Only a grant opens the gallery.
            rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(granted -> {
                if (granted) {
                    activity.toPhotoAlbum();
                } else {
                    activity.toastShow(R.string.permissions_allow_read_write);
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /*拍照：申请相机和读写权限后打开相机*/
    class OpenCameraClickListener implements View.OnClickListener {
        final NewlyIncreasedRecognizeeActivity activity;
        final RxPermissions rxPermissions;

        OpenCameraClickListener(NewlyIncreasedRecognizeeActivity activity, RxPermissions rxPermissions) {
            this.activity = activity;
            this.rxPermissions = rxPermissions;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // When several permissions are requested, RxPermissions emits one value, which is true
            // only if every one of them is granted.
            rxPermissions.request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(granted -> {
                if (granted) {
                    activity.photograph();
                } else {
                    // At least one permission is denied
                    activity.toastShow(R.string.permissions_allow_camera_read_write);
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
