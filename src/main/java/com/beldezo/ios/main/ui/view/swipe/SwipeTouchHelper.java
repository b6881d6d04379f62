/*
 * Serves as the item decoration, touch listener and attach listener of one RecyclerView, which
 * attachToRecyclerView sets and must be called before any touch. The touch methods decide when a
 * horizontal drag becomes a swipe and record each moved row's horizontal offset in offsets. onDraw
 * passes those offsets to the callback, and settle animates a row to its resting offset. open
 * holds the single row left open; a touch on another row or the row's detach clears it.
 */
package com.beldezo.ios.main.ui.view.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Swipes list rows sideways; rows choose their own swipe directions through
 * {@link SwipeCallback#getSwipeDirections}. A swipe to the right past half the row's width is
 * completed ({@link SwipeCallback#onSwiped}). A swipe to the left past half the row's swipe width
 * ({@link Swipeable}) leaves the row open by that width, so the action behind it takes taps, until
 * a touch on another row closes it. The callback draws each moved row through onChildDraw.
 */
public class SwipeTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener, RecyclerView.OnChildAttachStateChangeListener {

    /** A row that a left swipe opens by its swipe width rather than its whole width. */
    public interface Swipeable {
        float getSwipeWidth();
    }

    private final SwipeCallback callback;
    /**
     * Horizontal offset in pixels per row, negative to the left. A row stays here after settling
     * back to 0 until it detaches, so onDraw keeps passing it.
     */
    private final Map<RecyclerView.ViewHolder, Float> offsets = new HashMap<>();
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder touched;
    private RecyclerView.ViewHolder open;
    private boolean swiping;
    private float downX;
    private float downY;
    private float startX;
    /**
     * Touch slop in pixels, scaled for the screen density.
     */
    private int slop;

    public SwipeTouchHelper(SwipeCallback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        slop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addItemDecoration(this);
        recyclerView.addOnItemTouchListener(this);
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    /**
     * The open row may be dragged either way, to close it or to open it further. Other rows need
     * the callback's direction bit: dX < 0 checks LEFT, anything else RIGHT.
     */
    private boolean allows(float dX) {
        return touched == open || (callback.getSwipeDirs(recyclerView, touched)
                & (dX < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT)) != 0;
    }

    private float swipeWidth(RecyclerView.ViewHolder holder) {
        // A Swipeable with a width of 120 opens to -120; other rows use their full width.
        return holder instanceof Swipeable ? ((Swipeable) holder).getSwipeWidth() : holder.itemView.getWidth();
    }

    private void move(RecyclerView.ViewHolder holder, float dX) {
        offsets.put(holder, dX);
        recyclerView.invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        // Each new touch first closes any open row that is not the one touched, animating nothing
        // and snapping its offset to 0.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            swiping = false;
            final View child = rv.findChildViewUnder(downX, downY);
            touched = child == null ? null : rv.getChildViewHolder(child);
            if (open != null && touched != open) {
                move(open, 0);
                open = null;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping && touched != null) {
            final float dX = event.getX() - downX;
            // The drag must pass the slop and be more horizontal than vertical, or the list keeps
            // it for scrolling: with a slop of 16, dX 20 and dY 5 start a swipe.
            if (Math.abs(dX) > slop && Math.abs(dX) > Math.abs(event.getY() - downY) && allows(dX)) {
                swiping = true;
                // Starting from the current offset lets a row open at -120 continue from there
                // instead of jumping to 0.
                startX = offsets.containsKey(touched) ? offsets.get(touched) : 0;
                move(touched, startX);
                // Keeps the list's parents from taking over the gesture.
                rv.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return swiping;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        // With startX at -120, a finger that moved +50 gives -70.
        final float dX = startX + event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped on the left at minus the row's width, not on the right.
                move(touched, Math.max(dX, -touched.itemView.getWidth()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                final boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                // allows is checked again because the release may point the opposite way from the
                // start. For a width of 1000, dX 600 passes 500, so the row slides to 1000 and
                // RIGHT is reported.
                if (up && dX > touched.itemView.getWidth() / 2f && allows(dX)) {
                    settle(touched, touched.itemView.getWidth(), ItemTouchHelper.RIGHT);
                } else if (up && dX < -swipeWidth(touched) / 2f && allows(dX)) {
                    settle(touched, -swipeWidth(touched), ItemTouchHelper.LEFT);
                } else {
                    // A cancel, or a release short of either threshold, returns the row to 0.
                    settle(touched, 0, 0);
                }
                break;
        }
    }

    /** Animates the row to its resting place; a completed swipe is then reported. */
    private void settle(final RecyclerView.ViewHolder holder, float to, final int direction) {
        // open is set as the animation starts, so a touch on another row during it already closes
        // this one.
        open = direction == ItemTouchHelper.LEFT ? holder : null;
        // The holder always has an entry here, since move put one when its swipe began.
        final ValueAnimator animator = ValueAnimator.ofFloat(offsets.get(holder), to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A row detached during the animation has lost its entry; skipping it keeps the
                // entry from being put back.
                if (offsets.containsKey(holder)) {
                    move(holder, (Float) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reports both a right swipe and a left opening, but only when the row is still
                // attached.
                if (direction != 0 && offsets.containsKey(holder)) {
                    callback.onSwiped(holder, direction);
                }
            }
        });
        animator.setDuration(200).start();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (Map.Entry<RecyclerView.ViewHolder, Float> entry : offsets.entrySet()) {
            // dY is always 0. The row counts as active only while it is under the finger
            // mid-swipe.
            callback.onChildDraw(c, parent, entry.getKey(), entry.getValue(), 0,
                    ItemTouchHelper.ACTION_STATE_SWIPE, swiping && entry.getKey() == touched);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    /** A row that leaves the list (removed or recycled) is bound afresh when it comes back. */
    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // Dropping the entry means a recycled holder is not drawn with a stale offset.
        final RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        offsets.remove(holder);
        if (holder == open) {
            open = null;
        }
    }

    public abstract static class SwipeCallback extends ItemTouchHelper.SimpleCallback {

        public SwipeCallback(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }

        /** The directions this row may be swiped in; 0 makes it unswipeable. */
        public int getSwipeDirections(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return super.getSwipeDirs(recyclerView, viewHolder);
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return getSwipeDirections(recyclerView, viewHolder);
        }
    }
}
