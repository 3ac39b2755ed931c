package com.lenovo.hybridworkspace.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.lenovo.hybridworkspace.utils.GlobalConstants;

/**
 * Base of the app's screens. Before a screen starts it sets the values every request needs: the
 * server root from the base_url setting, the version name, the device id and the channel.
 */
public class BaseActivity extends AppCompatActivity {

    public static String ANDROID_ID;
    public static String APP_CHANNEL = "official";
    public SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalConstants.BASE_URL = getSharedPreferences("hybridworkspace", MODE_PRIVATE)
                .getString("base_url", GlobalConstants.BASE_URL);
        try {
            GlobalConstants.VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GlobalConstants.VERSION_NAME = "";
        }
        ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        sharedPreferences = GlobalConstants.getPreferences(this);
    }

    public boolean checkPermissions(String permission) {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
