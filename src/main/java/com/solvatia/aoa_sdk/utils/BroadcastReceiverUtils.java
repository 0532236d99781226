/*
 * Routes three app-defined broadcast actions to optional listener callbacks, and also wraps
 * registering and unregistering receivers against the Context given at construction. A caller
 * typically sets listeners, passes this instance to RegisterReceiver once per action, and calls
 * UnregisterReceiver when done. onReceive matches the intent action against the three constants
 * and calls only the listener for that action, if one is set.
 */
package com.solvatia.aoa_sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.solvatia.aoa_sdk.server.ServerModule;

/**
 ****************************************************
 * BroadcastReceiver 콘트롤 클래스
 ***************************************************/
public class BroadcastReceiverUtils extends BroadcastReceiver {
	
	/**
	 * These action strings are what a sender must put in the intent for onReceive to react; they
	 * are public and not final, so reassigning one changes both matching and any filter built from
	 * it afterwards.
	 */
	public static String ACTION_FINISH = "com.solvatia.aoa_api.FINISH"; 
	public static String ACTION_INVAILD_VALUE = "com.solvatia.aoa_api.INVAILD_VALUE"; 
	public static String ACTION_RELOAD_HISTORY = "com.solvatia.aoa_api.RELOAD_HISTORY"; 
	
	/* 리스너 인터페이스 */
	public interface OnFinishListener {
		public abstract void onFinish();
	}
	public interface OnInvalidValueListener {
		/**
		 * resState is read from the intent extra of the same name, or falls back to
		 * ServerModule.RES_ERROR_INVALID_ADPB when the sender gave none.
		 */
		public abstract void onInvalidValue(int resState);
	}
	public interface OnReloadHistoryListener {
		public abstract void onReloadHistory();
	}
	
	/* 리스너 지정 */
	private OnFinishListener finishListener;
	public void setOnFinishListener(OnFinishListener listener){
		this.finishListener = listener;
	}
	private OnInvalidValueListener invalidValueListener;
	public void setOnInvalidValueListener(OnInvalidValueListener listener){
		this.invalidValueListener = listener;
	}
	private OnReloadHistoryListener reloadHistoryListener;
	public void setOnReloadHistoryListener(OnReloadHistoryListener listener){
		this.reloadHistoryListener = listener;
	}


	/* 멤버변수 */
	private Context mContext;
	
	/**
	 * The stored context is used for every register and unregister call, so both must go through
	 * the same instance.
	 */
	public BroadcastReceiverUtils(Context context) {
		mContext = context;
	}
	
	/* BroadcastReceiver 동적 등록 */
	public void RegisterReceiver(BroadcastReceiver br, String action){
		// A null receiver or an empty or null action does nothing, so no filter is registered and
		// no error is raised.
		if(br != null
			&& !TextUtils.isEmpty(action)){
			
			
			IntentFilter filter = new IntentFilter(action);
			// On API 33 and above the flag form is used, and RECEIVER_NOT_EXPORTED keeps
			// broadcasts from other apps from reaching the receiver.
			if (Build.VERSION.SDK_INT >= 33) {
				mContext.registerReceiver(br, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(br, filter);
			}
		}
	}
	/**
	 * A null receiver is skipped; a receiver that was never registered is passed on to
	 * Context.unregisterReceiver unchecked.
	 */
	public void UnregisterReceiver(BroadcastReceiver br){
		if(br != null){
			mContext.unregisterReceiver(br);
		}
	}
	
	/* BroadcastReceiver에서 데이터 수신 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// An unknown action, or a known action with no listener set, is silently ignored.
		if(ACTION_FINISH.equals(intent.getAction())) {
			if(finishListener != null){
				finishListener.onFinish();
			}
		} else if(ACTION_INVAILD_VALUE.equals(intent.getAction())) {
			if(invalidValueListener != null){
				invalidValueListener.onInvalidValue(intent.getIntExtra("resState", ServerModule.RES_ERROR_INVALID_ADPB));
			}
		} else if(ACTION_RELOAD_HISTORY.equals(intent.getAction())) {
			if(reloadHistoryListener != null){
				reloadHistoryListener.onReloadHistory();
			}
		} 
	}

}
