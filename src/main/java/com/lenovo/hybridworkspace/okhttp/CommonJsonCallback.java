/*
 * Turns each finished OkHttp call into a result for a ResponseCallback listener, which is always
 * answered on the main thread. A transport failure is logged and then mapped to an error code from
 * the connectivity flag and the exception type. For a response, the body is read once on the
 * OkHttp thread and logged, then parsed on the main thread. A blank body fails. An object with
 * "status" 0 hands over its "result", and any other status fails with the message and code.
 * Arrays, scalars and objects without "status" are passed on unchanged, or converted with Gson
 * when the handle names a class. The same text is then checked for special statuses, which resync
 * the clock and retry once, or send a local broadcast.
 */
package com.lenovo.hybridworkspace.okhttp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.NetworkUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One instance serves one request: the listener and the target class are copied from the handle
 * given at construction.
 */
public class CommonJsonCallback implements Callback {

    protected final String RESULT_CODE = "status";   // 有返回则对于http请求来说是成功的，但还有可能是业务逻辑上的错误
    /**
     * A "status" equal to this value marks business success; any other value is reported as
     * OTHER_ERROR.
     */
    protected final int RESULT_CODE_VALUE = 0;
    protected final String ERROR_MSG = "message";
    protected final int NETWORK_ERROR = -1;   // the network relative error
    protected final int JSON_ERROR = -2;      // the JSON relative error
    protected final int OTHER_ERROR = -3;      // the unknow error
    protected final int TIMEOUT_ERROR = -4;      // the timeout error
    protected final String NETWORK_MSG = "请求失败";
    public static final String JSON_MSG = "解析失败";
    public static final int STATUS_INTERNAL_ERROR = 100001;
    /**
     * Status 10003 triggers a clock resync and one retry; 100001, 200001, 200038 and 200039 each
     * send ACTION_RESPONSE_STATUS_ERROR.
     */
    private final static int STATUS_TIME_SYNC = 10003;
    private static final int STATUS_TOKEN_EXPIRED = 200001;
    private static final int STATUS_API_TOKEN_EXPIRED = 200038;
    private static final int STATUS_REFRESH_TOKEN_EXPIRED = 200039;
    private Context mContext;
    /**
     * Kept so a retry can be sent with the same handle, which carries the listener and the
     * mTimeSyncRetried flag.
     */
    private ResposeDataHandle mResposeDataHandle;

    /**
     * Sent through LocalBroadcastManager with the int extra "status" holding the triggering code.
     */
    public static final String ACTION_RESPONSE_STATUS_ERROR = "com.lenovo.ACTION_RESPONSE_STATUS_ERROR";
    private static final String TAG = "CommonJsonCallback";


    /**
     * Created only on the first typed conversion; serializeNulls affects only serializing, and
     * this class only deserializes.
     */
    private Gson mGson;


    /**
     * When null, the listener receives raw org.json values (JSONObject, JSONArray, String, Number
     * and so on) instead of a converted object.
     */
    private Class<?> mClass;
    private Handler mDeliveryHandler;
    private ResponseCallback mListener;

    public CommonJsonCallback(ResposeDataHandle handle, Context context) {
        this.mListener = handle.mListener;
        this.mClass = handle.mClass;
        // OkHttp runs callbacks on its own threads, so each listener call is posted to this
        // main-looper handler.
        this.mDeliveryHandler = new Handler(Looper.getMainLooper());
        this.mContext = context;
        this.mResposeDataHandle = handle;
    }


