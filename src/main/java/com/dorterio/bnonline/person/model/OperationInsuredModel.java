/*
 * Response whose data field holds a single boolean outcome.
 */
package com.dorterio.bnonline.person.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

@SuppressWarnings("ALL")
public class OperationInsuredModel extends BaseModel {

    public boolean data;

}
