/*
 * Stores alarms in one SQLite table and gives the alarm code insert, update, delete and lookup
 * calls on it. getInstance must run before any other method: it creates the single shared instance
 * and opens the writable database into the static db field that every query uses. Rows are grouped
 * by a pageindex text value, which getAlarmDetailsList and rowcount filter on, and they are read
 * back as DataItems.
 */
package com.brivenia.appypie.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DataBaseTest {

	private static String DB_PATH = "/data/data/com.srisoft.schoolapp/databases/";
	private static final String KEY_ID = "_id";
	private static final String KEY_TIME = "time";
	private static final String KEY_DAYS = "days";
	private static final String KEY_LABLE = "lable";
	private static final String KEY_PAGEINDEX = "pageindex";
	private static final String KEY_BUTTONSTATUS = "buttonstatus";
	private static final String KEY_DATETIME = "datetime";


	// table name
	public static final String TABLE_Login = "Alarm_Data_Login";

	// Database
	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = "SchoolApp1";
	public static long status;
	/**
	 * Shared by all callers and set only by the first getInstance call; close() closes it but
	 * leaves ref set, so getInstance does not reopen it afterwards.
	 */
	public static SQLiteDatabase db;
	static Context context;
	// Reference for DataaseHelper
	public static  DataBaseTest ref;

	/**
	 * Once ref exists, the context passed on later calls is ignored. The helper is an inner class,
	 * so it is created through ref.new.
	 */
	public static DataBaseTest getInstance(Context ctx) {
		// To ensure only one Database instance
		if (ref == null) {
			ref = new DataBaseTest();
			db = ref.new DatabaseHelper(ctx).getWritableDatabase();
			context = ctx;
		}
		return ref;
	}

	public void close() {
		db.close();
	}

	public SQLiteDatabase getDatabase() {
		return db;
	}

	public class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// onCreate runs only when no database file with this name exists yet; a stored version
			// lower than DATABASE_VERSION calls onUpgrade instead.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Create Table

			String CREATE_ALARM_TABLE = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_Login  +
					" ( "
					+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_TIME + " TEXT, " + KEY_DAYS + " TEXT, "
					+ KEY_LABLE + " TEXT, " + KEY_PAGEINDEX + " TEXT, " + KEY_BUTTONSTATUS + " TEXT, " + KEY_DATETIME + " TEXT" +
					")";


			System.out.println("=== Systext for create Table " + CREATE_ALARM_TABLE);
			System.out.println("create database query " + CREATE_ALARM_TABLE);
			System.out.println("=== database on create of database");
			db.execSQL(CREATE_ALARM_TABLE);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

	public void insertAlarmDetails(String timedata, String daydata,
			String lable,String pageindex,String buttonstatus,String datetime) {

		System.out.println("====== pageIndex in insertquery : "+pageindex);
		try {
			ContentValues cv = new ContentValues();

			cv.put(KEY_TIME, timedata);
			cv.put(KEY_DAYS, daydata);
			cv.put(KEY_LABLE, lable);
			cv.put(KEY_PAGEINDEX, pageindex);
			cv.put(KEY_BUTTONSTATUS, buttonstatus);
			cv.put(KEY_DATETIME, datetime);

			// insert returns the new row id, or -1 on failure, rather than a count.
			long count = db.insert(TABLE_Login, null, cv);

			System.out.println("===== total no. of rows inserted in user list :n  "+count);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void updateAlarmDetails(String id, String timedata, String daydata,
								   String lable, String buttonstatus, String datetime) {
		try {
			ContentValues cv = new ContentValues();

			cv.put(KEY_TIME, timedata);
			cv.put(KEY_DAYS, daydata);
			cv.put(KEY_LABLE, lable);
			cv.put(KEY_BUTTONSTATUS, buttonstatus);
			cv.put(KEY_DATETIME, datetime);
			// The return value is the number of rows changed, which is 0 for an unknown id;
			// pageindex is not in the values, so a row keeps its page.
			long count = db.update(TABLE_Login, cv, (KEY_ID + "=?"), new String[]{id});

			System.out.println("=== Update" + count);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when at least one row has this _id; on any exception the result is false.
	 */
	public boolean getRowExist(String id) {
		Cursor cursor = null;
		try {

			String selectQuery = "SELECT  * FROM " + TABLE_Login + " WHERE "
					+ KEY_ID + " = ?";

			System.out.println("select query for studentid" + selectQuery);
			cursor = db.rawQuery(selectQuery, new String[]{id});

			cursor.moveToFirst();
			Log.v("cursor count", "" + cursor.getCount());

			if (cursor.getCount() > 0) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();
		}

		return false;

	}

	public void deleteAlarmDetails(String id)
	{
		System.out.println("===== id in delete function : "+id);
		// A null id returns without touching the table.
		if (id == null) {
			return;
		}
		db.delete(TABLE_Login, KEY_ID + "=?", new String[]{id});
	}


	/**
	 * Returns an empty list, not null, when no row matches or the query throws.
	 */
	public ArrayList<DataItems> getAlarmDetailsList(String pageId)
	{
		System.out.println("===== pgindex : "+pageId);
		ArrayList<DataItems> alarmList = new ArrayList<DataItems>();
		String selectQuery = "SELECT  * FROM " + TABLE_Login + " WHERE "
				+ KEY_PAGEINDEX + "=?";

		System.out.println("===== selectQuery : "+selectQuery);

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, new String[]{pageId});
			Log.v("===== cursor count", "" + cursor.getCount());
			if (cursor.moveToFirst())
			{

				do
				{
					DataItems item = new DataItems();

					item.setId(cursor.getString(0));
					item.setSettime(cursor.getString(1));
					item.setDays(cursor.getString(2));
					item.setLable(cursor.getString(3));
					// The last two columns are looked up by name, so they do not depend on column
					// order.
					String buttonStatus = cursor.getString(cursor.getColumnIndex("buttonstatus"));
					System.out.println("===== strSalary : " + buttonStatus);

					String dateTime = cursor.getString(cursor.getColumnIndex("datetime"));
					System.out.println("===== datetime : " + dateTime);


					item.setButtonstatus(buttonStatus);
					item.setDatetime(dateTime);


					alarmList.add(item);
				} while (cursor.moveToNext());
			}
		}

		catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return alarmList;
	}

	public int rowcount(String pageIndex)
	{
		System.out.println("===== pgeIndex in rowcount : "+pageIndex);
		int rowCount = 0;
		String selectQuery = "SELECT  * FROM " + TABLE_Login + " WHERE "
				+ KEY_PAGEINDEX + "=?";

		System.out.println("===== selectQuery in rowcount : "+selectQuery);

		// A null page index returns 0 without running the query.
		if (pageIndex == null) {
			return rowCount;
		}
		// Counts by fetching the matching rows, then closes the cursor.
		Cursor cursor = db.rawQuery(selectQuery, new String[]{pageIndex});
		rowCount = cursor.getCount();
		cursor.close();
		return rowCount;

	}

}
