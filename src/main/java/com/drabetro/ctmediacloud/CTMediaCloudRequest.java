/*
 * Fetches data from a CMS server in the background. Each call resolves its path against the
 * cms.url system property, read anew on every request, so changing the property affects only later
 * requests. JSON replies are parsed by Gson into the caller's class, while download streams the
 * body into a file. Results, and errors as the exception's toString, reach the CmsSubscriber on
 * the main thread through onPostExecute.
 */
package com.drabetro.ctmediacloud;

import android.os.AsyncTask;

import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class CTMediaCloudRequest {
    private static CTMediaCloudRequest instance;

    public static synchronized CTMediaCloudRequest getInstance() {
        if (instance == null) {
            instance = new CTMediaCloudRequest();
        }
        return instance;
    }

    public <T> void requestCloudDiskList(Class<T> clazz, CmsSubscriber<T> subscriber) {
        request("cloud_disk/list", null, clazz, subscriber);
    }

    public <T> void requestCloudDiskPicList(String id, String source, Class<T> clazz, CmsSubscriber<T> subscriber) {
        request("cloud_disk/pics?id=" + id + "&source=" + source, null, clazz, subscriber);
    }

    public void download(String url, String filePath, CmsSubscriber<Object> subscriber) {
        // Passing a File makes request save the body instead of parsing it, and the file itself
        // comes back as the result.
        request(url, new File(filePath), Object.class, subscriber);
    }

    // Reads path, relative to cms.url, into clazz, or saves it in file, off the main thread.
    private <T> void request(final String path, final File file, final Class<T> clazz, final CmsSubscriber<T> subscriber) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                // A status of 400 or more throws.
                try (InputStream in = new URL(new URL(System.getProperty("cms.url", "http://localhost:8080/")), path).openStream()) {
                    if (file == null) {
                        return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), clazz);
                    }
                    // Missing parent folders are created; if that cannot be done, opening the
                    // output throws and the error is reported to onFailure.
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int count; (count = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, count);
                        }
                    }
                    return file;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Exception) {
                    subscriber.onFailure(result.toString());
                } else {
                    // For download the File is cast to Object and always fits; for JSON, Gson has
                    // already built a T.
                    subscriber.onSuccess(clazz.cast(result));
                }
            }
        }.execute();
    }
}
