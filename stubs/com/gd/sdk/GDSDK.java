// Stand-in for the publisher's SDK (com.gd.sdk, not served by any registry here): only what the app calls.
// Sign-in, billing and social services are not rebuilt: every call is logged with its arguments and
// answered at once. Login gives a fresh user on server "1"; pay always answers not paid.
package com.gd.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;

import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.GamedreamerCheckServerControlByGameListener;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerFacebookShareListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.share.GDShareFacebookContent;

import java.util.Map;
import java.util.UUID;

public class GDSDK {
	private static final String TAG = "GDSDK";
	/* reason given with a payment that was not made */
	public static final int PAY_NOT_PAID = 0;

	private static void log(String call, Object... args) {
		StringBuilder sb = new StringBuilder(call).append('(');
		for (int i = 0; i < args.length; i++) {
			sb.append(i == 0 ? "" : ", ").append(args[i]);
		}
		Log.i(TAG, sb.append(')').toString());
	}

	public static void gamedreamerDebug(Activity activity) {
		log("gamedreamerDebug");
	}

	public static void gamedreamerStart(Activity activity, GamedreamerStartListener listener) {
		log("gamedreamerStart");
		listener.onSuccess();
	}

	public static void gamedreamerLogin(Activity activity, GamedreamerLoginListener listener) {
		log("gamedreamerLogin");
		User user = new User(UUID.randomUUID().toString(), UUID.randomUUID().toString(), UUID.randomUUID().toString());
		listener.onLogin(user, new Server("1"));
	}

	public static void gamedreamerLogout(Activity activity) {
		log("gamedreamerLogout");
	}

	public static void gamedreamerEvent(Activity activity, String eventName, Map<String, Object> params) {
		log("gamedreamerEvent", eventName, params);
	}

	public static void gamedreamerNewRoleName(Activity activity, String roleId, String roleName) {
		log("gamedreamerNewRoleName", roleId, roleName);
	}

	public static void gamedreamerSaveRoleName(Activity activity, String roleId, String roleName, String level) {
		log("gamedreamerSaveRoleName", roleId, roleName, level);
	}

	public static void gamedreamerStartGameForEventRecorded(Activity activity) {
		log("gamedreamerStartGameForEventRecorded");
	}

	public static void gamedreamerMemberCenter(Activity activity, final GamedreamerMemberListener listener) {
		log("gamedreamerMemberCenter");
		new AlertDialog.Builder(activity).setTitle("Member center")
				.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						log("logout");
						listener.onLogout();
					}
				}).show();
	}

	public static Dialog gamedreamerCs(Activity activity) {
		log("gamedreamerCs");
		return new AlertDialog.Builder(activity).setTitle("Customer service").create();
	}

	public static void gamedreamerPay(Activity activity, Map<String, String> params, GamedreamerPayListener listener) {
		log("gamedreamerPay", params);
		listener.onPayResult(false, PAY_NOT_PAID);
	}

	public static void gamedreamerSinglePay(Activity activity, Map<String, String> params, GamedreamerPayListener listener) {
		log("gamedreamerSinglePay", params);
		listener.onPayResult(false, PAY_NOT_PAID);
	}

	public static void gamedreamerCheckServer(Activity activity, Map<String, String> params, GamedreamerCheckServerListener listener) {
		log("gamedreamerCheckServer", params);
		String code = params.get("serverCode");
		if (code != null && !code.isEmpty()) {
			listener.onCheckServer(new Server(code));
		}
	}

	public static void gamedreamerCheckServer(Activity activity, Map<String, String> params, GamedreamerCheckServerControlByGameListener listener) {
		log("gamedreamerCheckServer", params);
		String code = params.get("serverCode");
		if (code != null && !code.isEmpty()) {
			listener.onCheckServerSuccess(new Server(code));
		} else {
			listener.onCheckServerFail("no server code");
		}
	}

	public static void gamedreamerFacebookShare(Activity activity, GDShareFacebookContent content, GamedreamerFacebookShareListener listener) {
		log("gamedreamerFacebookShare", content.getLinkUrl());
		listener.onFacebookShare(content.getLinkUrl() != null ? 1 : 0);
	}

	public static void gamedreamerFacebookShareImage(Activity activity, Bitmap bitmap, GamedreamerFacebookShareListener listener) {
		log("gamedreamerFacebookShareImage", bitmap);
		listener.onFacebookShare(bitmap != null ? 1 : 0);
	}

	public static void onStart(Activity activity) {
		log("onStart");
	}

	public static void onResume(Activity activity) {
		log("onResume");
	}

	public static void onPause(Activity activity) {
		log("onPause");
	}

	public static void onStop(Activity activity) {
		log("onStop");
	}

	public static void onDestroy(Activity activity) {
		log("onDestroy");
	}
}
