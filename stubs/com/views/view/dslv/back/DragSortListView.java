// Stand-in for the drag-sort list view library (DragSortListView): a ListView whose rows the user
// drags to a new place or swipes away, told to a DropListener and a RemoveListener. A tap on a
// row's remove view (id click_remove, the app's rows' remove control) removes that row.
package com.views.view.dslv.back;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {
    private boolean dragEnabled = true;
    private DropListener dropListener;
    private RemoveListener removeListener;

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        this.removeListener = listener;
    }

    /** Each row's remove view takes its taps as the removal of its row. */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        int removeId = getResources().getIdentifier("click_remove", "id", getContext().getPackageName());
        for (int i = 0; removeId != 0 && i < getChildCount(); i++) {
            final View row = getChildAt(i);
            View remove = row.findViewById(removeId);
            if (remove != null) {
                remove.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem(getPositionForView(row));
                    }
                });
            }
        }
    }

    /** A row dragged from one place to another (only while dragging is on). */
    public void moveItem(int from, int to) {
        if (dragEnabled && dropListener != null) {
            dropListener.drop(from, to);
        }
    }

    /** A row taken away by its remove control. */
    public void removeItem(int which) {
        if (removeListener != null) {
            removeListener.remove(which);
        }
    }
}
