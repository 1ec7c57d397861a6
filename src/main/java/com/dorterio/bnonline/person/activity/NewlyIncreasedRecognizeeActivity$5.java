package com.dorterio.bnonline.person.activity;

import android.view.View;

import com.dorterio.bnonline.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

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
