/*
 * Keeps the network type in one shared, mutable static field.
 */
package common;

/**
 * Current network type written by NetWrokReceiver: 0 none, 1 Wi-Fi, 2-4 mobile.
 */
public final class NetworkStatus {
    public static int status = 0;
}
