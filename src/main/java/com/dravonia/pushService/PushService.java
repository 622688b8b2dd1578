/*
 * Runs the notice schedule. onCreate reads the icon and app name that SystemUtils.startPushService
 * stored, starts a ticker thread and takes the wake lock. Each tick reaches handler, which calls
 * checkNotice to parse the one-line JSON {"pushData":[...]} from SystemUtils.readString and pass
 * every entry to runPush. runPush matches the entry's month and day, or week, against today and
 * its pushTime against now through isContains and isPushTime. It then posts through NoticeCenter,
 * and canPush makes a time range fire only once per day.
 */
package com.dravonia.pushService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background service that re-reads the schedule file every minute and posts notices whose date and
 * time match now. It holds a partial wake lock from onCreate to onDestroy.
 */
public class PushService extends Service {
	PowerManager.WakeLock mWakeLock;
	/**
	 * Interrupted in onDestroy, which ends its loop.
	 */
	Thread mThreadPush;

	private final static int TIMER_TICK = 1;
	/**
	 * Small icon resource id for notices; 0 when startPushService never stored one.
	 */
	int m_icon = 0;
	private static String appName = "";
	

	@Override
	public void onCreate() {

		// The prefs name comes from the package, so com.a.b gives com_a_b_notice; canPush and
		// startPushService use the same file.
		SharedPreferences mySP = this.getSharedPreferences((this.getPackageName().replaceAll("\\.",
				"_")) + "_notice", Context.MODE_PRIVATE);
		m_icon = mySP.getInt("icon", 0);
		appName = mySP.getString("appName", "");
		
		mThreadPush = new Thread(new ThreadPush());
		mThreadPush.start();

		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "0");
		mWakeLock.acquire();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onDestroy() {
		mThreadPush.interrupt();
		mWakeLock.release();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class ThreadPush implements Runnable {

		@Override
		public void run() {
			while (true) {
				// Sleep length example: 45300 ms past a minute, currentTimeMillis() % 60000 is
				// 45300, so the thread sleeps 14700 ms and wakes on the next minute.
				try {
					// One tick per minute, at the start of each clock minute, matches the minute
					// resolution of isPushTime. The tick goes through the handler so checkNotice
					// runs on the thread that created the service, not on this one.
					Thread.sleep(60 * 1000 - System.currentTimeMillis() % (60 * 1000));
					Message message = new Message();
					message.what = TIMER_TICK;
					PushService.this.handler.sendMessage(message);
				} catch (InterruptedException e) {
					// onDestroy ends the ticks.
					break;
				} catch (Exception e) {
					// Any other exception is printed and the loop goes on to the next tick.
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * 判断该推送通知，本次安装或本次运行中，同时间点点推送间只能推一次
	 */
	private static boolean canPush(Context context, String str) {
		// The first call for a given str stores false under md5(str) and returns true; later calls
		// with the same str return false for as long as the app's data is kept.
		String filesName = context.getPackageName().replaceAll("\\.", "_")
				+ "_notice";
		SharedPreferences mySP = context.getSharedPreferences(filesName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySP.edit();
		String dirty = PushService.md5(str);
		boolean can = mySP.getBoolean(dirty, true);
		if (can) {
			editor.putBoolean(dirty, false);
		}
		editor.commit();
		return can;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMER_TICK:
				checkNotice();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * checkNotice 检查推送消息
	 */
	private void checkNotice() {
		try {
			// readString gives the file's first line, or "" when it cannot be read, so the whole
			// schedule must sit on one line.
			String filesStr = SystemUtils.readString(this);
			if (!"".equals(filesStr)) {
				JSONObject rootJSON = new JSONObject(filesStr);
				JSONArray myPushJsonArr = rootJSON.getJSONArray("pushData");
				int pushJsonCount = myPushJsonArr.length();
				for (int i = 0; i < pushJsonCount; i++) {
					JSONObject pushJson = myPushJsonArr.getJSONObject(i);
					// runPush catches its own errors, so a bad field skips only that entry; an
					// array element that is not an object ends the loop.
					runPush(pushJson);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isContains 判断str是否包含num
	 */
	private boolean isContains(String str, int num) {
		// Items are comma-separated numbers or inclusive ranges: num 7 against "1,3,5-9" fails on
		// 1 and 3, then 5 <= 7 <= 9 gives true. An empty string, or a part that fails to parse
		// before any match, gives false.
		boolean r = false;
		try {
			if (!str.equals("")) {
				String[] arr = str.split(",");
				for (int i = 0; i < arr.length; i++) {

					String[] arrNum = arr[i].split("-");
					int start = Integer.parseInt(arrNum[0]);
					if (arrNum.length == 2) {
						int end = Integer.parseInt(arrNum[1]);
						if (num >= start && num <= end) {
							r = true;
							break;
						}
					} else {
						if (start == num) {
							r = true;
							break;
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}

	/**
	 * isPushTime 判断字符串中有没有时间时刻
	 * rangesStr：时间区域，格式如24或23:35或12-14或12:15-12:35
	 */
	private HashMap<String, String> isPushTime(String rangesStr, String timeStr) {

		// Starts as no match; pushClock names the matched range and is filled only for ranges.
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("can", "false");
		r.put("isRange", "false");
		r.put("pushClock", "");
		try {
			if (!rangesStr.equals("") && !timeStr.equals("")) {
				String[] timeArr = timeStr.split(":");
				int nowHour = Integer.parseInt(timeArr[0]);
				int nowMinute = 0;
				if (timeArr.length == 2 && !timeArr[1].equals("00")) {
					nowMinute = Integer.parseInt(timeArr[1]);
				}
				String[] arr = rangesStr.split(",");
				for (int i = 0; i < arr.length; i++) {
					String[] arrRange = arr[i].split("-");
					String arrStart = arrRange[0];
					String[] start = arrStart.split(":");
					if (arrRange.length == 2) {
						String arrEnd = arrRange[1];
						String[] end = arrEnd.split(":");
						int startHour = Integer.parseInt(start[0]);
						int endHour = Integer.parseInt(end[0]);
						int startMinute = 0, endMinute = 0;
						if (start.length == 2 && !start[1].equals("00")) {
							startMinute = Integer.parseInt(start[1]);
						}
						if (end.length == 2 && !end[1].equals("00")) {
							endMinute = Integer.parseInt(end[1]);
						}

						// A range within one hour compares minutes, so "12:10-12:30" matches 12:10
						// to 12:30. Across hours the minutes count in the first and last hour; an
						// end without minutes, as in "12-14", keeps its whole hour.
						if (startHour == nowHour && endHour == nowHour) {
							if (startMinute <= nowMinute
									&& nowMinute <= endMinute) {
								r.put("can", "true");
								r.put("isRange", "true");
								r.put("pushClock", startHour + ":" + startMinute
										+ "-" + endHour + ":" + endMinute);
								break;
							}
						} else if (startHour <= nowHour && nowHour <= endHour
								&& (startHour < nowHour || startMinute <= nowMinute)
								&& (nowHour < endHour || end.length == 1 || nowMinute <= endMinute)) {
							// Example "12:50-14:10" at 13:05: the hours run 12 < 13 < 14, so
							// minutes are not checked and it matches; at 14:20 the end hour is
							// reached and 20 > 10, so there is no match.
							r.put("can", "true");
							r.put("isRange", "true");
							// pushClock keeps minutes unpadded, so "12-14" yields "12:0-14:0".
							r.put("pushClock", startHour + ":" + startMinute
									+ "-" + endHour + ":" + endMinute);
							break;
						}
					} else {
						// A single point matches one minute only: "23" at 23:00, "23:35" at 23:35.
						int startHour = Integer.parseInt(start[0]);
						if (startHour == nowHour) {
							if (start.length == 2 && !start[1].equals("00")) {
								int startMinute = Integer.parseInt(start[1]);
								if (startMinute == nowMinute) {
									r.put("can", "true");
									break;
								}
							} else {
								if (0 == nowMinute) {
									r.put("can", "true");
									break;
								}
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse error anywhere discards the partial flags and reports no match.
			r = new HashMap<String, String>();
			r.put("can", "false");
			r.put("isRange", "false");
			r.put("pushClock", "");
		}

		return r;
	}

	private static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Each byte becomes two lowercase hex digits; values below 0x10 get a leading zero, so
			// 0x0a gives "0a" rather than "a".
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	private void runPush(JSONObject mPushJSON) {
		try {
			String month = "", day = "", week = "", pushTime = "", title = "", content = "";

			// month and day are read only as a pair; an entry needs that pair, week, or both.
			if (mPushJSON.has("month") && mPushJSON.has("day")) {
				month = mPushJSON.getString("month");
				day = mPushJSON.getString("day");
			}
			if (mPushJSON.has("week")) {
				week = mPushJSON.getString("week");
			}
			if ((!mPushJSON.has("month") || !mPushJSON.has("day"))
					&& (!mPushJSON.has("week"))) {
				Log.e("push", "month and day or week is null");
				return;
			}

			if (!mPushJSON.isNull("pushTime") && !mPushJSON.isNull("title")
					&& !mPushJSON.isNull("content")) {
				pushTime = mPushJSON.getString("pushTime");
				title = mPushJSON.getString("title");
				content = mPushJSON.getString("content");
			} else {
				Log.e("push", "pushTime or title or content is null");
				return;
			}

			Calendar c = Calendar.getInstance();
			int nowYear = c.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so January becomes 1.
			int nowMonth = c.get(Calendar.MONTH) + 1;
			int nowDay = c.get(Calendar.DAY_OF_MONTH);

			int nowWeek = c.get(Calendar.DAY_OF_WEEK);
			// Remaps Sunday=1..Saturday=7 to Monday=1..Sunday=7: Monday (2) becomes 1, Sunday (1)
			// becomes 7.
			if (nowWeek == Calendar.SUNDAY) {
				nowWeek = 7;
			} else {
				nowWeek = nowWeek - 1;
			}

			int nowHour = c.get(Calendar.HOUR_OF_DAY);
			int nowMinute = c.get(Calendar.MINUTE);

			HashMap<String, String> pushData = isPushTime(pushTime, nowHour
					+ ":" + nowMinute);
			// A date matches when month and day both contain today, or week contains today's
			// weekday; an absent field stays "" and never matches.
			if ((isContains(month, nowMonth) && isContains(day, nowDay))
					|| isContains(week, nowWeek)) {
				if (pushData.get("can").equals("true")) {

					if (pushData.get("isRange").equals("true")) {

						// Every minute inside a range passes isPushTime, so a key of app name,
						// text, date and pushClock lets canPush post once per range per day.
						String dirty = appName + title + content + nowYear
								+ nowMonth + nowDay
								+ pushData.get("pushClock");
						if (canPush(this, dirty)) {
							Log.e("", "时间范围推送 dirty =" + dirty);
							NoticeCenter.sendNotice(m_icon, appName, title,
									content, this);

						}

					} else {

						// A single point matches only one minute a day, so it posts without the
						// canPush check.
						Log.e("", "时刻推送");
						NoticeCenter.sendNotice(m_icon, appName, title,
								content, this);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
