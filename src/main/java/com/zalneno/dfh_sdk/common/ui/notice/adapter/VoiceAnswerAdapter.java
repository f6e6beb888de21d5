/*
 * Feeds a list of answer models to a list view, picking the row layout from each answer's type.
 * Types 5 and 0 inflate a fixed layout on every call. Types 1 and 2 reuse a recycled row tagged
 * with a Holder and fill in an avatar, a name, a time, emoji-converted content, an accepted icon
 * and a reply mark. Type 3 builds a single coloured, emoji-converted line, and shows a
 * service-name label only on the last row of a run of type-3 answers. Other types return whatever
 * convertView was passed in.
 */
package com.zalneno.dfh_sdk.common.ui.notice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.manager.proxy.model.VoiceAnswerModel;
import com.zalneno.dfh_sdk.manager.proxy.model.VoiceQuestoinResModel;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.emoji.FaceConversionUtil;
import com.zalneno.dfh_sdk.widget.CircleImageView;

import java.util.List;

public class VoiceAnswerAdapter extends BaseAdapter {

	private Context context;
	private List<VoiceAnswerModel> answers;

	private LayoutInflater inflater;

	private DisplayImageOptions displayOptions;

	public VoiceAnswerAdapter(Context context, List<VoiceAnswerModel> answers, VoiceQuestoinResModel question) {
		this.answers = answers;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		// Sets placeholder drawables for the loading, empty-URI and failure states, and caches in
		// memory and on disk. It honours EXIF orientation and decodes to RGB_565, which uses two
		// bytes per pixel instead of the four of ARGB_8888.
		this.displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(ResUtil.getResofR(this.context).getDrawable(StringLookup.lookup("")))
			.showImageForEmptyUri(ResUtil.getResofR(this.context).getDrawable(StringLookup.lookup("")))
			.showImageOnFail(ResUtil.getResofR(this.context).getDrawable(StringLookup.lookup("")))
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// Assumes a non-null list, unlike a null-tolerant count.
		return this.answers.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the boxed position rather than the model, so callers must index the list
		// themselves.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	private class Holder {
		CircleImageView avatar;
		TextView nameText;
		TextView timeText;
		TextView contentText;
		TextView replyMark;
		ImageView acceptedIcon;
	}

	/**
	 * The text is laid out as comment user, looked-up separator, user name, content, a space, then
	 * time, and up to three colour spans are applied to it. For example, with commentUser "Ann"
	 * and userName "Bob", the first span covers 0..3 and the name span covers 6..9. A time of
	 * "12:30" colours the last five characters.
	 */
	private SpannableString buildAnswerText(VoiceAnswerModel answer) {
		String userName = answer.getUser_name();
		String content = answer.getAnswer_content();
		String time = DateUtil.formatDateInList(answer.getCreate_time());
		// A null comment user becomes empty, so the leading span is skipped and the name span
		// starts at offset 3.
		String commentUser = answer.getComment_username() != null ? answer.getComment_username() : "";
		answer.getComment_user_id();
		answer.getUser_id();

		SpannableString replyText = new SpannableString(commentUser + StringLookup.lookup("")+ userName + content + " " + time);

		if(!TextUtils.isEmpty(commentUser)) {
			replyText.setSpan(new ForegroundColorSpan(
				context.getResources().getColor(ResUtil.getResofR(context).getColor(StringLookup.lookup("")))), 0, commentUser.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(!TextUtils.isEmpty(userName)) {
			replyText.setSpan(new ForegroundColorSpan(
				context.getResources().getColor(ResUtil.getResofR(context).getColor(StringLookup.lookup("")))), String.valueOf(commentUser).length() + 3, String.valueOf(commentUser).length() + userName.length() + 3,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(!TextUtils.isEmpty(time)) {
			replyText.setSpan(new ForegroundColorSpan(
				context.getResources().getColor(ResUtil.getResofR(context).getColor(StringLookup.lookup("")))), replyText.length() - time.length(), replyText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Emoji conversion runs after the colour spans are set, so it works on the
		// already-coloured text.
		return FaceConversionUtil.getInstace().getExpressionString(context, replyText);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		VoiceAnswerModel answer = this.answers.get(position);
        int type = answer.getAnswerType();
        int user_type = answer.getUserType();
		switch (type) {
		case 5:
			// The row is inflated anew on every call, and convertView is never reused for type 5.
			convertView = inflater.inflate(ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);
			break;
		case 0:
                convertView = inflater.inflate(ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);
            // Rows built by cases 0, 3 and 5 never have a tag set, which keeps the case 1/2 check
            // below from casting them to Holder.
            convertView.setTag(null);
			break;
		case 1:
		case 2:
			// A recycled view is reused only when it carries a Holder; otherwise a new row is
			// inflated and tagged.
			if (convertView == null || convertView.getTag() == null) {
				View contentView = inflater.inflate(ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);

				holder = new Holder();
				holder.avatar = (CircleImageView) contentView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
				holder.nameText = (TextView) contentView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
				holder.timeText = (TextView) contentView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
				holder.contentText = (TextView) contentView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
				holder.replyMark = (TextView) contentView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
				holder.acceptedIcon = (ImageView) contentView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));

				contentView.setTag(holder);
				convertView = contentView;
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Only user types 1 and 2 set the avatar; any other value leaves whatever image the
			// recycled row last showed.
			if(user_type == 1) {
				holder.avatar.setImageResource(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")));
			}else if(user_type ==2){
				holder.avatar.setImageResource(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")));
			}
			String replyName = answer.getUser_name();
			// Names longer than 11 characters keep their first 10 and gain a looked-up suffix. A
			// 12-character name becomes 10 characters plus the suffix, while an 11-character name
			// stays whole.
			if (replyName.length() > 11) {
				replyName = replyName.substring(0, 10) + StringLookup.lookup("");
			}
			holder.nameText.setText(replyName);
			holder.timeText.setText(DateUtil.formatDateInList(answer.getCreate_time()));
			if (answer.getAnswer_content() != null) {
				SpannableString content = FaceConversionUtil.getInstace().getExpressionString(context, answer.getAnswer_content());
				holder.contentText.setText(content);
			} else {
				holder.contentText.setText("");
			}

			// Both branches set the visibility because the row may be recycled from an answer with
			// a different accept state.
			if(answer.getIs_accept() == 1) {
				holder.acceptedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.acceptedIcon.setVisibility(View.GONE);
			}

			// Type is 1 or 2 whenever this runs, so the reply mark ends up visible.
			if (type == 1
					|| type == 2) {
				holder.replyMark.setVisibility(View.VISIBLE);
			} else {
				holder.replyMark.setVisibility(View.GONE);
			}

			break;
		case 3:
			convertView = inflater.inflate(ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);
			TextView tv = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
			TextView serviceNameText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));

			SpannableString text = buildAnswerText(answer);
			tv.setText(text);

			// The label starts hidden and is shown only when a following answer exists and is not
			// type 3. With types [3, 3, 1], position 0 stays hidden and position 1 shows it; a
			// type-3 answer at the end of the list keeps it hidden.
			serviceNameText.setVisibility(View.GONE);
			if(answers.size() > position + 1) {
				VoiceAnswerModel nextAnswer = answers.get(position + 1);
				if(nextAnswer.answerType != 3) {
					serviceNameText.setVisibility(View.VISIBLE);
				}
			}
			break;
		// Unknown types return convertView untouched, which may be null or a row recycled from
		// another type.
		default:
			break;

		}

		return convertView;
	}
}
