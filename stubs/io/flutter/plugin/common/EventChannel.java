// Stand-in for the Flutter engine's EventChannel: only the EventSink that events and errors go to.
package io.flutter.plugin.common;

public final class EventChannel {
    /**
     * Only error is declared, unlike Flutter's EventSink, which also has success and endOfStream.
     */
    public interface EventSink {
        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
