// Stand-in for the Agora RTC 3.x SDK's IRtcEngineEventHandler (the SDK needs its native libraries and
// Agora's servers): the callbacks of RtcEngine, each doing nothing unless overridden. The in-process
// engine raises join/leave, connection-state and audio-mixing events; there is no network, capture
// device or remote user here, so the quality, statistics, volume, route and remote-user callbacks are
// never raised.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    /** Call statistics, given with onLeaveChannel. */
    public static class RtcStats {
        /** Seconds in the channel. */
        public int totalDuration;
        /** Users in the channel, this one included. */
        public int users;
    }

    public static class AudioVolumeInfo {
    }

    public static class LastmileProbeResult {
    }

    public static class LocalAudioStats {
    }

    public static class LocalVideoStats {
    }

    public static class RemoteVideoStats {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onAudioMixingStateChanged(int state, int reason) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onConnectionBanned() {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onLastmileProbeResult(LastmileProbeResult result) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }
}
