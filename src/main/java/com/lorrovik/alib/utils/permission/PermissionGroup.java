/*
 * Lists Android dangerous permissions by group and merges them into one array, ALL. ALL is built
 * when the class loads.
 */
package com.lorrovik.alib.utils.permission;

import android.Manifest;

/**
 * The dangerous permissions of each runtime permission group, and ALL of them together.
 */
public class PermissionGroup {

    public static final String[] CALENDAR = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR};

    public static final String[] CAMERA = {
            Manifest.permission.CAMERA};

    public static final String[] CONTACTS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS};

    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] MICROPHONE = {
            Manifest.permission.RECORD_AUDIO};

    public static final String[] PHONE = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.ADD_VOICEMAIL,
            Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS};

    public static final String[] SENSORS = {
            Manifest.permission.BODY_SENSORS};

    public static final String[] SMS = {
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS};

    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * ALL must stay below the groups it joins. Static fields initialize in source order, so the
     * groups would still be null if it came first. Its 24 entries keep group order, starting with
     * CALENDAR.
     */
    public static final String[] ALL = join(CALENDAR, CAMERA, CONTACTS, LOCATION, MICROPHONE,
            PHONE, SENSORS, SMS, STORAGE);

    /**
     * Duplicates across groups are kept. An empty group adds nothing.
     */
    private static String[] join(String[]... groups) {
        // The first pass sums the lengths so the result array is sized exactly once.
        int size = 0;
        for (String[] group : groups) {
            size += group.length;
        }
        String[] all = new String[size];
        int i = 0;
        // i is the next free slot. Each group is copied there and i then moves past it.
        for (String[] group : groups) {
            System.arraycopy(group, 0, all, i, group.length);
            i += group.length;
        }
        return all;
    }
}
