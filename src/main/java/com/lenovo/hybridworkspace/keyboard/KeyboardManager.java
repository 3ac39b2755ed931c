/*
 * Tracks input devices through the system input service and tells a listener whether a full
 * physical keyboard is present. init registers for device events and seeds a map of
 * keyboard-sourced devices. Add and remove events update that map and, for keyboard devices, send
 * the listener a freshly recomputed hasPhysicalKeyboard result.
 */
package com.lenovo.hybridworkspace.keyboard;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import com.lenovo.hybridworkspace.utils.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class KeyboardManager {
    public static final String TAG = "KeyboardManager";

    private Context context;
    private InputManager inputManager;

    private Listener listener = new SimpleListener();
    /**
     * Keeps each InputDevice by id because a removed device can no longer be looked up, so
     * removals are matched against this map.
     */
    private Map<Integer, InputDevice> mDeviceMap = new HashMap<Integer, InputDevice>();

    public void init(Context context) {
        this.context = context;
        inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        // With a null handler, callbacks run on the calling thread's looper, so init needs a
        // thread that has one.
        inputManager.registerInputDeviceListener(inputDeviceListener, null);
        initDeviceData();
    }

    public void setListener(Listener listener) {
        // Null becomes a no-op SimpleListener, so the listener field is never null.
        this.listener = listener == null ? new SimpleListener() : listener;
    }

    /**
     * Rescans the current devices with the stricter full-keyboard test rather than reading the
     * map.
     */
    public boolean hasPhysicalKeyboard() {
        for (int deviceId : InputDevice.getDeviceIds()) {
            if (isFullKeyboard(deviceId)) {
                return true;
            }
        }
        return false;
    }

    private boolean isFullKeyboard(int deviceId) {
        InputDevice dev = inputManager.getInputDevice(deviceId);
        if (dev == null) {
            return false;
        }
        int sources = dev.getSources();
        int keyboardType = dev.getKeyboardType();
        // A numeric keypad or a virtual keyboard device returns false.
        return ((sources & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD)
                && (keyboardType == InputDevice.KEYBOARD_TYPE_ALPHABETIC)
                && (!dev.isVirtual());
    }

    private final InputManager.InputDeviceListener inputDeviceListener = new InputManager.InputDeviceListener() {
        @Override
        public void onInputDeviceAdded(int deviceId) {
            onDeviceStateAdded(deviceId);
        }

        @Override
        public void onInputDeviceRemoved(int deviceId) {
            onDeviceStateRemoved(deviceId);
        }

        @Override
        public void onInputDeviceChanged(int deviceId) {
            // Change events are only logged; neither the map nor the listener is updated.
            AppLogger.d("print-->", "onInputDeviceChanged: " + deviceId);
        }
    };

    private void onDeviceStateAdded(int deviceId) {
        InputDevice device = inputManager.getInputDevice(deviceId);
        if (device == null) {
            return;
        }
        if (isKeyBoard(device)) {
            mDeviceMap.put(deviceId, device);
            // 外接键盘连接
            listener.onPhysicalKeyboardChanged(hasPhysicalKeyboard());
        }
    }

    private void onDeviceStateRemoved(int deviceId) {
        // Ids that were never stored, such as non-keyboard devices, return null here and are
        // ignored.
        InputDevice device = mDeviceMap.remove(deviceId);
        if (device == null) {
            return;
        }
        if (isKeyBoard(device)) {
            // 外接键盘断开
            listener.onPhysicalKeyboardChanged(hasPhysicalKeyboard());
        }
    }

    private boolean isKeyBoard(InputDevice device) {
        if (device == null) {
            return false;
        }
        // Looser than isFullKeyboard, because the keyboard type and the virtual flag are not
        // checked.
        return (device.getSources() & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD;
    }

    /**
     * Seeds the devices already connected at init without notifying the listener.
     */
    private void initDeviceData() {
        int[] deviceIds = inputManager.getInputDeviceIds();
        for (int deviceId : deviceIds) {
            InputDevice device = inputManager.getInputDevice(deviceId);
            if (isKeyBoard(device)) {
                mDeviceMap.put(deviceId, device);
            }
        }
    }

    public interface Listener {
        /**
         * @param hasPhysicalKeyboard 有无实体键盘
         */
        void onPhysicalKeyboardChanged(boolean hasPhysicalKeyboard);

        default void onShiftClick() {
        }
    }

    public static class SimpleListener implements Listener {
        @Override
        public void onPhysicalKeyboardChanged(boolean hasPhysicalKeyboard) {

        }

    }

}
