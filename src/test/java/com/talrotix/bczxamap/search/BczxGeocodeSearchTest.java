/*
 * Drives the search channel's geocodeQuery and regeocodeQuery through the AMap search SDK. The
 * JVM's proxy settings route the SDK's HTTP requests to the local AmapWebService, which answers
 * from its gazetteer. So the expected names and coordinates are that file's entries, turned by the
 * SDK and the plug-in into a reply with a "code" and a "result". A missing required argument comes
 * back as an error whose message names it.
 */
package com.talrotix.bczxamap.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amapweb.AmapWebService;

import com.talrotix.bczxamap.BczxAmapPlugin;
import com.talrotix.bczxamap.DartHost;

import io.flutter.plugin.common.DartStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Geocoding through the real AMap search SDK, answered by the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BczxGeocodeSearchTest {
    private final DartHost host = new DartHost();

    @Before
    public void startWebService() throws Exception {
        // start() does nothing after its first call in a JVM, so calling it before each test
        // starts one server only.
        AmapWebService.start();
    }

    @Test
    public void geocodeQueryFindsTheNamedPlaceInTheCity() throws Exception {
        // Searches for a name within one city; the service matches places whose name contains the
        // text and whose city matches.
        DartStandIn.Reply reply = host.call(BczxAmapPlugin.SEARCH_CHANNEL, "geocodeQuery",
                "{\"locationName\": \"外滩\", \"city\": \"上海\"}");
        JSONObject value = (JSONObject) reply.value;
        // 1000 is the search SDK's success code.
        assertEquals(1000, value.getInt("code"));
        // Exactly one gazetteer place in that city matches.
        assertEquals(1, value.getJSONArray("result").length());
        JSONObject address = value.getJSONArray("result").getJSONObject(0);
        // The formatted address ends with the place name, since the service builds it from
        // province, city and district followed by the name.
        assertTrue(address.getString("formatAddress").endsWith("外滩"));
        assertEquals("上海市", address.getString("city"));
        assertEquals(31.236305, address.getJSONObject("latLonPoint").getDouble("latitude"), 1e-6);
        assertEquals(121.490317, address.getJSONObject("latLonPoint").getDouble("longitude"), 1e-6);

        DartStandIn.Reply noName = host.call(BczxAmapPlugin.SEARCH_CHANNEL, "geocodeQuery", "{\"city\": \"上海\"}");
        assertEquals("error", noName.kind);
        assertEquals("locationName参数为必填项", noName.message);
    }

    @Test
    public void regeocodeQueryFindsTheNearestPlace() throws Exception {
        // Queries the point 39.9090, 116.3980 with a 500 m search radius.
        DartStandIn.Reply reply = host.call(BczxAmapPlugin.SEARCH_CHANNEL, "regeocodeQuery",
                "{\"point\": {\"latitude\": 39.9090, \"longitude\": 116.3980}, \"radius\": 500}");
        JSONObject value = (JSONObject) reply.value;
        assertEquals(1000, value.getInt("code"));
        JSONObject address = value.getJSONObject("result");
        assertEquals("北京市", address.getString("city"));
        assertEquals("北京市东城区东长安街1号", address.getString("formatAddress"));
        // The street number's point is the place's own location, not the queried one. It lies
        // about 21 m north and 47 m west of the query, roughly 51 m away, well inside the 500 m
        // radius.
        JSONObject point = address.getJSONObject("streetNumber").getJSONObject("latLonPoint");
        assertEquals(39.909187, point.getDouble("latitude"), 1e-6);
        assertEquals(116.397455, point.getDouble("longitude"), 1e-6);

        // Without a point the call ends in an error whose message names point.
        DartStandIn.Reply noPoint = host.call(BczxAmapPlugin.SEARCH_CHANNEL, "regeocodeQuery", "{\"radius\": 500}");
        assertEquals("error", noPoint.kind);
        assertEquals("point参数为必填项", noPoint.message);
    }
}
