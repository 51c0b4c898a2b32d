// Stand-in for the licence server, which is not rebuilt here: it always refuses.
package licence;

import android.os.Handler;
import android.os.Looper;

import com.cytevo.readingtrainer.meta.listeners.RecheckListener;

public class LicenceServer {
    /** The answer to every re-check; only "1" would mean valid. */
    public static final String REFUSED = "0";

    /** Answers later on the main thread, without any network call. */
    public static void recheck(final RecheckListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onRecheckResult(REFUSED);
            }
        });
    }
}
