/*
 * Presents a gift package from an HmGiftPackageInfo, showing its reward count and a validity line
 * built from validDays, in a window of 35% screen width and 70% screen height. The single confirm
 * area calls the optional DialogListener, clears it and dismisses the dialog.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmGiftPackageInfo;

public class HmGiftDialog extends Dialog {
    private TextView mRewardNum, mValidDays;
    private Context mContext;
    private DialogListener mDialogListener;
    /**
     * Must be non-null by onCreate, which reads its reward and validDays fields directly.
     */
    private HmGiftPackageInfo mHmGiftPackageInfo;
    private ConstraintLayout mConfirmButton;

    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }

    public HmGiftDialog(Context context, HmGiftPackageInfo hmGiftPackageInfo) {
        super(context);
        mContext = context;
        mHmGiftPackageInfo = hmGiftPackageInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dark_dialog_hm_gift);
        mConfirmButton = findViewById(R.id.layout_dialog_confirm);
        mRewardNum = findViewById(R.id.dialog_text_gift_num);
        mValidDays = findViewById(R.id.text_expiration_date_gift);
        mRewardNum.setText(String.valueOf(mHmGiftPackageInfo.reward));
        // The line reads "有效期N天", meaning valid for N days, with validDays inserted as N.
        mValidDays.setText("有效期" + mHmGiftPackageInfo.validDays + "天");
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogListener != null) {
                    mDialogListener.dialogConfirm();
                }
                // Unlike CommonDialog, the listener is cleared before dismissing; either way a
                // later tap cannot call it again.
                mDialogListener = null;
                dismiss();
            }
        });
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (screenWidth * 0.35);
        layoutParams.height = (int) (screenHeight * 0.7);
        window.setAttributes(layoutParams);
        // The transparent background lets the layout's own shape define the visible edges.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public interface DialogListener {
        void dialogConfirm();

    }
}
