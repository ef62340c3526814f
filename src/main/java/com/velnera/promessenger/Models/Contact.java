/*
 * Pairs a display name with an address in two mutable fields; nothing checks or normalizes either
 * value, and both may be null.
 */
package com.velnera.promessenger.Models;

public class Contact {
    private String Name;
    private String Address;

    public Contact(String name, String address) {
        Name = name;
        Address = address;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
