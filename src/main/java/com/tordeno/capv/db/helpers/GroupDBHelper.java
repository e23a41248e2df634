/*
 * Defines the groupInfo table in groupsDB.db with one shared SQLiteOpenHelper, and exposes column
 * names for the group data source. Each row holds a group name, integer admin, inProgress and
 * isVideoEnable values, and occupants as a single TEXT column. onUpgrade drops and recreates the
 * table, discarding stored groups.
 */
package com.tordeno.capv.db.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class GroupDBHelper extends SQLiteOpenHelper {

	private static GroupDBHelper groupDBHelper;

	public static final String GROUP_TABLE_NAME = "groupInfo";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_GROUP = "name";
	public static final String COLUMN_ADMIN = "admin";
	public static final String COLUMN_IN_PROGRESS = "inProgress";
	public static final String COLUMN_IS_VIDEO_ENABLE = "isVideoEnable";
	public static final String COLUMN_OCCUPANTS = "occupants";

	/**
	 * admin, inProgress and isVideoEnable are INTEGER DEFAULT 0, so a group inserted without them
	 * reads 0 for each.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE "
			+ GROUP_TABLE_NAME + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + COLUMN_GROUP
			+ "  TEXT," + COLUMN_ADMIN + "  INTEGER DEFAULT 0,"
			+ COLUMN_IN_PROGRESS + "  INTEGER DEFAULT 0,"
			+ COLUMN_IS_VIDEO_ENABLE + "  INTEGER DEFAULT 0," + COLUMN_OCCUPANTS
			+ "  TEXT);";

	public static String DATABASE_NAME = "groupsDB.db";
	public static final int DATABASE_VERSION = 1;

	/**
	 * Returns one shared helper, created with the first caller's context.
	 */
	public static GroupDBHelper getInstance(Context context) {
		if (groupDBHelper == null) {
			groupDBHelper = new GroupDBHelper(context);
		}
		return groupDBHelper;
	}

	private GroupDBHelper(Context context) {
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
		db.execSQL("DROP TABLE IF EXISTS " + GROUP_TABLE_NAME);
		onCreate(db);

	}

}
