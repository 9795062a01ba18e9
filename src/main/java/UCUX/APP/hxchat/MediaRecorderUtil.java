/*
 * Records microphone audio into a new file under the app's audio directory and, while recording,
 * reports the input level to a Handler. startRecording creates the file, starts a MediaRecorder
 * and starts a background loop that samples the amplitude; discardRecording stops both and
 * releases the recorder. The recorder field doubles as the recording flag, and the file path and
 * name stay readable after recording ends.
 */
package UCUX.APP.hxchat;

import UCUX.APP.managers.TheadPoolManager;

import UXBL.DROID.UTILS.Util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.Date;

import self.lucio.tools.FileUtil;

public class MediaRecorderUtil {
	MediaRecorder mRecorder;
	private File mRecAudioFile = null;
	/**
	 * Reference amplitude for the decibel conversion; with 1, the value is 20 times log10 of the
	 * raw amplitude.
	 */
	private int BASE = 1;
	private int SPACE = 500;
	private boolean isClose;
	private static final String MEDIA_RECORDER = "MediaRecorder";
	private String name;
	private String path;
	private String localUrl;
	private Context context;
	private Thread updateMicThead;
	private boolean updateFlag = false;
	private Handler mHandler;
	private Bundle mBundle;
	private Message mMsg;
	private double maxVal;
	private long lastTime;

	public MediaRecorderUtil(Handler lhandler) {
		super();
		this.mHandler = lhandler;

	}

	public void startRecording(final String recordName, String toChatUserID,
			final Context context) {
		this.context = context;
		// Any failure, including a missing SD card, is caught and printed rather than thrown.
		try {
			if (!CommonUtils.isExitsSdcard()) {
				throw new Exception("未找到SD卡，请检查是否正确安装");
			}
			// The name is the chat user ID followed by the current time in milliseconds and .aac,
			// which getVoiceFileName later matches against.
			name = toChatUserID + new Date().getTime() + ".aac";
			path = Util.getAudioDir(context);
			mRecAudioFile = new File(path, name);
			if (!mRecAudioFile.getParentFile().exists()) {
				mRecAudioFile.getParentFile().mkdirs();
			}
			if (mRecAudioFile.exists()) {
				mRecAudioFile.delete();
			}
			mRecAudioFile.createNewFile();
			localUrl = mRecAudioFile.getPath();
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// The container is 3GPP with AAC audio, even though the file name ends in .aac.
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
			startUpdateMic();
		} catch (Exception ex) {
			// A failed start releases the recorder and deletes the partly created file.
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			if (mRecAudioFile != null) {
				FileUtil.deleteDir(mRecAudioFile);
			}
			ex.printStackTrace();
		}
	}

	public boolean isRecording() {
		return (mRecorder != null);
	}

	public void discardRecording() {
		try {
			// Level updates are stopped first; the recorded file is left on disk.
			stopUpdateMic();
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
				isClose = true;
			}
		} catch (Exception e) {
			// MediaRecorder.stop throws when no valid audio was captured, so the recorder is
			// reset and released here instead.
			stopUpdateMic();
			if (mRecorder != null) {
				mRecorder.reset();
				mRecorder.release();
			}
			mRecorder = null;
			isClose = true;
		}

	}

	public String getVoiceFilePath() {
		// Returns an empty string before any recording has started.
		return localUrl != null ? localUrl : "";
	}

	public String getVoiceFileName(String id) {
		// Matches by containment: a recording started for user u5 is returned for u5 but not for
		// u6.
		return name != null && name.contains(id) ? name : "";
	}

	private void updateMicStatus() throws InterruptedException {

		if (mRecorder != null) {
			// Example: amplitude 1000 gives 60 dB, and 60 / 10 sends level 6; an amplitude of 1 or
			// less counts as 0 dB.
			double ratio = (double) mRecorder.getMaxAmplitude() / BASE;
			double db = 0;
			if (ratio > 1)
				db = 20 * Math.log10(ratio);
			// Keeps the loudest value since the last report, so short peaks between reports are
			// not lost.
			if (maxVal < db) {
				maxVal = db;
			}
			long curTime = System.currentTimeMillis();
			// lastTime starts at 0, so the first sample reports at once; later calls within 150 ms
			// return without sleeping, and the loop keeps polling until the interval has passed.
			if ((curTime - lastTime) >= 150) {
				Log.d(MEDIA_RECORDER, "分贝值：" + db);
				int micVal = (int) ((maxVal / 10));
				// The level travels as the Message's what field.
				mMsg = Message.obtain(mHandler, micVal);
				mHandler.sendMessage(mMsg);
				maxVal = 0;
				lastTime = System.currentTimeMillis();
				Thread.sleep(150);
			}
		}

	}

	private void startUpdateMic() {
		stopUpdateMic();
		updateMicThead = new Thread() {
			@Override
			public void run() {
				try {
					// The loop ends when updateFlag is cleared or when interrupt() hits the sleep
					// and the InterruptedException escapes.
					while (updateFlag) {
						updateMicStatus();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The flag is set before the thread goes to the pool, so its first loop test passes.
		updateFlag = true;
		TheadPoolManager.getInstance().start(updateMicThead);
	}

	private void stopUpdateMic() {
		try {
			updateFlag = false;
			if (updateMicThead != null) {
				updateMicThead.interrupt();
			}
			updateMicThead = null;
		} catch (Exception e) {
		}
	}
}
