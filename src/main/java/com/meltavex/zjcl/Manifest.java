/*
 * Holds one permission name string as a constant so code can refer to the field instead of the
 * literal.
 */
package com.meltavex.zjcl;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "android.appsflyer.sampleapp.permission.C2D_MESSAGE";
    }
}
