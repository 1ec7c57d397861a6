/*
 * Runs the real-name certification form. On creation it reads the cached user from MpApplication.
 * A user whose isReal is "1" sees the stored name, card type and masked card number in a locked
 * form, while anyone else gets a working save button, card-type picker and photo shortcut. The
 * photo shortcut goes from a bottom dialog through a permission request to the camera or gallery,
 * then onActivityResult, compression and upload, after which onUpImageResponse sends an OCR
 * request whose result onOcrResponse copies into the form. Saving validates the fields and sends
 * them through the presenter; on success the form locks, the user is fetched again and
 * onResponseUser caches it and closes the screen. camPicPath is shared across these steps:
 * photograph sets it, a gallery pick clears it, and the result and OCR steps read it.
 */
package com.dorterio.bnonline.person.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.TypeEnum;
import com.dorterio.bnonline.mvp.model.BaseEvent;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.person.model.CertPersonModel;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.person.presenter.CertificationPresenter;
import com.dorterio.bnonline.person.vo.CertInfoRequest;
import com.dorterio.bnonline.person.vo.OCRRequest;
import com.dorterio.bnonline.util.FileUtils;
import com.dorterio.bnonline.util.InfoDesensitization;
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
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CertificationActivity extends MvpActivity<CertificationPresenter, CertPersonModel> {
    /**
     * Request codes compared in onRequestPermissionsResult; the camera and gallery intents use the
     * separate codes 1 and 2, checked in onActivityResult.
     */
    public static final int RC_WRITE_EXTERNAL_STORAGE = 16;
    public static final int RC_CAMERA = 19;
    private TextView saveTV, certTypeTV, person_fastTV;
    private RelativeLayout mRlPersonFast;
    private TextView mTvHint;
    private EditText nameET, cardNumberET;
    private OptionsPickerView<TypeEnum> certPvOptions;
    /**
     * Backing list for certPvOptions; noRealName fills it with the single card type the form
     * offers, so a picker index maps straight into it.
     */
    private List<TypeEnum> certTypeItems = new ArrayList<>();
    private Dialog mCameraDialog;
    /**
     * Absolute file path the camera writes to, or null after a gallery pick; it decides whether a
     * camera result is accepted and which image format the OCR request declares.
     */
    private String camPicPath;


    @Override
    protected CertificationPresenter createPresenter() {
        return new CertificationPresenter(this);
    }

    @Override
    public void onResponse(CertPersonModel certPersonModel) {
        // data is the success flag of the certification call.
        if (certPersonModel.data) {
            // Locking the form first hides the save button, so no second request can be sent while
            // the user refresh is pending.
            identityVerification();
            // onResponseUser is the method that stores a refreshed user and closes this screen.
            mvpPresenter.getCurrentUserInfo();
        } else if (TextUtils.equals("SYS_ERROR_0031", certPersonModel.resultCode)) {
            new IdCardBoundDialog(this).show();
        } else {
            toastShow(certPersonModel.resultMsg);
        }
    }

    @Override
    public void onError(String error) {
        toastShow(error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_person_certification);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.cert_certification);
        findViewById(R.id.toolbar_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        saveTV = findViewById(R.id.toolbar_iv_right);
        certTypeTV = findViewById(R.id.cert_type);
        nameET = findViewById(R.id.cert_name);
        cardNumberET = findViewById(R.id.cert_card_number);
        person_fastTV = findViewById(R.id.person_fast);
        mRlPersonFast = findViewById(R.id.rl_person_fast);
        mTvHint = findViewById(R.id.tv_hint);

        // Must follow the findViewById calls, since initData and the methods it calls write to
        // those views and attach listeners to them.
        initData();
    }

    /**
     * Wires the editable-form listeners; it runs only for a user who is not yet verified, so on a
     * verified screen the card-type field and the photo shortcut have no click handler at all.
     */
    private void noRealName() {
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                saveCertInfo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        certPvOptions = new OptionsPickerBuilder(CertificationActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes certTypeItems; the TypeEnum goes into the view tag because
                // saveCertInfo reads the card type from the tag, not from the shown text.
                certTypeTV.setText(certTypeItems.get(options1).getName());
                certTypeTV.setTag(certTypeItems.get(options1));
            }
        }).setSubmitText(getString(R.string.sure))
                .setCancelText(getString(R.string.cancel)).setTitleText("")
                .setSubCalSize(14).setTitleSize(14).setTitleColor(getResources().getColor(R.color.black_light_text))
                .setSubmitColor(getResources().getColor(R.color.app_E10312))
                .setCancelColor(getResources().getColor(R.color.app_E10312)).setTitleBgColor(Color.WHITE)
                .setTextColorCenter(getResources().getColor(R.color.black_light_text)).setTextColorOut(getResources().getColor(R.color.black_light_text_8E8E8E))
                .setBgColor(Color.WHITE).setContentTextSize(14).setOutSideCancelable(true)
                .setLineSpacingMultiplier(2f).isRestoreItem(true).build();
        // With one item the picker can only return index 0.
        certTypeItems.add(TypeEnum.CardTypeEnun);
        certPvOptions.setPicker(certTypeItems);
        certTypeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                hintInputMethod(CertificationActivity.this);
                certPvOptions.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        person_fastTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                setDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * A null cached user and a user whose isReal is anything but "1" both take the editable path.
     * For a verified user each field is filled only when its stored value is non-empty, and the
     * card type only when cardType equals the value of TypeEnum.CardTypeEnun.
     */
    private void initData() {
        MpApplication mpApplication = ((MpApplication) getApplication());

        if (mpApplication.getUser_2() != null) {
            PersonModel.User userLocal = mpApplication.getUser_2();
            if (TextUtils.equals("1", userLocal.getIsReal())) {
                identityVerification();
                if (!TextUtils.isEmpty(userLocal.getName())) {
                    nameET.setText(userLocal.getName());
                }
                if (!TextUtils.isEmpty(userLocal.cardType) && userLocal.cardType.equals(TypeEnum.CardTypeEnun.getValue())) {
                    certTypeTV.setText(TypeEnum.CardTypeEnun.getName());
                    certTypeTV.setTag(TypeEnum.CardTypeEnun);
                }
                if (!TextUtils.isEmpty(userLocal.cardNo)) {
                    // The stored number is shown masked; on this path the field is disabled and no
                    // save listener is attached, so the masked text is never submitted.
                    String cardNoDes = InfoDesensitization.IdNumDesensitization(userLocal.cardNo);
                    cardNumberET.setText(cardNoDes);
                }
            } else {
                noRealName();
            }
        } else {
            noRealName();
        }

    }


    @SuppressLint("ClickableViewAccessibility")
    private void identityVerification() {
        saveTV.setVisibility(View.INVISIBLE);
        mRlPersonFast.setVisibility(View.GONE);
        nameET.setEnabled(false);
        cardNumberET.setEnabled(false);
        mTvHint.setText("");
    }


    /**
     * Checks run in the order name, card type, card number and stop at the first missing value
     * with its own toast. Only zero-length text is rejected, so a name of "  " passes. The card
     * type must come from the view tag, which the picker, initData or onOcrResponse set.
     */
    private void saveCertInfo() {
        CertInfoRequest certInfoRequest = new CertInfoRequest();
        if (TextUtils.isEmpty(nameET.getText().toString())) {
            toastShow(R.string.cert_entry_name);
            return;
        } else {
            certInfoRequest.name = nameET.getText().toString();
        }

        if (certTypeTV.getTag() != null && certTypeTV.getTag() instanceof TypeEnum) {
            certInfoRequest.cardType = ((TypeEnum) certTypeTV.getTag()).getValue();
        } else {
            toastShow(R.string.cert_select_certificate_type);
            return;
        }

        String cardNo = cardNumberET.getText().toString();
        if (TextUtils.isEmpty(cardNo)) {
            toastShow(R.string.cert_select_card_number);
            return;
        } else {
            certInfoRequest.cardNo = cardNo;
        }
        // userCode is read from MpApplication.user here, while initData reads the cached user
        // through getUser_2().
        certInfoRequest.userCode = ((MpApplication)getApplication()).user.userCode;
        mvpPresenter.certPersonInfo(certInfoRequest);
    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission, int code) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) { // 如果没有授予该权限，就去提示用户请求
            ActivityCompat.requestPermissions(this, new String[]{permission}, code);
            if (shouldShowRequestPermissionRationale(permission)) {
                // 如果用户之前拒绝过此权限，再提示一次准备授权相关权限
                return false;
            } else {
                permissionsList.add(permission);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // RC_WRITE_EXTERNAL_STORAGE
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == RC_WRITE_EXTERNAL_STORAGE) {
                toPhotoAlbum();
            } else {
                toastShow(R.string.permissions_allow_read_write);
            }
        }
        // RC_CAMERA
        if (requestCode == RC_CAMERA) {
            photograph();
        } else {
            toastShow(R.string.permissions_allow_camera);
        }
    }

    /**
     * 创建一条图片路径,用于保存拍照后的照片
     */
    private String getSavePicPath() {
        String picPath = FileUtils.SD_CARD_PATH + "image_data/";
        try {
            FileUtils.createSDDirectory(picPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String name = System.currentTimeMillis() + ".png";

        return picPath + name;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 match the startActivityForResult calls in photograph and toPhotoAlbum.
        if (requestCode == 1) { // 拍照
            if (resultCode == RESULT_OK) { // 拍照完成
                try {
                    // RESULT_OK alone is not relied on: the photo must exist at camPicPath, which
                    // photograph() set before launching the camera (a recreated screen has lost
                    // it). Any exception here is printed and dropped.
                    if (camPicPath != null && new File(camPicPath).exists()) {
                        // 上传文件
                        photoCompression(camPicPath);
                    } else {
                        toastShow(R.string.permissions_file_nonentity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) { // 从相册中选择
            if (resultCode == RESULT_OK) {
                // A gallery pick is no camera photo: the upload URL decides its format.
                camPicPath = null;
                Uri uri = data.getData();
                // The gallery returns a content URI; FileUtils.getPath turns it into a file path
                // so the compressor can read the image.
                String urlPath = FileUtils.getPath(getApplicationContext(), uri);
                if (new File(urlPath).exists()) {
                    photoCompression(urlPath);
                } else {
                    toastShow(R.string.permissions_file_nonentity);
                }
            }
        }
    }

    // 上传文件
    public void sendImage(String path) {
        // Hands the compressed file to the presenter's upload call.
        mvpPresenter.upPhoto(path, 0);
    }

    private void photoCompression(final String filePath) {
        // The compressed copy goes to the app's image folder under the picked file's name, so a
        // gallery original is not overwritten; the upload sends the copy. On a compression error
        // nothing is uploaded and a message is shown.
        String target = new File(getSavePicPath()).getParent() + "/" + new File(filePath).getName();
        new GDCompress(this, filePath, target, new GDCompressImageListener() {
            @Override
            public void OnSuccess(final String filePath) {
                // The upload starts on the UI thread, whatever thread the compression callback
                // arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendImage(filePath);
                    }
                });

            }

            @Override
            public void OnError(int i, String s) {
                toastShow(R.string.person_image_compress_failure);
            }
        });
    }

    /**
     * Does nothing without a cached user. Otherwise it builds one ImageInfo from the uploaded URL
     * in upImageModel.data, with type TYPE_TYPE_CARD_F and index "2", and sends it as the OCR
     * request.
     */
    public void onUpImageResponse(UpImageModel upImageModel) {
        MpApplication mpApplication = ((MpApplication) getApplication());
        if (mpApplication.getUser_2() != null) {
            OCRRequest ocrRequest = new OCRRequest();
            ocrRequest.userCode = mpApplication.getUser_2().userCode;
            ocrRequest.imgInfoList = new ArrayList<>();
            OCRRequest.ImageInfo imageInfo = new OCRRequest.ImageInfo();
            // The format comes from camPicPath when the photo was taken. Otherwise it comes from the
            // uploaded URL suffix: "jpg"/"JPG" gives jpg, anything else or an empty URL gives png.
            if (!TextUtils.isEmpty(camPicPath)) {
                if (camPicPath.endsWith("png") || camPicPath.endsWith("PNG")) {
                    imageInfo.imgFormat = "png";
                } else {
                    imageInfo.imgFormat = "jpg";
                }
            } else {
                if (!TextUtils.isEmpty(upImageModel.data)) {
                    if (upImageModel.data.endsWith("jpg") || upImageModel.data.endsWith("JPG")) {
                        imageInfo.imgFormat = "jpg";
                    } else {
                        imageInfo.imgFormat = "png";
                    }
                }else {
                    imageInfo.imgFormat = "png";
                }
            }

            imageInfo.imgUrl = upImageModel.data;
            imageInfo.imgType = OCRRequest.ImageInfo.TYPE_TYPE_CARD_F;
            imageInfo.imgIndex = "2";
            ocrRequest.imgInfoList.add(imageInfo);
            mvpPresenter.ocrInfo(ocrRequest);
        }
    }

    private void setDialog() {
        // A new dialog and RxPermissions helper are built on every tap, and mCameraDialog always
        // points to the latest dialog, which toPhotoAlbum and photograph dismiss.
        RxPermissions rxPermissions = new RxPermissions(this);
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_bottom, null);
        root.findViewById(R.id.btn_choose_img).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The gallery needs only storage write access; the camera button below asks for
                // camera and storage together, and its single granted flag is true only when both
                // are granted.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                    if (granted) {
                        toPhotoAlbum();
                    } else {
                        toastShow(R.string.permissions_allow_read_write);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        root.findViewById(R.id.btn_open_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                rxPermissions.request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                    if (granted) {
                        photograph();
                    } else {
                        toastShow(R.string.permissions_allow_camera_read_write);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        if (dialogWindow != null) {
            // Anchors the sheet to the bottom at full screen width; measure(0, 0) passes
            // UNSPECIFIED specs, so the height is the layout's own wrapped height.
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();

            lp.alpha = 9f; // 透明度
            dialogWindow.setAttributes(lp);
        }
        mCameraDialog.show();
        mCameraDialog.setCanceledOnTouchOutside(true);
        mCameraDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
    }

    @SuppressLint("IntentReset")
    final void toPhotoAlbum() {
        // Opens the system image picker; the chosen image comes back in onActivityResult under
        // code 2.
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentFromGallery.setType("image/*"); // 设置文件类型
        startActivityForResult(intentFromGallery, 2);
        mCameraDialog.dismiss();
    }

    final void photograph() {
        // Works only when external storage is mounted, since the photo is written there.
        // camPicPath is set before the camera starts so onActivityResult can find the file, and
        // EXTRA_OUTPUT makes the camera save the full image to that path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            camPicPath = getSavePicPath();
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(camPicPath)));
            startActivityForResult(intentFromCapture, 1);
            mCameraDialog.dismiss();
        } else {
            toastShow(R.string.permissions_check_memory_card);
        }
    }


    public void onOcrResponse(JsonObject jsonObject) {
        // A null object changes nothing. The name and card number are copied only when their keys
        // exist, while the card type is always set to TypeEnum.CardTypeEnun, tag included, so
        // saveCertInfo accepts it. The fields stay editable, so the user can correct the OCR
        // result before saving.
        if (jsonObject != null) {
            if (jsonObject.has("name")) {
                nameET.setText(jsonObject.get("name").getAsString());
            }
            certTypeTV.setText(TypeEnum.CardTypeEnun.getName());
            certTypeTV.setTag(TypeEnum.CardTypeEnun);
            if (jsonObject.has("cardNo")) {
                cardNumberET.setText(jsonObject.get("cardNo").getAsString());
            }
        }
    }

    /**
     * A refreshed user replaces the cached one before the event is posted and the screen closes
     * with RESULT_OK. A null user leaves the screen open.
     */
    public void onResponseUser(PersonModel.User user1) {
        if (user1 != null) {
            ((MpApplication) getApplication()).setUser(user1);
            toastShow(R.string.cert_authentication_success);
            // The event is posted before finish, carrying true, so a screen listening for it sees
            // the new certification state.
            sendMessage(true);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Posts a sticky "bind_certificate" event; EventBus keeps the last sticky event of this type,
     * so a subscriber that registers later still receives it.
     */
    private void sendMessage(    boolean unbindCertificate) {
        BaseEvent baseEvent = new BaseEvent("bind_certificate");
        baseEvent.setUnbindCertificate(unbindCertificate);
        EventBus.getDefault().postSticky(baseEvent);
    }
}
