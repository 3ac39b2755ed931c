/*
 * Shows a dark confirmation dialog for unregistering and reports a confirm tap to the listener
 * given through setUnregisterDialogListener. Cancel only dismisses the dialog. Confirm calls
 * dialogConfirm if a listener is set, dismisses the dialog, then clears the listener, so each
 * listener fires at most once.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.hybridworkspace.R;

public class UnregisterDialog extends Dialog {
    public static final String TAG = "UnregisterDialog";

    private RelativeLayout mDialogLayout;
    private TextView mDialogTitle;
    private TextView mDialogText;
    private Button mCancelBtn;
    private Button mConfirmBtn;

    private UnregisterDialogListener mDialogListener;
    /**
     * Kept as an Activity only to load the drawables and colors used for styling in onCreate.
     */
    private Activity mContext;

    public UnregisterDialog(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unregister);

        mDialogLayout = findViewById(R.id.layout_dialog);
        mDialogTitle = findViewById(R.id.unregister_title);
        mDialogText = findViewById(R.id.unregister_text);
        mCancelBtn = findViewById(R.id.btn_unregister_cancel);
        mConfirmBtn = findViewById(R.id.btn_unregister);

        //set backGround and text color
        mDialogLayout.setBackground(mContext.getDrawable(R.drawable.dark_dialog_round));
        mDialogTitle.setTextColor(mContext.getColor(R.color.white));
        mDialogText.setTextColor(mContext.getColor(R.color.white));
        mCancelBtn.setTextColor(mContext.getColor(R.color.gray_BA));
        mCancelBtn.setBackground(mContext.getDrawable(R.drawable.dark_border_order_details));

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm behaves exactly like cancel.
                if (mDialogListener != null) {
                    mDialogListener.dialogConfirm();
                }
                dismiss();
                // Cleared after the callback, so if this dialog is shown again, confirm reports
                // nothing until setUnregisterDialogListener is called again.
                mDialogListener = null;
            }
        });

        // A transparent window background lets the corners of the rounded dark drawable on the
        // layout show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * The listener is read only at click time, so it may be set before or after the dialog is
     * shown.
     */
    public void setUnregisterDialogListener(UnregisterDialogListener listener) {
        mDialogListener = listener;
    }

    public interface UnregisterDialogListener {
        void dialogConfirm();
    }
}
