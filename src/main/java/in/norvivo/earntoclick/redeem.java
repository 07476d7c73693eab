/*
 * Shows the stored user name and the total balance, both read from DatabaseHelper, on the redeem
 * layout when the activity is created.
 */
package in.norvivo.earntoclick;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class redeem extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.redeem);
    DatabaseHelper db = new DatabaseHelper(this);
    ((TextView) findViewById(R.id.txtName)).setText(db.getName());
    ((TextView) findViewById(R.id.txtBalance)).setText("₹. " + db.getTotalBalance());
  }
}
