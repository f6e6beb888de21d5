/*
 * Feeds an Android list with a two-level comment thread, where each root comment is followed by
 * its replies in one flat run of positions. The comments list is the only model: getCount and
 * getItem walk it in the same order, and getItem wraps a position into an item holding the root
 * index, child index and last-child flag. getView uses that item to pick a root row or a reply
 * row. Root rows show avatar, nickname, emoji content and relative time, while reply rows show one
 * styled line from buildChildText. commitItem, removeItem, updateComments and addComment change
 * the list, and none of them calls notifyDataSetChanged, so the caller has to.
 */
package com.zalneno.smw.sdk.widget.question_channel.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.emoji.FaceConversionUtil;
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001Comment2FormVo;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001CommentChild;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001CommentListItem;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001CommentUser;
import com.zalneno.smw.ui.main.fragment.MyHomePageFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private Context context = null;

	/**
	 * Set to true when a committed root comment is temporary; nothing here sets it back to false.
	 */
	private boolean hasTemp = false;

	private DisplayImageOptions imageOptions = null;

	public CommentListAdapter(Context context) {
		this.context = context;
		// Needs context already assigned, because the options resolve a drawable through it.
		initImageOptions();
	}

	// Display options for the commenters' avatars
	private void initImageOptions() {

		// Shows the default head drawable while loading, caches in memory and on disk, follows
		// EXIF orientation and fades in over 300 ms; one instance is shared by every avatar load.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(
				ResUtil.getResofR(context).getDrawable("t1001_regist_head_default"))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	/**
	 * Counts one position per root plus one per reply, the same order getItem walks. For example,
	 * root A with two replies and root B with none gives 4. A null comments list or a null child
	 * list counts as nothing.
	 */
	public int getCount() {
		int count = 0;
		if (comments != null) {
			for (T1001Comment2FormVo comment : comments) {
				count++;
				List<T1001CommentChild> children = comment.getChildList();
				if (children != null) {
					for (int i = 0, len = children.size(); i < len; i++) {
						count++;
					}
				}

			}
		}
		return count;
	}

	/**
	 * Pre-increments index so the first root is position 0. Trace with A (two replies) and B:
	 * position 0 gives A as a root, 1 gives A's child 0, 2 gives A's child 1 marked last, and 3
	 * gives B with index 1. A position at or past getCount returns null.
	 */
	public Object getItem(int position) {
		T1001CommentListItem item = null;
		if (comments != null) {
			int index = -1;
			for (int i = 0, len = comments.size(); i < len; i++) {
				if (position == ++index) {
					item = new T1001CommentListItem();
					T1001Comment2FormVo comment = comments.get(i);
					item.setComment(comment);
					item.setIndex(i);
					item.setRepleyParentsId(comment.getId());
					item.setIsRootReply("0");// 为根节点
					break;
				} else {
					T1001Comment2FormVo comment = comments.get(i);
					List<T1001CommentChild> children = comment.getChildList();
					if (children != null) {
						int childIndex = 0;
						for (int j = 0; j < children.size(); j++) {
							if (position == ++index) {
								item = new T1001CommentListItem();
								item.setRepleyParentsId(comment.getId());
								item.setChildItem(true);
								item.setComment(comments.get(i));
								item.setIndex(i);
								item.setChildIndex(childIndex);
								item.setCommentChild(children.get(childIndex));
								// This flag drives the footer divider in bindChildView, so it must
								// match the real end of the reply list.
								if (childIndex == children.size() - 1) {
									item.setLastChild(true);
								} else {
									item.setLastChild(false);
								}
								item.setIsRootReply("1");// 为二级节点
								break;
							}
							childIndex++;
						}
					}
				}
				// The inner break only leaves the child loop, so the outer loop stops here once a
				// reply matched.
				if (item != null) {
					break;
				}
			}
		}
		return item;
	}

	/**
	 * A root from getCommitRoot becomes the sole entry when comments is null, or is inserted at
	 * position 0 otherwise. Failing that, a child from getCommitChild is appended to the root at
	 * item.getIndex(). Returns false when nothing is given, when only a child is given while
	 * comments is null, or when the index is past the end.
	 */
	public boolean commitItem(T1001CommentListItem item) {
		T1001Comment2FormVo commitRoot = item.getCommitRoot();
		if (comments == null) {
			comments = new ArrayList<T1001Comment2FormVo>();
			if (commitRoot != null) {
				comments.add(commitRoot);
				if (commitRoot.isTemp()) {
					hasTemp = true;
				}
				return true;
			} else {
				return false;
			}
		} else {
			if (commitRoot != null) {
				comments.add(0, commitRoot);
				if (commitRoot.isTemp()) {
					hasTemp = true;
				}
				return true;
			} else {
				T1001CommentChild commitChild = item.getCommitChild();
				if (commitChild != null) {
					int index = item.getIndex();
					if (index < comments.size()) {
						T1001Comment2FormVo root = comments.get(index);
						List<T1001CommentChild> list = root.getChildList();
						// A root with no replies may hold a null child list, so one is created and
						// stored on the root before appending.
						if (list == null) {
							list = new ArrayList<T1001CommentChild>();
							root.setChildList(list);
						}
						list.add(commitChild);
						return true;
					}
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Relies on the indexes stored in the item, so the item must come from getItem or findListItem
	 * against the current list. A root inserted at position 0 by commitItem shifts every root
	 * index by one. Removing a root also drops its replies.
	 */
	public boolean removeItem(T1001CommentListItem item) {
		if (comments != null) {
			int index = item.getIndex();
			if (index < comments.size()) {
				if (!item.isChildItem()) {
					comments.remove(index);
					return true;
				} else {
					T1001Comment2FormVo root = comments.get(index);
					List<T1001CommentChild> children = root.getChildList();
					int childIndex = item.getChildIndex();
					if (childIndex < children.size()) {
						children.remove(childIndex);
						return true;
					}
				}
			}
		}
		return false;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * type 0 is the root layout with avatar, name, time and content; type 1 is the reply layout
	 * with content and two dividers. Fields absent from a layout stay null.
	 */
	private final static class ViewHolder {
		private int type = 0;

		private ImageView avatarView = null;
		private TextView nameView = null;
		private TextView timeView = null;
		private TextView contentView = null;
		private View footerDivider = null;
		private View headerDivider = null;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	private View createCommentView() {
		ViewHolder holder = new ViewHolder();
		holder.type = 0;

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				ResUtil.getResofR(context).getLayout("t1001_voice_information_detail_list_item2"), null);
		holder.avatarView = (ImageView) view.findViewById(ResUtil.getResofR(context).getId("header_iv"));
		holder.nameView = (TextView) view.findViewById(ResUtil.getResofR(context).getId("name_tv"));
		holder.timeView = (TextView) view.findViewById(ResUtil.getResofR(context).getId("datetime_tv"));
		holder.contentView = (TextView) view.findViewById(ResUtil.getResofR(context).getId("content_tv"));
		view.setTag(holder);
		return view;
	}

	private View createChildView() {
		ViewHolder holder = new ViewHolder();
		holder.type = 1;

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				ResUtil.getResofR(context).getLayout("t1001_voice_information_comment_list_item"), null);
		holder.contentView = (TextView) view.findViewById(ResUtil.getResofR(context).getId("sub_comment_content_tv"));
		holder.footerDivider = view.findViewById(ResUtil.getResofR(context).getId("divider_footer"));
		holder.headerDivider = view.findViewById(ResUtil.getResofR(context).getId("divider_header"));
		view.setTag(holder);
		return view;
	}

	private View bindCommentView(T1001CommentListItem item, View view) {
		ViewHolder holder;
		// getViewTypeCount is not overridden, so the list may hand back a reply row here. Such a
		// row lacks the avatar, name and time views, so a fresh root view is inflated instead of
		// reusing it.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
			if (holder.type != 0) {
				view = createCommentView();
				holder = (ViewHolder) view.getTag();
			}
		} else {
			view = createCommentView();
			holder = (ViewHolder) view.getTag();
		}

		T1001Comment2FormVo comment = item.getComment();
		if (comment.getUserId() != null) {
			// Clears the old bitmap first so a recycled row does not show another user's avatar
			// while the new one loads.
			holder.avatarView.setImageDrawable(null);
			String url = ServerUrls.getAvatarUrl() + comment.getUserId() + ".jpg"
					+ MyHomePageFragment.getPicTimeSuffix(context);
			
			ImageLoader.getInstance().displayImage(url, holder.avatarView, imageOptions, null);
		} else {
			holder.avatarView.setImageResource(ResUtil.getResofR(context).getDrawable("regist_head_default"));
		}
		holder.nameView.setText(comment.getNickname());
		holder.contentView.setText(FaceConversionUtil.getInstace().getExpressionString(context, comment.getContent()));

		try {
			Date orderTime = DateUtil.formatStrToDate(comment.getCreateTime());
			Date now = new Date();

			long nowlong = now.getTime();
			long orderlong = orderTime.getTime();

			// Holds elapsed milliseconds; adding 0.5 to the minute count rounds to the nearest
			// minute. 89,000 ms is 1.48 minutes and becomes 1, which falls in the minutes band;
			// 29,000 ms becomes 0 and shows 刚刚.
			double a = nowlong - orderlong;
			// elapsed minutes, rounded
			long day = (long) (a / 1000 / 60 + 0.5);

			String realTime;
			// The bands are under 1 minute, under 60 minutes, under 1440 minutes (one day), and
			// older. Within a day, the clock time shows when the years match, otherwise 昨天. Older
			// entries show MM-dd, or yyyy-MM-dd for another year.
			if (day < 1) {
				realTime = "刚刚";
			} else if (day < 60) {
				realTime = day + "分钟前";
			} else if (day < 1440) {
				if (orderTime.getYear() == now.getYear()) {
					realTime = DateUtil.dateToStr(orderTime, "HH:mm");
				} else {
					realTime = "昨天";
				}
			} else {
				if (orderTime.getYear() == now.getYear()) {
					realTime = DateUtil.dateToStr(orderTime, "MM-dd");
				} else {
					realTime = DateUtil.dateToStr(orderTime, "yyyy-MM-dd");
				}
			}
			holder.timeView.setText(realTime);
		} catch (Exception exception) {
			holder.timeView.setText("");
			exception.printStackTrace();
		}

		return view;
	}

	private View bindChildView(T1001CommentListItem item, View view) {
		ViewHolder holder;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
			if (holder.type != 1) {
				view = createChildView();
				holder = (ViewHolder) view.getTag();
			}
		} else {
			view = createChildView();
			holder = (ViewHolder) view.getTag();
		}

		// Shows the footer divider only under a root's last reply and the header divider only
		// above its first, so each reply block is framed once.
		if (item.isLastChild()) {
			holder.footerDivider.setVisibility(View.VISIBLE);
		} else {
			holder.footerDivider.setVisibility(View.GONE);
		}

		if (item.getChildIndex() == 0) {
			holder.headerDivider.setVisibility(View.VISIBLE);
		} else {
			holder.headerDivider.setVisibility(View.GONE);
		}
		SpannableString text = buildChildText(item);
		FaceConversionUtil.getInstace().getExpressionString(context, text);
		holder.contentView.setText(text);
		return view;
	}

	/**
	 * Each piece (author nickname, " 回复 " plus target nickname, ": " plus content, then time) is
	 * optional. The end offset of each piece is recorded as it is appended, so the spans can be
	 * chained afterwards.
	 */
	private SpannableString buildChildText(T1001CommentListItem item) {
		SpannableString textValue;
		StringBuilder buffer = new StringBuilder();
		T1001Comment2FormVo comment = item.getComment();
		T1001CommentChild commentChild = item.getCommentChild();
		TextAppearanceSpan userNameSpan=null;
		T1001CommentUser commentUser = commentChild.getCommentUser();
		int cuStart=0;
		if (commentUser != null) {
			if ((commentUser.getNickname() != null)
					&& (!"".equals(commentUser.getNickname()))) {
				buffer.append(commentUser.getNickname());
				// cuStart is the end of the author's nickname, or 0 when there is none, so the
				// later spans start from the beginning.
				cuStart = buffer.length();
				userNameSpan = new TextAppearanceSpan(context,
						ResUtil.getResofR(context).getStyle("comment_list_name_style2"));

			}
		}
		TextAppearanceSpan replyTextSpan=null;
		TextAppearanceSpan toUserNameSpan=null;
		int toUserStart=0,toUserLength=0;
		T1001CommentUser toCommentUser = commentChild.getToCommentUser();
		// The target user appears only when the reply is marked "1" and has a target user.
		if (toCommentUser != null && "1".equals(commentChild.getIsRootReply())) {
			buffer.append(" 回复 ");
			toUserStart =buffer.length();
			replyTextSpan = new TextAppearanceSpan(context,
					ResUtil.getResofR(context).getStyle("comment_list_normal_style2"));
			
			if ((toCommentUser.getNickname() != null)
					&& (!"".equals(toCommentUser.getNickname()))) {
				
				buffer.append(toCommentUser.getNickname() + " ");
				toUserLength = buffer.length();
				toUserNameSpan = new TextAppearanceSpan(context,
						ResUtil.getResofR(context).getStyle("comment_list_name_style2"));
				
			}
		}
		TextAppearanceSpan contentSpan=null;
		int contentStart=0;
		if ((commentChild.getContent() != null)&& (!"".equals(commentChild.getContent()))) {
			buffer.append(": " + commentChild.getContent());
			contentStart = buffer.length();
			contentSpan = new TextAppearanceSpan(context,
					ResUtil.getResofR(context).getStyle("comment_list_normal_style2"));
			
		}

		TextAppearanceSpan timeSpan=null;
		int timeStart=0;
		String realTime=null;
		try {
			Date orderTime = DateUtil.formatStrToDate(commentChild
					.getCreateTime());
			Date now = new Date();

			long nowlong = now.getTime();
			long orderlong = orderTime.getTime();

			double a = nowlong - orderlong;
			// elapsed minutes, rounded
			long day = (long) (a / 1000 / 60 + 0.5);
			if (day < 1) {
				realTime = "刚刚";
			} else if (day < 60) {
				realTime = day + "分钟前";
			} else if (day < 1440) {
				if (orderTime.getYear() == now.getYear()) {
					realTime = DateUtil.dateToStr(orderTime, "HH:mm");
				} else {
					realTime = "昨天";
				}
			} else {
				if (orderTime.getYear() == now.getYear()) {
					realTime = DateUtil.dateToStr(orderTime, "MM-dd");
				} else {
					realTime = DateUtil.dateToStr(orderTime, "yyyy-MM-dd");
				}
			}
			realTime = " " + realTime;

		} catch (Exception exception) {
			realTime = null;
			exception.printStackTrace();
		}
		if (realTime != null) {
			buffer.append(realTime);
			timeStart = buffer.length();
			timeSpan = new TextAppearanceSpan(context,
					ResUtil.getResofR(context).getStyle("comment_list_time_style"));
		}
		
		// Worked offsets with author "Ann", target "Bob", content "hi" and time "5分钟前": the ends
		// are 3, 7 (" 回复 " is four characters), 11 and 15. So name style covers 0–3, normal 3–7,
		// name style 7–11, normal 11–15, and time style runs from 15 to the end.
		String text=buffer.toString();
		textValue =new SpannableString(buffer.toString());
		// each span starts where the previous one ended
		if (userNameSpan != null) {
			textValue.setSpan(userNameSpan, 0, cuStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// cuStart moves forward after each span so a missing piece leaves no gap. Without a reply
		// target, for example, the content span starts right after the nickname.
		if (replyTextSpan != null) {
			textValue.setSpan(replyTextSpan, cuStart, toUserStart,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			cuStart=toUserStart;
		}
		if (toUserNameSpan != null) {
			textValue.setSpan(toUserNameSpan, cuStart, toUserLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			cuStart=toUserLength;
		}
		if (contentSpan != null) {
			textValue.setSpan(contentSpan, cuStart, contentStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			cuStart=contentStart;
		}
		if (timeSpan != null) {
			textValue.setSpan(timeSpan, cuStart, timeStart,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return textValue;
	}
	
	

	/**
	 * The row kind comes from the flattened position; each bind method replaces a recycled view of
	 * the wrong kind.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		T1001CommentListItem item = (T1001CommentListItem) getItem(position);
		if (item.isChildItem()) {
			view = bindChildView(item, view);
		} else {
			view = bindCommentView(item, view);
		}
		return view;
	}

	/**
	 * Null until setComments, addComment, commitItem or updateComments creates it; the readers
	 * above treat null as empty.
	 */
	private List<T1001Comment2FormVo> comments = null;

	/**
	 * Matches roots only, by id. The returned item has the comment and root index but no child
	 * data, so passing it to removeItem drops the whole root.
	 */
	public T1001CommentListItem findListItem(T1001Comment2FormVo comment) {
		if (comment != null && comments != null) {
			for (int i = 0; i < comments.size(); i++) {
				T1001Comment2FormVo e_comment = comments.get(i);
				if (e_comment.getId().equals(comment.getId())) {
					T1001CommentListItem item = new T1001CommentListItem();
					item.setComment(e_comment);
					item.setIndex(i);
					return item;
				}
			}
		}
		return null;
	}

	public List<T1001Comment2FormVo> getComments() {
		return comments;
	}

	/**
	 * Keeps the caller's list object itself, so changes made through this adapter show up in the
	 * caller's list and the other way round.
	 */
	public void setComments(List<T1001Comment2FormVo> comments) {
		this.comments = comments;
	}
/**
 * 加载数据
 * @return false when every item of the list replaced an existing comment
 */
	public boolean updateComments(List<T1001Comment2FormVo> list) {
		// A first load copies the list and returns true. On an existing list, an empty argument
		// removes nothing and returns false, since 0 equals 0.
		boolean clared = true;
		if (comments == null) {
			comments = new ArrayList<T1001Comment2FormVo>();
			comments.addAll(list);
		} else {
			int removeCount = 0;
			// Walks backwards so removing at i does not shift the entries still to be checked.
			// Matched comments are removed and then re-added at the end, so refreshed ones move
			// behind the ones kept.
			for (int i = comments.size(); i > 0;) {
				i--;
				if (containsComment(list, comments.get(i))) {
					comments.remove(i);
					removeCount++;
				}
			}
			if (removeCount == list.size()) {
				clared = false;
			}

			comments.addAll(list);
		}
		return clared;
	}

	private boolean containsComment(List<T1001Comment2FormVo> list,
			T1001Comment2FormVo comment) {
		for (T1001Comment2FormVo other : list) {
			if (comment.getId().equals(other.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends at the end, unlike commitItem, which puts new roots first; it also leaves hasTemp
	 * unchanged.
	 */
	public void addComment(T1001Comment2FormVo comment) {
		if (comments == null) {
			comments = new ArrayList<T1001Comment2FormVo>();
		}
		comments.add(comment);
	}
}
