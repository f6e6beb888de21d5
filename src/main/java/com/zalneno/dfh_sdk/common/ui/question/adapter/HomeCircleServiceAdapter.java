/*
 * Binds a list of circle thread models to list rows, filling each row's text, praise state,
 * creation time and an optional horizontal image grid. Rows are recycled through a ViewHolder kept
 * in the view's tag, and the row position is kept in the praise view's tag so one shared click
 * listener can find its thread. A praise click either sends a user who is not signed in to another
 * screen, or flips the thread's praised flag and count in the list itself, redraws the rows and
 * reports the event id to the ICircleListener given to the constructor. setDataSource swaps the
 * list without refreshing the view.
 */
package com.zalneno.dfh_sdk.common.ui.question.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.common.ui.notice.adapter.GalleryListAdapter;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.utils.emoji.FaceConversionUtil;
import com.zalneno.dfh_sdk.widget.CircleImageView;
import com.zalneno.dfh_sdk.widget.ExtendPhotoGridView;

import java.util.List;

/**
 * @Description: 圈子列表adapter
 */
public class HomeCircleServiceAdapter extends BaseAdapter{

    private Context context;
    /**
     * Reassigned in every getView call; it refers to the row currently being bound and means
     * nothing between calls.
     */
    private ViewHolder holder;
    private List<QuestionThreadModel> threadList;
    private int screenWidth;
    /**
     * Must be non-null: the praise listener calls it after every toggle.
     */
    private ICircleListener listener;
    private DisplayImageOptions displayOptions;

