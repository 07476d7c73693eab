/*
 * Runs the main scratch-card screen. CalculateScreen shows the balance, draws a prize into WonRs
 * and shows how many cards remain. GenerateNextPrise puts a fresh ScratchCard into the layout;
 * once more than 30% of it is scratched, WonRs is recorded as a transaction unless today's limit
 * is used up. A completed share with request code 1 adds one to _totalShareCardsCount, which
 * raises today's limit. That count lives only in this activity instance. A remote text reply of
 * "false" hides the banner ads and stops interstitial loads.
 */
package in.norvivo.earntoclick;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import in.myinnos.androidscratchcard.ScratchCard;

import java.util.Objects;

public class UserInterface extends AppCompatActivity {

  private AdView adView_main_top,adView_main_bottom;
  private InterstitialAd mInterstitialAd;
  //SETTINGS
  public static int TotalDaysLimit=10;
  /**
   * CheckPermission fetches this text, and only a trimmed value of exactly "false" changes
   * behaviour.
   */
  public static String VerifyUrl="http://verify.example/verify.txt";
  RequestQueue VerifyRequestQueue;
  Button btnShare,btnGet,btnReedom;
  LinearLayout MainInterface;
  DatabaseHelper db;
  TextView txtearnRs,txtBalance,txtDayremaining;
  LinearLayout lenTxt;
  LinearLayout linProgressbar;
  private ScratchCard mScratchCard;
  /**
   * WonRs holds the prize from the latest CalculateScreen call; the scratch listener records
   * whatever value it holds when the threshold is passed.
   */
  int WonRs=0;
  /**
   * The share bonus is never saved, so it starts again at zero whenever the activity is created.
   */
  public int _totalShareCardsCount =0;
  private int _shared=0;
  /**
   * This flag is cleared by a "false" verify reply and gates every LoadInterAd call.
   */
  private boolean _veryfyLoad=true;
  private int _todaysCount()
  {
    return db.getTodaysRowCount();
  }
  /**
   * For example, with a limit of 10, one share and 7 unshared rows today, this gives 10 + 1 − 7 =
   * 4.
   */
  private int _totalRemaining()
  {
    //REGULAR LIMIT + SHARE COUNTER - TOTAL TODAY'S ENTRY
    return TotalDaysLimit+_totalShareCardsCount-_todaysCount();
  }
  private int _ActualProcessed()
  {
    // This counts unshared rows today plus the share bonus. With 10 unshared rows and one share it
    // gives 11, which meets the limit, so the scratch handler stores a Shared=1 row and uses up
    // the bonus. _totalRemaining then becomes 0.
    return _todaysCount()+ _totalShareCardsCount;
  }
  @SuppressLint("SetTextI18n")
  private void  CalculateScreen()
  {
     txtearnRs=findViewById(R.id.txtearnRs);
     txtBalance=findViewById(R.id.txtBalance);
     txtDayremaining=findViewById(R.id.txtDayremaining);
     int _balance=db.getTotalBalance();
     txtBalance.setText("₹. "+_balance);
     //GENERATE
    //RANDOM NUMBER
    WonRs=DatabaseHelper.NumberGenerator(false,_balance);
    if (WonRs==0)
    txtearnRs.setText("Better Luck Next time");
    else
     txtearnRs.setText("You Won ₹ "+ WonRs);
     // Shows _totalRemaining, the same figure the scratch handler tests against zero.
     txtDayremaining.setText("आपके खाते मे आजके लिये टोटल कुपन्स है... "+_totalRemaining());
  }
  private void GenerateNextPrise() {
    //SHARE
    lenTxt = findViewById(R.id.lenTxt);
    btnShare=findViewById(R.id.btnShare);
    // A new card replaces any earlier one in lenTxt on every call; this local variable hides the
    // field of the same name.
    final ScratchCard mScratchCard =new  ScratchCard(this);
    lenTxt.removeAllViews();
    lenTxt.addView(mScratchCard );
    btnShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        // setPackage restricts the share to that one app; if it is absent, startActivityForResult
        // throws ActivityNotFoundException, which is caught below.
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT,"\uD83D\uDCF1\uD83D\uDCF1\uD83D\uDCF1 सभी स्मार्टफोन यूजर ध्यान दे \uD83D\uDCF1\uD83D\uDCF1\uD83D\uDCF1ऑनलाइन पैसे \uD83D\uDCB0कमाने का एक बहुत ही सुनहरा अवसर हैं आपके पास, \"इसे एक बार जरूर प\u095Dे\"| \uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47 \uD83C\uDF81\uD83C\uDF81\uD83C\uDF81 Scratch Cash  में आपका स्वागत हैं\uD83C\uDF81\uD83C\uDF81\uD83C\uDF81ScratchCash दे रहा हैं पैसे कमाने का एक सुनहरा मौका | ScratchCash अप्प में आप रोजाना 400-500 रूपए आसानी से कमा सकते हो | महीने के 15000 से 20000 रूपए आपकी इनकम हो सकती हैं | ScratchCash आपको फ्री में Cash नहीं दे रहा हैं आपको रोजाना अप्प में 10 मिनट का वर्क करना हैं उसी के पैसे आपको दे रहा हैं तो दोस्तों पैसे कमाने के इस अच्छे मोके को गवांये नहीं और अभी डाउनलोड करे और वर्क स्टार्ट कर दे| Download this link https://play.google.com/store/apps/details?id=in.arrowwing.earntoclick");
        try {
          // Request code 1 is what onActivityResult matches to grant a bonus card.
          startActivityForResult(whatsappIntent,1);
        } catch (ActivityNotFoundException ex) {
          Toast.makeText(UserInterface.this,"Whatsapp have not been installed.",Toast.LENGTH_LONG).show();
        }

      }
    });
    //SHARE
      mScratchCard.setVisibility(View.VISIBLE);
      mScratchCard.setScratchDrawable(ContextCompat.getDrawable(this, R.drawable.scratch_bg));
      mScratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
        @Override
        public void onScratch(ScratchCard scratchCard, float visiblePercent) {
          // An interstitial is shown from the scratch callback whenever one has finished loading.
          if (mInterstitialAd.isLoaded()) { mInterstitialAd.show(); }


          // To check the Scratched Area Percentage
          if (visiblePercent > 0.3) {
            //CHECK THE TOTAL CARD LIMIT
            if (_totalRemaining() == 0) {
              // Reached when today's unshared rows equal the limit plus the share bonus; nothing
              // is recorded and only the label and button text change.
              Toast.makeText(UserInterface.this, "आपके आजकी स्क्रॅच कार्ड की लिमिट समाप्त हो गई है.\n" +
                      "फिर भी आप एक शेअर पे एक स्क्रॅच कार्ड  पा सकते है.", Toast.LENGTH_LONG).show();
              txtearnRs.setText("Limit Over");
              btnGet.setText("Ok");
            }
            //CHECK THE REGULAR CARD LIMIT
            else if (TotalDaysLimit <= _ActualProcessed()) {

              // The regular allowance is used up but a share bonus remains, so the row is stored
              // with Shared=1. That keeps it out of getTodaysRowCount, and one bonus is spent.
              db.insertTransation(WonRs, 1);
              _totalShareCardsCount = _totalShareCardsCount - 1;
            }
            //IF PASSED ALL THE CHECK LIMIT
            else {
              //UPDATE DATABASE
              db.insertTransation(WonRs, 0);
            }
            // The card is hidden after any of the three outcomes; btnGet builds a new one.
            mScratchCard.setVisibility(View.GONE);
          }
        }
      });

  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled share gives a result other than RESULT_OK and is ignored, so no bonus is
    // granted.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 1:
          _totalShareCardsCount += 1;
          Toast.makeText(getApplicationContext(), "अभिनंदन!\n" +
                  "आपके खाते मे एक कुपन बढाया गया है", Toast.LENGTH_SHORT).show();
          // Redraws the screen, which also draws a new WonRs, so the prize shown changes after a
          // share.
          CalculateScreen();
          break;
        default:
          Toast.makeText(UserInterface.this,"प्लिज शेअर किजिए",Toast.LENGTH_LONG).show();
          break;
      }
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_interface);
    // The ads SDK is initialised before the banner and interstitial requests below.
    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

    db=new DatabaseHelper(this);
    MainInterface=findViewById(R.id.MainInterface);
    btnGet=findViewById(R.id.btnGet);
    btnReedom=findViewById(R.id.btnReedom);
    //MAIN TOP
    adView_main_top=findViewById(R.id.adView_main_top);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView_main_top.loadAd(adRequest);
    //MAIN BOTTOM
    adView_main_bottom=findViewById(R.id.adView_main_bottom);
    AdRequest adRequest_bottom = new AdRequest.Builder().build();
    adView_main_bottom.loadAd(adRequest_bottom);

    mInterstitialAd = new InterstitialAd(this);
    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    LoadInterAd();
    mInterstitialAd.setAdListener(new AdListener() {
      // Every failed load triggers another request, and LoadInterAd still checks _veryfyLoad
      // first.
      public void onAdFailedToLoad(int errorCode) {
        // Code to be executed when an ad request fails.
        LoadInterAd();
      }});

    btnGet.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Each tap requests a new interstitial, redraws the prize and replaces the card.
        LoadInterAd();
        CalculateScreen();
        GenerateNextPrise();
      }
    });
    btnReedom.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(UserInterface.this,redeem.class));
      }
    });
    db = new DatabaseHelper(this);
     Toast.makeText(this, "Welcome Back ", Toast.LENGTH_LONG).show();
    // The queue must exist before CheckPermission adds its request.
    VerifyRequestQueue  = Volley.newRequestQueue(this);
      CalculateScreen();
      GenerateNextPrise();
      CheckPermission();
        }

  //CHECK IF VERIFIED
  private void CheckPermission() {
    StringRequest VerifyRequest = new StringRequest(Request.Method.GET, VerifyUrl, new Response.Listener<String>() {
      @RequiresApi(api = Build.VERSION_CODES.KITKAT)
      @Override
      public void onResponse(String response) {
        // Only an exact "false" hides the banners. Any other text, or a network error handled by
        // the empty listener below, leaves the ads running.
        if(Objects.equals(response.trim(), "false")) {
          _veryfyLoad=false;
          adView_main_bottom.setVisibility(View.GONE);
          adView_main_top.setVisibility(View.GONE);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {

      }
    });
    VerifyRequestQueue.add(VerifyRequest);
  }

  private void LoadInterAd() {
    // Once verification clears the flag, neither the button handler nor the failure retry requests
    // another interstitial.
    if(_veryfyLoad)
    mInterstitialAd.loadAd(new AdRequest.Builder().build());
  }
}
