/*
 * A single callback with no arguments, named for an activity's resume.
 */
package com.lorrovik.alib.base.interfaces;

public interface OnActivityResumeListener {
    void onActivityResume();
}
