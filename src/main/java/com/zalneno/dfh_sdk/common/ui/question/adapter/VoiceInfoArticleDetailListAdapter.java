/*
 * Backs a ListView that shows one optional article header row followed by comment rows, so
 * position 0 is the header and comment index is position minus one. Callers hand in the header
 * with setArticleView and fill the comment list through the set/add/remove methods, then the list
 * asks getCount, getItemViewType and getView to draw rows. Rows reuse views through a ViewHolder
 * stored in each view's tag, and each row's time label is chosen from the minutes elapsed since
 * the comment was created. The hasTempComment flag is set when a temporary comment is added and
 * decides whether addComment2FormVoListAndRemoveTemp looks for temporary entries to drop.
 */
package com.zalneno.dfh_sdk.common.ui.question.adapter;

import android.content.Context;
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
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.emoji.FaceConversionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文章详情页面：评论列表适配器；
 *             包含列表头视图（文章头部视图区域）；
 */
public class VoiceInfoArticleDetailListAdapter extends BaseAdapter 
{

	/**
	 * Cached in the row view's tag so a recycled row reuses its child views without calling
	 * findViewById again.
	 */
	private static final class ViewHolder 
	{
		/* 评论用户的头像 */
		private ImageView avatarView = null;
		/* 评论用户的昵称 */
		private TextView nicknameView = null;
		/* 评论的创建时间（与系统当前时间对比后的时间） */
		private TextView timeView = null;
		/* 评论的文本内容 */
		private TextView contentView = null;
	}
	
	/**
	 * Returned by getItemViewType for position 0, so the header and comment rows are never
	 * recycled into each other.
	 */
	public static final int VIEW_TYPE_0 = 0; // 列表头部视图类型(文章头部)
	public static final int VIEW_TYPE_1 = 1; // 列表项视图类型(评论内容项)
	
	// 上下文对象
	private Context context = null;
	// 是否存在临时评论项
	private boolean hasTempComment = false;
	// 用户头像显示配置
	private DisplayImageOptions imageOptions = null;
	// 列表头部视图对象
	private View articleView = null;
	// 列表评论内容数据
	private List<Comment2FormVo> comment2FormVos = null;

	public VoiceInfoArticleDetailListAdapter(Context context) 
	{
		this.context = context;
		this.initImageOptions();
	}

	private void initImageOptions() 
	{
		// Shared by comment rows; 300 is the fade-in duration in milliseconds, and results are
		// cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))//显示错误
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}
	
