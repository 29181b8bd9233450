package com.talrotix.bczxamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map platform view: its creation args and its end. */
@RunWith(RobolectricTestRunner.class)
public class BczxAmapViewTest {
    private final DartHost host = new DartHost();

    private AMap createMap(int id, String creationArgs) {
        return ((MapView) host.dart.createView(BczxAmapPlugin.BCZX_AMAP_VIEW, id, creationArgs).getView()).getMap();
    }

    @Test
    public void creationArgsReachTheMap() throws Exception {
        AMap map = createMap(0, "{\"locationEnable\": true,"
                + " \"uiSettings\": {\"compassEnabled\": false, \"scaleControlsEnabled\": true, \"zoomControlsEnabled\": false},"
                + " \"circleOptions\": [{\"point\": {\"latitude\": 10, \"longitude\": 20}, \"radius\": 1000}, 5]}");
        UiSettings settings = map.getUiSettings();
        assertFalse(settings.isCompassEnabled());
        assertTrue(settings.isScaleControlsEnabled());
        assertFalse(settings.isZoomControlsEnabled());
        assertTrue(map.isMyLocationEnabled());
        JSONObject reply = (JSONObject) host.call(BczxAmapPlugin.COMMON_CHANNEL, "circle/contains",
                "{\"id\": \"Circle1\", \"latlng\": {\"latitude\": 10.005, \"longitude\": 20}}").value;
        assertTrue(reply.getBoolean("result"));
    }

    @Test
    public void missingSectionsOrNonObjectArgsChangeNothing() {
        UiSettings defaults = createMap(0, "{}").getUiSettings();
        for (String args : new String[]{"{\"uiSettings\": 3, \"circleOptions\": {}}", "[1]", null}) {
            UiSettings settings = createMap(0, args).getUiSettings();
            assertEquals(defaults.isCompassEnabled(), settings.isCompassEnabled());
            assertEquals(defaults.isZoomControlsEnabled(), settings.isZoomControlsEnabled());
        }
    }

    @Test
    public void disposeDestroysTheMap() {
        MapView mapView = (MapView) host.dart.createView(BczxAmapPlugin.BCZX_AMAP_VIEW, 0, "{}").getView();
        AMap map = mapView.getMap();
        host.dart.disposeView(0);
        assertNotSame(map, mapView.getMap());
    }
}
