/*
 * Screen for adding or editing a bank card: a card number field, a bank picker and an OCR shortcut
 * that fills both from a photo. The bank list comes from the application cache
 * MpApplication.mData, or from getBankList when the cache is empty, with the result handled in
 * onCategoryTypeResponse. The OCR path runs camera or gallery, then a rotation fix for camera
 * shots, compression and upload. onUpImageResponse turns the uploaded URL into an OCRRequest, and
 * onOcrResponse fills the fields and keeps card type and name for the next save. saveBankInfo
 * validates the fields, fills a Bank and calls addBank. onResponse finishes with RESULT_OK only
 * when the returned boolean is true.
 */
package com.dorterio.bnonline.person.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.chat.utils.PictureUtil;
import com.dorterio.bnonline.information.model.CategoryBean;
import com.dorterio.bnonline.information.model.CategoryInfoTitleModel;
import com.dorterio.bnonline.mvp.model.BOModel;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.person.model.BankListModel;
import com.dorterio.bnonline.person.presenter.AddBankInfoPresenter;
import com.dorterio.bnonline.person.vo.OCRRequest;
import com.dorterio.bnonline.util.FileUtils;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.webview.model.UpImageModel;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.JsonObject;
import com.wgd.gdcp.gdcplibrary.GDCompress;
import com.wgd.gdcp.gdcplibrary.GDCompressImageListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddBankInfoActivity extends MvpActivity<AddBankInfoPresenter, BOModel> {

    private EditText cardTV;
    private TextView typeTV;
    /**
     * Null means a new card. saveBankInfo creates one and stores it here, so a retry after a
     * failed save edits the same object.
     */
    private BankListModel.Bank mBank;
    private OptionsPickerView<CategoryInfoTitleModel> pvOptions;
    /**
     * After loading, this points at the same list object as application.mData, not at a copy.
     */
    private List<CategoryInfoTitleModel> data = new ArrayList<>();
    private String mCurrentCardName;//解析当前银行卡名称
    private String mCurrentCardType;//解析当前银行卡类型



    @Override
    protected AddBankInfoPresenter createPresenter() {
        return new AddBankInfoPresenter(this);
    }

    @Override
    public void onResponse(BOModel model) {
        // A true payload means the save succeeded; false keeps the screen open and shows the
        // server message.
        if(model.data){
            toastShow(R.string.save_successfully);
            setResult(Activity.RESULT_OK);
            AddBankInfoActivity.this.finish();
        }else {
            toastShow(model.resultMsg);
        }
    }

    @Override
    public void onError(String errorMsg) {
        toastShow(errorMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this,true);
        setContentView(R.layout.activity_person_add_bank);

        TextView tv_middle = findViewById(R.id.toolbar_title);
        tv_middle.setText(R.string.add_bake_card);

        // An "args" extra puts the screen in edit mode with that bank's values.
        if(getIntent().getSerializableExtra("args")!=null){
            mBank = (BankListModel.Bank) getIntent().getSerializableExtra("args");
        }

        this.findViewById(R.id.toolbar_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_CANCELED tells the caller that nothing was saved.
                AddBankInfoActivity.this.setResult(Activity.RESULT_CANCELED);
                AddBankInfoActivity.this.finish();
            }
        });

        TextView tv_save = findViewById(R.id.toolbar_iv_right);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBankInfo();
            }
        });

        cardTV = (EditText) this.findViewById(R.id.bank_card_et);
        typeTV = (TextView) this.findViewById(R.id.bank_card_type);
        //识别银行卡
        ImageView bank_xi_iv = this.findViewById(R.id.bank_xi_iv);
        bank_xi_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> permissions = new ArrayList<>();
                // addPermission returns true only when a permission is already granted. It
                // requests the permission otherwise, so the first tap asks and shows the toast.
                // Because of the && short-circuit, storage is checked only after camera is
                // granted.
                if (addPermission(permissions, Manifest.permission.CAMERA)
                    && addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
                    setDialog();
                }else{
                    toastShow(R.string.permissions_set_camera);
                }
            }
        });

        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                typeTV.setText(data.get(options1).label);
                typeTV.setTag(data.get(options1).value);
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
                .setTitleBgColor(0xFFFFFFFF)//标题背景颜色
                .setTextColorCenter(getResources().getColor(R.color.black_light_text))
                .setTextColorOut(getResources().getColor(R.color.black_light_text_8E8E8E))
                .setBgColor(0xFFFFFFFF)
                .setContentTextSize(14)//滚轮文字大小
                .setSelectOptions(1, 1, 1)  //设置默认选中项
                .setOutSideCancelable(true)//点击外部dismiss
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .build();
        typeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintKeyBoard();
                pvOptions.show();
            }
        });
        MpApplication application = (MpApplication) getApplication();
        // A cached non-empty list is reused without a network call; otherwise the list is fetched
        // and filled in later by onCategoryTypeResponse.
        if(!application.mData.isEmpty()){
            data = application.mData;
            pvOptions.setPicker(data);
            if(mBank!=null && data!=null && !data.isEmpty()){
                // There is no break, so if several entries share the bank code, the last one's
                // label and tag win.
                for (int i=0;i<data.size();i++){
                    if(mBank!= null && data.get(i).value.equals(mBank.bankCode)){
                        typeTV.setText(data.get(i).label);
                        typeTV.setTag(data.get(i).value);
                    }
                }
            }
        }else {
            mvpPresenter.getBankList();
        }
        // When the list is still being fetched, data is empty here, so only the card number is
        // filled; the bank label arrives with onCategoryTypeResponse.
        initData();
    }

    private void initData() {
        // Prefills the fields from the bank being edited; a new card leaves them blank.
        if(mBank != null){
            cardTV.setText(mBank.accNo);
            if(data!=null && !data.isEmpty()){
                for (int i=0;i<data.size();i++){
                    if(data.get(i).value.equals(mBank.bankCode)){
                        typeTV.setText(data.get(i).label);
                        typeTV.setTag(data.get(i).value);
                    }
                }
            }
        }
    }

    //保存
    public void saveBankInfo(){
        // Checks run in order: card number first, then the bank. A label without a tag also fails,
        // for example text set by OCR without a bankNo.
        if(TextUtils.isEmpty(cardTV.getText().toString())){
            toastShow(R.string.bank_number_cannot_empty);
            return ;
        }else if(TextUtils.isEmpty(typeTV.getText().toString()) || typeTV.getTag()==null){
            toastShow(R.string.bank_hint);
            return ;
        }
        MpApplication application = (MpApplication) getApplication();
        // Both branches copy the same fields; the only difference is whether an existing Bank is
        // updated or a new one is created.
        if (mBank != null) {
            mBank.accNo = cardTV.getText().toString();
            mBank.bankCode = (String) typeTV.getTag();
            mBank.bankName = (String) typeTV.getText();
            // OCR values are used once and then cleared, so a later save without a new scan leaves
            // accName and cardType unchanged.
            if(!TextUtils.isEmpty(mCurrentCardName)){
                mBank.accName = mCurrentCardName;
                mCurrentCardName = null;
            }
            if(!TextUtils.isEmpty(mCurrentCardType)){
                mBank.cardType = mCurrentCardType;
                mCurrentCardType = null;
            }
            // userCode is filled only while a logged-in user exists; otherwise it keeps its
            // previous value, or null on a new Bank.
            if(application.getUser_2()!=null){
                mBank.userCode = application.getUser_2().userCode;
            }
            mvpPresenter.addBank(mBank);
        } else {
            mBank = new BankListModel.Bank();
            mBank.accNo = cardTV.getText().toString();
            mBank.bankCode = (String) typeTV.getTag();
            mBank.bankName = (String) typeTV.getText();
            if(!TextUtils.isEmpty(mCurrentCardName)){
                mBank.accName = mCurrentCardName;
                mCurrentCardName = null;
            }
            if(!TextUtils.isEmpty(mCurrentCardType)){
                mBank.cardType = mCurrentCardType;
                mCurrentCardType = null;
            }
            if(application.getUser_2()!=null){
                mBank.userCode = application.getUser_2().userCode;
            }
            mvpPresenter.addBank(mBank);
        }
    }

    //隐藏软键盘
    public void hintKeyBoard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        //拿到InputMethodManager
         /*
         * isActive()
         * 判断当前输入法是否处于活跃状态（与用户交互中），处于活跃状态输入法才能是可用状态，
         * 如果输入法本来不是可用状态，调用其他输入法的方法会失效。
         */
        if (imm.isActive() && getCurrentFocus() != null) {
            // Only a focused view with a window token can dismiss the keyboard; otherwise the call
            // is skipped.
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the fetched bank list. It replaces data, caches the list only when it is non-empty,
     * and reloads the picker even when the list is empty.
     */
    public void onCategoryTypeResponse(CategoryBean t){
        data = t.data;
        MpApplication application = (MpApplication) getApplication();
        if(!data.isEmpty()){
            application.mData = data;
        }
        pvOptions.setPicker(data);

        // Selects the edited bank's entry once the list is known, the same matching as in
        // onCreate.
        if(mBank!=null && data!=null && !data.isEmpty()){
            for (int i=0;i<data.size();i++){
                if(data.get(i).value.equals(mBank.bankCode)){
                    typeTV.setText(data.get(i).label);
                    typeTV.setTag(data.get(i).value);
                }
            }
        }
    }

    /**
     * 调用系统进行拍照需要的变量
     */
    private static final int CAMERA_WITH_DATA = 1;         //拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;    //相册选择

    /**
     * 添加权限功能
     * @return 返回是否具有当前权限
     */
    @TargetApi(Build.VERSION_CODES.M) //SDK版本Android 6.0
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        //检测是否已经拥有了该权限，如果已经拥有，则返回true
        if (ActivityCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {permission}, 1);
            if (shouldShowRequestPermissionRationale(permission) == true) {
                return false;
            }
            permissionsList.add(permission);
            return false;
        }
        return true;
    }

    /**
     * Path handed to the camera. It is set when the camera opens and cleared by a gallery pick,
     * and onUpImageResponse reads it to choose the image format.
     */
    private String camPicPath;

    /**
     * Creates the image_data folder under FileUtils.SD_CARD_PATH, only logging a failure, and
     * names the file by the current time in milliseconds with ".png". Two calls in the same
     * millisecond would give the same path.
     */
    private String getSavePicPath() {
        //生成照片的存储路径
        String path = FileUtils.SD_CARD_PATH + "image_data/";
        try {
            FileUtils.createSDDirectory(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String filename = System.currentTimeMillis() + ".png";
        return path + filename;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String picPath;
        // The camera wrote to camPicPath via EXTRA_OUTPUT, so the file is checked rather than the
        // result intent. A screen recreated meanwhile has lost camPicPath and says the file is missing.
        if (requestCode == CAMERA_WITH_DATA) {
            if (resultCode == RESULT_OK) {
                try {
                    //判断拍照是否生成相片
                    if(camPicPath != null && new File(camPicPath).exists()){
                        //解决拍照相片反向问题
                        toRotateImage(camPicPath);
                    } else {
                        toastShow(R.string.permissions_file_nonentity);
                    }

                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (resultCode == RESULT_OK ) {
                // A gallery pick is no camera photo: the upload URL decides its format.
                camPicPath = null;
                // The picked content Uri is turned into a file path through FileUtils.getPath
                // before the existence check.
                Uri uri = data.getData();
                picPath = FileUtils.getPath(getApplicationContext(), uri);
                File file = new File(picPath);
                if(file.exists()){
                    //解决图片尺寸过大
                    photoCompression(picPath);

                } else {
                    toastShow(R.string.permissions_file_nonentity);
                }
            }
        }
    }


    /**
     * 调整图片方向
     */
    public void toRotateImage(final String picPath){
        // Reading, rotating and saving run on a worker thread behind the loading dialog;
        // compression then starts on the UI thread.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new path on each call, so the rotated copy is a different file from the
                // camera's original.
                String savePath = getSavePicPath();
                Bitmap saveBmp = PictureUtil.reviewPicRotate(PictureUtil.getBitmap(picPath),picPath);
                boolean issave = FileUtils.saveBitmap(saveBmp,savePath);
                File f = new File(savePath);
                tempPath = picPath;
                // If saving the rotated bitmap failed, the unrotated camera file is compressed
                // instead.
                if (f.exists()&&issave) {
                    tempPath = savePath;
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
     * Written on the worker thread in toRotateImage and read in the Runnable posted to the UI
     * thread.
     */
    String tempPath;

    /**
     * Uploads the compressed file; its URL comes back through onUpImageResponse.
     */
    public void sendImage(String path){
        mvpPresenter.upPhoto(path,0);
    }

    private void photoCompression(String picPath){
        // The compressed copy goes to the app's image folder under the picked file's name, so a
        // gallery original is not overwritten. On error nothing is uploaded.
        String target = new File(getSavePicPath()).getParent() + "/" + new File(picPath).getName();
        new GDCompress(this, picPath, target, new GDCompressImageListener() {
            @Override
            public void OnSuccess(final String path) {
                // The upload is posted to the UI thread before calling the presenter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendImage(path);
                    }
                });
            }

            @Override
            public void OnError(int i, String s) {
                // A compression error ends the OCR flow with a toast; nothing is uploaded.
                toastShow(R.string.person_image_compress_failure);
            }
        });
    }

    /**
     * Builds a one-image OCR request for the uploaded URL. Without a logged-in user it returns and
     * no OCR runs.
     */
    public void onUpImageResponse(UpImageModel t){
        MpApplication application = (MpApplication) getApplication();
        if(application.getUser_2()==null){
            return;
        }
        OCRRequest request = new OCRRequest();
        request.userCode = application.getUser_2().userCode;
        request.imgInfoList = new ArrayList<>();
        OCRRequest.ImageInfo info = new OCRRequest.ImageInfo();
        // A camera photo's name decides the format (a gallery pick clears camPicPath). Otherwise
        // the URL suffix decides, and the default is png.
        if(!TextUtils.isEmpty(camPicPath)){
            // A camera path from getSavePicPath always ends in ".png", so camera shots are sent as
            // png. Only the lower and upper case forms match, so a mixed-case suffix such as "Png"
            // would give jpg.
            if(camPicPath.endsWith("png") || camPicPath.endsWith("PNG")){
                info.imgFormat = "png";
            }else{
                info.imgFormat = "jpg";
            }
        }else if(!TextUtils.isEmpty(t.data)){
            // For example, a URL ending in ".jpeg" does not end with "jpg", so it is sent as png.
            if(t.data.endsWith("jpg") || t.data.endsWith("JPG")){
                info.imgFormat = "jpg";
            }else{
                info.imgFormat = "png";
            }
        }else {
            info.imgFormat = "png";
        }

        info.imgUrl = t.data;
        info.imgType = OCRRequest.ImageInfo.TYPE_TYPE_BANK;
        info.imgIndex = "17";
        request.imgInfoList.add(info);
        mvpPresenter.ocrInfo(request);
    }

    @SuppressLint("IntentReset")
    private void setDialog() {

        // Bottom sheet with an album button and a camera button; each button checks its own
        // permission again when tapped.
        final Dialog mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout)LayoutInflater.from(this).inflate(
                R.layout.dialog_bottom, null);
        //初始化视图
        root.findViewById(R.id.btn_choose_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> permissions = new ArrayList<>();
                // The album also requires the storage permission; without it the dialog stays
                // open.
                if (!addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    toastShow(R.string.permissions_set_read_write);
                } else {
                    Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    openAlbumIntent.setType("image/*");
                    startActivityForResult(openAlbumIntent, PHOTO_REQUEST_GALLERY);
                    mCameraDialog.dismiss();
                }
            }
        });
        root.findViewById(R.id.btn_open_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> permissions = new ArrayList<>();
                if (!addPermission(permissions, Manifest.permission.CAMERA)) {
                    toastShow(R.string.permissions_set_camera);
                } else {
                    // The camera output file lives on external storage, so a missing or unmounted
                    // card stops the capture.
                    if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        //调用系统相机
                        camPicPath =  getSavePicPath();
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camPicPath)));
                        //切记需要使用startActivityForResult()来启动
                        startActivityForResult(intentFromCapture, CAMERA_WITH_DATA);
                        mCameraDialog.dismiss();
                    }else{
                        toastShow(R.string.permissions_check_memory_card);
                    }
                }
            }
        });
        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        if(dialogWindow!=null){
            dialogWindow.setGravity(Gravity.BOTTOM);//调整dialog背景大小
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;// 新位置X坐标
            lp.y = 0;// 新位置Y坐标
            // Full screen width; root.measure(0, 0) measures with unspecified size, so the height
            // fits the buttons' content.
            lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();
            lp.alpha = 9f; // 透明度
            dialogWindow.setAttributes(lp);
        }
        //显示dialog
        mCameraDialog.show();
        // Touching outside closes the sheet; the cancel listener below does nothing.
        mCameraDialog.setCanceledOnTouchOutside(true);//外部点击取消
        mCameraDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
    }

    /**
     * Each key is applied on its own: a missing key leaves that field as it was, and a null object
     * changes nothing.
     */
    public void onOcrResponse(JsonObject jsonObject){
        if(jsonObject!=null){
            if(jsonObject.has("cardNo")){
                String number = jsonObject.get("cardNo").getAsString();
                this.cardTV.setText(number);
                // Puts the cursor after the recognised number.
                cardTV.setSelection(number.length());
            }
            if(jsonObject.has("bankName")){
                this.typeTV.setText(jsonObject.get("bankName").getAsString());
            }
            // The bank code from OCR becomes the tag that saveBankInfo saves as bankCode.
            if(jsonObject.has("bankNo")){
                typeTV.setTag(jsonObject.get("bankNo").getAsString());
            }

            if(jsonObject.has("cardType")){
                // Kept until the next save, where it is written to cardType.
                mCurrentCardType = jsonObject.get("cardType").getAsString();
            }
            // The card name is kept until the next save, where it is written to accName.
            if(jsonObject.has("cardName")){
                mCurrentCardName = jsonObject.get("cardName").getAsString();
            }
        }

    }
}
