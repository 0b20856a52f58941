package com.talriro.wsyc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourite songs, kept in SQLite: title is the artist, body the song.
 */
public class DbAdapter {

	private static final String DATABASE_NAME = "favourites";
	private static final String TABLE = "notes";

	private final Context context;
	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public DbAdapter(Context context) {
		this.context = context;
	}

	public DbAdapter open() {
		helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table notes (_id integer primary key autoincrement, title text not null, body text not null)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	public long createNote(String title, String body) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("body", body);
		return db.insert(TABLE, null, values);
	}

	public boolean deleteNote(long rowId) {
		return db.delete(TABLE, "_id=?", new String[] { String.valueOf(rowId) }) > 0;
	}

	public void deleteAll() {
		db.delete(TABLE, null, null);
	}

	public Cursor fetchAllNotes() {
		return db.query(TABLE, new String[] { "_id", "title", "body" }, null, null, null, null, null);
	}

	/**
	 * The note's row, already positioned on it.
	 */
	public Cursor fetchNote(long rowId) {
		Cursor cursor = db.query(TABLE, new String[] { "_id", "title", "body" }, "_id=?",
				new String[] { String.valueOf(rowId) }, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}
}
