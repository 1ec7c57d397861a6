package com.dorterio.bnonline.discover.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

/**
 * Answer of today's sign-in (vip/sign/getIntegral): the points just earned.
 */
public class SignSucceedModel extends BaseModel {

    private int data;

    public int getData() {
        return data;
    }
}
