package com.lenovo.hybridworkspace.utils;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MicrophoneDeviceUtils {

    /**
     * The audio input devices the system offers now (built-in, wired, USB, Bluetooth microphones).
     */
    public static List<AudioDeviceInfo> getMicrophoneDevices(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return new ArrayList<>(Arrays.asList(audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)));
    }
}
