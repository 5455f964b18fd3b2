/* Stand-in for the customer's com.permata.sns.commons.SnsSoundStreamer (the alert sound), which is not in the
   repository: only what the customer variant of the teller calls. */
package com.permata.sns.commons;

import java.awt.Toolkit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays the alert tone (a short two-tone chime computed here) while it is running; without a sound device it beeps.
 */
public class SnsSoundStreamer {

	private static SnsSoundStreamer instance;

	private boolean running;

	public static synchronized SnsSoundStreamer getInstance() {
		if (instance == null) {
			instance = new SnsSoundStreamer();
		}
		return instance;
	}

	public synchronized void setRunning(boolean running) {
		this.running = running;
	}

	public synchronized boolean isRunning() {
		return running;
	}

	/** plays the tone once in the background, unless it was stopped */
	public void play() {
		Thread player = new Thread("SnsSoundStreamer") {
			public void run() {
				try {
					AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
					SourceDataLine line = AudioSystem.getSourceDataLine(format);
					line.open(format);
					line.start();
					byte[] tone = new byte[4000];
					for (int i = 0; i < tone.length && isRunning(); i++) {
						double hz = i < tone.length / 2 ? 880 : 660;
						tone[i] = (byte) (Math.sin(2 * Math.PI * hz * i / 8000) * 100);
					}
					line.write(tone, 0, tone.length);
					line.drain();
					line.close();
				} catch (Exception e) {
					Toolkit.getDefaultToolkit().beep();
				}
				setRunning(false);
			}
		};
		player.setDaemon(true);
		player.start();
	}
}
