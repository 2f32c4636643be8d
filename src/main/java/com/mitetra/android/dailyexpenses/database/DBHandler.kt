/*
 * Stores daily sales records for milk, tea and water in one SQLite database on top of Android's
 * SQLiteOpenHelper, with one table per product. The three tables have the same eight columns and
 * share the same column-name strings, so constants such as ID work in all three. Each product has
 * matching methods. An add method inserts one row, a list method flattens a table into text, two
 * methods return the distinct customer names (as a list or as a cursor), and three more return
 * cursors of one customer's rows: all of them, those on one date, or those in a date range. An
 * update method rewrites one row, chosen by id. The add, list and name-list methods close the
 * database before returning, while the cursor methods leave it open for the caller to read.
 */
package com.mitetra.android.dailyexpenses.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.mitetra.android.dailyexpenses.model.MilkCustomerDataModel
import com.mitetra.android.dailyexpenses.model.TeaCustomerDataModel

/**
 * Opening the database for the first time through readableDatabase or writableDatabase creates the
 * file and runs onCreate. Later openings with a higher DB_VERSION run onUpgrade instead.
 */
class DBHandler : SQLiteOpenHelper {

    /**
     * Passes a null cursor factory, so cursors come from SQLite's default factory.
     */
    constructor(context: Context) : super(context, DBHandler.DB_NAME, null, DBHandler.DB_VERSION)

    /**
     * Builds three CREATE statements by string concatenation and runs them in order: milk, then
     * tea, then water.
     */
    override fun onCreate(db: SQLiteDatabase?) {

        // Milk quantity and rate have TEXT affinity, so SQLite stores numbers put into them as
        // text; for example, a quantity of 2.0 is stored as "2.0". Total has INTEGER affinity, so
        // a total of 40.0 is stored as 40, while 37.5 stays a real value.
        val CREATE_CUSTOMER_TABLE = ("CREATE TABLE IF NOT EXISTS " + DBHandler.TABLE_MILK + " ("
                + DBHandler.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DBHandler.NAME + " TEXT, "
                + DBHandler.DATE + " TEXT, "
                + DBHandler.TIME + " TEXT, "
                + DBHandler.QUANTITY + " TEXT, "
                + DBHandler.MILKTYPE + " TEXT, "
                + DBHandler.RATE + " TEXT, "
                + DBHandler.TOTAL + " INTEGER )")

        // Unlike the milk table, quantity here has INTEGER affinity; rate is still TEXT and total
        // is INTEGER.
        val CREATE_CUSTOMER_TABLE_TEA = ("CREATE TABLE IF NOT EXISTS " + DBHandler.TABLE_TEA + " ("
                + DBHandler.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DBHandler.TEA_NAME + " TEXT, "
                + DBHandler.TEA_DATE + " TEXT, "
                + DBHandler.TEA_TIME + " TEXT, "
                + DBHandler.TEA_QUANTITY + " INTEGER, "
                + DBHandler.TYPE + " TEXT, "
                + DBHandler.TEA_RATE + " TEXT, "
                + DBHandler.TEA_TOTAL + " INTEGER )")

        val CREATE_CUSTOMER_TABLE_WATER = ("CREATE TABLE IF NOT EXISTS " + DBHandler.TABLE_WATER + " ("
                + DBHandler.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DBHandler.WATER_NAME + " TEXT, "
                + DBHandler.WATER_DATE + " TEXT, "
                + DBHandler.WATER_TIME + " TEXT, "
                + DBHandler.WATER_QUANTITY + " INTEGER, "
                + DBHandler.WATER_TYPE + " TEXT, "
                + DBHandler.WATER_RATE + " TEXT, "
                + DBHandler.WATER_TOTAL + " INTEGER )")


        // IF NOT EXISTS in each statement lets onUpgrade run these again without failing on tables
        // that already exist.
        db?.execSQL(CREATE_CUSTOMER_TABLE)
        db?.execSQL(CREATE_CUSTOMER_TABLE_TEA)
        db?.execSQL(CREATE_CUSTOMER_TABLE_WATER)
    }

