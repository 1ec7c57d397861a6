/*
 * Shows a remote PDF whose URL comes in the "pdf_url" extra. After storage permissions are
 * granted, a background thread downloads the whole file into memory, writes it under the external
 * download folder, and posts it to the PDFView on the UI thread. The saved file is deleted in
 * onDestroy, or right after writing if the Activity was already destroyed.
 */
package com.dorterio.bnonline.webview;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.util.RomUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PdfLoadActivity extends MvpActivity {

    private PDFView pdfView;
    /**
     * Set only after the download is written; onDestroy deletes it when set.
     */
    private File mFile;
    private ProgressBar pbLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_pdf_load);
        pdfView = findViewById(R.id.pdfView);
        pbLoad = findViewById(R.id.pb_load);
        init();
    }

    /**
     * The download runs on a new thread because network access is not allowed on the main thread.
     * If permission is denied, only a toast is shown and nothing is downloaded.
     */
    private void init() {
        String pdfPath = getIntent().getStringExtra("pdf_url");
        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
            if (aBoolean) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downFile(pdfPath);
                    }
                }).start();

            } else {
                toastShow(R.string.permissions_allow_read_write);
            }
        });
    }

    /**
     * Any non-200 status is turned into an IOException, so network errors, timeouts and bad
     * statuses all reach the same catch, which hides the progress bar and shows an error toast.
     */
    final void downFile(String url) {
        try {
            URL httpUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) httpUrl.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");

            urlConnection.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            urlConnection.setUseCaches(false);
            // Connecting and each read wait at most 5000 ms before failing.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                // The body is read one byte at a time into memory; the loop ends when read returns
                // -1 at end of stream.
                byte[] buffer = new byte[1];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
                int len = inputStream.read(buffer);
                while (len > 0) {
                    bufferedOutputStream.write(buffer);
                    len = inputStream.read(buffer);
                }
                inputStream.close();
                bufferedOutputStream.close();
                String path = Environment.getExternalStorageDirectory() + "/download/";
                new File(path).mkdirs();
                String filePath = path + url.split("/")[url.split("/").length - 1];
                mFile = new File(filePath);
                FileOutputStream fileOutputStream = new FileOutputStream(mFile);
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
                fileOutputStream.close();
                urlConnection.disconnect();
                // left while downloading: onDestroy may have run before the file was written
                if (isDestroyed()) mFile.delete();
                openPDF(mFile);
            } else {
                throw new IOException("HTTP " + urlConnection.getResponseCode());
            }
        } catch (Exception e) {
            Log.e("pdf_activity", String.valueOf(e.getMessage()));
            Log.e("pdf_activity", e.toString());
            runOnUiThread(() -> {
                pbLoad.setVisibility(View.GONE);
                toastShow(R.string.pdf_load_error);
            });
        }
    }

    /**
     * Called from the download thread, so both view updates are posted to the UI thread.
     */
    private void openPDF(File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbLoad.setVisibility(View.GONE);
                pdfView.fromFile(file).load();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFile != null)
            mFile.delete();
    }

    /**
     * No presenter is used here.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onResponse(Object result) {

    }

    @Override
    public void onError(String error) {

    }
}
