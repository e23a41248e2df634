/*
 * Abstract base for stores of Data records, whose subclasses implement insert, update, delete and
 * count.
 */
package com.tordeno.capv.db.daos;

import com.tordeno.capv.db.datamodel.Data;

public abstract class DataSource {
	public final boolean MODULE = true;

	abstract public long insertData(Data data);
	abstract public int updateData(Data data);
	abstract public int deleteData(Data data);
	abstract public int getCount();
}
