package com.tordeno.capv.db.dbfactory;

public class AdapterAssembler {
	
	/**
	 *Returns the adapter factory used to create the data sources;
	 *the config argument is not used
	 **/
	public static IAdapterFactory getConnection(String config)
	{
		// A new factory each call. The factory holds no state of its own.
		IAdapterFactory sql_connection=new SqlLiteAdapterFactory();
		
		return sql_connection;
	}


}
