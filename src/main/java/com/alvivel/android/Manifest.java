package com.alvivel.android;

/**
 * Holds no members; SplashActivity imports android.Manifest, not this class.
 */
public final class Manifest {
}
