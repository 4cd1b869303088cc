/*
 * Plays one audio URL at a time with a MediaPlayer and an AudioPopup whose icon toggles play and
 * pause. play rebuilds the player and prepares it asynchronously. Once the player is prepared, the
 * popup is shown over the given view; preparing never starts playback, and only the icon click
 * does. The activity passed to play becomes the owner, and release, pause, resume and isLoaded do
 * nothing for any other activity. The prepared and started flags are shared between these calls
 * and the popup listener.
 */
package com.app.network.system;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.app.control.AudioPopup;

import java.io.IOException;

public class AudioPlayerManager {
    private String currentUrl;
    private MediaPlayer player = null;
    /**
     * Set only by the prepared callback; until then pause, resume and the icon toggle return
     * early.
     */
    private boolean prepared = false;
    /**
     * True after the icon started playback and false after it paused it; pause does not clear it,
     * so resume restarts only what the user had started.
     */
    private boolean started = false;
    private AudioPopup controls = null;
    private PlayPauseListener listener = null;
    private BaseActivity owner = null;
    private boolean controlsShown = false;

    public AudioPlayerManager() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        listener = new PlayPauseListener();
    }

    public void release(BaseActivity activity) {
        if (activity != owner) return;
        if (player == null) return;
        if (controls != null) {
            controls.setVisible(false);
            controls.dismiss();
            controls = null;
        }
        // stop is only valid on a prepared player, so an unprepared one is released directly.
        if (prepared)
            player.stop();
        player.release();
        player = null;
        prepared = false;
    }

    private static AudioPlayerManager instance = new AudioPlayerManager();

    public void play(BaseActivity activity, final View parent, String url, boolean isLooping) {
        this.owner = activity;
        if (player != null) {
            player.release();
            player = null;
        }

        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        prepared = false;
        started = false;
        controlsShown = true;

        try {
            if (activity != null && parent != null) {
                //当activity和view都准备就绪时
                if (controls != null) {
                    // A popup belongs to one activity, so a new one is built when play is called
                    // from another.
                    if (activity != controls.getActivity())
                        controls = null;
                }

                if (controls == null)
                    controls = new AudioPopup(activity, activity);

                controls.setListener(listener);
            }

            player.setDataSource(url);
            player.prepareAsync();

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (controls != null && controlsShown)
                        controls.show(parent);
                }
            });

            player.setLooping(isLooping);
            currentUrl = url;

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setControlsShown(boolean value) {
        controlsShown = value;
        if (controls == null) return;
        controls.setVisible(value);
    }

    public boolean isLoaded(BaseActivity activity, String url) {
        if (activity != owner) return false;

        if (!prepared) return false;

        // e.g. after play(a, v, "x") has prepared, isLoaded(a, "x") is true while isLoaded(b, "x")
        // and isLoaded(a, "y") are false; url must not be null.
        return url.equals(currentUrl);
    }

    public void pause(BaseActivity activity) {
        if (activity != owner) return;
        if (!prepared) return;
        if (player.isPlaying())
            player.pause();
    }

    public void resume(BaseActivity activity) {
        if (activity !=owner)return;
        if (! prepared)return;
        if (!started)return;
        if (!player.isPlaying())
            player.start();
        setControlsShown(true);

    }

    private class PlayPauseListener implements AudioPopup.AudioListener {
        @Override
        public void onIconClick() {
            if (!prepared)
                return;

            if (player.isPlaying()) {
                player.pause();
                started = false;
            } else {
                player.start();
                started = true;
            }
        }

    }
}
