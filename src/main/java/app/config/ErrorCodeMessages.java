package app.config;

import android.content.Context;

/**
 * Title text for a recharge or bill payment reply, from the reply's "ec" (error code) value. The
 * server sends the code as display text, so the text is shown as it came; a missing code gives an
 * empty title.
 */
public class ErrorCodeMessages {

    public static String getMessage(Context context, Object ec) {
        if (ec == null) {
            return "";
        }
        // A code that is not a string, such as the number 101, becomes "101".
        return String.valueOf(ec);
    }
}
