/*
 * Wraps the system audio manager to request and release full audio focus, using a listener that
 * only logs focus changes. Callers pair requestAudioFocus with abandonAudioFocus. Both build an
 * AudioFocusRequest around the same listener instance created in the constructor; that class
 * exists from API level 26.
 */
package com.lenovo.hybridworkspace.utils;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public class AudioFocusHelper {
    private static final String TAG = "AudioFocusHelper";
    private AudioManager mAudioManager;
    /**
     * Created once per helper, so every request made by this instance carries the same listener.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

    public AudioFocusHelper(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Focus changes are only logged. Nothing is paused or lowered here, so any reaction to
        // losing focus is left to the caller.
        mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // 获得音频焦点
                        AppLogger.d(TAG, "获得音频焦点");
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // 失去音频焦点，可能是其他应用程序获取了焦点
                        AppLogger.d(TAG, "失去音频焦点");
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // 暂时失去音频焦点
                        AppLogger.d(TAG, "暂时失去音频焦点");
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        // 暂时失去音频焦点，但可以降低音量
                        AppLogger.d(TAG, "暂时失去音频焦点，可降低音量");
                        break;
                }
            }
        };
    }

    public boolean requestAudioFocus() {
        AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(mAudioFocusChangeListener)
                .build();

        int result = mAudioManager.requestAudioFocus(focusRequest);

        // Any result other than granted gives false.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // 音频焦点请求成功
            return true;
        } else {
            // 音频焦点请求失败
            return false;
        }
    }

    public void abandonAudioFocus(){
        // A new request object is built here rather than reusing the one from requestAudioFocus.
        // It has the same gain type and the same listener.
        AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(mAudioFocusChangeListener)
                .build();
        mAudioManager.abandonAudioFocusRequest(focusRequest);
    }
}
