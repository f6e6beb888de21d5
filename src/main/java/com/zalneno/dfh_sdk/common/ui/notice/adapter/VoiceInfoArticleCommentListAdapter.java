/*
 * Presents a two-level comment thread as one flat list, with each root Comment2FormVo followed by
 * its CommentChild replies. getCount, getItem and getView all walk commentList in the same
 * root-then-replies order, so a ListView position is derived on each call rather than stored.
 * getItem wraps the entry in a CommentListItem that carries the root index, the child index and a
 * last-child flag. removeItem and addCommitItem later use those indices to address the same entry.
 * Roots and replies use two layouts, told apart by the viewType kept in each ViewHolder. The merge
 * methods drop roots flagged isTemp, or roots whose ids repeat, when a fresh page arrives, and the
 * hasTempComment flag tracks whether such temp roots may still be present.
 */
package com.zalneno.dfh_sdk.common.ui.notice.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.Comment2FormVo;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.CommentChild;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.CommentListItem;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.CommentUser;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.emoji.FaceConversionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VoiceInfoArticleCommentListAdapter extends BaseAdapter{
	private Context context = null ;
	/**
	 * Set whenever a root with isTemp() true is added through addCommitItem or addCommitItemFirst.
	 * addComment2FormVoListAndRemoveTemp only scans for temp roots while this is true, and clears
	 * it once every temp root it found was matched and removed.
	 */
	private boolean hasTempComment = false;
	private DisplayImageOptions displayOptions = null;
	/**
	 * Holds the root comments in display order. Each root owns its replies through getChildList,
	 * so removing a root also drops its replies from the flattened rows.
	 */
	private List<Comment2FormVo> commentList = null;
	/**
	 * Stored in ViewHolder.viewType: 0 marks the root layout and 1 the reply layout, so a recycled
	 * view can be checked before it is reused.
	 */
	public final static int VIEW_TYPE_0 = 0;
	public final static int VIEW_TYPE_1 = 1;

	public VoiceInfoArticleCommentListAdapter(Context context){
		this.context = context ;
		initOptions();
	}
	/**
	 * Sets a loading drawable, memory and disk caching, EXIF-aware orientation and a 300 ms
	 * fade-in for images shown with these options.
	 */
	private void initOptions() {
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}
	@Override
	public int getCount() {
		// Counts one row per root plus one per reply. Example: root A with 2 replies and root B
		// with none gives 1 + 2 + 1 = 4. A null list gives 0, and a null child list adds no rows.
		int ret = 0;
		if(commentList != null){
			Iterator<Comment2FormVo> iter = commentList.iterator();
			while(iter.hasNext()){
				Comment2FormVo comment2Form = iter.next();
				ret++;
				List<CommentChild> childList = comment2Form.getChildList();
				if(childList != null){
					int size = childList.size() ;
					for(int i = 0 ; i < size; i++){
						ret++ ;
					}
				}
			}
		}
		return ret;
	}
	
	
	/**
	 * Matches on id equality, so a different instance with the same id is still found. Returns the
	 * root and its index in commentList but no reply data, or null when commit, the list or a
	 * match is missing.
	 */
	public CommentListItem findItemByComment(Comment2FormVo commit) {
		CommentListItem temp = null ;
		if(commit != null && commentList != null){
			for(int i = 0 ; i < commentList.size();i++){
				Comment2FormVo comment2Form = commentList.get(i) ;
				if(comment2Form.getId().equals(commit.getId())){
					temp = new CommentListItem() ;
					temp.setComment(comment2Form);
					temp.setIndex(i);
					break ;
				}
			}
		}
		return temp ;
	}
	
	@Override
	public Object getItem(int position) {
		// postionTemp counts flattened rows in the same order as getCount, starting at -1 so the
		// first root is row 0. Example with root A (2 replies) and root B: row 0 = A, 1 = A reply
		// 0, 2 = A reply 1 (last child), 3 = B. A position past the count yields null.
		int postionTemp = -1 ;
		CommentListItem item = null;
		if(commentList != null){
			for(int i = 0 ; i < commentList.size();i++){
				// The root takes the next row. If it is the target, its replies are not walked and
				// the outer break below ends the search.
				postionTemp++;
				if(position == postionTemp){
					item = new CommentListItem();
					Comment2FormVo comment2Form = commentList.get(i) ;
					item.setComment(comment2Form);
					item.setIndex(i);
					item.setRepleyParentsId(comment2Form.getId());
					item.setIsRootReply(StringLookup.lookup(""));
				}else{
					Comment2FormVo comment2Form = commentList.get(i) ;
					List<CommentChild> childList = comment2Form.getChildList();
					if(childList != null){
						// flag carries a match out of the inner reply loop so the outer loop stops
						// as well.
						boolean flag = false;
						int size = childList.size() ;
						for(int j = 0 ; j < size; j++){
							postionTemp++;
							if(position == postionTemp){
								item = new CommentListItem();
								item.setRepleyParentsId(comment2Form.getId());
								item.setChildItem(true);
								item.setComment(commentList.get(i));
								item.setIndex(i);
								item.setChildIndex(j);
								CommentChild comment = childList.get(j);
								item.setCommentChild(comment);
								// The last-child flag lets bindChildComment show bottomView only
								// under the final reply of a root.
								if( j == size - 1){
									item.setLastChild(true);
								}else{
									item.setLastChild(false);
								}
								item.setIsRootReply(StringLookup.lookup(""));
								flag = true;
								break;
							}
						}
						if(flag){
							break;
						}
							
					}
				}
				if(item != null){
					break;
				}
			}
		}
		return item;
	}
	
	/**
	 * An item with a root appends that root. Without one, its reply is appended to the end of the
	 * child list of the root at getIndex(), creating that list if needed. Returns false when
	 * neither applies, including an index at or past the list size. If commentList was null and
	 * the item has no root, an empty list is still created. commit must be non-null.
	 */
	public boolean addCommitItem(CommentListItem commit){
		Comment2FormVo comment2Form = commit.getCommitRoot();

		if(commentList == null){
			commentList = new ArrayList<Comment2FormVo>();
			if(comment2Form != null){
				commentList.add(comment2Form) ;
				if(comment2Form.isTemp()){
					hasTempComment = true;
				}
				return true ;
			}
		}else{
			if(comment2Form != null){
				commentList.add(comment2Form) ;
				if(comment2Form.isTemp()){
					hasTempComment = true;
				}
				return true ;
			}else{
				CommentChild commentChild = commit.getCommitChild();
				if(commentChild != null){
					if(commit.getIndex() < commentList.size()){
						comment2Form = commentList.get(commit.getIndex());
						List<CommentChild> childList = comment2Form.getChildList();
						if(childList == null){
							childList = new ArrayList<CommentChild>();
							comment2Form.setChildList(childList);
						}
						childList.add(commentChild);
						return true ;
					}
				}
			}
		}
		return false ;
	}
	
	/**
	 * Works like addCommitItem, except a new root is inserted at the front. That moves every
	 * existing root up one index, so index i in an earlier CommentListItem then refers to the root
	 * that was at i - 1. Replies are still appended at the end of their root's list.
	 */
	public boolean addCommitItemFirst(CommentListItem commit){
		Comment2FormVo comment2Form = commit.getCommitRoot();

		if(commentList == null){
			commentList = new ArrayList<Comment2FormVo>();
			if(comment2Form != null){
				commentList.add(comment2Form) ;
				if(comment2Form.isTemp()){
					hasTempComment = true;
				}
				return true ;
			}
		}else{
			if(comment2Form != null){
				commentList.add(0,comment2Form) ;
				if(comment2Form.isTemp()){
					hasTempComment = true;
				}
				return true ;
			}else{
				CommentChild commentChild = commit.getCommitChild();
				if(commentChild != null){
					if(commit.getIndex() < commentList.size()){
						comment2Form = commentList.get(commit.getIndex());
						List<CommentChild> childList = comment2Form.getChildList();
						if(childList == null){
							childList = new ArrayList<CommentChild>();
							comment2Form.setChildList(childList);
						}
						childList.add(commentChild);
						return true ;
					}
				}
			}
		}
		return false ;
	}
	/**
	 * 删除评论项
	 */
	public boolean removeItem(CommentListItem commit){
		// Uses the indices recorded by getItem. A root item removes the root together with all its
		// replies, and a child item removes one reply. Later entries shift up, so other
		// CommentListItem objects taken before the call may point elsewhere. Returns false for an
		// index out of range.
		if(commentList != null  && commit.getIndex() < commentList.size()){
			if(!commit.isChildItem()){
				commentList.remove(commit.getIndex()) ;
				return true;
			}else{
				Comment2FormVo comment2Form = commentList.get(commit.getIndex());
				List<CommentChild> childList = comment2Form.getChildList();
				if(commit.getChildIndex() < childList.size()){
					childList.remove(commit.getChildIndex());
					return true ;
				}
			}
		}
		return false ;
	}
	
	/**
	 * Inflates the root layout and caches its four views in a ViewHolder tagged VIEW_TYPE_0 on the
	 * returned view.
	 */
	private View createRootCommentView(){
		ViewHolder holder = new ViewHolder() ;
		holder.viewType = VIEW_TYPE_0;
		View root = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);
		holder.headImage = (ImageView)root.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		holder.nameText = (TextView)root.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		holder.dateText = (TextView)root.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		holder.commentText = (TextView)root.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		root.setTag(holder);
		return root ;
	}
	
	/**
	 * The reply layout caches only the text and the top and bottom edge views, tagged VIEW_TYPE_1.
	 */
	private View createChildCommentView(){
		ViewHolder holder = new ViewHolder() ;
		holder.viewType = VIEW_TYPE_1;
		View root = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);
		holder.commentText = (TextView)root.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		holder.bottomView = root.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		holder.topView = root.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		root.setTag(holder);
		return root ;
	}
	
	/**
	 * Reuses root only when its holder is of the root type. A reply view handed back by the
	 * ListView is replaced by a new root layout, because its holder has null headImage, nameText
	 * and dateText.
	 */
	private View bindRootComment(CommentListItem item,View root){
		ViewHolder holder = null;
		if(root != null){
			holder = (ViewHolder) root.getTag();
			if(holder.viewType != VIEW_TYPE_0){
				root = createRootCommentView();
				holder = (ViewHolder) root.getTag();
			}
		}else{
			root = createRootCommentView();
			holder = (ViewHolder) root.getTag();
		}
		
		Comment2FormVo comment2Form = item.getComment();
		// Setting a null drawable stops a recycled view from keeping the previous row's image when
		// a user id is present. Without a user id, a fixed drawable is set.
		if(comment2Form.getUserId() != null){
			holder.headImage.setImageDrawable(null);
		}else{
			holder.headImage.setImageResource(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")));
		}
		holder.nameText.setText(comment2Form.getNickname());
		holder.commentText.setText(FaceConversionUtil.getInstace().getExpressionString(context,comment2Form.getContent()));
		
		String date = DateUtil.formatDateInList(comment2Form.getCreateTime());
		holder.dateText.setText(date);
		return root;
	}
	
	/**
	 * Mirrors bindRootComment for replies. topView shows only above the first reply of a root and
	 * bottomView only below its last, so one root's replies read as a single block.
	 */
	private View bindChildComment(CommentListItem item,View root){
		ViewHolder holder = null;
		if(root != null){
			holder = (ViewHolder) root.getTag();
			if(holder.viewType != VIEW_TYPE_1){
				root = createChildCommentView();
				holder = (ViewHolder) root.getTag();
			}
		}else{
			root = createChildCommentView();
			holder = (ViewHolder) root.getTag();
		}
		if(item.isLastChild()){
			holder.bottomView.setVisibility(View.VISIBLE);
		}else{
			holder.bottomView.setVisibility(View.GONE);
		}
		if(item.getChildIndex() == 0){
			holder.topView.setVisibility(View.VISIBLE);
		}else{
			holder.topView.setVisibility(View.GONE);
		}
		
		SpannableString spName = buildChildText(item);
		FaceConversionUtil.getInstace().getExpressionString(context, spName);
		
		holder.commentText.setText(spName);
		
		return root;
	}

	/**
	 * Builds one line by appending, in order: name, prefix, target name, separator plus content,
	 * and date. strB.length() is recorded after each part, so every *Len value is the end offset
	 * of its part in the text, not the part's own length.
	 */
	private SpannableString buildChildText(CommentListItem item) {
		StringBuilder strB = new StringBuilder();
		item.getComment();
		CommentChild commentChild = item.getCommentChild();

		// 第一个人的昵称
		TextAppearanceSpan span1 = null ;
		int firstNameLen = 0;
		CommentUser commentUser = commentChild.getCommentUser();

		// The first name is added only when it is non-empty. Otherwise firstNameLen stays 0 and
		// later spans start at offset 0.
		if ((commentUser != null) && (commentUser.getNickname() != null) && !"".equals(commentUser.getNickname())) {
			strB.append(commentUser.getNickname());
			span1 = new TextAppearanceSpan(context, ResUtil.getResofR(context).getStyle(StringLookup.lookup("")));
			firstNameLen = strB.length();
		}

		TextAppearanceSpan span2 = null ;
		TextAppearanceSpan span3 = null ;
		// 第二个人
		int secondNameLen = 0;
		int secondPrefixLen = 0;

		CommentUser toCommentUser = commentChild.getToCommentUser();
		// The reply-target part is added only when there is a target user and getIsRootReply
		// equals a looked-up value. The prefix gets span2 even when the target nickname is empty,
		// in which case span3 stays null and secondNameLen stays 0.
		if ((toCommentUser != null) && StringLookup.lookup("").equals(commentChild.getIsRootReply())) {
			strB.append(StringLookup.lookup(""));
			span2 = new TextAppearanceSpan(context, ResUtil.getResofR(context).getStyle(StringLookup.lookup("")));
			secondPrefixLen = strB.length();
			String secondName = toCommentUser.getNickname();
			if ((secondName != null) && !"".equals(secondName)) {
				// The trailing space falls inside span3's range.
				strB.append(secondName + " ");
				span3 = new TextAppearanceSpan(context, ResUtil.getResofR(context).getStyle(StringLookup.lookup("")));
				secondNameLen = strB.length();
			}
		}

		// 评论内容
		TextAppearanceSpan span4 = null ;
		int contentLen = 0;
		String content = commentChild.getContent();
		if ((content != null) && !"".equals(content)) {
			strB.append(StringLookup.lookup("")  + content);
			span4 = new TextAppearanceSpan(context, ResUtil.getResofR(context).getStyle(StringLookup.lookup("")));
			contentLen = strB.length();
		}

		// 发布评论时间
		int dateLen = 0;
		TextAppearanceSpan span5 = null ;
		String strDate = DateUtil.formatDateInList(commentChild.getCreateTime());
		// A null date skips the date text and span5.
		if (strDate != null) {
			strB.append(strDate);
			span5 = new TextAppearanceSpan(context, ResUtil.getResofR(context).getStyle(StringLookup.lookup("")));
			dateLen = strB.length();
		}
		String text = strB.toString();
		System.out.println(StringLookup.lookup("") + text + StringLookup.lookup("") + text.length() + 
				StringLookup.lookup("") + firstNameLen + 
				StringLookup.lookup("") + secondPrefixLen + 
				StringLookup.lookup("") + secondNameLen + 
				StringLookup.lookup("") + contentLen + 
				StringLookup.lookup("") + dateLen);
		
		SpannableString spName = new SpannableString(strB.toString());
		// each span starts where the previous present span ended
		int spanStart = firstNameLen;
		// Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at a span edge is not
		// styled. Example with name "Ann", content and no target: firstNameLen = 3 and span1
		// covers 0 to 3. spanStart stays 3, span4 covers 3 to contentLen, and span5 starts at
		// contentLen.
		if (span1 != null)
			spName.setSpan(span1, 0, firstNameLen, 33);
		if (span2 != null) {
			spName.setSpan(span2, spanStart, secondPrefixLen, 33);
			spanStart = secondPrefixLen;
		}
		if (span3 != null) {
			spName.setSpan(span3, spanStart, secondNameLen, 33);
			spanStart = secondNameLen;
		}
		if (span4 != null) {
			spName.setSpan(span4, spanStart, contentLen, 33);
			spanStart = contentLen;
		}
		if (span5 != null)
			spName.setSpan(span5, spanStart, dateLen, 33);
		return spName;
	}
	
	/**
	 * Per-view cache. viewType tells which layout the view belongs to, and fields that layout does
	 * not have stay null.
	 */
	private static final class ViewHolder {
		private int viewType = VIEW_TYPE_0;
		private ImageView headImage = null;
		private TextView nameText = null;
		private TextView dateText = null;
		private TextView commentText = null;
		private View bottomView = null;
		private View topView = null;
	}
	
	@Override
	public boolean isEnabled(int position) {
        return true;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position must be below getCount(), since getItem returns null outside the flattened
		// range. After commentList changes, notifyDataSetChanged is needed before the ListView
		// asks for rows again.
		CommentListItem item  =(CommentListItem) getItem(position) ;
		if(item.isChildItem()){
			return bindChildComment(item, convertView) ;
		}else{
			return bindRootComment(item,convertView) ;
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<Comment2FormVo> getComment2FormVoList() {
		return commentList;
	}

	/**
	 * Keeps the caller's list instance, so later add and remove calls here change that same list.
	 */
	public void setComment2FormVoList(List<Comment2FormVo> comment2FormVoList) {
		this.commentList = comment2FormVoList;
	}
	
	/**
	 * Appends a page with no id checks, so entries sharing an id with existing roots are kept as
	 * well.
	 */
	public void addComment2FormVoList(List<Comment2FormVo> comment2FormVoList){
		if(this.commentList == null){
			this.commentList = new ArrayList<Comment2FormVo>();
		}
		this.commentList.addAll(comment2FormVoList);
	}
	
	
	/**
	 * Merges a fresh page. When temp roots were added earlier, each temp root whose id appears in
	 * temp is removed before the page is appended, so the page's copy takes its place. Returns
	 * false only when that removal emptied the list and the list had held as many entries as the
	 * page. Example: two temp roots whose ids are both in a two-entry page are both removed,
	 * leaving 0 entries, and 2 == 2, so it returns false.
	 */
	public boolean addComment2FormVoListAndRemoveTemp(List<Comment2FormVo> temp){
		boolean isAdd = true;
		if(this.commentList == null){
			this.commentList = new ArrayList<Comment2FormVo>();
			this.commentList.addAll(temp);
		}else{
			if(hasTempComment){
				/**
				 * 去掉临时评论
				 */
				boolean allCoveredTemp = true;
				int orgSize = commentList.size();
				// Walks from the end so remove(i) only shifts entries already visited.
				for(int i = commentList.size(); i > 0;){
						i-- ;
						Comment2FormVo comment2Form = commentList.get(i);
						if(comment2Form.isTemp()){
							
							Comment2FormVo comment2FormTemp = comment2Form;
							
							if(containsCommentId(temp, comment2FormTemp)){
								commentList.remove(i) ;
								continue ;
							}else{
								allCoveredTemp = false ;
							}
						}
				}
				// Any temp root whose id is not in the page keeps the flag set for the next merge.
				if(allCoveredTemp){
					hasTempComment = false ;
				}
				if(commentList.size() == 0&& orgSize == temp.size()){
					isAdd = false ;
				}
			}
			
			this.commentList.addAll(temp);
		}
		
		return isAdd;
	}
	
	/**
	 * Drops every existing root whose id appears in the page, then appends the page, so repeated
	 * ids move to the end as the page's objects. Returns false when the number removed equals the
	 * page size. Example: list [a, b, c] and page [b, c] removes c then b, 2 == 2 so it returns
	 * false, and the list becomes [a, b, c] holding the new b and c.
	 */
	public boolean addComment2FormVoListAndRemove(List<Comment2FormVo> temp){
		boolean isAdd = true;
		if(this.commentList == null){
			this.commentList = new ArrayList<Comment2FormVo>();
			this.commentList.addAll(temp);
		}else{
			int coveredCommentNum = 0;
			int size = commentList.size();
			for(int i = size ; i > 0; ){
				i--;
				
				Comment2FormVo comment2FormTemp = commentList.get(i);
						
				if(containsCommentId(temp, comment2FormTemp)){
					commentList.remove(i) ;
					coveredCommentNum++;
					continue ;
				}
			}
				
			if(coveredCommentNum == temp.size()){
				isAdd = false;
			}
			
			this.commentList.addAll(temp);
		}
		
		return isAdd;
	}
	
	/**
	 * Does a linear match on id using equals, so comment2Form's id must be non-null.
	 */
	private boolean containsCommentId(List<Comment2FormVo> temp,Comment2FormVo comment2Form){
		boolean ret = false ;
		Iterator<Comment2FormVo> tempIter = temp.iterator();
		while(tempIter.hasNext()){
			Comment2FormVo comment2FormTemp = tempIter.next();
			if(comment2Form.getId().equals(comment2FormTemp.getId())){
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Removes every root flagged isTemp, walking backwards so each removal leaves unvisited
	 * indices unchanged.
	 */
	public void removeTempComment2Form(){
		if(commentList != null){
			int size = commentList.size();
			for(int i = size ; i > 0;){
				i-- ;
				Comment2FormVo comment2Form = commentList.get(i);
				if(comment2Form.isTemp()){
					commentList.remove(i);
				}
			}
		}
	}
	
	/**
	 * Removes only the first root whose id equals id. id must be non-null, and replies are not
	 * searched.
	 */
	public boolean removeComment2FormById(String id){
		boolean ret = false;
		if(this.commentList != null){
			int size = commentList.size();
			for(int i = 0; i < size ; i++){
				Comment2FormVo comment2Form = commentList.get(i);
				if(id.equals(comment2Form.getId())){
					commentList.remove(i);
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Appends without touching hasTempComment, even for a root flagged isTemp.
	 */
	public void addComment2FormVo(Comment2FormVo comment2FormVo) {
		if(commentList == null){
			commentList = new ArrayList<Comment2FormVo>();
		}
		commentList.add(comment2FormVo);
	}
}
