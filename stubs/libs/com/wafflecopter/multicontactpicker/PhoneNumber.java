/* Replacement for the wafflecopter multi contact picker (not served by any registry here): hands on to the phone's own contact picker. */
package com.wafflecopter.multicontactpicker;

public class PhoneNumber {
    private final String number;

    PhoneNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
