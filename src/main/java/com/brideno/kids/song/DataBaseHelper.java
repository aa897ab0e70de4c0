package com.brideno.kids.song;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a prebuilt SQLite file from assets, stored there under DB_NAME, into the app's databases
 * directory and opens it from that path.
 */
public class DataBaseHelper {
	// The Android's default system path of your application database.
	private String DB_PATH = "/data/data/com.brideno.kids.song/databases/";
	private static String DB_NAME = "kid_v3.jpg";
	private SQLiteDatabase myDataBase;
	private final Context myContext;
	private SQLiteOpenHelper SQLiteHelper;
	
	/**
	 * Constructor Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 */
	public DataBaseHelper(Context context) { 
		this.myContext = context;
		try {
			// The asset is copied before the SQLiteOpenHelper is built, so the file is already in
			// place when the helper first opens it. onCreate and onUpgrade are empty, so the
			// helper adds no tables and all content comes from the copied file.
			copyDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		SQLiteHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
            public void onCreate(SQLiteDatabase db) {}

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

        };
	}	

	public void createDataBase() throws IOException {
		
		//If database not exists copy it from the assets
		boolean mDataBaseExist = checkDataBase();
		if(!mDataBaseExist) {
			try { 
				
				copyDataBase(); 
	 
			} catch (IOException mIOException) {
				throw new Error("Error copying database");
	 
			}
			// Opened only after the copy, so the helper does not leave an empty file in its place.
			SQLiteHelper.getReadableDatabase().close();
		}
	}
	
	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			//database doesn't exist yet.
		}
		if(checkDB != null) {
			checkDB.close();
		}
		// Any SQLiteException counts as "absent", including a file that exists but cannot be
		// opened.
		return checkDB != null;
	}
	
	/**
	 * Copies your database from your local assets-folder to the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring bytestream.
	 */
	private void copyDataBase() throws IOException {
		Log.d("TAG","copy");
		AssetManager assetManager = myContext.getResources().getAssets();
		InputStream mInput =  assetManager.open(DB_NAME);
		String outFileName = DB_PATH;
		Log.d("TAG","Output:"+outFileName);
		File createOutFile = new File(outFileName);
		if(!createOutFile.exists()) createOutFile.mkdirs();
		outFileName += DB_NAME;
		Log.d("TAG","Output:"+outFileName);
		File outFile = new File(outFileName);
		// The copy only happens when no file exists at the target path. An existing file is never
		// overwritten, so a changed asset does not replace data already on the device.
		if(!outFile.exists()){
			outFile.createNewFile();
			OutputStream mOutput = new FileOutputStream(outFileName);
			byte[] mBuffer = new byte[1024];
			int mLength;
			// Copies in 1024-byte chunks until read() reports no more data.
			while ((mLength = mInput.read(mBuffer))>0) {
				mOutput.write(mBuffer, 0, mLength);
			}
			mOutput.flush();
			mOutput.close();
		}
		mInput.close();
	}
	
	public void openDataBase() throws SQLException {
		//Open the database
	    String myPath = DB_PATH + DB_NAME; 
	    myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	public synchronized void close() {
		if(myDataBase != null) myDataBase.close(); 
		// Closes both the handle from openDataBase and any handle the helper opened.
		SQLiteHelper.close();
	}
	
	public void onCreate(SQLiteDatabase db) {}

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	// Add your public helper methods to access and get content from the database.
	public void qryExec(String qry){
		if(myDataBase == null || !myDataBase.isOpen()) openDataBase();
		myDataBase.execSQL(qry);
	}
	
	public Cursor qrySelec(String qry){
		SQLiteHelper.getReadableDatabase();
		// myDataBase is set only by openDataBase, so it or qryExec must run before this call.
		return myDataBase.rawQuery(qry, null);
	}
}
