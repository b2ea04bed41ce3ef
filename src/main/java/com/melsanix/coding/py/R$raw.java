package com.melsanix.coding.py;

/**
 * Raw resource id for a bundled sound file.
 */
public final class R$raw {
    private R$raw() {}

    public static int bell = 2131689472;
}
