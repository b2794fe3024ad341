/*
 * Reads the Google advertising ID by binding to the Play services identifier service and making a
 * raw Binder call. The connection callback hands the binder to the waiting thread through a
 * one-slot queue. Once binding succeeds, the outer finally unbinds the service whether the method
 * returns or throws.
 */
package com.jallaren.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Google 广告 ID: 绑定 Google Play 服务的广告 ID 服务读取。没有该服务的设备抛出异常。
 * 会阻塞, 只能在后台线程调用。
 */
public class JallaRenAdvertisingID {

    public static String getGoogleAdId(Context context) throws Exception {
        // Capacity 1: only the first binder is needed, and offer drops any later one instead of
        // blocking the callback thread.
        final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    queue.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // bindService returning false means no such service exists on the device, so the method
        // fails at once instead of waiting.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services not available");
        }
        try {
            // Waits up to 10 seconds; null here means the connection callback never delivered a
            // binder.
            IBinder binder = queue.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new TimeoutException("advertising id service not connected");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // readException rethrows any error the service wrote into the reply, so the string
                // is only read from a successful answer.
                binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                // Parcels come from a shared pool, so both are recycled after reading, even when
                // the transaction throws.
                reply.recycle();
                data.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }
}
