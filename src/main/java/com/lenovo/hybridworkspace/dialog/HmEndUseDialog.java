/*
 * Summarises a finished session: the elapsed time formatted by secondsToHMS, the amount spent with
 * a minus sign, and the remaining balance. A single button only dismisses the dialog. Both amount
 * labels get widths proportional to their text length, and the window is sized to 40% of screen
 * width and 45% of screen height.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lenovo.hybridworkspace.R;

public class HmEndUseDialog extends Dialog {
    private TextView useTimeText, usePriceText, balanceText;
    private ConstraintLayout mEndUseLayout, mConfirmButton;
    private Context mContext;
    private int mSeconds;
    private String mConsumeAmount;
    private String mBalance;


    public HmEndUseDialog(Context context, int seconds, String consumeAmount, String balance) {
        super(context);
        mContext = context;
        mSeconds = seconds;
        mConsumeAmount = consumeAmount;
        mBalance = balance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hm_user_duration);
        mConfirmButton = findViewById(R.id.layout_dialog_confirm_use);
        useTimeText = findViewById(R.id.text_duration_of_use_time);
        usePriceText = findViewById(R.id.text_spend_price);
        balanceText = findViewById(R.id.text_balance_num);
        mEndUseLayout = findViewById(R.id.layout_spend);
        String useTime = secondsToHMS(mSeconds);
        useTimeText.setText(useTime);
        // The label text includes the leading space and minus, so those two characters count
        // toward the width computed below.
        usePriceText.setText(" -" + mConsumeAmount);
        balanceText.setText(mBalance);
        ViewGroup.LayoutParams priceParams = usePriceText.getLayoutParams();
        // The width grows with character count, so it must be computed after setText. On a
        // 2000-pixel-wide screen the base is 2000*0.45*0.95*0.3 = 256.5, so " -12.50" (7
        // characters) gets 256.5*7*0.05, truncated to 89 pixels.
        priceParams.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.45 * 0.95 * 0.3 * usePriceText.getText().length() * 0.05);
        usePriceText.setLayoutParams(priceParams);
        ViewGroup.LayoutParams balanceParams = balanceText.getLayoutParams();
        // Same base with a larger factor per character: "100.00" (6 characters) on that screen
        // gets 256.5*6*0.07, truncated to 107 pixels.
        balanceParams.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.45 * 0.95 * 0.3 * balanceText.getText().length() * 0.07);
        balanceText.setLayoutParams(balanceParams);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // For example, a 2000x1200 screen gives an 800x540 window.
        layoutParams.width = (int) (screenWidth * 0.4);
        layoutParams.height = (int) (screenHeight * 0.45);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Splits seconds with integer division and remainders. 3725 gives 1, 2 and 5, formatted as
     * "01:02:05", while 125 has zero hours and gives the shorter "02:05". Hours of 100 or more
     * print wider than two digits.
     */
    public static String secondsToHMS(int seconds) {
        int hours = seconds / 3600;
        int remainingSeconds = seconds % 3600;
        int minutes = remainingSeconds / 60;
        int secondsLeft = remainingSeconds % 60;

        if (hours == 0) {
            return String.format("%02d:%02d", minutes, secondsLeft);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, secondsLeft);
        }
    }
}
