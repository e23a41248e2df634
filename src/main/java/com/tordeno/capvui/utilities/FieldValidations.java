package com.tordeno.capvui.utilities;

import android.widget.EditText;

import com.tordeno.capvui.constants.ErrorConstants;

/**
 * Input checks that mark the field with an error message and move focus to it when they fail.
 */
public class FieldValidations {

    /**
     * A group name has 3 to 24 characters, starts and ends with a letter or digit and may contain
     * _ . - # $ ! in between, as ErrorConstants.Errors.GROUP_NAME_NOT_VALID tells the user.
     */
    public static boolean validateGroupName(EditText groupName) {
        String name = groupName.getText().toString();
        if (name.length() == 0) {
            groupName.setError(ErrorConstants.Errors.ENTER_GROUP_NAME.getErrorName());
            groupName.requestFocus();
            return false;
        }
        if (!name.matches("^[A-Za-z0-9][A-Za-z0-9_.\\-#$!]{1,22}[A-Za-z0-9]$")) {
            groupName.setError(ErrorConstants.Errors.GROUP_NAME_NOT_VALID.getErrorName());
            groupName.requestFocus();
            return false;
        }
        return true;
    }
}
