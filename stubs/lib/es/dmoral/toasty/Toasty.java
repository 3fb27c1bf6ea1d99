// Stand-in for Toasty (es.dmoral.toasty), not served here: only the members this app calls.
// It makes plain system toasts.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast normal(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    /** Toasty's look settings; the plain toasts here have none to apply. */
    public static class Config {
        private static final Config INSTANCE = new Config();

        public static Config getInstance() {
            return INSTANCE;
        }

        public void apply() {
        }
    }
}
