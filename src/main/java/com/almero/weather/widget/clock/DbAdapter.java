package com.almero.weather.widget.clock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the ids of widgets in a single table with an autoincrement key and a widget_id column.
 */
public class DbAdapter {
	  
	public static final String KEY_ID = "_id";
	public static final String KEY_WIDGET_ID = "widget_id";

	private static final String DATABASE_NAME = "combination_flipclock.db";
	private static final String DATABASE_TABLE = "combination_flipclock";
	private static final int DATABASE_VERSION = 1;
	
  	// Database creation sql statement
	private static final String DATABASE_CREATE =
        "CREATE TABLE " + DATABASE_TABLE + " (" 
        + KEY_ID +" INTEGER PRIMARY KEY AUTOINCREMENT," 
        + KEY_WIDGET_ID + " INTEGER NOT NULL" 
        + ");";
	
	public static final int FIND_BY_WIDGET_ID = 0;
	
	public SQLiteDatabase mDb;
	public DatabaseHelper mDbHelper;
	private final Context mCtx;
	
	private class DatabaseHelper extends SQLiteOpenHelper {
	   
	    public DatabaseHelper(Context context) {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    }
	 
	    @Override
	    public void onCreate(SQLiteDatabase db) {
	        db.execSQL(DATABASE_CREATE);
	    }
	 
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	       // Upgrading drops the table, so all stored widget ids are lost.
	       db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
	       onCreate(db);
	    }
	}
	
	public DbAdapter(Context ctx) {
		this.mCtx = ctx;
	}
	 
	/**
	 * Must be called before any query or insert, otherwise mDb is null.
	 */
	public DbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	 
	public void close() {
		mDbHelper.close();
	}
	
    /**
     * Insert a row for the given widget id.
     * 
     * @param widgetId the widget id to store
     * @return rowId or -1 if failed
     */
    public long createWidgetId(int widgetId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_WIDGET_ID, widgetId);

        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }
	
    /**
     * Delete the rows with the given widget id
     * 
     * @param widgetId widget id to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteWidgetId(int widgetId) {

        return mDb.delete(DATABASE_TABLE, KEY_WIDGET_ID + "=" + widgetId, null) > 0;
    }
    
    /**
     * Delete all the widget ids in the db
     * 
     * @return true if any rows were deleted, false otherwise
     */
    public boolean deleteAllWidgetId() {

        return mDb.delete(DATABASE_TABLE, null, null) > 0;
    }

    /**
     * Return all stored widget ids ordered by widget id
     * 
     * @return the widget ids, or null if there are none
     */
    public int[] getAllWidgetIds() {
    	String orderBy = KEY_WIDGET_ID;
        Cursor mCursor = mDb.query(DATABASE_TABLE, null, null, null, null, null, orderBy);
        
            
        // getCount runs before the null check below, so a null cursor would throw here first.
        int N = mCursor.getCount();		//객체 갯수 가져오기..
        int[] appWidgetIds = new int[N]; 
        
        // An empty table returns null, not an empty array.
        if (mCursor != null && mCursor.moveToFirst()) 
        {
        	for(int i=0; i<N; i++)
        	{
        		// column 1 is widget_id
        		appWidgetIds[i] = mCursor.getInt(1);
        		mCursor.moveToNext();
            	
        	}
        }
       else
        {
        	appWidgetIds = null;
        }
       
        if(mCursor != null) mCursor.close();
        return appWidgetIds;
    }
    
    /**
     * Return a Cursor over the rows that match the given widget id
     * 
     * @param widgetId widget id to retrieve
     * @return Cursor over the matching rows
     * @throws SQLException if the rows could not be retrieved
     */
    public Cursor getDatabyWidgetId(int widgetId) throws SQLException {

    	// Passes true for distinct, so fully identical rows come back once.
    	Cursor mCursor =
        
            mDb.query(true, DATABASE_TABLE, null, 
            		KEY_WIDGET_ID + "=" + widgetId,
                    null, null, null, null, null);
        
        return mCursor;

    }
    
    /**
     * Re-create the row for the given widget id if it exists.
     * 
     * @param widgetId widget id to update
     * @param viewId unused
     * @return the new rowId, or -1 if the widget id was not found or the update failed
     */
    
    public long updateData(int widgetId , int viewId) {
    	
    	long result = -1;
    	
    	Cursor mCursor = this.getDatabyWidgetId(widgetId);
    	
    	// The cursor is closed before deleting so nothing stays open on the rows being removed.
    	if( mCursor != null && mCursor.moveToFirst() ) {
        	if(mCursor != null) mCursor.close();
        	
            // Re-inserting gives the widget a new _id; if the delete removed nothing, -1 is
            // returned.
            result = deleteWidgetId(widgetId) ? createWidgetId(widgetId) : -1;
        }
        else
        {
        	if(mCursor != null) mCursor.close();
            result = -1;
        }
    	
    	return result;
    }
    
}
