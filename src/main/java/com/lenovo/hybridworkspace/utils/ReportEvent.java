/*
 * Sends analytics events. The caller supplies a map with the event-specific fields, and
 * reportEvent adds the shared device, app and user fields before passing the map to
 * HmOkHttp3Controller.reportEvent. The int constants are event codes and the string constants are
 * status values that callers put into that map. The request outcome is only logged.
 */
package com.lenovo.hybridworkspace.utils;

import android.content.Context;
import android.os.Build;

import com.lenovo.hybridworkspace.activity.BaseActivity;
import com.lenovo.hybridworkspace.okhttp.HmOkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttpException;
import com.lenovo.hybridworkspace.okhttp.ResponseCallback;

import java.util.Map;

import org.json.JSONException;

public class ReportEvent {
  private static final String TAG = "ReportEvent";
  /** 打开客户端 */
  public static final int OPEN_CLIENT = 103;

  /** 连接海马云 */
  public static final int CONNECT_HAIMA_VM = 109;

  /** 排队信息 */
  public static final int LINE_UP_INFO = 110;

  public static final int CLIENT_SOURCE = 111;

  public static final int LOGIN_SUCCESS = 119;

  public static final int DAILY_REPORT = 120;

  public static final int USER_LOGIN_CROSS_DAY_NOTIFY = 220;

  /** 状态 - 成功 */
  public static final String SUCCESS = "SUCCESS";

  /** 状态 - 取消 */
  public static final String CANCEL = "CANCEL";

  public static final String WAITING = "WAITING";

  /**
   * The caller's map is changed in place, so it must be mutable, and any existing keys with the
   * same names are overwritten.
   */
  public static void reportEvent(Context context, Map<String, Object> map) {

    ResponseCallback callback =
        new ResponseCallback() {
          @Override
          public void onSuccess(Object responseObj) throws JSONException {
            // The "eventCode" entry is read here only for logging; if it is missing, null is
            // printed.
            AppLogger.d(TAG, "reportEvent onSuccess: eventCode: " + map.get("eventCode"));
          }

          @Override
          public void onFailure(OkHttpException failuer) {
            AppLogger.w(
                TAG,
                "reportEvent onFailure: eventCode: "
                    + map.get("eventCode")
                    + ", "
                    + failuer.getEmsg());
          }
        };

    /** 系统类型 - Android */
    String systemOS = "Android";
    /** 获取系统版本号: 如 13 */
    String osVersion = Build.VERSION.RELEASE;
    map.put("osVersion", osVersion);

    map.put("os", systemOS);

    map.put("clientVersion", GlobalConstants.VERSION_NAME);

    map.put("deviceId", BaseActivity.ANDROID_ID);

    map.put("family", DeviceUtils.getModel());

    // Milliseconds since the epoch, taken at send time.
    map.put("eventTime", System.currentTimeMillis());

    map.put("clientSrc", "Android");

    // A user id of 0 means no logged-in user and is sent as an empty string; any other id is sent
    // as a number.
    map.put("userId", UtilsTool.getUserId() == 0 ? "" : UtilsTool.getUserId());

    HmOkHttp3Controller.reportEvent(context, callback, map);
  }
}
