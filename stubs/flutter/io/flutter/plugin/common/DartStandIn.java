// Stand-in of Flutter's Android embedding (the host that loads this plug-in): not Flutter's code.
// It plays Flutter's part for the example host and the tests: the registrar, the messenger, the
// platform view registry, and the Dart side that sends calls and sees what the plug-in sends back.
package io.flutter.plugin.common;

import android.content.Context;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartStandIn implements BinaryMessenger, PluginRegistry.Registrar, PlatformViewRegistry {
    private final Context context;
    private final Map<String, MethodChannel> channels = new HashMap<>();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    /** Every call that the plug-in sent to Dart, in order: {channel, method, arguments}. */
    public final List<Object[]> sent = new ArrayList<>();

    public DartStandIn(Context context) {
        this.context = context;
    }

    /** Sends a call from Dart; the reply stays unanswered until the handler answers. */
    public Reply call(String channel, String method, String jsonArguments) {
        Reply reply = new Reply();
        MethodChannel target = channels.get(channel);
        if (target != null) {
            target.dispatch(method, jsonArguments, reply);
        }
        return reply;
    }

    /** Creates a platform view of a registered type, creation args decoded by its factory's codec. */
    public PlatformView createView(String viewType, int id, String jsonArguments) {
        PlatformViewFactory factory = factories.get(viewType);
        PlatformView view = factory.create(context, id, factory.getCreateArgsCodec().decodeMessage(jsonArguments));
        views.put(id, view);
        return view;
    }

    public void disposeView(int id) {
        views.remove(id).dispose();
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel handler) {
        if (handler == null) {
            channels.remove(channel);
        } else {
            channels.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, String method, Object arguments) {
        sent.add(new Object[]{channel, method, arguments});
    }

    @Override
    public BinaryMessenger messenger() {
        return this;
    }

    @Override
    public Context context() {
        return context;
    }

    @Override
    public PlatformViewRegistry platformViewRegistry() {
        return this;
    }

    @Override
    public String lookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    /** Dart's view of a reply: kind is null until the plug-in answers. */
    public static final class Reply implements MethodChannel.Result {
        public String kind;
        public Object value;
        public String code;
        public String message;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            code = errorCode;
            message = errorMessage;
            value = errorDetails;
        }

        @Override
        public void notImplemented() {
            kind = "not implemented";
        }
    }
}
