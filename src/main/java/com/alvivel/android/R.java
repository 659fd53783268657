package com.alvivel.android;

public final class R {
}
