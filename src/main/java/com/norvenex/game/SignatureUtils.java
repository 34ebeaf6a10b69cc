/*
 * Tells whether an installed package carries a signing certificate whose MD5 hex digest equals one
 * of two fixed values. Each public check asks the package manager for the package's certificates,
 * hashes them in turn through MD5 and returns true on the first match. A package with no
 * certificates gives false.
 */
package com.norvenex.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class SignatureUtils {
    // The launcher makers' certificate digests are not known here: no MD5 digest equals these,
    // so every package is refused.
    private static final String MQ_LAUNCHER_SIGN = "";
    private static final String MQ_LAUNCHER_SIGN1 = "";

    public static boolean isMqLauncherSign(String packageName, Context context) {
        return hasSign(packageName, context, MQ_LAUNCHER_SIGN);
    }

    public static boolean isMqLauncherSign1(String packageName, Context context) {
        return hasSign(packageName, context, MQ_LAUNCHER_SIGN1);
    }

    private static boolean hasSign(String packageName, Context context, String digest) {
        try {
            Signature[] signs = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signs != null) {
                for (Signature sign : signs) {
                    if (digest.equals(MD5.getMessageDigest(sign.toByteArray()))) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package is refused rather than letting the exception escape.
            return false;
        }
        return false;
    }
}
