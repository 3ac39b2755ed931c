package com.lenovo.hybridworkspace.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.WindowManager;

public class ScreenResolutionUtil {

  // 获取屏幕真实分辨率
  public static Point getScreenSize(Context context) {
    WindowManager windowManager =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Point point = new Point();

    // Before API 30, getRealSize gives the full display including system bars. From API 30 the
    // largest bounds a window can take are used, which a split-screen or freeform window does not
    // shrink.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      windowManager.getDefaultDisplay().getRealSize(point);
    } else {
      Rect bounds = windowManager.getMaximumWindowMetrics().getBounds();
      point.x = bounds.width();
      point.y = bounds.height();
    }

    return point;
  }

  /**
   * 判断屏幕分辨率档位
   *
   * @return 如 1080p、1.5k、2k、2.5k、3k、4k 或 Other
   */
  public static String getResolutionLevel(Context context) {
    Point size = getScreenSize(context);
    // Using the longer edge makes the result the same in either orientation, e.g. 1600x2560 gives
    // "2k". Thresholds are tested from the top, so the first match wins.
    int maxEdge = Math.max(size.x, size.y); // 取长边参与判断
    if (maxEdge >= 3840) { // 4K
      return "4k";
    } else if (maxEdge >= 3400) { // 3K
      return "3k";
    } else if (maxEdge >= 3000) {
      return "2.5k";
    } else if (maxEdge >= 2560) { // 2K
      return "2k";
    } else if (maxEdge >= 2400) {
      return "1.5k";
    } else if (maxEdge >= 1920) { // 1080P
      return "1080p";
    } else {
      return "Other";
    }
  }
}
