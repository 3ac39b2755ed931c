/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.enums;

public enum TouchMode {
    TOUCH_MODE_SCREEN,
    TOUCH_MODE_MULTIPLE,
    TOUCH_MODE_MOUSE
}
