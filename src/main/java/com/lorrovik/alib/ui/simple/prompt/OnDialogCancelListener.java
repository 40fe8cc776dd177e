/*
 * A single callback for the prompt's refusal, taking no arguments.
 */
package com.lorrovik.alib.ui.simple.prompt;

/**
 * Called when the prompt is refused, or at once when a remembered refusal skips the prompt.
 */
public interface OnDialogCancelListener {
    void onCancel();
}
