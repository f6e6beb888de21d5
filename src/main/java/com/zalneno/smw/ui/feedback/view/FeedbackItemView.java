/*
 * Builds and fills one row of the feedback conversation list. createItemView inflates the sent or
 * received bubble layout, keeps its child views in fields and sets the avatar. bind then stores
 * the item, decides from the previous item whether the time header shows, and puts the message
 * text in the bubble. Because the fields hold views from a single inflation, each row needs its
 * own instance, and bind must follow createItemView.
 */
package com.zalneno.smw.ui.feedback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.ServerDateFormat;
import com.zalneno.dfh_sdk.widget.RoundCornerImageView;
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.ui.feedback.model.FeedbackItem;
import com.zalneno.smw.ui.main.fragment.MyHomePageFragment;
import com.z012.qujing.sc.R;

public class FeedbackItemView {

    private Context context;
    private TextView contentView;

    /**
     * 栏目分割线部分
     */
    private TextView timeText;
    private RelativeLayout timeline;
    private RelativeLayout bubble;

    /**
     * 好友头像的加载器
     */
    private DisplayImageOptions imageOptions;

    /**
     * 头像
     */
    private ImageView avatar;

    private String dayLabel;


    /**
     * Avatars show the default head image while loading, for an empty URL and on failure, and are
     * cached in memory and on disk in RGB_565.
     */
    public FeedbackItemView(Context context) {
        this.context = context;
        //---------------------------头像显示加载器--------------------------------------
        // 显示图片的配置
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(this.context).getDrawable("icon_default_head"))
                .showImageForEmptyUri(ResUtil.getResofR(this.context).getDrawable("icon_default_head"))
                .showImageOnFail(ResUtil.getResofR(this.context).getDrawable("icon_default_head"))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        //---------------------------头像显示加载器--------------------------------------
    }

    /**
     * The adapter uses the count of these values, seven, as its number of view types.
     */
    public enum MessageType {
        SEND_TEXT, RECEIVE_TEXT, SEND_AUDIO, RECEIVE_AUDIO, SEND_VIDEO, RECEIVE_VIDEO, RECEIVE_BROADCAST
    }


    public View inflateBubble(Context context, boolean isSend) {
        View view;
        if (isSend)
            view = View.inflate(context, R.layout.chat_list_item_send_text, null);
        else
            view = View.inflate(context, R.layout.chat_list_item_receive_text, null);

        // contentView is kept for setContent, which writes the message text into it.
        contentView = (TextView) view.findViewById(R.id.chat_content);

        return view;
    }

    protected FeedbackItem item;

    /**
     * 创建显示聊天记录ListView的项
     */

    public View createItemView(Context context, boolean isSend) {

        View itemView = inflateBubble(context, isSend);
        timeline = (RelativeLayout) itemView.findViewById(R.id.timeline);
        timeText = (TextView) itemView.findViewById(R.id.time_line_text);
        bubble = (RelativeLayout) itemView.findViewById(R.id.bubble);
        dayLabel = "昨天";
        // The context passed here replaces the constructor's context for the lookups below.
        this.context = context;
        //非空判断，先获取活动用户，然后根据用户的userID和头像的地址拼接url后再用编写好的加载器进行头像加载
        avatar = (RoundCornerImageView) itemView.findViewById(R.id.friend_avatar);
        if (isSend) {
            UserModel userModel = AccountsDbAdapter.getInstance(this.context).getActiveAccount();
            // A sent row shows the user's avatar only when the active account has a non-empty
            // photo URL. The image address is built from the avatar base URL, the user id, ".jpg"
            // and a suffix, not from that stored URL. Otherwise the layout's own image stays.
            if (userModel != null && !userModel.getmHeaderPhotoUrl().isEmpty()) {
                //拼接url
                String url = ServerUrls.getAvatarUrl() +
                        userModel.getmUserid() + ".jpg" +
                        MyHomePageFragment.getPicTimeSuffix(this.context);
                //调用加载器，加载头像到对应的ImageView上
                loadAvatar(avatar, url);
            }
        } else {
            // Received rows show the app icon configured for the city.
            avatar.setImageResource(ResUtil.getResofR(this.context).getDrawable(CityConfig.getAppIcon()));
        }

        // Hook for subclasses; it does nothing here.
        onViewInflated(itemView, isSend);

        return itemView;
    }

    /**
     * 加载头像
     */
    private void loadAvatar(ImageView imageView, String url) {
        Log.i("Person", "showUserHead: url = " + url);
        // The image loads asynchronously into the view, using the options built in the
        // constructor.
        ImageLoader.getInstance().displayImage(url, imageView, imageOptions, null);
    }

    public void bind(Context context, FeedbackItem preItem, FeedbackItem currentItem) {
        this.item = currentItem;
        // The time header is set before the text, and setContent reads the item stored just above.
        updateTimeline(preItem, currentItem);
        setContent();
    }

    /**
     * manage the content body
     */
    protected void setContent() {
        contentView.setText(item.content);
    }


    /**
     * manage the timeline control,if need show timeline,it's view should be visible and content should be init
     *
     * @param preItem     previous item
     * @param currentItem current item
     */
    private void updateTimeline(FeedbackItem preItem, FeedbackItem currentItem) {
        if (currentItem == null)
            return;
        // When the formatted time is empty, the header is left as the layout inflated it.
        if (TextUtils.isEmpty(DateUtil.doGoutongTime(currentItem.createtime))) {
            return;
        }
        // check show date?
        ServerDateFormat format = new ServerDateFormat(ServerDateFormat.TIME_FORMAT_MS);
        String currentTime = currentItem.createtime;
        String currentTimeText = DateUtil.doGoutongTime(currentItem.createtime);

        //特殊消息类型
        if ("111111111111111".equals(currentItem.complain_id)) {
            // The greeting row never shows a time header.
            timeline.setVisibility(View.GONE);
            return;
        }

        // The first row, or a row right below the greeting, always shows its time.
        if (preItem == null || (preItem != null && "111111111111111".equals(preItem.complain_id))) {
            timeline.setVisibility(View.VISIBLE);
            timeText.setText(currentTimeText);
        } else {
            long currentMillis = DateUtil.getMillisTime(currentTime);
            String preTime = preItem.createtime;
            long preMillis = 0;
            // A missing previous time counts as 0 ms, so the gap is large and the header shows.
            if (preTime != null) {
                preMillis = DateUtil.getMillisTime(preTime);
            }
            // For example, a previous row at 10:00:00 and this one at 10:01:59 differ by 119000
            // ms, so the header is hidden; at 10:02:00 it shows. Math.abs makes the order of the
            // two times irrelevant.
            if (Math.abs(currentMillis - preMillis) >= 120000L) {//大于两分钟就更新一次。
                timeline.setVisibility(View.VISIBLE);
                timeText.setText(currentTimeText);
            } else {
                timeline.setVisibility(View.GONE);
            }
        }
    }

    /**
     * manage child subclass UI
     *
     * @param view      the created view
     * @param isOfSelf  true for self's message, false for other's message
     */
    protected void onViewInflated(View view, boolean isOfSelf) {

    }
}
