/*
 * Holds one article entry for a templated list. It combines public service fields, which have no
 * accessors, with private article fields that have getters and setters. equals and hashCode cover
 * only the eleven private article fields, so the public service fields and serviceProvider and
 * superState never affect equality. getServiceViewStyle reports a fixed style code.
 */
package com.zalneno.smw.template.T1002.model;

import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.utils.CommonUtil;

public class T1002ArticleBasicVo extends ServiceViewStyle {
	/**
	 * These public fields are read and written directly, and equals and hashCode ignore them, so
	 * two objects that differ only here still compare equal and hash alike.
	 */
	public String serviceSuperImage;
	public String serviceSuperDes;
	public String serviceSuperShareDes;
	public String serviceSuperNav;
	public String serviceSuperUrl;
	public String serviceProvider;
	public String superState;

    private String id = null;
    private String name = null;
    private String summary = null;
    private String imgUrl = null;
    private String publishdate = null;
    private String pubPath = null;
    private String source = null;
    private String businesstype = null;
    private boolean outer = false; // 是否是外站新闻
    private String outerUrl = null; // 外站新闻的url
    /**
     * Kept as text rather than a number, so equals compares it character for character: "05" and
     * "5" differ.
     */
    private String commentCount = null;



    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public String getPubPath() {
        return pubPath;
    }

    public String getSource() {
        return source;
    }

    public String getBusinesstype() {
        return businesstype;
    }



    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    public void setPubPath(String pubPath) {
        this.pubPath = pubPath;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setBusinesstype(String businesstype) {
        this.businesstype = businesstype;
    }




    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getOuterUrl() {
        return outerUrl;
    }

    public void setOuterUrl(String outerUrl) {
        this.outerUrl = outerUrl;
    }

    public boolean isOuter() {
        return outer;
    }

    public void setOuter(boolean outer) {
        this.outer = outer;
    }


    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, which keeps equal objects at equal
        // hashes. A null field adds 0, and outer adds 1231 when true or 1237 when false. For
        // example, a null businesstype gives 31*1+0 = 31, and a null commentCount then gives
        // 31*31+0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((businesstype == null) ? 0 : businesstype.hashCode());
        result = prime * result + ((commentCount == null) ? 0 : commentCount.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((imgUrl == null) ? 0 : imgUrl.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + (outer ? 1231 : 1237);
        result = prime * result + ((outerUrl == null) ? 0 : outerUrl.hashCode());
        result = prime * result + ((pubPath == null) ? 0 : pubPath.hashCode());
        result = prime * result
                + ((publishdate == null) ? 0 : publishdate.hashCode());
        result = prime * result + ((source == null) ? 0 : source.hashCode());
        result = prime * result + ((summary == null) ? 0 : summary.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact runtime class must match, so an instance of a subclass is never equal to this
        // class even when every field matches.
        if (getClass() != obj.getClass())
            return false;
        T1002ArticleBasicVo other = (T1002ArticleBasicVo) obj;
        // The primitive flag is checked first because it is the cheapest test; each string field
        // after it goes through CommonUtil.equals.
        if (outer != other.outer)
            return false;
        if (!CommonUtil.equals(businesstype, other.businesstype))
            return false;
        if (!CommonUtil.equals(commentCount, other.commentCount))
            return false;
        if (!CommonUtil.equals(id, other.id))
            return false;
        if (!CommonUtil.equals(imgUrl, other.imgUrl))
            return false;
        if (!CommonUtil.equals(name, other.name))
            return false;
        if (!CommonUtil.equals(outerUrl, other.outerUrl))
            return false;
        if (!CommonUtil.equals(pubPath, other.pubPath))
            return false;
        if (!CommonUtil.equals(publishdate, other.publishdate))
            return false;
        if (!CommonUtil.equals(source, other.source))
            return false;
        if (!CommonUtil.equals(summary, other.summary))
            return false;
        return true;
    }

    /**
     * Returns the same constant for every instance, whatever the field values.
     */
    @Override
    public int getServiceViewStyle() {
        return 1003;
    }
}
