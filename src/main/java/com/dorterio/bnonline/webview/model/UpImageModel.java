/*
 * Upload result for WebViewPresenter.upPhoto: BaseModel plus a public data string, passed
 * unchanged to the view.
 */
package com.dorterio.bnonline.webview.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

public class UpImageModel extends BaseModel {

    public String data;
}
