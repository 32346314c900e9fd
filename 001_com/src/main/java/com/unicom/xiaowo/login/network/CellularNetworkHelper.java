/*
 * Obtains a cellular data path for the caller and reports the outcome through
 * ResultCallback.onResult. On API 21 and later it files a NetworkRequest for a cellular,
 * internet-capable network. It then races NetworkAvailableCallback against a three-second
 * TimeoutTimer, and the two coordinate through the shared timeoutTimer field. On older releases a
 * single-thread executor runs ConnectivityCheckTask, which calls ensureCellularRoute to switch on
 * the HIPRI mobile feature and route the host over it. release() unregisters the callback, cancels
 * the timer and stops the executor.
 */
package com.unicom.xiaowo.login.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CellularNetworkHelper {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CellularNetworkHelper instance = null;
    private ConnectivityManager.NetworkCallback networkCallback = null;
    private ConnectivityManager connectivityManager = null;
    /**
     * Package-private for NetworkAvailableCallback and TimeoutTimer; non-null means the current
     * request has not yet reported a result.
     */
    volatile TimeoutTimer timeoutTimer = null;
    private ExecutorService executor = null;

    public static CellularNetworkHelper getInstance() {
        if (instance == null) {
            synchronized (CellularNetworkHelper.class) {
                if (instance == null) {
                    instance = new CellularNetworkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The result always arrives asynchronously or from the catch block. The host is used only on
     * the pre-21 path, where the Network argument is always null.
     */
    public final void requestNetwork(Context context, String host, ResultCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                NetworkRequest request = builder.build();
                this.networkCallback = new NetworkAvailableCallback(this, callback);
                // Cancelling the earlier timer stops it from firing for a superseded request.
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
                // The timer is created before requestNetwork so that an immediate onAvailable
                // finds timeoutTimer non-null and reports success instead of being dropped.
                timeoutTimer = new TimeoutTimer(this, callback);
                timeoutTimer.start();
                connectivityManager.requestNetwork(request, networkCallback);
            } catch (Exception exception) {
                exception.printStackTrace();
                // Any exception during setup reports failure at once.
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        } else {
            // A still-running earlier check is interrupted, which cuts its wait loop short, before
            // a fresh executor takes the new task.
            if (executor != null) {
                executor.shutdownNow();
            }
            executor = Executors.newSingleThreadExecutor();
            executor.submit(new ConnectivityCheckTask(this, context, host, callback));
        }
    }

    /**
     * Returns true when HIPRI is already connected or connecting, or when startUsingNetworkFeature
     * returns 0. Returns false on a -1 from that call or from HostResolver.toAddress, and on any
     * exception, including a null NetworkInfo. Otherwise it waits and returns requestRouteToHost's
     * answer. It can block about three seconds, which is why it runs on the executor thread.
     */
    final boolean ensureCellularRoute(Context context, String host) {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == connectivityManager) {
                return false;
            }

            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
            NetworkInfo.State state = info.getState();
            if (0 == state.compareTo(NetworkInfo.State.CONNECTED) || 0 == state.compareTo(NetworkInfo.State.CONNECTING)) {
                return true;
            }
            int result = connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
            if (-1 == result) {
                return false;
            } else if (result == 0) {
                return true;
            }
            // If resolution yields nothing, the raw host string goes to toAddress unchanged.
            String resolved = HostResolver.resolve(host);
            if (TextUtils.isEmpty(resolved)) {
                resolved = host;
            }
            int address = HostResolver.toAddress(resolved);
            if (-1 == address) {
                return false;
            } else {
                // Wait up to three seconds for the HIPRI network to come up
                try {
                    // Polls at most three times, sleeping one second after each non-connected
                    // check; an interrupt stops the waiting but the route is still requested.
                    for (int i = 0; i < 3; ++i) {
                        state = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState();
                        if (0 == state.compareTo(NetworkInfo.State.CONNECTED)) {
                            break;
                        }
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException ignored) {
                }
                return connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, address);
            }
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Every field is null-checked, so it can run with nothing pending; exceptions during teardown
     * are swallowed.
     */
    public final void release() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (null != connectivityManager) {
                    if (null != networkCallback) {
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                        networkCallback = null;
                    }
                    connectivityManager = null;
                }
            } else {
                if (null != connectivityManager) {
                    connectivityManager = null;
                }
            }
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        } catch (Exception ignored) {
            //ignore
        }
    }
}
