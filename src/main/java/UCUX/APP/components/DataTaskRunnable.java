/*
 * Base for running a batch of tagged tasks and reporting their progress. StateRunnable entries are
 * looked up in requestRunnables by int key when a task calls back with onRequestSuccess or
 * onRequestError. Each success marks its entry and advances currentRequest, and calls
 * onTasksProcess until the count equals maxRequestCnt, then onTasksComplete. maxRequestCnt must
 * therefore equal the number of tasks before the first callback arrives.
 */
package UCUX.APP.components;

import android.util.Log;
import android.util.SparseArray;

public abstract class DataTaskRunnable {
	protected String TAG = "DataTaskRunnable";
	
	/**最大请求数量*/
	protected int maxRequestCnt;
	/**当前请求数量*/
	protected int currentRequest = 0;
	/**请求集合 key, Runnable*/
	protected SparseArray<StateRunnable> requestRunnables = new SparseArray<StateRunnable>(); 
	
	// 任务执行
	protected abstract void onTasksProcess(int current,int max);
	// 任务完成
	protected abstract void onTasksComplete();
	// 任务错误
	protected abstract void onTaskError(String msg);
	
	
	/**
	 * 获取 RequestRunnable
	 * @param tag 标签
	 * @param runnable 执行方法
	 * @param isOrder true：有序执行,false：立即执行
	 * @return StateRunnable
	 */
	protected StateRunnable getRequestRunnable(String tag,Runnable runnable,boolean isOrder){
		// Wrapping does not register the entry. The callbacks find it only after it is put into
		// requestRunnables.
		StateRunnable stateRunnable = new StateRunnable(tag,runnable,isOrder);
		// 默认false，在执行前假定失败
		stateRunnable.setSuccess(false);
		return stateRunnable;
	}

	/**
	 * 请求错误回调
	 */
	protected void onRequestError(int key,String msg){
		// For an unknown key the state update is skipped, but onTaskError is still called.
		StateRunnable stateRunnable = requestRunnables.get(key);
		if(stateRunnable!=null){
			stateRunnable.setSuccess(false);
			stateRunnable.setMsg(msg);
			Log.i(TAG,"任务:" + stateRunnable.getTag()+ " 执行失败-" +msg);
		}
		onTaskError(msg);
	}
	/**
	 * 请求成功回调
	 * 当且仅当所有请求都结束，回调onTasksComplete
	 */
	protected void onRequestSuccess(int key){
		StateRunnable stateRunnable = requestRunnables.get(key);
		if(stateRunnable!=null){
			stateRunnable.setSuccess(true);
			Log.i(TAG,"任务:" + stateRunnable.getTag() + " 执行成功");
		}
		// 所有任务完成判断
		currentRequest ++;
		if(currentRequest==maxRequestCnt){
			Log.d(TAG,"onRequestSuccessBack-currentRequest == maxRequestCnt，所有请求成功结束");
			// 所有请求成功结束
			onTasksComplete();
		}else{
			Log.d(TAG,String.format("onRequestSuccessBack-请求继续，currentRequest =%d, maxRequestCnt=%d",currentRequest,maxRequestCnt));
			// 任务执行中
			onTasksProcess(currentRequest,maxRequestCnt);
		}
	}
	
	
}
