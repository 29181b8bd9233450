/*
 * Exercises BczxAmapView through the factory registered under BCZX_AMAP_VIEW. JSON creation args
 * are decoded by the factory's codec and applied to the AMap behind the returned MapView. The view
 * also serves the map as its location source and takes location fixes itself. It forwards each fix
 * to the listener the map hands it and reports it to Dart on the map channel until it is disposed.
 * Each test gets a fresh DartHost, so view id 0 can be reused across tests.
 */
package com.talrotix.bczxamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map platform view: its creation args, its location source and its end. */
@RunWith(RobolectricTestRunner.class)
public class BczxAmapViewTest {
    private final DartHost host = new DartHost();

    /**
     * Returns the AMap of the MapView that the platform view wraps, so assertions read the map's
     * own settings rather than the arguments.
     */
    private AMap createMap(int id, String creationArgs) {
        return ((MapView) host.dart.createView(BczxAmapPlugin.BCZX_AMAP_VIEW, id, creationArgs).getView()).getMap();
    }

    @Test
    public void creationArgsReachTheMap() throws Exception {
        // locationEnable and locationStyle set up the my-location layer, and uiSettings flips
        // three controls. circleOptions holds one circle object followed by the bare number 5, a
        // non-object entry that creation still gets past.
        AMap map = createMap(0, "{\"locationEnable\": true, \"locationStyle\": {\"radiusFillColor\": 4278255360},"
                + " \"uiSettings\": {\"compassEnabled\": false, \"scaleControlsEnabled\": true, \"zoomControlsEnabled\": false},"
                + " \"circleOptions\": [{\"point\": {\"latitude\": 10, \"longitude\": 20}, \"radius\": 1000, \"fillColor\": 4278255360}, 5]}");
        UiSettings settings = map.getUiSettings();
        assertFalse(settings.isCompassEnabled());
        assertTrue(settings.isScaleControlsEnabled());
        assertFalse(settings.isZoomControlsEnabled());
        assertTrue(map.isMyLocationEnabled());
        // 4278255360 is beyond Integer.MAX_VALUE; the map holds the int with the same 32 bits,
        // which is what the 0xFF00FF00 literal gives.
        assertEquals(0xFF00FF00, map.getMyLocationStyle().getRadiusFillColor());
        // The location style's accuracy circle takes Circle1.
        JSONObject reply = (JSONObject) host.call(BczxAmapPlugin.COMMON_CHANNEL, "circle/contains",
                "{\"id\": \"Circle2\", \"latlng\": {\"latitude\": 10.005, \"longitude\": 20}}").value;
        // 10.005 is 0.005° of latitude, about 556 m from the centre at 10, 20, inside the 1000 m
        // radius, so the option's circle answers true under the id Circle2.
        assertTrue(reply.getBoolean("result"));
    }

    @Test
    public void missingSectionsOrNonObjectArgsChangeNothing() {
        // A map made from empty args gives the baseline that each malformed case is compared with.
        UiSettings defaults = createMap(0, "{}").getUiSettings();
        // Three malformed cases: a non-object uiSettings with an object where an array of circles
        // is expected, a top-level array, and no arguments at all (decoded to null). Each must
        // leave the UI settings at their defaults.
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
        // The test takes getMap() returning a different AMap after dispose as the sign that the
        // MapView was destroyed along with the view.
        assertNotSame(map, mapView.getMap());
    }

    @Test
    public void fixesReachDartAndTheMapsListenerUntilDisposed() {
        // The platform view itself is cast to BczxAmapView so the test can drive its location
        // callbacks directly.
        BczxAmapView view = (BczxAmapView) host.dart.createView(BczxAmapPlugin.BCZX_AMAP_VIEW, 0, "{}");
        AMapLocation first = fix(39.9087, 116.3975);
        // This fix arrives before any listener is registered.
        view.onLocationChanged(first);
        final List<Location> received = new ArrayList<>();
        // activate receives the map's listener, and registering it also sends "activate" to Dart.
        view.activate(received::add);
        // One call to Dart precedes activate, so activate's call sits at index 1.
        assertEquals("activate", host.dart.sent.get(1)[1]);
        AMapLocation second = fix(39.9100, 116.3980);
        view.onLocationChanged(second);

        // The second fix, arriving after activate, is the third call to Dart: onMyLocationChange
        // on the map channel, with the fix's coordinates in a JSONObject.
        Object[] sent = host.dart.sent.get(2);
        assertEquals(BczxAmapPlugin.BCZX_AMAP_CHANNEL, sent[0]);
        assertEquals("onMyLocationChange", sent[1]);
        assertEquals(39.9100, ((JSONObject) sent[2]).optDouble("latitude"), 1e-9);
        host.dart.disposeView(0);
        // This fix comes after dispose and must not reach the listener.
        view.onLocationChanged(fix(39.95, 116.40));
        // The listener sees exactly two fixes, as the very objects passed in. The first came
        // before activate and was handed over when the listener was registered; the second
        // followed it.
        assertEquals(2, received.size());
        assertSame(first, received.get(0));
        assertSame(second, received.get(1));
    }

    /**
     * Builds a fix with only a provider and coordinates; every other field keeps AMapLocation's
     * default.
     */
    private static AMapLocation fix(double latitude, double longitude) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
