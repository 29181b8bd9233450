/*
 * Checks the plug-in's channel replies from Dart's side. Each call goes through DartHost, which
 * dispatches it to the registered MethodChannel and idles the main looper until the Reply has a
 * kind. Circle ids are kept by the plug-in across channels. So the circle/contains checks first
 * create a map view, and its creation args or an addCircle call produce the circle they name.
 * Successful values are read as JSONObjects holding the answer under "result"; errors carry a
 * code, and unknown methods come back as "not implemented".
 */
package com.talrotix.bczxamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.flutter.plugin.common.DartStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The test, common and map channels, as Dart calls them. */
@RunWith(RobolectricTestRunner.class)
public class BczxAmapPluginTest {
    /**
     * A 500 m circle centred on 39.9087, 116.3975, used both as a view's creation circle and as
     * addCircle's argument, so the same contains checks hold for either path.
     */
    private static final String CIRCLE = "{\"point\": {\"latitude\": 39.9087, \"longitude\": 116.3975}, \"radius\": 500}";
    private final DartHost host = new DartHost();

    @Test
    public void testChannelAnswersAndroid() throws Exception {
        // Null arguments decode to null, and this channel answers with a plain string rather than
        // a JSONObject.
        DartStandIn.Reply reply = host.call("bczx_amap", "getPlatformVersion", null);
        assertEquals("success", reply.kind);
        assertEquals("Android", reply.value);
    }

    @Test
    public void calculateLineDistanceGivesMetres() throws Exception {
        // The two points differ only by 0.0117° of longitude. At latitude 39.9087 a degree of
        // longitude spans about 85.3 km, so the line is about 998 m, within the 5 m tolerance of
        // 1000.
        DartStandIn.Reply reply = host.call(BczxAmapPlugin.COMMON_CHANNEL, "util/calculateLineDistance",
                "{\"start\": {\"latitude\": 39.9087, \"longitude\": 116.3975},"
                        + " \"end\": {\"latitude\": 39.9087, \"longitude\": 116.4092}}");
        assertEquals("success", reply.kind);
        assertEquals(1000, ((JSONObject) reply.value).getDouble("result"), 5);
    }

    @Test
    public void circleContainsAnswersForACircleOfAViewAndNeedsAnId() throws Exception {
        host.dart.createView(BczxAmapPlugin.BCZX_AMAP_VIEW, 0, "{\"circleOptions\": [" + CIRCLE + "]}");
        // This point lies about 145 m north and 43 m east of the centre, roughly 151 m away,
        // inside the 500 m radius.
        assertTrue(contains("{\"id\": \"Circle1\", \"latlng\": {\"latitude\": 39.9100, \"longitude\": 116.3980}}"));
        // 0.0413° of latitude is about 4.6 km, so this point is outside the circle.
        assertFalse(contains("{\"id\": \"Circle1\", \"latlng\": {\"latitude\": 39.9500, \"longitude\": 116.3980}}"));

        // Without an id no circle can be picked, and the plug-in answers error code "400"; a
        // method the channel doesn't know gives "not implemented" instead of an error.
        DartStandIn.Reply noId = host.call(BczxAmapPlugin.COMMON_CHANNEL, "circle/contains",
                "{\"latlng\": {\"latitude\": 39.91, \"longitude\": 116.398}}");
        assertEquals("error", noId.kind);
        assertEquals("400", noId.code);
        assertEquals("not implemented", host.call(BczxAmapPlugin.COMMON_CHANNEL, "circle/area", "{}").kind);
    }

    @Test
    public void mapChannelShowsZoomsAndAddsCircles() throws Exception {
        host.dart.createView(BczxAmapPlugin.BCZX_AMAP_VIEW, 0, "{}");
        DartStandIn.Reply show = host.call(BczxAmapPlugin.BCZX_AMAP_CHANNEL, "show", null);
        assertEquals("success", show.kind);
        // show succeeds with no value, which Dart receives as null.
        assertNull(show.value);
        // zoomTo takes a bare JSON number, not an object.
        assertEquals("success", host.call(BczxAmapPlugin.BCZX_AMAP_CHANNEL, "zoomTo", "15").kind);

        DartStandIn.Reply added = host.call(BczxAmapPlugin.BCZX_AMAP_CHANNEL, "addCircle", CIRCLE);
        // addCircle answers the new circle's generated id under "result", and the test reads it
        // rather than assuming a name such as Circle1.
        String id = ((JSONObject) added.value).getString("result");
        assertTrue(contains("{\"id\": \"" + id + "\", \"latlng\": {\"latitude\": 39.9100, \"longitude\": 116.3980}}"));
        assertEquals("not implemented", host.call(BczxAmapPlugin.BCZX_AMAP_CHANNEL, "addPolyline", "{}").kind);
    }

    /**
     * Only for calls that succeed: an error reply's value is its details, not a JSONObject with
     * "result", so the cast or the lookup would throw.
     */
    private boolean contains(String arguments) throws Exception {
        DartStandIn.Reply reply = host.call(BczxAmapPlugin.COMMON_CHANNEL, "circle/contains", arguments);
        return ((JSONObject) reply.value).getBoolean("result");
    }
}
