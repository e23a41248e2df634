/*
 * Saves one-to-one chat messages in the SQLite table UserChatInfo and reads them back as UserChat
 * objects, selecting a user's rows by a JID found in either fromJID or toJID. getInstance shares
 * one instance that opens a writable database on construction. insertData maps a UserChat through
 * chatToValues, which stores the me, smiley and file flags as 1 or 0, and cursorToChat turns each
 * row back, reading any nonzero flag as true. The per-user read, count and delete methods take
 * their own handle from the helper. Most failures are printed and swallowed, giving -1, 0 or an
 * empty or partial list.
 */
package com.tordeno.capv.db.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tordeno.capv.db.datamodel.Data;
import com.tordeno.capv.db.helpers.OneToOneChatDBHelper;
import com.tordeno.capv.pojo.UserChat;

import java.util.ArrayList;
import java.util.List;

public class OneToOneChatDataSource  extends DataSource{
	public static final String TagG = OneToOneChatDataSource.class.getSimpleName();
	private SQLiteDatabase database;
	private OneToOneChatDBHelper oneToOneChatDBHelper;
	private static final String WHERE_CLAUSE_ROW_ID = "_id=?";
	private static final String FIRST_ROW_QUERY = "SELECT * FROM UserChatInfo ORDER BY ROWID ASC LIMIT 1";
	/**
	 * Projection for getAllChatListList; it must include every column cursorToChat reads, while
	 * the per-user queries pass null and get all columns.
	 */
	private String[] allColumns = { "_id", "me", "message",
			"smiley","file", "fromJID", "toJID", "toJIDResource" ,"sentDate","body","lastFetchedDate","timeStamp" };
	private static OneToOneChatDataSource oneToOneChatDataSource;

	public OneToOneChatDataSource(Context context) {
		oneToOneChatDBHelper = OneToOneChatDBHelper.getInstance(context);
		open();
	}

	public static OneToOneChatDataSource getInstance(Context context) {
		if (oneToOneChatDataSource == null)
			oneToOneChatDataSource = new OneToOneChatDataSource(context);
		return oneToOneChatDataSource;
	}

	public synchronized void open() throws SQLException {
		try {
			database = oneToOneChatDBHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public synchronized void close() {
		try {
			oneToOneChatDBHelper.close();
			// The next getInstance opens the database again.
			oneToOneChatDataSource = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every stored message is lost; the drop comes before onCreate so the table is built anew, and
	 * exceptions reach the caller.
	 */
	public synchronized void dropTableAndCreate() {

		database.execSQL("DROP TABLE IF EXISTS UserChatInfo");
		oneToOneChatDBHelper.onCreate(database);

	}

	public synchronized void clearData() {

	}

	@Override
	public synchronized long insertData(Data object) {
		ContentValues values = new ContentValues();

		long insertedId = -1;
		try {

			chatToValues(object, values);

			// No _id is put, so the returned ID is the one SQLite assigns. A non-UserChat object
			// leaves values empty, and the result is -1.
			insertedId = database.insert("UserChatInfo", null, values);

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
	private synchronized List<UserChat> getAllChatListList() {
		List<UserChat> records = new ArrayList<UserChat>();

		try {

			Cursor cursor = database.query("UserChatInfo", allColumns, null,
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

	
	
	//Delete user data
	public synchronized void deleteUserData(String userName) {
		
		
		try {

			SQLiteDatabase db = oneToOneChatDBHelper.getWritableDatabase();
			// Matching userName against both toJID and fromJID removes the whole conversation in
			// both directions. Example: "a@x" removes rows a@x sent and rows it received. The
			// removed count is discarded and a failure is only printed, so callers cannot tell
			// whether anything was deleted.
			db.delete(
						"UserChatInfo",
						
						"toJID=? OR fromJID=?", new String[] { userName,userName }
						);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		
	}
	
	
	// get all list of one to one chat of that user
	public synchronized ArrayList<UserChat> getOneToOneChatOfUser(String userName) {
		ArrayList<UserChat> records = new ArrayList<UserChat>();

		try {

			SQLiteDatabase db = oneToOneChatDBHelper.getReadableDatabase();
			// The same value is bound to both placeholders, so messages sent to and from userName
			// both come back. With no orderBy, the list follows the table's own order.
			Cursor cursor = db.query(
						"UserChatInfo",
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

				SQLiteDatabase db = oneToOneChatDBHelper.getReadableDatabase();
				Cursor cursor = db.query(
							"UserChatInfo",
							null,
							"toJID=? OR fromJID=?", new String[] { userName,userName }, null, null, null, null);

				cursor.moveToFirst();
				// getCount does not depend on cursor position. It gives the number of matching
				// rows in both directions, and 0 if the query failed.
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
			// Any nonzero value reads as true; chatToValues writes only 1 or 0.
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
			
			
			// sentDate is read with getLong, while lastFetchedDate and timeStamp are read as
			// strings, under the same names chatToValues writes.
			ColIndex = cursor.getColumnIndex("sentDate");
			userChat.setSentDate(cursor.getLong(ColIndex));
			
			ColIndex = cursor.getColumnIndex("body");
			userChat.setBody(cursor.getString(ColIndex));
			
			ColIndex = cursor.getColumnIndex("lastFetchedDate");
			userChat.setLastFetchedDate(cursor.getString(ColIndex));
			
			
			ColIndex = cursor.getColumnIndex("timeStamp");
			userChat.setTimeStamp(cursor.getString(ColIndex));
			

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
				
				// SQLite has no boolean type, so each flag is stored as 1 or 0 and read back by
				// comparing with 0.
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
				
				System.out.println("userChat.getFromJID() = "+userChat.getFromJID());
				System.out.println("userChat.getToJID() = "+userChat.getToJID());
				values.put("toJIDResource",
						userChat.getToJIDResource());
				
				
				
				values.put("sentDate",userChat.getSentDate());

				values.put("body",userChat.getBody());
				
				
				values.put("timeStamp",userChat.getTimeStamp());
				values.put("lastFetchedDate",userChat.getLastFetchedDate());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
