/*
 * Static holders only, with no instances; each port stays 0 until it is assigned.
 */
package com.galvivo.plugin.p2p;

/**
 * Ports of the P2P service, set from the remote config.
 */
public class P2pConfig {

    public static short port1;
    public static short port2;
    public static short port3;
}
