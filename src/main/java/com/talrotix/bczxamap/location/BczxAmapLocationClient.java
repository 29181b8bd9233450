/*
 * Manages any number of AMap location clients over the location method channel. init() registers
 * the channel with the JSON codec. The "init" call then creates a client, stores it under its
 * toString() value and returns that value as the clientId. Later startLocation, stopLocation and
 * onDestroy calls pass the clientId back, and checkArguments turns it into the client. onDestroy
 * removes the client from the map.
 */
package com.talrotix.bczxamap.location;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.talrotix.bczxamap.BczxAmapPlugin;

import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BczxAmapLocationClient implements MethodChannel.MethodCallHandler {

  private PluginRegistry.Registrar registrar;
  /**
   * The key is client.toString(), the same string returned by "init" and stamped on every location
   * update.
   */
  private Map<String, AMapLocationClient> clientMap;
  /**
   * Set by init(). initClient passes it to each listener, so init() must run before any "init"
   * call arrives.
   */
  private MethodChannel methodChannel;

  public BczxAmapLocationClient(PluginRegistry.Registrar registrar) {
    this.registrar = registrar;
    this.clientMap = new HashMap<>(1);
  }

  public void init() {
    this.methodChannel = new MethodChannel(registrar.messenger(),
        BczxAmapPlugin.LOCATION_CHANNEL, JSONMethodCodec.INSTANCE);
    methodChannel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    String method = call.method;
    // The cast relies on the JSONMethodCodec set up in init().
    JSONObject arguments = (JSONObject) call.arguments;
    switch (method) {
      case "init":
        initClient(arguments, result);
        break;
      case "onDestroy":
        onDestroy(arguments, result);
        break;
      case "startLocation":
        startLocation(arguments, result);
        break;
      case "stopLocation":
        stopLocation(arguments, result);
        break;
      default:
        result.notImplemented();
    }
  }

  /**
   * success(null) is sent only when a client was found; otherwise checkArguments has already
   * replied.
   */
  private void stopLocation(JSONObject arguments, MethodChannel.Result result) {
    AMapLocationClient client = checkArguments(arguments, result);
    if(client != null) {
      client.stopLocation();
      result.success(null);
    }
  }

  private void startLocation(JSONObject arguments, MethodChannel.Result result) {
    AMapLocationClient client = checkArguments(arguments, result);
    if(client != null) {
      client.startLocation();
      result.success(null);
    }
  }

  private void onDestroy(JSONObject arguments, MethodChannel.Result result) {
    AMapLocationClient client = checkArguments(arguments, result);
    if(client != null) {
      // The client is removed before it is destroyed, so any later call with the same id gets the
      // 404 reply.
      clientMap.remove(client.toString());
      client.onDestroy();
      result.success(null);
    }
  }

  /**
   * 检查请求参数合法性.
   * @return client实例,如果传递的clientId查找不到,返回null
   */
  private AMapLocationClient checkArguments(JSONObject arguments, MethodChannel.Result result) {
    String clientId = AmapLocationClientParser.parseClientId(arguments, result);
    if(clientId == null || clientId.length() == 0) {
      return null;
    }
    // A clientId that is not in the map, including one already destroyed, gets error "404".
    AMapLocationClient client = clientMap.get(clientId);
    if(client == null) {
      result.error("404", "not found", "could not found client associated wit id: " + clientId);
      return null;
    }
    return client;
  }

  /**
   * A new client is created on every call, even with identical arguments. Each one has its own
   * listener bound to the shared channel.
   */
  private void initClient(JSONObject arguments, MethodChannel.Result result) {
    AMapLocationClientOption option = AmapLocationClientParser.parseOption(arguments);
    AMapLocationClient client = new AMapLocationClient(registrar.context());
    client.setLocationOption(option);
    BczxAmapLocationListener locationListener = new BczxAmapLocationListener(client, methodChannel);
    client.setLocationListener(locationListener);
    String clientId = client.toString();
    clientMap.put(clientId, client);
    result.success(clientId);
  }
}
