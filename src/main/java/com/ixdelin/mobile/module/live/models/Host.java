/*
 * A host built from a JSON object with objectId, name and care; if a key is missing, JSONException
 * aborts the parse. It is Serializable so it can travel in intents, and toString gives the name
 * used by list rows and format strings.
 */
package com.ixdelin.mobile.module.live.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class Host implements Serializable {

    private final String objectId;
    private final String name;
    /**
     * The only mutable field; HostInfoActivity flips it after a follow request succeeds.
     */
    private boolean care;

    public Host(JSONObject json) throws JSONException {
        objectId = json.getString("objectId");
        name = json.getString("name");
        care = json.getBoolean("care");
    }

    public String getObjectId() {
        return objectId;
    }

    @Override
    public String toString() {
        return name;
    }

    public boolean isCare() {
        return care;
    }

    public void setCare(boolean care) {
        this.care = care;
    }
}
