package com.lenovo.hybridworkspace.okhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Registers each tagged call so CancelableRequestManager.cancel(tag) can abort it while in flight.
 */
public class CancelableRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Object tag = request.tag();
        if (tag != null) {
            CancelableRequestManager.put(tag, chain.call());
        }
        try {
            return chain.proceed(request);
        } finally {
            // Runs on success or failure. Untagged requests pass null, which remove ignores. Only
            // this call's own entry is removed, not a later call's with the same tag.
            CancelableRequestManager.remove(tag, chain.call());
        }
    }
}
