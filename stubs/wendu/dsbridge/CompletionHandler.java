/*
 * Stand-in for the DSBridge library (wendu.dsbridge), which no registry here serves: see DWebView.
 */
package wendu.dsbridge;

/**
 * Handed to a native method that the page called: its answers go back to the page's callback.
 */
public interface CompletionHandler<T> {
    /** Answers the page with the value; the call is over. */
    void complete(T retValue);

    /** Answers the page without a value; the call is over. */
    void complete();

    /** Hands the page an intermediate value; the call goes on. */
    void setProgressData(T value);
}
