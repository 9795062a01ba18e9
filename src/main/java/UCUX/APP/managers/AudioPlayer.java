/*
 * Plays one local audio file at a time through a shared MediaPlayer and mirrors its state on
 * ImageViews: the playing view shows an animation drawable, and the view that played before gets
 * its stop image back. Callers first get the singleton through instance(), which records the view
 * and drawables, then call playRecFile. Calling it again for the same view stops playback, and
 * calling it for another view switches files. Each stop or completion releases the player and sets
 * it to null, so every new playback builds a fresh MediaPlayer, and UI changes are posted to the
 * view's Activity thread.
 */
package UCUX.APP.managers;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/**
 * 音频播放管理类
 */
public class AudioPlayer implements OnCompletionListener {
	/**音频播放*/
	private MediaPlayer mPlayer;
	/**当前正在播放的图片*/
	private ImageView nowPlayImageView;
	/**上一个正在播放的图片*/
	private ImageView lastPlayImageView;
	/**正在播放的动画图片*/
	private int animDrawable = 0;
	/**播放完停止的图片*/
	private int stopDrawable = 0;
	/**上一个动画停止的图片*/
	private int lastStopDrawable = 0;
	/**当前播放的文件名*/
	private String nowPlayFileName = "";

	/**
	 * 是否检查播放
	 */
	private boolean checkPlay = false;
	
	/**
	 * @return the mPlayer
	 */
	public MediaPlayer getPlayer() {
		// Creates the player lazily; other methods release it and set it to null, so this can
		// return a new idle instance.
		if(mPlayer == null){
			mPlayer = new MediaPlayer();
		}
		return mPlayer;
	}
	
	//---- 单例 -- 开始
	private static volatile AudioPlayer _defaultInstance = null;
    private static Object lockObject = new Object();
    
    /**
     * 获取语音播放的实例
     * 
     * @param playImageView 当前播放的图片
     * @param animDrawable 正在播放的动画图片
     * @param stopDrawable	播放完停止的图片
     * @param checkPlay 是否检查播放
     * @param fileName 播放的文件名
     */
	public static AudioPlayer instance(ImageView playImageView, int animDrawable, int stopDrawable, boolean checkPlay, String fileName) {
    	// Double-checked locking; the volatile field makes the fully built instance visible to
    	// other threads.
    	if(_defaultInstance == null){
    		synchronized (lockObject) {
	    		if(_defaultInstance == null){
	    			_defaultInstance = new AudioPlayer();
	    		}
    		}
    	}
    	
    	//---- 不检查播放，或当前正在播放同一音频
    	if(checkPlay == false 
    			|| ( checkPlay == true && _defaultInstance.mPlayer!=null && _defaultInstance.mPlayer.isPlaying() && _defaultInstance.nowPlayFileName.equals(fileName) )){
    		// With checkPlay set, the view and drawables are replaced only while the same file is
    		// still playing, so a check for another file leaves the current binding alone; a null
    		// view or a drawable of zero keeps the previous value.
    		if(playImageView!=null){
        		_defaultInstance.nowPlayImageView = playImageView;
        	}
        	if(animDrawable > 0){
        		_defaultInstance.animDrawable = animDrawable;
        	}
        	if(stopDrawable > 0){
        		_defaultInstance.stopDrawable = stopDrawable;
        	}
    	}
    	// Stored even when the UI fields were not updated, because it decides which branch the
    	// next playRecFile takes.
    	_defaultInstance.checkPlay = checkPlay;
    	
    	return _defaultInstance;
    }
	//---- 单例 -- 结束
	
	/**音频播放 开始 或者 停止当前播放*/
	public void playRecFile(String filename) throws IllegalArgumentException, IllegalStateException, IOException {
		// A null or empty name does nothing.
		if (!TextUtils.isEmpty(filename)) {
			if(checkPlay){
				// In check mode nothing starts or stops; if the same file is still playing, only
				// the animation moves onto the newly bound view.
				if(mPlayer != null && mPlayer.isPlaying() && nowPlayFileName.equals(filename)){
					startUIValue();
					lastPlayImageView = nowPlayImageView;
					lastStopDrawable = stopDrawable;
					nowPlayFileName = filename;
				}
			}else{
				if(mPlayer == null){
					mPlayer = new MediaPlayer();
				}
				if(mPlayer.isPlaying()){
					// The same view was tapped again while playing, so playback stops, acting as a
					// toggle.
					if(lastPlayImageView != null && nowPlayImageView!=null && lastPlayImageView == nowPlayImageView){
						stopPlayRecFile();
					}else if(lastPlayImageView != null && nowPlayImageView!=null && lastPlayImageView != nowPlayImageView){
						// A different view was bound, so the old player is released and a fresh
						// one starts the new file.
						mPlayer.stop();
						mPlayer.release();
						mPlayer = null;
						mPlayer = new MediaPlayer();
						mplayerStart(filename);
					}else{
						// When either view is unknown, playback just stops.
						stopPlayRecFile();
					}
				}else{
					mplayerStart(filename);
				}
			}
		}
	}
	
