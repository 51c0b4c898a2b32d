// Stand-in for the analytics service, which is not rebuilt here: it only logs what it is sent.
package analytics;

import android.util.Log;

public class Tracker {
    public void sendScreenView(String screenName) {
        Log.i("Tracker", "screen " + screenName);
    }

    public void sendEvent(String category, String action) {
        Log.i("Tracker", "event " + category + " " + action);
    }
}
