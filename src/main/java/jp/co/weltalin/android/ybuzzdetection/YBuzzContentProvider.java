/*
 * A content provider that exposes four SQLite tables by path, using the UriMatcher code as the
 * index into tableNames. Each operation matches the URI, rejects an unknown one with
 * IllegalArgumentException, and passes values, selection and sort order straight to the database
 * from the BuzzDatabaseHelper instance obtained in onCreate.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class YBuzzContentProvider extends ContentProvider {
	/**
	 * The array order must match the match codes 0 to 3 registered below, since each code is used
	 * directly as an index.
	 */
	private static final String[] tableNames = {
		"table_buzz_head",
		"table_buzz_topic",
		"table_tweet_hash",
		"table_tweet_url"
	};

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// A URI with this authority and the path "table_tweet_hash" matches code 2, which selects
		// tableNames[2].
		uriMatcher.addURI("jp.co.weltalin.android.ybuzzdetection", tableNames[0], 0);
		uriMatcher.addURI("jp.co.weltalin.android.ybuzzdetection", tableNames[1], 1);
		uriMatcher.addURI("jp.co.weltalin.android.ybuzzdetection", tableNames[2], 2);
		uriMatcher.addURI("jp.co.weltalin.android.ybuzzdetection", tableNames[3], 3);
	}

	BuzzDatabaseHelper dbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int urlType = uriMatcher.match(uri);
		if (urlType == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URL");
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returns the number of deleted rows.
		int nRet = db.delete(tableNames[urlType], selection, selectionArgs);
		return nRet;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int urlType = uriMatcher.match(uri);
		if(urlType == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URL");
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.insert(tableNames[urlType], null, values);
		return null;
	}

	@Override
	public boolean onCreate() {
		// Returning true tells the system the provider loaded; databases are opened lazily per
		// call.
		dbHelper = BuzzDatabaseHelper.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
						String sortOrder) {
		int urlType = uriMatcher.match(uri);
		if (urlType == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URL");
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		qBuilder.setTables(tableNames[urlType]);
		// Grouping and having are left null, so rows come back ungrouped.
		Cursor cursor = qBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int urlType = uriMatcher.match(uri);
		if(urlType == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URL");
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int nRet = db.update(tableNames[urlType], values, selection, selectionArgs);
		return nRet;
	}
}
