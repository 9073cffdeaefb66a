// Sensors Analytics' React Native module stand-in (its npm package's Android part is not served):
// JS track calls go to the Sensors SDK.
package com.sensorsdata.analytics;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import org.json.JSONObject;

public class RNSensorsAnalyticsModule extends ReactContextBaseJavaModule {
    public RNSensorsAnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNSensorsAnalyticsModule";
    }

    @ReactMethod
    public void track(String event, ReadableMap properties) {
        SensorsDataAPI.sharedInstance().track(event, properties == null ? null : new JSONObject(properties.toHashMap()));
    }
}
