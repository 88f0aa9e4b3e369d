/*
 * Reads and writes the game's SQLite data: scores trimmed per round count, key/value lookups,
 * additive item counts and one saved game per mode. Each public method gets its own connection
 * from openDatabase, which builds a DatabaseHelper so the schema exists on first use. Each also
 * closes its statements, cursors and connection in a finally block. Saved games pass through
 * ImageLoader serialization, Base64Codec and AesCipher on the way in, and back in reverse order on
 * the way out. Only getLookup and clearData are synchronized on the class.
 */
package com.zenvivan.android.games.zenvivan.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvivan.android.games.zenvivan.data.ScoreRecord;
import com.zenvivan.android.games.zenvivan.util.AesCipher;
import com.zenvivan.android.games.zenvivan.util.Base64Codec;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

/**
 * Manages database storage/retrieval.
 */
public final class ScoreStore {
	/**
	 * Save a new score record to the database.
	 */
	public static String addScore(final Context context, final ScoreRecord score) {
		final SQLiteDatabase db = openDatabase(context);
		final String sql = "INSERT INTO score (guid, score, rounds, rounds_won, ranking, timestamp) VALUES (?,?,?,?,?,?)";
		SQLiteStatement statement = db.compileStatement(sql);
		try {
			// A random UUID becomes the row key, so identical scores are stored as separate rows;
			// it is also the value returned.
			final String guid = UUID.randomUUID().toString();
			statement.bindString(1, guid);
			statement.bindLong(2,score.score);
			statement.bindLong(3,score.rounds);
			statement.bindLong(4,score.wins);
			statement.bindLong(5,score.rank);
			statement.bindLong(6,new Date().getTime());
			statement.execute();

			//Keep only the 30 best scores for this round count, newest first on equal scores
			final String deleteSql = "DELETE FROM score WHERE rounds=? AND guid NOT IN (SELECT guid FROM score" +
				" WHERE rounds=? ORDER BY score DESC, timestamp DESC LIMIT 30)";
			// The insert statement is closed before the delete is compiled into the same variable,
			// so the finally block has only the delete left to close.
			statement.close();
			statement = db.compileStatement(deleteSql);
			// Both placeholders get the new score's round count, so only that group is trimmed.
			// With 31 rows for 5 rounds, the lowest score (the oldest one on a tie) is removed,
			// and that can be the score just added.
			statement.bindLong(1,score.rounds);
			statement.bindLong(2,score.rounds);
			statement.execute();

			// The guid is returned even when the trim has just deleted that row.
			return guid;
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (Exception ignore) {}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception ignore) {}
			}
		}
	}
	
	/**
	 * Returns the value of the saved item matching the provided key.
	 */
	public static synchronized String getLookup(final Context context, final String key, final String defaultValue) {
		final SQLiteDatabase db = openDatabase(context);
		Cursor cursor = null;
		try {
			final String sql = "SELECT value FROM lookup WHERE key=?";
			cursor = db.rawQuery(sql,new String[]{key});
			// key is the primary key, so at most one row matches; when none does, control falls
			// past the finally block to return defaultValue.
			if (cursor.moveToNext()) {
				return cursor.getString(0);
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ignore) {}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception ignore) {}
			}
		}
		return defaultValue;
	}
	
	/**
	 * Returns the number of rounds options played for by all stored scores.
	 */
	public static Vector getRoundCounts(final Context context) {
		final Vector lengths = new Vector();
		Cursor cursor = null;
		final SQLiteDatabase db = openDatabase(context);
		try {
			// DISTINCT with descending order gives each stored round count once, largest first; an
			// empty score table gives an empty Vector.
			final String sql = "SELECT DISTINCT rounds FROM score ORDER BY rounds DESC";
			cursor = db.rawQuery(sql,null);
			while (cursor.moveToNext()) {
				lengths.add(new Integer(cursor.getInt(0)));
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ignore) {}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception ignore) {}
			}
		}
		return lengths;
	}

	/**
	 * Adds an amount to the saved data for a specified item (ticket, bonus card etc).
	 */
	public static void addItem(final Context context, final int id, final int value) {
		final SQLiteDatabase db = openDatabase(context);
		final String sql = "INSERT INTO item_v2 (item_id, count) VALUES(?,?)";
		SQLiteStatement statement = db.compileStatement(sql);
		try {
			statement.bindLong(1,id);
			statement.bindLong(2,value);
			try {
				statement.executeInsert();
			} catch (SQLiteConstraintException sqlce) {
				// The failed insert statement is closed before the variable is reused, and the
				// finally block then closes the update statement.
				statement.close();
				final String updateSql = "UPDATE item_v2 SET count=count+? WHERE item_id = ?";
				statement = db.compileStatement(updateSql);
				statement.bindLong(1,value);
				statement.bindLong(2,id);
				statement.execute();
			}
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (Exception ignore) {}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception ignore) {}
			}
		}
	}

	/**
	 * Wipes saved scores, endless records, and endless games.
	 */
	public static synchronized void clearData(final Context context, final boolean wipeScores, final boolean wipeEndless) {
		final SQLiteDatabase db = openDatabase(context);
		try {
			if (wipeScores) {
				db.execSQL("DELETE FROM score");
			}
			if (wipeEndless) {
				// These three lookup keys and saved games of type 2 are what the endless wipe
				// removes; scores stay unless wipeScores is also set.
				db.execSQL("DELETE FROM lookup WHERE key='endless_money'");
				db.execSQL("DELETE FROM lookup WHERE key='endless_won'");
				db.execSQL("DELETE FROM lookup WHERE key='endless_played'");
				db.execSQL("DELETE FROM saved_game WHERE type=2");
			}
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception ignore) {}
			}
		}
	}

	/**
	 * Returns whether a specified game mode has a matching game being played.
	 */
	public static boolean hasSavedGame(final Context context, final int mode) {
		final SQLiteDatabase db = openDatabase(context);
		Cursor cursor = null;
		try {
			// LIMIT 1 keeps the row count at 0 or 1, so the result is just whether any save of
			// this mode exists.
			final String sql = "SELECT 1 FROM saved_game WHERE type=" + mode + " LIMIT 1";
			cursor = db.rawQuery(sql,null);
			return (cursor.getCount() == 1);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ignore) {}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception ignore) {}
			}
		}
	}

	/**
	 * Saves serializable data object to a game record.
	 */
	public static boolean saveGame(final Context context, final int mode, final Object data) {
		final SQLiteDatabase db = openDatabase(context);
		SQLiteStatement statement = null;
		try {
			// Removing the old row first keeps at most one saved game per mode, and a null data
			// argument simply clears that mode.
			db.execSQL("DELETE FROM saved_game WHERE type=" + mode);
			if (data != null) {
				final String sql = "INSERT INTO saved_game (guid, type, data, timestamp) VALUES (?,?,?,?)";
				statement = db.compileStatement(sql);
				final String guid = UUID.randomUUID().toString();
				statement.bindString(1,guid);
				statement.bindLong(2,mode);
				try {
					//Encode and then encrypt
					statement.bindString(3,AesCipher.encrypt(Base64Codec.encode(ImageLoader.serialize(data))));
				} catch (Exception ex) {
					ex.printStackTrace();
					// The delete above has already run, so a failed encoding leaves this mode with
					// no saved game and the caller gets false.
					return false;
				}
				statement.bindLong(4,new Date().getTime());
				statement.execute();
			}
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (Exception ignore) {}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception ignore) {}
			}
		}
		// True covers both a stored save and a cleared one.
		return true;
	}

	/**
	 * Returns the data object from the record matching the specified mode.
	 */
	public static Object loadGame(final Context context, final int mode) {
		final SQLiteDatabase db = openDatabase(context);
		Cursor cursor = null;
		try {
			final String sql = "SELECT data FROM saved_game WHERE type=" + mode + " LIMIT 1";
			cursor = db.rawQuery(sql,null);
			if (cursor.moveToNext()) {
				//Decrypt and then decode
				try {
					// Any failure in decryption, decoding or deserialization is printed and falls
					// through to the null return, the same result as having no saved game.
					return ImageLoader.deserialize(Base64Codec.decode(AesCipher.decrypt(cursor.getString(0))));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ignore) {}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception ignore) {}
			}
		}
		return null;
	}
	
	/**
	 * Returns all the saved item records from the store.
	 */
	public static Hashtable getItemCounts(final Context context) {
		final Hashtable counts = new Hashtable();
		Cursor cursor = null;
		final SQLiteDatabase db = openDatabase(context);
		try {
			final String sql = "SELECT item_id, count FROM item_v2 ORDER BY item_id";
			cursor = db.rawQuery(sql,null);
			while (cursor.moveToNext()) {
				// Each row becomes one entry mapping the item id to its count, both boxed as
				// Integer.
				counts.put(cursor.getInt(0), cursor.getInt(1));
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ignore) {}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception ignore) {}
			}
		}
		return counts;
	}

	/**
	 * Saves a key->value pair to the store.
	 */
	public static boolean setLookup(final Context context, final String key, final String value) {
		final SQLiteDatabase db = openDatabase(context);
		SQLiteStatement insertStatement = null;
		try {
			// Deleting any row for the key before inserting turns the insert into a replace, so
			// the primary key never rejects it.
			db.execSQL("DELETE FROM lookup WHERE key=?", new Object[]{key});
			final String sql = "INSERT INTO lookup (key, value) VALUES (?,?)";
			insertStatement = db.compileStatement(sql);
			insertStatement.bindString(1,key);
			insertStatement.bindString(2,value);
			final long rowId = insertStatement.executeInsert();
			// executeInsert reports -1 when no row was inserted, which becomes false.
			return !(rowId == -1);
		} finally {
			if (insertStatement != null) {
				try {
					insertStatement.close();
				} catch (Exception ignore) {}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception ignore) {}
			}
		}
	}
	
	/**
	 * Opens a connection to the database, which is the primary lock for any changes.
	 */
	private static SQLiteDatabase openDatabase(final Context context) {
		// A new helper is made per call; getWritableDatabase runs onCreate when the file has no
		// schema yet, and the caller owns the returned connection and must close it.
		final DatabaseHelper dbHelper = new DatabaseHelper(context);
		return dbHelper.getWritableDatabase();
	}
	
	/**
	 * Retrieves the top scores with rounds matching the specified value.
	 */
	public static Vector getTopScores(final Context context, final int length) {
		final Vector scores = new Vector();
		Cursor cursor = null;
		final SQLiteDatabase db = openDatabase(context);
		try {
			// Same ordering as the trim in addScore, highest score first and newest first on ties,
			// capped at 10 so the list falls inside the 30 rows kept per round count.
			final String sql = "SELECT guid, score, rounds_won, ranking, timestamp FROM score WHERE rounds=" +
				length + " ORDER BY score DESC, timestamp DESC LIMIT 10";
			cursor = db.rawQuery(sql,null);
			while (cursor.moveToNext()) {
				final ScoreRecord s = new ScoreRecord();
				// Column 0 is the row's guid, which is stored in playerName; the round count is
				// not copied into the record.
				s.playerName = cursor.getString(0);
				s.score = cursor.getInt(1);
				s.wins = cursor.getInt(2);
				s.rank = cursor.getInt(3);
				s.date = new Date(cursor.getLong(4));
				scores.add(s);
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ignore) {}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception ignore) {}
			}
		}
		return scores;
	}

	/**
	 * Returns the count for the item matching the specified ItemId value, or -1 if not found.
	 */
	public static Integer getItemCount(final Context context, final int id) {
		final SQLiteDatabase db = openDatabase(context);
		Cursor cursor = null;
		try {
			final String sql = "SELECT count FROM item_v2 WHERE item_id=?";
			cursor = db.rawQuery(sql,new String[]{String.valueOf(id)});
			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ignore) {}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception ignore) {}
			}
		}
		// The found count is boxed into an Integer; with no matching row the method falls through
		// to -1 instead of null.
		return -1;
	}
}