	@Override
	public int getCount() 
	{
		// The header row counts as one item only when a header view has been set; a null comment
		// list adds nothing.
		int count = articleView != null ? 1 : 0;
		if (comment2FormVos != null) 
		{
			count += comment2FormVos.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) 
	{
		if (position == 0 || comment2FormVos == null) 
		{ // 在类型为VIEW_TYPE_0时（文章头部），让其为null；
			return null;
		}
		// 注意：这里必须要根据类型为VIEW_TYPE_0时（文章头部）先减去1；
		return comment2FormVos.get(position - 1);
	}

	/**
	 * 加载（评论）列表项的布局视图，并初始化相关视图对象；
	 */
	private View inflateItemView() 
	{	
		final ViewHolder holder = new ViewHolder();
		View convertView = null;
		
	    // Inflated with a null parent, and the holder is filled and attached as the tag before the
	    // view is returned, which getView depends on.
	    convertView = LayoutInflater.from(this.context).inflate(ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);
	    holder.avatarView = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
	    holder.nicknameView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
	    holder.timeView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
	    holder.contentView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		convertView.setTag(holder);
		
		return convertView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (position == 0) 
		{ // 显示文章头部视图
			return articleView;
		}
		ViewHolder holder = null;
		// A recycled view without a ViewHolder tag cannot be bound, so a fresh row is inflated in
		// that case as well.
		if (convertView == null) 
		{ 
			convertView = this.inflateItemView();
			holder = (ViewHolder) convertView.getTag();
		} 
		else 
		{
			if ((holder = (ViewHolder) convertView.getTag()) == null) 
			{ 
				convertView = this.inflateItemView();
				holder = (ViewHolder) convertView.getTag();
			}
		}
		//1.获取当前评论项的评论数据
		final Comment2FormVo vo = (Comment2FormVo) getItem(position);
		//2.显示头像、昵称、评论内容
		if(vo != null)
		{
			 //  头像处理
			if(vo.getUserId() != null) holder.avatarView.setImageDrawable(null);
			else holder.avatarView.setImageResource(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")));
			 //	昵称处理
			holder.nicknameView.setText(vo.getNickname());
			//  评论内容，处理添加表情
			holder.contentView.setText(FaceConversionUtil.getInstace().getExpressionString(context, vo.getContent()));
		
			//3. 时间处理 
			try
		    {
				// If the date cannot be parsed, whether by an exception or a null result that
				// fails at getTime, the catch below blanks the time label.
				Date commentDate = DateUtil.formatStrToDate(vo.getCreateTime());
				Date currentDate = new Date();
		    	long start = commentDate.getTime();//给定日期
		        long end = currentDate.getTime();//当前系统时间
		        double cha = end - start;
		        // Converts the elapsed milliseconds to minutes and rounds to the nearest minute;
		        // for example 90 seconds gives 1.5 and rounds to 2, while 29 seconds gives about
		        // 0.48 and rounds to 0.
		        cha = cha / (1000 * 60);//以分为基准
		        long temp = (long) (cha + 0.5);
	        	String dateTime = "";
	        	// Four ranges by rounded minutes: under 1, under 60, under 1440 (one day), and
	        	// longer; the two longer ranges also choose a format by whether the comment falls
	        	// in the current year.
	        	if(temp < 1)
	    		{
	        		dateTime = StringLookup.lookup("");	        		
	    		}
	    		else if(temp < 60)
	    		{
	    			 dateTime = temp + StringLookup.lookup("");
	    		}
	    		else if(temp < 24*60)
	    		{
	    			if(commentDate.getYear() == currentDate.getYear())
	    			{
	    				 dateTime = DateUtil.dateToStr(commentDate, StringLookup.lookup(""));
	    			}
	    			else
	    			{
	    				 dateTime = StringLookup.lookup("");
	    			}
	    		}
	    		else
	    		{
	    			if(commentDate.getYear() == currentDate.getYear())
	    			{
	    				 dateTime = DateUtil.dateToStr(commentDate, StringLookup.lookup(""));
	    			}
	    			else
	    			{
	    				dateTime = DateUtil.dateToStr(commentDate, StringLookup.lookup(""));
	    			}
	    		}
	        	
	        	holder.timeView.setText(dateTime);
		    }
			catch(Exception e)
			{
				holder.timeView.setText("");
				e.printStackTrace();
			}
		}
		
		return convertView;
	}

	/**
	 * 获取列表头部视图对象；
	 */
	public View getArticleView() 
	{
		return articleView;
	}
	
	/**
	 * 获取评论列表数据；
	 */
	public List<Comment2FormVo> getComment2FormVoList() 
	{
		return comment2FormVos;
	}

	/**
	 * 设置列表头部视图对象；
	 */
	public void setArticleView(View articleView) 
	{
		this.articleView = articleView;
	}

	/**
	 * 设置评论列表数据；
	 */
	public void setComment2FormVoList(List<Comment2FormVo> comment2FormVos) 
	{
		this.comment2FormVos = comment2FormVos;
	}

	/**
	 * 在原有列表数据之后添加评论列表数据；
	 */
	public void addComment2FormVoList(List<Comment2FormVo> datas) 
	{
		if (comment2FormVos == null) 
		{
			comment2FormVos = new ArrayList<Comment2FormVo>();
		}

		comment2FormVos.addAll(datas);
	}

	/**
	 * 移除评论项中的临时评论；
	 */
	public void removeTempComment2Form() 
	{
		if (comment2FormVos != null) 
		{
			// Walks backward so removing an element does not shift indices that have not yet been
			// visited.
			for (int i = comment2FormVos.size(); i > 0; i--) 
			{
				if (comment2FormVos.get(i - 1).isTemp()) 
				{
					comment2FormVos.remove(i - 1);
				}
			}
		}
	}

	/**
	 * 根据评论ID移除评论项；返回是否有评论项被移除；
	 */
	public boolean removeComment2FormById(String id) 
	{
		boolean remove = false;
		if (comment2FormVos != null) 
		{
			// The cached size l is safe because the loop stops at the first match; only one item
			// is removed, and a null id throws NullPointerException.
			for (int i = 0, l = comment2FormVos.size(); i < l; i++) 
			{
				if (id.equals(comment2FormVos.get(i).getId())) 
				{
					comment2FormVos.remove(i);
					remove = true;
					break;
				}
			}
		}
		return remove;
	}
	
	/**
	 * 添加评论项数据到列表末尾；
	 */
	public void addComment2FormVo(Comment2FormVo vo) 
	{
		if (comment2FormVos == null) 
		{
			comment2FormVos = new ArrayList<Comment2FormVo>();
		}
		comment2FormVos.add(vo);
		if (vo.isTemp()) 
		{
			hasTempComment = true;
		}
	}

	/**
	 * 添加评论项数据到列表首位；
	 */
	public void addComment2FormVoFirst(Comment2FormVo vo) 
	{
		if (comment2FormVos == null) 
		{
			comment2FormVos = new ArrayList<Comment2FormVo>();
			comment2FormVos.add(vo);
		} 
		else 
		{
			comment2FormVos.add(0, vo);
		}
		if (vo.isTemp()) 
		{
			hasTempComment = true;
		}
	}

	/**
	 * 添加评论列表数据，同时移除当前列表中已存在的相同评论项；
	 * 当移除的数量与新数据数量相同时返回false；
	 */
	public boolean addComment2FormVoListAndRemove(List<Comment2FormVo> datas) 
	{
		boolean newComment = true;
		if (comment2FormVos == null) 
		{
			comment2FormVos = new ArrayList<Comment2FormVo>();
			comment2FormVos.addAll(datas);
		} 
		else 
		{
			int removeCount = 0;
			// Drops every existing comment whose id is in datas, then appends datas; for example
			// existing a,b,c with new b,c,d removes two of three and returns true, while new b,c
			// removes two of two and returns false.
			for (int i = comment2FormVos.size(); i > 0; i--) 
			{
				if (containsComment(datas, comment2FormVos.get(i - 1))) 
				{
					comment2FormVos.remove(i - 1);
					removeCount++;
				}
			}
			newComment = removeCount != datas.size();
			comment2FormVos.addAll(datas);
		}
		return newComment;
	}

	/**
	 * 添加评论列表数据，同时移除当前列表中已包含在新数据里的临时评论项；
	 */
	public boolean addComment2FormVoListAndRemoveTemp(List<Comment2FormVo> datas) 
	{
		boolean newComment = true;
		if (comment2FormVos == null) 
		{
			comment2FormVos = new ArrayList<Comment2FormVo>();
			comment2FormVos.addAll(datas);
		} 
		else 
		{
			// When no temporary comment has been added, nothing is removed and the method returns
			// true.
			if (hasTempComment) 
			{
				int oldCount = comment2FormVos.size();
				boolean hasTemp = true;
				for (int i = oldCount; i > 0; i--) 
				{
					Comment2FormVo vo = comment2FormVos.get(i - 1);
					if (vo.isTemp()) 
					{
						if (containsComment(datas, vo)) 
						{
							comment2FormVos.remove(i - 1);
						} 
						else 
						{
							// A temporary comment not found in the new data keeps hasTempComment
							// set so the next call checks again.
							hasTemp = false;
						}
					}
				}
				if (hasTemp) 
				{
					hasTempComment = false;
				}
				// Returns false only when the list became empty and the old size equals the new
				// data size; for example a single temporary comment replaced by one matching item
				// gives false.
				newComment = comment2FormVos.size() != 0
						|| oldCount != datas.size();
			}
			comment2FormVos.addAll(datas);
		}
		return newComment;
	}

	/**
	 * 判断评论项数据列表，是否存在另外一个指定的评论项；
	 */
	private boolean containsComment(List<Comment2FormVo> datas,
			Comment2FormVo other) 
	{
		for (Comment2FormVo vo : datas) 
		{
			// Matches by id only; a null id on the compared comment throws NullPointerException.
			if (other.getId().equals(vo.getId())) 
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public int getItemViewType(int position) 
	{
		return position == 0 ? VIEW_TYPE_0 : VIEW_TYPE_1;
	}

	@Override
	public boolean isEnabled(int position) 
	{
		// The header row cannot be selected or clicked.
		return position != 0;
	}

}
