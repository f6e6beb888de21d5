/*
 * Binds question threads to list rows. Each row shows the asker's avatar, name, optional address
 * and post day, the question text with emoji expanded, a status icon, an optional picture grid and
 * an optional answer line that names the replier. The adapter holds the caller's list by
 * reference, so addThreads and clearThreads change that same list, while setThreads swaps it
 * without a redraw. Each bind gives the picture grid a fresh ImageGalleryAdapter, and a touch on
 * the grid's blank area opens the thread's detail screen for a result through the owning fragment.
 */
package com.zalneno.smw.sdk.widget.question_channel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.utils.emoji.FaceConversionUtil;
import com.zalneno.dfh_sdk.widget.CircleImageView;
import com.zalneno.dfh_sdk.widget.ExtendPhotoGridView;
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.sdk.widget.question_channel.activity.T1001VoiceDetailActivity;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001QuestionThreadModel;
import com.zalneno.smw.ui.main.fragment.MyHomePageFragment;
import com.zalneno.smw.util.DateUtil2;
import com.zalneno.smw.util.DisplayUtil;
import com.zalneno.smw.util.Navigator;

import java.util.List;

public class QuestionThreadAdapter extends BaseAdapter {

	private List<T1001QuestionThreadModel> threads;
	private Context context;
	private DisplayImageOptions options;

	private int screenWidth;
	/**
	 * Kept so that BlankTouchListener can launch the detail screen for a result from the fragment
	 * rather than from a bare context.
	 */
	private Fragment fragment;

