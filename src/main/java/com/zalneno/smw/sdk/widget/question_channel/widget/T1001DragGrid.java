/*
 * Grid that lets the user reorder cells by long-press and drag, animating the other cells into
 * place. Each ACTION_DOWN records coordinates and installs a long-click handler bound to that
 * event. A long press on any position but 0 snapshots the cell into a floating window, hides the
 * cell and enters edit mode. Moves drag the window, and while no animation runs OnMove slides the
 * cells between the dragged and target positions, committing the reorder to ChannelGridAdapter
 * when the target cell's animation ends. Release removes the window and redraws; onBackpress
 * leaves edit mode. EditStateListener reports every edit-mode change, and onMeasure makes the grid
 * as tall as all its rows.
 */
package com.zalneno.smw.sdk.widget.question_channel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

public class T1001DragGrid extends GridView {
    private int itemCount;
    private int itemOffsetX;
    private int itemOffsetY;
    /**
     * Holds the toString of the animation moving the target cell; onAnimationEnd matches it so the
     * reorder is committed once per step.
     */
    private String animationTag;
    private int targetPosition;
    private int itemHeight;
    private int rowCount;
    public int dragPosition;
    private int itemWidth;
    private Vibrator vibrator;
    private int remainderCount;
    /**
     * Adapter index of the dragged item; it follows the item to each committed target.
     */
    private int startPosition;
    private EditStateListener editStateListener;
    public int windowX;
    int dragOffsetY;
    private WindowManager windowManager;
    private View dragView=null;
    public int downY;
    public int windowY;
    private boolean editable;
    /**
     * The row-wrap checks in OnMove use a literal 4, so they match this value only while it stays
     * 4.
     */
    private int columnCount = 4;
    private boolean animating;
    private ViewGroup dragItemView=null;
    public int downX;
    private int animPosition ;
    int dragOffsetX;
    private WindowManager.LayoutParams dragLayoutParams = null;
    /**
     * The floating image is drawn at 1.2 times the snapshot's width and height.
     */
    private double dragScale = 1.2;
    /**
     * spacingX is converted from dp to pixels in init; spacingY is used as given.
     */
    private int spacingX = 15;
    private int spacingY = 15;
    
    public T1001DragGrid(Context context) {
        super(context);
        this.animating = false;
        this.init(context);
    }

    public T1001DragGrid(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.animating = false;
        this.init(context);
    }

