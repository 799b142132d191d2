/*
 * Reads the advertising id by binding to the Play services id service and calling it over a raw
 * Binder transaction, without a client library. getGoogleAdId refuses the main thread, checks that
 * the package is installed, and binds. It then waits up to 10 seconds for AdIdConnection to hand
 * over the binder through a one-slot queue, reads the id with readId, and unbinds in a finally
 * block. Failures reach the caller as exceptions.
 */
package com.quarevex.sdklib.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 通过 Google Play 服务的广告id服务读取 Google 广告id, 只能在子线程调用
 */
public class AdvertisingIdClient {

    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String ACTION_START = "com.google.android.gms.ads.identifier.service.START";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static String getGoogleAdId(Context context) throws Exception {
        // The wait below blocks, and ServiceConnection callbacks are delivered on the main thread,
        // so a call from there could only time out.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot call in the main thread, You must call in the other thread");
        }
        // 没装 Google Play 服务时抛 NameNotFoundException
        context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
        AdIdConnection connection = new AdIdConnection();
        Intent intent = new Intent(ACTION_START);
        intent.setPackage(GMS_PACKAGE);
        // When bindService returns false nothing was bound, so this path throws without unbinding.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play connection failed");
        }
        try {
            // Blocks for at most 10 seconds; null means the service never connected in that time.
            IBinder binder = connection.queue.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new TimeoutException("Google Play connection timed out");
            }
            return readId(binder);
        } finally {
            context.unbindService(connection);
        }
    }

    /**
     * IAdvertisingIdService.getId(), 交易码 1
     */
    private static String readId(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token must match the descriptor the remote side checks, or the call is
            // rejected.
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(1, data, reply, 0);
            // Rethrows any exception the remote side wrote, before the id string is read.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static final class AdIdConnection implements ServiceConnection {
        /**
         * Capacity 1 with offer rather than put means a repeated connection never blocks the
         * callback thread; extra binders are dropped.
         */
        final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                queue.offer(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
