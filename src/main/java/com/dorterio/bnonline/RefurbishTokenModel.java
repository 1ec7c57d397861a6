/*
 * Token refresh response; WelcomeActivity stores a non-empty data as the access token.
 */
package com.dorterio.bnonline;

import com.dorterio.bnonline.mvp.model.BaseModel;

/**
 * 刷新token接口返回数据
 *
 */
public class RefurbishTokenModel extends BaseModel{

    public String data;
}
