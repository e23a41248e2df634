/*
 * Creates the SQLite database file holding a table of user profiles: user name, full name, email,
 * profile picture text and a numeric last-fetch id. getInstance hands out one shared helper.
 * Android calls onCreate on first open and onUpgrade when the stored version is lower, and
 * onUpgrade drops and recreates the table, losing all rows.
 */
package com.tordeno.capv.db.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UsersDBHelper extends SQLiteOpenHelper
{
	
	public static String DATABASE_NAME = "usersDB.db";
	
	public static final String USERS_TABLE_NAME = "usersInfo";
	
	public static final int DATABASE_VERSION = 1;
	
	public static final String COLUMN_ID = "_id";
	
	/**
	 * userName is NOT NULL, defaults to '' and is UNIQUE. Inserting a second row with the same
	 * name violates the constraint, and so does inserting two rows that both omit it.
	 */
	public static final String COLUMN_USER_NAME = "userName";
	public static final String COLUMN_FULLNAME = "fullName";
	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_LAST_FETCH_USERID = "lastFetchUserId";
	public static final String COLUMN_PROFILE_PICTURE = "profilePicture";
	
    // Database creation sql statement
    private static final String DATABASE_CREATE = "CREATE TABLE "+ USERS_TABLE_NAME
            + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," 
            + COLUMN_USER_NAME +"  TEXT NOT NULL DEFAULT '' UNIQUE , "
            + COLUMN_FULLNAME +"  TEXT NOT NULL DEFAULT '' , "
            + COLUMN_EMAIL +"  TEXT"
            +","+COLUMN_LAST_FETCH_USERID+"  INTEGER DEFAULT 0"
            +","+COLUMN_PROFILE_PICTURE+" TEXT"
            +");";
	
    /**
     * Set only once; the Context from the first getInstance call is the one kept.
     */
    private static UsersDBHelper usersDBHelper;
    
    public static UsersDBHelper getInstance(Context context)
    {
    	if(usersDBHelper==null)
    	{
    		usersDBHelper = new UsersDBHelper(context);
    	}
    	return usersDBHelper;
    }
	private UsersDBHelper(Context context)
	{
		super(context,DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		  Log.w(UsersDBHelper.class.getName(), "Upgrading database from version "
	                + oldVersion + " to " + newVersion
	                + ", which will destroy all old data");
	        db.execSQL("DROP TABLE IF EXISTS "+USERS_TABLE_NAME);
	        onCreate(db);
	}

}
