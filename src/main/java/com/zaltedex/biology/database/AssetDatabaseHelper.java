/*
 * Ships a prebuilt SQLite database in the app assets and copies it into the app's databases
 * directory the first time the helper is built. Callers then use openDatabase, which opens that
 * file directly by path. The onCreate and onUpgrade hooks stay empty or only set a flag, because
 * the tables come from the copied file.
 */
package com.zaltedex.biology.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * These are static, so every instance shares the path and name set by the most recent
	 * constructor.
	 */
	private static String databasePath;
	private static String databaseName;
	private SQLiteDatabase database;
	private final Context context;
	private boolean upgraded = false;

	public AssetDatabaseHelper(Context context, String databaseName) {
		super(context, databaseName, null, 1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			databasePath = context.getApplicationInfo().dataDir + "/databases/";
		else
			databasePath = context.getFilesDir().getPath() + context.getPackageName() +"/databases/";
		this.context = context;
		this.databaseName = databaseName;
		this.prepareDatabase();
		this.getReadableDatabase(); 
		// Callers work on the database from openDatabase, so the helper's own connection is closed.
		this.close();
	}

	private boolean databaseExists() {
		File dbFile = new File(databasePath + databaseName);
		return dbFile.exists();
	}

	private void copyDatabase() throws IOException {
		InputStream myInput = context.getAssets().open(databaseName);
		String outFile = databasePath + databaseName;
		OutputStream myOutput = new FileOutputStream(outFile); 
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the asset, which ends the loop; each pass writes only the
		// bytes actually read into the 1024-byte buffer.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	// Copies the bundled database from the assets on first use
	private void prepareDatabase() {
		if (this.databaseExists()) {
		} else {
			// Opening and closing once makes SQLiteOpenHelper create the databases directory and a
			// database file, so the stream in copyDatabase has a directory to write into; the copy
			// then overwrites that file.
			this.getReadableDatabase();
			this.close();
			try {
			    this.copyDatabase();
			} catch (IOException e) {
				// A failed copy is turned into an Error, so construction stops instead of going on
				// without the database.
				throw new Error("ErrorCopyingDataBase");
			}
		}
	}
	
	@Override
	public synchronized void close() {
	    if (database != null)
		database.close();
	    super.close();
	}
	/**
	 * The opened handle is kept in database so that close() releases it together with the helper's
	 * own connection.
	 */
	public SQLiteDatabase openDatabase() {
		return database = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
	}



	@Override
	public void onCreate(SQLiteDatabase db) {
	}


    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion)
			upgraded = true;
		    
	}
}
