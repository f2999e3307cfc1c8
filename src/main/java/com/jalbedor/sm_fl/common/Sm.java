package com.jalbedor.sm_fl.common;

/**
 * Marker of this module: its class is passed as the "class" extra when a page is opened in H5Activity.
 */
public class Sm {
}
