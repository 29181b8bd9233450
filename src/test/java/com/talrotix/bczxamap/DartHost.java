package com.talrotix.bczxamap;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.DartStandIn;

import org.robolectric.RuntimeEnvironment;

/** The plug-in registered with the stand-in Flutter host, and Dart's wait for a reply. */
public class DartHost {
    public final DartStandIn dart = new DartStandIn(RuntimeEnvironment.getApplication());

    public DartHost() {
        BczxAmapPlugin.registerWith(dart);
    }

    /** Sends the call, then idles the main looper until the reply comes, five seconds at most. */
    public DartStandIn.Reply call(String channel, String method, String jsonArguments) throws InterruptedException {
        DartStandIn.Reply reply = dart.call(channel, method, jsonArguments);
        long end = System.currentTimeMillis() + 5000;
        while (reply.kind == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reply;
    }
}
