package com.alvivel.android;

/**
 * Mipmap ids use type 0x03. ic_launcher is entry 0, 2130903040 = 0x7F030000.
 */
public final class R$mipmap {
    public static final int ic_launcher = 2130903040;
}
