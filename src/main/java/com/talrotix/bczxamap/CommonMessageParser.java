/*
 * Turns JSON messages into map values, with LatLng points and CircleOptions as the concrete
 * results. parseJSONValue and parseJSONListValue read one key or several keys, skip the work when
 * a key is missing or JSON null, and pass the converted values to a CustomerApply callback. The
 * callback then writes the values into the object being built. convertValue performs the type
 * conversion, so numbers that arrive as Integer or Long can feed setters that take Double, Float
 * or int.
 */
package com.talrotix.bczxamap;

import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonMessageParser {
  private CommonMessageParser() {}

  /**
   * Returns null when latlngName is absent or is not an object. The one-element list lets the
   * anonymous callback, which can only capture effectively final locals, hand the built LatLng
   * back out.
   */
  public static LatLng parseLatlng(JSONObject jsonObject, String latlngName) {
    try {
      JSONObject latlngObject = jsonObject.getJSONObject(latlngName);
      final List<LatLng> res = new ArrayList<>(1);
      CustomerApply<List<Double>> applyExecutor = new CustomerApply<List<Double>>() {
        @Override
        public void apply(List<Double> value) {
          LatLng latLng = new LatLng(value.get(0), value.get(1));
          res.add(latLng);
        }
      };
      parseJSONListValue(latlngObject, applyExecutor, Double.class, "latitude", "longitude");
      return res.get(0);
    } catch (JSONException e) {
      return null;
    }
  }

  /**
   * Every key except point is optional, and a missing or null key leaves that CircleOptions
   * default untouched. For example, {"radius": 500} arrives as an Integer, convertValue turns it
   * into new Double("500"), and radius is set to 500.0.
   */
  public static CircleOptions parseCircleOption(JSONObject option) {
    final CircleOptions circleOptions = new CircleOptions();
    circleOptions.center(parseLatlng(option, "point"));
    parseJSONValue(option,
        new CustomerApply<Integer>() {
          @Override
          public void apply(Integer value) {
            circleOptions.fillColor(value);
          }
        }, Integer.class, "fillColor");
    parseJSONValue(option,
        new CustomerApply<Double>() {
          @Override
          public void apply(Double value) {
            circleOptions.radius(value);
          }
        }, Double.class, "radius");
    parseJSONValue(option,
        new CustomerApply<Integer>() {
          @Override
          public void apply(Integer value) {
            circleOptions.strokeColor(value);
          }
        }, Integer.class, "strokeColor");
    parseJSONValue(option,
        new CustomerApply<Float>() {
          @Override
          public void apply(Float value) {
            circleOptions.strokeWidth(value);
          }
        }, Float.class, "strokeWidth");
    parseJSONValue(option,
        new CustomerApply<Float>() {
          @Override
          public void apply(Float value) {
            circleOptions.zIndex(value);
          }
        }, Float.class, "zIndex");
    parseJSONValue(option,
        new CustomerApply<Boolean>() {
          @Override
          public void apply(Boolean value) {
            circleOptions.visible(value);
          }
        }, Boolean.class, "isVisible");
    return circleOptions;
  }

  /**
   * This is all-or-nothing: the executor runs only if every name is present and non-null. The list
   * follows the order of names, so "latitude", "longitude" gives [lat, lng]. A missing key raises
   * JSONException, which is swallowed, so the executor is not called.
   */
  public static <T> void parseJSONListValue(
      JSONObject jsonObject,
      CustomerApply<List<T>> executor,
      Class<T> listValueClass,
      String... names) {
    try {
      List<T> list = new ArrayList<>(names.length);
      for (String name : names) {
        Object value = jsonObject.get(name);
        // A JSON null on any name abandons the values collected so far.
        if(value.equals(JSONObject.NULL)) {
          return;
        }
        T realValue = (T) convertValue(value, listValueClass);
        list.add(realValue);
      }
      executor.apply(list);
    } catch (JSONException ignored) {}
  }

  /**
   * This is the single-key form of parseJSONListValue: a missing key or a JSON null means the
   * executor is never called.
   */
  public static <T> void parseJSONValue(
      JSONObject jsonObject,
      CustomerApply<T> executor,
      Class<T> valueClass,
      String name) {
    try {
      Object rawValue = jsonObject.get(name);
      // 判断如果是null对象,直接放弃.
      if(!rawValue.equals(JSONObject.NULL)) {
        T value = (T) convertValue(rawValue, valueClass);
        executor.apply(value);
      }
    } catch (JSONException ignored) {}
  }

  /**
   * When the source class differs from the target, conversion goes through the target's String
   * constructor. For example, Integer 5 with a Double target becomes new Double("5"), which is
   * 5.0. If the target has no such constructor, or parsing throws, the original value is returned
   * unchanged.
   */
  public static Object convertValue(Object value, Class targetClass) {
    Class<?> srcValueClass = value.getClass();
    // An ARGB colour above 0x7FFFFFFF arrives as a Long; its low 32 bits are the colour int.
    if(value instanceof Long && targetClass.equals(Integer.class)) {
      // For example, 4294901760L (0xFFFF0000) becomes the int -65536.
      return ((Long) value).intValue();
    }
    if(!targetClass.equals(srcValueClass)) {
      try {
        Constructor<Object> constructor = targetClass.getConstructor(String.class);
        value = constructor.newInstance(value.toString());
      } catch (Exception ignored) {
      }
    }
    return value;
  }
}
