/*
 * Connects the game activity's lifecycle to GameUtil, BaiduYuYinUtil and BatteryUtil, and carries
 * out voice recording and playback. RecordSpeechDown starts a RecordThread that gathers microphone
 * bytes in memory. RecordSpeechUp or RecordSpeechCancel end it through stopRecording, which hands
 * those bytes out once. Lame is set up when a recording starts and destroyed on each path that
 * ends one, so calls are expected as down, then up or cancel. Failures are reported through
 * BaiduYuYinUtil.handlerSoundErrorMsg instead of being thrown.
 */
package org.cocos2dx.lua;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;

import com.dravonia.game.BaiduYuYinUtil;
import com.dravonia.game.BatteryUtil;
import com.dravonia.game.GameUtil;
import com.dravonia.game.Lame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. Voice messages are recorded as 16 bit mono PCM, encoded to MP3 by Lame and
 * saved in the app's files as the guid plus ".mp3".
 */
public class AppActivity extends Cocos2dxActivity {

	/**
	 * At 16-bit mono, 16000 samples a second are 32000 bytes of PCM per second, the divisor
	 * RecordSpeechUp uses for the duration.
	 */
	static final int SAMPLE_RATE = 16000;

	/**
	 * Non-null only while a recording runs; stopRecording clears it.
	 */
	private RecordThread recordThread = null;
	private String recordGuid = null;
	MediaPlayer mediaPlayer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameUtil.init(this);
		BaiduYuYinUtil.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BatteryUtil.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BatteryUtil.onPause();
	}

	public void RecordSpeechDown(String _guid) {
		// Ends and drops any recording still running, so its Lame state is destroyed before
		// lameInit runs again.
		RecordSpeechCancel();
		try {
			Lame.lameInit(SAMPLE_RATE, 1, SAMPLE_RATE);
			int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			record.startRecording();
			recordGuid = _guid;
			recordThread = new RecordThread(record, bufferSize);
			recordThread.start();
		} catch (Exception e) {
			Lame.lameDestory();
			BaiduYuYinUtil.handlerSoundErrorMsg(e.toString());
		}
	}

	public void RecordSpeechUp() {
		byte[] pcm = stopRecording();
		// Null when nothing is recording, for instance after a cancel; then no file is written and
		// Lame is left alone.
		if (pcm == null) {
			return;
		}
		File file = new File(getFilesDir(), recordGuid + ".mp3");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(Lame.lamePCM2MP3(pcm));
			out.close();
		} catch (IOException e) {
			BaiduYuYinUtil.handlerSoundErrorMsg(e.toString());
			return;
		} finally {
			// Runs whether the write succeeded or not, ending the Lame state that RecordSpeechDown
			// began.
			Lame.lameDestory();
		}
		// The duration is in whole seconds and truncated: 64000 bytes give 64000 / 32000 = 2, and
		// 60800 bytes give 1.
		BaiduYuYinUtil.handlerSpeechVoice(recordGuid, file.getPath(), pcm.length / (SAMPLE_RATE * 2));
	}

	public void RecordSpeechCancel() {
		// Destroys Lame only when a recording was actually stopped; the recorded bytes are
		// dropped.
		if (stopRecording() != null) {
			Lame.lameDestory();
		}
	}

	public void RecordSpeechPlay(String _path) {
		try {
			// Releasing the previous player first means only one plays at a time.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					BaiduYuYinUtil.handlerSoundErrorMsg("MediaPlayer error " + what + " " + extra);
					return true;
				}
			});
			mediaPlayer.setDataSource(_path);
			// prepare is synchronous, so a path that cannot be opened throws here and lands in the
			// catch.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			BaiduYuYinUtil.handlerSoundErrorMsg(e.toString());
		}
	}

	/**
	 * Stops the recording thread and returns the PCM it read, or null when nothing was recording.
	 */
	private byte[] stopRecording() {
		RecordThread thread = recordThread;
		if (thread == null) {
			return null;
		}
		// Cleared before joining, so a second call returns null and the same bytes are never
		// handed out twice.
		recordThread = null;
		thread.recording = false;
		try {
			// Waits for the loop to see the cleared flag, finish its current read and release the
			// AudioRecord, so the buffer is complete and no longer written.
			thread.join();
		} catch (InterruptedException e) {
			// Keeps the interrupt status for the caller.
			Thread.currentThread().interrupt();
		}
		return thread.pcm.toByteArray();
	}

	private static class RecordThread extends Thread {
		final AudioRecord record;
		final byte[] buffer;
		final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		/**
		 * Volatile so the loop sees the flag cleared from another thread.
		 */
		volatile boolean recording = true;

		RecordThread(AudioRecord record, int bufferSize) {
			this.record = record;
			this.buffer = new byte[bufferSize];
		}

		@Override
		public void run() {
			while (recording) {
				int read = record.read(buffer, 0, buffer.length);
				// A negative read ends the loop and the bytes gathered so far are kept; a read of
				// zero just loops again.
				if (read < 0) {
					BaiduYuYinUtil.handlerSoundErrorMsg("AudioRecord read error " + read);
					break;
				}
				pcm.write(buffer, 0, read);
			}
			// Stop and release happen on this thread after the loop, which is what stopRecording's
			// join waits for.
			record.stop();
			record.release();
		}
	}
}
