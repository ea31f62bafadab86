// Stand-in for the lin_library HTTP/storage helper, which can't be had: only the members the app calls.
package lin.jiu.zz.lin_library.server;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface ZhangZhen_ {
    /** Posts the map form-encoded; the reply body, or null on failure. */
    String sugar_HttpPost(String url, Map<String, String> map);

    /** As sugar_HttpPost, sending the stored session (webuser_id) so the server can check it. */
    String sugar_HttpPostToken(Context context, String url, Map<String, String> map);

    /** The reply body, or "" on failure. */
    String sugar_HttpGet(String url);

    /** Replaces the list stored under name. */
    void sugar_setSharedPreferencesEditor(Context context, String name, List<String> list);

    /** Item index of the list stored under name, or "" when there is none. */
    String sugar_getSharedPreferences(Context context, String name, int index);

    void sugar_getJson_ONE(String json, sugar_JsonCallback callback) throws JSONException;

    boolean isNetworkAvailable(Context context);

    interface sugar_JsonCallback {
        void sugar_getJSON(JSONObject result_JSON) throws JSONException;
    }
}
