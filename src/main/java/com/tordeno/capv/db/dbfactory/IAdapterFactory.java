/*
 * Declares one getter per data source, so callers get each store through a factory rather than
 * naming a storage class. Every getter takes a Context for building the source;
 * SqlLiteAdapterFactory is the implementation here, and AdapterAssembler.getConnection returns one
 * of those.
 */
package com.tordeno.capv.db.dbfactory;

import android.content.Context;

import com.tordeno.capv.db.daos.FriendsDataSource;
import com.tordeno.capv.db.daos.GroupChatDataSource;
import com.tordeno.capv.db.daos.GroupChatOffLineDataSource;
import com.tordeno.capv.db.daos.GroupDataSource;
import com.tordeno.capv.db.daos.NotificationDataSource;
import com.tordeno.capv.db.daos.OneToOneChatDataSource;
import com.tordeno.capv.db.daos.OneToOneChatOffLIneDataSource;
import com.tordeno.capv.db.daos.UsersDataSource;

public interface IAdapterFactory {

	/**
	 * In the SQLite factory this returns the shared UsersDataSource.
	 */
	public UsersDataSource getUserAdapter(Context ctx);
	
	public GroupDataSource getGroupAdapter(Context ctx);
	
	public FriendsDataSource getFriendsAdapter(Context ctx);
	
	public OneToOneChatDataSource getOneToOneChatAdapter(Context ctx);
	
	public GroupChatDataSource getGroupChatDataSource(Context ctx);
	 
	public NotificationDataSource getNotificationDataSource(Context ctx);
	
	public OneToOneChatOffLIneDataSource getOneToOneChatOffLineDataSource(Context ctx);
	
	public GroupChatOffLineDataSource getGroupChatOffLineDataSource(Context ctx);
}
