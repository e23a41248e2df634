/*
 * Defines the friendsInfo table in its own file, friendsDB.db, and shares one SQLiteOpenHelper for
 * it across the app. SQLiteOpenHelper runs onCreate when the file is first created and onUpgrade
 * when DATABASE_VERSION is above the stored version. Here an upgrade drops the table and rebuilds
 * it, so every stored friend is lost. The public column constants let data sources build queries
 * and ContentValues against the same strings.
 */
package com.tordeno.capv.db.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FriendsDBHelper extends SQLiteOpenHelper {

	private static FriendsDBHelper friendsDBHelper;

	public static final String FRIENDS_TABLE_NAME = "friendsInfo";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "name";
	/**
	 * The stored column name is spelled "selectd"; refer to it through this constant.
	 */
	public static final String COLUMN_SELECTED = "selectd";
	public static final String COLUMN_FULLNAME = "fullName";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_USER_NAME = "userName";
	public static final String COLUMN_STATUS_PENDING = "STATUS_PENDING";
	public static final String COLUMN_SORT_ORDER = "sortOrder";
	public static final String COLUMN_EMAIL = "email";

	/**
	 * Besides the autoincrement _id, STATUS_PENDING and selectd are INTEGER DEFAULT 0, so rows
	 * inserted without them read back as 0; the remaining columns are TEXT.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE "
			+ FRIENDS_TABLE_NAME + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ COLUMN_USER_NAME + "  TEXT," + COLUMN_NAME + "  TEXT,"
			+ COLUMN_FULLNAME + "  TEXT," + COLUMN_STATUS + "  TEXT,"
			+ COLUMN_STATUS_PENDING + "  INTEGER DEFAULT 0,"
			+ COLUMN_SORT_ORDER + "  TEXT," + COLUMN_SELECTED
			+ "  INTEGER DEFAULT 0," + COLUMN_EMAIL + "  TEXT);";

	/**
	 * Read only when the helper is constructed, so changing it later has no effect on an existing
	 * instance.
	 */
	public static String DATABASE_NAME = "friendsDB.db";
	public static final int DATABASE_VERSION = 1;

	/**
	 * Builds the helper on the first call; later calls return it and ignore their context.
	 */
	public static FriendsDBHelper getInstance(Context context) {
		if (friendsDBHelper == null) {
			friendsDBHelper = new FriendsDBHelper(context);
		}
		return friendsDBHelper;
	}

	private FriendsDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(UsersDBHelper.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + FRIENDS_TABLE_NAME);
		onCreate(db);

	}
}
