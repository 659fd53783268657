package com.alvivel.android;

/**
 * Declares no permissions; the permission names used come from android.Manifest.
 */
public final class Manifest$permission {
}
