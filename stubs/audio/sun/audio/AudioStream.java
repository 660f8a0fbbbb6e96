// Stand-in for the JDK's sun.audio.AudioStream, removed after Java 8: holds a WAV file's bytes
// so that AudioPlayer can play them through javax.sound.sampled.
package sun.audio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioStream extends ByteArrayInputStream {

    public AudioStream(InputStream in) throws IOException {
        super(in.readAllBytes());
        in.close();
    }
}
