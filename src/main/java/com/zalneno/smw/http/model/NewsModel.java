/*
 * One news item as strings: a headline name, body content, picture address, publish path, publish
 * date and source. Each field has a getter and no setter, so nothing in this class assigns it, and
 * each reads null until a parser or deserializer fills it.
 */
package com.zalneno.smw.http.model;

import java.io.Serializable;

public class NewsModel implements Serializable {
    private String name;
    private String content;
    private String imgUrl;
    private String pubPath;
    private String publishdate;
    private String source;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPubPath() {
        return pubPath;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public String getSource() {
        return source;
    }
}
