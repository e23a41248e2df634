/*
 * Keeps one-to-one chat messages in the SQLite table UserChatOFFLineInfo and reads them back as
 * UserChat objects, matching a user by JID in either fromJID or toJID. Each row holds the me,
 * smiley and file flags as 1 or 0, plus message, both JIDs, toJIDResource, body and
 * lastFetchedDate. getInstance shares one instance that opens a writable database on construction.
 * Writes go through chatToValues and reads through cursorToChat, and close releases the helper and
 * clears the shared instance. Most failures are printed and swallowed, giving -1, 0 or an empty or
 * partial list.
 */
package com.tordeno.capv.db.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tordeno.capv.db.datamodel.Data;
import com.tordeno.capv.db.helpers.OneToOneChatOffLineDBHelper;
import com.tordeno.capv.pojo.UserChat;

import java.util.ArrayList;
import java.util.List;

public class OneToOneChatOffLIneDataSource extends DataSource{
	public static final String TagG = OneToOneChatOffLIneDataSource.class.getSimpleName();
	private SQLiteDatabase database;
	private OneToOneChatOffLineDBHelper oneToOneChatOffLineDBHelper;
	private static final String WHERE_CLAUSE_ROW_ID = "_id=?";
	private static final String FIRST_ROW_QUERY = "SELECT * FROM UserChatOFFLineInfo ORDER BY ROWID ASC LIMIT 1";
	/**
	 * Projection for getAllChatListList; it must name every column cursorToChat reads, since a
	 * missing name gives index -1 there.
	 */
	private String[] allColumns = { "_id", "me", "message",
			"smiley","file", "fromJID", "toJID", "toJIDResource" ,"body","lastFetchedDate" };
	private static OneToOneChatOffLIneDataSource oneToOneChatOffLIneDataSource;

	public OneToOneChatOffLIneDataSource(Context context) {
		oneToOneChatOffLineDBHelper = OneToOneChatOffLineDBHelper.getInstance(context);
		open();
	}

	public static OneToOneChatOffLIneDataSource getInstance(Context context) {
		if (oneToOneChatOffLIneDataSource == null)
			oneToOneChatOffLIneDataSource = new OneToOneChatOffLIneDataSource(context);
		return oneToOneChatOffLIneDataSource;
	}

