package com.lenovo.hybridworkspace.activity;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.dialog.PermissionListDialog;
import com.lenovo.hybridworkspace.dialog.SecurityDialog;
import com.lenovo.hybridworkspace.service.AlarmScheduler;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.GlobalConstants;
import com.lenovo.hybridworkspace.utils.GlobalCrashHandler;

import java.util.HashMap;

/**
 * Base of the app's screens. Before a screen starts it sets the values every request needs: the
 * server root from the base_url setting, the version name, the device id and the channel. Once per
 * process it starts the log files, the crash log and the nightly report; until the user agrees to
 * the agreement, each screen shows it first.
 */
public class BaseActivity extends AppCompatActivity {

    public static String ANDROID_ID;
    public static String APP_CHANNEL = "official";
    public SharedPreferences sharedPreferences;
    private static Application sStartedApplication;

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
        if (sStartedApplication != getApplication()) {
            sStartedApplication = getApplication();
            AppLogger.init(getApplicationContext());
            GlobalCrashHandler.init(getApplicationContext());
            AlarmScheduler.setMidnightAlarm(getApplicationContext());
        }
        if (!GlobalConstants.USER_OPERATION_SECURITY) {
            SecurityDialog securityDialog = new SecurityDialog(this);
            securityDialog.setDialogListener(() ->
                    sharedPreferences.edit().putBoolean("user_operation_security", true).apply());
            securityDialog.show();
        }
    }

    /**
     * Whether the permission is granted; when it is not, lists it and offers the app's settings page.
     */
    public boolean checkPermissions(String permission) {
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        HashMap<String, String> denied = new HashMap<>();
        denied.put(permission, Manifest.permission.RECORD_AUDIO.equals(permission) ? getString(R.string.microphone) : permission);
        new PermissionListDialog(this, getString(R.string.permission_text), denied).show();
        return false;
    }
}
