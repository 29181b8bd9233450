/*
 * Wires the plugin into a Flutter registrar. It initialises the geocode-search and location-client
 * helpers and binds the common channel, using the JSON method codec, to CommonMethodHandler. It
 * binds the test channel to TestHandler and registers the map view factory under BCZX_AMAP_VIEW.
 * The class keeps no state; what it creates is held through the channel handlers and the view
 * registry.
 */
package com.talrotix.bczxamap;

import com.talrotix.bczxamap.location.BczxAmapLocationClient;
import com.talrotix.bczxamap.search.BczxGeocodeSearch;

import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class BczxAmapPlugin {
    private final static String TEST = "bczx_amap";
    private static final String PREFIX = "com.talrotix/";
    /**
     * The view type under which the factory is registered; the Dart side must ask for this exact
     * string when it creates the native view.
     */
    public static final String BCZX_AMAP_VIEW = "bczx_amap_view";
    /**
     * Channel names are "com.talrotix/" plus a suffix, and the Dart side must use identical strings.
     */
    public static final String BCZX_AMAP_CHANNEL = PREFIX + "amap";
    public static final String LOCATION_CHANNEL = PREFIX + "location";
    public static final String SEARCH_CHANNEL = PREFIX + "amap_search";
    public static final String COMMON_CHANNEL = PREFIX + "common";


    public static void registerWith(PluginRegistry.Registrar registrar) {
        new BczxGeocodeSearch(registrar).init();
        new BczxAmapLocationClient(registrar).init();
        new MethodChannel(registrar.messenger(), COMMON_CHANNEL, JSONMethodCodec.INSTANCE).
                setMethodCallHandler(new CommonMethodHandler());
        // This channel uses the default codec, unlike the common and map channels, which use
        // JSONMethodCodec.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), TEST);
        channel.setMethodCallHandler(new TestHandler());
        registrar.platformViewRegistry().registerViewFactory(BCZX_AMAP_VIEW, new BczxAmapViewFactory(registrar));
    }
}
