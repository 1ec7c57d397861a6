/*
 * Stand-in for GDCompress (com.wgd.gdcp.gdcplibrary.GDCompressImageListener).
 */
package com.wgd.gdcp.gdcplibrary;

/** Result of one compression, delivered on the main thread. */
public interface GDCompressImageListener {
    void OnSuccess(String path);

    void OnError(int code, String errorMsg);
}
