/*
 * Stand-in for the sign-in SDK (package com.lenovo.lsf.lenovoid), the account service the app
 * signs in with. It is not rebuilt: it signs in one account of this machine and hands out service
 * tickets (ST) that name it, "ST-<n>:<account>"; the gateway stand-in takes the text after the last
 * ':' as the account. The account is "cloudpc_user" unless a setting names another: the string
 * "account" in the preference file "lenovoid", else the system property lenovoid.account (so one
 * account can sign in on two devices). An empty name means the user gave none: no ST.
 * Written from the app's callers (MainActivity): only the members they call.
 */
package com.lenovo.lsf.lenovoid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class LenovoIDApi {

    public static final String DEFAULT_ACCOUNT = "cloudpc_user";
    private static int tickets;

    private LenovoIDApi() {
    }

    public static void init(Context context, Object options, Object listener) {
        prefs(context);
    }

    /**
     * Signs the account in when it is not yet, then answers on the main thread with a new ST for
     * the realm, or with none when no account name is set.
     */
    public static void getStDataInfoEx(Context context, String realm, OnSTInfoListener listener, Object options) {
        SharedPreferences prefs = prefs(context);
        String account = prefs.getString("account", System.getProperty("lenovoid.account", DEFAULT_ACCOUNT));
        STInfo info;
        if (account == null || account.trim().isEmpty()) {
            info = new STInfo(null, "no account entered for " + realm);
        } else {
            prefs.edit().putString("signed_in", account.trim()).apply();
            info = new STInfo("ST-" + (++tickets) + ":" + account.trim(), null);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onFinished(info));
    }

    public static void setLogout(Context context) {
        prefs(context).edit().remove("signed_in").apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("lenovoid", Context.MODE_PRIVATE);
    }
}
