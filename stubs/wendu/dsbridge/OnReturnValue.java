/*
 * Stand-in for the DSBridge library (wendu.dsbridge), which no registry here serves: see DWebView.
 */
package wendu.dsbridge;

/**
 * Receives the value that a page handler, called from native code, returned.
 */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