    /**
     * One listener instance is shared by all rows; it finds its row through the Integer tag set in
     * getView, so that tag must be refreshed on every bind of a recycled view.
     */
    private View.OnClickListener praiseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // With no active account the count is left alone and an activity named by a looked-up
            // class name is started with a boolean extra.
            if (AccountsDbAdapter.getInstance(context).getActiveAccount()==null) {
                Intent intent=null;
                try {
                    intent=new Intent(context, Class.forName(StringLookup.lookup("")));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                intent.putExtra(StringLookup.lookup(""),true);
                context.startActivity(intent);
            }else {
                int pos =  (Integer) v.getTag();
                if (threadList.get(pos)==null) {
                    return;
                }
                int countNumber = 0;
                // An empty praise string counts as 0; a non-numeric one makes parseInt throw
                // NumberFormatException.
                if (!TextUtils.isEmpty(threadList.get(pos).praise)) {
                    countNumber = Integer.parseInt(threadList.get(pos).praise);
                }
                boolean parseAble = threadList.get(pos).parseAble;
                if(parseAble){//说明其实是取消点赞
                    // The decrement never goes below zero, so a count of "0" stays "0".
                    threadList.get(pos).praise = String.valueOf(countNumber > 0 ? countNumber - 1 : 0);
                }else {
                    // Example: praise "5" with parseAble false becomes "6" and parseAble turns
                    // true; a second click brings it back to "5".
                    threadList.get(pos).praise = String.valueOf(countNumber + 1);

                }
                // The flag is flipped after the count so the two stay in step; getView reads this
                // flag to choose the icon.
                threadList.get(pos).parseAble = !parseAble;

                // Redraws every row so the new count and icon show before the listener is told.
                notifyDataSetChanged();
                listener.notifyZan(threadList.get(pos).getEventId());
            }
        }
    };

    public HomeCircleServiceAdapter(Context context, List<QuestionThreadModel> threadList,ICircleListener listener){
        this.context = context;
        this.threadList = threadList;
        // Read once at construction; getView uses it to size the image grid, and it is not updated
        // afterwards.
        screenWidth = CommonUtil.getWindowWidth(this.context);
        this.listener = listener;
        this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default_head)
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        if (threadList == null) {
            return 0;
        }
        return threadList.size();
    }

    @Override
    public Object getItem(int position) {
        return threadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list without notifying, so the list view keeps its old rows until
     * notifyDataSetChanged runs.
     */
    public void setDataSource(List<QuestionThreadModel> cmsThmcVoList) {
        this.threadList = cmsThmcVoList;
    }

    /**
     * Returns src itself when there is nothing to strip and a subSequence otherwise, which keeps
     * spans from the emoji conversion on the text that remains. Example: "  hi" gives "hi"
     * starting at index 2; null or empty input comes back unchanged.
     */
    static CharSequence trimLeadingWhitespace(CharSequence src) {
        if (src == null || src.length() == 0) {
            return src;
        }
        int start = 0;
        while (start < src.length() && Character.isWhitespace(src.charAt(start))) {
            start++;
        }
        if (start == 0) {
            return src;
        }
        return src.subSequence(start, src.length());
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (context == null) {
            return null;
        }

        // A recycled row already carries its ViewHolder in the tag, so the id lookups below run
        // only when a new row is inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.circle_list_item, null);

            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.roleText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.contentText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.userName = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.sourceText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.createTimeText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.commentNumText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.imageGrid = (ExtendPhotoGridView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.flagIcon = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.praiseCountText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.divider1 = convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.tagText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.divider2 = convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.replyText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.divider3 = convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.shareText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.badgeIcon = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            convertView.setTag(holder);
        }
        QuestionThreadModel qtmItem = threadList.get(position);

        // The content has the looked-up pattern removed, is turned into text with emoji images,
        // and then has whitespace trimmed from its start.
        if (qtmItem.getContent() != null) {
            String content = qtmItem.getContent().replaceAll(StringLookup.lookup(""), "");
            CharSequence ts = trimLeadingWhitespace(FaceConversionUtil.getInstace()
                    .getExpressionString(context, content));
            holder.contentText.setText(ts);
        } else {
            holder.contentText.setText("");
        }

        holder.praiseCountText.setText(qtmItem.getPraise());

        // parseAble true means the thread is already praised and gets the filled icon; the click
        // listener treats a click in this state as withdrawing the praise.
        if (qtmItem.parseAble) {
            holder.praiseCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_zan, 0, 0, 0);
        } else {
            holder.praiseCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_un_zan, 0, 0, 0);
        }
        // Must be set on every bind, or a recycled row would keep the position tag of the row it
        // showed before.
        holder.praiseCountText.setTag(position);
        holder.praiseCountText.setOnClickListener(praiseClickListener);
        holder.flagIcon.setVisibility(View.GONE);

        String userName = qtmItem.getUserName();
        // Names longer than 11 characters are cut to their first 10 plus a looked-up suffix, while
        // an 11-character name is kept whole; a 14-character name shows 10 characters and the
        // suffix.
        if (userName.length() > 11) {
            userName = userName.substring(0, 10) + StringLookup.lookup("");
        }
        holder.userName.setText(userName);

        holder.commentNumText.setText(qtmItem.getCommentNum());
        holder.createTimeText.setVisibility(View.VISIBLE);

        String imgs = qtmItem.getImageUrl();
        if (imgs == null || imgs.isEmpty()) {
            holder.imageGrid.setVisibility(View.GONE);
        } else {

            if (imgs.equalsIgnoreCase(StringLookup.lookup(""))) {
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                // Each part of the split becomes one grid column.
                String[] urls = imgs.split(StringLookup.lookup(""));

                int k = urls.length;
                // The grid is one third of the screen wide per image plus 4 px per image; with a
                // 1080 px screen and 2 images that is 360 * 2 + 8 = 728 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 3 * k + k * 4, LinearLayout.LayoutParams.MATCH_PARENT);
                holder.imageGrid.setLayoutParams(params);
                holder.imageGrid.setColumnWidth(screenWidth / 3 * k);
                holder.imageGrid.setHorizontalSpacing(10);
                holder.imageGrid.setNumColumns(k);
                GalleryListAdapter galleryAdapter = new GalleryListAdapter(context, urls);
                galleryAdapter.setRect(true);
                // Each thumbnail is a third of the screen width minus 30 dp; on a 1080 px screen
                // where 30 dp is 90 px that is (1080 - 90) / 3 = 330 px.
                galleryAdapter.setItemWidth((screenWidth - UIUtil.dip2px(context, 30)) / 3);
                holder.imageGrid.setAdapter(galleryAdapter);
                holder.imageGrid.setOnTouchBlankPositionListener(new BlankButtonListener(qtmItem));
                holder.imageGrid.setVisibility(View.VISIBLE);
            }
        }
        String createTime = qtmItem.getCreateTime();
        holder.createTimeText.setText(DateUtil.formatDateInList(createTime));

        // All three dividers are hidden on every bind, so recycled rows never show them.
        holder.divider1.setVisibility(View.GONE);
        holder.divider2.setVisibility(View.GONE);
        holder.divider3.setVisibility(View.GONE);

        if (qtmItem.comment != null && qtmItem.comment.size() > 0) {
            int size = qtmItem.comment.size();
            if (size > 0) {
            }
            if (size > 1) {
            }
            if (size > 2) {
            }
        }

        return convertView;
    }

    class ViewHolder{
        private CircleImageView avatar;
        private TextView roleText;
        private TextView contentText;
        private TextView userName;
        private TextView sourceText;
        private TextView createTimeText;
        private TextView commentNumText;
        private ExtendPhotoGridView imageGrid;
        private ImageView flagIcon;
        private TextView praiseCountText;
        private View divider1;
        private TextView tagText;
        private View divider2;
        private TextView replyText;
        private View divider3;
        private TextView shareText;
        private ImageView badgeIcon;
    }

    class BlankButtonListener implements ExtendPhotoGridView.OnTouchBlankPositionListener{
        private QuestionThreadModel thread;

        BlankButtonListener(QuestionThreadModel thread){
            this.thread = thread;
        }

        @Override
        public void onTouchBlank(MotionEvent event) {

        }
    }

    /**
     * Receives the event id of a thread each time a signed-in user toggles its praise state.
     */
    public interface ICircleListener{

        void notifyZan(String eventId);

    }
}
