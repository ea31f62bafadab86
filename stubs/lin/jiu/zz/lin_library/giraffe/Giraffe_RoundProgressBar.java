// Stand-in for the lin_library round progress bar, which can't be had: the app only declares a field of it.
package lin.jiu.zz.lin_library.giraffe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Giraffe_RoundProgressBar extends View {
    public Giraffe_RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
