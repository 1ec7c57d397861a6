/*
 * Response whose data flag reports a true or false outcome.
 */
package com.dorterio.bnonline.person.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

/**
 * 描述：实名认证或解除实名认证
 */
@SuppressWarnings("ALL")
public class CertPersonModel extends BaseModel {

    public boolean data;

}
