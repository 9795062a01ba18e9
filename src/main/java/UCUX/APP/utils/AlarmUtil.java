/*
 * Decides whether an incoming message should trigger an alert, and how, from the user's
 * message-notification settings. It then plays the default notification sound, vibrates, or does
 * both. A single shared instance loads the locally stored settings when first built and falls back
 * to a new default settings object. excuteAlarm is the entry point: it drops calls that come
 * within 5 seconds of the last alert, asks getAlarmType for the mode, and startAlarm performs it
 * and records the time. Callers must never see a null setting, because every check dereferences
 * userMsgSetting.
 */
package UCUX.APP.utils;

import UCUX.APP.UXApp;
import UCUX.APP.biz.UserSettingBiz;

import UXBL.DROID.MODEL.RELATION.UserMsgSetting;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import java.io.IOException;
import java.util.Date;

import self.lucio.tools.DateFormater;

public class AlarmUtil {
	public enum AlarmType{
		None(0),Vibrate(1),Bell(2),Both(3);
		
		private int nCode;
		AlarmType(int type){
			this.nCode = type;
		}
		/**
		 * Returns the numeric code as text, e.g. Both gives "3", not the constant name.
		 */
		public String toString(){
			return String.valueOf(this.nCode);
		}
	}
	UserMsgSetting userMsgSetting;
	/**
	 * Starts 10 seconds in the past so the very first excuteAlarm call already clears the 5-second
	 * DELAY_TIME gap.
	 */
	private long lastTimeMilSecs = new Date().getTime() - 10 * 1000;
	
	/**
	 * Minimum gap in milliseconds between two alerts; calls inside the gap are dropped.
	 */
	private static final long DELAY_TIME = 5000;
	private Context mContext = UXApp.instance();
	
	private static class Holder{
		/**
		 * Built on the first instance() call; JVM class-initialization rules make that creation
		 * happen once even with concurrent callers.
		 */
		private static AlarmUtil instance = new AlarmUtil();
	}
	private AlarmUtil() {
		userMsgSetting = UserSettingBiz.getLocalUserMsgSetting();
		if(userMsgSetting == null){
			userMsgSetting = new UserMsgSetting();
		}
	}
	public static AlarmUtil instance() {
		return Holder.instance;
	}

	public void setUserMsgSetting(UserMsgSetting userMsgSetting) {
		this.userMsgSetting = userMsgSetting;
		String from = this.userMsgSetting.getRvMsgTimeFrom();
		String to = this.userMsgSetting.getRvMsgTimeTo();
		// Expects "HH:mm" values: a null string, a value without ':' or non-digit parts make this
		// throw before the hour and minute fields are set.
		String[] fromParts = from.split(":");
		fromHour = Integer.parseInt(fromParts[0]);
		fromMinute = Integer.parseInt(fromParts[1]);
		String[] toParts = to.split(":");
		toHour = Integer.parseInt(toParts[0]);
		toMinute = Integer.parseInt(toParts[1]);
	}
	
	int fromHour;
	int fromMinute;
	int toHour;
	int toMinute;
	
	private boolean isNotifyTime() {
		
		boolean notifyTime = true; 
		// Works because zero-padded "HH:mm" strings sort the same as clock times; both bounds
		// count as inside the window.
		String now = DateFormater.format(new Date(), "HH:mm");
		String from = userMsgSetting.getRvMsgTimeFrom();
		String to = userMsgSetting.getRvMsgTimeTo();
		int compare = from.compareTo(to);
		// Example with from "22:00" and to "07:00": at "12:00" now is below from and above to, so
		// no alert; at "23:30" or "06:00" the alert is allowed.
		if(compare > 0){
			// range spans midnight: outside only between "to" and "from"
			if(now.compareTo(from) < 0 && now.compareTo(to) > 0){
				notifyTime = false;
			}
		}else{
			// Example with from "08:00" and to "20:00": "07:59" and "20:01" fall outside the
			// window, while "20:00" is still inside it.
			if(now.compareTo(from) < 0 ||  now.compareTo(to) > 0) {
				notifyTime = false;
			}
		}

		return notifyTime;
	}
	public boolean isAlarm(){
		return userMsgSetting.isIsAllowNotifi() && (userMsgSetting.isIsAllDay() || isNotifyTime());
	}
	public AlarmType getAlarmType(){
		if(isAlarm()){
			// Maps the voice and vibrate flags onto the enum; if both are off, the result stays
			// None even inside the allowed time.
			AlarmType alarmType = AlarmType.None;
			if(userMsgSetting.isIsAllowVoice() && userMsgSetting.isIsAllowVibra()){
				alarmType = AlarmType.Both;
			}else if(userMsgSetting.isIsAllowVoice() && !userMsgSetting.isIsAllowVibra()){
				alarmType = AlarmType.Bell;
			}else if(!userMsgSetting.isIsAllowVoice() && userMsgSetting.isIsAllowVibra()){
				alarmType = AlarmType.Vibrate;
			}else{
				alarmType = AlarmType.None;
			}
			return alarmType;
		}else{
			return AlarmType.None;
		}
	}
	/**
	 * 消息主动通知.
	 * @throws IOException 
	 */
	public void excuteAlarm() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		if(userMsgSetting.isIsAllowNotifi()){
			if(System.currentTimeMillis() - lastTimeMilSecs >= DELAY_TIME){
				excute();
			}
		}
	}
	private void excute() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		AlarmType wornType = getAlarmType();
		startAlarm(wornType);
	}
	/**
	 * Returns early on None without touching lastTimeMilSecs, so a silent call does not start the
	 * 5-second gap.
	 */
	private synchronized void startAlarm(AlarmType wornType) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		if(wornType == AlarmType.Bell){
			startBell();
		}
		else if(wornType == AlarmType.Vibrate){
			startVibrate();
		}
		else if(wornType ==AlarmType.Both){
			startBell();
			startVibrate();
		}
		else{
			return;
		}
		lastTimeMilSecs = System.currentTimeMillis();

	}
	
	private void startVibrate(){
		Vibrator vibrator;
		vibrator = (Vibrator) mContext.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Durations are in milliseconds, alternating wait and vibrate and starting with a wait;
		// repeat index -1 plays the pattern once.
		long [] pattern = {800,150,400,130}; // 停止 开启 停止 开启
		vibrator.vibrate(pattern,-1);
	}
	private void startBell() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException{
		Uri alertUri = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );
		// Each call makes its own player, which the completion or error listener releases when
		// playback ends; setup failures are caught below, so in the Both case vibration still
		// runs.
		final MediaPlayer mMediaPlayer = new MediaPlayer();
		
		try {
			mMediaPlayer.setDataSource(mContext, alertUri);
			// Ring stream, so loudness follows the ringer volume rather than media volume.
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			mMediaPlayer.setLooping(false);
			mMediaPlayer.prepare();
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					if(mp != null){
						mp.release();
					}
				}
			});
			mMediaPlayer.setOnErrorListener(new OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if(mp != null){
						mp.release();
					}
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener.
					return true;
				}
			});
			mMediaPlayer.start();
		} catch (Exception e) {
		}
	}
	
}
