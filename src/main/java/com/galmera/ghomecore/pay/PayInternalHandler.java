/*
 * Lets only one pay run at a time through the static mAsyncInProgress flag, which all instances
 * share. canPayStart takes the flag and records the caller. handleResult releases the flag and
 * forwards the result. payEndAsync only releases it, for flows where a dialog takes over.
 */
package com.galmera.ghomecore.pay;

import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi.ResultHandler;
import com.galmera.ghomecore.contants.ErrorCode;

import java.util.Map;

/**
 * 支付异步调用状态管理, 同一时间只允许一个支付进行.
 */
public class PayInternalHandler {
	
	static final String TAG = "GHome-GHCore-PayInternalHandler";
	/**
	 * Static, so a pay running through one instance blocks canPayStart on every other instance.
	 */
	public static boolean mAsyncInProgress = false;

	ResultHandler callerHandler = null;
	public boolean canPayStart(final ResultHandler callerHandler){
		Log.debug(TAG, "canPayStart");
		if (!payStartAsync(callerHandler)) {
			if (callerHandler != null) {
				// A refused start passes a null map, unlike the other error paths, which pass an
				// empty one.
				callerHandler.handleResult(ErrorCode.ERROR_PAY_OPERATION_INPROGRESS,
						ErrorCode.getErrMsg(ErrorCode.ERROR_PAY_OPERATION_INPROGRESS), null);
			}
			return false;
		}
		return true;
	}
	
	
	/**
	 * 支付结果回调, 结束异步状态后转发给调用者.
	 * @param errorCode 错误码
	 * @param errorMsg 错误信息
	 * @param resultMap 透传数据.
	 */
	public void handleResult(int errorCode,String errorMsg,Map<String,String> resultMap){
		// The flag is cleared before forwarding, so the caller can start a new pay from inside its
		// own callback.
		this.payEndAsync();
		if(null != this.callerHandler){
			this.callerHandler.handleResult(errorCode, errorMsg, resultMap);
		}
	}
	
	public void payEndAsync() {
		Log.debug(TAG, "payEndAsync");
		PayInternalHandler.mAsyncInProgress = false;
	}
	
	boolean payStartAsync(final ResultHandler handler) {
		Log.debug(TAG, "payStartAsync");
		if (PayInternalHandler.mAsyncInProgress) {
			return false;
		}
		// Replaced on each successful start, so results always go to the most recent pay's caller.
		callerHandler = handler;
		PayInternalHandler.mAsyncInProgress = true;
		return true;
	}
}
