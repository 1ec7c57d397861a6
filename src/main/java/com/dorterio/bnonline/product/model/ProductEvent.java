/*
 * Holder that pairs a type string with a ProductModel; both fields are null until their setters
 * are called.
 */
package com.dorterio.bnonline.product.model;

public class ProductEvent {

    private String mTypeValue;

    private ProductModel mModel;

    public String getTypeValue() {
        return mTypeValue;
    }

    public void setTypeValue(String typeValue) {
        mTypeValue = typeValue;
    }

    public ProductModel getModel() {
        return mModel;
    }

    public void setModel(ProductModel model) {
        mModel = model;
    }
}
