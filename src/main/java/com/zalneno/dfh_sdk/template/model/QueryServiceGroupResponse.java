/*
 * Wraps the list of content nodes returned for a service-group query. Each GroupResponse node may
 * hold child nodes in contents, forming a tree. A node's view style is its slidetype. Its identity
 * is its contentId when it has one: hashCode uses only contentId, and equals compares only the ids
 * when this node carries one. When both ids are null, equals falls back to comparing many of the
 * remaining fields.
 */
package com.zalneno.dfh_sdk.template.model;

import com.zalneno.dfh_sdk.manager.proxy.model.PayDetailListResponse;
import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.utils.CommonUtil;

import java.util.List;

public class QueryServiceGroupResponse {
	public static class GroupResponse extends ServiceViewStyle{
		
		public int depthCo;
		
		public String contentId;
		public String contentName;
		public String contentImage;
		public String contentUrl;
		public  String contentType;
		public  int navigation;
		
		public String contentOrder;
		public String isGroup;
		
		public String showType;
		public String h5;
		public String params;
		
		/**
		 * Layout values such as showRowNum, showColumnNum, ratio, height and the margins are never
		 * compared by equals, so id-less nodes that differ only in these are equal.
		 */
		public int showRowNum;
		public int showColumnNum;
		public String ratio;
		public float height;
		public float topMargin;
	   	public float bottomMargin;
		public String contentDesc;
		/**
		 * Defaults to false and is left out of equals and hashCode, so toggling selection never
		 * changes a node's equality or hash.
		 */
		public boolean isSelect = false;
		/**
		 * Child nodes of the same type; equals compares them with List.equals, which calls each
		 * child's equals in turn.
		 */
		public List<GroupResponse> contents;
		public String isShowTitle;
		public int slidetype;
		public String slidetypeCode;
		public int accessAuthority;
		public int contentShowNum;
		public String titlePosition;
		public String isShowTopMargin;
		public String isShowBottomMargin;
		@Override
		public int getServiceViewStyle() {
			// slidetype doubles as the view style value that ServiceViewStyle callers receive.
			return slidetype;
		}
		public String showMore;
		// 收费
		public  List<PayDetailListResponse.PayServiceModel> payInfo;
        public String serviceSuperNav;
        /**
         * 超级管家分享内容
         */
        public String serviceSuperShareDes;
        /**
         * 超级管家对应厂商
         */
        public String serviceProvider;
    
        /**
         * 超级管家内容URL
         */
        public String serviceSuperUrl;

        public String serviceSuperDes;

        /**
         * 超级管家图片
         */
        public String serviceSuperImage;
        /**
         * 超级管家服务状态
         */
        public String superState;

		public String serviceTel;
		@Override
		public int hashCode() {
			// Only contentId is hashed, so every node without an id hashes to 0. This stays
			// consistent with equals, because an id-less node can only equal another id-less node.
			return contentId != null ? contentId.hashCode() : 0;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			GroupResponse other = (GroupResponse) obj;
			// When this side has an id, the result rests on the ids alone: two nodes with
			// contentId "12" but different contentName compare equal.
			if (contentId != null)
				return contentId.equals(other.contentId);
			// without a contentId all other fields are compared
			if (other.contentId != null)
				return false;
			// From here on both ids are null: the primitives and payInfo are compared first, then
			// each reference field with the null-aware pattern, where null matches only null.
			if(slidetype != other.slidetype)
				return false;
			if(accessAuthority != other.accessAuthority)
				return false;
			if(contentShowNum != other.contentShowNum)
				return false;
			if(!CommonUtil.equals(payInfo, other.payInfo))
				return false;
			if (contentId == null) {
				if (other.contentId != null)
					return false;
			} else if (!contentId.equals(other.contentId))
				return false;
			if (contentImage == null) {
				if (other.contentImage != null)
					return false;
			} else if (!contentImage.equals(other.contentImage))
				return false;
			if (contentName == null) {
				if (other.contentName != null)
					return false;
			} else if (!contentName.equals(other.contentName))
				return false;
			if (contentOrder == null) {
				if (other.contentOrder != null)
					return false;
			} else if (!contentOrder.equals(other.contentOrder))
				return false;
			if (contentUrl == null) {
				if (other.contentUrl != null)
					return false;
			} else if (!contentUrl.equals(other.contentUrl))
				return false;
			if (contents == null) {
				if (other.contents != null)
					return false;
			} else if (!contents.equals(other.contents))
				return false;
			if (isGroup == null) {
				if (other.isGroup != null)
					return false;
			} else if (!isGroup.equals(other.isGroup))
				return false;
			if (navigation != other.navigation)
				return false;
			if (serviceProvider == null) {
				if (other.serviceProvider != null)
					return false;
			} else if (!serviceProvider.equals(other.serviceProvider))
				return false;
			if (superState == null) {
				if (other.superState != null)
					return false;
			} else if (!superState.equals(other.superState))
				return false;
			if (serviceSuperDes == null) {
				if (other.serviceSuperDes != null)
					return false;
			} else if (!serviceSuperDes.equals(other.serviceSuperDes))
				return false;
			if (serviceSuperUrl == null) {
				if (other.serviceSuperUrl != null)
					return false;
			} else if (!serviceSuperUrl.equals(other.serviceSuperUrl))
				return false;
			if (serviceSuperImage == null) {
				if (other.serviceSuperImage != null)
					return false;
			} else if (!serviceSuperImage.equals(other.serviceSuperImage))
				return false;
			if (serviceSuperNav == null) {
				if (other.serviceSuperNav != null)
					return false;
			} else if (!serviceSuperNav.equals(other.serviceSuperNav))
				return false;
			if (serviceSuperShareDes == null) {
				if (other.serviceSuperShareDes != null)
					return false;
			} else if (!serviceSuperShareDes.equals(other.serviceSuperShareDes))
				return false;
			if (serviceProvider == null) {
				if (other.serviceProvider != null)
					return false;
			} else if (!serviceProvider.equals(other.serviceProvider))
				return false;
			if (isShowTitle == null) {
				if (other.isShowTitle != null)
					return false;
			} else if (!isShowTitle.equals(other.isShowTitle))
				return false;
			if (showMore == null) {
				if (other.showMore != null)
					return false;
			} else if (!showMore.equals(other.showMore))
				return false;
			if (titlePosition == null) {
				if (other.titlePosition != null)
					return false;
			} else if (!titlePosition.equals(other.titlePosition))
				return false;
			if (isShowTopMargin == null) {
				if (other.isShowTopMargin != null)
					return false;
			} else if (!isShowTopMargin.equals(other.isShowTopMargin))
				return false;
			if (isShowBottomMargin == null) {
				if (other.isShowBottomMargin != null)
					return false;
			} else if (!isShowBottomMargin.equals(other.isShowBottomMargin))
				return false;
			if (showType == null) {
				if (other.showType != null)
					return false;
			} else if (!showType.equals(other.showType))
				return false;
			if (params == null) {
				if (other.params != null)
					return false;
			} else if (!params.equals(other.params))
				return false;
			return true;
		}
		
	}

	/**
	 * Top-level nodes of the response, each of which may hold its own contents subtree.
	 */
	public List<GroupResponse> body;
	
}
