package com.tordeno.capv.utilities;

import android.util.Patterns;

/**
 * Checks of what users type in the sign-up, profile and invite forms.
 */
public class Utils {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Whether the text has the form of a phone number; the callers check its length themselves.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && Patterns.PHONE.matcher(phone).matches();
    }
}
