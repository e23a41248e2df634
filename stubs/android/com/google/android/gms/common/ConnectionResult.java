// Stand-in for Google Play services' ConnectionResult: the outcome of a failed connection, which the
// stand-in never produces.
package com.google.android.gms.common;

public class ConnectionResult {
}
