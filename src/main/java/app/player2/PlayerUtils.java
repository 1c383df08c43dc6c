/*
 * Helpers that create or reuse an ExoPlayer, attach it to a view without on-screen controls, and
 * start progressive playback of a URL. The caller keeps the player returned by setupPlayer and
 * later passes it to releasePlayer to stop and free it.
 */
package app.player2;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ui.PlayerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class PlayerUtils {

    /**
     * A null player is ignored; otherwise playback stops before the resources are released.
     */
    public static void releasePlayer(ExoPlayer player) {
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    public static SimpleExoPlayer setupPlayer(Context context, PlayerView playerView, SimpleExoPlayer player, String url,
            boolean repeatMode, Player.EventListener listener) {
        // An existing player is reused, so its earlier settings and listeners stay in place
        // alongside the ones added below.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context).setWakeMode(2).build();
        }
        playerView.setPlayer(player);
        playerView.setUseController(false);
        playerView.setResizeMode(3);
        player.setPlayWhenReady(true);
        player.addListener(listener);
        // Repeat mode is set only when it is requested; a reused player otherwise keeps whatever
        // repeat mode it already had.
        if (repeatMode){
            player.setRepeatMode(1);
        }
        String userAgent = Util.getUserAgent(context, "simplePlayer");
        DefaultDataSourceFactory parentDataSourceFactory = new DefaultDataSourceFactory(context, userAgent);
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        Uri dataSourceUri = Uri.parse(url);
        player.setMediaSource(new ProgressiveMediaSource.Factory(parentDataSourceFactory, defaultExtractorsFactory).createMediaSource(MediaItem.fromUri(dataSourceUri)));
        // Playback begins as soon as the player is prepared, because play-when-ready was set
        // above.
        player.prepare();
        return player;
    }

}
