package com.syritix.dictionary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.syritix.dictionary.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The Class DatabaseHelper take care of database creation and its ORM.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /** The dictionary table name. */
    public static String tableName = "dictionary";

    /** The database path. */
    private String databasePath;

    /** The database version. */
    private static final int databaseVersion = 3;

    /** The singleton instance. */
    private static volatile DatabaseHelper instance;

    /** The context. */
    private final Context context;

    /**
     * Returns a singleton instance of the database helper
     *
     * @param ctx the context
     * @return the singleton instance of DatabaseHelper
     */
    public static DatabaseHelper getInstance(Context ctx) {
        // Double-checked creation. The outer test skips the lock once the helper exists. The inner
        // test stops two threads that both saw null from building two helpers.
        if (instance == null) {
            synchronized ("DBHelper") {
                if (instance == null) {
                    // Columns copies tableName when that nested class is first initialised, so the
                    // value set here is the one Columns sees only if Columns has not been used
                    // yet.
                    tableName = getDefaultTableName();
                    // Keeps the application context, so the singleton never holds on to an
                    // Activity.
                    instance = new DatabaseHelper(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Instantiates DBHelper.
     *
     * @param context the context
     */
    private DatabaseHelper(Context context) {
        super(context, "tamil.db", null, databaseVersion);
        this.context = context;
        // The path is built by hand because the overridden getReadableDatabase and
        // getWritableDatabase open this exact file directly.
        databasePath = context.getApplicationInfo().dataDir
                + "/databases/tamil.db";
    }

    /**
     * Check database exists.
     *
     * @return true, if database exists in the application folder
     */
    private boolean databaseExists() {
        AppUtils.logInfo("DBHelper", "checkDataBase");
        boolean checkDB = false;
        try {
            File dbfile = new File(databasePath);
            // This checks only that the file is present, not that it is a complete copy. The saved
            // db-exist flag covers completeness.
            checkDB = dbfile.exists();
        } catch (Exception e) {
            AppUtils.logInfo("DBHelper", e.getMessage());
            AppUtils.logException(e, "DBHelper", "checkDataBase " + e.getMessage());
        }
        return checkDB;
    }

    /**
     * Prepare database setup or update.
     *
     * @throws IOException Signals that file copy exception occurred.
     */
    private void setUpDatabase() throws IOException {
        // The db-exist flag is saved only after the copy returns. If the copy throws an
        // IOException, the flag stays false and the next check copies again.
        copyDatabaseFromAssets();
        AppUtils.logInfo("DBHelper", "preparing setup complete + authors");
        AppUtils.saveDbExist(context, true);
    }

    /**
     * Copy or update database from assets folder to application database folder.
     *
     * @throws IOException Signals that File copy exception occurred.
     */
    private void copyDatabaseFromAssets() throws IOException {
        AppUtils.logInfo("DBHelper", "copyDataBase to location " + databasePath);
        // FileOutputStream truncates an existing file, so the copy overwrites it rather than
        // appending. The databases directory does not exist on a fresh install, so it is made first.
        new File(databasePath).getParentFile().mkdirs();
        OutputStream myOutput = new FileOutputStream(databasePath);
        InputStream myInput = context.getAssets().open("databases/" + "tamil.db");

        int size = 1024;
        byte[] buffer = new byte[size];
        int length = 0;
        // read returns -1 at end of stream, which ends the loop. Each chunk is at most 1024 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myInput.close();
        myOutput.flush();
        myOutput.close();
    }

    /**
     * Delete existing database.
     */
    private void deleteDatabase() {
        File file = new File(databasePath);
        if (file.exists()) {
            file.delete();
            AppUtils.logInfo("DBHelper", "Database deleted.");
        }
    }

    /**
     * The default table name.
     *
     * @return the default table name
     */
    public static String getDefaultTableName() {
        return "dictionary";
    }

    /* SQLite query methods */

    /**
     * Returns the Word object with a given id.
     *
     * @param id the id of word
     * @return the word selected by the id
     */
    public Word getWordById(int id) {
        AppUtils.logInfo("DBHelper", "getWordWithID " + id);
        Word word = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // id is an int, so the concatenated text is always digits, optionally with a minus
            // sign. If several rows share the id, each overwrites word and the last row is kept.
            Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " where id = '" + id + "'", null);
            if (cursor != null) {

                // move to the matching word
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    do {
                        word = new Word(cursor, tableName);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();

        } catch (Exception e) {
            AppUtils.logThrowable("DBHelper", "getWordWithID " + id + ", " + e.getMessage(), e);
            AppUtils.logException(e, "DBHelper", "getWordWithID id " + id);
        }
        // null when no row has the id, or when the query fails, including when getReadableDatabase
        // returned null.
        return word;
    }

    /**
     * Returns list of favorite words
     *
     * @return the favourite words
     */
    public ArrayList<Word> getFavouriteWords() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null) {
            return new ArrayList<Word>();
        }
        // favourite holds 1 for favourites. updateFavourite writes only 0 or 1.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + "  WHERE favourite = '1'", null);
        ArrayList<Word> words = new ArrayList<Word>();

        if (cursor != null) {

            // move to the favourite word
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    Word word = new Word(cursor, tableName);
                    words.add(word);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();

        return words;
    }

    /**
     * Update the history flag of a word.
     *
     * @param id            the id of word
     * @param historyWord the history flag
     * @return true if the word entry got updated
     */
    public boolean updateHistory(int id, int historyWord) {
        AppUtils.logInfo("DBHelper", "updateHistoryWord START");
        long rows = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return false;
        }
        // The flag value is bound as a parameter, and only the int id is concatenated. Returns
        // true when at least one row changed.
        String sqlQuery = "UPDATE " + tableName + " set history = ? WHERE id = '" + id + "'";
        SQLiteStatement statement = db.compileStatement(sqlQuery);
        statement.bindLong(1, historyWord);
        rows = statement.executeUpdateDelete();
        db.close();

        if (rows > 0) {
            AppUtils.logInfo("DBHelper", "updateHistoryWord row updated " + rows);
            return true;
        }
        AppUtils.logInfo("DBHelper", "updateHistoryWord END");
        return false;
    }

    /**
     * Update favorite status of word.
     *
     * @param selectedWord the clicked word
     * @param favourite    the favorite status of selected word
     * @return true if the word entry got updated
     */
    public boolean updateFavourite(Word selectedWord, int favourite) {
        AppUtils.logInfo("DBHelper", "updateFavouriteWord START");
        long rows = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return false;
        }

        String sqlQuery = "UPDATE " + tableName + " set favourite = ? WHERE id = '" + selectedWord.getId() + "'";
        SQLiteStatement statement = db.compileStatement(sqlQuery);
        // Any value other than 1 is stored as 0.
        statement.bindLong(1, (favourite == 1) ? 1 : 0);
        statement.executeUpdateDelete();

        sqlQuery = "UPDATE " + tableName + " set favourite = ? WHERE id = '" + selectedWord.getId() + "'";
        statement = db.compileStatement(sqlQuery);
        statement.bindLong(1, (favourite == 1) ? 1 : 0);
        rows = statement.executeUpdateDelete();
        db.close();
        if (rows > 0) {
            AppUtils.logInfo("DBHelper", "updateFavouriteWord row updated " + rows);
            return true;
        }
        AppUtils.logInfo("DBHelper", "updateFavouriteWord END");
        return false;
    }

    /**
     * Returns the list of viewed words
     *
     * @return the last viewed history words
     */
    public ArrayList<Word> getHistoryWords() {
        ArrayList<Word> words = new ArrayList<Word>();
        SQLiteDatabase db = this.getReadableDatabase();
        // getReadableDatabase returns null instead of throwing. In that case a missing file is
        // copied from the assets, but this call still returns the empty list.
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + "  WHERE history = '1'", null);
            if (cursor != null) {
                // move to the first history word
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    do {
                        Word word = new Word(cursor, tableName);
                        words.add(word);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } else if (!databaseExists()) {
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                AppUtils.logThrowable("DBHelper", e.getMessage(), e);
                AppUtils.logException(e, "DBHelper", "getHistoryWords :: copyDataBase " + e.getMessage());
            }
        }
        return words;
    }

    /**
     * Gets the database version from app database (not android database).
     * The version is copied as part of the database file.
     *
     * @return database version
     */
    public int getDbVersion() {
        SQLiteDatabase db = this.getReadableDatabase();
        int versionId = 1;
        try {
            // dbversion is a table inside the shipped asset file, so this reports the version of
            // the copied content. Any failure falls back to 1: a missing table, no row, or a null
            // database. Since 1 is below databaseVersion (3), a fallback always triggers a recopy.
            Cursor c = db.rawQuery("SELECT id FROM dbversion", null);
            c.moveToFirst();
            versionId = c.getInt(0);
            c.close();
            db.close();
        } catch (Exception e) {
            AppUtils.logThrowable("DBHelper", "getVersionId " + e.getMessage(), e);
            versionId = 1;
        }
        return versionId;
    }

    /**
     * Checks whether the database already exists in the application folder and is
     * up to date; otherwise copies it again from the assets.
     * @throws IOException Signals that File copy exception occurred.
     */
    public void checkAndCopyDatabase() throws IOException {
        // Locks this helper so two callers cannot delete and copy the file at the same time.
        synchronized (this) {
            boolean exist = databaseExists();
            if (exist) {
                int versionId = getDbVersion();
                AppUtils.logInfo("DBHelper", "Database exists version " + versionId);

                // Recopies when the file is older than the code expects (for example, file 2
                // against databaseVersion 3) or the copy-complete flag is unset. The flag is
                // cleared before deleting, so a failure between the delete and the copy is still
                // seen as incomplete next time.
                if (databaseVersion > versionId || !AppUtils.isDbExist(context)) {
                    AppUtils.logInfo("DBHelper",
                            AppUtils.isDbExist(context) ?
                                    "Database version is higher than old but before this, add save progress functionality"
                                    : "Database wasn't copied properly, copy it again");
                    AppUtils.saveDbExist(context, false);
                    deleteDatabase();
                } else {
                    return;
                }
            } else {
                // The flag is cleared before copying, so an interrupted copy is retried.
                AppUtils.saveDbExist(context, false);
                AppUtils.logInfo("DBHelper", "Database doesn't exists, copying data tamil.db");
            }
            setUpDatabase();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.database.sqlite.SQLiteOpenHelper#getReadableDatabase()
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        try {
            // Opens databasePath directly, without SQLiteOpenHelper's version handling, so
            // onCreate and onUpgrade are never reached through this override. Returns null instead
            // of throwing when the file is missing or unreadable, so callers must check for null.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(databasePath, null,
                    SQLiteDatabase.OPEN_READONLY);
            AppUtils.logInfo("DBHelper", "successfully opened database tamil.db");
            return db;
        } catch (SQLiteException e) {
            // could not open the database (probably the database has not been
            // copied to the application folder yet)
            AppUtils.logError("DBHelper", "could not open database tamil.db - " + e.getMessage());
            AppUtils.logException(e, "DBHelper", "getReadableDatabase " + e.getMessage());
            return null;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.database.sqlite.SQLiteOpenHelper#getWritableDatabase()
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Same direct open and null-on-failure contract as getReadableDatabase, but read-write.
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(databasePath, null,
                    SQLiteDatabase.OPEN_READWRITE);
            AppUtils.logInfo("DBHelper", "successfully opened database tamil.db");
            return db;
        } catch (SQLiteException e) {
            // could not open the database (probably the database has not been
            // copied to the application folder yet)
            AppUtils.logError("DBHelper", "could not open database tamil.db - " + e.getMessage());
            AppUtils.logException(e, "DBHelper", "getWritableDatabase " + e.getMessage());
            return null;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
     * .SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // do nothing in this method
        // we will use static dictionary DB
        AppUtils.logInfo("DBHelper", "onCreate");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.
     * sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppUtils.logError("DBHelper", "onUpgrade oldVersion = " + oldVersion + " newVersion = " +
                newVersion);
        // Runs only through SQLiteOpenHelper's own open path, which the overridden getters above
        // do not use.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }

    /** The database column constants. */
    public static class Columns {
        /**
         * Evaluated when Columns is first used, not at compile time, because
         * DatabaseHelper.tableName is not final. Columns are table-qualified, for example
         * "dictionary.id", for SQLiteQueryBuilder queries.
         */
        public static final String tableName = DatabaseHelper.tableName;
        public static final String idColumn = tableName + ".id";
        public static final String wordColumn = tableName + ".word";
        public static final String tamilColumn = tableName + ".tamil";
    }

}
