/*
 * Stores user records as SearchUser objects in the usersInfo table, through a shared UsersDBHelper
 * and one writable SQLiteDatabase that the constructor opens. Writes go through usersToValues,
 * which maps a SearchUser's fields to columns. Reads go through cursorToUsers, which maps a row
 * back and wraps the profilePicture text in a ProfilePicture. getInstance hands out one shared
 * object until close() clears it. Apart from dropTableAndCreate, the read and write methods catch
 * their own exceptions, print them and return a default: -1, 0, an empty list or a blank
 * SearchUser.
 */
package com.tordeno.capv.db.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tordeno.capv.db.datamodel.Data;
import com.tordeno.capv.db.helpers.UsersDBHelper;
import com.tordeno.capv.pojo.ProfilePicture;
import com.tordeno.capv.pojo.SearchUser;

import java.util.ArrayList;
import java.util.List;

public class UsersDataSource extends DataSource
{
	
		public static final String TagG = UsersDataSource.class.getSimpleName();
		private  UsersDBHelper usersDBHelper;
		private  SQLiteDatabase database;
		
		/**
		 * Shared instance: set lazily by getInstance and reset to null by close.
		 */
		private static UsersDataSource usersDataSource;
		/**
		 * Picks the row with the smallest ROWID; getFirstUser reads it.
		 */
		private static final String FIRST_ROW_QUERY = "SELECT * FROM usersInfo ORDER BY ROWID ASC LIMIT 1";
		/**
		 * The ? is bound to the row id that getUsers passes as a selection argument.
		 */
		private static final String WHERE_CLAUSE_ROW_ID = "_id=?";
		/**
		 * Projection for every query here. cursorToUsers looks columns up by name, so any column
		 * it reads must appear in this list.
		 */
		private	String[] allColumns = { "_id", "fullName",
			"userName", "email",
			"lastFetchUserId", "profilePicture" };

		/**
		 * Opens the writable database at construction, so later methods can use the database field
		 * directly.
		 */
		public UsersDataSource(Context context) {
			usersDBHelper = UsersDBHelper.getInstance(context);
			open();
		}

		/**
		 * The first call builds the instance with its context; later calls return that same object
		 * and ignore their context.
		 */
		public static UsersDataSource getInstance(Context context) {
			if (usersDataSource == null) {
				usersDataSource = new UsersDataSource(context);
			}
			return usersDataSource;
		}

