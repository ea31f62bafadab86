/*
 * Two static lookups on a Context: an identifier for this device and the installed version name.
 */
package com.BrideRel.TheKoreanDict.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdUtil {
    //设备号：ANDROID_ID，取不到时用首次生成并保存的UUID
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = sp.getString("uuid", null);
        // The UUID is generated on the first fallback call and saved under "uuid" in the "device"
        // preferences; later fallback calls read it back, so the value stays fixed until app data
        // is cleared. apply() writes to disk in the background, but the in-memory preferences hold
        // the value at once.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }

    //版本名称
    public static String getVersionName(Context context) throws Exception {
        // getPackageInfo throws NameNotFoundException for an unknown package, and it is passed to
        // the caller.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
