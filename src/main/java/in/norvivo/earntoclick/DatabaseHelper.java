/*
 * Keeps one user name table and a ledger of prize transactions in a local SQLite database, and
 * also draws the random prize amount. The insert methods add rows, getTotalBalance adds up every
 * Amount, and the two daily counters match rows whose stored day, month and year equal the current
 * calendar fields. Only one counter is limited to rows with Shared=0. NumberGenerator is static
 * and never touches the database, so callers pass in a balance they read beforehand. onUpgrade
 * drops both tables, so any version change erases every stored balance and name.
 */
package in.norvivo.earntoclick;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;
import java.util.Random;

public class DatabaseHelper extends SQLiteOpenHelper {
  private static final String DATABASE_NAME = "earntoClick_db_3";
  /**
   * Raising this number makes onUpgrade run on existing installs, which drops and recreates both
   * tables.
   */
  private static final int DATABASE_VERSION = 11;

  public DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  //DEVICE RANDOM NUMBER GENERATOR
  public static int NumberGenerator(boolean _isShare,int Balance) {
    //RANDOM NUMBER
    int number = 0;
    Random rand = new Random();
    //TIME
    Calendar c = Calendar.getInstance();
    // The prize is zero whenever the current wall-clock second is a multiple of ten (0, 10, …,
    // 50), so about one call in six wins nothing whatever the balance.
    int SS = c.get(Calendar.SECOND);
    //No prize when the current second is a multiple of ten
    if (SS % 10 != 0) {
      if (_isShare)
      {
        // nextInt(29) yields 0 to 28, so a share prize is 1 to 29.
        number = rand.nextInt((30 - 1)) + 1;
      }
      else {

        // The bands shrink as the balance grows: under 1000 gives 1–50, under 2000 gives 1–30,
        // under 3000 gives 1–20, under 4500 gives 1–10 and under 5000 gives 1–5. A negative
        // balance or one of 5000 or more matches no branch and returns 0. For example, a balance
        // of 2500 gives nextInt(20)+1, which is 1 to 20.
        if (Balance >=0 && Balance < 1000)
        {
          number = rand.nextInt(50) + 1;
        }
        else if (Balance >= 1000 && Balance < 2000)
        {
          number = rand.nextInt(30) + 1;
        }
        else if (Balance >= 2000 && Balance < 3000)
        {
          number = rand.nextInt(20) + 1;
        }
        else if (Balance >= 3000 && Balance < 4000)
        {
          number = rand.nextInt(10) + 1;
        }
        else if (Balance >= 4000 && Balance < 4500)
        {
          number = rand.nextInt(10) + 1;
        }
        else if (Balance >= 4500 && Balance < 5000)
        {
          number = rand.nextInt(5) + 1;
        }
      }
    }
    return number;
  }
  //User Name
  public String getName() {
    SQLiteDatabase db = this.getWritableDatabase();
    //specify the columns we want to look for
    String[] columns = {"_Name"};
    // Every row is fetched but only the first is read, and insertUser adds a new row on each call,
    // so the earliest stored name is returned; an empty table gives an empty string.
    Cursor cursor = db.query("userMaster", columns, null, null, null, null, null);
    //in case we want to store the datas fetched
    StringBuffer buffer = new StringBuffer();
    //take only the first row
    if (cursor.moveToNext()) {
      String name= cursor.getString(cursor.getColumnIndex("_Name"));
      buffer.append(name);
    }
    cursor.close();
    return buffer.toString();
  }
  //Total Balance
  public  int getTotalBalance()
  {
    int totalAmount =0;
    SQLiteDatabase db = this.getWritableDatabase();
    //specify the columns we want to look for
    String[] columns = {"Amount"};
    // The sum covers every row regardless of date or Shared flag.
    Cursor cursor = db.query("_transaction", columns, null, null, null, null, null);
    //loop through cursor to check for all the data in the db
    while (cursor.moveToNext()) {
      int amount= cursor.getInt(cursor.getColumnIndex("Amount"));
      totalAmount=totalAmount+amount;

    }
    cursor.close();
    return totalAmount;
  }
  //Count of today's unshared transactions
  public int getTodaysRowCount() {
    Calendar c = Calendar.getInstance();
    // The date parts come straight from Calendar, and Calendar.MONTH is zero-based (January is 0),
    // so a row matches only if its _MONTH was stored the same way. The result is the number of
    // rows fetched; their columns are never read.
    String countQuery = "SELECT  * FROM _transaction where _YEAR="+c.get(Calendar.YEAR) +"   " +
            " and _DATE="+c.get(Calendar.DATE) +"   " +
            " and _MONTH="+c.get(Calendar.MONTH) +"   " +
            " and Shared=0";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(countQuery, null);
    int count = cursor.getCount();
    cursor.close();
    // return count
    return count;
  }
  //Count of all today's transactions
  public int getTodaysRowCountActual() {
    Calendar c = Calendar.getInstance();
    // This is the same query without the Shared filter, so shared and unshared rows are both
    // counted.
    String countQuery = "SELECT  * FROM _transaction where _YEAR="+c.get(Calendar.YEAR) +"   " +
            " and _DATE="+c.get(Calendar.DATE) +"   " +
            " and _MONTH="+c.get(Calendar.MONTH);
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(countQuery, null);
    int count = cursor.getCount();
    cursor.close();
    // return count
    return count;
  }
  //CREATE TABLES
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS userMaster(id INTEGER PRIMARY KEY AUTOINCREMENT,_Name TEXT)");
    // The date is split into three integer columns so that the daily queries can compare each part
    // directly.
    db.execSQL("CREATE TABLE IF NOT EXISTS _transaction (id INTEGER PRIMARY KEY AUTOINCREMENT,_DATE INTEGER ,_MONTH INTEGER ,_YEAR INTEGER ,Shared INTEGER ,Amount INTEGER )");
  }
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    //DROP THE TABLE
    db.execSQL("DROP TABLE IF EXISTS " + "userMaster");
    db.execSQL("DROP TABLE IF EXISTS " + "_transaction");
    //CREATE NEW TABLE
    onCreate(db);
  }

  //INSERT NEW TRANSACTION
  public long insertTransation(int Amount, int shared)
  {
    // The date parts and Shared flag come from the transactions object, while Amount is taken from
    // the parameter itself.
    transactions t = transactions.gettransaction(Amount, shared);
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("Amount",Amount);
    values.put("_DATE",t.getDD());
    values.put("_MONTH",t.getMM());
    values.put("_YEAR",t.getYY());
    values.put("Shared",t.getShared());
    // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
    long id = db.insert("_transaction", null, values);
    db.close();
    return  id;
  }

  //INSERT NEW USER
  public long insertUser(String username) {
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("_Name",username);
    // Nothing enforces uniqueness, so each call stores another row.
    long id = db.insert("userMaster", null, values);
    db.close();
    return  id;
  }

}
