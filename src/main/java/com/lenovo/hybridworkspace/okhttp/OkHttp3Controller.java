/*
 * Builds and sends the app's server requests. Every call except the time sync joins GATEWAY_URL
 * with an API path, sends its parameters as a JSON body (or an empty one), logs a start message
 * and hands the call to CommonHttpClient. Most methods wrap the caller's ResponseCallback in a
 * ResposeDataHandle, but the version and time-sync calls take a raw OkHttp Callback instead.
 * Shared state is only read here: the refresh token from RequestUtils and the device id from
 * BaseActivity. compareVersion is a standalone helper that decides whether one dotted version
 * string is newer than another.
 */
package com.lenovo.hybridworkspace.okhttp;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lenovo.hybridworkspace.activity.BaseActivity;
import com.lenovo.hybridworkspace.okhttp.bean.UserInfo;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.GlobalConstants;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OkHttp3Controller {

    public static final String TAG = "OkHttp3Controller";
    /**
     * Every body built in this class uses this type, so each request declares JSON content even
     * when its body is empty.
     */
    private static MediaType mediaType = MediaType.parse("application/json");
    public static boolean isNeedUpdate = false;

    // 获取用户中心信息
    public static void authUserInfo(Context context, ResponseCallback responseCallback) {
        String url = GlobalConstants.GATEWAY_URL + "/api/user/getUserInfo";
        // This POST carries no parameters, so the JSON-typed body is empty.
        RequestBody requestBody = RequestBody.create(mediaType, "");
        AppLogger.d(TAG, "authUserInfo start");
        // UserInfo.class goes to the handler along with the callback. The other handler-based
        // calls here pass only the callback, which leaves the handler's class null.
        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback, UserInfo.class));
    }

    // 获取版本更新信息
    public static void getLastedVersionCommon(Context context, String currentVersion, Callback callback) {
        // 拼接url
        String url = GlobalConstants.GATEWAY_URL + "/api/version/lastedVersion";
        // patchNumber is sent as a fixed one-element JSON array, so the body reads
        // {"patchNumber":[12],"currentVersion":"<given>"}.
        JsonArray patchArray = new JsonArray();
        patchArray.add(12);
        JsonObject params = new JsonObject();
        params.add("patchNumber", patchArray);
        params.addProperty("currentVersion", currentVersion);
        AppLogger.d(TAG, "getLastedVersion start: " + params);
        // The caller's own OkHttp Callback is passed instead of a ResposeDataHandle, so that
        // callback has to read the response itself.
        CommonHttpClient.doPost(context, url, RequestBody.create(mediaType, params.toString()), callback);
    }

    /**
     * Returns true only when version2 is newer than version1. Parts are compared left to right as
     * integers, and the first unequal pair decides. For example, "1.2.3" against "1.10.0" gives 1
     * = 1, then 2 < 10, so the result is true; "2.0" against "1.9" returns false at the first
     * part.
     */
    public static boolean compareVersion(String version1, String version2) {
        AppLogger.d(TAG, "compareVersion: oldVersion: " + version1 + ", newVersion: " + version2);
        // The -1 limit keeps trailing empty parts, so "1.2." splits into three parts. The
        // ternaries below count each empty part as 0.
        String[] version1Array = version1.split("\\.", -1);
        String[] version2Array = version2.split("\\.", -1);
        // Only the common prefix is compared. "1.0" against "1.0.1" ends the loop with no
        // difference found and returns false.
        int length = Math.min(version1Array.length, version2Array.length);
        for (int i = 0; i < length; i++) {
            // A non-numeric part makes Integer.parseInt throw NumberFormatException, which is not
            // caught here and reaches the caller.
            int currentVersionNum = "".equals(version1Array[i]) ? 0 : Integer.parseInt(version1Array[i]);
            int lastedVersionNum = "".equals(version2Array[i]) ? 0 : Integer.parseInt(version2Array[i]);
            if (currentVersionNum > lastedVersionNum) { //oldVersion > newVersion
                return false;
            } else if (currentVersionNum < lastedVersionNum) { //oldVersion < newVersion
                return true;
            }
        }
        // Equal versions, or versions that differ only in extra trailing parts, report that no
        // update is needed.
        return false;
    }

    // 重新生成支付链接地址--可支付或者继续支付（获取pay_url）
    public static void repaymentOrder(Context context, ResponseCallback responseCallback, String payOrderId) {
        // 拼接url
        String url = GlobalConstants.GATEWAY_URL + "/api/payment/notify/pay-url/" + payOrderId;
        // payOrderId was joined into the path exactly as given, with no URL encoding. The handler
        // below receives no result class.
        RequestBody requestBody = RequestBody.create(mediaType, "");
        AppLogger.d(TAG, "repaymentOrder start: " + payOrderId);
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    // 注销用户和管理员
    public static void unregisterAdminAndCompany(Context context, ResponseCallback responseCallback, String lpsust) {
        // 拼接url
        String url = GlobalConstants.GATEWAY_URL + "/api/user/deleteUser";
        Gson gson = new Gson();
        // Gson turns the map into a flat JSON object with the keys lpsust and realm. HashMap
        // iteration order only affects key order, which JSON does not care about.
        Map<String, String> params = new HashMap<>();
        params.put("lpsust", lpsust);
        params.put("realm", GlobalConstants.REAL_ID);
        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(params));
        AppLogger.d(TAG, "unregisterAdminAndCompany start");
        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    // 刷新refreshToken
    public static void refreshToken(Context context, ResponseCallback responseCallback, int userId) {
        // 拼接url
        String url = GlobalConstants.GATEWAY_URL + "/api/auth/refreshToken";
        Gson gson = new Gson();
        Map<String, Object> params = new HashMap<>();
        // Reads the shared static refresh token from RequestUtils, so that value must be set
        // before this call. userId is boxed into the map and serialised by Gson as a JSON number.
        params.put("token", RequestUtils.refreshToken);
        params.put("userId", userId);
        // deviceId is the static ANDROID_ID held by BaseActivity, sent as it stands.
        params.put("deviceId", BaseActivity.ANDROID_ID);
        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(params));
        AppLogger.d(TAG, "refreshToken start: userId=" + userId);
        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    // 通过lpsust转换token
    public static void transformToken(Context context, String lpsust, ResponseCallback responseCallback) {
        // 拼接url
        String url = GlobalConstants.GATEWAY_URL + "/api/user/lenovoIdLogin";
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        // Sends the same lpsust and realm pair as the unregister call, plus the device id.
        params.put("lpsust", lpsust);
        params.put("realm", GlobalConstants.REAL_ID);
        params.put("deviceId", BaseActivity.ANDROID_ID);
        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(params));
        AppLogger.d(TAG, "transformToken start");
        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    // 获取联系客服的热线
    public static void getContactInfo(Context context, ResponseCallback responseCallback) {
        // 拼接url
        String url = GlobalConstants.GATEWAY_URL + "/api/client/contact/phone";
        RequestBody requestBody = RequestBody.create(mediaType, "");
        AppLogger.d(TAG, "getContactInfo start");
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * 同步时间接口
     *
     * @param context
     * @param callback
     */
    public static void syncTimestamp(Context context, Callback callback) {
        // 拼接url
        String url = "https://api-gateway-uat.example:1443/timestamp";
        RequestBody requestBody = RequestBody.create(mediaType, "");
        AppLogger.d(TAG, "syncTimestamp start");
        // Unlike the other calls, this one uses a fixed address instead of GATEWAY_URL and the
        // client overload that takes no body.
        CommonHttpClient.doGet(context, url, callback);
    }
}
