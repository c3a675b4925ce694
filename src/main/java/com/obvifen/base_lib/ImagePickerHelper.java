/*
 * Lets the host activity get an image from the camera or from a content picker, and reports the
 * result as a bare file name through CallbackToGame.send. init must be called first with an
 * Activity, since each launcher casts the stored context to Activity and starts its intent on the
 * UI thread. openCamera records the planned output path and name in static fields that
 * onPickFinish checks later. A gallery pick is decoded and re-encoded as a JPEG into the same
 * cache directory. The host must forward its activity results to onPickFinish.
 */
package com.obvifen.base_lib;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImagePickerHelper
{
    private final static String TAG = "[Base]ImagePickerHelper"; 
    /* camera temp file */
    private static String sTempFilePath = null;
    /**
     * Set by openCamera's runnable just before the capture intent starts, and cleared to null
     * earlier in the same call, so onPickFinish treats a result with either field still null as a
     * failed capture.
     */
    private static String sTempFileName = null;
    /* pick request code */
    public static final int INTENT_TAKE_PICTURE = 1001;
    /**
     * Request codes given to startActivityForResult; onPickFinish uses them to choose between the
     * camera path and the gallery path.
     */
    public static final int INTENT_GET_PHOTO = 1002;
    /* camera permission request code */
    private static final int CAMERACODE = 2;
    /* context */
    private static Context sContext = null;
    /**
     * init context
     */
	public static void init(Context context) {
        // Stored statically and later cast to Activity, so the context passed here must be an
        // Activity.
        sContext = context;
    }
	/**
     * match the intended Activity
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    /**
     * open photo library
     */
    public static boolean openPhotoLibrary() {
        if (sContext == null) {
            QLog.Log(TAG,"openPhotoLibrary failed,sContext is null");
            return false;
        }else{
            ((Activity) sContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    ((Activity) sContext).startActivityForResult(intent, INTENT_GET_PHOTO);
                }
            });
            return true;
        }
    }
    /**
     * open the camera
     */
    public static boolean openCamera() {
        // Returns false when there is no context, the permission check does not report granted,
        // there is no camera, or no activity handles ACTION_IMAGE_CAPTURE; true only means the
        // launch was queued.
        if (sContext == null) {
            QLog.Log(TAG,"openCamera failed,sContext is null");
            return false;
        } else if (DeviceHelper.checkPermission (sContext, Manifest.permission.CAMERA, CAMERACODE) == PackageManager.PERMISSION_GRANTED){
                if(!sContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    return false;
                }                

            sTempFilePath = null;
            sTempFileName = null;
            if (sContext != null && isIntentAvailable(sContext, MediaStore.ACTION_IMAGE_CAPTURE)){
                ((Activity) sContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Whole seconds since the epoch: 5123 ms gives imagepicker_5.jpg, so
                        // captures within one second get the same name.
                        String fileName = String.format("imagepicker_%s.jpg", System.currentTimeMillis() / 1000);
                        String filePath = Unity3DHelper.getSdcardCachePath() + File.separator + fileName;
                        File out = new File(filePath);
                        Uri uri;
                        // From API 24 a file Uri in EXTRA_OUTPUT is refused for apps targeting
                        // that level, so the path is registered in MediaStore through the DATA
                        // column and the returned content Uri is passed instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            ContentValues values = new ContentValues(1);
                            values.put(MediaStore.Images.Media.DATA, out.getAbsolutePath());
                            uri = sContext.getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            uri = Uri.fromFile(out);
                        }
                        sTempFilePath = filePath;
                        sTempFileName = fileName;
                        QLog.Log(TAG, "openCamera sTempFilePath:"+sTempFilePath+" sTempFileName:" +sTempFileName);
                        i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        ((Activity) sContext).startActivityForResult(i, INTENT_TAKE_PICTURE);
                    }
                });
                return true;
            }
        }
        return false;
    }
    /**
     * pick finish callback
     */
    public static void onPickFinish(int requestCode, int resultCode, Intent intent) {        
        String tmp_file_name = "";
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            if (requestCode == INTENT_TAKE_PICTURE) {                
                if(sTempFilePath==null||sTempFileName==null){
                    QLog.Log(TAG, "uri and file name is null");
                } else {
                    File f = new File(sTempFilePath);
                    // The camera writes to the EXTRA_OUTPUT location and returns no data, so the
                    // file's existence is the only sign of success; only the bare name is
                    // reported.
                    if (f.exists()) {
                        tmp_file_name = sTempFileName;
                    } else {
                        QLog.Log(TAG, "file " + sTempFilePath + " does not exist");
                    }
                }
            } else if (requestCode == INTENT_GET_PHOTO) {
                Uri uri = intent.getData();
                try {
                    InputStream in = ((Activity) sContext).getContentResolver().openInputStream(uri);
                    try {
                        // OutOfMemoryError on a large image is caught, leaving bitmap null so the
                        // pick is reported with an empty name.
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    // Re-encoding at quality 100 puts the picked image in the same directory and
                    // naming scheme as camera captures, so the receiver gets one kind of result
                    // from either source.
                    tmp_file_name = String.format("imagepicker_%s.jpg", System.currentTimeMillis() / 1000);
                    String out_file_name = Unity3DHelper.getSdcardCachePath() + File.separator + tmp_file_name;
                    QLog.Log(TAG, "on pick finish ->" + out_file_name);
                    BufferedOutputStream out = null;
                    File f = new File(out_file_name);
                    try {
                        out = new BufferedOutputStream(new FileOutputStream(f));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        tmp_file_name = "";
                    }
                } else {
                    QLog.Log(TAG, "onPickFinish bitmap is null!!!");
                }
            }
        } else {
            QLog.Log(TAG, "resultCode = " + resultCode);
        }    
        // Tell the game which file was picked
        QLog.Log(TAG, "tmp_file_name:" + tmp_file_name);
        CallbackToGame.send("ImagePicker_OnPickFinish", tmp_file_name);
    }
    /**
     * resize the jpeg image
     */
    public static boolean resizeJpegImage(String srcFile, String destFile, int maxWidth, int maxHeight, int quality) {        
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(srcFile);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            QLog.Log(TAG, "bitmap is null");
            return false;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int newW = w;
        int newH = h;
        // Scales only down, never up, keeping the aspect ratio. Cross-multiplying compares w/h
        // with maxWidth/maxHeight without division: for 4000x3000 into 1024x1024, 4000*1024 >
        // 3000*1024, so width limits, newW = 1024 and newH = 3000*1024/4000 = 768, with integer
        // division truncating.
        if (w > maxWidth || h > maxHeight) {
            if (w * maxHeight > h * maxWidth) {
                newW = maxWidth;
                newH = h * newW / w;
            } else {
                newH = maxHeight;
                newW = w * newH / h;
            }
        }

        // When no scaling was needed the sizes equal the original; filter false samples without
        // smoothing.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, false);
        if (scaledBitmap == null) {
            QLog.Log(TAG, "resize bitmap is null");
            return false;
        }

        File f = new File(destFile);
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(f));
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