    @Override
    public void onFailure(Call call, final IOException e) {
        // 获取URL信息用于日志
        String url = call.request().url().toString();
        String method = call.request().method();
        String errorMessage = e.getMessage();
        String traceId = call.request().header("X-Tracing-Id");

        // 使用AppLogger记录请求失败日志
        AppLogger.e("CommonJsonCallback", "========================================");
        AppLogger.e("CommonJsonCallback", "HTTP 请求失败");
        AppLogger.e("CommonJsonCallback", "URL: " + url);
        AppLogger.e("CommonJsonCallback", "Method: " + method);
        AppLogger.e("CommonJsonCallback", "X-Tracing-Id: " + traceId);
        AppLogger.e("CommonJsonCallback", "HTTP 状态码: " + NETWORK_ERROR);
        AppLogger.e("CommonJsonCallback", "异常信息: " + errorMessage, e);
        AppLogger.e("CommonJsonCallback", "========================================");

        // 同时记录到其他日志系统
        AppLogger.httpError(call.request().url() + " | X-Tracing-Id: " + call.request().header("X-Tracing-Id"),
            NETWORK_ERROR, e.getMessage());

        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                // The connectivity flag is checked first, so with no network even a timeout is
                // reported as NETWORK_ERROR "请检查网络".
                if (!NetworkUtil.isConnect) {
                    mListener.onFailure(new OkHttpException(NETWORK_ERROR, "请检查网络"));
                    return;
                }
                // A timeout maps to TIMEOUT_ERROR and a refused connection to OTHER_ERROR; any
                // other exception passes its own message, which may be null.
                if (e instanceof SocketTimeoutException) {
                    mListener.onFailure(new OkHttpException(TIMEOUT_ERROR, "请求超时"));
                } else if (e instanceof ConnectException) {
                    mListener.onFailure(new OkHttpException(OTHER_ERROR, "请求服务器失败"));
                } else {
                    mListener.onFailure(new OkHttpException(NETWORK_ERROR, e.getMessage()));
                }
            }
        });
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        // 获取响应信息用于日志
        int statusCode = response.code();
        String url = call.request().url().toString();
        String method = call.request().method();
        String traceId = call.request().header("X-Tracing-Id");
        // Stays "" when there is no body, which handleJsonResponse then reports as NETWORK_ERROR.
        String result = "";

        if (response.body() != null) {
            // The body can be read only once, so it is read here, before posting, and the
            // resulting string is shared by both main-thread steps.
            result = response.body().string();
        }

        // 使用AppLogger记录请求信息
        AppLogger.d("CommonJsonCallback", "========================================");
        AppLogger.d("CommonJsonCallback", "HTTP 请求成功");
        AppLogger.d("CommonJsonCallback", "URL: " + url);
        AppLogger.d("CommonJsonCallback", "Method: " + method);
        AppLogger.d("CommonJsonCallback", "HTTP 状态码: " + statusCode);
        AppLogger.d("CommonJsonCallback", "X-Tracing-Id: " + traceId);
        AppLogger.d("CommonJsonCallback", "响应内容: " + result);
        AppLogger.d("CommonJsonCallback", "========================================");

        // A non-2xx response only adds this extra log; its body still goes through the same
        // parsing, so a JSON error body reaches the listener like any other.
        if (!response.isSuccessful()) {

            AppLogger.httpError(call.request().url() + " | X-Tracing-Id: " + call.request().header("X-Tracing-Id"),
                    response.code(), "请求失败:" + result);
        }

        final String resultString = result;
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is answered first and any broadcast or retry follows. For a
                // time-sync status the listener gets onFailure, and the single retry reuses
                // mResposeDataHandle, so the same listener may be called again with the retried
                // result.
                processResponseData(call, resultString, response);
                // Parses the same text again on its own; a parse error here is only logged and
                // does not reach the listener.
                handleSpecialStatusCodes(call, resultString, response);
            }
        });
    }

    /**
     * 处理HTTP响应数据
     * 包括JSON解析和异常处理
     */
    private void processResponseData(Call call, String resultString, Response response) {

        handleJsonResponse(call, resultString);

    }
    
    /**
     * 处理JSON响应
     * 根据JSON对象的结构进行相应的处理
     */
    private void handleJsonResponse(Call call, String resultString) {
        // 检查响应体是否为空
        if (resultString == null || resultString.trim().isEmpty()) {
            // An empty or whitespace-only body, for example from a 204 response, fails with
            // NETWORK_ERROR and NETWORK_MSG.
            mListener.onFailure(new OkHttpException(NETWORK_ERROR, NETWORK_MSG));
            return;
        }

        try {
            // 尝试解析为通用JSON对象/值
            Object jsonValue = new JSONTokener(resultString).nextValue();

            if (jsonValue instanceof JSONObject) {
                handleJsonObject((JSONObject) jsonValue, call);
            } else if (jsonValue instanceof JSONArray) {
                // 数组：按成功数据直接返回，由业务层自行映射
                handleSuccessData(jsonValue);
            } else {
                // 其他类型（字符串/数字等）
                handleSuccessData(jsonValue);
            }
        } catch (JSONException e) {
            // Malformed text such as "{" ends here with JSON_ERROR.
            mListener.onFailure(new OkHttpException(JSON_ERROR, e.getMessage()));
            AppLogger.e(TAG, "JSON parse error", e);
        }
    }
    
    /**
     * 处理JSON对象
     * 根据RESULT_CODE判断请求是否成功
     */
    private void handleJsonObject(JSONObject jsonObject, Call call) {
        try {
            // 检查是否包含业务状态码字段，如果不存在则直接交给业务层解析
            if (jsonObject.has(RESULT_CODE)) {
                // 获取业务状态码
                int status = jsonObject.getInt(RESULT_CODE);

                // 业务层约定：status == 0 表示成功
                if (status == RESULT_CODE_VALUE) {
                    // With no "result", successData is null: without a class the listener gets
                    // null, and with one, toString throws and handleSuccessData reports
                    // OTHER_ERROR.
                    Object successData = jsonObject.opt("result");
                    handleSuccessData(successData);
                } else {
                    // For {"status":200001,"message":"expired"} the message becomes "expired,
                    // errcode:200001"; with no "message" the fallback text is used.
                    String errorMsg = jsonObject.optString(ERROR_MSG, "未知错误");
                    String resultValue = null;
                    if (jsonObject.has("result")) {
                        // optString turns a nested object or array into its JSON text, which is
                        // passed as the exception's third argument.
                        resultValue = jsonObject.optString("result");
                    }
                    OkHttpException exception;
                    if (resultValue != null) {
                        exception = new OkHttpException(OTHER_ERROR, errorMsg + ", errcode:" + status, resultValue);
                    } else {
                        exception = new OkHttpException(OTHER_ERROR, errorMsg + ", errcode:" + status);
                    }
                    mListener.onFailure(exception);
                    // 记录异常
                    AppLogger.e(TAG, "RESULT_CODE异常, code: " + status + ", msg: " + errorMsg,
                         new Throwable(call.request().url() + " | X-Tracing-Id: " + call.request().header("X-Tracing-Id")));
                }
            } else {
                // 不包含状态码字段，直接把整个JSON对象作为成功数据交给业务层
                handleSuccessData(jsonObject);
            }
        } catch (JSONException e) {
            // JSON解析错误时的处理
            mListener.onFailure(new OkHttpException(JSON_ERROR, e.getMessage()));
            AppLogger.e(TAG, "handleJsonObject error", e);
        }
    }
    
    /**
     * 处理成功的业务数据
     * 处理泛型返回值的转换
     */
    private void handleSuccessData(Object responseObj) {
        try {
            if (mClass == null) {
                // 如果没有指定泛型类，直接返回原始数据
                mListener.onSuccess(responseObj);
            } else {
                // 根据指定泛型返回
                if (mGson == null) {
                    mGson = new GsonBuilder().serializeNulls().create();
                }

                // 如果responseObj已经是String，直接使用；否则转换为JSON字符串
                String data = (responseObj instanceof String) ? (String) responseObj : responseObj.toString();

                // 泛型解析结果为空时按解析失败处理
                Object parsed = mGson.fromJson(data, mClass);
                // Gson returns null for input such as "null", which an explicit JSON null in
                // "result" produces, so that case is reported as JSON_ERROR.
                if (parsed != null) {
                    mListener.onSuccess(parsed);
                } else {
                    mListener.onFailure(new OkHttpException(JSON_ERROR, JSON_MSG));
                }
            }
        } catch (Exception e) {
            // The try also covers onSuccess, so an exception thrown by the listener itself comes
            // back to it through onFailure.
            mListener.onFailure(new OkHttpException(OTHER_ERROR, e.getMessage()));
            AppLogger.e(TAG, "handleSuccessData error", e);
        }
    }
    
    /**
     * 处理特殊状态码（如时间同步、Token过期等）
     */
    private void handleSpecialStatusCodes(Call call, String resultString, Response response) {
        try {
            // 检查响应体是否为空
            if (resultString == null || resultString.trim().isEmpty()) {
                AppLogger.e(TAG, "响应体为空, code: " + response.code());
                return;
            }

            // Arrays and scalars make this constructor throw, and that is only logged, so only
            // JSON objects reach the status checks.
            JSONObject jsonObject = new JSONObject(resultString);

            // 如果不包含业务状态码字段，直接返回，不做特殊处理
            if (!jsonObject.has(RESULT_CODE)) {
                return;
            }

            int status = jsonObject.getInt(RESULT_CODE);
            
            // 处理时间同步
            // The handle goes with the retry, so a request is sent again once at most.
            if (status == STATUS_TIME_SYNC && !mResposeDataHandle.mTimeSyncRetried) {
                // The flag is set before retrying, so if the retried call sees 10003 again, it
                // delivers that result without another retry.
                mResposeDataHandle.mTimeSyncRetried = true;
                // timeDiff is updated before the retry is issued; when the response has no Date
                // header, the retry still happens with the old offset.
                performTimeSync(response);
                retryOriginalRequest(call);
            }
            
            // 处理内部错误 - 发送状态广播
            if (status == STATUS_INTERNAL_ERROR) {
                // Each of these codes only broadcasts, and the listener has already received the
                // failure from handleJsonObject.
                sendStatusBroadcast(status);
            }
            
            // 处理Token过期
            if (status == STATUS_TOKEN_EXPIRED) {
                sendStatusBroadcast(status);
            }
            // 处理Token过期
            if (status == STATUS_API_TOKEN_EXPIRED) { // 认证服务jwt token过期（api_token）
                sendStatusBroadcast(status);
            }
            if (status == STATUS_REFRESH_TOKEN_EXPIRED) { // 认证服务jwt token过期（ refresh_api_token）
                sendStatusBroadcast(status);
            }
            
        } catch (JSONException e) {
            // 记录JSON解析异常
            AppLogger.e(TAG, "handleSpecialStatusCodes error", e);
        }
    }
    
    /**
     * 执行时间同步
     */
    private void performTimeSync(Response response) {
        // 通过响应头中的Date字段获取服务器时间
        String timeData = response.header("Date"); // 尝试从响应头获取时间
        if (timeData != null) {
            // The offset is server time minus device time: a server at 10:00:05 and a device at
            // 10:00:00 give 5000 ms.
            RequestUtils.timeDiff = new Date(timeData).getTime() - System.currentTimeMillis();
            AppLogger.d(TAG, "时间同步完成，timeDiff: " + RequestUtils.timeDiff);
        }
    }
    
    /**
     * 重试原始请求
     */
    private void retryOriginalRequest(Call call) {
        // The retry passes on only the method, URL and body of the original request.
        String method = call.request().method();
        String url = call.request().url().toString();
        RequestBody body = call.request().body();
        
        if ("GET".equals(method)) {
            CommonHttpClient.doGet(mContext, url, body, mResposeDataHandle);
        } else if ("POST".equals(method)) {
            CommonHttpClient.doPost(mContext, url, body, mResposeDataHandle);
        } else if ("PUT".equals(method)) {
            CommonHttpClient.doPut(mContext, url, body, mResposeDataHandle);
        } else {
            // For other methods, such as DELETE, nothing is resent, although mTimeSyncRetried has
            // already been set.
            AppLogger.w(TAG, "不支持的请求方法，无法重试: " + method);
        }
    }
    
    /**
     * 发送状态错误广播
     */
    private void sendStatusBroadcast(int status) {
        AppLogger.d(TAG, "sendStatusBroadcast: status: " + status);
        Intent intent = new Intent(ACTION_RESPONSE_STATUS_ERROR);
        intent.putExtra("status", status);
        // Only receivers registered with LocalBroadcastManager in this app process receive the
        // intent.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

}
