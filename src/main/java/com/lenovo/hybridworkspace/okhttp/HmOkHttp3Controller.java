/*
 * Builds and sends HTTP requests to a gateway API covering cloud PC sessions, billing records,
 * promotions, user account actions, event and log collection, and cloud storage. Each static
 * method joins GlobalConstants.GATEWAY_URL (or BASE_URL for log endpoints when ENVIRONMENT_TYPE is
 * 0) with a fixed path, turns its parameters into a JSON body with Gson or uses an empty body,
 * logs the call, and hands it to CommonHttpClient's doPost, doPut or doGet. Most methods wrap the
 * caller's ResponseCallback in a ResposeDataHandle; logPut instead passes a raw okhttp Callback
 * straight through. The only shared state is the static media type and the static gateway URL.
 * Only reportEvent restores the gateway URL from preferences; every other method reads it as it
 * is, so an empty value leaves only the path.
 */
package com.lenovo.hybridworkspace.okhttp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmGiftPackageInfo;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.GlobalConstants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HmOkHttp3Controller {
    /**
     * Tag passed to every AppLogger call in this class, so all request logs here can be filtered
     * by one name.
     */
    public static final String TAG = "HmOkHttp3Controller";

    /**
     * Parsed once when the class loads and reused for every body built here, including the empty
     * bodies and the raw file body in logPut.
     */
    private static final MediaType mediaType = MediaType.parse("application/json");

    /**
     * The caller's map is serialized unchanged, so the caller owns the key names and value types.
     * Unlike most other POST methods here, the map is not written to the log line.
     */
    public static void startHmSDK(Context context, ResponseCallback responseCallback, Map<String, Object> reqMap) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/startsdk";
        Gson gson = new Gson();

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "startHmSDK start: ");

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Sends cid and rfid as JSON strings. For example, cid "12" and rfid "r1" give a body with
     * "cid":"12" and "rfid":"r1". Key order is not fixed, because a HashMap is used.
     */
    public static void startUseHm(Context context, ResponseCallback responseCallback, String cid, String rfid) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/start-use";
        Gson gson = new Gson();
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("cid", cid);
        reqMap.put("rfid", rfid);

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "startUseHm start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Here cid is an int, so it is serialized as a JSON number, and rfid is always the empty
     * string. For example, cid 7 gives a body with "cid":7 and "rfid":"". This differs from
     * startUseHm, heartBeat and endUseHm, which send cid as a string.
     */
    public static void standbyHm(Context context, ResponseCallback responseCallback, int cid) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/standby";
        Gson gson = new Gson();
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("cid", cid);
        reqMap.put("rfid", "");

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "standbyHm start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Like startHmSDK, the body is exactly the caller's map, but here the map is also included in
     * the log line.
     */
    public static void resumeHm(Context context, ResponseCallback responseCallback, Map<String, Object> reqMap) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/resume";
        Gson gson = new Gson();

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "resumeHm start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * The page size is fixed at 10, so callers only choose the page number and the sort value. The
     * sort key is sent in lowercase as "sortby". For example, pageNumber 3 and sortBy 1 serialize
     * to those numbers alongside "pageSize":10.
     */
    public static void queryRechargeOrder(Context context, ResponseCallback responseCallback, int pageNumber, int sortBy) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/record/_recharge";
        Gson gson = new Gson();
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("pageNumber", pageNumber);
        reqMap.put("pageSize", 10);
        reqMap.put("sortby", sortBy);

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "queryRecharge start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * The id travels in the path rather than the body. For example, id 5 posts an empty JSON-typed
     * body to /api/ultimate-pc/initsdk/5.
     */
    public static void initSdk(Context context, ResponseCallback responseCallback, int id) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/initsdk/" + id;

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "initSdk start: " + id);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Builds the same cid/rfid string body as startUseHm and endUseHm; only the endpoint path
     * differs.
     */
    public static void heartBeat(Context context, ResponseCallback responseCallback, String cid, String rfid) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/heartbeat";
        Gson gson = new Gson();
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("cid", cid);
        reqMap.put("rfid", rfid);

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "heartBeat start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Same body shape as startUseHm, sent to the end-use path. A session opened with one cid/rfid
     * pair is closed by posting that pair here.
     */
    public static void endUseHm(Context context, ResponseCallback responseCallback, String cid, String rfid) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/end-use";
        Gson gson = new Gson();
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("cid", cid);
        reqMap.put("rfid", rfid);

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "endUseHm start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Uses the same paging body as queryRechargeOrder (pageSize fixed at 10, lowercase "sortby"),
     * sent to the consumption-details path.
     */
    public static void queryConsumptionDetails(Context context, ResponseCallback responseCallback, int pageNumber, int sortBy) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/consumption-details";
        Gson gson = new Gson();
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("pageNumber", pageNumber);
        reqMap.put("pageSize", 10);
        reqMap.put("sortby", sortBy);

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "queryConsumptionDetails start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Only productionId comes from the caller. outTradeNo is the fixed string literal below, so
     * every call sends the same outTradeNo value.
     */
    public static void rechargeAddress(Context context, ResponseCallback responseCallback, int productionId) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/_recharge";
        Gson gson = new Gson();
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("outTradeNo", "唯一字符串");
        reqMap.put("productionId", productionId);

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "rechargeAddress start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * cid is an int placed in the path. For example, cid 9 posts an empty body to
     * /api/ultimate-pc/disconnect/9. releaseCid takes a string cid and uses a different path.
     */
    public static void disconnectHm(Context context, ResponseCallback responseCallback, int cid) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/disconnect/" + cid;

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "disconnectHm start: " + cid);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Posts the caller's map unchanged. getDefaultStartVm reads the same setting back with a GET
     * on the sibling path.
     */
    public static void setDefaultStartVm(Context context, ResponseCallback responseCallback, Map<String, Object> reqMap) {
        String url = GlobalConstants.GATEWAY_URL + "/api/default-startup/set";
        Gson gson = new Gson();

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "setDefaultStartVm start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * The map is typed String to String, so every value is serialized as a JSON string.
     */
    public static void sendPhoneCode(Context context, ResponseCallback responseCallback, Map<String, String> reqMap) {
        String url = GlobalConstants.GATEWAY_URL + "/api/validate/send-phoneCode";
        Gson gson = new Gson();

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "sendPhoneCode start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * The map is typed String to Integer, so every value is serialized as a JSON number; a null
     * Integer value is allowed by the type.
     */
    public static void getCaptchaInfo(Context context, ResponseCallback responseCallback, Map<String, Integer> reqMap) {
        String url = GlobalConstants.GATEWAY_URL + "/api/validate/captcha";
        Gson gson = new Gson();

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "getCaptchaInfo start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Posts an empty body to the same base path getGiftPackage uses, with the id appended. For
     * example, giftPackId 4 targets /api/promotion/pickup-giftPack/4.
     */
    public static void giveUpGiftPackage(Context context, ResponseCallback responseCallback, int giftPackId) {
        String url = GlobalConstants.GATEWAY_URL + "/api/promotion/pickup-giftPack/" + giftPackId;

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "giveUpGiftPackage start: giftPackId: " + giftPackId);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Same path as giveUpGiftPackage but without an id suffix; the parameters travel in the JSON
     * body instead.
     */
    public static void getGiftPackage(Context context, ResponseCallback responseCallback, Map<String, Object> reqMap) {
        String url = GlobalConstants.GATEWAY_URL + "/api/promotion/pickup-giftPack";
        Gson gson = new Gson();

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "getGiftPackage start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Posts the caller's string map unchanged, and the whole map is written to the debug log.
     */
    public static void verifyIDCard(Context context, ResponseCallback responseCallback, Map<String, String> reqMap) {
        String url = GlobalConstants.GATEWAY_URL + "/api/user/verify-idcard";
        Gson gson = new Gson();

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "verifyIDCard start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * The body holds a single key, wsSessionId, set from the argument as given.
     */
    public static void logout(Context context, ResponseCallback responseCallback, String wsSessionId) {
        String url = GlobalConstants.GATEWAY_URL + "/api/user/logout";
        Gson gson = new Gson();
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("wsSessionId", wsSessionId);

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "logout start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Posts the caller's string map unchanged to the confirmLogin path, and the map is logged in
     * full.
     */
    public static void confirmLogin(Context context, ResponseCallback responseCallback, Map<String, String> reqMap) {
        String url = GlobalConstants.GATEWAY_URL + "/api/user/confirmLogin";
        Gson gson = new Gson();

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "confirmLogin start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }


    /**
     * This is the only method here that checks the gateway URL before building its own, which lets
     * events be reported before anything else has set GATEWAY_URL.
     */
    public static void reportEvent(Context context, ResponseCallback responseCallback, Map<String, Object> reqMap) {
        // Restore the gateway address from preferences if it is not set yet
        if (GlobalConstants.GATEWAY_URL.isEmpty()) {
            SharedPreferences prefs = GlobalConstants.getPreferences(context);
            // Writes into the shared static field, so later calls from any method in this class
            // also see the restored address. If the preference is missing, the value stays "" and
            // the URL becomes just "/api/event/collect".
            GlobalConstants.GATEWAY_URL = prefs.getString("gateway_url", "");
        }

        String url = GlobalConstants.GATEWAY_URL + "/api/event/collect";
        Gson gson = new Gson();

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "reportEvent start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Posts the caller's string map unchanged to the agree-log-upload path.
     */
    public static void agreeLogUpload(Context context, ResponseCallback responseCallback, Map<String, String> reqMap) {
        String url = GlobalConstants.GATEWAY_URL + "/api/user/agree-log-upload";
        Gson gson = new Gson();

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "agreeLogUpload start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * The parameter order differs from most methods here: the map comes before the callback.
     */
    public static void logUpload(Context context, Map<String, Object> reqMap, ResponseCallback responseCallback) {
        String url;
        // ENVIRONMENT_TYPE 0 routes to BASE_URL with an "/event-center" prefix. Any other value
        // uses the gateway. For example, type 0 gives BASE_URL +
        // "/event-center/api/error-log/collect", and type 1 gives GATEWAY_URL +
        // "/api/error-log/collect".
        if (GlobalConstants.ENVIRONMENT_TYPE == 0)
            url = GlobalConstants.BASE_URL + "/event-center/api/error-log/collect";
        else
            url = GlobalConstants.GATEWAY_URL + "/api/error-log/collect";
        Gson gson = new Gson();

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "logUpload start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Uses the same environment switch as logUpload. fileName is appended exactly as given as the
     * "file" query parameter. For example, "a.log" ends the URL with "upload-success?file=a.log".
     * The POST body is empty.
     */
    public static void logUploadSuccess(Context context, String fileName, ResponseCallback responseCallback) {
        String url;
        if (GlobalConstants.ENVIRONMENT_TYPE == 0)
            url = GlobalConstants.BASE_URL + "/event-center/api/error-log/upload-success" + "?" + "file=" + fileName;
        else
            url = GlobalConstants.GATEWAY_URL + "/api/error-log/upload-success" + "?" + "file=" + fileName;

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "logUploadSuccess start: ");

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Takes cid as a string and places it in the path. For example, "15" posts an empty body to
     * /api/ultimate-pc/disconnect-no-use-record/15.
     */
    public static void releaseCid(Context context, String cid, ResponseCallback responseCallback) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/disconnect-no-use-record/" + cid;

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "releaseCid start: ");

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Posts the caller's map unchanged to the cloud storage purchase path.
     */
    public static void cloudDiskPurchase(Context context, ResponseCallback responseCallback, Map<String, Object> reqMap) {
        String url = GlobalConstants.GATEWAY_URL + "/api/cloud-storage/_purchase";
        Gson gson = new Gson();

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "cloudDiskPurchase start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Posts the caller's integer-valued map unchanged to the cloud storage orders path.
     */
    public static void queryDiskOrder(Context context, ResponseCallback responseCallback, Map<String, Integer> reqMap) {
        String url = GlobalConstants.GATEWAY_URL + "/api/cloud-storage/orders";
        Gson gson = new Gson();

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "queryDiskOrder start: " + reqMap);

        CommonHttpClient.doPost(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * The caller supplies the full target URL, so neither GATEWAY_URL nor BASE_URL is used. The
     * okhttp Callback is passed to doPut directly, without a ResposeDataHandle wrapper, so the
     * caller handles the raw response.
     */
    public static void logPut(Context context, String url, File logFile, Callback callback) {
        Gson gson = new Gson();

        // okhttp's File overload streams the file's bytes as the body, labelled with the shared
        // media type. Only the file path, never its content, goes to the log.
        RequestBody requestBody = RequestBody.create(mediaType, logFile);

        AppLogger.d(TAG, "logPut start: " + logFile.getAbsolutePath());

        CommonHttpClient.doPut(context, url, requestBody, callback);
    }

    /**
     * This method is sent as a PUT through doPut, not a POST. The body is logged only as a
     * marker, not its contents.
     */
    public static void putCloudDiskUpgrade(Context context, Map<String, Object> reqMap, ResponseCallback responseCallback) {
        String url = GlobalConstants.GATEWAY_URL + "/api/cloud-storage/_upgrade";
        Gson gson = new Gson();

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "putCloudDiskUpgrade start: ");

        CommonHttpClient.doPut(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Mirrors putCloudDiskUpgrade (a PUT with the body only marked in the log) but targets the
     * _append path. getCloudDiskAppend fetches the matching production data with a GET.
     */
    public static void putCloudDiskAppend(Context context, Map<String, Object> reqMap, ResponseCallback responseCallback) {
        String url = GlobalConstants.GATEWAY_URL + "/api/cloud-storage/_append";
        Gson gson = new Gson();

        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(reqMap));

        AppLogger.d(TAG, "putCloudDiskAppend start: ");

        CommonHttpClient.doPut(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }


    /******************************************** get 方法 **************************************************************/
    public static void getHmConfigs(Context context, ResponseCallback responseCallback) {
        // From here on, requests go through doGet. Each still builds an empty JSON-typed body,
        // because doGet takes a RequestBody argument. Apart from ids placed in the path, none of
        // these GET methods sends parameters.
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/specs";

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "getHmConfigs start");
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Fixed GET path; resolutions carries no parameters.
     */
    public static void getSupportResolutions(Context context, ResponseCallback responseCallback) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/resolutions";

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "getSupportResolutions start");
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Fixed GET path; the list of recharge productions is requested with no parameters.
     */
    public static void getRechargeProductions(Context context, ResponseCallback responseCallback) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/productions/_recharge";

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "getRechargeProductions start");
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Plain GET on the due/balance path, whereas getBalance uses the balance path directly.
     */
    public static void getDueBalance(Context context, ResponseCallback responseCallback) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/due/balance";

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "getDueBalance start");
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Plain GET on the balance path.
     */
    public static void getBalance(Context context, ResponseCallback responseCallback) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/balance";

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "getBalance start");
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Appends the id to the same path queryRechargeOrder posts its paging body to. For example, id
     * 42 requests /api/ultimate-pc/record/_recharge/42.
     */
    public static void queryRechargeOrderDetails(Context context, ResponseCallback responseCallback, int id) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/record/_recharge" + "/" + id;

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "queryRechargeOrderDetails start");
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Reads the value that setDefaultStartVm posts, from the sibling "get" path.
     */
    public static void getDefaultStartVm(Context context, ResponseCallback responseCallback) {
        String url = GlobalConstants.GATEWAY_URL + "/api/default-startup/get";

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "getDefaultStartVm start");
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Plain GET on the idcard-switch path.
     */
    public static void hmIDCardSwitch(Context context, ResponseCallback responseCallback) {
        String url = GlobalConstants.GATEWAY_URL + "/api/user/idcard-switch";

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "hmIdCardSwitch start");
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    public static void getGiftPackageType(Context context, ResponseCallback responseCallback) {
        String url = GlobalConstants.GATEWAY_URL + "/api/promotion/giftPack";

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "getGiftPackageType start");
        // Only this call gives ResposeDataHandle a second argument, the HmGiftPackageInfo class.
        // Every other request here uses the one-argument form.
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback, HmGiftPackageInfo.class));
    }

    /**
     * Plain GET on the using-info path.
     */
    public static void checkHmUsing(Context context, ResponseCallback responseCallback) {
        String url = GlobalConstants.GATEWAY_URL + "/api/ultimate-pc/using-info";

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "checkHmUsing start");
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Plain GET on the promotion sign-in reward path.
     */
    public static void signInReward(Context context, ResponseCallback responseCallback) {
        String url = GlobalConstants.GATEWAY_URL + "/api/promotion/sigin-reward";

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "signInReward start");
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Plain GET on the cloud storage "get" path.
     */
    public static void getUserCloudDisk(Context context, ResponseCallback responseCallback) {
        String url = GlobalConstants.GATEWAY_URL + "/api/cloud-storage/get";

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "getUserCloudDisk start");
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }


    /**
     * Requests the productions offered for creating cloud storage, with a fixed path and no
     * parameters.
     */
    public static void getCloudDiskProductions(Context context, ResponseCallback responseCallback) {
        String url = GlobalConstants.GATEWAY_URL + "/api/cloud-storage/productions/_create";

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "getUserCloudDisk start");
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }


    /**
     * The id sits inside the path, before the action suffix. For example, id 3 requests
     * /api/cloud-storage/productions/3/_upgrade. putCloudDiskUpgrade then sends its body to the
     * separate /api/cloud-storage/_upgrade path.
     */
    public static void getCloudDiskUpgrade(Context context, ResponseCallback responseCallback, int id) {
        String url = GlobalConstants.GATEWAY_URL + "/api/cloud-storage/productions/" + id + "/_upgrade";

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "getCloudDiskUpgrade start");
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

    /**
     * Same layout as getCloudDiskUpgrade with an _append suffix. For example, id 3 requests
     * /api/cloud-storage/productions/3/_append.
     */
    public static void getCloudDiskAppend(Context context, ResponseCallback responseCallback, int id) {
        String url = GlobalConstants.GATEWAY_URL + "/api/cloud-storage/productions/" + id + "/_append";

        RequestBody requestBody = RequestBody.create(mediaType, "");

        AppLogger.d(TAG, "getCloudDiskAppend start");
        CommonHttpClient.doGet(context, url, requestBody, new ResposeDataHandle(responseCallback));
    }

}
