/*
 * Implements IAdapterFactory by passing each request to the matching data source's static
 * getInstance. It holds no state, so different factory objects, such as those
 * AdapterAssembler.getConnection creates on each call, return whatever those classes hand out; for
 * users that is one shared UsersDataSource until it is closed.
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

/**
 *This is the factory class for sqllite
 **/
public class SqlLiteAdapterFactory  implements IAdapterFactory{

	@Override
	public UsersDataSource getUserAdapter(Context ctx) {
		// The context only matters on the first call, when UsersDataSource builds its instance.
		return UsersDataSource.getInstance(ctx);
	}

	@Override
	public GroupDataSource getGroupAdapter(Context ctx) {
		return GroupDataSource.getInstance(ctx);
	}

	@Override
	public FriendsDataSource getFriendsAdapter(Context ctx) {
		return FriendsDataSource.getInstance(ctx);
	}
	@Override
	public OneToOneChatDataSource getOneToOneChatAdapter(Context ctx) {
		return OneToOneChatDataSource.getInstance(ctx);
	}
	@Override
	public GroupChatDataSource getGroupChatDataSource(Context ctx) {
		return GroupChatDataSource.getInstance(ctx);
	}
	@Override
	public NotificationDataSource getNotificationDataSource(Context ctx) {
		return NotificationDataSource.getInstance(ctx);
	}
	@Override
	public OneToOneChatOffLIneDataSource getOneToOneChatOffLineDataSource(
			Context ctx) {
		return OneToOneChatOffLIneDataSource.getInstance(ctx);
	}
	@Override
	public GroupChatOffLineDataSource getGroupChatOffLineDataSource(Context ctx) {
		return GroupChatOffLineDataSource.getInstance(ctx);
	}
	
	

}
