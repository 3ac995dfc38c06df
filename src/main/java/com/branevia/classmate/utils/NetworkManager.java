/*
 * Reports the device's network state from the system connectivity service and sorts mobile links
 * by generation. As a broadcast receiver, it passes each received broadcast to one listener held
 * in a static field, as true when the active network is connected or connecting. Each static
 * helper asks for the active network afresh. getType, getSubType and the wifi and mobile checks
 * count only a fully connected network. isConnectionFast combines the active network type with
 * getNetworkClass, which tries a hidden telephony method by reflection before using its own table.
 */
package com.branevia.classmate.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.branevia.classmate.application.MyApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetworkManager extends BroadcastReceiver {

    /**
     * Static, so every instance shares it: the two-argument constructor overwrites it, and
     * onReceive on any instance notifies whichever listener was stored last.
     */
    public static ConnectivityReceiverListener mConnectivityReceiverListener;
    // Constants to define a device network connection type
    public static final int TYPE_NONE = -1;
    /**
     * Generation buckets returned by getNetworkClass's own table and tested in isConnectionFast;
     * TYPE_NONE marks the absence of a connected network in getType and getSubType.
     */
    public final static int NETWORK_CLASS_UNKNOWN = 0;
    public final static int NETWORK_CLASS_2_G = 1;
    public final static int NETWORK_CLASS_3_G = 2;
    public final static int NETWORK_CLASS_4_G = 3;
    private String mMesg;


    /**
     * Leaves the static listener unchanged and mMesg null, so this receiver only notifies a
     * listener stored by an earlier two-argument construction.
     */
    public NetworkManager() {
        super();
    }

    public NetworkManager(ConnectivityReceiverListener mConnectivityReceiverListener, String mesg) {
        this.mConnectivityReceiverListener = mConnectivityReceiverListener;
        this.mMesg = mesg;
    }

    /**
     * Listener notified when the network connection state changes between connected and disconnected
     */
    public interface ConnectivityReceiverListener {
        void onConnectionChanged(boolean isConnected);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A null active network, or one neither connected nor connecting, is reported to the
        // listener as false.
        boolean isConnected = ni != null && ni.isConnectedOrConnecting();
        if (mConnectivityReceiverListener != null) {
            mConnectivityReceiverListener.onConnectionChanged(isConnected);
            if (!isConnected && mMesg != null) {
                if (!MyApplication.getInstance().IS_IN_BACKGROUND) {
                }
            }
        }
    }

    /**
     * Checks whether the device currently has a network connection.
     * Shows the given message when there is no network and the app is in the foreground.
     *
     * @return true if the device has a network connection, false otherwise.
     */
    public static boolean isInternetConnected(Context context, String msg) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // The message appears only when there is no active network at all and the app is in the
        // foreground. A null or empty msg shows nothing. An active network that is neither
        // connected nor connecting returns false with no message.
        if (msg != null && !msg.isEmpty() && (networkInfo == null)) {
            if (!MyApplication.getInstance().IS_IN_BACKGROUND) {
                Toast.makeText(context, msg, 0, true).show();
            }
        }
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Get the network info
     */
    public static NetworkInfo getInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Get the network Type
     */
    public static int getType(Context context) {
        NetworkInfo netInfo = getInfo(context);
        // Requires a full connection, so a network still connecting counts as TYPE_NONE here,
        // although isInternetConnected would return true for it.
        if (netInfo != null && netInfo.isConnected()) {
            return netInfo.getType();
        }
        return TYPE_NONE;
    }

    public static int getSubType(Context context) {
        NetworkInfo netInfo = getInfo(context);
        if (netInfo != null && netInfo.isConnected()) {
            // Returns the active network's subtype, or -1 when nothing is connected.
            return netInfo.getSubtype();
        }
        return TYPE_NONE;
    }

    /**
     * Get the telephony network type
     *
     * @param context to get the telephony service
     * @return the telephony network type
     */
    public static int getNetworkType(Context context) {
        // Reports the telephony radio type even while wifi is the active network; isConnectionFast
        // calls it only after finding a mobile connection.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkType();
    }

    /**
     * True only when getType found a connected network, that is, anything other than -1.
     */
    public static boolean isConnected(Context context) {
        return getType(context) != TYPE_NONE;
    }

    public static boolean isWifiConnection(Context context) {
        NetworkInfo info = getInfo(context);
        if (info != null && info.isConnected()) {
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    public static boolean isMobileConnection(Context context) {
        NetworkInfo info = getInfo(context);
        if (info != null && info.isConnected()) {
            return info.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }

    /**
     * Checks whether the active connection is fast: ethernet, wifi or a 3G/4G mobile network
     *
     * @param context to get the network info
     * @return fast connection in use
     */
    public static boolean isConnectionFast(Context context) {
        NetworkInfo info = getInfo(context);
        if (info != null && info.isConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                    return true;
                case ConnectivityManager.TYPE_WIFI:
                    return true;
                case ConnectivityManager.TYPE_MOBILE: {
                    // For example, an LTE radio maps to NETWORK_CLASS_4_G and returns true, while
                    // EDGE maps to NETWORK_CLASS_2_G and returns false.
                    int Class = getNetworkClass(getNetworkType(context));
                    switch (Class) {
                        case NETWORK_CLASS_UNKNOWN:
                        case NETWORK_CLASS_2_G:
                            return false;
                        case NETWORK_CLASS_3_G:
                        case NETWORK_CLASS_4_G:
                            return true;
                    }
                }
            }
        }
        // Reached with no connection, with other network types such as bluetooth, or with a mobile
        // class value outside 0 to 3.
        return false;
    }

    private static int getNetworkClassReflect(int networkType)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Looks up a non-public TelephonyManager method and invokes it statically, which is why
        // the target is null.
        Method getNetworkClass = TelephonyManager.class.getDeclaredMethod("getNetworkClass", int.class);
        if (!getNetworkClass.isAccessible()) {
            getNetworkClass.setAccessible(true);
        }
        return (Integer) getNetworkClass.invoke(null, networkType);
    }

    public static int getNetworkClass(int networkType) {
        try {
            // A successful reflective call is returned unchanged. Any exception, for example when
            // the method does not exist or cannot be invoked, falls through to the table below.
            return getNetworkClassReflect(networkType);
        } catch (Exception ignored) {
        }
        // Fallback mapping: for example, NETWORK_TYPE_HSPA gives 2 (3G), NETWORK_TYPE_LTE gives 3
        // (4G), and any unlisted type gives 0.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_CLASS_2_G;

            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_CLASS_3_G;

            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }
}
