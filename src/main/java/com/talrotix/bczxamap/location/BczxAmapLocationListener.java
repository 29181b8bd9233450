/*
 * Forwards each location update from one AMapLocationClient to the method channel as
 * "onMyLocationChange". Jackson converts the location object into a map, and the map is tagged
 * with the owning client's toString(). That string matches the clientId that
 * BczxAmapLocationClient returned from "init", so the receiving side can tell clients apart.
 */
package com.talrotix.bczxamap.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class BczxAmapLocationListener implements AMapLocationListener {

  private AMapLocationClient client;
  private MethodChannel methodChannel;
  private ObjectMapper objectMapper = new ObjectMapper();

  public BczxAmapLocationListener(AMapLocationClient client, MethodChannel methodChannel) {
    this.client = client;
    this.methodChannel = methodChannel;
  }

  @Override
  public void onLocationChanged(AMapLocation location) {
    //noinspection unchecked,rawtypes
    Map<String, Object> data = objectMapper.convertValue(location, Map.class);
    // This key is added after conversion, so it overwrites any clientId field that Jackson may
    // have produced.
    data.put("clientId", client.toString());
    methodChannel.invokeMethod("onMyLocationChange", data);
  }
}
