/*
 * Pairs a callback id with a data item and a listener, and routes a click to the listener method
 * that matches the data's runtime type.
 */
package com.zalneno.smw.listener;

import com.zalneno.dfh_sdk.template.listener.TemplateOnClickListener;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.ui.search.activity.VoiceSearchActivity;
import com.zalneno.smw.ui.search.widget.SearchResultView;

public class CallbackContext<D,T> {
    private String callbackId;
    private boolean finished;
    private T listener;
    private D data;
    private int changingThreadCount;

    public CallbackContext(String callbackId, D data, T listener) {
        this.callbackId = callbackId;
        this.data = data;
        this.listener = listener;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isChangingThreads() {
        return changingThreadCount > 0;
    }

    public String getCallbackId() {
        return callbackId;
    }

    /**
     * Dispatch depends on both types: group responses go to a TemplateOnClickListener cast, and
     * ServiceInfo goes to SearchResultView or VoiceSearchActivity. Any other data, a null
     * listener, or another listener type with ServiceInfo does nothing.
     */
    public void handleClickedListener() {
        if (data instanceof QueryServiceGroupResponse.GroupResponse) {
            // Here the listener must implement TemplateOnClickListener, or the cast throws
            // ClassCastException.
            if (listener != null)
                ((TemplateOnClickListener) listener).handleClickedListener((QueryServiceGroupResponse.GroupResponse) data);
        } else if (data instanceof ServiceInfo) {
            if (listener != null){
                if (listener instanceof SearchResultView){
                    ((SearchResultView)listener).handleServiceClick((ServiceInfo) data);
                }else if (listener instanceof VoiceSearchActivity){
                    ((VoiceSearchActivity)listener).handleClickedListener((ServiceInfo) data);}
            }
        }
    }


}
