package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * MainActivity, LoginActivity, SettingActivity의 공통 부모 액티비티.
 */
public class ActivityHolder extends AppCompatActivity {
}
