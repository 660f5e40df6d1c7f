/*
 * Fetches the advertising id by binding to the Google Play services advertising-id service, found
 * by its action and package. When the connection comes up, a worker thread sends one raw binder
 * transaction under the service's interface descriptor. It reads the remote exception status and
 * then a string, stores the string in a shared volatile field and unbinds. initAdId must run
 * first, and its result arrives asynchronously, so getAdId returns "" until the read succeeds. If
 * no service binds or the read fails, the id stays "" and the failure is only logged.
 */
package com.telvirix.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

/**
 * The device's advertising id, read off the main thread from the advertising-id service of Google
 * Play services where one is installed. "" until it is known, never null.
 */
public class AdvertisingIdClient {
    private static final String TAG = "AdvertisingIdClient";
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * Written on the worker thread and read from any other; volatile makes the new value visible
     * to getAdId without locking.
     */
    private static volatile String sAdId = "";

    public static String getAdId() {
        return sAdId;
    }

    public static void initAdId(Context context) {
        // Binding through the application context keeps the connection from depending on the
        // caller's Activity.
        final Context appContext = context.getApplicationContext();
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, final IBinder binder) {
                final ServiceConnection self = this;
                // onServiceConnected runs on the main thread, and the blocking transact below is
                // moved off it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken(DESCRIPTOR);
                            binder.transact(1, data, reply, 0);
                            // Throws the remote side's exception if one was reported, which sends
                            // control to the catch block.
                            reply.readException();
                            String id = reply.readString();
                            // A null reply leaves the earlier value, so the field never becomes
                            // null.
                            if (id != null) {
                                sAdId = id;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error! read advertising id failed: " + e);
                        } finally {
                            data.recycle();
                            reply.recycle();
                            // Unbinding in finally releases the connection whether or not the read
                            // succeeded.
                            appContext.unbindService(self);
                        }
                    }
                }).start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            // bindService returns false when no service matches the intent; no callback follows
            // and the id stays "".
            if (!appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                Log.d(TAG, "no advertising id service on this device");
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Error! bind advertising id service failed: " + e);
        }
    }
}
