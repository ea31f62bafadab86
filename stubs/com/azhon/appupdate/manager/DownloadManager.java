// Stand-in for the appupdate library's DownloadManager, which can't be had: downloads the APK into the app's files.
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadManager {
    private final Context context;
    private String apkName;
    private String apkUrl;

    private DownloadManager(Context context) {
        this.context = context;
    }

    public static DownloadManager getInstance(Activity activity) {
        return new DownloadManager(activity.getApplicationContext());
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /**
     * The icon is ignored in this stub, unlike the library, which uses it for its download
     * notification.
     */
    public DownloadManager setSmallIcon(int smallIcon) {
        return this;
    }

    public void download() {
        final File target = new File(context.getFilesDir(), apkName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(target.getPath() + ".part");
                try (InputStream in = new URL(apkUrl).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] b = new byte[8192];
                    for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
                } catch (Exception e) {
                    e.printStackTrace();
                    part.delete();
                    return;
                }
                part.renameTo(target);
            }
        }).start();
    }
}
