/*
 * Static helpers that each play one fixed WAV file through the sun.audio player. An IOException,
 * such as a missing file, is printed and not passed on to the caller.
 */
package sf.ui;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

public class PlaySound {

	public static void playBuy() {
		try {
			playSound("buy.wav");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void playSell() {
		try {
			playSound("sell.wav");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void playUpdate() {
		try {
			playSound("update.wav");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The name is opened as a file path relative to the process working directory, not as a
	 * classpath resource.
	 */
	private static void playSound(String file) throws IOException {
		InputStream in = new FileInputStream(file);
		AudioStream as = new AudioStream(in);
		AudioPlayer.player.start(as);
	}

}
