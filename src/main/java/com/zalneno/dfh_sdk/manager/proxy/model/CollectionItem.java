/*
 * Describes one saved content entry: its id, name, image, link, description and an access level.
 * Every field is a plain value with a setter and a getter, and the class is Serializable, so an
 * entry can be passed as one object.
 */
package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

public class CollectionItem implements Serializable {
    private String contentId;
    private String contentName;
    private String contentImage;
    /**
     * Stored as a string; nothing here checks that it is a well-formed URL.
     */
    private String contentUrl;
    private String contentDesc;
    /**
     * An int that defaults to 0 when never set; this class gives no meaning to its values.
     */
    private int accessAuthority;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentImage() {
        return contentImage;
    }

    public void setContentImage(String contentImage) {
        this.contentImage = contentImage;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public int getAccessAuthority() {
        return accessAuthority;
    }

    public void setAccessAuthority(int accessAuthority) {
        this.accessAuthority = accessAuthority;
    }
}
