/*
 * Defines the SQLite schema for lookup values, saved games, scores and item counts. A fresh
 * database is seeded with item 0 at count 20 and a 'last_ticket_update' lookup holding the current
 * time in milliseconds.
 */
package com.zenvivan.android.games.zenvivan.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

/**
 * Creates the database schema and its initial rows.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	private static final String dbName = "zenvivan.db";
	/**
	 * Passed to the helper as the schema version; raising it makes the platform call onUpgrade,
	 * which changes nothing here.
	 */
	private static final int dbVersion = 1;

	public DatabaseHelper(final Context context) {
		super(context,dbName,null,dbVersion);
	}
	
	@Override
	public final void onCreate(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE lookup (key TEXT PRIMARY KEY, value TEXT)");
		db.execSQL("CREATE TABLE saved_game (guid TEXT PRIMARY KEY, type NUMERIC, data TEXT, timestamp NUMERIC)");
		db.execSQL("CREATE TABLE score (guid TEXT PRIMARY KEY, score NUMERIC, rounds NUMERIC, rounds_won NUMERIC, ranking NUMERIC, timestamp NUMERIC)");
		// item_id as primary key is what ScoreStore.addItem relies on: a second insert for the
		// same id fails and turns into an update.
		db.execSQL("CREATE TABLE item_v2 (item_id NUMERIC PRIMARY KEY, count NUMERIC, link_id TEXT DEFAULT NULL)");
		db.execSQL("INSERT INTO item_v2 (item_id, count) VALUES(0,20)");
		db.execSQL("INSERT INTO lookup VALUES('last_ticket_update'," + new Date().getTime() + ")");
	}
	
	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}
}
