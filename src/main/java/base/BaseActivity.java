package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity (Material views need the AppCompat theme).
 */
public abstract class BaseActivity extends AppCompatActivity {
}
