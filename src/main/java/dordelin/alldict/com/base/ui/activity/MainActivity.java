package dordelin.alldict.com.base.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The app's main screen, to which the purchase screen returns. */
public class MainActivity extends AppCompatActivity {
}
