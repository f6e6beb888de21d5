/*
 * Wraps a gallery that shows a subclass's pictures in a loop and moves it forward on a timer.
 * Subclasses supply getCount and getItemView. The inner adapter reports Integer.MAX_VALUE items
 * when there are two or more pictures and maps each position to a picture by position modulo
 * count. notifyItemsChanged must be called after the subclass's data changes; it installs or
 * refreshes the adapter and jumps to position count. The timer runs between attaching to and
 * detaching from the window, and taps are passed on together with the wrapped picture index.
 */
package com.zalneno.smw.sdk.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * A row of pictures in an endless gallery that moves on by itself every few seconds. Item
 * positions wrap: the gallery holds many rounds of the pictures, starting in the second round.
 */
public abstract class BaseImageSwitcher extends FrameLayout {

    /** A tap on a picture: realPos is the gallery position, pos the picture's own index. */
    public interface OnItemClickListener {
        boolean onItemClick(AdapterView<?> parent, View view, int realPos, long logicPos, int pos);
    }

    /**
     * Delay in milliseconds between automatic moves, and also before the first move after
     * attaching.
     */
    private static final long SWITCH_INTERVAL = 4000;

    protected final InfiniteGallery gallery;
    private final Handler handler = new Handler();
    private OnItemClickListener itemClickListener;

    private final Runnable switcher = new Runnable() {
        @Override
        public void run() {
            // With zero or one picture the gallery does not move, but the runnable still reposts
            // itself, so moving resumes once more pictures arrive.
            if (getCount() > 1) {
                gallery.setSelection(gallery.getSelectedItemPosition() + 1);
            }
            handler.postDelayed(this, SWITCH_INTERVAL);
        }
    };

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            int count = BaseImageSwitcher.this.getCount();
            // The near-endless count lets the user and the timer keep moving forward. With one
            // picture or none, the real count is used, so a single picture is not repeated.
            return count > 1 ? Integer.MAX_VALUE : count;
        }

        @Override
        public Object getItem(int position) {
            // Wraps a gallery position to a picture index; for example, position 7 with 3 pictures
            // is picture 1.
            return position % BaseImageSwitcher.this.getCount();
        }

        @Override
        public long getItemId(int position) {
            return position % BaseImageSwitcher.this.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position % BaseImageSwitcher.this.getCount(), convertView, parent);
        }
    };

    public BaseImageSwitcher(Context context) {
        super(context);
        // The gallery has no spacing between pictures and fills this frame.
        gallery = new InfiniteGallery(context);
        gallery.setSpacing(0);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The count check keeps the modulo from dividing by zero after the pictures were
                // cleared; the listener's boolean result is ignored.
                if (itemClickListener != null && getCount() > 0) {
                    itemClickListener.onItemClick(parent, view, position, id, position % getCount());
                }
            }
        });
        addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    protected abstract int getCount();

    protected abstract View getItemView(int pos, View convertView, ViewGroup parent);

    /** Call after the pictures changed: the gallery starts again at the first picture. */
    protected void notifyItemsChanged() {
        int count = getCount();
        // The real picture count goes to the gallery before the adapter is set or refreshed.
        gallery.setGalleryCount(count);
        // The adapter is set on the first call only; later calls notify the same adapter instance.
        if (gallery.getAdapter() == null) {
            gallery.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (count > 1) {
            // Position count is the first picture of the second round, so there are earlier
            // positions to move back to; for example, 3 pictures start at position 3. With one
            // picture the selection is left as it is.
            gallery.setSelection(count);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first automatic move comes one interval after attaching.
        handler.postDelayed(switcher, SWITCH_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback before detaching stops the self-reposting runnable, so no moves
        // run on a detached view; attaching again posts it anew.
        handler.removeCallbacks(switcher);
        super.onDetachedFromWindow();
    }
}
