package com.milevel.camuapp.camuservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.util.NetworkUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends rows queued locally: when started and again whenever the network comes back, sendQueue()
 * runs on the service's own thread.
 */
public abstract class QueueSendingService extends Service {

    protected final BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * One thread, so two runs never send the same queued row twice.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtil.isInternetAvailable()) {
                sendPending();
            }
        }
    };

    /**
     * Sends what is queued; runs off the UI thread, one run at a time.
     */
    protected abstract void sendQueue();

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendPending();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void sendPending() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendQueue();
            }
        });
    }
}
