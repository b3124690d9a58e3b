package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the Toasty library (not served by any registry): a success toast, green with white
 * text.
 */
public class Toasty {

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        TextView vue = new TextView(context);
        vue.setText(withIcon ? "\u2714 " + message : message);
        vue.setTextColor(Color.WHITE);
        vue.setBackgroundColor(Color.rgb(0x38, 0x8E, 0x3C));
        vue.setPadding(32, 24, 32, 24);
        Toast toast = new Toast(context);
        toast.setView(vue);
        toast.setDuration(duration);
        return toast;
    }
}
