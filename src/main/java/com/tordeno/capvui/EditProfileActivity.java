/*
 * Lets the signed-in user edit their first name, last name, email and mobile number, and pick or
 * capture a profile photo. onCreate stops early unless CapV reports a live web-socket connection
 * and a current user. If it continues, it shows the cached avatar, fills the fields from a
 * UserProfile extra and starts the camera-then-storage permission requests. Photo results are not
 * applied here: they go back to the calling activity through setResult, and the activity then
 * finishes. Saving first runs a network check, then validates every field, then writes the profile
 * to CapV and to the SettingPreference store.
 */
package com.tordeno.capvui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.tordeno.capv.network.CheckNetWorkConnectionTask;
import com.tordeno.capv.pojo.UserProfile;
import com.tordeno.capv.utilities.Utils;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.constants.ErrorConstants;
import com.tordeno.capvui.dialog.NetworkDialogAlert;
import com.tordeno.capvui.utilities.MarshMallowPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private Button uploadPhoto,takePhoto;
    private ImageView save,close;
    private EditText mFirstName,mLastName,mEmail,mMobile;
    /**
     * Request codes that tell onActivityResult whether a result came from the gallery chooser (1)
     * or the camera (2).
     */
    private int PICK_IMAGE_REQUEST = 1,CAPTURE_IMAGE_REQUEST =2;
    /**
     * Extra key under which the file path of a captured photo is returned to the caller.
     */
    public static final String CAPTURED_IMAGE_PATH="capturedImagePath";
    private SharedPreferences loginPreferences,settingPreference;
    /**
     * Extra key under which the caller passes a serialized UserProfile used to fill the form.
     */
    public static final String USER_PROFILE = "userProfile";
    /**
     * Set while a save's network check is running, so repeated taps on save start only one check;
     * cleared at the start of the check's callback.
     */
    private boolean isButtonClicked=false;
    /**
     * Read from a resource in onCreate; it picks the avatar size, 100 px on tablets and 64 px
     * otherwise.
     */
    boolean isTablet = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        loginPreferences = getSharedPreferences("LoginPreferences", MODE_PRIVATE);
        settingPreference= getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        uploadPhoto=(Button)findViewById(R.id.uploadPhoto);
        save=(ImageView)findViewById(R.id.save);
        takePhoto =(Button) findViewById(R.id.takePhoto);
        close=(ImageView)findViewById(R.id.close);
        mEmail=(EditText)findViewById(R.id.email);
        mMobile=(EditText)findViewById(R.id.phoneNUmber);
        mFirstName=(EditText)findViewById(R.id.firstName);
        mLastName=(EditText)findViewById(R.id.lastName);
         CircleImageView userAvathar = (CircleImageView) findViewById(R.id.userAvathar);
        CapV capV = CapV.getInstance();
        // Finishes before any listener is set when there is no web-socket connection or no current
        // user name; the return stops the rest of onCreate from running on a finishing activity.
        if(!capV.getWebSocketConnectionStatus()|| capV.getNameOfCurrentUserName()==null){
            finish();
            return;
        }

        if (capV != null) {
           byte[] profileImages = capV.getProfileImagesFromMemory(capV.getNameOfCurrentUserName());
            // Cached avatar bytes are decoded and scaled to a square without filtering. Empty or
            // missing bytes show the bundled placeholder, while bytes that fail to decode leave
            // the layout's own image.
            if(profileImages!=null && profileImages.length > 0 ) {
                Bitmap bmp = BitmapFactory.decodeByteArray(profileImages, 0, profileImages.length);
                if(bmp!=null) {
                    if (isTablet) {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, 100, 100, false);
                        userAvathar.setImageBitmap(scaledBitmap);
                    } else {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, 64, 64, false);
                        userAvathar.setImageBitmap(scaledBitmap);
                    }
                }
           }else {
                userAvathar.setImageDrawable(getResources().getDrawable(R.drawable.user_settings_profileimage));
            }
        }

        close.setOnClickListener(this);
        uploadPhoto.setOnClickListener(this);
        save.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        Intent intent = getIntent();
        if(intent!=null) {
            // A missing or null profile leaves all four fields as the layout defines them; a null
            // email or phone is shown as empty text.
            UserProfile userProfile = (UserProfile) intent.getSerializableExtra(USER_PROFILE);
            if(userProfile!=null) {
                if(userProfile.getEmail() != null) {
                    mEmail.setText(userProfile.getEmail());
                }else {
                    mEmail.setText("");
                }
                if(userProfile.getPhoneNo() != null) {
                    mMobile.setText(userProfile.getPhoneNo());
                }else {
                    mMobile.setText("");
                }
                if(mFirstName != null) {
                    mFirstName.setText(userProfile.getFirstName());
                }else {
                    mFirstName.setText("");
                }
                if(mLastName != null) {
                    mLastName.setText(userProfile.getLastName());
                }else {
                    mLastName.setText("");
                }
            }
        }
        // Only one permission is requested here: storage is asked for only when camera is already
        // granted, and a camera grant triggers the storage request in onRequestPermissionsResult.
        if(!MarshMallowPermission.checkPermissionForCamera(this))
        {
            MarshMallowPermission.requestPermissionForCamera(this);
        }else if(!MarshMallowPermission.checkPermissionForExternalStorage(this))
        {
            MarshMallowPermission.requestPermissionForExternalStorage(this);
        }
    }

    /**
     * Any cancelled or unmatched result leaves the activity open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick is passed back unchanged, so the caller reads the image URI from the
        // returned intent's data.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
             setResult(RESULT_OK, data);
             finish();

        }else if (requestCode == CAPTURE_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            Uri uri=null;
            // From Marshmallow on, a URI returned by the camera app is used directly; otherwise
            // the small thumbnail bitmap in the "data" extra is inserted into MediaStore to get a
            // content URI. Below Marshmallow the thumbnail route is always taken.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(data.getData()!=null)
                    uri=data.getData();
                else {
                    Bitmap photo = (Bitmap)data.getExtras().get("data");
                    uri = getImageUri(getApplicationContext(), photo);
                }
            }else {
                Bitmap photo = (Bitmap)data.getExtras().get("data");
                uri = getImageUri(getApplicationContext(), photo);
            }
            File file = new File(getRealPathFromURI(uri));
            Intent intent = new Intent();
            // The caller receives a file path rather than a URI; getRealPathFromURI falls back to
            // the URI's own path when the media query fails.
            intent.putExtra(CAPTURED_IMAGE_PATH,getRealPathFromURI(uri));
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.takePhoto:
               // The permission check also fires the request for a missing permission, so the user
               // sees both the system prompt and this toast and must tap again once it is granted.
               if(checkCameraAndMicPermissions()) {
                   Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                   startActivityForResult(takePhoto, CAPTURE_IMAGE_REQUEST);
               }else {
                   Toast.makeText(this,"Take picture after allowing camera and external storage permissions",Toast.LENGTH_LONG).show();
               }
                break;

            case R.id.uploadPhoto:
                // Any image type is offered through a system chooser; the result arrives with
                // request code 1.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
                break;
            case R.id.save:
                if(!isButtonClicked){
                    isButtonClicked=true;
                    // The check runs asynchronously and getResponse receives its outcome. The flag
                    // is cleared first, so after a failed validation or a missing connection the
                    // user can tap save again.
                    new CheckNetWorkConnectionTask(EditProfileActivity.this){
                        @Override
                        public void getResponse(boolean connectionStatus) {
                            isButtonClicked=false;
                            if(connectionStatus) {
                                // On failed validation the activity stays open with the field
                                // errors shown.
                                if (validationForProfileData()) {
                                    UserProfile userProfile = new UserProfile();
                                    userProfile.setFirstName(mFirstName.getText().toString());
                                    userProfile.setPhoneNo(mMobile.getText().toString());
                                    userProfile.setLastName(mLastName.getText().toString());
                                    userProfile.setEmail(mEmail.getText().toString());
                                    // The profile goes both to the CapV singleton and to
                                    // SettingPreference under the keys firstName, lastName, email
                                    // and mobile; commit writes synchronously before finish.
                                    CapV.getInstance().setUserProfile(userProfile);
                                    SharedPreferences.Editor settingEditor = settingPreference.edit();
                                    settingEditor.putString("firstName", mFirstName.getText().toString());
                                    settingEditor.putString("lastName", mLastName.getText().toString());
                                    settingEditor.putString("email", mEmail.getText().toString());
                                    settingEditor.putString("mobile", mMobile.getText().toString());
                                    settingEditor.commit();
                                    EditProfileActivity.this.finish();
                                }
                            }else {
                                NetworkDialogAlert networkDialogAlert =new NetworkDialogAlert();
                                // The string is the fragment tag for the dialog.
                                networkDialogAlert.show(EditProfileActivity.this.getSupportFragmentManager(),"Please check internet connection");
                            }
                        }
                    }.execute();
                }
                break;
            case R.id.close:
                // Close reports RESULT_OK with no data intent, unlike both photo paths, which
                // always attach one.
                setResult(RESULT_OK,null);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Every check runs without an early return, so each bad field gets its own error. Since each
     * failure calls requestFocus, focus ends on the last failing check. Example: an empty first
     * name fails the name pattern, then the emptiness check near the end replaces that message
     * with ENTER_FIRST_NAME.
     */
    private boolean validationForProfileData(){
        boolean status=true;
        String firstName=mFirstName.getText().toString().trim();
        if(firstName != null) {
            // After trimming, a name must be 1 to 20 ASCII letters or spaces: "Anne Marie" passes,
            // but a name with an accented letter or with 21 letters fails.
            if (!firstName.matches("^[A-Za-z ]{1,20}$")) {
                mFirstName.setError(ErrorConstants.Errors.FIRST_NAME_NOT_VALID.getErrorName());
                mFirstName.requestFocus();
                status = false;
            }
        }else {
            mFirstName.setError(ErrorConstants.Errors.FIRST_NAME_NOT_VALID.getErrorName());
            mFirstName.requestFocus();
            status = false;
        }
        String lastName=mLastName.getText().toString().trim();
        if(lastName != null) {
            if (!lastName.matches("^[A-Za-z ]{1,20}$")) {
                mLastName.setError(ErrorConstants.Errors.LAST_NAME_NOT_VALID.getErrorName());
                mLastName.requestFocus();
                status = false;
            }
        }else {
            mLastName.setError(ErrorConstants.Errors.LAST_NAME_NOT_VALID.getErrorName());
            mLastName.requestFocus();
            status = false;
        }

        String email=mEmail.getText().toString().trim();
        if(!Utils.isValidEmail(email)){
            mEmail.setError(ErrorConstants.Errors.EMAIL_NOT_VALID.getErrorName());
            mEmail.requestFocus();
            status=false;
        }
        String phoneNumber=mMobile.getText().toString().trim();
        // The number must pass Utils.isValidPhone and also be exactly 10 characters after
        // trimming, so 11 characters fail even if the helper accepts them.
        if(!Utils.isValidPhone(phoneNumber) || phoneNumber.length()!=10){
            mMobile.setError(ErrorConstants.Errors.MOBILE_NO_VALID.getErrorName());
            mMobile.requestFocus();
            status=false;
        }

        if(mFirstName.getText().toString().trim().length()==0){
            mFirstName.setError(ErrorConstants.Errors.ENTER_FIRST_NAME.getErrorName());
            mFirstName.requestFocus();
            status=false;
        }

        if(mLastName.getText().toString().trim().length()==0){
            mLastName.setError(ErrorConstants.Errors.ENTER_LAST_NAME.getErrorName());
            mLastName.requestFocus();
            status=false;
        }
        // These two checks use the untrimmed length, so whitespace-only email or mobile input is
        // left to the format checks above.
        if(mEmail.getText().toString().length()==0){
            mEmail.setError(ErrorConstants.Errors.ENTER_EMAIL_ID.getErrorName());
            mEmail.requestFocus();
            status=false;
        }
        if(mMobile.getText().toString().length()==0){
            mMobile.setError(ErrorConstants.Errors.ENTER_MOBILE_NUMBER.getErrorName());
            mMobile.requestFocus();
            status=false;
        }
        return  status;

    }

    /**
     * Reads the MediaStore DATA column of the first row. Any exception, such as a missing column
     * or an empty cursor, returns the URI's path instead.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String result="";
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        }catch (Exception e)
        {
            result=contentUri.getPath();
        }
        return result;
    }

    /**
     * Stores the bitmap in MediaStore with the title "Title" and returns the content URI that
     * insertImage gives back as a string.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column from the first row of a query for all columns, with no fallback.
     */
    public String getRealPathFromURI1(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Touches not consumed by a child view hide the soft keyboard, and errors such as having no
     * focused view are ignored. Returning true marks the event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is answered as the storage request and code 3 as the camera request, judging by
        // the messages shown. A camera grant triggers the storage request, so both are asked for
        // in turn.
        switch (requestCode) {

            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission granted
                } else {
                    Toast.makeText(this,"Permission deny for external storage",Toast.LENGTH_SHORT).show();
                }
                break;

            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!MarshMallowPermission.checkPermissionForExternalStorage(this)) {
                        MarshMallowPermission.requestPermissionForExternalStorage(this);
                    }

                } else {
                    Toast.makeText(this,"Permission deny to access camera",Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
    /**
     * Despite its name, this checks camera and external-storage permission. It returns true only
     * when both are granted; otherwise it requests the first one missing, camera before storage.
     */
    private boolean checkCameraAndMicPermissions(){
        boolean permissionsAreAvailble =true;
        if(!MarshMallowPermission.checkPermissionForCamera(this))
        {
            permissionsAreAvailble=false;
            MarshMallowPermission.requestPermissionForCamera(this);
        }
        else if(!MarshMallowPermission.checkPermissionForExternalStorage(this))
        {   permissionsAreAvailble = false;
            MarshMallowPermission.requestPermissionForExternalStorage(this);
        }else {
            permissionsAreAvailble =true;
        }
        return permissionsAreAvailble;
    }

}
