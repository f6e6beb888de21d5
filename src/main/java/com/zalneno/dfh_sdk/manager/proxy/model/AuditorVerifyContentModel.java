package com.zalneno.dfh_sdk.manager.proxy.model;

import org.json.JSONObject;

/**
 * What the auditor verification endpoint returns, kept as the server's JSON object.
 */
public class AuditorVerifyContentModel {
    private final JSONObject data;

    private AuditorVerifyContentModel(JSONObject data) {
        this.data = data;
    }

    public static AuditorVerifyContentModel parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new AuditorVerifyContentModel(json);
    }
}
