/*
 * Empty base type for request bodies; toJSONAddIp accepts any subclass.
 */
package com.dorterio.bnonline.mvp.model;

public class BaseRequest {
}
