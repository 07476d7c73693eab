/*
 * Snapshots today's date from the default Calendar into immutable day, month and year fields, with
 * the month zero-based as Calendar.MONTH gives it (January is 0), together with a shared flag.
 * Instances come only from gettransaction, since the constructor is private.
 */
package in.norvivo.earntoclick;

import java.util.Calendar;

//A transaction made now: the date parts as the _transaction queries compare them, and the shared flag
public class transactions {
  private final int DD, MM, YY, Shared;

  private transactions(int DD, int MM, int YY, int Shared) {
    this.DD = DD;
    this.MM = MM;
    this.YY = YY;
    this.Shared = Shared;
  }

  public static transactions gettransaction(int Amount, int shared) {
    Calendar c = Calendar.getInstance();
    return new transactions(c.get(Calendar.DATE), c.get(Calendar.MONTH), c.get(Calendar.YEAR), shared);
  }

  public int getDD() {
    return DD;
  }

  public int getMM() {
    return MM;
  }

  public int getYY() {
    return YY;
  }

  public int getShared() {
    return Shared;
  }
}
