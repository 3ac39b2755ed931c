/*
 * Shows a dark-styled dialog with caller-supplied title, message and button text, plus an icon
 * chosen from a status code. Styling is applied in code after the layout is inflated. The confirm
 * button notifies the listener, then dismisses and drops the listener.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.hybridworkspace.R;

public class IconDialog extends Dialog {
    private LinearLayout mDialogLayout;
    private TextView mDialogTitle;
    private TextView mDialogText;
    private Button mConfirmBtn;
    private ImageView mIcon;

    private DialogListener mDialogListener;
    private Context mContext;

    private String mTitle;
    private String mContent;
    private String mConfirmText;

    /**
     * Read once in onCreate to choose the icon.
     */
    private int  mUnregisterStatus; // 注销状态 0：注销成功,1：注销失败

    public interface DialogListener {
        void dialogConfirm();

        void dialogCancel();
    }

    /**
     * @param unregisterStatus 用来区分注销失败或是成功
     */
    public IconDialog(Context context, String title, String message, String confirmText, int unregisterStatus) {
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mContent = message;
        this.mConfirmText = confirmText;
        this.mUnregisterStatus = unregisterStatus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_icon);

        mDialogLayout = findViewById(R.id.layout_dialog);
        mConfirmBtn = findViewById(R.id.dialog_confirm);
        mDialogTitle = findViewById(R.id.dialog_title);
        mDialogText = findViewById(R.id.dialog_text);
        mIcon = findViewById(R.id.dialog_icon);

        mDialogTitle.setText(mTitle);
        mDialogText.setText(mContent);
        mConfirmBtn.setText(mConfirmText);

        // These calls override whatever background and colours the layout declares.
        mDialogLayout.setBackground(mContext.getDrawable(R.drawable.dark_dialog_round));
        mDialogTitle.setTextColor(mContext.getColor(R.color.white));
        mDialogText.setTextColor(mContext.getColor(R.color.white));
        mConfirmBtn.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_gradient));

        // Only 0 and 1 set an icon. Any other status leaves whatever image the layout provides.
        switch (mUnregisterStatus) {
            case 0:
                mIcon.setImageResource(R.mipmap.icon_unregister_success);
                break;
            case 1:
                mIcon.setImageResource(R.mipmap.icon_unregister_failed);
                break;
        }

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be absent, in which case confirm only dismisses.
                if (mDialogListener != null) {
                    mDialogListener.dialogConfirm();
                }
                dismiss();
                // Cleared after dismissing, so a repeated tap only calls dismiss again.
                mDialogListener = null;

            }
        });

        getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 设置透明背景以显示圆角
    }

    /**
     * Can be set before or after the dialog is shown, as long as it happens before the confirm
     * tap.
     */
    public void setDialogListener(DialogListener listener) {
        mDialogListener = listener;
    }
}
