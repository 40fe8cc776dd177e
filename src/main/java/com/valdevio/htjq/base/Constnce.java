/*
 * Holds, in a static field, the page address the user enters.
 */
package com.valdevio.htjq.base;

/**
 * Values set at run time: ip is the page address typed in InputIpActivity, unset at start.
 */
public class Constnce {
    /**
     * This is null until it is assigned. It is shared by the whole process and lost when the
     * process ends.
     */
    public static String ip;
}