	public synchronized void open() throws SQLException {
		try {
			database = oneToOneChatOffLineDBHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public synchronized void close() {
		try {
			oneToOneChatOffLineDBHelper.close();
			// The next getInstance opens the database again.
			oneToOneChatOffLIneDataSource = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Drops before calling onCreate so the table is built anew. All stored messages are lost, and
	 * exceptions reach the caller.
	 */
	public synchronized void dropTableAndCreate() {

		database.execSQL("DROP TABLE IF EXISTS UserChatOFFLineInfo");
		oneToOneChatOffLineDBHelper.onCreate(database);

	}

	public synchronized void clearData() {

	}

	@Override
	public synchronized long insertData(Data object) {
		ContentValues values = new ContentValues();

		long insertedId = -1;
		try {

			chatToValues(object, values);

			// _id is not put, so SQLite assigns the returned row ID. A non-UserChat object leaves
			// values empty and yields -1.
			insertedId = database.insert("UserChatOFFLineInfo", null, values);

			System.out.println("insertedId = " + insertedId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertedId;

	}

	@Override
	public int deleteData(Data object) {
		return 0;
	}

	@Override
	public int updateData(Data object) {
		return 0;
	}

	@Override
	public int getCount() {
		return 0;
	}

	// fetch all chat lists
	public synchronized List<UserChat> getAllChatListList() {
		// Returns every user's messages with no filter, in the table's own order; an empty table
		// gives an empty list, because isAfterLast is true at once.
		List<UserChat> records = new ArrayList<UserChat>();

		try {

			Cursor cursor = database.query("UserChatOFFLineInfo", allColumns, null,
					null, null, null, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				UserChat chat = cursorToChat(cursor);
				records.add(chat);
				cursor.moveToNext();
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return records;

	}



	// get all list of one to one chat of that user
	public synchronized ArrayList<UserChat> getOneToOneChatOfUser(String userName) {
		ArrayList<UserChat> records = new ArrayList<UserChat>();

		try {

			SQLiteDatabase db = oneToOneChatOffLineDBHelper.getReadableDatabase();
			// The same JID is bound to both placeholders, so messages in both directions are
			// returned.
			Cursor cursor = db.query(
						"UserChatOFFLineInfo",
						null,
						"toJID=? OR fromJID=?", new String[] { userName,userName }, null, null, null, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				UserChat chat = cursorToChat(cursor);
				records.add(chat);
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return records;
	}

	// get all list of one to one chat size of that user
		public synchronized int getOneToOneChatSizeOfUser(String userName) {
			int count=0;
			try {

				SQLiteDatabase db = oneToOneChatOffLineDBHelper.getReadableDatabase();
				Cursor cursor = db.query(
							"UserChatOFFLineInfo",
							null,
							"toJID=? OR fromJID=?", new String[] { userName,userName }, null, null, null, null);

				cursor.moveToFirst();
				// The count is the number of rows in either direction, and 0 when nothing matches
				// or the query failed.
				count=cursor.getCount();
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return count;
		}



	// cursor to userChatPOJO
	private synchronized UserChat cursorToChat(Cursor cursor) {
		UserChat userChat = new UserChat();
		try {
			int ColIndex = cursor.getColumnIndex("_id");
			userChat.setId(cursor.getLong(ColIndex));

			ColIndex = cursor.getColumnIndex("me");
			// Any nonzero value reads as true, which matches the 1 or 0 written by chatToValues.
			if(cursor.getInt(ColIndex)==0)
			userChat.setMe(false);
			else
			userChat.setMe(true);

			ColIndex = cursor.getColumnIndex("message");
			userChat.setMessage(cursor.getString(ColIndex));

			
			ColIndex = cursor.getColumnIndex("smiley");
			if(cursor.getInt(ColIndex)==0)
				userChat.setSmiley(false);
			else
				userChat.setSmiley(true);
			 
			


			ColIndex = cursor.getColumnIndex("file");
			if(cursor.getInt(ColIndex)==0)
				userChat.setFile(false);
			else
				userChat.setFile(true);
			
			
			
			ColIndex = cursor.getColumnIndex("fromJID");
			userChat.setFromJID(cursor.getString(ColIndex));

			ColIndex = cursor.getColumnIndex("toJID");
			userChat.setToJID(cursor.getString(ColIndex));

			ColIndex = cursor.getColumnIndex("toJIDResource");
			userChat.setToJIDResource(cursor.getString(ColIndex));
			
			
			
			
			ColIndex = cursor.getColumnIndex("body");
			userChat.setBody(cursor.getString(ColIndex));

			// lastFetchedDate is read back as a string under the same name chatToValues writes it.
			ColIndex = cursor.getColumnIndex("lastFetchedDate");
			userChat.setLastFetchedDate(cursor.getString(ColIndex));
			
			
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}

		return userChat;
	}

	// userChatPOJO to content values
	private void chatToValues(Data object, ContentValues values) {

		if (object instanceof UserChat) {
			UserChat userChat = (UserChat) object;

			try {
				
				// Flags are stored as 1 or 0 because SQLite has no boolean type; cursorToChat
				// compares them with 0.
				if (userChat.isMe())
					values.put("me", 1);
				else
					values.put("me", 0);
				values.put("message", userChat.getMessage());

				if (userChat.isSmiley())
					values.put("smiley", 1);
				else
					values.put("smiley", 0);

				if (userChat.isFile())
					values.put("file", 1);
				else
					values.put("file", 0);
				
				values.put("fromJID", userChat.getFromJID());
				
				


				values.put("toJID", userChat.getToJID());
				
				values.put("toJIDResource",
						userChat.getToJIDResource());
				
			
				values.put("body",userChat.getBody());
				values.put("lastFetchedDate",userChat.getLastFetchedDate());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
