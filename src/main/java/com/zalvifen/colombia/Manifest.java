/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.zalvifen.colombia;

public final class Manifest {
    public static final class permission {
        public final static String C2D_MESSAGE="com.zalvifen.colombia.permission.C2D_MESSAGE";
    }

}
