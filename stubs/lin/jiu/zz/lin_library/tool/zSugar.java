// Stand-in for the lin_library text/toast/log helpers, which can't be had.
package lin.jiu.zz.lin_library.tool;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

public class zSugar {
    public static Spanned html(String source) {
        return Html.fromHtml(source);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void log(Context context, String msg) {
        Log.e(context.getClass().getSimpleName(), String.valueOf(msg));
    }
}