    public T1001DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.animating = false;
        this.init(context);
    }
    public void init(Context context) {
        this.vibrator = ((Vibrator)context.getSystemService(
                Context.VIBRATOR_SERVICE));
        // Conversion happens once per construction, since every constructor calls init.
        spacingX = UIUtil.dip2px(context, spacingX);
    }
    public void setEditStateChangedListener(EditStateListener listener) {
        this.editStateListener = listener;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Action 0 is ACTION_DOWN; the coordinates become the drag reference, and the long-click
        // handler is rebuilt around this event so a long press uses where the finger landed.
        if(ev.getAction() == 0) {
            this.downX = ((int)ev.getX());
            this.downY = ((int)ev.getY());
            this.windowX = ((int)ev.getX());
            this.windowY = ((int)ev.getY());
            this.setOnItemClickListener(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Drag handling runs only while a floating view exists; otherwise events go straight to
        // GridView.
        if(this.dragView != null && this.dragPosition != -1) {
            int x = (int)event.getX();
            int y = (int)event.getY();
            switch(event.getAction()) {
            case 0: {
                this.downX = ((int)event.getX());
                this.windowX = ((int)event.getX());
                this.downY = ((int)event.getY());
                this.windowY = ((int)event.getY());
                break;
            }
            // Action 3 is ACTION_CANCEL and 1 is ACTION_UP, so a cancelled gesture ends the drag
            // the same way as lifting the finger.
            case 3:
            case 1: {
                // ACTION_UP and ACTION_CANCEL remove the floating window first, then resolve the
                // drop target and hand touch interception back to the parent.
                this.removeDragView();
                handleDragRelease(x, y);
                requestDisallowInterceptTouchEvent(false);
                break;
            }
            // Action 2 is ACTION_MOVE; the floating window always follows, but reordering is
            // skipped while a slide animation runs, so each step finishes before the next begins.
            case 2: {
                updateDragWindow(x, y, (int)event.getRawX(), (int)event.getRawY());
                if(!this.animating) {
                    this.OnMove(x, y);
                }
                pointToPosition(x, y);
                break;
            }
            }

        }
        return super.onTouchEvent(event);
    }

    public boolean isEditable() {
        return this.editable;
    }



    /**
     * Positions the window at the raw screen point minus itemOffset, so the finger keeps the same
     * spot on the image; e.g. rawX 500 with itemOffsetX 30 puts the left edge at 470.
     */
    private void updateDragWindow(int x, int y, int rawX, int rawY) {
        if(this.dragView != null) {
            this.dragLayoutParams.alpha = 0.6F;
            this.dragLayoutParams.x = rawX - this.itemOffsetX;
            this.dragLayoutParams.y = rawY - this.itemOffsetY;
            this.windowManager.updateViewLayout(this.dragView, this.dragLayoutParams);
        }
    }
    /**
     * Marks the adapter as dragging before redrawing, so getView does not apply the one-time
     * moved-cell highlight during this redraw.
     */
    private void handleDragRelease(int x, int y) {
        this.targetPosition = pointToPosition(x, y);
        ChannelGridAdapter adapter = (ChannelGridAdapter)getAdapter();
        adapter.setDragging(true);
        adapter.notifyDataSetChanged();
    }
    /**
     * Installs a long-click listener, not a click listener; the captured down event supplies all
     * coordinates used by the drag.
     */
    public void setOnItemClickListener(final MotionEvent eventdown) {
        this
        .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                int event_x = (int)eventdown.getX();
                int event_y = (int)eventdown.getY();
                startPosition = position;
                dragPosition = position;
                // Position 0 cannot be dragged; returning false leaves the long press unconsumed.
                if(startPosition < 1) {
                    return false;
                } else {
                    // getChildAt takes a child index, so the first visible position is subtracted
                    // from the adapter position.
                    ViewGroup childView = (ViewGroup)T1001DragGrid.this
                            .getChildAt(dragPosition -
                                    T1001DragGrid.this.getFirstVisiblePosition());
                    TextView textView = (TextView)childView
                            .findViewById(ResUtil.getResofR(T1001DragGrid.this.getContext()).getId("text_item"));
                    textView.setSelected(true);
                    textView.setEnabled(false);
                    itemHeight = childView.getHeight();
                    itemWidth = childView.getWidth();
                    itemCount = T1001DragGrid.this.getCount();
                    // Rows are rounded up: for example, 10 items in 4 columns give 2 full rows,
                    // remainder 2, so rowCount is 3.
                    int increase = itemCount / columnCount;
                    remainderCount = itemCount % columnCount;
                    if(remainderCount != 0) {
                        rowCount = increase + 1;
                    } else {
                        rowCount = increase;
                    }
                    if(dragPosition != -1) {
                        // Offset of the touch within the cell: a touch at x 130 on a cell whose
                        // left is 100 gives 30.
                        itemOffsetX = windowX - childView.getLeft();
                        itemOffsetY = windowY - childView.getTop();
                        dragOffsetX = (int) (eventdown.getRawX() - event_x);
                        dragOffsetY = (int) (eventdown.getRawY() - event_y);
                        dragItemView = childView;
                        dragItemView.destroyDrawingCache();
                        dragItemView.setDrawingCacheEnabled(true);
                        // The drawing cache is copied into a new bitmap before the cell is hidden,
                        // so the floating image shows the cell as it looked.
                        Bitmap bm = Bitmap.createBitmap(dragItemView.getDrawingCache());
                        vibrator.vibrate(50);
                        T1001DragGrid.this.startDrag(bm, (int)eventdown.getRawX(),
                                (int)eventdown.getRawY());
                        // Clears the dragging flag so the highlight after each committed move can
                        // appear during this drag.
                        clearAdapterDragging();
                        dragItemView.setVisibility(View.INVISIBLE);
                        animating = false;
                        // Stops parent views from intercepting, so this grid keeps receiving the
                        // move events of the drag.
                        requestDisallowInterceptTouchEvent(true);
                        enableEdit();
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        });
    }



 
    /**
     * Icons are shown only on the switch into edit mode, on child indexes 1 to count-1, which
     * treats every adapter position as a laid-out child; the listener is told only when the mode
     * changes.
     */
    public void enableEdit() {
        int count = getCount();
        if(!this.editable && count > 0) {
            for(int i = 1; i < count; ++i) {
                ImageView newImageView = (ImageView)
                        getChildAt(i).findViewById(ResUtil.getResofR(T1001DragGrid.this.getContext()).getId("icon_new"));
                newImageView.setVisibility(View.VISIBLE);
            }
        }
        boolean oldEdit = editable;
        editable = true;
        if(!oldEdit && this.editStateListener != null) {
            this.editStateListener.onEditStateChanged(true);
        }

    }

    /**
     * Any earlier floating view is removed first, so at most one window exists; it starts at the
     * same touch-minus-offset point that updateDragWindow uses.
     */
    public void startDrag(Bitmap bm, int x, int y) {
        this.removeDragView();
        this.dragLayoutParams = new WindowManager.LayoutParams();
        this.dragLayoutParams.gravity = 51;
        this.dragLayoutParams.x = x - this.itemOffsetX;
        this.dragLayoutParams.y = y - this.itemOffsetY;
        this.dragLayoutParams.width = (int) (dragScale * bm.getWidth());
        this.dragLayoutParams.height = (int) (dragScale * bm.getHeight());
        this.dragLayoutParams.flags = 408;
        this.dragLayoutParams.format = -3;
        this.dragLayoutParams.windowAnimations = 0;
        ImageView iv = new ImageView(this.getContext());
        iv.setImageBitmap(bm);
        this.windowManager = ((WindowManager)this.getContext().getSystemService("window"));
        this.windowManager.addView(iv, this.dragLayoutParams);
        this.dragView = iv;
    }

    /**
     * The null check lets release and startDrag call this freely even when no window exists.
     */
    private void removeDragView() {
        if(this.dragView != null) {
            this.windowManager.removeView(this.dragView);
            this.dragView = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        // 0x1fffffff equals Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can carry; with
        // AT_MOST the grid measures to the height of all its rows, which lets it sit inside a
        // scrolling parent.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(0x1fffffff
                , View.MeasureSpec
                .AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


    private void clearAdapterDragging() {
        ChannelGridAdapter adapter = (ChannelGridAdapter)getAdapter();
        adapter.setDragging(false);
    }

    public Animation getMoveAnimation(float toXDelta, float toYDelta) {
        // Type 1 is Animation.RELATIVE_TO_SELF, so deltas are fractions of the cell's own size
        // (1.0 is one cell width); fillAfter keeps the cell at its moved spot until the adapter
        // redraws.
        TranslateAnimation animation = new TranslateAnimation(1, 0.0F, 1, toXDelta, 1, 0.0F, 1
                        , toYDelta);
        animation.setFillAfter(true);
        animation.setDuration(300L);
        return animation;
    }


    /**
     * Returns true when it left edit mode, so the caller can treat the back press as handled; the
     * listener is told only then.
     */
    public boolean onBackpress() {
        if(this.editable) {
            this.editable = false;
            int count = this.getCount();
            for(int i = 1; i < count; ++i) {
                ImageView newImageView = (ImageView)
                        this.getChildAt(i).findViewById(ResUtil.getResofR(T1001DragGrid.this.getContext()).getId("icon_new"));
                newImageView.setVisibility(View.GONE);
            }
            if(this.editStateListener != null) {
                this.editStateListener.onEditStateChanged(false);
            }
            return true;
        } else {
            return false;
        }
    }



    public void OnMove(int x, int y) {
        int targetViewOnTouch = this.pointToPosition(x, y);
        // Only positions above 0 react, so nothing can be dropped onto the first cell or outside
        // any cell.
        if(targetViewOnTouch > 0) {
            if(targetViewOnTouch == -1 || targetViewOnTouch == this.dragPosition) {
                return;
            }
            this.targetPosition = targetViewOnTouch;
            // The step is measured from the last committed position, which the animation end keeps
            // equal to startPosition.
            if(this.dragPosition != this.startPosition) {
                this.dragPosition = this.startPosition;
            }


            // Signed distance in cells: positive moves the item forward, negative moves it back.
            int firstNum = this.targetPosition - this.dragPosition;
            if(this.dragPosition != this.startPosition &&
                    this.dragPosition == this.targetPosition) {
                firstNum = 0;
            }

            if(firstNum != 0) {
                int number = Math.abs(firstNum);
                if(targetViewOnTouch != this.dragPosition) {
                    // The dragged cell is hidden, and the adapter position is used directly as a
                    // child index, as in enableEdit.
                    ViewGroup layout = (ViewGroup)this.getChildAt(this.dragPosition);
                    layout.setVisibility(View.INVISIBLE);
                    // One slot as a fraction of the cell size: a 200 px cell with 30 px spacing
                    // gives 1.15.
                    float x_vlaue =  1 + (float) spacingX/itemWidth;
                    float y_vlaue = 1 + (float) spacingY/itemHeight;
                    Log.d("x_vlaue", "x_vlaue = " + x_vlaue);
                    for(int i = 0; i < number; ++i) {
                        float xLength = 0;
                        float yLength = 0;
                        if(firstNum > 0) {
                            // Forward: each cell between the dragged and target positions shifts
                            // one slot back; for drag 2 to 5, cell 3 moves left, cell 4 (column 0)
                            // jumps 3 slots right and one row up, and cell 5 moves left.
                            this.animPosition = this.dragPosition + i + 1;
                            if(this.dragPosition / this.columnCount == this.animPosition
                                    / this.columnCount) {
                                xLength = -x_vlaue;
                            } else if(this.animPosition % 4 == 0) {
                                xLength = 3 * x_vlaue;
                                yLength = -y_vlaue;
                            } else {
                                xLength = -x_vlaue;
                            }
                        } else {
                            // Backward: each cell shifts one slot forward, and a cell in the last
                            // column of another row wraps to column 0 of the next row, 3 slots
                            // left and one row down.
                            this.animPosition = this.dragPosition - i - 1;
                            if(this.dragPosition / this.columnCount != this.animPosition
                                    / this.columnCount && (this.animPosition + 1)
                                    % 4 == 0) {
                                xLength = -3 * x_vlaue;
                                yLength = y_vlaue;
                            } else {
                                xLength= x_vlaue;
                            }
                        }

                        ViewGroup childView = (ViewGroup)this.getChildAt(this.animPosition);
                        Animation animation = this.getMoveAnimation(xLength, yLength);
                        childView.startAnimation(animation);
                        // Only the target cell's animation is tagged, because its end triggers the
                        // commit.
                        if(this.animPosition == this.targetPosition) {
                            this.animationTag = animation.toString();
                        }

                        animation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                                // Setting the flag at start blocks further OnMove calls until the
                                // commit clears it.
                                T1001DragGrid.this.animating = true;
                            }

                            public void onAnimationEnd(Animation animation) {
                                if(animation.toString().equalsIgnoreCase(T1001DragGrid.this.animationTag)) {
                                    ChannelGridAdapter adapter = (ChannelGridAdapter)T1001DragGrid.this.getAdapter();
                                    // Commits the step: the adapter moves the item, both drag
                                    // indexes follow it to the target, and clearing animating lets
                                    // the next move start.
                                    adapter.moveChannelItem(T1001DragGrid.this.startPosition, T1001DragGrid.this.targetPosition);
                                    T1001DragGrid.this.startPosition = T1001DragGrid.this.targetPosition;
                                    T1001DragGrid.this.dragPosition = T1001DragGrid.this.targetPosition;
                                    T1001DragGrid.this.animating = false;
                                }

                            }


                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                }

            }
        }
    }

    /**
     * Receives true when enableEdit enters edit mode and false when onBackpress leaves it.
     */
    public interface EditStateListener {
        void onEditStateChanged(boolean editable);
    }



}
