/*
 * Stand-in for the LAME native library behind Lame, which is not part of this project: a
 * Robolectric shadow that hands the PCM (16 bit, little-endian) on to jump3r, a Java port of LAME.
 * nativeLamePCM2MP3 encodes and flushes, so each init takes one call; the output keeps the input's
 * sample rate.
 */
package com.dravonia.shadows;

import com.dravonia.game.Lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayOutputStream;

import javax.sound.sampled.AudioFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Lame.class)
public class ShadowLame {

	private static final int KBPS = 32;

	private static LameEncoder encoder;

	@Implementation
	protected static void nativeLameInit(int sampleRate, int channelCount, int outSampleRate) {
		encoder = new LameEncoder(new AudioFormat(sampleRate, 16, channelCount, true, false), KBPS,
				channelCount == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
				LameEncoder.QUALITY_MIDDLE, false);
	}

	@Implementation
	protected static byte[] nativeLamePCM2MP3(byte[] data, int len) {
		ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
		byte[] buffer = new byte[encoder.getMP3BufferSize()];
		int chunk = encoder.getPCMBufferSize();
		for (int off = 0; off < len; off += chunk) {
			mp3.write(buffer, 0, encoder.encodeBuffer(data, off, Math.min(chunk, len - off), buffer));
		}
		mp3.write(buffer, 0, encoder.encodeFinish(buffer));
		return mp3.toByteArray();
	}

	@Implementation
	protected static void nativeLameDestory() {
		encoder.close();
		encoder = null;
	}
}