	/**
	 * 停止播放
	 */
    public void stopPlay(){
    	if(_defaultInstance != null){
    		_defaultInstance.stopPlayRecFile();
    	}
    }
    
    /**音频播放*/
    private void mplayerStart(String filename) throws IllegalArgumentException, IllegalStateException, IOException{
    	File file = new File(filename);
    	// A missing file is ignored and the player stays idle.
    	if(file.exists()){
	    	// 播放完毕时释放播放器并恢复界面
	    	mPlayer.setOnCompletionListener(this);
        	try{
	        	mPlayer.setDataSource(filename);
	       		mPlayer.prepare();  
        	}catch(IOException | RuntimeException ex){
        		// If setDataSource or prepare fails, the player is released and cleared before
        		// rethrowing, so a later call starts from a new instance.
        		mPlayer.release();
        		mPlayer = null;
        		throw ex;
        	}
   			mPlayer.start();
   			
   			// On the UI thread runOnUiThread runs the body at once, so it still sees the old view
   			// in lastPlayImageView and restores its stop image before the assignments below
   			// replace it.
   			startUIValue();
   			nowPlayFileName = filename;
   			lastPlayImageView = nowPlayImageView; 
   			lastStopDrawable = stopDrawable;
    	}
    }
    
	/**
	 * 播放完毕，结束播放
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		try{
	    	// Releasing here means the next playRecFile finds no player and starts afresh; any
	    	// error is swallowed.
	    	if(mPlayer!=null){
	    		mPlayer.stop();
	    		mPlayer.release();
	    		mPlayer = null;
	    		resetUIValue();
	    	}
		}catch (Exception ex) {}
	}
	
	/**停止音频播放*/
	private void stopPlayRecFile(){
		try{
	    	if(mPlayer!=null){
	    		mPlayer.stop();
	    		mPlayer.release();
	    		mPlayer = null;
	    		resetUIValue();
	    	}
		}catch (Exception ex) {}
	}
	
	/** 设置当前UI正在播放的状态*/
	private void startUIValue(){
		// The view's context must be an Activity; otherwise no UI change is made.
		if(nowPlayImageView !=null && nowPlayImageView.getContext() instanceof Activity){
    		((Activity)nowPlayImageView.getContext()).runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				try{
	    				//---- 正在播放
	    				if(animDrawable > 0){
	    					nowPlayImageView.setImageResource(animDrawable);
	    					// The cast needs animDrawable to be an animation resource; if it
	    					// fails, the catch swallows it and the view keeps the image just set.
	    					AnimationDrawable animBackDrawable = (AnimationDrawable) nowPlayImageView.getDrawable();
				    		animBackDrawable.start();
	    				}
	    				
	    				//---- 其他动画 停止
	    				if(lastPlayImageView != null && lastPlayImageView!=nowPlayImageView && lastStopDrawable > 0){
	    					lastPlayImageView.setImageResource(lastStopDrawable);
	    				}
    				}catch(Exception ex){}
    			}
    		});
    	}
	}
	
	private void resetUIValue(){
		if(nowPlayImageView !=null && nowPlayImageView.getContext() instanceof Activity){
    		((Activity)nowPlayImageView.getContext()).runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				try{
		    			//---- 当前 正在播放的
		    			if(stopDrawable > 0){
		    				nowPlayImageView.setImageResource(stopDrawable);
		    				if(nowPlayImageView.getDrawable() instanceof AnimationDrawable){
		    					((AnimationDrawable) nowPlayImageView.getDrawable()).stop();
		    				}
		    			}
		    			
		    			//---- 其他播放停止
		    			if(lastPlayImageView != null && lastPlayImageView != nowPlayImageView && lastStopDrawable > 0){
		    				lastPlayImageView.setImageResource(lastStopDrawable);
		    			}
		    			
		    			// With both views cleared, a later stop or completion changes no view
		    			// until instance() binds a new one.
		    			nowPlayImageView = null;
		    			lastPlayImageView = null;
    				}catch(Exception ex){}
    			}
    		});
    	}
	}
}
