/*
 * A plain holder of six sign-up strings with a getter and setter each. Nothing is checked, trimmed
 * or derived here, so null or empty values stay exactly as they were set.
 */
package com.tordeno.capv.pojo;

/**
 * The details a user enters to sign up; CapVRegistration sends them to /user/register.
 */
public class Register {

    private String userName;
    /**
     * Kept as the plain string given to setPassword; this class does not hash or mask it.
     */
    private String password;
    private String firstName;
    private String lastName;
    private String email;
    private String mobile;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
