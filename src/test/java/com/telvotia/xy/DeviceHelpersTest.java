/*
 * Runs the image picker, location, distance and notification helpers inside a Robolectric
 * MainActivity, as the game would after launch. Game messages are read from the log under tag
 * "Unity", started activities and alarms through Robolectric shadows, and image results by
 * decoding the files the helpers write. The helpers are called through static methods, so the
 * location test stops its updates before it ends.
 */
package com.telvotia.xy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.obvifen.base_lib.ImagePickerHelper;
import com.obvifen.base_lib.LocationHelper;
import com.obvifen.base_lib.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The device helpers, as the game calls them once the launcher activity has started. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    private MainActivity activity;
    private Application app;

    @Before
    public void start() {
        // setup runs create, start and resume, so onCreate has initialised every helper with this
        // activity before a test runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = activity.getApplication();
    }

    static String lastGameMessage() {
        // Takes the latest line in the form Object.method(arg); null when nothing has been sent
        // yet. PlatformSdkTest reuses it.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static File writeJpeg(File f, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void pickFromGalleryWritesJpegAndTellsGame() throws Exception {
        // openPhotoLibrary returns true and leaves its picker intent where the shadow can hand it
        // back for receiveResult.
        assertTrue(ImagePickerHelper.openPhotoLibrary());
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        File src = writeJpeg(new File(activity.getCacheDir(), "src.jpg"), 40, 30);
        // Feeding a file Uri back as the picker's answer makes the helper copy the image into the
        // external cache as imagepicker_<digits>.jpg and tell the game that name.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
        String msg = lastGameMessage();
        assertTrue(msg, msg.matches("PlatformCallback\\.ImagePicker_OnPickFinish\\(imagepicker_\\d+\\.jpg\\)"));
        // Cuts out the argument: "PlatformCallback.ImagePicker_OnPickFinish(imagepicker_17.jpg)"
        // gives "imagepicker_17.jpg".
        String name = msg.substring(msg.indexOf('(') + 1, msg.length() - 1);
        Bitmap out = BitmapFactory.decodeFile(new File(activity.getExternalCacheDir(), name).getPath());
        // A width of 40 shows a small picture is copied at its own size.
        assertEquals(40, out.getWidth());

        ImagePickerHelper.openPhotoLibrary();
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("PlatformCallback.ImagePicker_OnPickFinish()", lastGameMessage());
    }

    /** The media store of a legacy-storage app (target 28): keeps the file path it is given. */
    static class MediaStoreKeepingPaths extends ContentProvider {
        /**
         * Set from the DATA column of the row the camera path inserts, so the test can write the
         * photo exactly where the helper will look; null until then.
         */
        String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        /**
         * Records the path and answers with the collection Uri plus "1" as the new row; query,
         * update and delete do nothing.
         */
        @Override public Uri insert(Uri u, ContentValues v) { path = v.getAsString(MediaStore.Images.Media.DATA); return Uri.withAppendedPath(u, "1"); }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void takePhotoReportsFileOnlyWhenWritten() throws Exception {
        // With no camera permission granted, openCamera returns false and starts exactly one
        // activity for result, with request code 2, and nothing after it.
        assertFalse(ImagePickerHelper.openCamera());
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());

        MediaStoreKeepingPaths media = new MediaStoreKeepingPaths();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // Permission, the camera feature and an activity that resolves the capture intent are all
        // set before openCamera is expected to return true.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new ResolveInfo());
        assertTrue(ImagePickerHelper.openCamera());
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // With EXTRA_OUTPUT set, the capture activity writes the photo to that Uri rather than
        // into the result intent, which is why null data is passed back below.
        assertTrue(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null);

        // RESULT_OK alone is not trusted: with no file yet at the recorded path, the game gets an
        // empty name.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("PlatformCallback.ImagePicker_OnPickFinish()", lastGameMessage());

        // Writing the photo at the recorded path, which lies in the external cache, makes the same
        // OK result report its file name.
        File photo = writeJpeg(new File(media.path), 8, 8);
        assertEquals(activity.getExternalCacheDir(), photo.getParentFile());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("PlatformCallback.ImagePicker_OnPickFinish(" + photo.getName() + ")", lastGameMessage());
    }

    @Test
    public void resizeKeepsAspectWithinBounds() throws Exception {
        // 400×300 into a 100×100 bound scales by min(100/400, 100/300) = 0.25, giving 100×75; into
        // 400×200 it scales by min(1, 0.667), giving 266.67, reported as 266, by 200. A missing
        // source gives false.
        File src = writeJpeg(new File(activity.getCacheDir(), "big.jpg"), 400, 300);
        File dest = new File(activity.getCacheDir(), "small.jpg");
        assertTrue(ImagePickerHelper.resizeJpegImage(src.getPath(), dest.getPath(), 100, 100, 80));
        Bitmap out = BitmapFactory.decodeFile(dest.getPath());
        assertEquals(100, out.getWidth());
        assertEquals(75, out.getHeight());
        assertTrue(ImagePickerHelper.resizeJpegImage(src.getPath(), dest.getPath(), 400, 200, 80));
        out = BitmapFactory.decodeFile(dest.getPath());
        assertEquals(266, out.getWidth());
        assertEquals(200, out.getHeight());
        assertFalse(ImagePickerHelper.resizeJpegImage(new File(activity.getCacheDir(), "none.jpg").getPath(), dest.getPath(), 100, 100, 80));
    }

    @Test
    public void followsReportedLocations() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and fine location granted; starting updates sets the pending flag at
        // once, and the test clears it so only a later fix can set it again.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationHelper.startUpdatingLocation();
        assertTrue(LocationHelper.isPendingUpdate());
        LocationHelper.setPendingUpdate(false);

        // simulateLocation delivers through the main looper, so idle must run before the flag and
        // latitude are read.
        shadowOf(lm).simulateLocation(fix(31.2, 121.5));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocationHelper.isPendingUpdate());
        assertEquals(31.2, LocationHelper.getLatitude(), 1e-9);
        LocationHelper.setPendingUpdate(false);

        // Moves the Robolectric clocks 61 seconds on, so the second fix's timestamps fall more
        // than a minute after the first.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        shadowOf(lm).simulateLocation(fix(39.9, 116.4));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocationHelper.isPendingUpdate());
        assertEquals(116.4, LocationHelper.getLongitude(), 1e-9);

        // Stopping removes every listener from the location manager and resets the stored latitude
        // to 0.
        LocationHelper.stopUpdatingLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertEquals(0, LocationHelper.getLatitude(), 0);
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void distanceIsInMetres() {
        // 111319.5 m is one degree along the equator at the WGS84 equatorial radius (6378137 m × π
        // / 180), so the helper answers in metres.
        assertEquals(111319.5, LocationHelper.calcGPSDistance(0, 0, 0, 1), 1);
    }

    @Test
    public void notificationNowIsPosted() {
        // A delay of 0 posts right away; the small icon is expected to be the app's app_icon
        // drawable.
        new NotificationHelper(activity).sendNotification("Title", "Text", 0);
        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Title", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.app_icon, posted.get(0).getSmallIcon().getResId());
    }

    @Test
    public void scheduledNotificationIsPostedWhenAlarmFires() throws Exception {
        long now = System.currentTimeMillis();
        // Delay 60 gives an RTC_WAKEUP alarm at now + 60000 ms, so the delay is in seconds; the
        // 1000 ms tolerance covers time passing before the call.
        new NotificationHelper(activity).sendNotification("Later", "Soon", 60);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(now + 60000, alarm.getTriggerAtMs(), 1000);

        // Sends the alarm's PendingIntent by hand; idling the looper lets its target run and post
        // the notification with the stored text.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Soon", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelAlarmCancelsEveryScheduled() {
        NotificationHelper helper = new NotificationHelper(activity);
        // Two notifications with different delays stay as two alarms, so each must get its own
        // PendingIntent; cancelAlarm removes both.
        helper.sendNotification("a", "1", 60);
        helper.sendNotification("b", "2", 120);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        helper.cancelAlarm();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
