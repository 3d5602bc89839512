package com.drabetro.ctmediacloud;

import android.os.Handler;
import android.os.Looper;

import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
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
        request(url, new File(filePath), Object.class, subscriber);
    }

    /**
     * Loads path off the main thread and answers on it.
     */
    private <T> void request(final String path, final File file, final Class<T> clazz, final CmsSubscriber<T> subscriber) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = load(path, file, clazz);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result instanceof Exception) {
                            subscriber.onFailure(result.toString());
                        } else {
                            subscriber.onSuccess(clazz.cast(result));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads path, relative to the system property cms.url, into clazz, or saves it in file; returns
     * what it read, the file, or the exception it failed with.
     */
    private static Object load(String path, File file, Class<?> clazz) {
        try {
            URL url = new URL(new URL(System.getProperty("cms.url", "http://localhost:8080/")), path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            if (file == null) {
                return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), clazz);
            }
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            out.close();
            return file;
        } catch (Exception e) {
            return e;
        }
    }
}
