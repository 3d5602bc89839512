/*
 * Names the folder on external storage, ending in a slash, that saved pictures go to.
 */
package com.drabetro.cloud.base;

import android.os.Environment;

public class AppConfig {
    public static final String IMAGE_FOLDER_PATH = Environment.getExternalStorageDirectory() + "/cj_yun/";
}
