/*
 * Holds the fine and coarse location permissions, which are requested together.
 */
package com.evsatro.util;

import android.Manifest;

public class Global {

    public static final String[] localPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
}
