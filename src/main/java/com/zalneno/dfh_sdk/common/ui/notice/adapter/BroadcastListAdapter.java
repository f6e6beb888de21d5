/*
 * Fills a list with broadcast messages, each row showing content, title, formatted creation time
 * and, when the message's obligate JSON asks for it, an image. A message whose push id matches a
 * fixed marker is drawn as a footer whose text, when tapped, sends message 1001 to the given
 * Handler. Images load through Universal Image Loader, with one placeholder drawable for the
 * loading, empty and failed states. Normal rows reuse a ViewHolder kept as the view's tag.
 */
package com.zalneno.dfh_sdk.common.ui.notice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastListAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Kept as a field and reused across calls; each getView sets it from the tag or a new holder
     * before using it.
     */
    private ViewHolder holder = null;
    private List<MessageModel> messages = null;
    private Handler handler = null;
    private DisplayImageOptions displayOptions = null;

    public BroadcastListAdapter(Context context, List<MessageModel> messages, Handler handler) {
        this.context = context;
        this.messages = messages;

        this.handler = handler;

        // The same drawable is shown for an empty URI, during loading and on failure.
        Drawable drawable = CommonUtil.getCourseDrawable(context);

        // resetViewBeforeLoading clears a recycled ImageView so the previous row's image does not
        // show while loading; RGB_565 uses 2 bytes per pixel instead of 4; the image fades in over
        // 300 ms.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(drawable)
                .showImageOnLoading(drawable)
                .showImageOnFail(drawable)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only swaps the list; the view redraws when notifyDataSetChanged is called.
     */
    public void setDataSource(List<MessageModel> messages) {
        this.messages = messages;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageModel message = messages.get(position);

        // The footer is inflated fresh each time and gets no tag, so it never holds a ViewHolder.
        if (message.getPushId().equalsIgnoreCase(StringLookup.lookup(""))) {
            View footView = View.inflate(context, ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);
            TextView footText = (TextView) footView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));

            footText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Sends a message whose what is 1001 to the adapter's handler.
                    handler.obtainMessage(1001).sendToTarget();
                }
            });
            return footView;
        }

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }

        // The null holder case covers a recycled footer view, which has no tag and must be
        // inflated again as a normal row.
        if (convertView == null || holder == null) {
            convertView = View.inflate(context, ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);
            holder = new ViewHolder();
            holder.contentView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.timeView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.titleView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
            holder.imageView = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));

            holder.imageView.getLayoutParams();

            convertView.setTag(holder);
        }

        if (message != null) {
            holder.contentView.setText(message.getMsg());
            holder.timeView.setText(DateUtil.formatDateInList(message.getCreateTime()));
            holder.titleView.setText(message.getTitle());
            // Every path in bindImage sets the image's visibility, so a recycled row never keeps
            // the last row's image state.
            bindImage(holder.imageView, holder.contentView, message.getObligate());
        }

        return convertView;
    }

    class ViewHolder {
        private TextView contentView = null;
        private TextView titleView = null;
        private TextView timeView = null;
        private ImageView imageView = null;
    }

    private void bindImage(ImageView imageView, TextView contentView, String obligate) {

        // With no obligate JSON, the image is hidden.
        if (obligate == null || obligate.isEmpty()) {
            imageView.setVisibility(View.GONE);
            return;
        }

        try {
            String imageName = "";

            JSONObject json = new JSONObject(obligate);

            // optString returns an empty string for a missing key, so only malformed JSON reaches
            // the catch below.
            imageName = json.optString(StringLookup.lookup(""));

            String type = json.optString(StringLookup.lookup(""));

            String parameters = json.optString(StringLookup.lookup(""));

            String title = json.optString(StringLookup.lookup(""));

            String url = json.optString(StringLookup.lookup(""));

            // Only a type equal to the fixed value can show an image; any other type hides it.
            if (StringLookup.lookup("").equals(type)) {
                if (imageName == null || imageName.isEmpty()) {
                    imageView.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams lps = imageView.getLayoutParams();
                    // Width is the window width minus 30 dp, and height is width times
                    // COURSE_RATIO; for example, a 1080 px window with 30 dp as 90 px gives a
                    // width of 990 and a height of 990 × ratio.
                    lps.height = (int) ((CommonUtil.getWindowWidth(context) - UIUtil.dip2px(context, 30)) * CommonUtil.COURSE_RATIO());
                    lps.width = CommonUtil.getWindowWidth(context) - UIUtil.dip2px(context, 30);
                    imageView.setLayoutParams(lps);

                    // The full URL is the city image base, then a fixed separator, then the image
                    // name.
                    String imageUrl = CityConfig.getCityImagelUrl() + StringLookup.lookup("") + imageName;
                    ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions, null);

                    imageView.setVisibility(View.VISIBLE);
                    contentView.setMaxLines(3);

                }
            } else {
                imageView.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // Malformed obligate JSON hides the image.
            imageView.setVisibility(View.GONE);
        }

    }
}
