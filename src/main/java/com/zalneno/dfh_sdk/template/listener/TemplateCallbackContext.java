package com.zalneno.dfh_sdk.template.listener;

import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;

/**
 * A template click put on hold until the user has signed in.
 */
public class TemplateCallbackContext {

    private final String callbackId;
    private final QueryServiceGroupResponse.GroupResponse data;
    private final TemplateOnClickListener listener;

    public TemplateCallbackContext(String callbackId, QueryServiceGroupResponse.GroupResponse data, TemplateOnClickListener listener) {
        this.callbackId = callbackId;
        this.data = data;
        this.listener = listener;
    }
}
