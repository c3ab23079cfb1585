/*
 * Gathers start-up details on a background thread and reports them through
 * AdRequestor.sendStartUpLog. The report carries the stored first and last times from
 * TimestampStore and the last known location. start records the context and launches a new thread
 * running this task, and run returns early when the context is null. Every exception is caught
 * without effect.
 */
package net.youmi.android;

import android.content.Context;
import android.location.Location;

class StartupLogTask implements Runnable {

    Context context;

    public StartupLogTask() { }

    public void start(Context context) {
        try {
            this.context = context;
            AdLog.logDebug("sendStartUpLog2");
            new Thread(this).start();
        } catch (Exception exception) { }
    }

    public void run() {
        try {
            if(context == null) {
                return;
            }
            AdLog.logDebug("sendStartUpLog3");
            String userFirstTime = "";
            String userLastTime = "";
            TimestampStore.getInstance().load(context);

            try {
                userFirstTime = TimestampStore.getInstance().getFirstTime();
            } catch(Exception exception) {

            }
            try {
                userLastTime = TimestampStore.getInstance().getLastTime();
            } catch(Exception exception1) {

            }
            // A missing first or last time is sent as an empty string.
            if(userFirstTime == null) {
                userFirstTime = "";
            }
            if(userLastTime == null) {
                userLastTime = "";
            }
            String latitude = "";
            String longitude = "";
            // Without a known location, latitude and longitude are sent as empty strings;
            // otherwise each is String.valueOf of its double, e.g. "22.5".
            Location location = LocationHelper.getLastLocation(context);
            if(location != null) {
                latitude = (new StringBuilder(String.valueOf(location.getLatitude()))).toString();
                longitude = (new StringBuilder(String.valueOf(location.getLongitude()))).toString();
            }
            AdLog.logDebug("sendStartUpLog4");
            AdRequestor.sendStartUpLog(context, userFirstTime, userLastTime, latitude, longitude, "");
        } catch(Exception exception2) {

        }
    }
}
