/*
 * Creates a BczxAmapView for each platform view request and runs its init with the creation args.
 * The args are decoded with JSONMessageCodec, so they arrive as the JSONObject that
 * AmapMessageParser.parseParam needs. One map channel is built per factory and passed to every
 * view; each view's init makes itself that channel's handler, so calls reach the view created most
 * recently.
 */
package com.talrotix.bczxamap;

import android.content.Context;

import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

class BczxAmapViewFactory extends PlatformViewFactory {
    private PluginRegistry.Registrar registrar;
    private MethodChannel methodChannel;

    public BczxAmapViewFactory(PluginRegistry.Registrar registrar) {
        super(JSONMessageCodec.INSTANCE);
        this.registrar = registrar;
        this.methodChannel = new MethodChannel(registrar.messenger(), BczxAmapPlugin.BCZX_AMAP_CHANNEL, JSONMethodCodec.INSTANCE);
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        BczxAmapView amapView = new BczxAmapView(context, registrar, id, methodChannel);
        amapView.init(args);
        return amapView;
    }
}
