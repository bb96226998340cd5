package app.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every activity of the app (through PasscodeGuardActivity).
 */
public class BaseActivity extends AppCompatActivity {
}
