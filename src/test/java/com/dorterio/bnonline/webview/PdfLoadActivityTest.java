/*
 * Tests PdfLoadActivity with intents built from a product page by WebViewActivityTest's helpers. A
 * PDF the server has must be downloaded to a file and shown as one page, with the spinner hidden.
 * That file must be deleted when the activity is destroyed. A file the server lacks must hide the
 * spinner and show a failure toast.
 */
package com.dorterio.bnonline.webview;

import android.Manifest;
import android.view.View;

import com.dorterio.bnonline.R;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.dorterio.bnonline.Backend.loopUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PDF viewer an H5 page's .pdf link opens: download, show, delete on close. */
@RunWith(RobolectricTestRunner.class)
public class PdfLoadActivityTest {

    @Test
    public void downloadsShowsAndDeletesOnClose() {
        // Storage permissions are granted on the application so the download can write its file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = WebViewActivityTest.BASE + "files/clause-1003.pdf";
        // A product detail page is opened first because linkIntent builds the viewer's intent from
        // a live page.
        WebViewActivity page = WebViewActivityTest.open(
                WebViewActivity.makeIntent(RuntimeEnvironment.getApplication(), WebViewActivityTest.BASE + "h5/product/Detail.html?product_id=1003"));
        ActivityController<PdfLoadActivity> viewer = Robolectric.buildActivity(PdfLoadActivity.class,
                WebViewActivityTest.linkIntent(page, url)).setup();

        PDFView pdf = viewer.get().findViewById(R.id.pdfView);
        // The PDFView gets its file only after the download, so the checks below wait for it.
        loopUntil(() -> pdf.getFile() != null);
        assertEquals(1, pdf.getPageCount());
        assertEquals("clause-1003.pdf", pdf.getFile().getName());
        assertEquals(View.GONE, viewer.get().findViewById(R.id.pb_load).getVisibility());
        // The File is kept before the activity goes, since the view is no longer consulted once it
        // is destroyed.
        File file = pdf.getFile();
        assertTrue(file.exists());
        // Running the lifecycle through to destroy is what must delete the downloaded file.
        viewer.pause().stop().destroy();
        assertFalse(file.exists());

        // a file the server doesn't have: the spinner goes and the user is told
        PdfLoadActivity missing = Robolectric.buildActivity(PdfLoadActivity.class,
                WebViewActivityTest.linkIntent(page, WebViewActivityTest.BASE + "files/upload/missing.pdf")).setup().get();
        // The spinner going away marks the end of the failed download; only then is the latest
        // toast read.
        loopUntil(() -> missing.findViewById(R.id.pb_load).getVisibility() == View.GONE);
        assertEquals("文件下载失败", ShadowToast.getTextOfLatestToast());
    }
}