    /**
     * This runs only when DB_VERSION is raised above the version already stored on the device. It
     * re-runs onCreate, which creates only the tables that are missing, and drops nothing.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        onCreate(db)
    }

    /**
     * Column constants repeat the same strings across the three tables, so TEA_NAME, WATER_NAME
     * and NAME all resolve to "name". The queries below also use the literal "name" directly.
     */
    companion object {
        /**
         * File name of the database in the app's private database directory.
         */
        private val DB_NAME = "DailyMilk"
        /**
         * Raising this number makes the next open call onUpgrade with the stored and new versions.
         */
        private val DB_VERSION = 1


        val TABLE_MILK = "MilkData"
        private val ID = "id"
        val NAME = "name"
        val DATE = "date"
        private val TIME = "time"
        val QUANTITY = "quantity"
        private val MILKTYPE = "type"
        private val RATE = "rate"
        val TOTAL = "total"

        val TABLE_TEA = "TEADATA"
        private val TEA_ID = "id"
        val TEA_NAME = "name"
        val TEA_DATE = "date"
        private val TEA_TIME = "time"
        val TEA_QUANTITY = "quantity"
        val TYPE = "type"
        val TEA_RATE = "rate"
        val TEA_TOTAL = "total"

        val TABLE_WATER = "WATERDATA"
        private val WATER_ID = "id"
        val WATER_NAME = "name"
        val WATER_DATE = "date"
        private val WATER_TIME = "time"
        val WATER_QUANTITY = "quantity"
        val WATER_TYPE = "type"
        val WATER_RATE = "rate"
        val WATER_TOTAL = "total"
    }

    /**
     * Opens a writable handle, copies every field of the model into the milk table's columns
     * except id (SQLite assigns it), inserts the row and closes the handle before returning.
     */
    fun addMilkUser(customer: MilkCustomerDataModel): Boolean {
        val db = this.writableDatabase
        // Column-value pairs of the new row
        val values = ContentValues()
        values.put(NAME, customer.name)
        values.put(DATE, customer.date)
        values.put(TIME, customer.time)
        values.put(QUANTITY, customer.quantity)
        values.put(MILKTYPE, customer.type)
        values.put(RATE, customer.rate)
        values.put(TOTAL, customer.total)

        // Passing null as the nullColumnHack is allowed here because values always holds seven
        // columns, never zero.
        val result = db.insert(TABLE_MILK, null, values)
        db.close()
        Log.v("InsertedID", result.toString()) // row id of the inserted row, -1 on failure
        return (result != -1L) // true unless the insertion failed
    }

    /**
     * Works the same way as addMilkUser, but reads the t_-prefixed fields of the tea model and
     * inserts into the tea table.
     */
    fun addTeaUser(customer: TeaCustomerDataModel): Boolean {
        val db = this.writableDatabase
        // Column-value pairs of the new row
        val values = ContentValues()
        values.put(TEA_NAME, customer.t_name)
        values.put(TEA_DATE, customer.t_date)
        values.put(TEA_TIME, customer.t_time)
        values.put(TEA_QUANTITY, customer.t_quantity)
        values.put(TYPE, customer.t_type)
        values.put(TEA_RATE, customer.t_rate)

        values.put(TEA_TOTAL, customer.t_total)

        val result = db.insert(TABLE_TEA, null, values)
        db.close()
        Log.v("InsertedID", result.toString()) // row id of the inserted row, -1 on failure
        return (result != -1L) // true unless the insertion failed
    }

