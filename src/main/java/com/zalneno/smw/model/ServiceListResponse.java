/*
 * A reply whose body is a list of ServiceInfo; getBody returns null when no body was set.
 */
package com.zalneno.smw.model;

import java.util.List;

public class ServiceListResponse extends BaseModel {
    private List<ServiceInfo> body;

    public List<ServiceInfo> getBody() {
        return body;
    }
}
