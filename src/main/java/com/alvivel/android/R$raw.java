package com.alvivel.android;

/**
 * Raw ids use type 0x06. keep is 2131099648 = 0x7F060000, and the three entries are 0 to 2.
 */
public final class R$raw {
    public static final int keep = 2131099648;
    public static final int launcher_1 = 2131099649;
    public static final int sb_750x371_s33_d80 = 2131099650;
}
