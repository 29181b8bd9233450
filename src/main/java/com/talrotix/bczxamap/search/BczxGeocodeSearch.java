/*
 * Serves forward geocoding (address to coordinates) and reverse geocoding requests on the search
 * method channel once init() has registered it with the JSON codec. SearchMessageParser builds the
 * query from the arguments. A new GeocodeSearch runs it asynchronously, and a
 * BczxGeocodeSearchListener holding this call's Result sends the reply when the search finishes.
 */
package com.talrotix.bczxamap.search;

import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.talrotix.bczxamap.BczxAmapPlugin;

import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import org.json.JSONObject;

public class BczxGeocodeSearch implements MethodChannel.MethodCallHandler {

  private PluginRegistry.Registrar registrar;
  private MethodChannel methodChannel;

  public BczxGeocodeSearch(PluginRegistry.Registrar registrar) {
    this.registrar = registrar;
  }
  public void init() {
    this.methodChannel = new MethodChannel(registrar.messenger(),
        BczxAmapPlugin.SEARCH_CHANNEL, JSONMethodCodec.INSTANCE);
    this.methodChannel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "geocodeQuery":
        geocodeQuery((JSONObject) call.arguments, result);
        break;
      case "regeocodeQuery":
        regeocodeQuery((JSONObject) call.arguments, result);
        break;
    }
  }

  /**
   * Each request gets its own GeocodeSearch and listener, so concurrent queries each answer their
   * own Result. A BadParamException from the parser propagates out of onMethodCall before any
   * search starts.
   */
  private void regeocodeQuery(JSONObject arguments, final MethodChannel.Result result) {
    GeocodeSearch geocodeSearch = new GeocodeSearch(registrar.context());
    BczxGeocodeSearchListener listener = new BczxGeocodeSearchListener(result);
    geocodeSearch.setOnGeocodeSearchListener(listener);
    RegeocodeQuery regeocodeQuery = SearchMessageParser.regeocodeQuery(arguments);
    // This returns at once; the reply comes later from the listener callback.
    geocodeSearch.getFromLocationAsyn(regeocodeQuery);
  }

  /**
   * geocodeQuery follows the same per-request pattern, with getFromLocationNameAsyn for the
   * address-to-coordinates lookup.
   */
  private void geocodeQuery(JSONObject arguments, MethodChannel.Result result) {
    GeocodeSearch geocodeSearch = new GeocodeSearch(registrar.context());
    BczxGeocodeSearchListener listener = new BczxGeocodeSearchListener(result);
    geocodeSearch.setOnGeocodeSearchListener(listener);
    GeocodeQuery query = SearchMessageParser.geocodeQueryParser(arguments);
    geocodeSearch.getFromLocationNameAsyn(query);
  }


}
