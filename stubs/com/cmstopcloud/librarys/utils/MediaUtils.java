// Stand-in for the cmstopcloud utility library, which no registry serves.
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MediaUtils {
    public static void afterSaveImage(Context context, String uri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(uri)));
    }
}
