package com.dorterio.bnonline;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

/**
 * 系统配置接口返回数据: a list of key/value pairs such as SYS_IS_SHOW_HUIFANG.
 */
public class GlobalConfigModel extends BaseModel {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One configuration entry; kept in the preferences as JSON by MpApplication.
     */
    public static class DataBean {
        private String sysKey;
        private String sysValue;

        public String getSysKey() {
            return sysKey;
        }

        public String getSysValue() {
            return sysValue;
        }
    }
}
