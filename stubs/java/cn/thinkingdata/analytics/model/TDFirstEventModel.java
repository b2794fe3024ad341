// Stand-in for cn.thinkingdata.analytics.model.TDFirstEventModel (ThinkingData Android SDK 3.x AAR):
// an event counted once per device.
package cn.thinkingdata.analytics.model;

import org.json.JSONObject;

public class TDFirstEventModel {
    private final String eventName;
    private final JSONObject properties;

    public TDFirstEventModel(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    public String getEventName() {
        return eventName;
    }

    public JSONObject getProperties() {
        return properties;
    }
}
