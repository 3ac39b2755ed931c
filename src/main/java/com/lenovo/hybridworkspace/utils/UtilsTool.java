/*
 * Static helpers with little in common. They cover a process-wide login flag and user id, screen
 * density and tablet checks, dp-to-pixel conversion, timestamp and time-string formatting, digit
 * extraction, duplicate renaming, vibration detection, and storing an Integer-to-String map as
 * JSON in SharedPreferences. The only shared state is the static login fields, which other classes
 * read through the getters. transformTime uses the device's default zone, while formatExpireTime
 * and timestampToCnTime always use Asia/Shanghai.
 */
package com.lenovo.hybridworkspace.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.hybridworkspace.R;

import java.lang.reflect.Type;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilsTool {
  public static final String TAG = "UtilsTool";

  /**
   * A plain static without synchronization. It holds whatever the last setter wrote and lasts only
   * as long as the process.
   */
  public static boolean isLogin;

  /**
   * Zero until setUserId is called, and ReportEvent treats 0 as no user.
   */
  public static int userId;

  public static boolean isIsLogin() {
    return isLogin;
  }

  public static void setIsLogin(boolean isLogin) {
    UtilsTool.isLogin = isLogin;
  }

  public static int getUserId() {
    return userId;
  }

  public static void setUserId(int userId) {
    UtilsTool.userId = userId;
  }

  private static float sNoncompatDensity;
  private static float sNoncompatScaledDensity;

  /**
   * Sets densityDpi on the Configuration taken from the application's resources and applies it to
   * the activity's resources with updateConfiguration, so resources read afterwards use the new
   * density.
   */
  public static void resetDensity(Activity activity, int densityDpi) {
    Application application = activity.getApplication();
    Resources applicationResources = application.getResources();
    Configuration newConfig = applicationResources.getConfiguration();
    // 设置屏幕像素密度
    newConfig.densityDpi = densityDpi;
    activity.getResources().updateConfiguration(newConfig, activity.getResources().getDisplayMetrics());
  }

  /**
   * 判断设备是否是平板的工具方法
   *
   * @param context 上下文对象
   * @return 如果是平板返回true，否则返回false
   */
  public static boolean isPad(Activity context) {
    // 获取设备的屏幕配置信息
    Configuration configuration = context.getResources().getConfiguration();
    // 获取设备的屏幕布局信息
    int screenSize = configuration.screenLayout;

    // 获取设备的显示矩阵，计算屏幕的物理大小（以英寸为单位）
    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    display.getMetrics(displayMetrics);
    // Pixels divided by physical dots per inch give inches per side, and the diagonal follows by
    // Pythagoras. For example, 1600 x 2560 pixels at 320 dpi is 5 x 8 inches, a diagonal of about
    // 9.43, so the device counts as a tablet.
    double widthInches = displayMetrics.widthPixels / displayMetrics.xdpi;
    double heightInches = displayMetrics.heightPixels / displayMetrics.ydpi;
    double screenInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));

    // 如果屏幕尺寸不小于7英寸，则认为该设备是平板电脑
    return screenInches >= 7.0;
  }

  /**
   * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
   */
  public static int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
    // 0.5 = 28 px.
    return (int) (dpValue * scale + 0.5f);
  }


  public static String transformTime(String timestamp) {
    // The string must hold epoch milliseconds; non-numeric input throws NumberFormatException.
    Instant instant = Instant.ofEpochMilli(Long.parseLong(timestamp));
    LocalDateTime dateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
    return dateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
  }

  public static String getNumberFromString(String input) {
    Pattern pattern = Pattern.compile("[^0-9]");
    Matcher matcher = pattern.matcher(input);
    // Every non-digit is removed and the remaining digits are joined, so "v1.2-3" gives "123" and
    // a string with no digits gives "".
    String number = matcher.replaceAll("").trim();
    return number;
  }

  public static String HMSConversionToHM(String inputTime) {
    DateTimeFormatter inputFormatter = DateTimeFormatter.ofPattern("HH:mm:ss");
    // Input must match HH:mm:ss exactly, so "09:05:30" gives "09:05"; anything else throws
    // DateTimeParseException.
    LocalTime time = LocalTime.parse(inputTime, inputFormatter); // 将输入时间转换为LocalTime对象
    DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern("HH:mm");
    String formattedTime = time.format(outputFormatter); // 输出结果
    return formattedTime;
  }


  /**
   * 将列表中的重复项按指定规则重命名
   *
   * @param items 原始字符串列表
   * @return 处理后的新列表（保持原处理结果）
   */
  public static List<String> renameDuplicates(List<String> items) {
    Map<String, Integer> nameCountMap = new HashMap<>();
    List<String> processedList = new ArrayList<>();

    // The first occurrence is kept unchanged and each later one gets its running count as a
    // suffix. For example, ["A", "A", "B", "A"] becomes ["A", "A 2", "B", "A 3"], with order and
    // length kept.
    for (String originalName : items) {
      if (nameCountMap.containsKey(originalName)) {
        // 重复项：计数+1，生成新名称
        int count = nameCountMap.get(originalName) + 1;
        nameCountMap.put(originalName, count);
        processedList.add(originalName + " " + count);
      } else {
        // 首次出现：计数置1
        nameCountMap.put(originalName, 1);
        processedList.add(originalName);
      }
    }
    return processedList;
  }

  private static final ZoneId DEFAULT_ZONE = ZoneId.of("Asia/Shanghai");
  private static final long ONE_DAY_SECONDS = 24 * 60 * 60;
  private static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm");

  public static String formatExpireTime(Context context, long timestamp) {
    Instant expireInstant = Instant.ofEpochMilli(timestamp);
    LocalDateTime expireTime = LocalDateTime.ofInstant(expireInstant, DEFAULT_ZONE);

    LocalDateTime currentTime = LocalDateTime.now(DEFAULT_ZONE);
    // Only timestamps more than 24 hours in the future are rejected here. Past times pass this
    // check and are judged by date below.
    if (Duration.between(currentTime, expireTime).getSeconds() > ONE_DAY_SECONDS) {
      return null;
    }

    LocalDate currentDate = currentTime.toLocalDate();
    LocalDate expireDate = expireTime.toLocalDate();
    String dayLabel;

    // At 22:00, an expiry at 09:30 the next morning falls on tomorrow's date and gets the tomorrow
    // label with "09:30". An expiry on an earlier date falls to the null branch.
    if (currentDate.equals(expireDate)) {
      dayLabel = context.getString(R.string.today);
    } else if (currentDate.plusDays(1).equals(expireDate)) {
      dayLabel = context.getString(R.string.tomorrow);
    } else {
      return null;
    }

    String formattedTime = expireTime.format(TIME_FORMATTER);
    // The localized expire text follows the day label and time, as label + " 09:30 " + expire
    // text.
    return String.format("%s %s " + context.getString(R.string.expire),
        dayLabel,
        formattedTime);
  }

  public static boolean hasVibrationFeature(Context context) {
    Vibrator vibrator = context.getSystemService(Vibrator.class);
    if (vibrator == null) {
      AppLogger.i(TAG, "震动服务不可用");
      return false;
    }
    boolean hasVibrator = vibrator.hasVibrator();
    AppLogger.i(TAG, "设备是否支持震动：" + hasVibrator);
    return hasVibrator;
  }


  /**
   * 将Map<Integer, String>保存到SharedPreferences（序列化为JSON）
   */
  public static void saveMapAsJson(SharedPreferences prefs, Context context, String key, Map<Integer, String> map) {
    // context is only checked here and is not otherwise used.
    if (context == null || map == null) {
      return;
    }

    Gson gson = new Gson();
    // Gson writes the Integer keys as JSON strings, so {1: "a"} is stored as {"1":"a"}. apply
    // writes to disk asynchronously.
    String json = gson.toJson(map);
    prefs.edit().putString(key, json).apply();
  }

  /**
   * 从SharedPreferences读取Map<Integer, String>（反序列化JSON）
   */
  public static Map<Integer, String> getMapFromJson(SharedPreferences prefs, Context context, String key) {
    if (context == null) {
      return new HashMap<>();
    }

    String json = prefs.getString(key, "");
    if (json.isEmpty()) {
      return new HashMap<>();
    }

    Gson gson = new Gson();
    // The TypeToken carries the full generic type, so Gson turns the stored string keys back into
    // Integer keys, which a plain Map class would not.
    Type type = new TypeToken<Map<Integer, String>>() {
    }.getType();
    return gson.fromJson(json, type);
  }


  public static String timestampToCnTime(long time, boolean isSecond) {
    if (isSecond) {
      // A seconds value such as 1700000000 becomes 1700000000000 ms before formatting.
      time = time * 1000;
    }
    ZoneId cnZone = ZoneId.of("Asia/Shanghai");

    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    String formattedTime = Instant.ofEpochMilli(time)
        .atZone(cnZone)
        .format(formatter);

    return formattedTime;
  }
}
