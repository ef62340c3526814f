/* Replacement for the record-view library (not served by any registry here): press, hold and release to record. */
package com.devlomi.record_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/** Pressing starts a recording on its RecordView, releasing ends it, a cancelled touch cancels it. */
public class RecordButton extends ImageView {
    private RecordView recordView;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recordView == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recordView.onPress();
                break;
            case MotionEvent.ACTION_UP:
                recordView.onRelease();
                break;
            case MotionEvent.ACTION_CANCEL:
                recordView.onCancelled();
                break;
        }
        return true;
    }
}
