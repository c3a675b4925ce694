/*
 * Builds the helpers and the platform SDK in onCreate, then mirrors each lifecycle step onto the
 * SDK. Start, resume, restart and new-intent forward after super; pause, stop and destroy forward
 * before super, so the SDK handles teardown before the activity does. Every activity result
 * reaches the SDK, and results carrying the image picker's request codes go to the picker first.
 */
package com.telvotia.xy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvifen.base_lib.ImagePickerHelper;
import com.obvifen.base_lib.LocationHelper;
import com.obvifen.base_lib.Unity3DHelper;
import com.obvifen.x3dgame.PlatformSdk;

/**
 * The game's activity: sets the helpers going and forwards its lifecycle to the platform SDK.
 */
public class MainActivity extends Activity {
	/* the game's platform SDK */
	public PlatformSdk platformSdk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImagePickerHelper.init(this);
		LocationHelper.init(this);
		Unity3DHelper.init(this);
		// Created last, after every helper already holds this activity.
		platformSdk = new PlatformSdk(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		platformSdk._QdonStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		platformSdk._QdonResume();
	}

	@Override
	protected void onPause() {
		platformSdk._QdonPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		platformSdk._QdonStop();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		platformSdk._QdonRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		platformSdk._QdonNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		platformSdk._QdonDestory();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All other request codes reach only the SDK.
		if (requestCode == ImagePickerHelper.INTENT_TAKE_PICTURE || requestCode == ImagePickerHelper.INTENT_GET_PHOTO) {
			ImagePickerHelper.onPickFinish(requestCode, resultCode, data);
		}
		platformSdk._QdonActivityResult(requestCode, resultCode, data);
	}
}
