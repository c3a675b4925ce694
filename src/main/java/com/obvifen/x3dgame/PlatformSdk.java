/*
 * Bridges the game's IQdSDKAbstract calls to the GDSDK: the constructor runs _Qdinit, which starts
 * the SDK, reads the app id and key from manifest metadata and registers script-callable share,
 * open-link and server-check functions with PlatformInterfaceManager. Login goes from _QdopenLogin
 * through the SDK login listener into loginCheck, which flattens the session data into a sorted
 * key/value array for PlatformHelper.loginResult. _QdSendStatistic dispatches twice: first on the
 * trimmed type string to SDK events, then on the raw type through PlatformSdkAction.sHashMap
 * opcodes that fill userInfoMap. Role fields (roleid, rolename, sserverid, Level) and the
 * mCreateRoleSendStatic flag are shared between the statistic handlers, doStatistic and
 * _QdsetUserInfo, and most SDK calls are posted to the UI thread of mContext.
 */
package com.obvifen.x3dgame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.gd.sdk.GDSDK;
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

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSdk extends IQdSDKAbstract {
	private static final String TAG = PlatformSdk.class.getName();
	/**
	 * Assigned in _Qdinit. Every SDK call, toast and runOnUiThread post uses it, so none of them
	 * can run before construction finishes.
	 */
	private Activity mContext = null;
	private static String logPath;
	/**
	 * Set to 1 by loginCheck just before it reports, and back to 0 by _Qdlogout; its value goes to
	 * PlatformHelper.loginResult as the login state.
	 */
	private int mLoginState = 0; // 登录状态

	/**
	 * Created lazily by opcodes 12 and 4 of _QdSendStatistic. doStatistic returns at once while it
	 * is null, and otherwise reads the roleLevel, sid, rid and roleName keys from it.
	 */
	private Map<String, Object> userInfoMap = null;
	private boolean mEnterServerSendStatic = false;
	/**
	 * Only the EVENT_CREATE_ROLE UI-thread task assigns this, and only ever to true. Once set,
	 * _QdsetUserInfo stops calling gamedreamerSaveRoleName for the life of this object.
	 */
	private boolean mCreateRoleSendStatic = false;
	private boolean mLevelChangeSendStatic = false;

	private boolean hasCTimeDirty = false;
	private String userCTime = "";
	private String CommonSDK_AppID = null;
	private String CommonSDK_AppKey = null;

	private CountDownLatch countDownLatch = new CountDownLatch(1);
	private boolean haveMessage = false;

	String currentLevel = "1";
	private static boolean isChangeAccount = false;
	/**
	 * Holds the last Facebook news-share status as a string. The share listener writes it, and the
	 * registered function reads it and resets it to "0" when it returns.
	 */
	private String FACEBOOK_SHARE_NEWS_CODE="0";
	private String FACEBOOK_SHARE_IMG_CODE="0";
	public static boolean isSdkExit = false;
	User loginUser ;
	Server loginServer;
	/**
	 * Filled from userInfoMap by doStatistic; roleid and rolename are also overwritten by
	 * EVENT_CREATE_ROLE. sserverid stays "" until doStatistic has run.
	 */
	String sserverid = "" ,Level = "",roleid= "",rolename= "";


	/**
	 * Starts true and is replaced in _Qdinit by the FLAG_DEBUGGABLE bit. If reading the flags
	 * throws, it stays true. It gates the SDK debug mode and every debug toast.
	 */
	boolean isdebug = true;

	/**
	 * All setup, including SDK start and registration of the script functions, happens in _Qdinit,
	 * so the object is usable as soon as it is constructed.
	 */
	public PlatformSdk(Activity activity) {
		_Qdinit(activity);
	}

	// MD5 摘要算法加密
	private static String Md5(String s) {
		// Returns the MD5 digest as lowercase hex. The input is encoded with the platform default
		// charset. The 16 digest bytes give 32 characters, and an empty string comes back only
		// when MD5 is unavailable.
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// toHexString drops leading zeros, so any byte below 16 gives one character.
				// Prepending "0" keeps each byte at two characters, e.g. 0x0A becomes "0a" rather
				// than "a".
				if (Integer.toHexString(0xFF & messageDigest[i]).length() == 1) {
					hexString.append("0").append(
							Integer.toHexString(0xFF & messageDigest[i]));
				} else {
					hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
				}
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	// 普通的注销操作
	private void Logout() {
		// Only notifies the game through PlatformHelper; the SDK itself is not told here.
		PlatformHelper.logoutCallback();
	}

	// 结束游戏程序
	private void exit() {
		// Finishes the activity first, then kills the process with exit code 0, so nothing after
		// this call runs.
		mContext.finish();
		System.exit(0);
	}

	@Override
	public void _Qdinit(final Activity context) {
		// The base class is initialised before any SDK call uses the context.
		super._Qdinit(context);
		Log.e(TAG, "_Qdinit : ");
		mContext = context;
		Log.e(TAG, "context : " + mContext);
		try {
			int applicationFlags = context.getApplicationInfo().flags;
			// Bitwise test of the debuggable flag: a release build without android:debuggable
			// gives false here.
			isdebug = (applicationFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			Log.e(TAG, "isdebug 获取失败");
			Toast.makeText(mContext, "isdebug 获取失败", Toast.LENGTH_LONG).show();
		}
		if (isdebug) {
			// Debug mode is enabled before gamedreamerStart is called.
			GDSDK.gamedreamerDebug(context);
		}
		// The start listener only shows a toast in debug builds on success; onExit does nothing.
		GDSDK.gamedreamerStart(context, new GamedreamerStartListener() {
			@Override
			public void onSuccess() {
				if (isdebug) {
					Toast.makeText(mContext, "init sucess", Toast.LENGTH_LONG)
							.show();
				}
			}

			@Override
			public void onExit() {

			}

		});

		try {
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// The first 8 characters of the metadata value are dropped, so a 12-character value
			// keeps its last 4. A missing key yields null and a NullPointerException, and a value
			// shorter than 8 characters throws StringIndexOutOfBoundsException. Neither is caught
			// by the NameNotFoundException handler.
			CommonSDK_AppID = appInfo.metaData.getString("CommonSDK_AppID")
					.substring(8);
			CommonSDK_AppKey = appInfo.metaData.getString("CommonSDK_AppKey")
					.substring(8);
			Log.e("x3dgame", "CommonSDK_AppID : " + CommonSDK_AppID);

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Can't Read the appid and token from mainfest");
			e.printStackTrace();
		}

		// Registration comes last because every registered function uses mContext, which is set
		// above.
		RegistExtraPlatformFunc();

	}

	/**
	 *  把登录参数按键排序后组成键值对数组，
	 *  通知游戏登录成功
	 */
	private void loginCheck(Bundle bundle) {
		// Sets the login state before reporting, so PlatformHelper always receives 1 from this
		// path.
		mLoginState = 1;
		ArrayList<String> listKeyValues = new ArrayList<String>();
		ArrayList<String> keyValues = new ArrayList<String>();
		Set<String> set = bundle.keySet();
		for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
			listKeyValues.add(iterator.next());
		}

		// Sorting makes the array order independent of Bundle order. With the keys from
		// _QdopenLogin the result is [sessionId, <id>, signature, NONE, token, <token>], because
		// "se" sorts before "si" and both sort before "t".
		Collections.sort(listKeyValues);

		for (int i = 0; i < listKeyValues.size(); i++) {
			String key = listKeyValues.get(i);
			// The cast assumes every value is a String, which holds for the three values put by
			// _QdopenLogin.
			String value = (String) bundle.get(key);
			keyValues.add(key);
			keyValues.add(value);
		}
		String[] tmpKeyValues = keyValues.toArray(new String[keyValues.size()]);
		Log.i(TAG, "回调游戏登录成功接口");
		Log.i(TAG, "keyValuse" + tmpKeyValues);
		// The three middle arguments are always empty strings; the session data travels only in
		// the key/value array.
		PlatformHelper.loginResult(mLoginState, "", "", "", tmpKeyValues);
	}

	@Override
	public void _QdopenLogin() {

		super._QdopenLogin();


		// The listener keeps the user and server for later use. It then builds a bundle with a
		// fixed "NONE" signature and hands it to loginCheck.
		GDSDK.gamedreamerLogin(mContext, new GamedreamerLoginListener() {

			@Override
			public void onLogin(User user, Server server) {
				loginUser = user;
				loginServer = server;
				Log.i(TAG, "登录成功");
				Bundle bundle = new Bundle();
				bundle.putString("sessionId", user.getSessionId());
				bundle.putString("token", user.getToken());
				bundle.putString("signature", "NONE");
				loginCheck(bundle);
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", loginUser.getUserId());
				map.put("serverCode", loginServer.getServercode());
			}
		});

	}

	/**
	 * Uses the event name both as the SDK event and as the only parameter key. For example,
	 * report("VIP1", "激活VIP1") sends event VIP1 with {VIP1: 激活VIP1}.
	 */
	private void report(String eventName, String key) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put(eventName, key);
		GDSDK.gamedreamerEvent(mContext, eventName, paramsMap);
	}

	private void reportWithParams(String eventName, String key, String value) {
	}

	@Override
	public void _QdSendStatistic(String type, String msg) {

		String typeKey;
		// A null type becomes "" and so falls through to the default branch.
		if (type == null) {
			typeKey = "";
		} else {
			// Trimming lets " VIP1 " match case VIP1. The later sHashMap lookup and the default
			// branch still use the untrimmed type.
			typeKey = type.trim();// 处理特殊空格
		}

		// The first dispatch. The af_purchase_time, partner and partnername cases only log and
		// send nothing to the SDK.
		switch (typeKey) {
			case "start_game":// 角色进入主页面
				Log.e(TAG,"角色进入主页面");
				report("start_game","角色进入主页面");
				break;
			case "main1mission":// 通过主线第一回
				Log.e(TAG,"通过主线第一回");
				report("main1mission","通过主线第一回");
				break;
			case "main5mission"://通过主线第五回
				Log.e(TAG,"通过主线第五回");
				report("main5mission","通过主线第五回");
				break;
			case "main10mission"://通过主线第十回
				Log.e(TAG,"通过主线第十回");
				report("main10mission","通过主线第十回");
				break;
			case "main15mission"://通过主线第十五回
				Log.e(TAG,"通过主线第十五回");
				report("main15mission","通过主线第十五回");
				break;
			case "main20mission"://通过主线第二十回
				Log.e(TAG,"通过主线第二十回");
				report("main20mission","通过主线第二十回");
				break;
			case "main25mission"://通过主线第二十五回
				Log.e(TAG,"通过主线第二十五回");
				report("main25mission","通过主线第二十五回");
				break;
			case "main30mission"://通过主线第三十回
				Log.e(TAG,"通过主线第三十回");
				report("main30mission","通过主线第三十回");
				break;
			case "main35mission"://通过主线第三十五回
				Log.e(TAG,"通过主线第三十五回");
				report("main35mission","通过主线第三十五回");
				break;
			case "main40mission"://通过主线第四十回
				Log.e(TAG,"通过主线第四十回");
				report("main40mission","通过主线第四十回");
				break;
			case "main45mission"://通过主线第四十五回
				Log.e(TAG,"通过主线第四十五回");
				report("main45mission","通过主线第四十五回");
				break;
			case "drawcard_frist"://首次十连抽
				Log.e(TAG,"首次十连抽");
				report("drawcard_frist","首次十连抽");
				break;
			case "star"://副本星数5
				Log.e(TAG,"副本星数5");
				report("star","副本星数5");
				break;
			case "join the guild"://加入帮会
				Log.e(TAG,"加入帮会");
				report("join the guild","加入帮会");
				break;
			case "first_open"://打开应用
				Log.e(TAG,"打开应用");
				report("first_open","打开应用");
				break;
			case "create_role"://创角完成
				Log.e(TAG,"创角完成");
				report("create_role","创角完成");
				break;
			case "af_purchase_begin"://首次点击储值界面
				Log.e(TAG,"首次点击储值界面");
				report("af_purchase_begin","首次点击储值界面");
				break;
			case"af_purchase_time":
				Log.e(TAG,"完成充值次数");
				break;
			case"partner":
				Log.e(TAG,"魂将数量");
				break;
			case"VIP1":
				Log.e(TAG,"激活VIP1");
				report("VIP1","激活VIP1");
				break;
			case"VIP2":
				Log.e(TAG,"激活VIP2");
				report("VIP2","激活VIP2");
				break;
			case"VIP3":
				Log.e(TAG,"激活VIP3");
				report("VIP3","激活VIP3");
				break;
			case"VIP4":
				Log.e(TAG,"激活VIP4");
				report("VIP4","激活VIP4");
				break;
			case"VIP5":
				Log.e(TAG,"激活VIP5");
				report("VIP5","激活VIP5");
				break;
			case"VIP6":
				Log.e(TAG,"激活VIP6");
				report("VIP6","激活VIP6");
				break;
			case"VIP7":
				Log.e(TAG,"激活VIP7");
				report("VIP7","激活VIP7");
				break;
			case"VIP8":
				Log.e(TAG,"激活VIP8");
				report("VIP8","激活VIP8");
				break;
			case"sign1":
				Log.e(TAG,"第一天签到");
				report("sign1","领取签到第1天奖励");
				break;
			case"sign2":
				Log.e(TAG,"第二天签到");
				report("sign2","领取签到第2天奖励");
				break;
			case"sign3":
				Log.e(TAG,"第三天签到");
				report("sign3","领取签到第3天奖励");
				break;
			case"sign4":
				Log.e(TAG,"第四天签到");
				report("sign4","领取签到第4天奖励");
				break;
			case"sign5":
				Log.e(TAG,"第五天签到");
				report("sign5","领取签到第5天奖励");
				break;
			case"partnername":
				Log.e(TAG,"魂将名称");
				break;
			//游戏调用的回调
			case "EVENT_CREATE_ROLE":
				Log.e(TAG,"创建角色");
				JSONObject objWeb = new JSONObject();

				try {
					// msg is parsed only when it is non-empty and the raw type starts with EVENT_.
					// Otherwise objWeb stays empty and the getString calls below throw.
					if (msg == null || "".equals(msg) || !type.startsWith("EVENT_")) {
					} else {
						objWeb = new JSONObject(msg);
					}
					if (msg == null) {
						Log.e(TAG, "msg为空");
					}
					if (msg == "") {
						Log.e(TAG, "msg为空");
					}

                    // If either key is missing, the JSONException handler shows a toast. roleid
                    // and rolename then keep their previous values, and the UI task below still
                    // reports them.
                    roleid = objWeb.getString("roleId");
                    rolename = objWeb.getString("roleName");

				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "游戏发送事件时的参数有问题，new JSONObject 相关的问题");
					Log.e(TAG, e.getMessage());
					Toast.makeText(mContext,
							"游戏发送事件时的参数有问题，new JSONObject 相关的问题", Toast.LENGTH_LONG)
							.show();
				}


				// The new-role report and the flag update run later on the UI thread, in that
				// order, so _QdsetUserInfo sees the flag only after this task has run.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GDSDK.gamedreamerNewRoleName(mContext, roleid, rolename);
						mCreateRoleSendStatic = true;
					}
				});

				break;
			case "EVENT_MEMBER_CENTER":
                Log.e(TAG,"打开会员中心");
				// A logout started from the member center is forwarded to
				// PlatformHelper.logoutCallback, the same path as Logout().
				GDSDK.gamedreamerMemberCenter(mContext, new GamedreamerMemberListener() {
					@Override
					public void onLogout() {
						Log.e(TAG, "logout callback");
						PlatformHelper.logoutCallback();
					}
				});


				break;

			case "EVENT_NAME_CUSTOMER_SERVICE":
				Log.e(TAG,"打开客服");
				// sserverid is whatever doStatistic last stored, or "" if it has not run.
				Log.e(TAG, "sserverid:" + sserverid);
				Map<String, String> map = new HashMap<String, String>();
				map.put("serverCode", sserverid);
				GDSDK.gamedreamerCs(mContext).show();



				break;
			case "Level_Change_Action":
				// Reads five fields; the first missing key throws, and the handler only prints the
				// stack trace. If the raw type maps to opcode 12, the same message is handled
				// again below.
				try {
					JSONObject obj = new JSONObject();
					if (msg != null) {
						obj = new JSONObject(msg);
					}
					String role_id = obj.getString("role_id");
					String role_name = obj.getString("role_name");
					String server_id = obj.getString("server_id");
					String server_name = obj.getString("server_name");
					String role_level = obj.getString("role_level");
					if (msg != null && (obj.getString("role_level"))
							.equals("1") || (msg == null)) {
						if ((obj.getString("role_level")).equals("1")) {

						}
					} else if (msg != null) {
						if ((obj.getString("role_level"))
								.equals("1")) {
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				// Any type not matched above is forwarded as an SDK event under its raw, untrimmed
				// name, with msg stored under af_key.
				Log.e(TAG,"default");
				Log.e(TAG,"type:"+type+"  msg:"+msg);
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("af_key", msg);
				GDSDK.gamedreamerEvent(mContext, type, paramsMap);
				break;

		}

		// The second dispatch uses the untrimmed type, so one call can trigger both a case above
		// and an opcode here.
		if (PlatformSdkAction.sHashMap.containsKey(type)) {
			Integer opType = PlatformSdkAction.sHashMap.get(type);
			switch (opType) {
				case 9:
					Log.e("dosendstatic anti", "dosendstatic anti");
					break;
				// Copies eight JSON fields into userInfoMap under new names, e.g. server_id to sid
				// and role_id to rid. A missing key throws midway and leaves the map partly
				// updated.
				case 12:// 角色等级改变
					Log.e(TAG,"Level_Change_Action"+msg);
					try {
						if (userInfoMap == null) {
							userInfoMap = new HashMap<String, Object>();
						}
						JSONObject levelInfo = new JSONObject();
						if (msg != null) {
							levelInfo = new JSONObject(msg);
							userInfoMap.put("serverName", levelInfo.getString("server_name"));
							userInfoMap.put("roleName", levelInfo.getString("role_name"));
							userInfoMap.put("platformUserId", levelInfo.getString("platform_id"));
							userInfoMap.put("sid", levelInfo.getString("server_id"));
							userInfoMap.put("roleCTime", levelInfo.getString("role_create_time"));
							userInfoMap.put("rid", levelInfo.getString("role_id"));
							userInfoMap.put("platformUserName", levelInfo.getString("plat_user_name"));
							userInfoMap.put("roleLevel", levelInfo.getString("role_level"));
							Log.e(TAG,"Level_Change_Action_map"+userInfoMap.toString());
						}
						String role_id = levelInfo.getString("role_id");
						String role_name = levelInfo.getString("role_name");
						String platform_id = levelInfo.getString("platform_id");
						String plat_user_name = levelInfo.getString("plat_user_name");
						String server_id = levelInfo.getString("server_id");
						String server_name = levelInfo.getString("server_name");
						String role_level = levelInfo.getString("role_level");
						// Only when role_level is "1" is the new role reported, on the calling
						// thread. A null msg leaves levelInfo empty, so getString throws before
						// this check. Unlike EVENT_CREATE_ROLE, this path does not set
						// mCreateRoleSendStatic.
						if (msg != null && (levelInfo.getString("role_level"))
								.equals("1") || (msg == null)) {
							if ((levelInfo.getString("role_level")).equals("1")) {
								GDSDK.gamedreamerNewRoleName(mContext, role_id, role_name);
							}
						} else if (msg != null) {
							if ((levelInfo.getString("role_level"))
									.equals("1")) {
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 13:
					// Parses msg into a map on the UI thread and only logs it. A null msg becomes
					// the text "null", which is not a JSON object, so the catch branch logs
					// instead.
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							try {
								JSONObject info = new JSONObject(String.valueOf(msg));
								Map<String , Object> e_map = new HashMap<String, Object>();
								Iterator<String> it = info.keys();
								while (it.hasNext()){
									String key = it.next();
									Object value = info.get(key);
									e_map.put(key,value);
								}
								Log.d(TAG,"info is "+e_map.toString());

							} catch (JSONException e) {
								Log.e(TAG,"sendSDKStatistic fatal error: msg of case 20 is no json string");
							}

						}
					});



					break;
				case 4:
					// Stores msg unparsed as roleCTime, creating the map on first use.
					if (userInfoMap != null) {
						userInfoMap.put("roleCTime", msg);
					} else {
						userInfoMap = new HashMap<String, Object>();
						userInfoMap.put("roleCTime", msg);
					}
					break;
			}

		} else {
			Log.e(TAG, "_QdSendStatistic have no this key");
		}
	}

	@Override
	public void _Qdlogin(String strUin, String passwd, String channelId, Object exInfo) {
		// Only shows a debug toast; the actual login flow runs through _QdopenLogin.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("username", strUin);
		map.put("passwd", passwd);
		map.put("strparam", channelId);
		map.put("objparam", exInfo);
		if (isdebug) {
			Toast.makeText(mContext, "login", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void _QdopenPay(int levelId, int moneyNum, int count, int productId, int serverId, int roleId,
						   String strRoleName, String systemTime, String serverLevel,
						   String vipName, float fVersion, String vipLevel, String extraData,
						   String currency, String price, String extend_field) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", String.valueOf(productId));
		Log.i("testPay==", " pid is: " + productId);
		Log.i("testPay==", " chargeId is: " + levelId);
		Log.i("testPay==", " price is: " + count);
		Log.i("testPay==", " amount is: " + moneyNum);
		Log.i("testPay==", " rid is: " + roleId);
		Log.i("testPay==", " platformUserId is: " + strRoleName);
		Log.i("testPay==", " platformUserName is: " + systemTime);
		Log.i("testPay==", " sid is: " + serverId);
		Log.i("testPay==", " serverName is: " + serverLevel);
		Log.i("testPay==", " moneyName is: " + vipName);
		Log.i("testPay==", " exchange is: " + fVersion);
		Log.i("testPay==", " roleName is: " + vipLevel);
		Log.i("testPay==", " extra is: " + extraData);
		Log.i("testPay==", " ext1 is: " + currency);
		Log.i("testPay==", " ext2 is: " + price);
		Log.i("testPay==", " ext3 is: " + extend_field);
		// The isObb flag picks the payment call. The obb path posts a single-item pay to the UI
		// thread with proItemid taken from currency ("" when null). The other path calls
		// gamedreamerPay directly with the level from currentLevel.
		if (PlatformConfig.isObb) {
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.i(TAG, " level is: " + currentLevel);
					HashMap<String, String> mps = new HashMap<String, String>();
					mps.put("proItemid",
							(currency == null) ? "" : currency);// for IAP(in-app-purchase))
					GDSDK.gamedreamerSinglePay(mContext, mps, new GamedreamerPayListener() {

						@Override
						public void onPayResult(boolean success, int reason) {
						}
					});

				}
			});
		} else {
			Log.i(TAG, " level is: " + currentLevel);
			HashMap<String, String> mps = new HashMap<String, String>();
			// currentLevel is "1" from its initializer; no method shown assigns it.
			mps.put("level", currentLevel);// for android
			GDSDK.gamedreamerPay(mContext, mps, new GamedreamerPayListener() {

				@Override
				public void onPayResult(boolean success, int reason) {
				}
			});
		}
	}


	@Override
	public void _QdsetUserInfo(final int serverId, final int moneyNum, final int count, final String serverName,
							   final String systemTime, final String userId, final String strRoleName, final int ctime,
							   final String sign) {

		if(isdebug){
			 Toast.makeText(mContext, "_QdsetUserInfo", Toast.LENGTH_LONG)
			 .show();
		}
		if(isdebug){
		Toast.makeText(mContext, "_QdsetUserInfo true "+ moneyNum+" "+serverName, Toast.LENGTH_LONG)
				.show();
		}
		// Skipped once EVENT_CREATE_ROLE has reported a new role. count is sent as the first role
		// field and ctime, as a string, as the third.
		if(!mCreateRoleSendStatic){
			GDSDK.gamedreamerSaveRoleName(mContext, String.valueOf(count), strRoleName, String.valueOf(ctime));
		}
		Log.i("_QdsetUserInfo", " id " +roleid +" rolename:"+strRoleName +" rolelevel"+ctime);


		// Any exception from the start-game recording is caught and logged, so this method never
		// throws from that call.
		try {
			GDSDK.gamedreamerStartGameForEventRecorded(mContext);
		} catch (Exception e) {
			Log.e(TAG,e.getMessage());
		}

	}


	
	/**
	 * Synchronized so two statistic calls cannot interleave their reads of userInfoMap and writes
	 * of the role fields. It expects userInfoMap to hold roleLevel, sid, rid and roleName, which
	 * opcode 12 fills; a map with only roleCTime from opcode 4 would make toString fail.
	 */
	private synchronized void doStatistic(String statisticStr) {
		Log.e(TAG,"doStatistic");
		if (userInfoMap == null) {
			return;
		}
		Map<String, Object> map = new ConcurrentHashMap<String, Object>();
		Set<Map.Entry<String, Object>> set = userInfoMap.entrySet();
		Iterator<Map.Entry<String, Object>> it = set.iterator();

		Level = userInfoMap.get("roleLevel").toString();
		sserverid = userInfoMap.get("sid").toString();
		roleid = userInfoMap.get("rid").toString();
		rolename = userInfoMap.get("roleName").toString();

		Log.e(TAG, "sserverid:" + sserverid);

		Log.e(TAG, "doStatistic Level: " + Level);
		Log.e(TAG, "doStatistic sserverid: " + sserverid);
		Log.e(TAG, "doStatistic roleid: " + roleid);
		Log.e(TAG, "doStatistic rolename: " + rolename);

		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			map.put(entry.getKey(), entry.getValue());
		}

		// createRole reports only while haveMessage is true.
		if (statisticStr != null && statisticStr.equals("createRole")) {
			if (haveMessage) {

			Log.e(TAG,"createRole-doStatistic");
				Log.e(TAG,"createRole");
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GDSDK.gamedreamerNewRoleName(mContext, roleid, rolename);
					}
				});
			}
		} else if (statisticStr != null && statisticStr.equals("levelChange")) {
			Log.e(TAG,"levelChange-doStatistic");
				Log.e(TAG,"levelChange");
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
		} else if (statisticStr != null && statisticStr.equals("enterServer")) {

			Log.e(TAG,"enterServer-doStatistic");
			Log.e(TAG,"enterServer");

			// Two separate UI posts run in posting order: first the role save with Level as the
			// third argument, then the server check. Both read the shared fields when they run,
			// not when posted.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GDSDK.gamedreamerSaveRoleName(mContext,roleid , rolename, Level);
				}
			});



			// check
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("serverCode", sserverid);
					Log.e(TAG,"check sserverid ="+sserverid);
					Log.e(TAG,"check map ="+map);

					// Only after the SDK reports the server for sserverid is start-game recording
					// triggered.
					GDSDK.gamedreamerCheckServer(mContext, map,
							new GamedreamerCheckServerListener() {
								@Override
								public void onCheckServer(Server server) {
									Log.e(TAG, "check server");
									if (isdebug) {
										Toast.makeText(mContext, "check server ",
												Toast.LENGTH_LONG).show();
									}

									GDSDK.gamedreamerStartGameForEventRecorded(mContext);
								}
							});
				}
			});

		}
	}


	@Override
	public void _Qdlogout(String strUin) {
		// The state is cleared at once, while the SDK logout itself runs later on the UI thread.
		mLoginState = 0;
		Log.d(TAG, "game call sdk logout");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GDSDK.gamedreamerLogout(mContext);
			}
		});
	}

	@Override
	public void _Qdexit() {
		Log.d(TAG, "game call exit");

	}

	@Override
	public int _QdgetLoginState(String strToken) {

		Map<String, String> mps = new HashMap<String, String>();
		mps.put("username", strToken);
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
		return 0;

	}

	@Override
	public String _QdgetPlatformAppId() {
		// Re-reads the metadata on each call with the same 8-character cut as _Qdinit. "error" is
		// returned only when the package is not found.
		try {
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			return appInfo.metaData.getString("CommonSDK_AppID").substring(8);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "error";
		}

	}

	@Override
	public void _QdonResume() {

		// Each lifecycle hook calls the base class first and then the matching SDK hook; restart
		// and new-intent only reach the base class.
		super._QdonResume();
		Log.i(TAG, "_QdonResume end");
		GDSDK.onResume(mContext);
	}
	
	@Override
	public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
		Map<String , Object> map = new HashMap<String, Object>();
	}
	

	@Override
	public void _QdonPause() {
		super._QdonPause();
		GDSDK.onPause(mContext);
	}

	@Override
	public void _QdonStart() {
		super._QdonStart();
		GDSDK.onStart(mContext);
	}

	@Override
	public void _QdonStop() {
		super._QdonStop();
		GDSDK.onStop(mContext);
	}

	@Override
	public void _QdonRestart() {
		super._QdonRestart();
	}

	@Override
	public void _QdonNewIntent(Intent intent) {
		super._QdonNewIntent(intent);
	}

	@Override
	public void _QdonDestory() {
		super._QdonDestory();
		GDSDK.onDestroy(mContext);
	}

	@Override
	public void _QdOpenWebus(Map<String, Object> map) {
		Log.i(TAG, "_QdOpenWebus end");
	}



	//--------------------------------外调注册接口-----------------------------------------
	private void RegistExtraPlatformFunc() {

		//----------分享----------
		PlatformInterfaceManager.Instance().RegistPlatformFunc("EVENT_NAME_FACEBOOK_SHARE_NEWS", new PlatformInterface() {

			@Override
			public String PlatformFunc(String msg, final String call_back) {

				// An empty or null msg leaves objWeb empty, so the link lookup below throws and is
				// caught. The share is then still started, with no link set.
				JSONObject objWeb = new JSONObject();
				try {
					if (msg == null || "".equals(msg)) {
					} else {
						objWeb = new JSONObject(msg);
					}
					if (msg == null) {
						Log.e(TAG, "msg为空");
					}
					if (msg == "") {
						Log.e(TAG, "msg为空串");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "游戏发送事件时的参数有问题，new JSONObject 相关的问题");
					Log.e(TAG, e.getMessage());
				}

				Log.e(TAG, "Facebook分享—新聞鏈接式分享");

				GDShareFacebookContent content = new GDShareFacebookContent();
				try {
					content.setLinkUrl(objWeb.get("link").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				GDSDK.gamedreamerFacebookShare(mContext, content, new GamedreamerFacebookShareListener(){
					@Override
					public void onFacebookShare(int status) {
						// Status 1 shows the success toast; any other value shows the failure
						// toast.
						if (status == 1) {
							Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, "分享失败", Toast.LENGTH_LONG).show();
						}
						FACEBOOK_SHARE_NEWS_CODE = Integer.valueOf(status).toString();
						// The status also goes back to the script through CallScriptFunc with
						// call_back, e.g. "1" after a successful share.
						PlatformInterfaceManager.Instance().CallScriptFunc(call_back, Integer.valueOf(status).toString());
					}
				});

				// Returns whatever status the listener last stored, then resets the field to "0"
				// for the next call.
				String resultData = FACEBOOK_SHARE_NEWS_CODE;
				FACEBOOK_SHARE_NEWS_CODE = "0";

				//---------现在这样这段数据是同步的----------
				return resultData;
			}
		});

		PlatformInterfaceManager.Instance().RegistPlatformFunc("EVENT_NAME_FACEBOOK_SHARE_IMG", new PlatformInterface() {
			@Override
			public String PlatformFunc(String msg, final String call_back) {

				Log.e(TAG, "EVENT_NAME_FACEBOOK_SHARE_IMG data:"+msg );
				Log.e(TAG, "EVENT_NAME_FACEBOOK_SHARE_IMG callback:"+call_back );

				JSONObject objWeb = new JSONObject();
				try {
					if (msg == null || "".equals(msg)) {
					} else {
						objWeb = new JSONObject(msg);
					}
					if (msg == null) {
						Log.e(TAG, "msg为空");
					}
					if (msg == "") {
						Log.e(TAG, "msg为空串");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "游戏发送事件时的参数有问题，new JSONObject 相关的问题");
					Log.e(TAG, e.getMessage());
				}


				Log.e(TAG, "Facebook分享—本地圖片分享");
				String path = null;
				try {
					// imgUrl is read as a file-system path and passed to BitmapFactory.decodeFile.
					path = objWeb.getString("imgUrl");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// ---------如果图片在本地 获取本地图片文件 ------------------
				BitmapFactory.Options getimageOptions = new BitmapFactory.Options();
				getimageOptions.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(path);


				// ---------图片分享 ------------------
				GDSDK.gamedreamerFacebookShareImage(mContext, bitmap, new GamedreamerFacebookShareListener() {
					@Override
					public void onFacebookShare(int status) {
						// Only a successful share shows a toast; every status is still stored and
						// passed to the script.
						if (status == 1) {
							Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
						}
						FACEBOOK_SHARE_IMG_CODE = Integer.valueOf(status).toString();
						PlatformInterfaceManager.Instance().CallScriptFunc(call_back, Integer.valueOf(status).toString());
					}
				});

				String resultData = FACEBOOK_SHARE_IMG_CODE;
				FACEBOOK_SHARE_IMG_CODE = "0";

				//---------现在这样这段数据是同步的----------
				return resultData;
			}
		});

		PlatformInterfaceManager.Instance().RegistPlatformFunc("EVENT_FACEBOOK_OPEN", new PlatformInterface() {

			@Override
			public String PlatformFunc(String msg, String call_back) {

				JSONObject objWeb = new JSONObject();
				try {
					if (msg == null || "".equals(msg)) {
					} else {
						objWeb = new JSONObject(msg);
					}
					if (msg == null) {
						Log.e(TAG, "msg为空");
					}
					if (msg == "") {
						Log.e(TAG, "msg为空串");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "游戏发送事件时的参数有问题，new JSONObject 相关的问题");
					Log.e(TAG, e.getMessage());
				}


				Log.e(TAG, "Facebook官网打开");
				try {
					// A missing link key is caught and nothing opens. An Intent.ACTION_VIEW with
					// no activity able to handle the URI would throw ActivityNotFoundException,
					// which this handler does not catch. The return value is always FACEBOOK_OPEN.
					String url = objWeb.get("link").toString();
					Log.e(TAG, url);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					mContext.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return "FACEBOOK_OPEN";
			}
		});

		//--------------主动伺服器查詢-----------------------
		PlatformInterfaceManager.Instance().RegistPlatformFunc("EVENT_NAME_CHECKSERVER", new PlatformInterface() {
			@Override
			public String PlatformFunc(String msg, final String call_back) {

				if (isdebug) {
					Toast.makeText(mContext, "PlatformFunc data:" + msg + " callback:" + call_back, Toast.LENGTH_LONG).show();
				}

				HashMap<String, String> map = new HashMap<String, String>();
				// msg is used directly as the server code. The answer reaches the script
				// asynchronously as "1" on success or "0" on failure, while the synchronous return
				// is just the event name.
				map.put("serverCode", msg);
				GDSDK.gamedreamerCheckServer(mContext, map, new GamedreamerCheckServerControlByGameListener() {
					@Override
					public void onCheckServerSuccess(Server server) {
						PlatformInterfaceManager.Instance().CallScriptFunc(call_back, "1");
					}

					@Override
					public void onCheckServerFail(String s) {
						PlatformInterfaceManager.Instance().CallScriptFunc(call_back, "0");
					}
				});

				return "EVENT_NAME_CHECKSERVER";
			}
		});


	}





	/**
	 * The overrides from here to the end either do nothing or return fixed values: false from
	 * _QdisSdkQuit and null from _QdgetError and _QdgetChannelId.
	 */
	@Override
	public void _QddoSdkQuit(Runnable quitDialog) {

	}

	@Override
	public void _QdpreOpenLogin() {

	}

	@Override
	public void _QdshowDialog(String msg, String str) {

	}

	@Override
	public boolean _QdisSdkQuit() {
		return false;
	}

	@Override
	public String _QdgetError(String strInfo) {
		return null;
	}

	@Override
	public String _QdgetChannelId() {
		return null;
	}

	@Override
	public void _QdopenUserPanel() {
		return;
	}

	// 该方法不用实现
	@Override
	public void _QdopenYYBLogin(int cmdid) {
	}

	@Override
	public void _QdplayAnimation() {

	}

	@Override
	public void _QdCallSdkFuncFromLua(int callid, String info, int key) {

	}


}
