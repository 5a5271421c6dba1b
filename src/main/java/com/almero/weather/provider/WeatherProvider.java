/*
 * Serves a content provider over one SQLite database with two tables, cities and weatherInfo, each
 * reachable as a whole collection or as a single row by numeric _id. onCreate opens the database
 * once and keeps the handle in cityweatherDB, which query, insert, delete and update then share.
 * Except for insert, each of those calls first classifies the URI through the static URI_MATCHER,
 * picks the table, and for single-row URIs adds an _id condition taken from the second path
 * segment. A successful insert, and every delete or update, then notifies the content resolver so
 * cursors returned by query can refresh.
 */
package com.almero.weather.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class WeatherProvider extends ContentProvider {

	private static final String TAG = "CityProvider";

	// Database for weather provider.
	private static final String DATABASE_NAME = "cityweather.db";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on an existing database, which
	 * drops both tables and recreates them, so all stored cities and weather rows are lost.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * These counts match the numbered column groups created below: five daily forecast sets
	 * (ObsDate1 to ObsDate5), twenty-four hourly sets (HourlyTime1 to HourlyTime24) and eight life
	 * pairs (LifeInfo1 to LifeInfo8). Changing a count here does not change the schema.
	 */
	public static final int SETTING_NUM_OF_WEATHERS = 5;
	public static final int SETTING_NUM_OF_HOURLY_WEATHERS = 24;
	public static final int SETTING_NUM_OF_LIFE_WEATHERS = 8;
	public static final int SETTING_NUM_OF_BACKUP_HOURLY_WEATHERS = 24;
	public static final int SETTING_NUM_OF_BP_HOURLY_WEATHERS = 24;

	// Authority and content uri.
	public static final String AUTHORITY = "com.almero.weather.provider";

	/**
	 * Applied by query whenever the caller passes a null or empty sortOrder.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id ASC";

	public static final String CITY_SORT_ORDER = "CityName ASC";

	/**
	 * insert compares against this URI with equals, so only this exact collection URI is accepted
	 * there; the same URI with an appended id or a query string is not.
	 */
	public static final Uri CITY_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/cities");

	public static final Uri WEATHERINFO_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/weatherInfo");

	private DatabaseHelper mOpenHelper;
	/**
	 * Opened writable once in onCreate and reused by every query and write for the life of the
	 * provider.
	 */
	private SQLiteDatabase cityweatherDB;

	// Uri matcher.
	private static final int URI_MATCH_CITIES = 1;
	private static final int URI_MATCH_CITIES_ID = 2;

	private static final int URI_MATCH_WEATHERINFO = 3;
	private static final int URI_MATCH_WEATHERINFO_ID = 4;

	/**
	 * Built in the static block at the end of the class; it returns UriMatcher.NO_MATCH for
	 * anything not registered, which every switch sends to its default branch.
	 */
	private static final UriMatcher URI_MATCHER;

	/**
	 * Creates the schema on first open and, whenever the stored version is older than
	 * DATABASE_VERSION, discards and rebuilds it.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Both tables use an autoincrement _id, so row ids start at 1 and are not reused, which
		 * insert relies on when it treats any id above zero as success. LocationCode is UNIQUE in
		 * both tables, so a second row with the same non-null code fails to insert and insert
		 * reports an SQLException. All weather values, temperatures included, are stored as TEXT,
		 * and the column names here are the exact keys to use in projections and ContentValues.
		 */
		@Override
		public void onCreate(SQLiteDatabase _db) {

			// Create city table.
			_db.execSQL("create table cities (_id integer primary key autoincrement, "
					+ "CityName TEXT, "
					+ "State TEXT, "
					+ "LocationCode TEXT UNIQUE"
					+ "); ");

			// @ Create weatherInfo table begin.
			_db.execSQL("create table weatherInfo (_id integer primary key autoincrement,"
					+ " itemIndex INTEGER,"
					+ " LocationCode TEXT UNIQUE,"
					+ " CityName TEXT,"
					+ " State TEXT,"
					+ " WeatherIcon TEXT,"
					+ " FahrenheitUnit TEXT,"
					+ " CelsiusUnit TEXT,"
					+ " TempUnit TEXT,"
					+ " DistUnit TEXT,"
					+ " SpeedUnit TEXT,"
					+ " PresUnit TEXT,"
					+ " PrecUnit TEXT,"
					+ " TimeZone TEXT,"
					+ " currentGmtOffset TEXT,"
					+ " ObservationTime TEXT,"
					+ " F_Temperature TEXT,"
					+ " C_Temperature TEXT,"
					+ " F_RealFeel TEXT,"
					+ " C_RealFeel TEXT,"
					+ " WeatherText TEXT,"
					+ " Humidity TEXT,"
					+ " F_Pressure TEXT,"
					+ " C_Pressure TEXT,"
					+ " WindDirection TEXT,"
					+ " F_WindSpeed TEXT,"
					+ " C_WindSpeed TEXT,"
					+ " ForecastUrl TEXT,"
					+ " ObsDate1 TEXT,"
					+ " DayCode1 TEXT,"
					+ " Sunrise1 TEXT,"
					+ " Sunset1 TEXT,"
					+ " DayWeatherIcon1 TEXT,"
					+ " F_DayHighTemperature1 TEXT,"
					+ " C_DayHighTemperature1 TEXT,"
					+ " F_DayLowTemperature1 TEXT,"
					+ " C_DayLowTemperature1 TEXT,"
					+ " NightWeatherIcon1 TEXT,"
					+ " F_NightHighTemperature1 TEXT,"
					+ " C_NightHighTemperature1 TEXT,"
					+ " F_NightLowTemperature1 TEXT,"
					+ " C_NightLowTemperature1 TEXT,"
					+ " ObsDate2 TEXT,"
					+ " DayCode2 TEXT,"
					+ " Sunrise2 TEXT,"
					+ " Sunset2 TEXT,"
					+ " DayWeatherIcon2 TEXT,"
					+ " F_DayHighTemperature2 TEXT,"
					+ " C_DayHighTemperature2 TEXT,"
					+ " F_DayLowTemperature2 TEXT,"
					+ " C_DayLowTemperature2 TEXT,"
					+ " NightWeatherIcon2 TEXT,"
					+ " F_NightHighTemperature2 TEXT,"
					+ " C_NightHighTemperature2 TEXT,"
					+ " F_NightLowTemperature2 TEXT,"
					+ " C_NightLowTemperature2 TEXT,"
					+ " ObsDate3 TEXT,"
					+ " DayCode3 TEXT,"
					+ " Sunrise3 TEXT,"
					+ " Sunset3 TEXT,"
					+ " DayWeatherIcon3 TEXT,"
					+ " F_DayHighTemperature3 TEXT,"
					+ " C_DayHighTemperature3 TEXT,"
					+ " F_DayLowTemperature3 TEXT,"
					+ " C_DayLowTemperature3 TEXT,"
					+ " NightWeatherIcon3 TEXT,"
					+ " F_NightHighTemperature3 TEXT,"
					+ " C_NightHighTemperature3 TEXT,"
					+ " F_NightLowTemperature3 TEXT,"
					+ " C_NightLowTemperature3 TEXT,"
					+ " ObsDate4 TEXT,"
					+ " DayCode4 TEXT,"
					+ " Sunrise4 TEXT,"
					+ " Sunset4 TEXT,"
					+ " DayWeatherIcon4 TEXT,"
					+ " F_DayHighTemperature4 TEXT,"
					+ " C_DayHighTemperature4 TEXT,"
					+ " F_DayLowTemperature4 TEXT,"
					+ " C_DayLowTemperature4 TEXT,"
					+ " NightWeatherIcon4 TEXT,"
					+ " F_NightHighTemperature4 TEXT,"
					+ " C_NightHighTemperature4 TEXT,"
					+ " F_NightLowTemperature4 TEXT,"
					+ " C_NightLowTemperature4 TEXT,"
					+ " ObsDate5 TEXT,"
					+ " DayCode5 TEXT,"
					+ " Sunrise5 TEXT,"
					+ " Sunset5 TEXT,"
					+ " DayWeatherIcon5 TEXT,"
					+ " F_DayHighTemperature5 TEXT,"
					+ " C_DayHighTemperature5 TEXT,"
					+ " F_DayLowTemperature5 TEXT,"
					+ " C_DayLowTemperature5 TEXT,"
					+ " NightWeatherIcon5 TEXT,"
					+ " F_NightHighTemperature5 TEXT,"
					+ " C_NightHighTemperature5 TEXT,"
					+ " F_NightLowTemperature5 TEXT,"
					+ " C_NightLowTemperature5 TEXT,"
					// Hourly weather.
					+ " HourlyTime1 TEXT,"
					+ " HourlyIcon1 TEXT,"
					+ " F_HourlyTemp1 TEXT,"
					+ " C_HourlyTemp1 TEXT,"
					+ " HourlyTime2 TEXT,"
					+ " HourlyIcon2 TEXT,"
					+ " F_HourlyTemp2 TEXT,"
					+ " C_HourlyTemp2 TEXT,"
					+ " HourlyTime3 TEXT,"
					+ " HourlyIcon3 TEXT,"
					+ " F_HourlyTemp3 TEXT,"
					+ " C_HourlyTemp3 TEXT,"
					+ " HourlyTime4 TEXT,"
					+ " HourlyIcon4 TEXT,"
					+ " F_HourlyTemp4 TEXT,"
					+ " C_HourlyTemp4 TEXT,"
					+ " HourlyTime5 TEXT,"
					+ " HourlyIcon5 TEXT,"
					+ " F_HourlyTemp5 TEXT,"
					+ " C_HourlyTemp5 TEXT,"
					+ " HourlyTime6 TEXT,"
					+ " HourlyIcon6 TEXT,"
					+ " F_HourlyTemp6 TEXT,"
					+ " C_HourlyTemp6 TEXT,"
					+ " HourlyTime7 TEXT,"
					+ " HourlyIcon7 TEXT,"
					+ " F_HourlyTemp7 TEXT,"
					+ " C_HourlyTemp7 TEXT,"
					+ " HourlyTime8 TEXT,"
					+ " HourlyIcon8 TEXT,"
					+ " F_HourlyTemp8 TEXT,"
					+ " C_HourlyTemp8 TEXT,"
					+ " HourlyTime9 TEXT,"
					+ " HourlyIcon9 TEXT,"
					+ " F_HourlyTemp9 TEXT,"
					+ " C_HourlyTemp9 TEXT,"
					+ " HourlyTime10 TEXT,"
					+ " HourlyIcon10 TEXT,"
					+ " F_HourlyTemp10 TEXT,"
					+ " C_HourlyTemp10 TEXT,"
					+ " HourlyTime11 TEXT,"
					+ " HourlyIcon11 TEXT,"
					+ " F_HourlyTemp11 TEXT,"
					+ " C_HourlyTemp11 TEXT,"
					+ " HourlyTime12 TEXT,"
					+ " HourlyIcon12 TEXT,"
					+ " F_HourlyTemp12 TEXT,"
					+ " C_HourlyTemp12 TEXT,"
					+ " HourlyTime13 TEXT,"
					+ " HourlyIcon13 TEXT,"
					+ " F_HourlyTemp13 TEXT,"
					+ " C_HourlyTemp13 TEXT,"
					+ " HourlyTime14 TEXT,"
					+ " HourlyIcon14 TEXT,"
					+ " F_HourlyTemp14 TEXT,"
					+ " C_HourlyTemp14 TEXT,"
					+ " HourlyTime15 TEXT,"
					+ " HourlyIcon15 TEXT,"
					+ " F_HourlyTemp15 TEXT,"
					+ " C_HourlyTemp15 TEXT,"
					+ " HourlyTime16 TEXT,"
					+ " HourlyIcon16 TEXT,"
					+ " F_HourlyTemp16 TEXT,"
					+ " C_HourlyTemp16 TEXT,"
					+ " HourlyTime17 TEXT,"
					+ " HourlyIcon17 TEXT,"
					+ " F_HourlyTemp17 TEXT,"
					+ " C_HourlyTemp17 TEXT,"
					+ " HourlyTime18 TEXT,"
					+ " HourlyIcon18 TEXT,"
					+ " F_HourlyTemp18 TEXT,"
					+ " C_HourlyTemp18 TEXT,"
					+ " HourlyTime19 TEXT,"
					+ " HourlyIcon19 TEXT,"
					+ " F_HourlyTemp19 TEXT,"
					+ " C_HourlyTemp19 TEXT,"
					+ " HourlyTime20 TEXT,"
					+ " HourlyIcon20 TEXT,"
					+ " F_HourlyTemp20 TEXT,"
					+ " C_HourlyTemp20 TEXT,"
					+ " HourlyTime21 TEXT,"
					+ " HourlyIcon21 TEXT,"
					+ " F_HourlyTemp21 TEXT,"
					+ " C_HourlyTemp21 TEXT,"
					+ " HourlyTime22 TEXT,"
					+ " HourlyIcon22 TEXT,"
					+ " F_HourlyTemp22 TEXT,"
					+ " C_HourlyTemp22 TEXT,"
					+ " HourlyTime23 TEXT,"
					+ " HourlyIcon23 TEXT,"
					+ " F_HourlyTemp23 TEXT,"
					+ " C_HourlyTemp23 TEXT,"
					+ " HourlyTime24 TEXT,"
					+ " HourlyIcon24 TEXT,"
					+ " F_HourlyTemp24 TEXT,"
					+ " C_HourlyTemp24 TEXT,"
					// Life weather.
					+ " LifeInfo1 TEXT,"
					+ " LifeValue1 TEXT,"
					+ " LifeInfo2 TEXT,"
					+ " LifeValue2 TEXT,"
					+ " LifeInfo3 TEXT,"
					+ " LifeValue3 TEXT,"
					+ " LifeInfo4 TEXT,"
					+ " LifeValue4 TEXT,"
					+ " LifeInfo5 TEXT,"
					+ " LifeValue5 TEXT,"
					+ " LifeInfo6 TEXT,"
					+ " LifeValue6 TEXT,"
					+ " LifeInfo7 TEXT,"
					+ " LifeValue7 TEXT,"
					+ " LifeInfo8 TEXT,"
					+ " LifeValue8 TEXT,"
					// hourly weather info.
					+ " Today_HourlyTemp0 TEXT,"
					+ " Today_HourlyTemp1 TEXT,"
					+ " Today_HourlyTemp2 TEXT,"
					+ " Today_HourlyTemp3 TEXT,"
					+ " Today_HourlyTemp4 TEXT,"
					+ " Today_HourlyTemp5 TEXT,"
					+ " Today_HourlyTemp6 TEXT,"
					+ " Today_HourlyTemp7 TEXT,"
					+ " Today_HourlyTemp8 TEXT,"
					+ " Today_HourlyTemp9 TEXT,"
					+ " Today_HourlyTemp10 TEXT,"
					+ " Today_HourlyTemp11 TEXT,"
					+ " Today_HourlyTemp12 TEXT,"
					+ " Today_HourlyTemp13 TEXT,"
					+ " Today_HourlyTemp14 TEXT,"
					+ " Today_HourlyTemp15 TEXT,"
					+ " Today_HourlyTemp16 TEXT,"
					+ " Today_HourlyTemp17 TEXT,"
					+ " Today_HourlyTemp18 TEXT,"
					+ " Today_HourlyTemp19 TEXT,"
					+ " Today_HourlyTemp20 TEXT,"
					+ " Today_HourlyTemp21 TEXT,"
					+ " Today_HourlyTemp22 TEXT,"
					+ " Today_HourlyTemp23 TEXT,"
					+ " Yesterday_HourlyTemp0 TEXT,"
					+ " Yesterday_HourlyTemp1 TEXT,"
					+ " Yesterday_HourlyTemp2 TEXT,"
					+ " Yesterday_HourlyTemp3 TEXT,"
					+ " Yesterday_HourlyTemp4 TEXT,"
					+ " Yesterday_HourlyTemp5 TEXT,"
					+ " Yesterday_HourlyTemp6 TEXT,"
					+ " Yesterday_HourlyTemp7 TEXT,"
					+ " Yesterday_HourlyTemp8 TEXT,"
					+ " Yesterday_HourlyTemp9 TEXT,"
					+ " Yesterday_HourlyTemp10 TEXT,"
					+ " Yesterday_HourlyTemp11 TEXT,"
					+ " Yesterday_HourlyTemp12 TEXT,"
					+ " Yesterday_HourlyTemp13 TEXT,"
					+ " Yesterday_HourlyTemp14 TEXT,"
					+ " Yesterday_HourlyTemp15 TEXT,"
					+ " Yesterday_HourlyTemp16 TEXT,"
					+ " Yesterday_HourlyTemp17 TEXT,"
					+ " Yesterday_HourlyTemp18 TEXT,"
					+ " Yesterday_HourlyTemp19 TEXT,"
					+ " Yesterday_HourlyTemp20 TEXT,"
					+ " Yesterday_HourlyTemp21 TEXT,"
					+ " Yesterday_HourlyTemp22 TEXT,"
					+ " Yesterday_HourlyTemp23 TEXT,"
					// Daily weather info.
					+ " Yesterday_HighTemperature1 TEXT,"
					+ " Yesterday_LowTemperature1 TEXT,"
					+ " Yesterday_HighTemperature2 TEXT,"
					+ " Update_Time TEXT);");
					// @ Create weatherInfo table end.
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Dropping both tables before calling onCreate means no rows are migrated; oldVersion
			// and newVersion appear only in the log message.
			db.execSQL("DROP TABLE IF EXISTS cities");
			db.execSQL("DROP TABLE IF EXISTS weatherInfo");
			onCreate(db);
		}
	}

	/**
	 * Opening the writable database here makes DatabaseHelper.onCreate or onUpgrade run at
	 * provider start rather than on the first query. getWritableDatabase throws when the database
	 * cannot be opened, so the false branch is reached only if it returns null.
	 */
	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		cityweatherDB = mOpenHelper.getWritableDatabase();
		return (cityweatherDB == null) ? false : true;
	}

	/**
	 * Single-row URIs report an item MIME type and collection URIs a dir type; anything unmatched
	 * throws IllegalArgumentException rather than returning null.
	 */
	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case URI_MATCH_CITIES:
			return "vnd.android.cursor.dir/vnd.almero.city";
		case URI_MATCH_CITIES_ID:
			return "vnd.android.cursor.item/vnd.almero.city";
		case URI_MATCH_WEATHERINFO:
			return "vnd.android.cursor.dir/vnd.almero.weatherInfo";
		case URI_MATCH_WEATHERINFO_ID:
			return "vnd.android.cursor.item/vnd.almero.weatherInfo";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Uses SQLiteQueryBuilder so that, for single-row URIs, the _id condition from the path is
	 * ANDed with the caller's selection. selectionArgs bind only the caller's placeholders,
	 * because the id is written into the SQL directly.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (URI_MATCHER.match(uri)) {

		case URI_MATCH_CITIES:
			qb.setTables("cities");
			break;

		case URI_MATCH_CITIES_ID:
			qb.setTables("cities");
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;

		case URI_MATCH_WEATHERINFO:
			qb.setTables("weatherInfo");
			break;

		case URI_MATCH_WEATHERINFO_ID:
			qb.setTables("weatherInfo");
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;

		default:
            throw new IllegalArgumentException("Unknown URI " + uri);
		}

        // TextUtils.isEmpty treats null and "" alike, so both sort by _id ascending.
        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        // No GROUP BY or HAVING is applied, and a null projection returns every column of the
        // chosen table.
        Cursor c = qb.query(cityweatherDB,
        		projection,
        		selection,
        		selectionArgs,
        		null,
        		null,
        		orderBy);
        // Registering the cursor on the request URI lets the notifyChange calls in insert, delete
        // and update reach this cursor's observers when they name this URI or a row URI beneath
        // it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
	}

	/**
	 * Chooses the table by exact URI equality rather than URI_MATCHER, so only the two collection
	 * URIs are valid targets. "CityName" is the null-column hack: with empty values SQLite still
	 * inserts a row, putting NULL into CityName. SQLiteDatabase.insert returns -1 when the insert
	 * fails, for example on a duplicate LocationCode, and that falls through to the SQLException.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowID = -1;

		if (uri.equals(CITY_CONTENT_URI)) {

			rowID = cityweatherDB.insert("cities", "CityName", values);
		} else if (uri.equals(WEATHERINFO_CONTENT_URI)) {

			rowID = cityweatherDB.insert("weatherInfo", "CityName", values);
		}
		// If record is added successfully
		if (rowID > 0) {
			Uri insertedUri = ContentUris.withAppendedId(uri, rowID);
			getContext().getContentResolver().notifyChange(insertedUri, null);
			return insertedUri;
		}
        // Reached for an unsupported URI, where rowID stays -1, as well as for a failed insert.
        throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * Removes rows from the table the URI names; for a row URI only that _id can go, with the
	 * caller's where narrowing it further. Returns the number of rows deleted.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count;
		switch (URI_MATCHER.match(uri)) {
		case URI_MATCH_CITIES:
			// A null where deletes every row in the table.
			count = cityweatherDB.delete("cities", where, whereArgs);
			break;

		case URI_MATCH_CITIES_ID:
			String segment = uri.getPathSegments().get(1);
			// Wrapping the caller's clause in parentheses keeps an OR inside it from widening the
			// match: cities/5 with where "State=? OR CityName=?" becomes _id=5 AND (State=? OR
			// CityName=?). A null or empty where leaves just _id=5.
			count = cityweatherDB.delete("cities", "_id=" + segment
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;

		case URI_MATCH_WEATHERINFO:
			count = cityweatherDB.delete("weatherInfo", where, whereArgs);
			break;

		case URI_MATCH_WEATHERINFO_ID:
			String segment1 = uri.getPathSegments().get(1);
			count = cityweatherDB.delete("weatherInfo", "_id=" + segment1
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notifies the URI as given even when count is zero, so observers may refresh when nothing
		// changed.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	/**
	 * Mirrors delete: collection URIs update the rows matching the selection, row URIs restrict to
	 * their _id AND the selection, and the return value is the number of rows changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count;
		switch (URI_MATCHER.match(uri)) {
		case URI_MATCH_CITIES:
			// A null selection updates every row in cities.
			count = cityweatherDB.update("cities", values, selection, selectionArgs);
			break;

		case URI_MATCH_CITIES_ID:
			String segment = uri.getPathSegments().get(1);
			// Same clause building as delete: cities/3 with selection "State=?" gives the WHERE
			// clause _id=3 AND (State=?), and selectionArgs fill only that placeholder.
			count = cityweatherDB.update("cities", values, "_id=" + segment
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;

		case URI_MATCH_WEATHERINFO:
			count = cityweatherDB
					.update("weatherInfo", values, selection, selectionArgs);
			break;

		case URI_MATCH_WEATHERINFO_ID:
			String segment2 = uri.getPathSegments().get(1);
			count = cityweatherDB.update("weatherInfo", values, "_id=" + segment2
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Fires whether or not any row changed.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	static {
		// The # wildcard matches only a numeric segment, so a URI such as cities/abc gets NO_MATCH
		// and is rejected by getType, query, delete and update.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, "cities", URI_MATCH_CITIES);
		URI_MATCHER.addURI(AUTHORITY, "cities/#", URI_MATCH_CITIES_ID);
		URI_MATCHER.addURI(AUTHORITY, "weatherInfo", URI_MATCH_WEATHERINFO);
		URI_MATCHER.addURI(AUTHORITY, "weatherInfo/#", URI_MATCH_WEATHERINFO_ID);
	}

}
