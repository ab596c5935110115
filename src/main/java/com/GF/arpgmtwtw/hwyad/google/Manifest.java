/*
 * Declares the package's custom JPush message permission name as a string constant for code to
 * reference.
 */
package com.GF.arpgmtwtw.hwyad.google;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.GF.arpgmtwtw.hwyad.google.permission.JPUSH_MESSAGE";
    }
}
