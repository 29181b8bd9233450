/*
 * Handles the common map utility calls, line distance between two points and circle hit-testing,
 * for a method channel that delivers JSONObject arguments. Circle lookups use a static
 * id-to-Circle map. That map is filled only through addCircle, so a circle must be registered
 * there before circle/contains can find it.
 */
package com.talrotix.bczxamap;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一些通用的处理器
 */
public class CommonMethodHandler implements MethodChannel.MethodCallHandler {

  /**
   * Static, so every handler instance sees the same entries; nothing here ever removes one.
   */
  private static final Map<String, Circle> CIRCLE_CACHE = new HashMap<>(8);

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "util/calculateLineDistance":
        calculateLineDistance((JSONObject) call.arguments, result);
        break;
      case "circle/contains":
        // The cast assumes the channel uses a JSON codec that delivers a JSONObject.
        JSONObject arguments = (JSONObject) call.arguments;
        try {
          String id = arguments.getString("id");
          LatLng point = CommonMessageParser.parseLatlng(arguments, "latlng");
          Circle circle = CIRCLE_CACHE.get(id);
          // An unknown id is answered with error "404", with the id as the details; the break
          // leaves the switch so no success is sent as well.
          if (circle == null) {
            result.error("404", "没有这个circle", id);
            break;
          }
          boolean contains = circle.contains(point);
          Map<String, Object> res = new HashMap<>(1);
          res.put("result", contains);
          result.success(res);
        } catch (JSONException e) {
          result.error("400", "没有id参数", null);
        }
        break;
      default:
        result.notImplemented();
    }
  }

  /**
   * The reply is a map shaped as {"result": distance}, using the float from AMapUtils.
   */
  public static void calculateLineDistance(JSONObject arguments, MethodChannel.Result result) {
    LatLng start = CommonMessageParser.parseLatlng(arguments, "start");
    LatLng end = CommonMessageParser.parseLatlng(arguments, "end");
    float distance = AMapUtils.calculateLineDistance(start, end);
    Map<String, Object> res = new HashMap<>(1);
    res.put("result", distance);
    result.success(res);
  }
  
  /**
   * A circle whose getId() matches an existing entry replaces that entry.
   */
  public static void addCircle(Circle circle) {
    CIRCLE_CACHE.put(circle.getId(), circle);
  }
}
