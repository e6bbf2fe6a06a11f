package com.galsaza.model.arp;

/**
 * One line of the ARP table: a neighbour on the phone's hotspot.
 */
public class ARPHotSpotItem {
    public String ip;
    public String mac;
    public String flag;
}
