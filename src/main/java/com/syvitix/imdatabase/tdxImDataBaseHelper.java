package com.syvitix.imdatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The IM's SQLite database; DBManager creates a message table per user when needed.
 */
public class tdxImDataBaseHelper extends SQLiteOpenHelper
{
	private static final String DBNAME = "tdxim.db";

	public tdxImDataBaseHelper(Context context)
	{
		super(context, DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int nOldVersion, int nNewVersion)
	{
	}
}
