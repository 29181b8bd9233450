/*
 * A Flutter platform view that wraps an AMap MapView. It also serves as the map's location source
 * and as the listener for its own AMapLocationClient. init binds the method channel, applies the
 * creation params through AmapMessageParser and installs a listener for the map's location
 * changes. Each change is sent to Dart as onMyLocationChange and starts the location client once,
 * if the parser captured a client option. Fixes from that client then reach Dart and the map
 * through onLocationChanged, and dispose destroys the map view and stops the client through
 * deactivate.
 */
package com.talrotix.bczxamap;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BczxAmapView implements PlatformView, MethodChannel.MethodCallHandler, GeocodeSearch.OnGeocodeSearchListener,
        LocationSource, AMapLocationListener {
    private final MapView mapView;
    private Context context;
    private int viewId;
    private final PluginRegistry.Registrar registrar;
    private final MethodChannel methodChannel;
    private AmapMessageParser messageParser;
    private ObjectMapper objectMapper = new ObjectMapper();
    private LocationSource.OnLocationChangedListener onLocationChangedListener;
    private AMapLocationClient aMapLocationClient;
    private Bundle bundle;
    private AMapLocation latestLocation;
    private AMap aMap;

    /**
     * The MapView is created here, but its onCreate runs only when Dart calls show.
     */
    BczxAmapView(Context context, PluginRegistry.Registrar registrar, int viewId, MethodChannel channel) {
        this.context = context;
        this.registrar = registrar;
        this.mapView = new MapView(context);
        this.viewId = viewId;
        this.methodChannel = channel;
    }

    /**
     * The handler is set and aMap is fetched before the parser is built, because the parser writes
     * to the map. messageParser must exist before the location listener fires, since startLocation
     * reads its client option.
     */
    void init(Object params) {
        this.methodChannel.setMethodCallHandler(this);
        this.aMap = mapView.getMap();
        this.messageParser = new AmapMessageParser(aMap, this, registrar).parseParam(params);
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // This runs on every location change, but startLocation acts only the first time a
                // client option is available.
                startLocation();
                Map result = null;
                // For this location type, the string from toStr is parsed as JSON into a map, and
                // lat and lon are copied under latitude and longitude. If that parse fails, or for
                // any other Location type, Jackson converts the object's properties into the map
                // instead.
                if (location instanceof Inner_3dMap_location) {
                    Inner_3dMap_location inner_3dMap_location = (Inner_3dMap_location) location;
                    String str = inner_3dMap_location.toStr();
                    try {
                        result = objectMapper.readValue(str, HashMap.class);
                        result.put("latitude", result.get("lat"));
                        result.put("longitude", result.get("lon"));
                    } catch (IOException e) {
                        Log.w(BczxAmapView.class.toString(), e.getMessage(), e);
                        result = objectMapper.convertValue(location, Map.class);
                    }
                } else {
                    result = objectMapper.convertValue(location, Map.class);
                }
                methodChannel.invokeMethod("onMyLocationChange", result);
            }
        });
    }

    /**
     * Creates at most one client, and only when the parser holds a client option. This view is set
     * as the map's location source before the client starts, so its fixes can reach the map
     * through activate and onLocationChanged.
     */
    private void startLocation() {
        if (this.aMapLocationClient == null && messageParser.getClientOption() != null) {
            aMap.setLocationSource(this);
            this.aMapLocationClient = new AMapLocationClient(context);
            this.aMapLocationClient.setLocationListener(this);
            this.aMapLocationClient.setLocationOption(messageParser.getClientOption());
            this.aMapLocationClient.setLocationListener(this);
            this.aMapLocationClient.startLocation();
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "show":
                show();
                result.success(null);
                break;
            case "zoomTo":
                zoomTo(call.arguments);
                result.success(null);
                break;
            case "addCircle":
                Circle circle = messageParser.addCircle((JSONObject) call.arguments);
                Map output = new HashMap(1);
                output.put("result", circle.getId());
                result.success(output);
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * The argument's text is parsed as a float, so 16 becomes 16.0f. The zoom change is animated.
     */
    private void zoomTo(Object parameter) {
        CameraUpdate update = CameraUpdateFactory.zoomTo(Float.parseFloat(parameter.toString()));
        aMap.animateCamera(update);
    }

    /**
     * bundle is not assigned anywhere in this class, so onCreate receives null.
     */
    private void show() {
        mapView.onCreate(bundle);
    }

    private void geoSearch(MethodCall call, MethodChannel.Result result) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public View getView() {
        return mapView;
    }

    /**
     * Destroys the map view and then, through deactivate, clears the map listener and stops and
     * releases any location client.
     */
    @Override
    public void dispose() {
        mapView.onDestroy();
        deactivate();
    }

    public MethodChannel getMethodChannel() {
        return methodChannel;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Besides storing the map's listener and telling Dart through an activate call, this replays
     * the latest cached fix so the map gets a position without waiting for the next one.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        this.onLocationChangedListener = listener;
        this.methodChannel.invokeMethod("activate", null);
        if (this.latestLocation != null) {
            listener.onLocationChanged(this.latestLocation);
        }
    }

    /**
     * The client is nulled after being destroyed, so a later call only clears the listener, and
     * startLocation may create a new client.
     */
    @Override
    public void deactivate() {
        onLocationChangedListener = null;
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
        }
    }

    /**
     * Null fixes are dropped. The fix is sent, handed to the map's listener while one is attached,
     * and cached so that activate can replay it.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            Map data = objectMapper.convertValue(aMapLocation, Map.class);
            this.methodChannel.invokeMethod("onMyLocationChange", data);
            if (onLocationChangedListener != null) {
                onLocationChangedListener.onLocationChanged(aMapLocation);
            }
            this.latestLocation = aMapLocation;
        }
    }
}
