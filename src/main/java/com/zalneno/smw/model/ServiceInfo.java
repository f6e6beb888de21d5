/*
 * A service record with public string fields for its id, names and texts, two image fields, three
 * page addresses, phone, access authority, provider and the "super" navigation, share and state
 * fields. Callers read and write the fields directly.
 */
package com.zalneno.smw.model;

/**
 * A service as the search and point lists show it.
 */
public class ServiceInfo extends BaseModel {
    public String serviceId;
    public String serviceName;
    public String title;
    public String subtitle;
    public String serviceDescription;
    public String serviceImage;
    public String imageUrl;
    public String serviceUrl;
    public String ugcUrl;
    public String serviceTel;
    public String accessAuthority;
    public String serviceProvider;
    public String serviceSuperNav;
    public String serviceSuperShareDes;
    public String serviceSuperUrl;
    public String superState;
}
