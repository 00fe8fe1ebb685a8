package com.drarafen.id.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.drarafen.id.sdk.biometrics.interfaces.LocationCallback;

/**
 * Class responsible for getting updates on the device location
 */
public class LocationHelper implements LocationListener {
    /**  Instance of LocationManager  **/
    private LocationManager locationManager;
    /**  Most recent location available **/
    private Location lastLocation;
    /**  Minumum time the location manager will update the device location  **/
    private static int minTimeMs = 1000;
    /**  Callback to be invoked when a location is available  **/
    private LocationCallback callback;
    /**  The application context  **/
    private Context context;

    /**
     * Network is preferred over GPS, and either fine or coarse permission is enough.
     */
    public LocationHelper(Context ctx){
        this.context = ctx;
    }

    /**
     * Requests the current location of the device and invokes the callback which states if successful or not
     * Pre-requisites LocationCallback implemented
     * Post-requisites LocationCallback implemented will be invoked on the location request
     *
     * @param callback
     *           Callback to be invoked when a location is available
     */
    public void requestLocation(LocationCallback callback){

        // The callback is called once, synchronously, with the last known location, which may be
        // null. The first later update only refreshes lastLocation, then updates are stopped.
        this.callback = callback;

        //Use location manager on system location service to request a location
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        //Check whether network provider is enabled or not
        if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){

            //Check that either the fine or coarse location permission has been granted
            if(ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){

                //Request the device location
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        minTimeMs,0,this);

                //Get the current best last known location
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if(this.callback != null){
                    this.callback.onLocation(lastLocation);
                }

            }else{
                // A missing permission is reported as a null location, the same as having no
                // provider.
                this.callback.onLocation(null);
            }

        }
        else if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){

            //Try to use GPS instead if the network provider is not enabled

            //Check that either the fine or coarse location permission has been granted
            if(ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){

                //Request the device location
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        minTimeMs,0,this);

                //Get the best most recent last known location
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if(this.callback != null){
                    this.callback.onLocation(lastLocation);
                }

            }else{
                this.callback.onLocation(null);
            }
        }else{
            this.callback.onLocation(null);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("BCLocationUtil" , "The location has been updated!");
        // Keeps the newest fix, but no callback is made for it.
        this.lastLocation = location;
        locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("BCLocationUtil" , "The status of the provider " + provider + " has changed");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("BCLocationUtil", "The provider " + provider + " is enabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("BCLocationUtil" , "The provider " + provider + " is disabled");
    }
}