	public QuestionThreadAdapter(Fragment f, List<T1001QuestionThreadModel> threads) {
		super();
		this.fragment = f;
		this.context = f.getContext();
		this.threads = threads;
		// Avatar options: icon_default_head stands in while loading, for an empty URI and on
		// failure.
		options = new DisplayImageOptions.Builder().showImageOnLoading(ResUtil.getResofR(context).getDrawable("icon_default_head")).showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("icon_default_head"))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable("icon_default_head")).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		screenWidth = DisplayUtil.getScreenWidth(context);
	}

	/**
	 * Both mutators do nothing when no list is held, so after setThreads(null) any add is dropped
	 * silently rather than throwing.
	 */
	public void addThreads(List<T1001QuestionThreadModel> threadList) {
		if (this.threads != null) {
			this.threads.addAll(threadList);
			this.notifyDataSetChanged();
		}
	}

	public void clearThreads() {
		if (this.threads != null) {
			this.threads.clear();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView index the list directly and
		// expect one to be set.
		return threads == null ? 0 : threads.size();
	}

	@Override
	public Object getItem(int position) {
		return threads.get(position);
	}

	/**
	 * Replaces the reference only; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setThreads(List<T1001QuestionThreadModel> list) {
		this.threads = list;
	}

	/**
	 * Skips leading whitespace by index and returns a subsequence, so spans from emoji conversion
	 * survive. "  hi" stops at i = 2 and gives "hi", an all-whitespace input gives an empty
	 * sequence, and input with no leading space comes back as the same object.
	 */
	static CharSequence trimLeadingWhitespace(CharSequence source) {
		if (source == null || source.length() == 0)
			return source;

		int i = 0;

		while (i < source.length()) {
			if (!Character.isWhitespace(source.charAt(i)))
				break;

			i++;
		}

		if (i == 0) {
			return source;
		}

		return source.subSequence(i, source.length());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ThreadViewHolder holder;
		if (convertView != null) {
			holder = (ThreadViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, ResUtil.getResofR(context).getLayout("t1001_question_list_item"), null);
			holder = new ThreadViewHolder();
			holder.head = (CircleImageView) convertView.findViewById(ResUtil.getResofR(context).getId("ivHead"));
			holder.titleView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tvTitle"));
			holder.questionView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tvQuestion"));
			holder.name = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tvName"));
			holder.position = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tvPosition"));
			holder.time = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tvTime"));
			holder.commentCount = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("help_count_tx"));
			holder.pictures = (ExtendPhotoGridView) convertView.findViewById(ResUtil.getResofR(context).getId("glPictures"));
			holder.status = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("tvStatus"));
			holder.answerContent = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tvAnswerContent"));
			holder.hot = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("ivHot"));
			holder.answerPanel = convertView.findViewById(ResUtil.getResofR(context).getId("rlAnswerPanel"));
			holder.adopted = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("ivAdapted"));
			convertView.setTag(holder);

			// Title visibility and question color never change from row to row, so they are set
			// once when the row is inflated.
			holder.titleView.setVisibility(View.GONE);
			holder.questionView.setTextColor(Color.BLACK);
		}

		T1001QuestionThreadModel thread = threads.get(position);
		if (thread.getContent() != null) {
			// Newlines are removed before emoji conversion so the question reads as one run, and
			// leading spaces are trimmed afterwards.
			String content = thread.getContent().replaceAll("\\n", "");
			CharSequence sequence = trimLeadingWhitespace(FaceConversionUtil.getInstace().getExpressionString(context, content));
			holder.questionView.setText(sequence);
		} else {
			holder.questionView.setText("");
		}

		holder.titleView.setText(thread.getTitle());

		// Statuses 0 and 2 to 5 show the ongoing icon, and 1 and 6 to 10 the finished icon. Any
		// other value, such as -1 for a question without one, hides it.
		switch (thread.getStatus()) {
		case 0:
		case 2:
		case 3:
		case 4:
		case 5:
			holder.status.setImageResource(ResUtil.getResofR(context).getDrawable("ic_status_ongoing"));
			holder.status.setVisibility(View.VISIBLE);
			break;
		case 1:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			holder.status.setImageResource(ResUtil.getResofR(context).getDrawable("ic_status_finished"));
			holder.status.setVisibility(View.VISIBLE);
			break;
		default:
			holder.status.setVisibility(View.GONE);
			break;
		}

		// Reset on every bind, so neither the hot icon nor the comment count shows, whatever a
		// recycled row held before.
		holder.hot.setVisibility(View.GONE);
		holder.commentCount.setVisibility(View.GONE);

		String userName = thread.getUserName();
		// Names longer than 11 characters keep their first 10 and gain "...": a 12-character name
		// shows as 10 characters plus the ellipsis, while an 11-character name is left whole.
		if (userName.length() > 11) {
			userName = userName.substring(0, 10) + "...";
		}
		holder.name.setText(userName);
		if (TextUtils.isEmpty(thread.getAddress())) {
			holder.position.setVisibility(View.GONE);
		} else {
			holder.position.setText(thread.getAddress());
			holder.position.setVisibility(View.VISIBLE);
		}
		holder.commentCount.setText(thread.getCommentNum());

		holder.time.setVisibility(View.VISIBLE);

		String imgUrl = thread.getImageUrl();
		// Null, empty or the literal text "null" in any letter case gives no picture grid; any
		// other value is a comma-separated list of paths.
		if (imgUrl != null && !imgUrl.isEmpty()) {
			if (imgUrl.equalsIgnoreCase("null")) {
				holder.pictures.setVisibility(View.GONE);
			} else {
				String[] urls = imgUrl.split(",");
				ImageGalleryAdapter adapter = new ImageGalleryAdapter(context, urls);
				// Three images fit across the screen after subtracting the pixel value
				// UIUtil.dip2px gives for 45: with a 1080 px screen and 135 px from that call,
				// each image is (1080 - 135) / 3 = 315 px.
				int width = (screenWidth - UIUtil.dip2px(context, 45.0F)) / 3;
				adapter.setImageWidth(width);
				holder.pictures.setAdapter(adapter);
				holder.pictures.setOnTouchBlankPositionListener(new BlankTouchListener(thread));
				holder.pictures.setVisibility(View.VISIBLE);
			}
		} else {
			holder.pictures.setVisibility(View.GONE);
		}

		// Reformats the full timestamp to day precision for display.
		String timeStr = DateUtil2.convertDateFormat(thread.getCreateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		holder.time.setText(timeStr);

		// The avatar URL is the avatar base, the user id, ".jpg" and the suffix from
		// MyHomePageFragment.getPicTimeSuffix; an empty id skips the load.
		String userId = thread.getUserId();
		if (!userId.isEmpty()) {
			ImageLoader.getInstance().displayImage(ServerUrls.getAvatarUrl() + userId + ".jpg" + MyHomePageFragment.getPicTimeSuffix(context), holder.head, options, null);
		}

		// The panel is hidden only when both replier and answer are missing. Either one alone
		// shows it, along with the adopted badge when getIsAccept is 1.
		if (thread.getReplierName() == null && thread.getAnswerContent() == null) {
			holder.answerPanel.setVisibility(View.GONE);
		} else {
			// String concatenation writes a null replier as "null", which is why the next check
			// also requires a replier before any text is set.
			String contentAll = thread.getReplierName() + ":" + (thread.getAnswerContent() == null ? "" : thread.getAnswerContent());
			if (!contentAll.equalsIgnoreCase(":") && thread.getReplierName() != null) {
				CharSequence sequence = null;
				contentAll = contentAll.replaceAll("\\n", "");
				sequence = new SpannableString(contentAll);

				// Colors the replier name plus the colon: for replier "Li" the span covers offsets
				// 0 to 3, which is "Li:".
				if (!TextUtils.isEmpty(thread.getReplierName())) {
					((Spannable) sequence).setSpan(new ForegroundColorSpan(context.getResources().getColor(ResUtil.getResofR(context).getColor("question_list_answer_user_color"))), 0,
							thread.getReplierName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
				// Emoji conversion runs last, on the SpannableString that is already colored.
				sequence = FaceConversionUtil.getInstace().getExpressionString(context, (SpannableString) sequence);
				holder.answerContent.setText(sequence);
			}
			if (thread.getIsAccept() == 1) {
				holder.adopted.setVisibility(View.VISIBLE);
			} else {
				holder.adopted.setVisibility(View.GONE);
			}
			holder.answerPanel.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ThreadViewHolder {
		private CircleImageView head;
		private TextView titleView;
		private TextView questionView;
		private TextView name;
		private TextView position;
		private TextView time;
		private TextView commentCount;
		private ExtendPhotoGridView pictures;

		private ImageView status;

		private TextView answerContent;
		private ImageView hot;
		private View answerPanel;
		private ImageView adopted;

	}

	/**
	 * Launches the thread's detail activity with request code 1, passing the thread captured at
	 * bind time.
	 */
	class BlankTouchListener implements ExtendPhotoGridView.OnTouchBlankPositionListener {

		private T1001QuestionThreadModel thread;

		BlankTouchListener(T1001QuestionThreadModel t) {
			this.thread = t;
		}

		@Override
		public void onTouchBlank(MotionEvent event) {
			if (thread != null) {
				Navigator.launchFragmentForResult(fragment, T1001VoiceDetailActivity.class, thread, 1);
			}
		}
	}
}
