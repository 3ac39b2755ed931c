/*
 * Holds app-wide settings as public static fields that any class can read or change. Each call to
 * getPreferences opens the private preferences store and reloads a subset of these fields from it,
 * overwriting what they held. The other fields keep their initial or externally set values.
 */
package com.lenovo.hybridworkspace.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalConstants {

    private static final String TAG = "GlobalConstants";
    public static int ENVIRONMENT_TYPE;
    public static String BASE_URL = "";//主服务器地址
    public static String GATEWAY_URL = "";//gateway服务器地址
    public static String SERVICE = "";
    public static String REAL_ID = "com.lenovo.dtaas";
    public static String APP_KEY = "lenovoWorkspace";
    public static String UPDATE_APK_NAME;
    public static boolean USER_OPERATION_SECURITY = false;
    public static String SHOW_VIRTUAL_KEYBOARD = null;
    public static boolean VIBRATOR_OPEN;
    public static int TOUCH_MODE = 0;
    public static int DEFAULT_VM = -1; //用户默认虚拟设备
    public static String VERSION_NAME;

    public static SharedPreferences getPreferences(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("hybridworkspace", Context.MODE_PRIVATE);
        // The default is built from BASE_URL and SERVICE as they stand at this call. They need
        // values beforehand for a missing gateway_url to resolve to anything but an empty string.
        GATEWAY_URL = sp.getString("gateway_url",BASE_URL + SERVICE);
        USER_OPERATION_SECURITY = sp.getBoolean("user_operation_security",false);
        // A missing value gives 1, which switches off AppLogger.d output.
        ENVIRONMENT_TYPE = sp.getInt("environment_type", 1);
        UPDATE_APK_NAME = sp.getString("apk_name","hybrid_android.apk");
        SHOW_VIRTUAL_KEYBOARD = sp.getString("show_virtual_keyboard", null);
        VIBRATOR_OPEN = sp.getBoolean("vibrator_open",true);
        TOUCH_MODE = sp.getInt("touch_mode",0);
        return sp;
    }
}
