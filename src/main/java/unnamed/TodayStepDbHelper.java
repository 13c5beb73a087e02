/*
 * Stores one step total per date string in a single SQLite table and answers the DAO queries over
 * it. saveStep inserts or updates by date. The two range queries return daily rows between two
 * yyyy-MM-dd strings in ascending date order, and queryMonthlyTotals sums rows per month for one
 * year. The DAO methods are synchronized on the helper, and each opens its own database handle and
 * closes it before returning, so no connection is held between calls. In saveStep and the queries,
 * errors are printed and result in no write or an empty list.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youbale.stepcounter.bean.TodayStepData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TodayStepDbHelper extends SQLiteOpenHelper implements TodayStepDao {

    private static final String TAG = "TodayStepDBHelper";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_FORMAT_YM = "yyyy-MM";

    //默认版本
    private static final int DB_VERSION = 1;
    //数据库名称
    private static final String DB_NAME = "todayStepDB.db";
    //表名
    private static final String TABLE_NAME = "todayStep";

    /**************************
     * **数据库字段**
     **************************/
    //id
    private static final String COLUMN_ID = "_id";
    /**
     * today holds the date as text, and the range and strftime queries below rely on it being
     * yyyy-MM-dd.
     */
    public static final String COLUMN_TODAY = "today";
    public static final String COLUMN_STEP = "step";

    //创建表
    private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " (" + COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_TODAY + " TEXT, "
            + COLUMN_STEP + " long" + ");";

    //删除表
    private static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    //查询sql，根据日期和计步
    private static final String SQL_QUERY_BY_DAY_AND_STEP =
            "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_TODAY
                    + " = ?" + " AND " + COLUMN_STEP + " = ?";

    //查询sql，根据日期
    private static final String SQL_QUERY_BY_DAY =
            "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_TODAY
                    + " = ?";

    //删除sql，根据日期
    private static final String SQL_DELETE_BY_DAY =
            "DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_TODAY
                    + " = ?";

    //查询sql，根据日期，按步数降序
    private static final String SQL_QUERY_BY_DAY_ORDER_STEP =
            "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_TODAY
                    + " = ? ORDER BY " + COLUMN_STEP + " DESC";

    //查询日期范围内的步数
    private static final String SQL_QUERY_RANGE_DAILY =
            "select * from " + TABLE_NAME + " where " + COLUMN_TODAY + " >= ? and " + COLUMN_TODAY + " <= ? order by " + COLUMN_TODAY + " asc";

    /**
     * Same text as SQL_QUERY_RANGE_DAILY, and queryStepsInRangeAlt reads through it, so the two
     * range queries give identical results.
     */
    private static final String SQL_QUERY_RANGE_DAILY_ALT =
            "select * from " + TABLE_NAME + " where " + COLUMN_TODAY + " >= ? and " + COLUMN_TODAY + " <= ? order by " + COLUMN_TODAY + " asc";

    //查询日期范围内的步数
    private static final String SQL_QUERY_RANGE_DAILY_BACKUP =
            "select * from " + TABLE_NAME + " where " + COLUMN_TODAY + " >= ? and " + COLUMN_TODAY + " <= ? order by " + COLUMN_TODAY + " asc";


    //查询每年对月和总步数
    private static final String SQL_QUERY_MONTHLY_SUMS =
            "select sum(" + COLUMN_STEP + ") as " + COLUMN_STEP + ", " +
                    "strftime('%Y-%m'," + COLUMN_TODAY + ") as " + COLUMN_TODAY +
                    " from " + TABLE_NAME +
                    " where strftime('%Y-%m', " + COLUMN_TODAY + ") <= ?" +
                    " and strftime('%Y'," + COLUMN_TODAY + ") = ?" +
                    " GROUP BY strftime('%Y-%m', " + COLUMN_TODAY + ")" +
                    " ORDER BY strftime('%Y-%m', " + COLUMN_TODAY + ") asc ";

    private TodayStepDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 创建TodayStepDBHelper实例
     *
     * @param context
     * @return
     */
    public static TodayStepDao getInstance(Context context) {
        // Builds a new helper on every call, so the synchronized methods only exclude one another
        // within a single helper.
        return new TodayStepDbHelper(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this the first time the database file is created. IF NOT EXISTS
        // lets createTable run the same statement later without an error.
        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public synchronized void createTable() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(SQL_CREATE_TABLE);
        db.close();
    }

    /**
     * DB_VERSION is 1 and no upgrade step exists, so raising the version would leave the table as
     * it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void dropTable() {
        // Drops the table without recreating it. Until createTable runs, saveStep and the queries
        // catch the SQL error and write nothing or return an empty list.
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(SQL_DROP_TABLE);
        db.close();
    }

    @Override
    public synchronized void saveStep(TodayStepData stepData) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TODAY, stepData.getToday());
        cv.put(COLUMN_STEP, stepData.getStep());
        try {
            db = getWritableDatabase();
            // Looks the date up first: an existing row gets its step value replaced, and otherwise
            // a new row is inserted. If several rows share the date, the update rewrites all of
            // them.
            cursor = db.rawQuery(SQL_QUERY_BY_DAY, new String[]{stepData.getToday()});
            if (cursor.getCount() > 0) {
                db.update(TABLE_NAME, cv, COLUMN_TODAY + " = ?", new String[]{stepData.getToday()});
            } else {
                db.insert(TABLE_NAME, null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public synchronized List<TodayStepData> queryStepsInRange(String start, String end) {
        List<TodayStepData> datas = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            // Both bounds are inclusive and compared as text, so start and end must be zero-padded
            // yyyy-MM-dd for text order to match date order.
            cursor = db.rawQuery(SQL_QUERY_RANGE_DAILY,
                    new String[]{start, end});
            datas.addAll(cursorToList(cursor));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return datas;
    }

    @Override
    public synchronized List<TodayStepData> queryStepsInRangeAlt(String start, String end) {
        List<TodayStepData> datas = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery(SQL_QUERY_RANGE_DAILY_ALT,
                    new String[]{start, end});
            datas.addAll(cursorToList(cursor));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return datas;
    }

    @Override
    public synchronized List<TodayStepData> queryMonthlyTotals(String start) {
        List<TodayStepData> datas = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YM);
        Date date = null;
        int year;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // A start that cannot be parsed throws here before the database is opened, and the
            // method returns an empty list.
            date = sdf.parse(start);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
            db = getReadableDatabase();
            cursor = db.rawQuery(SQL_QUERY_MONTHLY_SUMS,
                    new String[]{start, String.valueOf(year)});
            datas.addAll(cursorToList(cursor));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return datas;
    }

    private List<TodayStepData> cursorToList(Cursor cursor) {
        List<TodayStepData> list = new ArrayList<>();
        // Reads from the cursor's current position to the end. Every caller passes a fresh cursor,
        // which starts before the first row.
        while (cursor.moveToNext()) {
            TodayStepData obj = cursorToData(cursor);
            list.add(obj);
        }
        return list;
    }

    private TodayStepData cursorToData(Cursor cursor) {
        // Columns are looked up by name, so this serves both the plain SELECT * rows and the
        // monthly aggregate, whose aliases reuse the today and step names.
        String tday = cursor.getString(cursor.getColumnIndex(COLUMN_TODAY));
        long stepNum = cursor.getLong(cursor.getColumnIndex(COLUMN_STEP));
        TodayStepData step = new TodayStepData();
        step.setToday(tday);
        step.setStep(stepNum);
        return step;
    }
}
