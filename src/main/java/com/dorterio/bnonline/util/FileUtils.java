package com.dorterio.bnonline.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.dorterio.bnonline.person.model.CodeItem;
import com.dorterio.bnonline.person.model.JobModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Files: the picture folder, content Uris to paths, saving bitmaps and the picker data in assets.
 */
public class FileUtils {

    /**
     * Asset with the region tree: a JSON array of {"key","value","child":[…]} (province → city →
     * county).
     */
    public static final String AREA_ASSET = "area.json";

    /**
     * Asset with the occupation tree in the JobModel shape.
     */
    public static final String JOB_ASSET = "job.json";

    /**
     * External storage root, ending with "/"; the camera screens put their pictures under it
     * (the app asks for the storage permission first).
     */
    public static String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    /**
     * Creates the folder path and its parents unless it exists.
     *
     * @throws IOException when it cannot be created
     */
    public static void createSDDirectory(String path) throws IOException {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create directory " + path);
        }
    }

    /**
     * File path of a file, media or document Uri; null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes bitmap to path as PNG; true on success, false for a null bitmap.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The region tree from assets/area.json; null when it cannot be read.
     */
    public List<CodeItem> getAssetsListEntities(Context context) {
        String json = readAsset(context, AREA_ASSET);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<List<CodeItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The occupation tree from assets/job.json; null when it cannot be read.
     */
    public JobModel getAssetsJobEntities(Context context) {
        String json = readAsset(context, JOB_ASSET);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, JobModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
