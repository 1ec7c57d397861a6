/*
 * Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.PDFView): loads a PDF file, counts
 * its pages and shows the file name and page count as a placeholder; pages are not rendered.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Use as {@code pdfView.fromFile(file).load()}.
 */
public class PDFView extends FrameLayout {

    /** A page object: "/Type /Page" but not "/Type /Pages". */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final TextView mPlaceholder;
    private File mFile;
    private int mPageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlaceholder = new TextView(context);
        mPlaceholder.setGravity(Gravity.CENTER);
        mPlaceholder.setTextColor(Color.DKGRAY);
        addView(mPlaceholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The file last loaded, or null. */
    public File getFile() {
        return mFile;
    }

    /** Pages of the file last loaded; 0 if it could not be read. */
    public int getPageCount() {
        return mPageCount;
    }

    private void open(File file) {
        mFile = file;
        mPageCount = 0;
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            Matcher matcher = PAGE.matcher(new String(data, 0, read, StandardCharsets.ISO_8859_1));
            while (matcher.find()) {
                mPageCount++;
            }
            mPlaceholder.setText(file.getName() + "\n共 " + mPageCount + " 页");
        } catch (IOException e) {
            mPlaceholder.setText(file.getName() + "\n无法打开文件");
        }
    }

    /** Settings for one load. */
    public class Configurator {
        private final File mSource;

        private Configurator(File file) {
            mSource = file;
        }

        public void load() {
            open(mSource);
        }
    }
}
