/*
 * Binds a list of answer models to the rows of an answer list, choosing a layout from each
 * answer's numeric answer type. getView reads the answer at the position and then takes one of
 * four paths: it inflates a fresh reply row whose text comes from buildAnswerText, binds a new or
 * recycled answer row through AnswerViewHolder, or inflates a spacer or a hidden end-of-list row.
 * The answers list is held by reference, so its contents at call time decide what is shown.
 * Avatars load through the shared ImageLoader using options built once in the constructor.
 */
package com.zalneno.smw.sdk.widget.question_channel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.emoji.FaceConversionUtil;
import com.zalneno.dfh_sdk.widget.CircleImageView;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001VoiceAnswerModel;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001VoiceQuestionResModel;
import com.zalneno.smw.util.DateUtil2;

import java.util.List;

public class AnswerListAdapter extends BaseAdapter{

    private List<T1001VoiceAnswerModel> answers;
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;

    public AnswerListAdapter(Context context, List<T1001VoiceAnswerModel> answers,T1001VoiceQuestionResModel questionResModel) {
        this.answers = answers;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        // These options are built once and reused for every avatar. The same default head drawable
        // appears while loading, for an empty URL and on failure, and RGB_565 uses two bytes per
        // pixel instead of four.
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(this.context).getDrawable("icon_default_head"))
                .showImageForEmptyUri(ResUtil.getResofR(this.context).getDrawable("icon_default_head"))
                .showImageOnFail(ResUtil.getResofR(this.context).getDrawable("icon_default_head"))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the line as: replier, a three-character reply marker, the replied-to user, the
     * content, a space, then the date. It colors the two names and the date by character offsets.
     * For replier "Ann" and user "Bob", the user span covers offsets 6 to 9, because the marker
     * after the three-letter name takes three characters.
     */
    private SpannableString buildAnswerText(T1001VoiceAnswerModel answer) {
        String commentUserName = answer.getUser_name();
        String replyContent = answer.getAnswer_content();
        String replyTime = answer.getCreate_time();
        replyTime = DateUtil2.convertDateFormat(replyTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");

        // A null replier becomes an empty string. The text and the offsets below then start at
        // zero instead of at the length of the word null.
        String replierId = answer.getComment_username() != null ? answer.getComment_username() : "";
        answer.getComment_user_id();
        answer.getUser_id();

        SpannableString answerSpannable = new SpannableString(replierId + ":回复" +
                commentUserName + replyContent + " " + replyTime);

        if (!TextUtils.isEmpty(replierId)) {
            answerSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                    ResUtil.getResofR(context).getColor("question_list_answer_user_color"))),
                    0, replierId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(commentUserName)) {
            answerSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                    ResUtil.getResofR(context).getColor("question_list_answer_user_color"))),
                    String.valueOf(replierId).length() + 3, String.valueOf(replierId).length() + 3 + commentUserName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The date is always the tail of the text, so its span runs from the total length minus
        // the date length to the end. For example, a ten-character date in a 30-character line is
        // colored from 20 to 30.
        if (!TextUtils.isEmpty(replyTime)) {
            answerSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                    ResUtil.getResofR(context).getColor("text_light_gray"))),
                    answerSpannable.length() - replyTime.length(), answerSpannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        answerSpannable = FaceConversionUtil.getInstace().getExpressionString(context, answerSpannable);

        return answerSpannable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T1001VoiceAnswerModel answer = answers.get(position);
        int type = answer.getAnswerType();
        answer.getUserType();
        AnswerViewHolder holder;

        switch (type) {
            // Reply rows are inflated anew on every call, never reuse convertView, and get no
            // holder tag.
            case 3:
                convertView = inflater.inflate(ResUtil.getResofR(context).getLayout("t1001_reply_answer_item_layout"), null);
                TextView answerView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tvAnswer"));
                TextView deliverView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tvdeliver"));
                answerView.setText(buildAnswerText(answer));
                deliverView.setVisibility(View.GONE);
                // The divider under a reply row appears only when a next answer exists and is not
                // itself a reply. A run of replies therefore gets one divider, after its last row.
                if (answers.size() > position + 1) {
                    T1001VoiceAnswerModel nextAnswer = answers.get(position + 1);
                    if (nextAnswer.answerType != 3) {
                        deliverView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1:
            case 2:
                //装载answer的布局
                if (convertView == null || convertView.getTag()== null) {
                    convertView = inflater.inflate(ResUtil.getResofR(context).getLayout("t1001_voice_answer_item"), null);
                    holder = new AnswerViewHolder();
                    holder.avatarView = (CircleImageView) convertView.findViewById(ResUtil.getResofR(context).getId("civHeadPhoto"));
                    holder.nameView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tvAnswerName"));
                    holder.timeView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tvAnswerTime"));
                    holder.contentView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tvAnswer"));
                    holder.deliverView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tvdeliver"));
                    holder.acceptIcon = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("ivAnswerStatus"));


                    convertView.setTag(holder);
                } else {
                    holder = (AnswerViewHolder) convertView.getTag();
                }

                // Every field below is set on each bind, because a recycled row still shows the
                // values of the answer it held before.
                ImageLoader.getInstance().displayImage(answer.getHeadphoto_url(),holder.avatarView,imageOptions);
                holder.nameView.setText(answer.getUser_name());
                holder.timeView.setText(DateUtil2.convertDateFormat(answer.getCreate_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

                // Null content becomes empty text, so a reused row does not keep the old answer's
                // text.
                if(answer.getAnswer_content()!=null) {
                    SpannableString spannableString = FaceConversionUtil.getInstace().
                            getExpressionString(context, answer.getAnswer_content());

                    holder.contentView.setText(spannableString);
                }
                else{
                    holder.contentView.setText("");
                }
                // The accepted icon shows only when is_accept is exactly 1.
                if (answer.getIs_accept() == 1) {
                    holder.acceptIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.acceptIcon.setVisibility(View.GONE);
                }
                if (type == 2 || type == 1) {
                    holder.deliverView.setVisibility(View.VISIBLE);
                }else{
                    holder.deliverView.setVisibility(View.GONE);
                }

                break;

            case 0:
                convertView = inflater.inflate(ResUtil.getResofR(context).getLayout("t1001_list_deliver_space"), null);
                // With the tag cleared, a recycled spacer fails the holder check in the answer
                // branch and gets a fresh answer layout there.
                convertView.setTag(null);
                break;
            case 5:
                convertView = inflater.inflate(ResUtil.getResofR(context).getLayout("t1001_no_more_data_layout"), null);
                convertView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Caches the six child views of the full answer layout, so rebinding a recycled row skips the
     * lookups.
     */
    private  class AnswerViewHolder{
        CircleImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        ImageView acceptIcon;
        TextView deliverView;
    }
}