		/**
		 * On failure the exception is printed and swallowed, and database keeps its previous
		 * value.
		 */
		public synchronized void open() throws SQLException {
			try {
				database = usersDBHelper.getWritableDatabase();
			} catch (Exception e) {
			  e.printStackTrace();
			}
		}
		public synchronized void close() {
			try {
				usersDBHelper.close();
				// The next getInstance opens the database again.
				usersDataSource = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Deletes every stored user by dropping usersInfo, then has the helper recreate it on the
		 * same connection; SQL errors reach the caller.
		 */
		public synchronized void dropTableAndCreate() {
			database.execSQL("DROP TABLE IF EXISTS usersInfo");
			usersDBHelper.onCreate(database);
		}

		public synchronized void clearData() {
		}

		@Override
		public synchronized long insertData(Data count) {
			// Stays -1 if usersToValues or insert throws, and insert itself also returns -1 when
			// the row cannot be written.
			long insertedId = -1;
			ContentValues values = new ContentValues();
			try {
				usersToValues(count, values);
				insertedId = database.insert("usersInfo", null, values);
				System.out.println("insertedId = " + insertedId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return insertedId;
		}

		@Override
		public int deleteData(Data data) {
			int deletedRowCount = 0;
			try {
				// Matches the row whose _id equals the record's id; returns 0 when none matches.
				long id = data.getId();
				deletedRowCount = database.delete("usersInfo",
						"_id = " + id, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return deletedRowCount;
		}

		@Override
		public synchronized int updateData(Data users) {
			int updatedRowsCount = 0;
			try {
				// Every mapped column is overwritten, except profilePicture, which keeps its
				// stored value when the user has no ProfilePicture because usersToValues leaves
				// that key out.
				long id = users.getId();
				ContentValues values = new ContentValues();
				usersToValues(users, values);
				Log.i(TagG, "Users update with id: " + id);
				updatedRowsCount = database.update("usersInfo", values,
						"_id =  ? ", new String[] { String.valueOf(id) });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return updatedRowsCount;
		}
	

		@Override
		public synchronized int getCount() {
			int count = 0;
			try {
				// Counts rows by running a full query and reading the cursor's row count.
				Cursor cursor = database.query("usersInfo", allColumns, null, null, null, null,
						null);
				if (cursor != null) {
					count = cursor.getCount();
					cursor.close();
				}
			} catch (Exception e) {
			  e.printStackTrace();
			}
			return count;
		}

		/**
		 * On an empty table moveToFirst fails and isAfterLast is already true, so the list comes
		 * back empty. An exception partway returns the rows collected so far.
		 */
		public synchronized List<SearchUser> getAllUsersList() {
			List<SearchUser> records = new ArrayList<SearchUser>();
			try {
				Cursor cursor = database.query("usersInfo", allColumns, null, null, null, null,
						null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					SearchUser searchUser = cursorToUsers(cursor);
					records.add(searchUser);
					cursor.moveToNext();
				}
				// Make sure to close the cursor
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return records;
		}
		/**
		 * Returns an open cursor over all rows that the caller must close, or null if the query
		 * throws.
		 */
		private synchronized Cursor getAllUsersCursor() {
			Cursor cursor = null;
			try {
				cursor = database.query("usersInfo", allColumns, null, null, null, null,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cursor;
		}
		
		/**
		 * A missing id yields a new, unfilled SearchUser rather than null.
		 */
		private synchronized SearchUser getUsers(int rowId) {
			SearchUser record = new SearchUser();
			try {
				Cursor cursor = database.query("usersInfo", allColumns, WHERE_CLAUSE_ROW_ID,
						new String[] { Integer.toString(rowId) }, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					record = cursorToUsers(cursor);
				}
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return record;
		}
		
		
		

		/**
		 * An empty table yields a new, unfilled SearchUser.
		 */
		private synchronized SearchUser getFirstUser() {
			SearchUser searchUser = new SearchUser();
			try {
				Cursor cursor = database.rawQuery(FIRST_ROW_QUERY, null);
				if (cursor != null && cursor.moveToNext()) {
					searchUser = cursorToUsers(cursor);
				}
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return searchUser;
		}

		/**
		 * Reads the cursor's current row without moving it. An exception partway leaves the
		 * remaining fields unset, but a ProfilePicture is always attached.
		 */
		private synchronized SearchUser cursorToUsers(Cursor cursor) {
			SearchUser searchUser = new SearchUser();
			ProfilePicture profilePicture=new ProfilePicture();
			try {
				int colIdx;
				colIdx = cursor.getColumnIndex("_id");
				searchUser.setId(cursor.getLong(colIdx));
			
				colIdx = cursor.getColumnIndex("userName");
				searchUser.setUser(cursor.getString(colIdx));
				
				colIdx = cursor.getColumnIndex("fullName");
				searchUser.setFullName(cursor.getString(colIdx));
				
				colIdx = cursor.getColumnIndex("email");
				searchUser.setEmail(cursor.getString(colIdx));
				
				colIdx = cursor.getColumnIndex("lastFetchUserId");
				searchUser.setLastFetchUserId(cursor.getInt(colIdx));
				
				colIdx = cursor.getColumnIndex("profilePicture");
				profilePicture.setProfilePic(cursor.getString(colIdx));
				searchUser.setProfilePicture(profilePicture);
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return searchUser;

		}

		/**
		 * Only a SearchUser fills values, so any other Data subtype leaves them empty.
		 * profilePicture is put only when the user has a ProfilePicture.
		 */
		private void usersToValues(Data data, ContentValues values) {
			if (data instanceof SearchUser) {
				SearchUser user = (SearchUser) data;
				try {
					values.put("email", user.getEmail());
					values.put("fullName", user.getFullName());
					values.put("userName", user.getUser());
					values.put("lastFetchUserId", user.getLastFetchUserId());
					if (user.getProfilePicture()!=null) {
						values.put("profilePicture", user.getProfilePicture().getProfilePic());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
