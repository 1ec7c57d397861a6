package com.dorterio.bnonline.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.dorterio.bnonline.MpApplication;

/**
 * The app's version name and version comparison.
 */
public class VersionInfo {

    /**
     * Used when the package manager cannot tell (no application yet).
     */
    private static final String DEFAULT_VERSION_NAME = "1.1.4";

    /**
     * versionName of the installed app, e.g. "1.1.4".
     */
    public static String getVersionName() {
        Context context = MpApplication.sApplicationContext;
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info != null && !TextUtils.isEmpty(info.versionName)) {
                    return info.versionName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_VERSION_NAME;
    }

    /**
     * True when curVersion is the same as or newer than serverVersion, comparing the dotted
     * numbers one by one ("1.1.10" is newer than "1.1.9"; missing parts count as 0). An empty
     * serverVersion counts as nothing newer.
     *
     * @throws NumberFormatException when a part is not a number
     */
    public static boolean isLatestVersion(String curVersion, String serverVersion) {
        if (TextUtils.isEmpty(serverVersion)) {
            return true;
        }
        String[] cur = curVersion.trim().split("\\.");
        String[] server = serverVersion.trim().split("\\.");
        int length = Math.max(cur.length, server.length);
        for (int i = 0; i < length; i++) {
            long c = i < cur.length ? Long.parseLong(cur[i].trim()) : 0;
            long s = i < server.length ? Long.parseLong(server[i].trim()) : 0;
            if (c != s) {
                return c > s;
            }
        }
        return true;
    }
}
