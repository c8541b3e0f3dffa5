/*
 * Keeps cached lists of titles and URLs for several content feeds in a local SQLite database, with
 * two tables per feed. The Android helper runs onCreate the first time the database file is
 * created, making twenty tables that share one layout: an integer id, a title and a URL. Callers
 * fill a table row by row through AddTitles and read it back as two parallel lists with getTitles
 * and getUrls. DeleteValues, clearDataForSite and clearData empty tables without dropping them.
 * Each data method opens its own connection through getWritableDatabase and closes it when done,
 * so callers need no surrounding open or close.
 */
package ir.valvitia.online.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHandler extends SQLiteOpenHelper {

    /**
     * Version handed to SQLiteOpenHelper; onCreate runs only when no database file exists yet, so
     * the table definitions below take effect only when the file is first created.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * File name the helper opens or creates; all twenty tables live in this one database.
     */
    private static final String DATABASE_NAME = "ValviTia";

    /**
     * Every feed has a base table and a second table whose name is the base name plus "2", both
     * with columns id, title and URL in that order. clearDataForSite builds the second name by
     * appending "2", and getTitles and getUrls read columns by position 1 and 2, so a new feed
     * must keep both patterns.
     */
    private static final String Table_ValviTia = "valvitia";
    /**
     * Only the id column name is shared across tables, and the readers' ORDER BY id depends on
     * that; title and URL column names differ per table, so callers of AddTitles must pass the
     * names that belong to the chosen table.
     */
    private static final String KEY_ValviTia_ID = "id";
    private static final String KEY_ValviTia_Titles = "valvitiatitles";
    private static final String KEY_ValviTia_URL = "valvitiaurl";

    private static final String Table_ValviTia2 = "valvitia2";
    private static final String KEY_ValviTia_ID2 = "id";
    private static final String KEY_ValviTia_Titles2 = "valvitiatitles2";
    private static final String KEY_ValviTia_URL2 = "valvitiaurl2";
    //--------------------------Sport Table-------------------------//
    private static final String Table_Sport = "sport";
    private static final String KEY_Sport_ID = "id";
    private static final String KEY_Sport_Titles = "sporttitles";
    private static final String KEY_Sport_URL = "sporturl";

    private static final String Table_Sport2 = "sport2";
    private static final String KEY_Sport_ID2 = "id";
    private static final String KEY_Sport_Titles2 = "sporttitles2";
    private static final String KEY_Sport_URL2 = "sporturl2";

    private static final String Table_Click = "click";
    private static final String KEY_Click_ID = "id";
    private static final String KEY_Click_Titles = "clicktitles";
    private static final String KEY_Click_URL = "clickurl";

    private static final String Table_Click2 = "click2";
    private static final String KEY_Click_ID2 = "id";
    private static final String KEY_Click_Titles2 = "clicktitles2";
    private static final String KEY_Click_URL2 = "clickurl2";
    //--------------------------Photo Table-------------------------//
    private static final String Table_Photo = "photo";
    private static final String KEY_Photo_ID = "id";
    private static final String KEY_Photo_Titles = "phototitles";
    private static final String KEY_Photo_URL = "photourl";

    private static final String Table_Photo2 = "photo2";
    private static final String KEY_Photo_ID2 = "id";
    private static final String KEY_Photo_Titles2 = "phototitles2";
    private static final String KEY_Photo_URL2 = "photourl2";
    //--------------------------NAMA Table-------------------------//
    private static final String Table_NAMA = "nama";
    private static final String KEY_NAMA_ID = "id";
    private static final String KEY_NAMA_Titles = "namatitles";
    private static final String KEY_NAMA_URL = "namaurl";

    private static final String Table_NAMA2 = "nama2";
    private static final String KEY_NAMA_ID2 = "id";
    private static final String KEY_NAMA_Titles2 = "namatitles2";
    private static final String KEY_NAMA_URL2 = "namaurl2";
    //--------------------------NAVA Table-------------------------//
    private static final String Table_NAVA = "nava";
    private static final String KEY_NAVA_ID = "id";
    private static final String KEY_NAVA_Titles = "navatitles";
    private static final String KEY_NAVA_URL = "navaurl";

    private static final String Table_NAVA2 = "nava2";
    private static final String KEY_NAVA_ID2 = "id";
    private static final String KEY_NAVA_Titles2 = "navatitles2";
    private static final String KEY_NAVA_URL2 = "navaurl2";
    //--------------------------SARA Table-------------------------//
    private static final String Table_SARA = "sara";
    private static final String KEY_SARA_ID = "id";
    private static final String KEY_SARA_Titles = "saratitles";
    private static final String KEY_SARA_URL = "saraurl";

    private static final String Table_SARA2 = "sara2";
    private static final String KEY_SARA_ID2 = "id";
    private static final String KEY_SARA_Titles2 = "saratitles2";
    private static final String KEY_SARA_URL2 = "saraurl2";
    //--------------------------PRESS Table-------------------------//
    private static final String Table_PRESS = "press";
    private static final String KEY_PRESS_ID = "id";
    private static final String KEY_PRESS_Titles = "presstitles";
    private static final String KEY_PRESS_URL = "pressurl";

    private static final String Table_PRESS2 = "press2";
    private static final String KEY_PRESS_ID2 = "id";
    private static final String KEY_PRESS_Titles2 = "presstitles2";
    private static final String KEY_PRESS_URL2 = "pressurl2";
    //--------------------------SIMA Table-------------------------//
    private static final String Table_SIMA = "sima";
    private static final String KEY_SIMA_ID = "id";
    private static final String KEY_SIMA_Titles = "simatitles";
    private static final String KEY_SIMA_URL = "simaurl";

    private static final String Table_SIMA2 = "sima2";
    private static final String KEY_SIMA_ID2 = "id";
    private static final String KEY_SIMA_Titles2 = "simatitles2";
    private static final String KEY_SIMA_URL2 = "simaurl2";
    //--------------------------AYYAM Table-------------------------//
    private static final String Table_Ayyam = "ayam";
    private static final String KEY_Ayyam_ID = "id";
    private static final String KEY_Ayyam_Titles = "ayamtitles";
    private static final String KEY_Ayyam_URL = "ayamurl";

    private static final String Table_Ayyam2 = "ayam2";
    private static final String KEY_Ayyam_ID2 = "id";
    private static final String KEY_Ayyam_Titles2 = "ayamtitles2";
    private static final String KEY_Ayyam_URL2 = "ayamurl2";

    /**
     * Normal constructor: the context goes to the helper and is also kept in the context field.
     */
    public DBHandler(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        this.context = context;
    }
    /**
     * Set only by the Context constructor; the no-argument constructor leaves it null.
     */
    protected Context context;
    public DBHandler(){
        super(null,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets these statements run against a file that already holds some of the
        // tables without failing. INTEGER PRIMARY KEY makes id an alias of SQLite's rowid, so an
        // insert that omits id gets one more than the largest id present, which is what gives
        // ORDER BY id its insertion order in the readers.
        String CREATE_VALVITIA_TABLE = "CREATE TABLE IF NOT EXISTS " + Table_ValviTia + "(" +
                KEY_ValviTia_ID + " INTEGER PRIMARY KEY, " +
                KEY_ValviTia_Titles + " TEXT," +
                KEY_ValviTia_URL + " TEXT" + ")";
        String CREATE_VALVITIA_TABLE2 = "CREATE TABLE IF NOT EXISTS " + Table_ValviTia2 + "(" +
                KEY_ValviTia_ID2 + " INTEGER PRIMARY KEY, " +
                KEY_ValviTia_Titles2 + " TEXT," +
                KEY_ValviTia_URL2 + " TEXT" + ")";
        String CREATE_SPORT_TABLE = "CREATE TABLE IF NOT EXISTS " + Table_Sport + "(" +
                KEY_Sport_ID + " INTEGER PRIMARY KEY, " +
                KEY_Sport_Titles + " TEXT," +
                KEY_Sport_URL + " TEXT" + ")";
        String CREATE_SPORT_TABLE2 = "CREATE TABLE IF NOT EXISTS " + Table_Sport2 + "(" +
                KEY_Sport_ID2 + " INTEGER PRIMARY KEY, " +
                KEY_Sport_Titles2 + " TEXT," +
                KEY_Sport_URL2 + " TEXT" + ")";
        String CREATE_Click_TABLE = "CREATE TABLE IF NOT EXISTS " + Table_Click + "(" +
                KEY_Click_ID + " INTEGER PRIMARY KEY, " +
                KEY_Click_Titles + " TEXT," +
                KEY_Click_URL + " TEXT" + ")";
        String CREATE_Click_TABLE2 = "CREATE TABLE IF NOT EXISTS " + Table_Click2 + "(" +
                KEY_Click_ID2 + " INTEGER PRIMARY KEY, " +
                KEY_Click_Titles2 + " TEXT," +
                KEY_Click_URL2 + " TEXT" + ")";
        String CREATE_PHOTO_TABLE = "CREATE TABLE IF NOT EXISTS " + Table_Photo + "(" +
                KEY_Photo_ID + " INTEGER PRIMARY KEY, " +
                KEY_Photo_Titles + " TEXT," +
                KEY_Photo_URL + " TEXT" + ")";
        String CREATE_PHOTO_TABLE2 = "CREATE TABLE IF NOT EXISTS " + Table_Photo2 + "(" +
                KEY_Photo_ID2 + " INTEGER PRIMARY KEY, " +
                KEY_Photo_Titles2 + " TEXT," +
                KEY_Photo_URL2 + " TEXT" + ")";
        String CREATE_NAMA_TABLE = "CREATE TABLE IF NOT EXISTS " + Table_NAMA + "(" +
                KEY_NAMA_ID + " INTEGER PRIMARY KEY, " +
                KEY_NAMA_Titles + " TEXT," +
                KEY_NAMA_URL + " TEXT" + ")";
        String CREATE_NAMA_TABLE2 = "CREATE TABLE IF NOT EXISTS " + Table_NAMA2 + "(" +
                KEY_NAMA_ID2 + " INTEGER PRIMARY KEY, " +
                KEY_NAMA_Titles2 + " TEXT," +
                KEY_NAMA_URL2 + " TEXT" + ")";
        String CREATE_NAVA_TABLE = "CREATE TABLE IF NOT EXISTS " + Table_NAVA + "(" +
                KEY_NAVA_ID + " INTEGER PRIMARY KEY, " +
                KEY_NAVA_Titles + " TEXT," +
                KEY_NAVA_URL + " TEXT" + ")";
        String CREATE_NAVA_TABLE2 = "CREATE TABLE IF NOT EXISTS " + Table_NAVA2 + "(" +
                KEY_NAVA_ID2 + " INTEGER PRIMARY KEY, " +
                KEY_NAVA_Titles2 + " TEXT," +
                KEY_NAVA_URL2 + " TEXT" + ")";
        String CREATE_SARA_TABLE = "CREATE TABLE IF NOT EXISTS " + Table_SARA + "(" +
                KEY_SARA_ID + " INTEGER PRIMARY KEY, " +
                KEY_SARA_Titles + " TEXT," +
                KEY_SARA_URL + " TEXT" + ")";
        String CREATE_SARA_TABLE2 = "CREATE TABLE IF NOT EXISTS " + Table_SARA2 + "(" +
                KEY_SARA_ID2 + " INTEGER PRIMARY KEY, " +
                KEY_SARA_Titles2 + " TEXT," +
                KEY_SARA_URL2 + " TEXT" + ")";
        String CREATE_PRESS_TABLE = "CREATE TABLE IF NOT EXISTS " + Table_PRESS + "(" +
                KEY_PRESS_ID + " INTEGER PRIMARY KEY, " +
                KEY_PRESS_Titles + " TEXT," +
                KEY_PRESS_URL + " TEXT" + ")";
        String CREATE_PRESS_TABLE2 = "CREATE TABLE IF NOT EXISTS " + Table_PRESS2 + "(" +
                KEY_PRESS_ID2 + " INTEGER PRIMARY KEY, " +
                KEY_PRESS_Titles2 + " TEXT," +
                KEY_PRESS_URL2 + " TEXT" + ")";
        String CREATE_SIMA_TABLE = "CREATE TABLE IF NOT EXISTS " + Table_SIMA + "(" +
                KEY_SIMA_ID + " INTEGER PRIMARY KEY, " +
                KEY_SIMA_Titles + " TEXT," +
                KEY_SIMA_URL + " TEXT" + ")";
        String CREATE_SIMA_TABLE2 = "CREATE TABLE IF NOT EXISTS " + Table_SIMA2 + "(" +
                KEY_SIMA_ID2 + " INTEGER PRIMARY KEY, " +
                KEY_SIMA_Titles2 + " TEXT," +
                KEY_SIMA_URL2 + " TEXT" + ")";
        String CREATE_AYYAM_TABLE = "CREATE TABLE IF NOT EXISTS " + Table_Ayyam + "(" +
                KEY_Ayyam_ID + " INTEGER PRIMARY KEY, " +
                KEY_Ayyam_Titles + " TEXT," +
                KEY_Ayyam_URL + " TEXT" + ")";
        String CREATE_AYYAM_TABLE2 = "CREATE TABLE IF NOT EXISTS " + Table_Ayyam2 + "(" +
                KEY_Ayyam_ID2 + " INTEGER PRIMARY KEY, " +
                KEY_Ayyam_Titles2 + " TEXT," +
                KEY_Ayyam_URL2 + " TEXT" + ")";

        // The helper runs onCreate inside a transaction, so if any of these statements throws,
        // none of the tables are kept.
        db.execSQL(CREATE_VALVITIA_TABLE);
        db.execSQL(CREATE_VALVITIA_TABLE2);
        db.execSQL(CREATE_AYYAM_TABLE);
        db.execSQL(CREATE_AYYAM_TABLE2);
        db.execSQL(CREATE_SIMA_TABLE);
        db.execSQL(CREATE_SIMA_TABLE2);
        db.execSQL(CREATE_PRESS_TABLE);
        db.execSQL(CREATE_PRESS_TABLE2);
        db.execSQL(CREATE_SARA_TABLE);
        db.execSQL(CREATE_SARA_TABLE2);
        db.execSQL(CREATE_NAVA_TABLE);
        db.execSQL(CREATE_NAVA_TABLE2);
        db.execSQL(CREATE_NAMA_TABLE);
        db.execSQL(CREATE_NAMA_TABLE2);
        db.execSQL(CREATE_PHOTO_TABLE);
        db.execSQL(CREATE_PHOTO_TABLE2);
        db.execSQL(CREATE_Click_TABLE);
        db.execSQL(CREATE_Click_TABLE2);
        db.execSQL(CREATE_SPORT_TABLE);
        db.execSQL(CREATE_SPORT_TABLE2);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Inserts one row into table, putting Titles under column Field1 and url under Field2; id is
     * left out so SQLite assigns it. Table and column names come from the caller and must match a
     * table created in onCreate. SQLiteDatabase.insert returns -1 instead of throwing when the row
     * cannot be stored, and that value is not passed back to the caller.
     */
    public void AddTitles(String table , String Field1 , String Titles , String Field2 , String url){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Field1, Titles);
        values.put(Field2, url);
        db.insert(table, null, values);
        // The connection is closed after every insert, so filling a feed of n rows opens and
        // closes the database n times.
        db.close();
    }



    /**
     * Empties both tables of every feed created in onCreate, with one DeleteValues call, and so
     * one connection, per table; the tables themselves remain.
     */
    public void clearData(){
        DeleteValues(Table_Ayyam);
        DeleteValues(Table_Ayyam2);
        DeleteValues(Table_SARA);
        DeleteValues(Table_SARA2);
        DeleteValues(Table_Click);
        DeleteValues(Table_Click2);
        DeleteValues(Table_ValviTia);
        DeleteValues(Table_ValviTia2);
        DeleteValues(Table_NAMA);
        DeleteValues(Table_NAMA2);
        DeleteValues(Table_NAVA);
        DeleteValues(Table_NAVA2);
        DeleteValues(Table_Photo);
        DeleteValues(Table_Photo2);
        DeleteValues(Table_PRESS);
        DeleteValues(Table_PRESS2);
        DeleteValues(Table_SIMA);
        DeleteValues(Table_SIMA2);
        DeleteValues(Table_Sport);
        DeleteValues(Table_Sport2);
    }
    /**
     * Empties both tables of one feed: for example "112" maps to "sport", so "sport" and then
     * "sport2" are cleared. The photo and press feeds cannot be cleared this way. A code with no
     * case gives an empty name, so the statements become "delete from " and "delete from 2".
     */
    public void clearDataForSite(String ServiceCode){
        DeleteValues(getTableName(ServiceCode));
        DeleteValues(getTableName(ServiceCode)+"2");
    }


    /**
     * Maps a numeric service code to its first table name, for example "111" to "valvitia". The
     * photo and press tables have no code here, so they can only be reached by name.
     */
    private String getTableName(String ServiceCode){
        // Integer.valueOf throws NumberFormatException for a code that is not a plain integer,
        // such as one with spaces; leading zeros are accepted, so "0111" matches case 111 as well.
        int service= Integer.valueOf(ServiceCode);
        // Empty default returned for any code not listed in the switch.
        String table="";
        switch (service){
            case 111:
                table = Table_ValviTia;
                break;
            case 112:
                table = Table_Sport;
                break;
            case 102:
                table = Table_Click;
                break;
            case 108:
                table = Table_NAVA;
                break;
            case 109:
                table = Table_SIMA;
                break;
            case 107:
                table = Table_NAMA;
                break;
            case 113:
                table = Table_SARA;
                break;
            case 110:
                table = Table_Ayyam;
                break;

        }
        return table;
    }



    /**
     * Deletes all rows of the named table with an unfiltered DELETE. The name is placed straight
     * into the SQL text, so it must be an exact table name.
     */
    public void DeleteValues(String Service){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ Service);
        db.close();
    }

    /**
     * Returns the title column of the named table in ascending id order. Column 1 is the title
     * because onCreate declares id, title and URL in that order. getUrls runs the same query, so
     * within a feed the i-th title and the i-th URL come from the same row.
     */
    public ArrayList<String> getTitles(String Service){
        ArrayList<String> arrTitle = new ArrayList<String>();
        String selectQuery = "SELECT * FROM " + Service +" ORDER BY id ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        // A missing table makes rawQuery throw here, outside the try, so that exception reaches
        // the caller.
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null){
            try {
                // On an empty table moveToFirst returns false and the getString call below throws,
                // which sends control to the catch; the result is then the single entry "Default".
                cursor.moveToFirst();
                do{
                    arrTitle.add(cursor.getString(1));
                }while (cursor.moveToNext());
                cursor.close();
                db.close();
            }catch (Exception ex){
                // The catch also runs for an error partway through the rows, in which case titles
                // already added stay in the list ahead of "Default".
                cursor.close();
                db.close();
                arrTitle.add("Default");
            }
        }
        return arrTitle;
    }

    /**
     * Same flow as getTitles but reads column 2, the URL. An empty table likewise yields the
     * single entry "Default", so for an empty feed the title and URL lists still have equal
     * length.
     */
    public ArrayList<String> getUrls(String Service){
        ArrayList<String> arrUrl = new ArrayList<String>();
        String selectQuery = "SELECT * FROM " + Service +" ORDER BY id ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null){
            try {
                cursor.moveToFirst();
                do{
                    arrUrl.add(cursor.getString(2));
                }while (cursor.moveToNext());
                cursor.close();
                db.close();
            }catch (Exception ex){
                cursor.close();
                db.close();
                // Marker entry for an empty table or a read error.
                arrUrl.add("Default");
            }
        }
        return arrUrl;
    }

}
