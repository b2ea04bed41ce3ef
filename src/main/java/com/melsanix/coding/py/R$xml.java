package com.melsanix.coding.py;

/**
 * XML resource ids, including the network security config referenced from the manifest.
 */
public final class R$xml {
    private R$xml() {}

    public static int config = 2131951617;

    public static int network_security_config = 2131951620;
}
