/*
 * Reports whether the device has a connected active network, either as a two-value status or as a
 * boolean built on that status.
 */
package tallaria.android.finderbase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network availability, read from the active network of the ConnectivityManager.
 */
public class NetworkStatus {

    public enum Status { NETOK, NONET }

    public static Status check(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as no network,
        // the same as a network that exists but is not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? Status.NETOK : Status.NONET;
    }

    public static boolean isAvailable(Context context) {
        return check(context) == Status.NETOK;
    }
}
