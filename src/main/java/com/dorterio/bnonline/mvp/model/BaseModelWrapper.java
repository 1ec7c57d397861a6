package com.dorterio.bnonline.mvp.model;

/**
 * Envelope whose data field has the type T.
 */
public class BaseModelWrapper<T> extends BaseModel {

    public T data;

    public T getData() {
        return data;
    }
}
