/*
 * Keeps one Call per tag in a shared concurrent map. put replaces any earlier call for that tag,
 * cancel removes the entry and aborts its call, and remove drops the entry only while it still
 * maps to the given call.
 */
package com.lenovo.hybridworkspace.okhttp;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import okhttp3.Call;

public class CancelableRequestManager {

    private static final ConcurrentMap<Object, Call> CALL_MAP = new ConcurrentHashMap<>();

    public static void put(Object tag, Call call) {
        if (tag != null) {
            CALL_MAP.put(tag, call);
        }
    }

    public static void cancel(Object tag) {
        if (tag != null) {
            Call call = CALL_MAP.remove(tag);

            if (call != null) {
                call.cancel();
            }
        }
    }

    public static void remove(Object tag, Call call) {
        if (tag != null) {
            CALL_MAP.remove(tag, call);
        }
    }
}
