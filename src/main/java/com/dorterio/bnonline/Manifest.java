package com.dorterio.bnonline;

/**
 * 全限定名: com.dorterio.bnonline.Manifest
 */
public final class Manifest {

    /**
     * 类: com.dorterio.bnonline.Manifest.permission
     */
    public static final class permission {
        /**
         * 值: com.dorterio.bnonline.prod.permission.JPUSH_MESSAGE
         */
        public static final String JPUSH_MESSAGE = "com.dorterio.bnonline.prod.permission.JPUSH_MESSAGE";
    }
}
