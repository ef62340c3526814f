/* Replacement for the record-view library (not served by any registry here): press, hold and release to record. */
package com.devlomi.record_view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/** The bar shown while recording; it times the press that RecordButton hands on. */
public class RecordView extends TextView {
    private OnRecordListener listener;
    private long startTime;

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Recording... release to stop");
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    void onPress() {
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) listener.onStart();
    }

    void onRelease() {
        long held = SystemClock.elapsedRealtime() - startTime;
        if (listener == null) return;
        if (held < 1000) listener.onLessThanSecond();
        else listener.onFinish(held);
    }

    void onCancelled() {
        if (listener != null) listener.onCancel();
    }
}
