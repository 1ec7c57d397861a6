package com.dorterio.bnonline.person.activity;

import android.view.View;

import com.dorterio.bnonline.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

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
