/*
 * Checks DatabaseHelper on a Robolectric application context: today's two row counts, the all-time
 * balance and the first stored name; then what happens when a file with another layout already
 * holds the database name; and the range of NumberGenerator.
 */
package in.norvivo.earntoclick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Test
  public void todaysCountsBalanceAndName() {
    DatabaseHelper db = new DatabaseHelper(app);
    db.insertUser("Asha");
    db.insertUser("Ravi");
    db.insertTransation(7, 0);
    db.insertTransation(5, 1);
    Calendar lastYear = Calendar.getInstance();
    lastYear.add(Calendar.YEAR, -1);
    // A row dated a year back, written straight to the table, separates the per-day counts from
    // the balance.
    db.getWritableDatabase().execSQL("INSERT INTO _transaction (_DATE, _MONTH, _YEAR, Shared, Amount) VALUES (?, ?, ?, 0, 3)",
        new Object[] {lastYear.get(Calendar.DATE), lastYear.get(Calendar.MONTH), lastYear.get(Calendar.YEAR)});
    // Of today's rows, only the Shared 0 one counts for getTodaysRowCount (1), while the actual
    // count takes both (2). The balance sums every date, 7 + 5 + 3 = 15, and getName gives the
    // first inserted user.
    assertEquals(1, db.getTodaysRowCount());
    assertEquals(2, db.getTodaysRowCountActual());
    assertEquals(15, db.getTotalBalance());
    assertEquals("Asha", db.getName());
  }

  @Test
  public void anOlderVersionIsDroppedAndRecreated() {
    // The file is written under the helper's database name first, with version 10 and a table
    // lacking the date columns.
    File path = app.getDatabasePath("earntoClick_db_3");
    path.getParentFile().mkdirs();
    SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
    old.execSQL("CREATE TABLE _transaction (id INTEGER PRIMARY KEY, Amount INTEGER)");
    old.execSQL("INSERT INTO _transaction (Amount) VALUES (40)");
    old.setVersion(10);
    old.close();
    DatabaseHelper db = new DatabaseHelper(app);
    // A zero balance shows the row of 40 is gone, and the new insert counting as today's shows the
    // table was rebuilt with the date columns.
    assertEquals(0, db.getTotalBalance());
    db.insertTransation(3, 0);
    assertEquals(1, db.getTodaysRowCount());
  }

  @Test
  public void numberGenerator() {
    for (int i = 0; i < 100; i++) {
      // With false and 5000 the result is always 0; with true it stays within 0 to 29, checked
      // over 100 calls.
      assertEquals(0, DatabaseHelper.NumberGenerator(false, 5000));
      int share = DatabaseHelper.NumberGenerator(true, 0);
      assertTrue(share >= 0 && share < 30);
    }
  }
}
