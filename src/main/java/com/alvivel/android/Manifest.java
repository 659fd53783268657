package com.alvivel.android;

/**
 * Holds only the empty permission class; SplashActivity imports android.Manifest, not this class.
 */
public final class Manifest {

    /**
     * Declares no permissions; the permission names used come from android.Manifest.
     */
    public static final class permission {
    }
}
