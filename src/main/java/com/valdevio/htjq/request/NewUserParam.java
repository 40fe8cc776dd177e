/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.valdevio.htjq.request;

public class NewUserParam {
}
