/*
 * Plays looping background music through one static MediaPlayer at a fixed volume of 0.3. init
 * must run first, since play and stop use the player it creates.
 */
package ralvinor.com.www.storage;

import android.content.Context;
import android.media.MediaPlayer;

import ralvinor.com.www.R;

public class MediaManager {
    private static MediaPlayer mediaPlayer;
    public static final float MAIN_VOLUME = 0.3F;

    public static int TRACK1_BUILDING = R.raw.player_build_stuff;
    public static int TRACK2_BATTLE = R.raw.music_for_batlle;

    public static Boolean inAttack = false;

    float volume = 1;
    float speed = 0.05f;

    public static void init(Context context) {
        mediaPlayer = MediaPlayer.create(context, TRACK1_BUILDING);
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(MAIN_VOLUME, MAIN_VOLUME);
        mediaPlayer.start();
    }

    public static void play(Context context, int track) {
        // The old player is reset and released before a new one is created for the requested
        // track.
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(context, track);
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(MAIN_VOLUME, MAIN_VOLUME);
        mediaPlayer.start();
    }

    public static void stop() {
        mediaPlayer.stop();
    }

    /**
     * Applies the current volume, then lowers it by speed times deltaTime, so the change only
     * shows on the next call. For example, deltaTime 2 takes volume from 1 to 0.9.
     */
    public void FadeOut(float deltaTime) {
        mediaPlayer.setVolume(volume, volume);
        volume -= speed * deltaTime;
    }

    /**
     * Mirror of FadeOut, raising the volume by the same step.
     */
    public void FadeIn(float deltaTime) {
        mediaPlayer.setVolume(volume, volume);
        volume += speed * deltaTime;
    }
}
