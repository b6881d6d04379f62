package com.beldezo.ios.main.ui.view.swipe;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper for swiping list rows; rows choose their own swipe directions through
 * {@link SwipeCallback#getSwipeDirections}.
 */
public class SwipeTouchHelper extends ItemTouchHelper {

    public SwipeTouchHelper(SwipeCallback callback) {
        super(callback);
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
