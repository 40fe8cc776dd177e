/*
 * Names the HTTP methods a request may be sent with.
 */
package com.lorrovik.alib.networks.commons;

public enum MethodType {
    POST, GET, DELETE
}
