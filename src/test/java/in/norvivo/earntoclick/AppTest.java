/*
 * Drives the app's screens under Robolectric against the real DatabaseHelper on the test
 * application. MainActivity stores a trimmed name and opens UserInterface, which shows the balance
 * and remaining cards, hands out scratch cards, credits an extra card per WhatsApp share, and
 * opens redeem. Each test builds UserInterface through open(), which drains the main looper. The
 * @Before hook points verification at a closed local port, so only the verification test, which
 * starts its own server, gets an answer. Touches go through the activity's dispatchTouchEvent so
 * the view hierarchy routes them to the card.
 */
package in.norvivo.earntoclick;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

// Each use of the app, driven through its activities
@RunWith(RobolectricTestRunner.class)
public class AppTest {
  /**
   * Tests append the expected count. With TotalDaysLimit at 10, one unshared row of today leaves
   * 9, a shared row uses none, and one share on an empty day gives 11.
   */
  private static final String CARDS_LEFT = "आपके खाते मे आजके लिये टोटल कुपन्स है... ";
  /**
   * Tests and activities use this same application, so rows inserted through db are the rows the
   * screens read; the exact counts asserted below assume each test starts with an empty database.
   */
  private final Context app = RuntimeEnvironment.getApplication();
  private final DatabaseHelper db = new DatabaseHelper(app);

  @Before
  public void pointVerificationAtThisMachine() {
    UserInterface.VerifyUrl = "http://127.0.0.1:1/verify.txt"; // nothing listens: an error
  }

