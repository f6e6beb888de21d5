/*
 * Value object for one news-list entry, with eleven private fields that each have a getter and
 * setter, and public fields describing a linked service. equals and hashCode use the same eleven
 * private fields, so equal objects always hash alike, and the public service fields take no part
 * in either. It plugs into ServiceViewStyle by overriding getServiceViewStyle with a fixed style
 * number.
 */
package com.zalneno.smw.sdk.widget.question_channel.model;

import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.utils.CommonUtil;

/**
 * 
 * 类描述：对应新闻列表的部分字段
 *
 */
public class T1001BasicVo extends ServiceViewStyle{
    private String id=null;
    private String name=null;
    private String summary=null;
    private String  imgUrl=null;
    private String publishdate=null;//新闻发布时间
    private String pubPath=null;
    private String source=null;
    private String businesstype=null;
    
    /**
     * These public fields are left out of equals and hashCode, so two entries that differ only
     * here compare equal.
     */
    public String superState; //是否是超终端
    public String serviceSuperUrl;//服务跳转链接
    public String serviceSuperShareDes;//分享描述
    public String serviceSuperNav;
    public String serviceSuperImage;//fenxiangImage
    public String serviceSuperDes;//超终端服务介绍
    public String serviceProvider;//提供方
    
    
    /**
     * Defaults to false; unlike the public fields, it takes part in equality and hashing.
     */
    private boolean outer = false;
    private String outerUrl = null;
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
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Folds each field into the result by multiplying by 31 and adding the field's hash, with
		// a null field adding 0; for example, a null businesstype gives 31 * 1 + 0 = 31 after the
		// first step.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((businesstype == null) ? 0 : businesstype.hashCode());
		result = prime * result
				+ ((commentCount == null) ? 0 : commentCount.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((imgUrl == null) ? 0 : imgUrl.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		// A boolean adds 1231 when true and 1237 when false, the same values Boolean.hashCode
		// uses.
		result = prime * result + (outer ? 1231 : 1237);
		result = prime * result
				+ ((outerUrl == null) ? 0 : outerUrl.hashCode());
		result = prime * result + ((pubPath == null) ? 0 : pubPath.hashCode());
		result = prime * result
				+ ((publishdate == null) ? 0 : publishdate.hashCode());
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		result = prime * result + ((summary == null) ? 0 : summary.hashCode());
		return result;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means a subclass instance never equals a plain T1001BasicVo,
		// which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		T1001BasicVo other = (T1001BasicVo) obj;
		// The primitive flag is checked first because it costs nothing; the string fields follow
		// in the same set hashCode uses.
		if(outer!=other.outer)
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
	@Override
	public int getServiceViewStyle() {
		// Always reports 1001 as this item's view style, whatever its field values are.
		return 1001;
	}
    
	
    
    
}
