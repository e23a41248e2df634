/*
 * Defines NotificationInfo in NotificationDB.db with a single shared SQLiteOpenHelper. Every
 * column apart from the autoincrement _id is TEXT: full name, message, user name, task, logged-in
 * user and group name. onCreate builds the table when the file is first created. onUpgrade deletes
 * it and builds it again, dropping all stored notifications.
 */
package com.tordeno.capv.db.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NotificationDBhelper extends SQLiteOpenHelper{
	
	private static NotificationDBhelper notificationDBhelper;

    public static final String   NOTIFICATION_TABLE_NAME="NotificationInfo";
    public static final String   COLUMN_ID="_id";
    public static final String   COLUMN_FULLNAME="fullName";
    public static final String   COLUMN_MESSAGE="message";
    public static final String   COLUMN_USERNAME="userName";
    public static final String   COLUMN_TASK="task";
    public static final String   COLUMN_LOGGED_IN_USER="loggedInUser";
    /**
     * The group column is stored as "name".
     */
    public static final String   COLUMN_GROUP_NAME="name";

	/**
	 * No column has a default, so values not supplied on insert are stored as NULL.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE "
			+ NOTIFICATION_TABLE_NAME
			+ " ("
			+ COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ COLUMN_FULLNAME
			+ "  TEXT,"
			+ COLUMN_MESSAGE
			+ "  TEXT,"
			+ COLUMN_USERNAME
			+ "  TEXT,"
			+ COLUMN_TASK
			+ "  TEXT,"
			+ COLUMN_LOGGED_IN_USER
			+ "  TEXT,"
			+ COLUMN_GROUP_NAME + "  TEXT);";


	public static String DATABASE_NAME = "NotificationDB.db";
	public static final int DATABASE_VERSION = 1;

	/**
	 * Lazily builds the shared helper; later contexts are ignored.
	 */
	public static NotificationDBhelper getInstance(Context context) {
		if (notificationDBhelper == null) {
			notificationDBhelper = new NotificationDBhelper(context);
		}
		return notificationDBhelper;
	}

	private NotificationDBhelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(GroupDBHelper.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + NOTIFICATION_TABLE_NAME);
		onCreate(db);

	}

}
