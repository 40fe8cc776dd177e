/*
 * A single callback for the prompt's confirmation, taking no arguments.
 */
package com.lorrovik.alib.ui.simple.prompt;

/**
 * Called when the prompt is confirmed, or at once when a remembered choice skips the prompt.
 */
public interface OnDialogConfirmListener {
    void onConfirm();
}
