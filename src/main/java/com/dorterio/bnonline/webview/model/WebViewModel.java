/*
 * Public-field holder of an int code, a url and a data string; the TYPE_ values are static but not
 * final.
 */
package com.dorterio.bnonline.webview.model;

public class WebViewModel {

    public static int TYPE_TITLE = 1;
    public static int TYPE_ERROR = 2;
    public static int TYPE_HTTP_ERROR = 3;
    public static int TYPE_FINISHED = 5;
    public static int TYPE_FINISHED_SIX = 6;

    public int code;
    public String url;
    public String data;
}
