/*
 * Carries an OCR upload request: the user code, two preset codes for business type and platform,
 * and a list of images. Each image is described by index, format and type, with either inline data
 * or a URL.
 */
package com.dorterio.bnonline.person.vo;

import java.util.List;

public class OCRRequest {
    public String userCode;
    /**
     * Both defaults are preset, so a caller only has to fill userCode and imgInfoList unless it
     * overrides them.
     */
    public String businessType = "4";
    public String requestPlatform = "3";
    public List<ImageInfo> imgInfoList;

    public static class ImageInfo {
        public static final String TYPE_TYPE_CARD_F = "2";
        public static final String TYPE_TYPE_CARD_B = "3";
        public static final String TYPE_TYPE_CARDFZ = "13";
        public static final String TYPE_TYPE_CARDFK = "16";
        public static final String TYPE_TYPE_BANK = "17";

        public static final String TYPE_IMG_PNG = "png";
        public static final String TYPE_IMG_JPG = "jpg";


        public String imgIndex;
        public String imgFormat;
        public String imgType;
        public String imgData;
        public String imgUrl;
    }
}
