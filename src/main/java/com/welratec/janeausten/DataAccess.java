/*
 * Keeps a local SQLite table of facts and chooses one fact per day to show. On first creation, and
 * once per process afterwards, rows newer than the newest stored batch are copied from a read-only
 * database bundled as an asset. getCurrentFact marks today's fact before reading it back with
 * shown/total counts, and getDisplayedFacts lists the facts of earlier days. The constructor opens
 * the database, which may run onCreate, and compiles the two statements every later read uses.
 */
package com.welratec.janeausten;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DataAccess extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "Facts.db3";
	private static final String CREATE_FACT_TABLE =
		"CREATE TABLE IF NOT EXISTS Facts (" +
		"  Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
		"   Fact VARCHAR(255) NOT NULL," +
		"   DateDisplayed DATE," +
		"   Batch DATE NOT NULL" + 
		" ); " +
		"CREATE INDEX IF NOT EXISTS FactBatch" +
		"   ON Facts(Batch); " +
		" CREATE INDEX IF NOT EXISTS FactDateDisplayed" +
		"   ON Facts(DateDisplayed);";
		
	private static final String GET_CURRENT_FACT =
		"SELECT Fact FROM Facts" +
		" WHERE DateDisplayed = DATE('now', 'localtime')";
	
	/**
	 * The first sort key is 1 for today's row, .5 for never-shown rows and 0 for rows shown
	 * earlier, so today's pick is kept; otherwise a random unshown fact wins; once all are shown,
	 * the one with the oldest DateDisplayed is reused.
	 */
	private static final String SET_CURRENT_FACT =
		"UPDATE Facts SET DateDisplayed = DATE('now', 'localtime') " +
		"WHERE Id = (" +
		"  SELECT Id" +
		"   FROM Facts" +
		"   ORDER BY" +
		"     IFNULL(DateDisplayed = DATE('now', 'localtime'), .5) DESC," +
		"     IFNULL(DateDisplayed, RANDOM())" +
		"   LIMIT 1" +
		" );";
	
	/**
	 * COUNT(DateDisplayed) skips NULLs, giving facts shown so far; COUNT(rowid) counts all, e.g. "
	 * (3/10)".
	 */
	private static final String GET_CURRENT_COUNTS = "SELECT COUNT(DateDisplayed), COUNT(rowid) FROM Facts";
	
	private static final int DATABASE_VERSION = 1;
	
	private static final String GET_CURRENT_BATCH = "SELECT MAX(Batch) FROM Facts";
	
	private static final String GET_ALL_FACTS =
		"SELECT Fact, Batch FROM Facts" +
		" WHERE Batch > IFNULL(?, DATE(0));";
	
	/**
	 * Static, so the asset import runs at most once per process regardless of how many DataAccess
	 * instances are created.
	 */
	private static boolean _isManifestLoaded = false;
	
	private class FactDto
	{
		public String fact;
		public String batch;
	}
	
	private String getCurrentBatch(SQLiteDatabase database)
	{
		String retVal = null;
		
		Cursor cursor = database.rawQuery(GET_CURRENT_BATCH, null);
		if (cursor.moveToFirst()) {
			retVal = cursor.getString(0);
		} 
		cursor.close();
		
		// MAX over an empty table returns NULL; "0" then makes the import take every asset row
		// whose Batch sorts after it.
		if (retVal == null) {
			retVal = "0";
		}
		
		return retVal;
	}
	
	private Context _context;
	private SQLiteDatabase _database;
	private SQLiteStatement _getCurrentFact;
	private SQLiteStatement _setCurrentFact;
	
	public DataAccess(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		_context = context;
		// On first install this call runs onCreate, which imports the facts before the statements
		// below are compiled.
		_database = this.getWritableDatabase();
		_getCurrentFact = _database.compileStatement(GET_CURRENT_FACT);
		_setCurrentFact = _database.compileStatement(SET_CURRENT_FACT);
	}
	
	public String getCurrentFact()
	{	
		updateFromManifest(_database);		
		_setCurrentFact.execute();
		
		String retVal = "";
		Cursor cursor = _database.rawQuery(GET_CURRENT_COUNTS, null);
		if (cursor.moveToFirst()) {
			retVal = String.format("  (%1$s/%2$s)", cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
				
		// Because SET_CURRENT_FACT reuses today's row when it exists, at most one row carries
		// today's date and this returns that fact.
		return _getCurrentFact.simpleQueryForString() + retVal;
	}
	
	public List<String> getDisplayedFacts()
	{
		List<String> retVal = new ArrayList<String>();
		
		// Today's fact is excluded, so history shows only earlier days, newest first.
		Cursor cursor = _database.rawQuery(
				"SELECT Fact FROM Facts WHERE DateDisplayed IS NOT NULL " + 
				"  AND DateDisplayed <> DATE('now', 'localtime') ORDER BY DateDisplayed DESC",
				null);
		if (cursor.moveToFirst()) {
			do {
				retVal.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return retVal;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase)
	{
		// execSQL runs one statement at a time, so the script is split; split drops the trailing
		// empty piece after the last semicolon.
		for (String statement : CREATE_FACT_TABLE.split(";")) {
			sqLiteDatabase.execSQL(statement);
		}
		updateFromManifest(sqLiteDatabase);
	}
	
	private void updateFromManifest(SQLiteDatabase database) {
		if (!_isManifestLoaded) {
			String batch = getCurrentBatch(database);
			List<FactDto> facts = getAllFactsFromManifest(batch);
			SQLiteStatement insert = database.compileStatement("INSERT INTO Facts (Fact, Batch) VALUES(?, ?);");
			for (FactDto fact : facts) {
				insert.bindString(1, fact.fact);
				insert.bindString(2, fact.batch);
				insert.executeInsert();
			}
			insert.close();
			_isManifestLoaded = true;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
	{
	}
	
	/**
	 * openDatabase needs a file path, so the asset is copied into a temporary file in the app's
	 * files directory, queried for rows newer than batch, and the file is deleted in finally.
	 */
	private synchronized List<FactDto> getAllFactsFromManifest(String batch) {
		List<FactDto> retVal = new ArrayList<FactDto>();
		
		File temp = null;
		try {
			InputStream input = _context.getAssets().open(DATABASE_NAME);

			temp = File.createTempFile("facts_" + System.currentTimeMillis(), "tmp", _context.getFilesDir());
			OutputStream output = new FileOutputStream(temp);
			
			int length;
			byte[] buffer = new byte[4096];
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.flush();
				
			output.close();
			input.close();
			
			SQLiteDatabase database = SQLiteDatabase.openDatabase(temp.getPath(), null, 
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	
			Cursor cursor = database.rawQuery(GET_ALL_FACTS, new String[]{batch});
			if (cursor.moveToFirst()) {
				do {
					FactDto fact = new FactDto();
					fact.fact = cursor.getString(0);
					fact.batch = cursor.getString(1);
					retVal.add(fact);
				} while (cursor.moveToNext());
			}
			cursor.close();
			
			database.close();
		
			return retVal;
		} catch (Exception ex) {
			// Any I/O or SQL failure becomes an Error, which most callers will not catch.
			throw new Error(ex.getMessage());
		} finally {
			if (temp != null) {
				temp.delete();
			}
		}
	}
}
