/* Stand-in for the cloud-streaming SDK's logger (see README): written from the app's calls only. */
package org.hmwebrtc;

import android.util.Log;

public class Logging {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
