/*
 * Applies a map view's JSON creation parameters to an AMap instance. The settings cover the
 * location layer, the my-location style, the starting camera, circles, UI settings and markers.
 * parseParam runs one parser per section and returns the parser itself, so the view can keep it
 * for later addCircle calls and for reading the captured location client option. Each section is
 * optional: a missing or wrongly typed key makes its parser return or skip without error. Most
 * single values go through parseJSONValue, which converts a present, non-null value and passes it
 * to a CustomerApply callback.
 */
package com.talrotix.bczxamap;

import android.util.Log;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.talrotix.bczxamap.location.AmapLocationClientParser;

import io.flutter.plugin.common.PluginRegistry;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AmapMessageParser {

    /**
     * Target of every section parser. It is supplied by the view, which took it from its MapView
     * before building this parser.
     */
    private AMap aMap;
    private BczxAmapView amapView;
    private PluginRegistry.Registrar registrar;
    /**
     * Stays null unless parseLocationResourceEnable finds locationResourceEnable true and a
     * clientOption object. BczxAmapView.startLocation creates no location client while this is
     * null.
     */
    private AMapLocationClientOption clientOption;

    public AmapMessageParser(AMap map, BczxAmapView amapView, PluginRegistry.Registrar registrar) {
        this.aMap = map;
        this.amapView = amapView;
        this.registrar = registrar;
    }

    /**
     * Input that is not a JSONObject, such as null when no creation params were sent, changes
     * nothing but still returns this, so the caller always gets a parser. Each section reads its
     * own key, so an absent section does not stop the ones after it.
     */
    public AmapMessageParser parseParam(Object object) {
        if (!(object instanceof JSONObject)) {
            return this;
        }
        JSONObject jsonObject = (JSONObject) object;
        parseLocationEnable(jsonObject);
        parseLocationStyle(jsonObject);
        parseCameraPosition(jsonObject);
        parseCircleOptions(jsonObject);
        parseUiSettings(jsonObject);
        parseMarkerOptions(jsonObject);
        parseLocationResourceEnable(jsonObject);
        return this;
    }

    /**
     * clientOption is read only inside the true branch. With locationResourceEnable false or
     * absent, any clientOption in the params is ignored and getClientOption keeps returning null.
     */
    private void parseLocationResourceEnable(JSONObject param) {
        parseJSONValue(param, new CustomerApply<Boolean>() {
            @Override
            public void apply(Boolean value) {
                if (value) {
                    parseJSONValue(param, new CustomerApply<JSONObject>() {
                        @Override
                        public void apply(JSONObject value) {
                            clientOption = AmapLocationClientParser.parseOption(value);
                        }
                    }, JSONObject.class, "clientOption");
                }
            }
        }, Boolean.class, "locationResourceEnable");
    }

    /**
     * Used both for circles in the creation params and for the addCircle method call. The circle
     * is handed to CommonMethodHandler.addCircle and returned, so the caller can report its id.
     */
    public Circle addCircle(JSONObject param) {
        CircleOptions circleOptions = CommonMessageParser.parseCircleOption(param);
        Circle circle = aMap.addCircle(circleOptions);
        CommonMethodHandler.addCircle(circle);
        return circle;
    }

    /**
     * Each object in the markerOptions array becomes one marker on the map. A missing array
     * returns at once, and an element that is not an object is skipped with continue.
     */
    private void parseMarkerOptions(JSONObject object) {
        JSONArray jsonArray;
        try {
            jsonArray = object.getJSONArray("markerOptions");
        } catch (JSONException e) {
            return;
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject;
            try {
                jsonObject = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                continue;
            }
            final MarkerOptions markerOptions = new MarkerOptions();
            // The callback reads the list in key order, so index 0 is the horizontal anchor and
            // index 1 the vertical one.
            CommonMessageParser.parseJSONListValue(jsonObject, new CustomerApply<List<Float>>() {
                @Override
                public void apply(List<Float> value) {
                    markerOptions.anchor(value.get(0), value.get(1));
                }
            }, Float.class, "anchorHorizontal", "anchorVertical");
            // Unlike the other marker keys, position is set every time, with whatever parseLatlng
            // returns for the position key.
            markerOptions.position(CommonMessageParser.parseLatlng(jsonObject, "position"));
            parseJSONValue(jsonObject, new CustomerApply<String>() {
                @Override
                public void apply(String value) {
                    // The asset name from Dart is first mapped by the registrar to the key under
                    // which Flutter packaged that asset. The bitmap is then loaded by that key.
                    String assetKey = registrar.lookupKeyForAsset(value);
                    markerOptions.icon(BitmapDescriptorFactory.fromAsset(assetKey));
                }
            }, String.class, "locationIconAssets");
            parseJSONValue(jsonObject, new CustomerApply<Boolean>() {
                @Override
                public void apply(Boolean value) {
                    markerOptions.draggable(value);
                }
            }, Boolean.class, "draggable");
            parseJSONValue(jsonObject, new CustomerApply<Boolean>() {
                @Override
                public void apply(Boolean value) {
                    markerOptions.setGps(value);
                }
            }, Boolean.class, "isGps");
            parseJSONValue(jsonObject, new CustomerApply<Boolean>() {
                @Override
                public void apply(Boolean value) {
                    markerOptions.visible(value);
                }
            }, Boolean.class, "isVisible");
            parseJSONValue(jsonObject, new CustomerApply<String>() {
                @Override
                public void apply(String value) {
                    markerOptions.snippet(value);
                }
            }, String.class, "snippet");
            parseJSONValue(jsonObject, new CustomerApply<String>() {
                @Override
                public void apply(String value) {
                    markerOptions.title(value);
                }
            }, String.class, "title");
            parseJSONValue(jsonObject, new CustomerApply<Integer>() {
                @Override
                public void apply(Integer value) {
                    markerOptions.period(value);
                }
            }, Integer.class, "period");
            parseJSONValue(jsonObject, new CustomerApply<Float>() {
                @Override
                public void apply(Float value) {
                    markerOptions.zIndex(value);
                }
            }, Float.class, "zIndex");
            // The Marker returned by addMarker is not stored, so markers created from the params
            // cannot be looked up again here.
            aMap.addMarker(markerOptions);
        }
    }

    /**
     * Builds a new MyLocationStyle from the locationStyle object and replaces the map's style with
     * it at the end. Keys that are absent keep the values a fresh MyLocationStyle starts with.
     */
    private void parseLocationStyle(JSONObject object) {
        JSONObject jsonObject;
        try {
            jsonObject = object.getJSONObject("locationStyle");
        } catch (JSONException e) {
            return;
        }
        final MyLocationStyle myLocationStyle = new MyLocationStyle();
        CommonMessageParser.parseJSONListValue(jsonObject, new CustomerApply<List<Float>>() {
            @Override
            public void apply(List<Float> value) {
                myLocationStyle.anchor(value.get(0), value.get(1));
            }
        }, Float.class, "anchorHorizontal", "anchorVertical");
        parseJSONValue(jsonObject, new CustomerApply<Integer>() {
            @Override
            public void apply(Integer value) {
                // The nested locationStyle key holds the integer location type, not another
                // object.
                myLocationStyle.myLocationType(value);
            }
        }, Integer.class, "locationStyle");
        parseJSONValue(jsonObject, new CustomerApply<Integer>() {
            @Override
            public void apply(Integer value) {
                myLocationStyle.radiusFillColor(value);
            }
        }, Integer.class, "radiusFillColor");
        parseJSONValue(jsonObject, new CustomerApply<Float>() {
            @Override
            public void apply(Float value) {
                myLocationStyle.strokeWidth(value);
            }
        }, Float.class, "strokeWidth");
        parseJSONValue(jsonObject, new CustomerApply<Long>() {
            @Override
            public void apply(Long value) {
                myLocationStyle.interval(value);
            }
        }, Long.class, "interval");
        parseJSONValue(jsonObject, new CustomerApply<Boolean>() {
            @Override
            public void apply(Boolean value) {
                myLocationStyle.showMyLocation(value);
            }
        }, Boolean.class, "isLocationShowing");
        parseJSONValue(jsonObject, new CustomerApply<String>() {
            @Override
            public void apply(String value) {
                String assetKey = registrar.lookupKeyForAsset(value);
                myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromAsset(assetKey));
                Log.e(AmapMessageParser.class.toString(), "Could not open assets : " + value);
            }
        }, String.class, "locationIconAssets");
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * Changes the map's existing UiSettings in place. It returns early when there is no uiSettings
     * object or the map has no settings. Key spellings must match what Dart sends:
     * scrollGestureEnabled and zoomGestureEnabled are singular, while rotateGesturesEnabled and
     * tiltGesturesEnabled are plural.
     */
    public void parseUiSettings(JSONObject object) {
        JSONObject jsonObject;
        try {
            jsonObject = object.getJSONObject("uiSettings");
        } catch (JSONException e) {
            return;
        }
        final UiSettings uiSettings = aMap.getUiSettings();
        if (uiSettings == null) {
            return;
        }
        parseJSONValue(jsonObject, new CustomerApply<Integer>() {
            @Override
            public void apply(Integer value) {
                uiSettings.setLogoPosition(value);
            }
        }, Integer.class, "logoPosition");
        parseJSONValue(jsonObject, new CustomerApply<Integer>() {
            @Override
            public void apply(Integer value) {
                uiSettings.setZoomPosition(value);
            }
        }, Integer.class, "zoomPosition");
        parseJSONValue(jsonObject, new CustomerApply<Boolean>() {
            @Override
            public void apply(Boolean value) {
                uiSettings.setCompassEnabled(value);
            }
        }, Boolean.class, "compassEnabled");
        parseJSONValue(jsonObject, new CustomerApply<Boolean>() {
            @Override
            public void apply(Boolean value) {
                uiSettings.setScaleControlsEnabled(value);
            }
        }, Boolean.class, "scaleControlsEnabled");
        parseJSONValue(jsonObject, new CustomerApply<Boolean>() {
            @Override
            public void apply(Boolean value) {
                uiSettings.setScrollGesturesEnabled(value);
            }
        }, Boolean.class, "scrollGestureEnabled");
        parseJSONValue(jsonObject, new CustomerApply<Boolean>() {
            @Override
            public void apply(Boolean value) {
                uiSettings.setZoomControlsEnabled(value);
            }
        }, Boolean.class, "zoomControlsEnabled");
        parseJSONValue(jsonObject, new CustomerApply<Boolean>() {
            @Override
            public void apply(Boolean value) {
                uiSettings.setZoomGesturesEnabled(value);
            }
        }, Boolean.class, "zoomGestureEnabled");
        parseJSONValue(jsonObject, new CustomerApply<Boolean>() {
            @Override
            public void apply(Boolean value) {
                uiSettings.setRotateGesturesEnabled(value);
            }
        }, Boolean.class, "rotateGesturesEnabled");
        parseJSONValue(jsonObject, new CustomerApply<Boolean>() {
            @Override
            public void apply(Boolean value) {
                uiSettings.setTiltGesturesEnabled(value);
            }
        }, Boolean.class, "tiltGesturesEnabled");
        parseJSONValue(jsonObject, new CustomerApply<Boolean>() {
            @Override
            public void apply(Boolean value) {
                uiSettings.setMyLocationButtonEnabled(value);
            }
        }, Boolean.class, "locationButtonEnabled");
    }

    /**
     * Each object in circleOptions goes through addCircle, so circles from the params are also
     * handed to CommonMethodHandler. Elements that are not objects are skipped.
     */
    private void parseCircleOptions(JSONObject object) {
        JSONArray array;
        try {
            array = object.getJSONArray("circleOptions");
        } catch (JSONException e) {
            return;
        }
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject;
            try {
                jsonObject = array.getJSONObject(i);
            } catch (JSONException e) {
                continue;
            }
            addCircle(jsonObject);
        }
    }

    /**
     * The camera moves only if target, zoom, tilt and bearing are all present. Any missing key
     * throws a JSONException from get, which is caught, and no move is made. Each number is
     * converted through toString and then Float.valueOf, so a zoom of 15 becomes "15" and then
     * 15.0f. moveCamera applies the position with no animation.
     */
    private void parseCameraPosition(JSONObject object) {
        JSONObject jsonObject;
        try {
            jsonObject = object.getJSONObject("cameraPosition");
            LatLng target = CommonMessageParser.parseLatlng(jsonObject, "target");
            CameraPosition cameraPosition = new CameraPosition(target,
                    Float.valueOf(jsonObject.get("zoom").toString()),
                    Float.valueOf(jsonObject.get("tilt").toString()),
                    Float.valueOf(jsonObject.get("bearing").toString()));
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (JSONException e) {
        }
    }

    /**
     * The map's location layer is switched only when locationEnable is present and not null.
     */
    private void parseLocationEnable(JSONObject object) {
        parseJSONValue(object, new CustomerApply<Boolean>() {
            @Override
            public void apply(Boolean value) {
                aMap.setMyLocationEnabled(value);
            }
        }, Boolean.class, "locationEnable");
    }

    /**
     * A missing key throws a JSONException from get, which is swallowed, so the callback is
     * skipped. An explicit JSON null is skipped as well. The cast is unchecked and relies on
     * convertValue returning an instance of clazz.
     */
    @SuppressWarnings("unchecked")
    private <T> void parseJSONValue(JSONObject param, CustomerApply<T> customerApply, Class<T> clazz ,String key) {
        try {
            Object value = param.get(key);
            if (!value.equals(JSONObject.NULL)) {
                customerApply.apply((T) CommonMessageParser.convertValue(value, clazz));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Returns null unless parseParam captured a client option; startLocation depends on that null
     * check.
     */
    public AMapLocationClientOption getClientOption() {
        return clientOption;
    }
}
