/* Replacement for the wafflecopter multi contact picker (not served by any registry here): hands on to the phone's own contact picker. */
package com.wafflecopter.multicontactpicker;

public enum LimitColumn {
    NONE
}
