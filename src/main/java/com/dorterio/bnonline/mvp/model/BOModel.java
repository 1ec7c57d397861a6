/*
 * Response model whose payload is one boolean, data, which defaults to false.
 */
package com.dorterio.bnonline.mvp.model;

/**
 * Model：返回布尔类型model
 */

public class BOModel extends BaseModel {

    public boolean data;   //返回字段

}
