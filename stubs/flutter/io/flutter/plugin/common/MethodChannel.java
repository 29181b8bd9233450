// Stand-in of Flutter's Android embedding (the host that loads this plug-in): not Flutter's code.
package io.flutter.plugin.common;

/** A named channel of method calls between Dart and the plug-in. */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;
    private MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE);
    }

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
        messenger.setMessageHandler(name, handler == null ? null : this);
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, method, codec.encode(arguments));
    }

    /**
     * Hands a call from Dart to the handler. Values reach the reply as Dart receives them; a
     * RuntimeException thrown by the handler becomes an error reply with code "error".
     */
    void dispatch(String method, String json, final Result reply) {
        Result encoding = new Result() {
            @Override
            public void success(Object result) {
                reply.success(codec.encode(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.error(errorCode, errorMessage, codec.encode(errorDetails));
            }

            @Override
            public void notImplemented() {
                reply.notImplemented();
            }
        };
        try {
            handler.onMethodCall(new MethodCall(method, codec.decodeArguments(json)), encoding);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
