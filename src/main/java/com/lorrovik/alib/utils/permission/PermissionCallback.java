/*
 * Reports the outcome of a permission request to its caller.
 */
package com.lorrovik.alib.utils.permission;

public interface PermissionCallback {
    /**
     * @param denied the permissions that were not granted, empty when all were
     */
    void callback(String[] denied);
}