  private static UserInterface open() {
    // setup() runs create, start and resume, and idling the main looper then runs any work those
    // posted, so assertions see the settled screen.
    UserInterface ui = Robolectric.buildActivity(UserInterface.class).setup().get();
    shadowOf(getMainLooper()).idle();
    return ui;
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  // Drags a finger row by row across the newest card, through the window, and on after the card goes
  private static View scratch(UserInterface ui) {
    // Idles first so the newest card has been laid out; before layout getHeight is 0 and the loop
    // below would send no events.
    shadowOf(getMainLooper()).idle();
    LinearLayout cards = ui.findViewById(R.id.lenTxt);
    View card = cards.getChildAt(cards.getChildCount() - 1);
    int[] at = new int[2];
    // The activity's dispatchTouchEvent takes window coordinates, which views then translate to
    // their own, so the card's window offset is added to each point.
    card.getLocationInWindow(at);
    long now = SystemClock.uptimeMillis();
    int action = MotionEvent.ACTION_DOWN;
    // Steps 10 px down the card and touches x = 1 and width - 1 on each row, so the stroke zigzags
    // from edge to edge. Only the first event is DOWN and no UP is sent, so it is one unbroken
    // stroke: a 100 px card gives rows 1, 11, …, 91, which is 20 events.
    for (int y = 1; y < card.getHeight(); y += 10) {
      for (int x : new int[] {1, card.getWidth() - 1}) {
        ui.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0));
        action = MotionEvent.ACTION_MOVE;
      }
    }
    // Idles again so whatever the scratch handling posted, such as hiding the card, has run before
    // the caller asserts.
    shadowOf(getMainLooper()).idle();
    return card;
  }

  @Test
  public void enterName() {
    // Launches through the package's launch intent, so the test also proves that MainActivity is
    // the launcher activity.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    EditText name = main.findViewById(R.id.editText1);
    // A name made only of spaces is refused with a toast and nothing is stored.
    name.setText("  ");
    main.findViewById(R.id.btnGo).performClick();
    assertEquals("कृपया आपका नाम लिखे, और फिर आगे बढें.", ShadowToast.getTextOfLatestToast());
    assertEquals("", db.getName());
    // Surrounding spaces are trimmed before saving: " Asha " is stored as "Asha", and
    // UserInterface is started next.
    name.setText(" Asha ");
    main.findViewById(R.id.btnGo).performClick();
    assertEquals("धन्यवाद", ShadowToast.getTextOfLatestToast());
    assertEquals("Asha", db.getName());
    assertEquals(UserInterface.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void dashboard() {
    // The balance sums both rows, 7 + 5 = 12, but only the unshared row uses up a card, leaving 9
    // of 10.
    db.insertTransation(7, 0);
    db.insertTransation(5, 1);
    UserInterface ui = open();
    assertEquals("Welcome Back ", ShadowToast.getTextOfLatestToast());
    assertEquals("₹. 12", text(ui, R.id.txtBalance));
    assertEquals(CARDS_LEFT + 9, text(ui, R.id.txtDayremaining));
    // WonRs is whatever prize the activity drew, so the expected label is derived from it, with 0
    // giving the no-prize text.
    assertEquals(ui.WonRs == 0 ? "Better Luck Next time" : "You Won ₹ " + ui.WonRs, text(ui, R.id.txtearnRs));
    assertEquals(View.VISIBLE, ((LinearLayout) ui.findViewById(R.id.lenTxt)).getChildAt(0).getVisibility());
  }

  @Test
  public void scratchRecordsThePrizeOnce() {
    UserInterface ui = open();
    // Every MOVE event reports progress, yet a full scratch of the day's first card stores exactly
    // one unshared row. That row holds the prize, so the balance equals WonRs, and the card ends
    // hidden.
    View card = scratch(ui);
    assertEquals(1, db.getTodaysRowCountActual());
    assertEquals(1, db.getTodaysRowCount());
    assertEquals(ui.WonRs, db.getTotalBalance());
    assertEquals(View.GONE, card.getVisibility());
  }

  @Test
  public void scratchPastTheLimits() {
    // Filling today with TotalDaysLimit unshared rows (10) makes the next scratch refuse a prize.
    // The limit toast and "Limit Over" appear, the button reads "Ok", the card is hidden and no
    // row is added.
    for (int i = 0; i < UserInterface.TotalDaysLimit; i++) db.insertTransation(1, 0);
    UserInterface ui = open();
    View card = scratch(ui);
    assertEquals("आपके आजकी स्क्रॅच कार्ड की लिमिट समाप्त हो गई है.\nफिर भी आप एक शेअर पे एक स्क्रॅच कार्ड  पा सकते है.",
        ShadowToast.getTextOfLatestToast());
    assertEquals("Limit Over", text(ui, R.id.txtearnRs));
    assertEquals("Ok", text(ui, R.id.btnGet));
    assertEquals(View.GONE, card.getVisibility());
    assertEquals(10, db.getTodaysRowCountActual());

    // A share returned with RESULT_OK grants one more card. After btnGet and a scratch, the new
    // row is stored as shared, so the actual count rises to 11 while the unshared count stays 10.
    ui.findViewById(R.id.btnShare).performClick();
    shadowOf(ui).receiveResult(shadowOf(ui).getNextStartedActivity(), Activity.RESULT_OK, null);
    ui.findViewById(R.id.btnGet).performClick();
    scratch(ui);
    assertEquals(11, db.getTodaysRowCountActual());
    assertEquals(10, db.getTodaysRowCount());
  }

  @Test
  public void nextCard() {
    UserInterface ui = open();
    // The row is inserted after open(), so only the refresh done by btnGet shows its balance of 4
    // and the 9 cards left.
    db.insertTransation(4, 0);
    ui.findViewById(R.id.btnGet).performClick();
    assertEquals("₹. 4", text(ui, R.id.txtBalance));
    assertEquals(CARDS_LEFT + 9, text(ui, R.id.txtDayremaining));
    LinearLayout cards = ui.findViewById(R.id.lenTxt);
    assertEquals(1, cards.getChildCount()); // an unscratched card goes with the next one
    assertEquals(View.VISIBLE, cards.getChildAt(0).getVisibility());
  }

  @Test
  public void shareOnWhatsappForACard() {
    UserInterface ui = open();
    // Share sends a plain-text ACTION_SEND addressed to the WhatsApp package with request code 1.
    // A RESULT_OK for it credits one card, taking a day with no rows from 10 to 11.
    ui.findViewById(R.id.btnShare).performClick();
    ShadowActivity.IntentForResult sent = shadowOf(ui).getNextStartedActivityForResult();
    assertEquals(1, sent.requestCode);
    assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
    assertEquals("text/plain", sent.intent.getType());
    assertEquals("com.whatsapp", sent.intent.getPackage());
    shadowOf(ui).receiveResult(sent.intent, Activity.RESULT_OK, null);
    assertEquals("अभिनंदन!\nआपके खाते मे एक कुपन बढाया गया है", ShadowToast.getTextOfLatestToast());
    assertEquals(CARDS_LEFT + 11, text(ui, R.id.txtDayremaining));

    // With checkActivities(true), Robolectric throws when no activity resolves the intent, and the
    // activity turns that into the not-installed toast.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    ui.findViewById(R.id.btnShare).performClick();
    assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void redeem() {
    db.insertUser("Asha");
    db.insertTransation(7, 0);
    db.insertTransation(5, 1);
    UserInterface ui = open();
    // btnReedom starts redeem. Building it from that exact intent shows the first user's name and
    // the same 12 balance as the dashboard.
    ui.findViewById(R.id.btnReedom).performClick();
    Intent next = shadowOf(ui).getNextStartedActivity();
    assertEquals(redeem.class.getName(), next.getComponent().getClassName());
    redeem screen = Robolectric.buildActivity(redeem.class, next).setup().get();
    assertEquals("Asha", text(screen, R.id.txtName));
    assertEquals("₹. 12", text(screen, R.id.txtBalance));
  }

  @Test
  public void verification() throws Exception {
    // Only a 200 answer of "false" followed by a newline hides both banners; a 500 with the same
    // word or a 200 "true" leaves them shown.
    assertBannersAfterVerification(500, "false", View.VISIBLE);
    assertBannersAfterVerification(200, "false\n", View.GONE);
    assertBannersAfterVerification(200, "true", View.VISIBLE);
  }

  // Answers from this machine once Volley's delivery is watched, then waits for that delivery
  private void assertBannersAfterVerification(int status, String answer, int visibility) throws Exception {
    CountDownLatch watched = new CountDownLatch(1);
    // Port 0 lets the system pick a free port, which getAddress reads back for the URL.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/verify.txt", exchange -> {
      try {
        // The handler blocks on this latch, so no response can be delivered before the request
        // listener below is added, and a fast delivery is never missed.
        watched.await();
      } catch (InterruptedException e) {
        throw new IOException(e);
      }
      byte[] body = answer.getBytes("UTF-8");
      exchange.sendResponseHeaders(status, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    // Set before open() because the verification request is issued while the activity starts.
    UserInterface.VerifyUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/verify.txt";
    UserInterface ui = open();
    AtomicBoolean delivered = new AtomicBoolean();
    ui.VerifyRequestQueue.addRequestEventListener((request, event) -> {
      // Volley raises REQUEST_FINISHED after delivering either a response or an error, so the 500
      // case also ends the wait.
      if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) delivered.set(true);
    });
    watched.countDown();
    // Polls for up to 200 × 50 ms = 10 s. Volley posts its delivery to the main looper, and
    // Robolectric's paused looper runs it only when idled.
    for (int i = 0; i < 200 && !delivered.get(); i++) {
      Thread.sleep(50);
      shadowOf(getMainLooper()).idle();
    }
    // Stopped before the assertions so a failing assert cannot leave the port bound.
    server.stop(0);
    assertTrue(delivered.get());
    assertEquals(visibility, ui.findViewById(R.id.adView_main_top).getVisibility());
    assertEquals(visibility, ui.findViewById(R.id.adView_main_bottom).getVisibility());
  }
}