    /**
     * Takes the tea model type and stores its t_-prefixed fields in the water table, so water rows
     * have the same shape as tea rows.
     */
    fun addWaterUser(customer: TeaCustomerDataModel): Boolean {
        val db = this.writableDatabase
        // Column-value pairs of the new row
        val values = ContentValues()
        values.put(WATER_NAME, customer.t_name)
        values.put(WATER_DATE, customer.t_date)
        values.put(WATER_TIME, customer.t_time)
        values.put(WATER_QUANTITY, customer.t_quantity)
        values.put(WATER_TYPE, customer.t_type)
        values.put(WATER_RATE, customer.t_rate)

        values.put(WATER_TOTAL, customer.t_total)

        val result = db.insert(TABLE_WATER, null, values)
        db.close()
        Log.v("InsertedID", result.toString()) // row id of the inserted row, -1 on failure
        return (result != -1L) // true unless the insertion failed
    }

    /**
     * Returns every milk row as text, one line per row, each line starting with "\n". The field
     * order is id, name, date, time, type, total, quantity, rate. For example, a single row gives
     * "\n1 A d t cow 50 2.0 25". An empty table gives "".
     */
    fun getMilkCustomerList(): String {
        var result = ""
        val db = readableDatabase
        // We write Query To Get All Table Data
        val cursor = db.rawQuery("SELECT * FROM " + DBHandler.TABLE_MILK, null)
        // moveToFirst returns false on an empty result, which skips the loop and leaves result
        // empty.
        if (cursor != null && cursor.moveToFirst()) {
            // A do-while loop is used because moveToFirst has already placed the cursor on the
            // first row. moveToNext returns false after the last row.
            do {
                // Read Table Column
                result += "\n" + cursor.getString(cursor.getColumnIndex(DBHandler.ID)) + " " + cursor.getString(cursor.getColumnIndex(DBHandler.NAME)) + " " + cursor.getString(cursor.getColumnIndex(DBHandler.DATE)) + " "+ cursor.getString(cursor.getColumnIndex(DBHandler.TIME)) + " "+ cursor.getString(cursor.getColumnIndex(DBHandler.MILKTYPE)) + " "+ cursor.getString(cursor.getColumnIndex(DBHandler.TOTAL)) + " "+ cursor.getString(cursor.getColumnIndex(DBHandler.QUANTITY)) + " "+ cursor.getString(cursor.getColumnIndex(DBHandler.RATE))
            } while (cursor.moveToNext())
        }
        // The cursor is closed before the database so nothing reads from a closed connection.
        cursor.close()
        db.close()
        return result
    }

    /**
     * Same layout and column order as getMilkCustomerList, but reads the tea table.
     */
    fun getTeaCustomerList(): String {
        var result = ""
        val db = readableDatabase
        // We write Query To Get All Table Data
        val cursor = db.rawQuery("SELECT * FROM " + DBHandler.TABLE_TEA, null)
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Read Table Column
                result += "\n" + cursor.getString(cursor.getColumnIndex(DBHandler.TEA_ID)) + " " + cursor.getString(cursor.getColumnIndex(DBHandler.TEA_NAME)) + " " + cursor.getString(cursor.getColumnIndex(DBHandler.TEA_DATE)) + " "+ cursor.getString(cursor.getColumnIndex(DBHandler.TEA_TIME)) + " "+ cursor.getString(cursor.getColumnIndex(DBHandler.TYPE)) + " "+ cursor.getString(cursor.getColumnIndex(DBHandler.TEA_TOTAL)) + " "+ cursor.getString(cursor.getColumnIndex(DBHandler.TEA_QUANTITY)) + " "+ cursor.getString(cursor.getColumnIndex(DBHandler.TEA_RATE))
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return result
    }

