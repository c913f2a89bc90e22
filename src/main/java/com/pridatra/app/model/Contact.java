/*
 * Holds a phone number and a name, both set only through the constructor.
 */
package com.pridatra.app.model;

import java.io.Serializable;

/**
 * A contact of the phone's address book.
 */
public class Contact implements Serializable {

    private String phoneNumber;
    private String name;

    /**
     * There are no setters, so a changed entry needs a new Contact.
     */
    public Contact(String phoneNumber, String name) {
        this.phoneNumber = phoneNumber;
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getName() {
        return name;
    }
}
