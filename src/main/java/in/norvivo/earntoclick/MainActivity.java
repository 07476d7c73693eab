/*
 * Asks for the user's name, stores it through DatabaseHelper.insertUser and then opens
 * UserInterface. A blank entry only shows a Hindi prompt toast and keeps the user on this screen.
 */
package in.norvivo.earntoclick;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Objects;

public class MainActivity extends AppCompatActivity {
   DatabaseHelper db;
   EditText editText1;
    Button btnGo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        editText1=findViewById(R.id.editText1);
        btnGo=findViewById(R.id.btnGo);
        db=new DatabaseHelper(this);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // The input is trimmed so that a name made only of spaces counts as empty;
                // Objects.equals needs API 19, hence the KITKAT annotation.
                if (Objects.equals(editText1.getText().toString().trim(), "")) {
                    Toast.makeText(MainActivity.this,"कृपया आपका नाम लिखे, और फिर आगे बढें.",Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(MainActivity.this,"धन्यवाद",Toast.LENGTH_LONG).show();
                    // Every tap with a non-blank name inserts a new row, so repeated taps store
                    // several names, and getName returns only the first.
                    db.insertUser(editText1.getText().toString().trim());
                    startActivity(new Intent(MainActivity.this,UserInterface.class));
                }

            }
        });
    }
}
