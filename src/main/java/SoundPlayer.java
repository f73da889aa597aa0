/*
 * Wraps one MMAPI Player for a sound loaded from an application resource. The constructor realizes
 * and prefetches the player, sets one playback per start and registers itself as listener. play()
 * restarts the sound from the beginning, stop() rewinds and deallocates it, and playerUpdate
 * tracks whether the audio device is available. Every media error is caught, so a sound that
 * failed to load leaves play, stop and setVolume doing nothing or returning 0.
 */
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {

    private Player player;
    private VolumeControl volumeControl;
    private String resourcePath;
    private String mimeType;
    public boolean enabled;
    private boolean ready;

    public SoundPlayer(String path, String mime) {
        resourcePath = path;
        mimeType = mime;
        // The stream is closed here only when no player could be created from it.
        InputStream stream = getClass().getResourceAsStream(resourcePath);
        try {
            player = Manager.createPlayer(stream, mimeType);
            if (player != null) {
                player.realize();
                player.prefetch();
                player.setLoopCount(1);
            }
        } catch (Exception e) {
            if (player == null) {
                try {
                    stream.close();
                } catch (Exception e2) {
                }
            }
        }
        if (player != null) {
            player.addPlayerListener(this);
        }
        try {
            // If the player is null or lacks a volume control, the exception is caught and
            // volumeControl stays null.
            volumeControl = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
        } catch (Exception e) {
        }
        enabled = true;
        ready = true;
    }

    public final int setVolume(int level) {
        int result;
        try {
            // With no volume control, the call throws, which is caught, and 0 is returned.
            result = volumeControl.setLevel(level);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    public final void stop() {
        // Acts only on a started player; deallocate returns it to the REALIZED state, so play()
        // prefetches it again before starting.
        if (player != null && player.getState() == Player.STARTED) {
            try {
                player.setMediaTime(0L);
                player.stop();
                player.deallocate();
            } catch (Exception e) {
                try {
                    player.stop();
                    player.deallocate();
                } catch (Exception e2) {
                }
            }
        }
    }

    public final void play() {
        try {
            // Stopping first means a repeated call restarts the sound instead of overlapping it.
            stop();
            if (player == null || !enabled || !ready) {
                return;
            }
            try {
                if (player.getState() != Player.REALIZED) {
                    player.realize();
                }
                if (player.getState() != Player.PREFETCHED) {
                    player.prefetch();
                }
                player.start();
            } catch (MediaException me2) {
            }
        } catch (Exception e) {
        }
    }

    public final void toggle() {
        // Stops first so that disabling sound does not leave a sound playing.
        stop();
        enabled = !enabled;
    }

    public final void playerUpdate(Player player, String event, Object obj) {
        // While the device is unavailable, ready is false and play() returns without starting.
        if (event == DEVICE_UNAVAILABLE) {
            ready = false;
        } else if (event == DEVICE_AVAILABLE) {
            ready = true;
        }
    }
}
