// Stand-in for the Agora RTC 3.x SDK's RtcEngine (the SDK needs its native libraries and Agora's voice
// servers, which this machine lacks): a voice engine that runs in this process. There is no server to
// check the token the app's server issued, so joinChannel takes it as given; joining, leaving and
// switching channels, the local mute state and the audio settings are kept, and the matching events go
// to the event handler on the main thread. Nobody else can be in the channel here, so no remote user
// events arise. Audio mixing plays the file through android.media.MediaPlayer and reports its states
// (playing, paused, stopped, failed, loops) like the engine. Calls return 0 or a negative
// Constants.ERR_* code.
package io.agora.rtc;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.Random;

public class RtcEngine {
    private static final String TAG = "RtcEngine";
    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private boolean destroyed;

    private String channelName;
    private int uid;
    private long joinedAt;
    private int connectionState = Constants.CONNECTION_STATE_DISCONNECTED;
    private boolean localAudioMuted;
    private boolean audioEnabled = true;
    private boolean videoEnabled;
    private int channelProfile;
    private int clientRole;
    private int audioProfile;
    private int audioScenario;
    private int recordingSignalVolume = 100;
    private int voiceBeautifierPreset;
    private int voiceConversionPreset;

    private MediaPlayer mixer;
    private int mixingLoopsLeft;
    private boolean mixingPaused;
    private int mixingVolume = 100;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** The process has one engine: creating it again returns the one that exists until destroy(). */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and app id are required");
        }
        if (instance == null) instance = new RtcEngine(handler);
        return instance;
    }

    /** Leaves the channel and stops mixing without raising events, and frees the engine. */
    public static synchronized void destroy() {
        if (instance == null) return;
        RtcEngine engine = instance;
        instance = null;
        synchronized (engine) {
            engine.destroyed = true;
            engine.releaseMixer();
            engine.channelName = null;
            engine.connectionState = Constants.CONNECTION_STATE_DISCONNECTED;
        }
    }

    private void post(Runnable event) {
        if (handler != null) mainHandler.post(event);
    }

    public synchronized int setChannelProfile(int profile) {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        if (channelName != null) return Constants.ERR_REFUSED;
        channelProfile = profile;
        return Constants.ERR_OK;
    }

    public synchronized int setClientRole(int role) {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        clientRole = role;
        return Constants.ERR_OK;
    }

    public synchronized int setAudioProfile(int profile, int scenario) {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        // These values are only stored; this engine captures and sends no audio, so unlike the SDK
        // the profile and scenario change nothing audible.
        audioProfile = profile;
        audioScenario = scenario;
        return Constants.ERR_OK;
    }

    public synchronized int enableAudio() {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        audioEnabled = true;
        return Constants.ERR_OK;
    }

    public synchronized int disableVideo() {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        videoEnabled = false;
        return Constants.ERR_OK;
    }

    /** uid 0 lets the engine pick one. */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        if (channelName == null || channelName.isEmpty() || channelName.length() > 64) return Constants.ERR_INVALID_ARGUMENT;
        if (this.channelName != null) return Constants.ERR_JOIN_CHANNEL_REJECTED;
        enterChannel(channelName, uid != 0 ? uid : 1 + random.nextInt(Integer.MAX_VALUE - 1));
        return Constants.ERR_OK;
    }

    public synchronized int leaveChannel() {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        if (channelName == null) return Constants.ERR_OK;
        stopAudioMixing();
        exitChannel();
        return Constants.ERR_OK;
    }

    /** Moves to another channel with the same uid; audio mixing carries on. */
    public synchronized int switchChannel(String token, String channelName) {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        if (channelName == null || channelName.isEmpty() || channelName.length() > 64) return Constants.ERR_INVALID_ARGUMENT;
        if (this.channelName == null) return Constants.ERR_REFUSED;
        int keptUid = uid;
        exitChannel();
        enterChannel(channelName, keptUid);
        return Constants.ERR_OK;
    }

    private void enterChannel(String channel, int userId) {
        channelName = channel;
        uid = userId;
        joinedAt = SystemClock.elapsedRealtime();
        connectionState = Constants.CONNECTION_STATE_CONNECTED;
        post(() -> {
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING, Constants.CONNECTION_CHANGED_CONNECTING);
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS);
            // elapsed is always 0 here, while the SDK passes the milliseconds from joinChannel to
            // this event.
            handler.onJoinChannelSuccess(channel, userId, 0);
        });
    }

    private void exitChannel() {
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        // users is fixed at 1, where the SDK reports how many users were actually in the channel.
        stats.users = 1;
        channelName = null;
        connectionState = Constants.CONNECTION_STATE_DISCONNECTED;
        post(() -> {
            handler.onLeaveChannel(stats);
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL);
        });
    }

    public synchronized int getConnectionState() {
        return connectionState;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        localAudioMuted = muted;
        return Constants.ERR_OK;
    }

    /** volume 0-400 (100 = as recorded). */
    public synchronized int adjustRecordingSignalVolume(int volume) {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        if (volume < 0 || volume > 400) return Constants.ERR_INVALID_ARGUMENT;
        // The volume is kept but applied to nothing, because no microphone signal is recorded
        // here.
        recordingSignalVolume = volume;
        return Constants.ERR_OK;
    }

    public synchronized int setVoiceBeautifierPreset(int preset) {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        // The preset is stored and has no effect, whereas the SDK applies it to the local voice.
        voiceBeautifierPreset = preset;
        return Constants.ERR_OK;
    }

    public synchronized int setVoiceConversionPreset(int preset) {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        voiceConversionPreset = preset;
        return Constants.ERR_OK;
    }

    /** cycle: how many times to play, -1 for ever; startPos in ms. */
    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, int startPos) {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        // loopback and replace are ignored, and the file only plays on this device through
        // MediaPlayer; the SDK uses them to keep the mix local or to let it replace the
        // microphone.
        if (filePath == null || filePath.isEmpty() || cycle == 0 || cycle < -1 || startPos < 0) return Constants.ERR_INVALID_ARGUMENT;
        releaseMixer();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.prepare();
            if (startPos > 0) player.seekTo(startPos);
            player.setVolume(mixingVolume / 100f, mixingVolume / 100f);
        } catch (Exception e) {
            Log.w(TAG, "can't open " + filePath + ": " + e);
            player.release();
            mixingState(Constants.AUDIO_MIXING_STATE_FAILED, Constants.AUDIO_MIXING_REASON_CAN_NOT_OPEN);
            return Constants.ERR_OK;
        }
        mixer = player;
        mixingLoopsLeft = cycle;
        mixingPaused = false;
        player.setOnCompletionListener(this::onMixingLoopEnd);
        player.setOnErrorListener((mp, what, extra) -> {
            synchronized (RtcEngine.this) {
                if (mp != mixer) return true;
                releaseMixer();
            }
            mixingState(Constants.AUDIO_MIXING_STATE_FAILED, Constants.AUDIO_MIXING_REASON_CAN_NOT_OPEN);
            return true;
        });
        player.start();
        mixingState(Constants.AUDIO_MIXING_STATE_PLAYING, Constants.AUDIO_MIXING_REASON_STARTED_BY_USER);
        return Constants.ERR_OK;
    }

    private synchronized void onMixingLoopEnd(MediaPlayer mp) {
        if (mp != mixer) return;
        if (mixingLoopsLeft > 0) mixingLoopsLeft--;
        if (mixingLoopsLeft == 0) {
            releaseMixer();
            mixingState(Constants.AUDIO_MIXING_STATE_STOPPED, Constants.AUDIO_MIXING_REASON_ALL_LOOPS_COMPLETED);
        } else {
            mp.seekTo(0);
            mp.start();
            mixingState(Constants.AUDIO_MIXING_STATE_PLAYING, Constants.AUDIO_MIXING_REASON_START_NEW_LOOP);
        }
    }

    public synchronized int pauseAudioMixing() {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        if (mixer == null || mixingPaused) return Constants.ERR_NOT_READY;
        mixer.pause();
        mixingPaused = true;
        mixingState(Constants.AUDIO_MIXING_STATE_PAUSED, Constants.AUDIO_MIXING_REASON_PAUSED_BY_USER);
        return Constants.ERR_OK;
    }

    public synchronized int resumeAudioMixing() {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        if (mixer == null || !mixingPaused) return Constants.ERR_NOT_READY;
        mixer.start();
        mixingPaused = false;
        mixingState(Constants.AUDIO_MIXING_STATE_PLAYING, Constants.AUDIO_MIXING_REASON_RESUMED_BY_USER);
        return Constants.ERR_OK;
    }

    public synchronized int stopAudioMixing() {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        if (mixer == null) return Constants.ERR_OK;
        releaseMixer();
        mixingState(Constants.AUDIO_MIXING_STATE_STOPPED, Constants.AUDIO_MIXING_REASON_STOPPED_BY_USER);
        return Constants.ERR_OK;
    }

    /** volume 0-100. */
    public synchronized int adjustAudioMixingVolume(int volume) {
        if (destroyed) return Constants.ERR_NOT_INITIALIZED;
        if (volume < 0 || volume > 100) return Constants.ERR_INVALID_ARGUMENT;
        mixingVolume = volume;
        if (mixer != null) mixer.setVolume(volume / 100f, volume / 100f);
        return Constants.ERR_OK;
    }

    private void releaseMixer() {
        if (mixer == null) return;
        MediaPlayer player = mixer;
        mixer = null;
        mixingPaused = false;
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
            // not started or already stopped
        }
        player.release();
    }

    private void mixingState(int state, int reason) {
        post(() -> handler.onAudioMixingStateChanged(state, reason));
    }
}
