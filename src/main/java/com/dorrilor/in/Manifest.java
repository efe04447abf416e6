/*
 * Constant for the app-scoped C2D_MESSAGE permission name.
 */
package com.dorrilor.in;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dorrilor.in.permission.C2D_MESSAGE";
    }
}
