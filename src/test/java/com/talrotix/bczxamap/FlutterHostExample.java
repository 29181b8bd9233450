package com.talrotix.bczxamap;

import amapweb.AmapWebService;

import io.flutter.plugin.common.DartStandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Does Flutter's part: starts the AMap web-service stand-in, registers the plug-in with the
 * stand-in host, then runs the steps of the file named by -Dsteps (default example/steps.json),
 * printing each reply and each call that the plug-in sends back to Dart. In arguments, the string
 * "$clientId" stands for the id that the last location "init" returned.
 * Run: mvn -q test -Dtest=FlutterHostExample -Dsteps=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHostExample {
    private DartStandIn dart;
    private int printed;

    @Test
    public void run() throws Exception {
        String file = System.getProperty("steps", "example/steps.json");
        JSONArray steps = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        AmapWebService.start();
        DartHost host = new DartHost();
        dart = host.dart;
        int views = 0;
        String clientId = "";
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            if (step.has("view")) {
                dart.createView(BczxAmapPlugin.BCZX_AMAP_VIEW, views, step.get("view").toString());
                printSent();
                System.out.println("view " + views++ + " created");
            } else if (step.has("dispose")) {
                dart.disposeView(step.getInt("dispose"));
                printSent();
                System.out.println("view " + step.getInt("dispose") + " disposed");
            } else {
                String channel = step.getString("channel");
                String method = step.getString("method");
                Object arguments = step.opt("arguments");
                String text = arguments == null ? null : json(arguments).replace("\"$clientId\"", json(clientId));
                DartStandIn.Reply reply = host.call(channel, method, text);
                if (BczxAmapPlugin.LOCATION_CHANNEL.equals(channel) && "init".equals(method)) {
                    clientId = (String) reply.value;
                }
                printSent();
                String outcome = reply.kind == null ? "no reply"
                        : "success".equals(reply.kind) ? "success " + json(reply.value)
                        : "error".equals(reply.kind) ? "error " + reply.code + " " + reply.message
                        : reply.kind;
                System.out.println(channel + " " + method + " -> " + outcome);
            }
        }
    }

    private void printSent() throws Exception {
        for (; printed < dart.sent.size(); printed++) {
            Object[] call = dart.sent.get(printed);
            System.out.println(call[0] + " <- " + call[1] + " " + json(call[2]));
        }
    }

    private static String json(Object value) throws Exception {
        String text = new JSONArray().put(JSONObject.wrap(value)).toString();
        return text.substring(1, text.length() - 1);
    }
}
