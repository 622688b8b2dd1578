/*
 * Robolectric tests that drive voice chat through BaiduYuYinUtil's static calls into a fresh
 * AppActivity. Generated audio is fed to the recorder through ShadowAudioRecord, and playback goes
 * through ShadowMediaPlayer. Engine notices are read back from log lines under two tags and appear
 * only after the main looper is idled. The last test runs the Lame encoder on silence.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravonia.game.BaiduYuYinUtil;
import com.dravonia.game.Lame;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Voice messages through BaiduYuYinUtil and AppActivity, their notices to the
 * engine, and the MP3 encoding.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	private AppActivity activity;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private static List<String> engineCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxNative")) {
			calls.add(item.msg);
		}
		// Lines under Cocos2dxLua come after all Cocos2dxNative lines, which is why
		// "Chat.notice(voice)" is expected last although it was sent first.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLua")) {
			calls.add(item.msg);
		}
		return calls;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The microphone gives a 440 Hz tone for the given seconds, then nothing. */
	private static CountDownLatch microphone(final int seconds) {
		final CountDownLatch spoken = new CountDownLatch(1);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int sample = 0;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
				int n = 0;
				// Writes whole 16-bit samples, low byte first, up to seconds * 16000 samples; the
				// check n + 1 < size keeps a sample from being split across reads.
				for (; n + 1 < size && sample < seconds * AppActivity.SAMPLE_RATE; n += 2, sample++) {
					short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / AppActivity.SAMPLE_RATE));
					data[offset + n] = (byte) v;
					data[offset + n + 1] = (byte) (v >> 8);
				}
				// The first empty read means all samples are out. The record thread keeps reading
				// through empty reads, since only a negative count ends its loop.
				if (n == 0) {
					spoken.countDown();
				}
				return n;
			}
		});
		return spoken;
	}

	/** Presses the talk button and waits until the microphone has given all it has. */
	private static void record(String guid, int seconds) throws InterruptedException {
		CountDownLatch spoken = microphone(seconds);
		BaiduYuYinUtil.RecordSpeechDown(guid);
		// Waits for the microphone to run dry, because RecordSpeechDown returns as soon as the
		// thread starts.
		assertTrue(spoken.await(10, TimeUnit.SECONDS));
	}

	private static boolean isMp3(byte[] data) {
		// An MPEG audio frame starts with eleven set bits: all of the first byte and the top three
		// bits of the second.
		return data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xE0) == 0xE0;
	}

	@Test
	public void recordingIsSavedAsMp3AndHandedToTheEngine() throws Exception {
		record("guid-1", 2);
		BaiduYuYinUtil.RecordSpeechUp();
		File mp3 = new File(activity.getFilesDir(), "guid-1.mp3");
		assertTrue(isMp3(Files.readAllBytes(mp3.toPath())));
		idle();
		// Two seconds are 32000 samples, or 64000 bytes, so the duration sent is 64000 / 32000 =
		// 2. The file exists before idling, but the notice arrives only after.
		assertEquals(List.of("nativeBaiduVoice(guid-1," + mp3.getPath() + ",2)"), engineCalls());
	}

	@Test
	public void cancelledRecordingKeepsNothing() throws Exception {
		record("guid-2", 1);
		// Cancel stops the thread and drops its bytes, so the following RecordSpeechUp finds no
		// recording: no file is written and no notice is sent.
		BaiduYuYinUtil.RecordSpeechCancel();
		BaiduYuYinUtil.RecordSpeechUp();
		idle();
		assertFalse(new File(activity.getFilesDir(), "guid-2.mp3").exists());
		assertTrue(engineCalls().isEmpty());
	}

	@Test
	public void playPlaysTheFileAndReportsAFailure() throws Exception {
		File voice = new File(activity.getFilesDir(), "guid-3.mp3");
		Files.write(voice.toPath(), new byte[] { 1 });
		// Registering a 2000 ms duration for the path lets the one-byte file prepare and play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		BaiduYuYinUtil.PlayVoice(voice.getPath());
		assertTrue(activity.mediaPlayer.isPlaying());

		// The unregistered path fails in prepare. That failure is the only engine call, since
		// playback sent none.
		BaiduYuYinUtil.PlayVoice(new File(activity.getFilesDir(), "missing.mp3").getPath());
		idle();
		assertEquals(1, engineCalls().size());
		assertTrue(engineCalls().get(0).startsWith("nativeBaiduSound("));
	}

	@Test
	public void noticesReachTheEngineOnTheGlThread() {
		BaiduYuYinUtil.handlerBaiduVoiceNotice("voice");
		BaiduYuYinUtil.handlerBaiduNotice("notice");
		BaiduYuYinUtil.handlerSoundErrorMsg("error");
		BaiduYuYinUtil.handlerRmsChanged(3.5f);
		BaiduYuYinUtil.handlerSpeechVoice("guid", "/path", 4);
		assertTrue(engineCalls().isEmpty());
		idle();
		assertEquals(List.of("nativeBaiduNotice(notice)", "nativeBaiduSound(error)",
				"nativeRmsChanged(3.5)", "nativeBaiduVoice(guid,/path,4)", "Chat.notice(voice)"),
				engineCalls());
	}

	@Test
	public void everyCallIsANoOpWithoutAnActivity() {
		// init(null) clears the activity, after which every call below does nothing: there is no
		// notice and no player on the started activity.
		BaiduYuYinUtil.init(null);
		microphone(1);
		BaiduYuYinUtil.RecordSpeechDown("guid-4");
		BaiduYuYinUtil.RecordSpeechUp();
		BaiduYuYinUtil.RecordSpeechCancel();
		BaiduYuYinUtil.PlayVoice("/missing.mp3");
		BaiduYuYinUtil.handlerBaiduNotice("notice");
		BaiduYuYinUtil.handlerSpeechVoice("guid", "/path", 4);
		idle();
		assertTrue(engineCalls().isEmpty());
		assertNull(activity.mediaPlayer);
	}

	@Test
	public void lameEncodesPcmToMp3() {
		Lame.lameInit(AppActivity.SAMPLE_RATE, 1, AppActivity.SAMPLE_RATE);
		// One second of 16-bit silence is 32000 bytes.
		byte[] mp3 = Lame.lamePCM2MP3(new byte[AppActivity.SAMPLE_RATE * 2]);
		Lame.lameDestory();
		assertTrue(isMp3(mp3));
	}
}
