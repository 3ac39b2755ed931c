/*
 * Holds app-wide request state in static fields (session id, access and refresh tokens, the
 * signing secret and a clock offset) and computes request signatures. Each sign method builds a
 * colon-joined text that starts with APP_KEY and passes it to getSignSHA256. That method returns
 * the Base64 HMAC-SHA256 of the text keyed by workspace_secret. Only getSign loads the secret from
 * preferences when the field is empty, so the download and upload-log signatures use whatever the
 * field holds at that moment.
 */
package com.lenovo.hybridworkspace.okhttp;

import android.content.Context;
import android.util.Base64;

import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.GlobalConstants;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestUtils {
    private static final String CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding";
    private static final String TAG = "RequestUtils";
    public static String sessionId = "";
    private static byte[] iv;//偏移量
    public static String token = "";
    public static String refreshToken = "";
    public static String workspace_secret = "";
    public static long timeDiff;// 时间差  用于后端标准时间与本地时间同步

    /**
     * These are instance accessors over a static field, so every instance and every static reader
     * share the one value.
     */
    public void setTimeDiff(long timeDiff) {
        RequestUtils.timeDiff = timeDiff;
    }

    public long getTimeDiff() {
        return timeDiff;
    }

    /**
     * Returns plain device time in milliseconds as decimal text; timeDiff is not applied here.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getSign(String timestamp, Context context) {
        // On the first call with an empty field, the stored secret is read and cached statically.
        // If preferences hold none, the field stays empty and is read again on the next call.
        if(workspace_secret.isEmpty()){
            workspace_secret = GlobalConstants.getPreferences(context).getString("workspace_secret","");
        }
        StringBuilder text = new StringBuilder();
        // The signed text is APP_KEY:timestamp: and keeps its trailing colon. For example, key "k"
        // and timestamp "123" give "k:123:".
        text.append(GlobalConstants.APP_KEY).append(":").append(timestamp).append(":");
        return getSignSHA256(workspace_secret, text.toString());
    }
    public static String getSignSHA256(String secret, String orginText) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
            mac.init(secretKeySpec);
            byte[] rawHmac = mac.doFinal(orginText.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 output on one line with no trailing newline.
            return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure in key setup or hashing is logged and returned as an empty signature
            // rather than thrown.
            AppLogger.e(TAG, "api gateway sign throw exception", e);
            return "";
        }
    }

    public static String getSignDownload(String packageId) {
        StringBuilder text = new StringBuilder();
        // For example, key "k" and packageId "p9" give "k:p9:fileTypeNumber:12".
        text.append(GlobalConstants.APP_KEY).append(":").append(packageId).append(":fileTypeNumber:12");
        return getSignSHA256(workspace_secret, text.toString());
    }

    public static String getSignUploadLog(String timestamp, String systemNum, String diagMode) {
        StringBuilder text = new StringBuilder();
        // Joins four parts with colons and no trailing colon; for example, "k", "t", "s" and "d"
        // give "k:t:s:d".
        text.append(GlobalConstants.APP_KEY).append(":").append(timestamp).append(":").append(systemNum).append(":").append(diagMode);
        return getSignSHA256(workspace_secret, text.toString());
    }
}
