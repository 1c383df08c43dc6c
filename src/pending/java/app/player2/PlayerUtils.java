package app.player2;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ui.PlayerView;

import g.j.a.c.m2.i_2;
import g.j.a.c.o1;
import g.j.a.c.r0;
import g.j.a.c.s2.z;
import g.j.a.c.w2.x_2;
import g.j.a.c.x2.w0;
import g.j.a.c.z1;

public class PlayerUtils {

    /**
     * A null player is ignored, and stop always precedes release.
     */
    public static void releasePlayer(r0 player) {
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    public static z1 setupPlayer(Context context, PlayerView playerView, z1 player, String url,
            boolean repeatMode, o1.f_2 listener) {
        // A passed-in player is reused, and a new one is built only when none is given.
        if (player == null) {
            player = new z1.b(context).O(2).w();
        }
        playerView.setPlayer(player);
        playerView.setUseController(false);
        playerView.setResizeMode(3);
        player.e(true);
        player.W0(listener);
        // Nothing is set when repeatMode is false, so a reused player keeps its earlier setting.
        if (repeatMode){
            player.p(1);
        }
        String userAgent = w0.u0(context, "simplePlayer");
        x_2 parentDataSourceFactory = new x_2(context, userAgent);
        i_2 defaultExtractorsFactory = new i_2();
        Uri dataSourceUri = Uri.parse(url);
        player.G(new z(dataSourceUri, parentDataSourceFactory, defaultExtractorsFactory, null, null));
        player.j();
        // The player is returned so the caller can hand it to releasePlayer later.
        return player;
    }

}
