package com.android.internal.util;

/**
 * Stand-in for Android's hidden interface com.android.internal.util.Predicate: Fresco 1.3.0 uses it,
 * and android-all 15 no longer contains it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
