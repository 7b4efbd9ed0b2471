// Stand-in for the Flutter engine's MethodChannel: only the Result through which a call is answered.
package io.flutter.plugin.common;

public final class MethodChannel {
    /**
     * There is no notImplemented here, unlike Flutter's Result, which also declares it.
     */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
