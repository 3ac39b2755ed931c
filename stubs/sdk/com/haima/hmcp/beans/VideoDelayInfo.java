/* Stand-in for the cloud-streaming SDK (see README): written from the app's calls only. */
package com.haima.hmcp.beans;

/**
 * One video-delay report of HmcpVideoView. The stand-in renders nothing, so only what the session
 * knows is filled in: the delay the cloud last reported and the bit rate the session was started
 * with; the counters of a real renderer stay 0.
 */
public class VideoDelayInfo {
    private final int netDelay;
    private final int bitRate;

    public VideoDelayInfo(int netDelay, int bitRate) {
        this.netDelay = netDelay;
        this.bitRate = bitRate;
    }

    public int getNetDelay() {
        return netDelay;
    }

    public int getVideoSendBitrate() {
        return bitRate;
    }

    public int getReceivedBitrate() {
        return bitRate;
    }

    public int getVideoInputFps() {
        return 0;
    }

    public int getVideoSendFps() {
        return 0;
    }

    public int getPacketsLostRate() {
        return 0;
    }

    public int getVideoFps() {
        return 0;
    }

    public int getFrameRateOutput() {
        return 0;
    }

    public int getAudioBitrate() {
        return 0;
    }

    public String getCodecName() {
        return "none";
    }
}
