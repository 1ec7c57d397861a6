/*
 * Response whose boolean data field carries the server's result for a verification code request.
 */
package com.dorterio.bnonline.login.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

/**
 * 验证码校验
 **/
public class CodeModel extends BaseModel {

	public boolean data;

}
