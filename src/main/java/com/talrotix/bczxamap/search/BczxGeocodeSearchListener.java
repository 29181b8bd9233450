/*
 * Bridges one asynchronous geocode callback back to a single pending channel reply. Each callback
 * packs the error code under "code" and the Jackson-converted address data under "result", then
 * calls success on the Result captured at construction.
 */
package com.talrotix.bczxamap.search;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BczxGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {
  private static final String CODE_NAME = "code";
  private static final String RESULT_NAME = "result";
  /**
   * This Result belongs to one request, and each callback answers it exactly once.
   */
  private MethodChannel.Result result;
  private ObjectMapper objectMapper;

  public BczxGeocodeSearchListener(MethodChannel.Result result) {
    this.result = result;
    this.objectMapper = new ObjectMapper();
  }

  @SuppressWarnings({"ConstantConditions", "unchecked", "rawtypes"})
  @Override
  public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errCode) {
    Map<String, Object> res = new HashMap<>();
    res.put(CODE_NAME, errCode);
    RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
    Map<String, Object> addressMap = objectMapper.convertValue(address, Map.class);
    res.put(RESULT_NAME, addressMap);
    result.success(res);
  }

  @SuppressWarnings({"ConstantConditions", "unchecked", "rawtypes"})
  @Override
  public void onGeocodeSearched(GeocodeResult geocodeResult, int errCode) {
    Map<String, Object> res = new HashMap<>();
    res.put(CODE_NAME, errCode);
    // Each address is converted one by one in list order; an empty list gives an empty "result"
    // list.
    List<GeocodeAddress> addressList = geocodeResult.getGeocodeAddressList();
    List<Map<String, Object>> addressMapList = new ArrayList<>(addressList.size());
    for (GeocodeAddress address : addressList) {
      Map<String, Object> addressMap = objectMapper.convertValue(address, Map.class);
      addressMapList.add(addressMap);
    }
    res.put(RESULT_NAME, addressMapList);
    result.success(res);
  }
}
