/*
 * Request body for home-screen queries, carrying a search text and a user id; the three string
 * constants name request types by code.
 */
package com.dorterio.bnonline.home.vo;

import com.dorterio.bnonline.mvp.model.BaseRequest;

public class HomeRequest extends BaseRequest {

    public static final String TYPE_BANNER = "01";
    public static final String TYPE_PLARMFOM = "02";
    public static final String TYPE_MXI = "03";

    public String search;
    public String userid;

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
