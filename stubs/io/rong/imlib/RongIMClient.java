// Stand-in for the RongCloud IM client (io.rong.imlib.RongIMClient): the connected client and the
// callback types the app implements.
package io.rong.imlib;

public class RongIMClient {

    /** Reasons a connection fails; the stand-in never fails a connection with a token. */
    public enum ErrorCode {
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** A message arrived; left is the number still queued. Returning true means handled. */
    public interface OnReceiveMessageListener {
        boolean onReceived(Object message, int left);
    }
}
