/*
 * Releases the Tracking SDK when the game exits, but only once AfterInitPlugin has set
 * ParamsUtils.isInited.
 */
package com.qk.plugin.reyun;

import android.util.Log;

import com.quicksdk.plugin.IPlugin;
import com.reyun.tracking.sdk.Tracking;

public class AfterExitPlugin implements IPlugin{

	@Override
	public void callPlugin(Object... params) {
		Log.d("com.qk.plugin.reyun","call ExitPlugin");

		if (ParamsUtils.isInited) {
			//游戏退出时调用
			Log.i("reyun", "调用热云退出接口，释放资源");
			Tracking.exitSdk();
		}
	}
}
