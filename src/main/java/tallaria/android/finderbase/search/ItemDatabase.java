/*
 * Provides read-only access to a prebuilt SQLite file named "finder.db", shipped as an asset and
 * copied into the app's database directory. The copy is made when the installed file is missing or
 * its version is below dbVersion. Coordinates are stored as integer millionths of a degree and
 * turned into LatLng on read. dbPath and dbVersion are static, set once by resolvePath, and shared
 * by every instance.
 */
package tallaria.android.finderbase.search;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.maps.model.LatLng;

import tallaria.android.finderbase.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ItemDatabase {
    /**
     * This default is replaced by the integer in R.string.dbv on first construction; that string
     * must parse as an int.
     */
    private static int dbVersion = 7;

    private static class DatabaseHelper extends SQLiteOpenHelper {

    	DatabaseHelper(Context context) {
            super(context, "finder.db", null, dbVersion);
        }
    	   	
    	/**
    	 * Returns false when the file cannot be opened, and also when its version is older, after
    	 * deleting it so it is copied again. A newer version counts as current.
    	 */
    	private boolean isDatabaseCurrent(Context context) {
    		SQLiteDatabase db = null;
    		try {
    			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    		} catch (SQLiteException sqlite) {}
    		if (db != null) {
    			int version = db.getVersion();    			
    			db.close();
    			if (version < dbVersion) {
    				context.deleteDatabase("finder.db");
    				db = null;
    			}
    		}    		
    		return db != null;
    	}
    	
    	private void copyFromAssets(Context context) throws IOException {
    		InputStream inputStream = context.getAssets().open("finder.db");
    		OutputStream outputStream = new FileOutputStream(dbPath);    		
    		byte[] buffer = new byte[1024];
    		int length;
    		// Copies in 1 KB chunks until read returns -1. Streams are closed only when the copy
    		// succeeds.
    		while ((length = inputStream.read(buffer))>0){
    			outputStream.write(buffer, 0, length);
    		}    		
    		outputStream.flush();
    		outputStream.close();
    		inputStream.close();
    	}
    	
    	public SQLiteDatabase open() {
    		return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    	}
    	
    	public void prepare(Context context) throws IOException {
    		 if (!isDatabaseCurrent(context)) {
    	         // Opening through the helper creates the database file and its directory, so the
    	         // FileOutputStream in copyFromAssets has a place to write. The empty table that
    	         // onCreate makes there is then overwritten by the copy.
    	         SQLiteDatabase db = this.getReadableDatabase();
    	         if (db != null) {
    	              db.close();
    	         }
    	         try {
					copyFromAssets(context);
					SQLiteDatabase newDb = null;
					try {
						newDb = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
						if (newDb != null) { 
							// Stamping the version makes the next isDatabaseCurrent accept this
							// copy. If this open fails silently, the file keeps its asset version
							// and may be copied again on the next start.
							newDb.setVersion(dbVersion);
							newDb.close();
						}
					} catch (SQLiteException e) { }
				} catch (IOException e) {
					// A failed copy becomes an unchecked Error, so the IOException declared by
					// prepare does not reach the constructor from here.
					throw new Error("Error copying database");
				}
    		 }
    	}

    	@Override
		public void onCreate(SQLiteDatabase db) {
    		String DATABASE_CREATE = "CREATE TABLE DataItems(id INTEGER PRIMARY KEY, ORG TEXT, Name TEXT, Address TEXT, Phone TEXT, Description TEXT, Type INTEGER, lat INTEGER, lng INTEGER)";
    		db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS DataItems");
			onCreate(db);			
		}
    }

    private SQLiteDatabase database;
    private static String dbPath;	
    
    public ItemDatabase(Context context) {	
    	// Must run before DatabaseHelper is built, because the helper passes dbVersion to its
    	// superclass and all file work uses dbPath.
    	resolvePath(context);
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
        	dbHelper.prepare(context);
        } catch (IOException e) {
        	throw new Error("Unable to create database");
        }
        
        try {
            database = dbHelper.open();
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Only the first context's paths and version are kept, since later calls see a non-null
     * dbPath.
     */
    private static String resolvePath(Context context) {    		
		if (dbPath == null) {
			dbPath = context.getDatabasePath("finder.db").getPath();
			dbVersion =  Integer.parseInt(context.getResources().getString(R.string.dbv));
		}
		return dbPath;
	}
    
    public Place findById(int id) {
    	// id is an int, so the concatenated SQL holds only digits. When no row matches, null is
    	// returned.
    	String sql = "SELECT id, Name, Address, Phone, Description, Type, lat, lng, Flags FROM DataItems WHERE id=" + id;
        Cursor cursor = database.rawQuery(sql, null);
        Place result = null;
        if (cursor.moveToFirst()) {
        	result = new Place();
        	result.id = cursor.getInt(0);
        	result.name = cursor.getString(1);
        	result.address = cursor.getString(2);
        	result.phone = cursor.getString(3);
        	result.description = cursor.getString(4);
        	result.type = cursor.getInt(5);
            int lat = cursor.getInt(6);
            int lng = cursor.getInt(7);
            // Stored integers are millionths of a degree, so 12500000 becomes 12.5.
            result.location = new LatLng(lat / 1000000.0, lng / 1000000.0);
        	result.flags = cursor.getInt(8);
        }
        
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    
    }
    
    /**
     * Returns up to 100 places ordered by squared distance from the centre of the bounds. With
     * sortOnly true there is no WHERE clause, so the nearest 100 of the whole table come back and
     * the box only sets the centre.
     */
    public List<Place> findNearby(boolean sortOnly, int xMax, int xMin, int yMax, int yMin) {
    	String condition = sortOnly ? "" : " WHERE lat <= "+Integer.toString(yMax)+" AND lat >= "+Integer.toString(yMin)+" AND lng <= "+Integer.toString(xMax)+" AND lng >= "+Integer.toString(xMin);    	    	
    	// Even at ±180000000 millionths, the sum stays within int range. The integer average
    	// truncates, so 2000000 and 1000000 give 1500000.
    	int yc = (yMax + yMin) / 2;
    	int xc = (xMax + xMin) / 2;
    	    	
    	String yCenter = Integer.toString(yc);
    	String xCenter = Integer.toString(xc);
    	// The centre is wrapped in parentheses so a negative value gives lat-(-5) rather than
    	// lat--5, which SQL would read as the start of a comment. Latitude and longitude
    	// differences are weighted equally, in millionths of a degree.
    	String formula = "(lat-("+yCenter+"))*(lat-("+yCenter+")) + (lng -("+xCenter+"))*(lng -("+xCenter+"))";
    	String order = "SELECT id, Name, Address, Phone, Description, Type, lat, lng,Flags,("+formula+") As Distance FROM DataItems";
    	order = order + condition + " ORDER BY Distance LIMIT 100";
    	
    	List<Place> result = new ArrayList<Place>();
    	Cursor cursor = database.rawQuery(order, null);
    	
    	if (cursor.moveToFirst()) {
            do {
            	Place item = new Place();
            	item.id = cursor.getInt(0);
            	item.name = cursor.getString(1);
            	item.address = cursor.getString(2);                
            	item.phone = cursor.getString(3);
            	item.description = cursor.getString(4);
            	item.type = cursor.getInt(5);
                int lat = cursor.getInt(6);
                int lng = cursor.getInt(7);
                item.location = new LatLng(lat / 1000000.0, lng / 1000000.0);
            	item.flags = cursor.getInt(8);                                
                result.add(item);
            } while (cursor.moveToNext());
        }
    	
    	if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        
    	return result;
    }

    /**
     * Every instance holds an open database until this is called; Finder calls it after each
     * query.
     */
    public void close() {
        database.close();
    }

}
