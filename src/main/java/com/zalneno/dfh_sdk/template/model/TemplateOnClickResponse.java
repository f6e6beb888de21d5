package com.zalneno.dfh_sdk.template.model;

/**
 * The app listener's answer to a template click.
 */
public class TemplateOnClickResponse {

    private boolean stopHander;

    public boolean isStopHander() {
        return stopHander;
    }

    public void setStopHander(boolean stopHander) {
        this.stopHander = stopHander;
    }
}
