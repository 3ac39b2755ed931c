/*
 * Shows a two-button confirmation dialog whose title, message and button labels are fixed at
 * construction and applied to the views in onCreate, on a dark rounded background. The caller
 * registers a DialogListener with setDialogListener. Tapping either button calls the matching
 * listener method if one is set, then dismisses the dialog and drops the listener.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.hybridworkspace.R;

public class CommonDialog extends Dialog {

    /**
     * Read when a button is tapped rather than when the clicks are wired, so it may be set before
     * or after show(). It is cleared after the first tap.
     */
    private DialogListener mDialogListener;
    private Context mContext;
    private String mTitle, mContent, mConfirmText, mCancelText;
    private TextView mDialogTitle, mDialogText;
    private Button mConfirmBtn, mCancelBtn;
    private RelativeLayout mDialogLayout;

    public CommonDialog(Context context, String title, String content, String confirmText,
                        String cancelText) {
        super(context);
        mContext = context;
        mTitle = title;
        mContent = content;
        mConfirmText = confirmText;
        mCancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        mDialogLayout = findViewById(R.id.layout_dialog_common);
        mConfirmBtn = findViewById(R.id.btn_dialog_confirm);
        mCancelBtn = findViewById(R.id.btn_dialog_cancel);
        mDialogTitle = findViewById(R.id.dialog_title);
        mDialogText = findViewById(R.id.dialog_text);
        // Texts are applied here, after setContentView, because the views exist only once the
        // layout is inflated.
        mDialogTitle.setText(mTitle);
        mDialogText.setText(mContent);
        mConfirmBtn.setText(mConfirmText);
        mCancelBtn.setText(mCancelText);
        mDialogLayout.setBackground(mContext.getDrawable(R.drawable.dark_dialog_round));
        mDialogTitle.setTextColor(mContext.getColor(R.color.white));
        mDialogText.setTextColor(mContext.getColor(R.color.white));
        mCancelBtn.setTextColor(mContext.getColor(R.color.gray_BA));
        mConfirmBtn.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_gradient));
        mCancelBtn.setBackground(mContext.getDrawable(R.drawable.dark_border_order_details));
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogListener != null) {
                    mDialogListener.dialogConfirm();
                }
                // The dialog closes after either button. Nulling the listener afterwards stops any
                // later tap from calling it a second time.
                dismiss();
                mDialogListener = null;
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogListener != null) {
                    mDialogListener.dialogCancel();
                }
                dismiss();
                mDialogListener = null;
            }
        });
        Window window = getWindow();
        // A transparent window background leaves only the layout's rounded drawable visible around
        // the content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }

    /**
     * At most one of the two methods runs per dialog, chosen by the tapped button. A back press
     * closes the dialog without calling either.
     */
    public interface DialogListener {
        void dialogConfirm();

        void dialogCancel();
    }
}
