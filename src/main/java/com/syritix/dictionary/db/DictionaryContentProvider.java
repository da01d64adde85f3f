package com.syritix.dictionary.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.syritix.dictionary.util.AppUtils;

import java.util.regex.Pattern;

/**
 * The Class DictionaryContentProvider extends ContentProvider.
 */
public class DictionaryContentProvider extends ContentProvider {
	/** The dbHelper. */
	private DatabaseHelper dbHelper;

	/** The content uri. */
	public static final Uri contentUri = Uri.parse("content://com.syritix.dictionary.tamil/");
	
	/** The alphanumeric pattern. */
	public static final Pattern alphanumericPattern = Pattern.compile("^[a-zA-Z0-9]*$");

	/** The Constant DICTIONARY. */
	private static final int DICTIONARY = 10;

	/** The Constant WORD_ID. */
	private static final int WORD_ID = 20;

	/** The Constant WORD_SEARCH. */
	private static final int WORD_SEARCH = 50;

	/** The uri matcher. */
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	// Map the URI patterns to their request codes.

	static {
		// An empty path, the bare authority, maps to DICTIONARY, and query returns null for it.
		uriMatcher.addURI("com.syritix.dictionary.tamil", "", DICTIONARY);
		uriMatcher.addURI("com.syritix.dictionary.tamil", "/search/*",
				WORD_SEARCH);
		// Any single path segment, numeric or not, is treated as a row id by queryById.
		uriMatcher.addURI("com.syritix.dictionary.tamil", "/*", WORD_ID);
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		return "";
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		dbHelper = AppUtils.getDatabase(getContext());
		return false;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int type = uriMatcher.match(uri);
		switch (type) {
		case DICTIONARY:
			break;
		case WORD_ID:
			return queryById(uri);
		case WORD_SEARCH:
			// The last path segment is the search term.
			String word = Uri.decode(uri.getLastPathSegment());
			return searchWords(word);
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Reached only for DICTIONARY, which matches but has no query behind it.
		return null;
	}

	/**
	 * Search for the matching word entries or empty if no matches
	 * The word can be in english alphanumeric or tamil mode
	 *
	 * @param word the word to search in database
	 * @return the cursor with the match results
	 */
	private Cursor searchWords(String word) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(DatabaseHelper.Columns.tableName);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String[] projection;

		// The pattern is anchored and uses *, so it matches only ASCII letters and digits, or an
		// empty term. Those search the English word column. Any other character, such as Tamil
		// script, switches the search to the tamil column.
		boolean wordInAlphaNumericMode = alphanumericPattern.matcher(word).find();
		if (wordInAlphaNumericMode) {
			queryBuilder.appendWhere(DatabaseHelper.Columns.wordColumn
					+ " like ");
			// The term is quoted as an SQL literal, and the trailing % makes this a prefix match.
			// An empty term becomes '%' and matches every row with a non-null word. A % or _ typed
			// by the user still acts as a wildcard.
			queryBuilder.appendWhereEscapeString(word + "%");
			projection = new String[] {
					DatabaseHelper.Columns.idColumn,
					DatabaseHelper.Columns.wordColumn };
		} else {
			queryBuilder.appendWhere(DatabaseHelper.Columns.tamilColumn
					+ " like ");
			queryBuilder.appendWhereEscapeString(word + "%");
			projection = new String[] {
					DatabaseHelper.Columns.idColumn,
					DatabaseHelper.Columns.tamilColumn };
		}

		// Only id and the searched column come back, so callers read the text from whichever
		// column the mode chose.
		Cursor cursor = queryBuilder.query(database, projection, null, null,
				null, null, null);
		return cursor;
	}

	/**
	 * Query by word id.
	 * 
	 * @param uri
	 *            the uri
	 * @return the cursor
	 */
	public Cursor queryById(Uri uri) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(DatabaseHelper.Columns.tableName);

		String[] projection = {
				DatabaseHelper.Columns.idColumn,
				DatabaseHelper.Columns.wordColumn,
				DatabaseHelper.Columns.tamilColumn };

		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// The id is quoted as a literal, so a non-numeric segment matches no row rather than
		// producing invalid SQL.
		String rowId = uri.getLastPathSegment();
		queryBuilder.appendWhere(DatabaseHelper.Columns.idColumn + "=");
		queryBuilder.appendWhereEscapeString(rowId);
		Cursor cursor = queryBuilder.query(database, projection, null, null,
				null, null, null);
		// Changes notified on this same URI refresh the returned cursor.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
