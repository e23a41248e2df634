/*
 * Four plain strings with a getter and setter each and no checks. Every field is a String, so
 * default Java serialization covers the whole object. A field of a non-Serializable type would
 * make writing the object into an Intent fail.
 */
package com.tordeno.capv.pojo;

import java.io.Serializable;

/**
 * The logged-in user's profile (stored in SettingPreference); travels in Intents, so it is
 * Serializable.
 */
public class UserProfile implements Serializable {

    private String firstName;
    private String lastName;
    private String email;
    private String phoneNo;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
