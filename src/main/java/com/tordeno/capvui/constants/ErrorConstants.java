/*
 * Holds the validation messages shown to users, as an enum whose constants each return a fixed
 * English sentence from getErrorName. Callers pick a constant and pass its text to
 * EditText.setError. ChangePassWord does this for blank password fields (using ENTER_USER_NAME),
 * for an invalid new password and for a confirmation that does not match.
 */
package com.tordeno.capvui.constants;

public class ErrorConstants {

    public enum Errors {
        ENTER_USER_NAME {
            @Override
            public String getErrorName() {
                return "Enter user name";
            }
        }, USERNAME_NOT_VALID {
            @Override
            public String getErrorName() {
                // The enum holds only text and no check here applies the limits it describes, so
                // any code that validates user names must keep its rules in step with this
                // sentence.
                return "User name is invalid.Alphabets, Numerics and special characters (_ and .) allowed. Should start and end with alphanumerics and must be 4 to 15 characters length";
            }
        }, FIRST_NAME_NOT_VALID {
            @Override
            public String getErrorName() {
                return "First name is invalid. Only alphabets and space is allowed and must be 1 to 20 characters length";
            }
        }, LAST_NAME_NOT_VALID {
            @Override
            public String getErrorName() {
                return "Last name is invalid. Only alphabets and space is allowed and must be 1 to 20 characters length";
            }
        }, ENTER_LAST_NAME {
            @Override
            public String getErrorName() {
                return "Enter last name";
            }
        }, PASSWORD_NOT_MATCHING {
            @Override
            public String getErrorName() {
                // ChangePassWord puts this on the confirm field when the untrimmed new and confirm
                // texts differ.
                return "new password and confirm password are not matching";
            }
        }, PASSWORD_NOT_VALID {
            @Override
            public String getErrorName() {
                // ChangePassWord.validation checks these rules with
                // ^[A-Za-z0-9][A-Za-z0-9!@#$%^&]{5,14}$ plus separate tests for a letter, a digit
                // and a listed special character; one leading character plus 5 to 14 more gives
                // the 6 to 15 length.
                return "Password is invalid.Alphabets, Numerics and special characters (!@#$%^&) allowed. Should start with alphanumerics, contain atleast 1 alphabet, 1 numeric and 1 special character and must be 6 to 15 characters length";
            }
        }, ENTER_EMAIL_ID {
            @Override
            public String getErrorName() {
                return "Enter Email";
            }
        }, EMAIL_NOT_VALID {
            @Override
            public String getErrorName() {
                return "Email not valid";
            }
        }, MOBILE_NO_VALID {
            @Override
            public String getErrorName() {
                return "MobileNumber not valid , length should be ten digits";
            }
        }, ENTER_MOBILE_NUMBER {
            @Override
            public String getErrorName() {
                return "Enter mobile number";
            }
        }, ENTER_FIRST_NAME {
            @Override
            public String getErrorName() {
                return "Enter first name";
            }
        }, GROUP_NAME_NOT_VALID {
            @Override
            public String getErrorName() {
                return "Group name invalid. Group name must start and end with alphanumeric characters. Special characters Underscore(_), Dot(.), Hyphen(-), Hash(#), Dollar\u200a and Exclamation(!) allowed.Group name should have min 3 and max 24 characters";
            }
        }, ENTER_GROUP_NAME {
            @Override
            public String getErrorName() {
                return "Enter group name";
            }
        };

        /**
         * Each constant is an anonymous subclass that overrides this method, so a new constant
         * without an override does not compile.
         */
        public abstract String getErrorName();

    }
}
