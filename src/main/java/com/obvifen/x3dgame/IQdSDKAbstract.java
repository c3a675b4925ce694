/*
 * Defines the calls the game makes on a platform SDK: lifecycle and login hooks whose bodies only
 * log, and abstract login, pay, statistics, user-info, quit and script-call operations that each
 * implementation supplies. MainActivity forwards its lifecycle to these hooks, and PlatformSdkTest
 * reads their log lines back to check the order in which they ran.
 */
package com.obvifen.x3dgame;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

/**
 * What the game calls on its platform SDK. The lifecycle and start hooks log the call; each
 * platform adds its own work after super.
 */
public abstract class IQdSDKAbstract {
	/**
	 * Tests filter logs on this exact tag, so renaming it breaks the lifecycle order check.
	 */
	private static final String TAG = "IQdSDKAbstract";

	public void _Qdinit(Activity context) {
		Log.d(TAG, "_Qdinit");
	}

	public void _QdopenLogin() {
		Log.d(TAG, "_QdopenLogin");
	}

	public void _QdonResume() {
		Log.d(TAG, "_QdonResume");
	}

	public void _QdonPause() {
		Log.d(TAG, "_QdonPause");
	}

	public void _QdonStart() {
		Log.d(TAG, "_QdonStart");
	}

	public void _QdonStop() {
		Log.d(TAG, "_QdonStop");
	}

	public void _QdonRestart() {
		Log.d(TAG, "_QdonRestart");
	}

	public void _QdonNewIntent(Intent intent) {
		// String concatenation prints a null intent as "null"; the test keeps only the text before
		// the first space.
		Log.d(TAG, "_QdonNewIntent " + intent);
	}

	public void _QdonDestory() {
		Log.d(TAG, "_QdonDestory");
	}

	public abstract void _QdSendStatistic(String type, String msg);

	public abstract void _Qdlogin(String strUin, String passwd, String channelId, Object exInfo);

	/**
	 * PlatformSdkTest passes an item id in the currency slot and expects it back as the single-pay
	 * item id when PlatformConfig.isObb is true.
	 */
	public abstract void _QdopenPay(int levelId, int moneyNum, int count, int productId, int serverId, int roleId,
									String strRoleName, String systemTime, String serverLevel,
									String vipName, float fVersion, String vipLevel, String extraData,
									String currency, String price, String extend_field);

	public abstract void _QdsetUserInfo(int serverId, int moneyNum, int count, String serverName,
										String systemTime, String userId, String strRoleName, int ctime,
										String sign);

	public abstract void _Qdlogout(String strUin);

	public abstract void _Qdexit();

	public abstract int _QdgetLoginState(String strToken);

	public abstract String _QdgetPlatformAppId();

	public abstract void _QdonActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void _QdOpenWebus(Map<String, Object> map);

	public abstract void _QddoSdkQuit(Runnable quitDialog);

	public abstract void _QdpreOpenLogin();

	public abstract void _QdshowDialog(String msg, String str);

	public abstract boolean _QdisSdkQuit();

	public abstract String _QdgetError(String strInfo);

	public abstract String _QdgetChannelId();

	public abstract void _QdopenUserPanel();

	public abstract void _QdopenYYBLogin(int cmdid);

	public abstract void _QdplayAnimation();

	public abstract void _QdCallSdkFuncFromLua(int callid, String info, int key);
}
