// Stand-in for the JDK's sun.audio.AudioPlayer, removed after Java 8: plays a WAV stream through
// javax.sound.sampled; without a sound device it prints one line and returns.
package sun.audio;

import java.io.InputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

public class AudioPlayer {

    public static final AudioPlayer player = new AudioPlayer();

    public void start(InputStream in) {
        try {
            in.reset();
            final Clip clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(in));
            clip.addLineListener(e -> {
                if (e.getType() == LineEvent.Type.STOP) {
                    clip.close();
                }
            });
            clip.start();
        } catch (Exception e) {
            System.out.println("No sound played: " + e);
        }
    }
}
