import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * A WAV resource played through MIDP 2.0 media. Without an audio device the game goes on silent.
 */
public class SoundEffect {

    private final String resource;
    private final int startTime; // media time in microseconds that play starts from

    SoundEffect(String resource, int startTime) {
        this.resource = resource;
        this.startTime = startTime;
    }

    /**
     * Plays the sound once, or over and over when loop is true. A new Player each time, as a
     * player that has reached its end may be closed.
     */
    public void play(boolean loop) {
        try {
            Player player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/x-wav");
            player.realize();
            player.setMediaTime(startTime);
            if (loop) {
                player.setLoopCount(-1);
            }
            player.start();
        } catch (Exception e) {
        }
    }
}
