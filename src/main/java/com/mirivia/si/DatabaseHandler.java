/*
 * Stores the app's local data in the SQLite file "SI". onCreate builds four tables, and onUpgrade
 * drops them and builds them again. The two instance methods keep a profile-image row through a
 * typed model. The static helpers take a Context, open their own handler, and run generic insert,
 * lookup, query and delete calls by table and column name. Each helper opens the database, does
 * one operation and closes it again, so no connection is held between calls.
 */
package com.mirivia.si;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import model.UserProfileDataModel;

/**
 * Android calls onCreate the first time the file is opened, and onUpgrade when the stored version
 * is lower than DATABASE_VERSION.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes Android run onUpgrade on existing installs, which deletes every
     * row in all four tables before recreating them.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "SI";

    /**
     * The profile table has no key column. insertProfileImage updates the existing rows rather
     * than adding another once any row exists.
     */
    private static final String TABLE_PROFILE_IMAGE = "UserProfileImage";
    private static final String KEY_PROFILE_IMAGE_URI = "ImageURI";
    private static final String KEY_PROFILE_IMAGE_PATH = "ImagePath";
    private static final String KEY_PROFILE_IMAGE_NAME = "ImageName";

    /**
     * These names are public, so other classes can pass them to static helpers such as
     * insertintoTable, Checkdata and deleteRow.
     */
    public static final String TABLE_PARTNER = "PartnerTable";
    public static final String PARTNER_ID = "Partner_id";
    public static final String PARTNER_TYPE = "Partner_type";
    public static final String PARTNER_CODE = "Partner_code";
    public static final String PARTNER_NAME = "Partner_name";

    public static final String TABLE_GALLERY_IMAGE = "TableGalleryImage";
    public static final String TABLE_GALLERY_S_NO = "TableGallery_Sno";
    public static final String TABLE_GALLERY_IMAGE_URI = "TableGalleryImageURI";
    public static final String TABLE_GALLERY_IMAGE_PATH = "TableGalleryImagePath";
    public static final String TABLE_GALLERY_IMAGE_NAME = "TableGalleryImageName";

    /**
     * Every interaction column is TEXT apart from the auto-incremented key, so ids, dates and
     * times are stored and compared as strings.
     */
    public static final String TABLE_INTERACTIONS = "TableInteractions";
    public static final String INTERACTIONS_S_NO = "Interactions_Sno";
    public static final String INTERACTIONS_AreaLocation = "Interactions_AreaLocation";
    public static final String INTERACTIONS_SubAreaId = "InteractionsSubAreaId";
    public static final String INTERACTIONS_NoOfObservation = "Interactions_NoOfObservation";
    public static final String INTERACTIONS_Category = "InteractionsCategory";
    public static final String INTERACTIONS_CategoryId = "Interactions_CategoryId";
    public static final String INTERACTIONS_SubCategoryId = "InteractionsSubCategoryId";
    public static final String INTERACTIONS_SubCategory = "Interactions_SubCategory";
    public static final String INTERACTIONS_SubSubCategoryId = "InteractionsSubSubCategoryId";
    public static final String INTERACTIONS_SubSubCategory = "Interactions_SubSubCategory";
    public static final String INTERACTIONS_RiskPotentialId = "InteractionsRiskPotentialId";
    public static final String INTERACTIONS_RiskPotential = "InteractionsRiskPotential";
    public static final String INTERACTIONS_RiskSituationId = "Interactions_RiskSituationId";
    public static final String INTERACTIONS_RiskSituation = "InteractionsRiskSituation";
    public static final String INTERACTIONS_ObservationDetails = "Interactions_ObservationDetails";
    public static final String INTERACTIONS_CorrectiveAction = "InteractionsCorrectiveAction";
    public static final String INTERACTIONS_Status = "InteractionsStatus";
    public static final String INTERACTIONS_RequestorCode = "Interactions_RequestorCode";
    public static final String INTERACTIONS_ZoneId = "InteractionsZoneId";
    public static final String INTERACTIONS_Zone = "Interactions_Zone";
    public static final String INTERACTIONS_UnitId = "InteractionsUnitId";
    public static final String INTERACTIONS_Unit = "InteractionsUnit";
    public static final String INTERACTIONS_AreaId = "InteractionsAreaId";
    public static final String INTERACTIONS_Area = "Interactions_Area";
    public static final String INTERACTIONS_SIDate = "InteractionsSIDate";
    public static final String INTERACTIONS_SIStartTime = "Interactions_SIStartTime";
    public static final String INTERACTIONS_SIEndTime = "InteractionsSIEndTime";
    public static final String INTERACTIONS_ShiftID = "Interactions_ShiftID";
    public static final String INTERACTIONS_UserTransactionCode = "Interactions_UserTransactionCode";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // IF NOT EXISTS lets these statements run again without error when a table is already
        // present, as when onUpgrade calls onCreate.
        String CREATE_TABLE_PROFILE = "CREATE TABLE IF NOT EXISTS " + TABLE_PROFILE_IMAGE + "("
                + KEY_PROFILE_IMAGE_URI + " TEXT," +
                KEY_PROFILE_IMAGE_NAME + " TEXT," +
                KEY_PROFILE_IMAGE_PATH + " TEXT )";

        String CREATE_PARTNER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PARTNER + "("
                + PARTNER_ID + " TEXT," +
                PARTNER_TYPE + " TEXT," +
                PARTNER_CODE + " TEXT," +
                PARTNER_NAME + " TEXT )";

        String CREATE_TABLE_GALLERY_IMAGE = "CREATE TABLE IF NOT EXISTS " + TABLE_GALLERY_IMAGE + "("
                + TABLE_GALLERY_S_NO + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                TABLE_GALLERY_IMAGE_URI + " TEXT," +
                TABLE_GALLERY_IMAGE_PATH + " TEXT," +
                TABLE_GALLERY_IMAGE_NAME + " TEXT )";

        String CREATE_TABLE_INTERACTIONS = "CREATE TABLE IF NOT EXISTS " + TABLE_INTERACTIONS + "("
                + INTERACTIONS_S_NO + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                INTERACTIONS_AreaLocation + " TEXT," +
                INTERACTIONS_SubAreaId + " TEXT," +
                INTERACTIONS_NoOfObservation + " TEXT," +
                INTERACTIONS_Category + " TEXT," +
                INTERACTIONS_CategoryId + " TEXT," +
                INTERACTIONS_SubCategoryId + " TEXT," +
                INTERACTIONS_SubCategory + " TEXT," +
                INTERACTIONS_SubSubCategoryId + " TEXT," +
                INTERACTIONS_SubSubCategory + " TEXT," +
                INTERACTIONS_RiskPotentialId + " TEXT," +
                INTERACTIONS_RiskPotential + " TEXT," +
                INTERACTIONS_RiskSituationId + " TEXT," +
                INTERACTIONS_RiskSituation + " TEXT," +
                INTERACTIONS_ObservationDetails + " TEXT," +
                INTERACTIONS_CorrectiveAction + " TEXT," +
                INTERACTIONS_Status + " TEXT," +
                INTERACTIONS_RequestorCode + " TEXT," +
                INTERACTIONS_ZoneId + " TEXT," +
                INTERACTIONS_Zone + " TEXT," +
                INTERACTIONS_UnitId + " TEXT," +
                INTERACTIONS_Unit + " TEXT," +
                INTERACTIONS_AreaId + " TEXT," +
                INTERACTIONS_Area + " TEXT," +
                INTERACTIONS_SIDate + " TEXT," +
                INTERACTIONS_SIStartTime + " TEXT," +
                INTERACTIONS_SIEndTime + " TEXT," +
                INTERACTIONS_ShiftID + " TEXT," +
                INTERACTIONS_UserTransactionCode + " TEXT)";


        // The statements run in order. An SQLException on one is printed and the rest are skipped,
        // so tables after the failing one are not created.
        try {
            db.execSQL(CREATE_TABLE_PROFILE);
            db.execSQL(CREATE_PARTNER_TABLE);
            db.execSQL(CREATE_TABLE_GALLERY_IMAGE);
            db.execSQL(CREATE_TABLE_INTERACTIONS);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // These drops discard all stored data; onCreate then rebuilds empty tables from the
            // current definitions.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFILE_IMAGE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARTNER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_GALLERY_IMAGE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_INTERACTIONS);
            onCreate(db);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no row in the table it inserts one; otherwise it overwrites the existing rows with the
     * model's URI, path and name.
     */
    public void insertProfileImage(UserProfileDataModel imageDbModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_PROFILE_IMAGE_URI, imageDbModel.getImageURI());
            values.put(KEY_PROFILE_IMAGE_PATH, imageDbModel.getImagePath());
            values.put(KEY_PROFILE_IMAGE_NAME, imageDbModel.getImageName());

            // Only the row count is needed here, and the cursor is closed at once.
            Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_PROFILE_IMAGE, null);

            int count = cursor.getCount();
            cursor.close();

            if (count == 0) {
                // Inserting Row
                db.insert(TABLE_PROFILE_IMAGE, null, values);
            } else {
                // A null where clause updates every row, so if the table ever held two rows, both
                // would get the same three values.
                db.update(TABLE_PROFILE_IMAGE, values, null, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The close sits after the try, so the database is released even when the insert or update
        // throws.
        db.close();
    }

    /**
     * Always returns a model. When the table is empty or reading fails, its fields stay as the
     * UserProfileDataModel constructor sets them. With several rows, only the first is read.
     */
    public UserProfileDataModel getProfileImage() {
        SQLiteDatabase db = this.getReadableDatabase();
        UserProfileDataModel imageDbModel = new UserProfileDataModel();
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PROFILE_IMAGE, null);
            if (cursor != null) {

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        // Columns are looked up by name, so their order in CREATE_TABLE_PROFILE
                        // does not matter here.
                        imageDbModel.setImageURI(cursor.getString(cursor.getColumnIndex(KEY_PROFILE_IMAGE_URI)));
                        imageDbModel.setImagePath(cursor.getString(cursor.getColumnIndex(KEY_PROFILE_IMAGE_PATH)));
                        imageDbModel.setImageName(cursor.getString(cursor.getColumnIndex(KEY_PROFILE_IMAGE_NAME)));
                    }
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return imageDbModel;

    }

    /**
     * Returns true when at least one row of table has column equal to columnValue. The value is
     * bound through "?", while table and column are put into the SQL text as given. Example:
     * Checkdata(ctx, TABLE_PARTNER, "P01", PARTNER_CODE) runs "Partner_code=?" with "P01".
     */
    public static boolean Checkdata(Context context, String table, String columnValue, String column) {
        DatabaseHandler db1 = new DatabaseHandler(context);
        SQLiteDatabase sql = db1.getReadableDatabase();
        Cursor c = sql.query(table, null, column + "=?", new String[]{columnValue}, null, null, null);
        // On an empty result, moveToFirst leaves the cursor after the last row, which isAfterLast
        // then reports.
        c.moveToFirst();
        if (!c.isAfterLast()) {
            c.close();
            sql.close();
            return true;
        } else {
            c.close();
            sql.close();
            return false;
        }
    }

    /**
     * Pairs insertColumns[i] with insertValues[i]. insertValues must be at least as long as
     * insertColumns, or the loop throws ArrayIndexOutOfBoundsException; extra values are ignored.
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public static long insertintoTable(Context context, String tableName, String[] insertColumns, String[] insertValues) {

        DatabaseHandler db1 = new DatabaseHandler(context);
        SQLiteDatabase db = db1.getReadableDatabase();

        ContentValues cv = new ContentValues();

        for (int i = 0; i < insertColumns.length; i++) {
            cv.put(insertColumns[i], insertValues[i]);
        }

        long id = db.insert(tableName, null, cv);

        db.close();
        return id;
    }

    /**
     * Runs any raw SQL text and returns each row as a String[] of its column values in column
     * order. An empty result gives an empty list, never null.
     */
    public static List<String[]> getQueryData(Context context, String query) {
        DatabaseHandler db = new DatabaseHandler(context);
        SQLiteDatabase sql = db.getReadableDatabase();
        Cursor c = sql.rawQuery(query, null);
        //check cursor size to ensure query retrieved some output

        List<String[]> result = new ArrayList<String[]>();

        if (c.getCount() > 0) {
            // The cursor is still before its first row here, so the moveToNext loop in
            // cursortoListArr starts from row one.
            result = cursortoListArr(c);
        }

        c.close();
        sql.close();
        db.close();

        return result;
    }

    // <queryResult> is the return value of the cursor
    public static List<String[]> cursortoListArr(Cursor queryResult) {
        // Example: a cursor with 2 rows and 3 columns yields a list of two String[3] arrays, and
        // getString gives null for a NULL cell.
        List<String[]> result = new ArrayList<String[]>();

        while (queryResult.moveToNext()) {
            String[] item = new String[queryResult.getColumnCount()];
            for (int i = 0; i < queryResult.getColumnCount(); i++){
                item[i] = queryResult.getString(i);
            }

            result.add(item);
        }

        // The cursor is closed here, so callers cannot read from it after this returns.
        queryResult.close();

        return result;
    }

    /**
     * Deletes rows where whereColumn equals whereValues, and returns true only if at least one row
     * was removed. A null whereValues becomes the text "null" through String.valueOf.
     */
    public static boolean deleteRow(Context context, String tableName, String whereColumn, String whereValues) {
        DatabaseHandler db1 = new DatabaseHandler(context);
        SQLiteDatabase db = db1.getReadableDatabase();
        boolean result = db.delete(tableName, whereColumn + "=?", new String[]{String.valueOf(whereValues)}) > 0;
        db.close();
        return result;
    }


    /**
     * Removes every row of tableName but keeps the table. For AUTOINCREMENT tables, SQLite's
     * DELETE does not reset the key sequence, so new keys continue past the old highest. It works
     * through a new handler built from context rather than this instance.
     */
    public void deleteAll(Context context, String tableName) {
        DatabaseHandler db1 = new DatabaseHandler(context);
        SQLiteDatabase db = db1.getReadableDatabase();

        String deleteQuery = "DELETE FROM  " + tableName + ";";
        db.execSQL(deleteQuery);
        db.close();
    }
}
