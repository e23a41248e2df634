/*
 * Collects the old, new and confirmation passwords. After a connectivity check succeeds and local
 * validation passes, it sends the old text and the trimmed new text to CapV.changePassword.
 * isButtonClicked keeps a second check from starting while one is pending, and taps during that
 * time are dropped. Validation runs only inside the task callback, so field errors appear after
 * the check returns, and a failed check shows a network alert instead of validating.
 */
package com.tordeno.capvui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.tordeno.capv.network.CheckNetWorkConnectionTask;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.R;
import com.tordeno.capvui.constants.ErrorConstants;
import com.tordeno.capvui.dialog.NetworkDialogAlert;

import java.util.regex.Pattern;

public class ChangePassWord extends Fragment{
    private AppCompatActivity settingsActivity;
    private EditText oldPassword,newPassword,confirmPassword;
    private ImageView submit;
    private boolean isButtonClicked = false;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        settingsActivity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_password, null);
        oldPassword=(EditText)view.findViewById(R.id.oldPassword);
        newPassword=(EditText)view.findViewById(R.id.newPassword);
        confirmPassword=(EditText)view.findViewById(R.id.confirmPassword);
        submit=(ImageView)view.findViewById(R.id.submit);
        settingsActivity.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isButtonClicked){
                    isButtonClicked =true;
                    new CheckNetWorkConnectionTask(settingsActivity) {
                        public void getResponse(boolean status) {
                            // The flag is cleared before the result is handled, so the next tap
                            // can start a new check whatever the outcome.
                            isButtonClicked = false;
                            if (status) {
                                // The old password is sent untrimmed, while the new one is trimmed
                                // to match the value that validation tested against the pattern.
                                if(validation()) CapV.getInstance().changePassword(settingsActivity,oldPassword.getText().toString(),newPassword.getText().toString().trim());
                            }else {
                                NetworkDialogAlert networkDialogAlert = new NetworkDialogAlert();
                                networkDialogAlert.show(settingsActivity.getSupportFragmentManager(), "Please check internet connection");
                            }
                        }
                    }.execute();

                }
            }
        });
        return view;
    }

    /**
     * Every check runs without stopping at the first failure, so each offending field gets its
     * error, and flag & false keeps the result false once any check fails. Each failing check
     * calls requestFocus, so the field from the last failing check ends up focused.
     */
    private boolean validation(){
        boolean flag = true;
        if (oldPassword.getText().toString().trim().length() == 0) {
            // A blank field is marked with the ENTER_USER_NAME message.
            oldPassword.setError(ErrorConstants.Errors.ENTER_USER_NAME.getErrorName());
            oldPassword.requestFocus();
            flag = flag&false;
        }
        if (newPassword.getText().toString().trim().length() == 0) {
            newPassword.setError(ErrorConstants.Errors.ENTER_USER_NAME.getErrorName());
            newPassword.requestFocus();
            flag = flag&false;
        }
        if (confirmPassword.getText().toString().trim().length() == 0) {
            confirmPassword.setError(ErrorConstants.Errors.ENTER_USER_NAME.getErrorName());
            confirmPassword.requestFocus();
            flag = flag&false;
        }
        String password = newPassword.getText().toString().trim();
        String special = "!@#$%^&";
        // Pattern.quote wraps the specials in \Q...\E so characters such as ^ and $ are matched
        // literally inside the class.
        String specialPattern = ".*[" + Pattern.quote(special)+ "].*";
        String numberPattern = ".*[0-9].*";
        String letterPattern = ".*[A-Za-z].*";
        // The anchored pattern fixes the length at 6 to 15 and allows only letters, digits and
        // !@#$%^&, and the three contains-patterns require one letter, one digit and one special.
        // For example, a1!bcd passes, abcdef1 fails for having no special and !abc12 fails on its
        // first character.
        if(password != null && password.length() >0 && password.matches(specialPattern) && password.matches(numberPattern) && password.matches(letterPattern) && Character.isLetterOrDigit(password.charAt(0)) && password.matches("^[A-Za-z0-9][A-Za-z0-9!@#$%^&]{5,14}$") ) {
            flag = flag&true;
        } else {
            newPassword.setError(ErrorConstants.Errors.PASSWORD_NOT_VALID.getErrorName());
            newPassword.requestFocus();
            flag=flag&false;
        }
        // The texts are compared before trimming, so "abc1!x " against "abc1!x" fails. This error
        // replaces any earlier error set on the confirm field.
        if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
            confirmPassword.setError(ErrorConstants.Errors.PASSWORD_NOT_MATCHING.getErrorName());
            confirmPassword.requestFocus();
            flag=flag&false;
        }
        return flag;
    }
}
