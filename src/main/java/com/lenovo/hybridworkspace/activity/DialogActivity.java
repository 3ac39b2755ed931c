/*
 * Picks a dialog from the status extra, shows it, and ties its dismissal to finish, so this
 * activity lasts only as long as the dialog. An unknown status, including the -1 used when the
 * extra is absent, finishes at once without showing anything. For the balance statuses, the
 * hmBalance text appears in the message and is passed on to HmRechargeActivity on confirm.
 */
package com.lenovo.hybridworkspace.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.dialog.CommonDialog;
import com.lenovo.hybridworkspace.dialog.TipsDialog;
import com.lenovo.hybridworkspace.utils.AppLogger;

/**
 * Shows one prompt over whatever screen is in front, from the int extra "status": 200001, 200038
 * and 200039 ask the user to log in again; 100 and 101 (with the String extra "hmBalance") tell
 * of a low balance and lead to the recharge screen. Closing the prompt closes this activity.
 */
public class DialogActivity extends AppCompatActivity {
    private static final String TAG = "DialogActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks a missing extra and falls through to the default branch.
        int status = getIntent().getIntExtra("status", -1);
        // This may be null; string concatenation then shows the word null in the message.
        String hmBalance = getIntent().getStringExtra("hmBalance");
        AppLogger.i(TAG, "status: " + status);
        Dialog dialog;
        switch (status) {
            case 200001:
            case 200038:
            case 200039:
                dialog = new TipsDialog(this, getString(R.string.login_failure),
                        getString(R.string.login_failure_login_again), getString(R.string.confirm));
                break;
            case 100:
            case 101:
                // Status 100 takes the first text and the go_pay button, and 101 the second text
                // and the recharge button. The balance follows on a new line.
                String content = (status == 100 ? "算力点余额即将不足，请及时充值" : "算力点余额不足，云电脑即将断开，请充值")
                        + "\n算力点余额：" + hmBalance;
                CommonDialog commonDialog = new CommonDialog(this, "余额不足", content,
                        getString(status == 100 ? R.string.go_pay : R.string.recharge), getString(R.string.cancel));
                commonDialog.setDialogListener(new CommonDialog.DialogListener() {
                    @Override
                    public void dialogConfirm() {
                        // Confirm starts the recharge screen with the same balance. Cancel adds
                        // nothing of its own.
                        Intent intent = new Intent(DialogActivity.this, HmRechargeActivity.class);
                        intent.putExtra("hmBalance", hmBalance);
                        startActivity(intent);
                    }

                    @Override
                    public void dialogCancel() {
                    }
                });
                dialog = commonDialog;
                break;
            default:
                finish();
                return;
        }
        // This is set for both shown branches, so this activity never stays open without its
        // dialog.
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }
}
