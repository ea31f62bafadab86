// Stand-in for the lin_library HTTP/storage helper, which can't be had: HttpURLConnection and SharedPreferences.
package lin.jiu.zz.lin_library.server.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import lin.jiu.zz.lin_library.server.ZhangZhen_;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhangZhen_Impl implements ZhangZhen_ {
    private static final int TIMEOUT = 10000;

    @Override
    public String sugar_HttpPost(String url, Map<String, String> map) {
        return post(url, map, null);
    }

    @Override
    public String sugar_HttpPostToken(Context context, String url, Map<String, String> map) {
        return post(url, map, sugar_getSharedPreferences(context, "webuser_id", 1));
    }

    private String post(String url, Map<String, String> map, String session) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (session != null) conn.setRequestProperty("sessionid", session);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            return read(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String sugar_HttpGet(String url) {
        try {
            String body = read(open(url));
            return body == null ? "" : body;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String read(HttpURLConnection conn) throws Exception {
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    @Override
    public void sugar_setSharedPreferencesEditor(Context context, String name, List<String> list) {
        SharedPreferences.Editor editor = prefs(context, name).edit().clear();
        for (int i = 0; i < list.size(); i++) editor.putString(String.valueOf(i), list.get(i));
        editor.commit();
    }

    @Override
    public String sugar_getSharedPreferences(Context context, String name, int index) {
        String value = prefs(context, name).getString(String.valueOf(index), null);
        return value == null ? "" : value;
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences("zz_" + name, Context.MODE_PRIVATE);
    }

    @Override
    public void sugar_getJson_ONE(String json, sugar_JsonCallback callback) throws JSONException {
        callback.sugar_getJSON(new JSONObject(json));
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
