/* Replacement for the record-view library (not served by any registry here): press, hold and release to record. */
package com.devlomi.record_view;

public interface OnRecordListener {
    void onStart();

    void onCancel();

    void onFinish(long recordTime);

    void onLessThanSecond();
}
