/*
 * Reads location-client settings and the clientId from JSON channel arguments for the location
 * handler.
 */
package com.talrotix.bczxamap.location;

import com.amap.api.location.AMapLocationClientOption;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * location通信参数转换
 */
public class AmapLocationClientParser {

  private AmapLocationClientParser() {}

  /**
   * The mode is always Battery_Saving. interval defaults to 2000 when the key is missing or not a
   * long, so {"interval": 5000} gives 5000 and {} gives 2000.
   */
  public static AMapLocationClientOption parseOption(
      JSONObject jsonObject) {
    AMapLocationClientOption option = new AMapLocationClientOption();
    option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
    long interval = 2000;
    try {
      interval = jsonObject.getLong("interval");
    } catch (JSONException e) {}
    option.setInterval(interval);
    return option;
  }

  /**
   * On a missing key this already sends the error reply, so a caller that gets null must not
   * answer the result again.
   */
  public static String parseClientId(JSONObject jsonObject, MethodChannel.Result result) {
    try {
      return jsonObject.getString("clientId");
    } catch (JSONException e) {
      result.error("400", "bad request", "clientId is required");
      return null;
    }
  }
}
