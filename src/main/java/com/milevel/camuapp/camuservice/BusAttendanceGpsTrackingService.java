package com.milevel.camuapp.camuservice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.BusAttentanceUpdateGpsStatusRequest;
import com.milevel.camuapp.persistence.AppDatabase;
import com.milevel.camuapp.persistence.BusAttendanceGpsUpdateQueue;
import com.milevel.camuapp.persistence.BusAttendanceGpsUpdateQueueDao;
import com.milevel.camuapp.util.NetworkUtil;

import java.util.List;

/**
 * Follows the device position through LocationManager (GPS and network providers, every 10 s,
 * the rate at which TakeAttendanceFragment sends the bus position) and keeps the latest fix for
 * the attendance screen, which reads it through getLatitude/getLongitude. It also sends the GPS
 * statuses that were queued locally (busAttendanceGpsUpdateQueue rows with sentToServer 'N') to
 * /busattendance/gpsTracting, when started and again whenever the network comes back; rows the
 * server accepted are marked sent and cleared. Without a location permission no position is read
 * and the queued rows are still sent.
 */
public class BusAttendanceGpsTrackingService extends QueueSendingService implements LocationListener {

    private static final long GPS_UPDATE_FREQ = 10000;

    /**
     * The latest fix, or null while none has arrived.
     */
    private static volatile Location lastLocation;

    private LocationManager locationManager;
    private boolean listening = false;

    /**
     * Latitude of the latest fix, or null when there is none yet.
     */
    public static Double getLatitude() {
        Location location = lastLocation;
        return location != null ? location.getLatitude() : null;
    }

    /**
     * Longitude of the latest fix, or null when there is none yet.
     */
    public static Double getLongitude() {
        Location location = lastLocation;
        return location != null ? location.getLongitude() : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startLocationUpdates();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (listening) {
            locationManager.removeUpdates(this);
            listening = false;
        }
        super.onDestroy();
    }

    /**
     * Asks each enabled provider for updates once the permission is there; a later start (the
     * attendance screen starts this service again) retries when the permission came afterwards.
     */
    private void startLocationUpdates() {
        if (listening || locationManager == null || !hasLocationPermission()) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    Location known = locationManager.getLastKnownLocation(provider);
                    if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
                        lastLocation = known;
                    }
                    locationManager.requestLocationUpdates(provider, GPS_UPDATE_FREQ, 0, this, Looper.getMainLooper());
                    listening = true;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            lastLocation = location;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Posts every pending row in one BusAttentanceUpdateGpsStatusRequest while the network is there.
     */
    @Override
    protected void sendQueue() {
        if (!NetworkUtil.isInternetAvailable()) {
            return;
        }
        BusAttendanceGpsUpdateQueueDao dao = AppDatabase.getDatabase(getApplicationContext()).busAttendanceGpsUpdateQueueDao();
        List<BusAttendanceGpsUpdateQueue> pendingQueues = dao.getPendingQueues();
        if (pendingQueues == null || pendingQueues.isEmpty()) {
            return;
        }
        try {
            BusAttentanceUpdateGpsStatusRequest request = new BusAttentanceUpdateGpsStatusRequest();
            request.setBusGpsStatus(pendingQueues);
            String json = new Gson().toJson(request, BusAttentanceUpdateGpsStatusRequest.class);
            HttpRequest response = HttpRequest.post(bootstrapApplication.getURL_POST_SAVE_GPS_LOCATION())
                    .header("token", "YOUR_API_TOKEN")
                    .contentType("application/json")
                    .send(json);
            if (response.ok()) {
                for (BusAttendanceGpsUpdateQueue sent : pendingQueues) {
                    dao.updateCompletedQueueByID(sent.id);
                }
                dao.clearCompletedQueues();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