    /**
     * Same layout and column order as getMilkCustomerList, but reads the water table.
     */
    fun getWaterCustomerList(): String {
        var result = ""
        val db = readableDatabase
        // We write Query To Get All Table Data
        val cursor = db.rawQuery("SELECT * FROM " + DBHandler.TABLE_WATER, null)
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Read Table Column
                result += "\n" + cursor.getString(cursor.getColumnIndex(DBHandler.WATER_ID)) + " " + cursor.getString(cursor.getColumnIndex(DBHandler.WATER_NAME)) + " " + cursor.getString(cursor.getColumnIndex(DBHandler.WATER_DATE)) + " "+ cursor.getString(cursor.getColumnIndex(DBHandler.WATER_TIME)) + " "+ cursor.getString(cursor.getColumnIndex(DBHandler.WATER_TYPE)) + " "+ cursor.getString(cursor.getColumnIndex(DBHandler.WATER_TOTAL)) + " "+ cursor.getString(cursor.getColumnIndex(DBHandler.WATER_QUANTITY)) + " "+ cursor.getString(cursor.getColumnIndex(DBHandler.WATER_RATE))
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return result
    }

    /**
     * Collects each distinct milk customer name once into a new list, in the order SQLite returns
     * them, and closes the cursor and database before returning. An empty table gives an empty
     * list.
     */
    fun getAllcustomer(): List<String> {
        val names = ArrayList<String>()

        val db = readableDatabase
        // DISTINCT compares the stored text exactly, so two names that differ only in case or
        // spacing count as two customers.
        val cursor = db.rawQuery("SELECT DISTINCT name FROM " + TABLE_MILK, null)
        if (cursor.moveToFirst()) {
            do {
                names.add(

                        cursor.getString(cursor.getColumnIndex("name"))

                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return names
    }

    /**
     * Same as getAllcustomer, but for the tea table.
     */
    fun getTeaAllcustomer(): List<String> {
        val names = ArrayList<String>()

        val db = readableDatabase
        val cursor = db.rawQuery("SELECT DISTINCT name FROM " + TABLE_TEA, null)
        if (cursor.moveToFirst()) {
            do {
                names.add(

                        cursor.getString(cursor.getColumnIndex("name"))

                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return names
    }


    /**
     * Same as getAllcustomer, but for the water table.
     */
    fun getWaterAllcustomer(): List<String> {
        val names = ArrayList<String>()

        val db = readableDatabase
        val cursor = db.rawQuery("SELECT DISTINCT name FROM " + DBHandler.TABLE_WATER, null)
        if (cursor.moveToFirst()) {
            do {
                names.add(

                        cursor.getString(cursor.getColumnIndex("name"))

                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return names
    }


    /**
     * Returns all milk rows whose name matches exactly, passed as a bound argument. The cursor and
     * the database stay open, so the caller owns the cursor and must close it.
     */
    fun getnamebills(name: String): Cursor? {
        var uservalue: Cursor? = null
        val db = this.readableDatabase
        uservalue = db.rawQuery("select * from " + DBHandler.TABLE_MILK + " where name= ? ", arrayOf(name))
        if (uservalue != null) {
            // Places the cursor on the first row so callers can read columns at once. With no
            // match, moveToFirst returns false and there is no current row, so callers need to
            // check count first.
            uservalue.moveToFirst()

        }
        return uservalue
    }

    /**
     * Same contract as getnamebills, but for the tea table.
     */
    fun getTeaNamebills(name: String): Cursor? {
        var uservalue: Cursor? = null
        val db = this.readableDatabase
        uservalue = db.rawQuery("select * from " + DBHandler.TABLE_TEA + " where name= ? ", arrayOf(name))
        if (uservalue != null) {
            uservalue.moveToFirst()

        }
        return uservalue
    }

    /**
     * Same contract as getnamebills, but for the water table.
     */
    fun getWaterNamebills(name: String): Cursor? {
        var uservalue: Cursor? = null
        val db = this.readableDatabase
        uservalue = db.rawQuery("select * from " + DBHandler.TABLE_WATER + " where name= ? ", arrayOf(name))
        if (uservalue != null) {
            uservalue.moveToFirst()

        }
        return uservalue
    }


    /**
     * Cursor form of getAllcustomer: one column, "name", with one row per distinct milk customer.
     * It is positioned on the first row and left open for the caller to close.
     */
    fun getAllName(): Cursor? {
        var uservalue: Cursor? = null
        val db = this.readableDatabase
        uservalue = db.rawQuery("select DISTINCT name from " + DBHandler.TABLE_MILK, null)
        if (uservalue != null) {
            uservalue.moveToFirst()

        }
        return uservalue
    }

    /**
     * Cursor of the distinct tea customer names, positioned and owned the same way as getAllName.
     */
    fun getAllTeaName(): Cursor? {
        var uservalue: Cursor? = null
        val db = this.readableDatabase
        uservalue = db.rawQuery("select DISTINCT name from " + DBHandler.TABLE_TEA, null)
        if (uservalue != null) {
            uservalue.moveToFirst()

        }
        return uservalue
    }


    /**
     * Cursor of the distinct water customer names, positioned and owned the same way as
     * getAllName.
     */
    fun getAllWaterName(): Cursor? {
        var uservalue: Cursor? = null
        val db = this.readableDatabase
        uservalue = db.rawQuery("select DISTINCT name from " + DBHandler.TABLE_WATER, null)
        if (uservalue != null) {
            uservalue.moveToFirst()

        }
        return uservalue
    }

    // rows of the given customer on the given date

    fun gettodaybill(todaydate: String, name: String): Cursor? {
        var uservalue: Cursor? = null
        val db = this.readableDatabase
        // Both values are bound, and the match is exact text equality. The todaydate string must
        // be in exactly the form the rows were saved with, or nothing matches.
        uservalue = db.rawQuery("select * from " + DBHandler.TABLE_MILK + " where " + DBHandler.DATE + "= ? AND " + DBHandler.NAME + "= ? ", arrayOf(todaydate, name))
        if (uservalue != null) {
            uservalue.moveToFirst()
        }

        return uservalue
    }

    /**
     * Same query as gettodaybill, but for the tea table. The caller must close the returned
     * cursor.
     */
    fun getTeatodaybill(todaydate: String, name: String): Cursor? {
        var uservalue: Cursor? = null
        val db = this.readableDatabase
        uservalue = db.rawQuery("select * from " + DBHandler.TABLE_TEA + " where " + DBHandler.TEA_DATE + "= ? AND " + DBHandler.TEA_NAME + "= ? ", arrayOf(todaydate, name))
        if (uservalue != null) {
            uservalue.moveToFirst()
        }

        return uservalue
    }


    /**
     * Same query as gettodaybill, but for the water table. The caller must close the returned
     * cursor.
     */
    fun getWatertodaybill(todaydate: String, name: String): Cursor? {
        var uservalue: Cursor? = null
        val db = this.readableDatabase
        uservalue = db.rawQuery("select * from " + DBHandler.TABLE_WATER + " where " + DBHandler.WATER_DATE + "= ? AND " + DBHandler.WATER_NAME + "= ? ", arrayOf(todaydate, name))
        if (uservalue != null) {
            uservalue.moveToFirst()
        }

        return uservalue
    }


    /**
     * Returns one customer's milk rows whose date lies between startdate and enddate, both ends
     * included, positioned on the first row and left open for the caller.
     */
    fun gettotalbilldate(startdate: String, enddate: String, name: String): Cursor {

        val db = readableDatabase

        // The date column is TEXT, so BETWEEN compares strings character by character. It follows
        // calendar order only when dates are stored most-significant part first and zero-padded,
        // as in year-month-day. With startdate greater than enddate, no rows match.
        val cursor = db.rawQuery("SELECT * FROM $TABLE_MILK WHERE date BETWEEN ? AND ? AND name= ?", arrayOf(startdate, enddate, name))
        Log.i("Number of Records", " :: ${cursor.count}")

        // The return value is ignored. With zero records, the cursor has no current row, so
        // callers should check count before reading.
        cursor.moveToFirst()

        return cursor

    }

    /**
     * Same range query as gettotalbilldate, but for the tea table.
     */
    fun getTeatotalbilldate(startdate: String, enddate: String, name: String): Cursor {

        val db = readableDatabase

        val cursor = db.rawQuery("SELECT * FROM $TABLE_TEA WHERE date BETWEEN ? AND ? AND name= ?", arrayOf(startdate, enddate, name))
        Log.i("Number of Records", " :: ${cursor.count}")

        cursor.moveToFirst()

        return cursor

    }


    /**
     * Same range query as gettotalbilldate, but for the water table.
     */
    fun getWatertotalbilldate(startdate: String, enddate: String, name: String): Cursor {

        val db = readableDatabase

        val cursor = db.rawQuery("SELECT * FROM $TABLE_WATER WHERE date BETWEEN ? AND ? AND name= ?", arrayOf(startdate, enddate, name))
        Log.i("Number of Records", " :: ${cursor.count}")

        cursor.moveToFirst()

        return cursor

    }


    /**
     * Overwrites date, quantity, type, time, rate and total of the milk row with this id. The name
     * is left as it is. Returns true when at least one row changed; because id is the primary key,
     * that means exactly one.
     */
    fun updatesinglerow(id: Int, quantity: Double?, date: String, milktype: String,time:String,rate:Double,total:Double): Boolean {
        val database = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(DBHandler.DATE, date)
        // A null quantity is stored as SQL NULL, not skipped.
        contentValues.put(DBHandler.QUANTITY, quantity)
        contentValues.put(DBHandler.MILKTYPE, milktype)
        contentValues.put(DBHandler.TIME, time)
        contentValues.put(DBHandler.RATE, rate)
        // Because the total column has INTEGER affinity, a total of 40.0 is stored as 40, while
        // 37.5 is kept as a real value.
        contentValues.put(DBHandler.TOTAL, total)




        // updating row

        val result = database.update(DBHandler.TABLE_MILK, contentValues, DBHandler.ID + "=" + id, null)
        // update returns the number of rows it changed, so 0 means no row had this id.
        return if (result < 1) {
            false
        } else {
            true
        }
    }

    /**
     * Tea version of updatesinglerow. It takes Int values, so quantity and total go into INTEGER
     * columns unchanged, and rate is stored as text.
     */
    fun updatesinglerowInTea(id: Int, quantity: Int?, date: String, type: String,time:String,rate:Int,total:Int): Boolean {
        val database = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(DBHandler.TEA_DATE, date)
        contentValues.put(DBHandler.TEA_QUANTITY, quantity)
        contentValues.put(DBHandler.TYPE, type)
        contentValues.put(DBHandler.TEA_TIME, time)
        contentValues.put(DBHandler.TEA_RATE, rate)
        contentValues.put(DBHandler.TEA_TOTAL, total)




        // updating row

        val result = database.update(DBHandler.TABLE_TEA, contentValues, DBHandler.ID + "=" + id, null)
        return if (result < 1) {
            false
        } else {
            true
        }
    }

    /**
     * Water version of updatesinglerow. The where clause uses ID, which has the same value as
     * WATER_ID.
     */
    fun updatesinglerowInWater(id: Int, quantity: Int?, date: String, type: String,time:String,rate:Int,total:Int): Boolean {
        val database = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(DBHandler.WATER_DATE, date)
        contentValues.put(DBHandler.WATER_QUANTITY, quantity)
        contentValues.put(DBHandler.WATER_TYPE, type)
        contentValues.put(DBHandler.WATER_TIME, time)
        contentValues.put(DBHandler.WATER_RATE, rate)
        contentValues.put(DBHandler.WATER_TOTAL, total)




        // updating row

        val result = database.update(DBHandler.TABLE_WATER, contentValues, DBHandler.ID + "=" + id, null)
        return if (result < 1) {
            false
        } else {
            true
        }
    }


}
