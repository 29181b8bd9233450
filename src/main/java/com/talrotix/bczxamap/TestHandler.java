/*
 * Replies to every call with the string "Android", whatever the method name or arguments.
 */
package com.talrotix.bczxamap;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

class TestHandler implements MethodChannel.MethodCallHandler {
  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    result.success("Android");
  }
}
