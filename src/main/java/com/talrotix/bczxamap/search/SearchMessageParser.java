/*
 * Validates and converts channel arguments into AMap geocode queries, throwing BadParamException
 * for required fields that are missing.
 */
package com.talrotix.bczxamap.search;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.talrotix.bczxamap.BadParamException;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMessageParser {

  private SearchMessageParser() {}

  /**
   * locationName is required and city is optional, staying null when absent.
   */
  public static GeocodeQuery geocodeQueryParser(JSONObject arguments) {
    String locationName;
    try {
      locationName = arguments.getString("locationName");
      // org.json getString returns "null" for a JSON null, so this check rejects an explicit null.
      // It also rejects the literal text "null".
      if(locationName.equals(JSONObject.NULL.toString())) {
        throw new BadParamException("locationName参数为必填项");
      }
    } catch (JSONException e) {
      throw new BadParamException("locationName参数为必填项", e);
    }
    String city = null;
    try {
      city = arguments.getString("city");
    } catch (JSONException e) {
      // ignore
    }
    return new GeocodeQuery(locationName, city);
  }

  /**
   * point with latitude and longitude is required. radius defaults to 1000, and latLngType
   * defaults to "autonavi" when missing.
   */
  public static RegeocodeQuery regeocodeQuery(JSONObject arguments) {
    double latitude;
    double longitude;
    float radius = 1000;
    JSONObject pointObject;
    try {
      pointObject = arguments.getJSONObject("point");
      latitude = pointObject.getDouble("latitude");
      longitude = pointObject.getDouble("longitude");
    } catch (JSONException e) {
      throw new BadParamException("point参数为必填项", e);
    }
    try {
      Object radiusObj = arguments.get("radius");
      // Going through toString accepts both numbers and numeric strings, so 500 or "500" both give
      // 500.0f.
      radius = Float.valueOf(radiusObj.toString());
    } catch (JSONException e) {
      // ignore
    }
    String latLngType;
    try {
      latLngType = arguments.getString("latLngType");
    } catch (JSONException e) {
      latLngType = "autonavi";
    }
    LatLonPoint searchPoint = new LatLonPoint(
        latitude,
        longitude
    );
    return new RegeocodeQuery(searchPoint, radius, latLngType);
  }
}
