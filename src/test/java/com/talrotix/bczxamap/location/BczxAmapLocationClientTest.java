/*
 * Tests the location channel's client lifecycle and the path of a fix back to Dart. init creates a
 * client and answers its id, which every later call names under "clientId". The RecordingClient
 * shadow keeps each listener that the plug-in gives an AMapLocationClient. A test can then call
 * that listener with a fix and check the call the plug-in sent to Dart. The shadow still runs the
 * real setLocationListener, so the client is left as it would be without it.
 */
package com.talrotix.bczxamap.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.reflector.Reflector.reflector;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.talrotix.bczxamap.BczxAmapPlugin;
import com.talrotix.bczxamap.DartHost;

import io.flutter.plugin.common.DartStandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The location channel; a fix is handed to the listener that the plug-in registered, as the SDK would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BczxAmapLocationClientTest.RecordingClient.class)
public class BczxAmapLocationClientTest {
    private final DartHost host = new DartHost();

    @Test
    public void clientsAnswerEachCallUntilDestroyed() throws Exception {
        // "interval" is passed as a client option; the test only checks the id that init answers.
        String id = (String) host.call(BczxAmapPlugin.LOCATION_CHANNEL, "init", "{\"interval\": 1000}").value;
        String byId = "{\"clientId\": \"" + id + "\"}";
        // Order matters here: onDestroy comes last because afterwards the id is no longer known.
        for (String method : new String[]{"startLocation", "stopLocation", "onDestroy"}) {
            assertEquals(method, "success", host.call(BczxAmapPlugin.LOCATION_CHANNEL, method, byId).kind);
        }
        // The destroyed id is now unknown, so the plug-in answers error code "404", distinct from
        // the "400" for a missing id.
        DartStandIn.Reply unknown = host.call(BczxAmapPlugin.LOCATION_CHANNEL, "startLocation", byId);
        assertEquals("error", unknown.kind);
        assertEquals("404", unknown.code);
        // Without clientId the call is refused with "400".
        assertEquals("400", host.call(BczxAmapPlugin.LOCATION_CHANNEL, "stopLocation", "{}").code);
    }

    @Test
    public void aFixReachesDartWithTheClientId() throws Exception {
        // Empty init arguments are accepted.
        String id = (String) host.call(BczxAmapPlugin.LOCATION_CHANNEL, "init", "{}").value;
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        // The last listener recorded is the one registered for the client just created, and
        // calling it plays a fix delivered by the SDK.
        RecordingClient.listeners.get(RecordingClient.listeners.size() - 1).onLocationChanged(fix);

        // The forwarded fix is the newest call sent to Dart.
        Object[] sent = host.dart.sent.get(host.dart.sent.size() - 1);
        assertEquals(BczxAmapPlugin.LOCATION_CHANNEL, sent[0]);
        assertEquals("onMyLocationChange", sent[1]);
        JSONObject location = (JSONObject) sent[2];
        assertEquals(39.9087, location.getDouble("latitude"), 1e-9);
        assertEquals(116.3975, location.getDouble("longitude"), 1e-9);
        // The "clientId" matches the id that init returned, tying the fix to its client.
        assertEquals(id, location.getString("clientId"));
    }

    /** Records each listener registered with an AMap location client, then registers it as usual. */
    @Implements(AMapLocationClient.class)
    public static class RecordingClient {
        /**
         * Static because each client gets its own shadow instance; entries are kept in
         * registration order.
         */
        static final List<AMapLocationListener> listeners = new ArrayList<>();
        /**
         * Robolectric injects the client that this shadow belongs to.
         */
        @RealObject
        private AMapLocationClient realClient;

        @Implementation
        protected void setLocationListener(AMapLocationListener listener) {
            listeners.add(listener);
            // The @Direct reflector calls the real SDK method, bypassing this shadow, so the
            // listener is still set on the client; calling setLocationListener on realClient
            // itself would land back in this shadow.
            reflector(ClientReflector.class, realClient).setLocationListener(listener);
        }

        @ForType(AMapLocationClient.class)
        interface ClientReflector {
            @Direct
            void setLocationListener(AMapLocationListener listener);
        }
    }
}
