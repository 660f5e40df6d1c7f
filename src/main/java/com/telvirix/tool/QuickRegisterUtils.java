/*
 * Static holder for the current quick-login guest account, plus a helper that saves the guest's
 * account and password as a picture in the gallery. init must run before saveStrsToPhotoAlbum,
 * which otherwise logs and returns. The account map is replaced as a whole by setQAccountInfo and
 * returned as the same object by getQAccountInfo, never null. Saving draws two lines of black text
 * on a white 720x200 bitmap and inserts a MediaStore image row named with the current time. It
 * then writes the bitmap as PNG to that row's URI, and any failure is only logged.
 */
package com.telvirix.tool;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the guest account of the current quick login (account, password, userId, token) and can
 * save the guest's credentials as a picture in the gallery.
 */
public class QuickRegisterUtils {
    private static final String TAG = "QuickRegisterUtils";
    private static Context mContext;
    private static Map<String, String> mQAccountInfo = new HashMap<String, String>();

    public static void init(Context context) {
        // The application context is stored so this static field does not hold the calling
        // Activity.
        mContext = context.getApplicationContext();
    }

    public static void setQAccountInfo(Map<String, String> info) {
        // null becomes an empty map, so callers of getQAccountInfo can read keys without a null
        // check.
        mQAccountInfo = info != null ? info : new HashMap<String, String>();
    }

    public static Map<String, String> getQAccountInfo() {
        // Returns the stored map itself; changes made through it affect every later reader.
        return mQAccountInfo;
    }

    /**
     * Draws the account and password into an image and inserts it into the gallery.
     */
    public static void saveStrsToPhotoAlbum(String account, String password) {
        if (mContext == null) {
            Log.e(TAG, "Error! QuickRegisterUtils has not inited");
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        // A 720 px width leaves about 680 px after the 40 px left margin, so longer text at size
        // 36 is cut off at the edge.
        Bitmap bitmap = Bitmap.createBitmap(720, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(account, 40, 80, paint);
        // Baselines at 80 and 150 put the password below the account within the 200 px height.
        canvas.drawText(password, 40, 150, paint);

        ContentValues values = new ContentValues();
        // The millisecond timestamp gives each save its own display name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        try {
            Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = mContext.getContentResolver().openOutputStream(uri);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            Log.e(TAG, "Error! save account picture failed: " + e);
        }
    }
}
