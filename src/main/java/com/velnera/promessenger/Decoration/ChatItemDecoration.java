package com.velnera.promessenger.Decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds vertical space only to the first and last rows, sized as a percentage of the height given
 * to the constructor.
 */
public class ChatItemDecoration extends RecyclerView.ItemDecoration {

    private int mBottomOffset;
    private int height;

    public ChatItemDecoration(int bottomOffset,int height) {
        mBottomOffset = bottomOffset;
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int dataSize = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);
        //set offsets accordingly
        int margin = (height * mBottomOffset) / 100;

        // A single item gets only the full bottom margin. With more items, the last row gets a
        // third of the margin on top (200 gives 66) and the first row gets the full margin below.
        // Rows in between get nothing extra.
        if (dataSize == 1) {
            //Set only bottom offset
            outRect.set(0, 0, 0, margin);
        } else if (dataSize > 0 && position == dataSize - 1) {
            //It is last element with more than 1 elements in list.

            outRect.set(0, (margin/3), 0, 0);
        } else if (position == 0) {
            //It is first element set only bottom offset
            outRect.set(0, 0, 0, margin);
        }
    }
}
