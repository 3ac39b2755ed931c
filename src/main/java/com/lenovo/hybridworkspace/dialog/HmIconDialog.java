/*
 * Shows a dark-styled confirmation dialog with a fixed icon and a title, message and confirm label
 * supplied by the caller. Confirm calls the optional DialogListener, dismisses, then clears the
 * listener, while cancel only dismisses. The title must be non-null because onCreate calls equals
 * on it, and an empty title hides the title view.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.activity.MainActivity;

public class HmIconDialog extends Dialog {

    private Context mContext;
    private String mContent,mTitle,mConfirmText;
    private ImageView mIcon;
    private TextView mDialogText,mDialogTitle;
    private Button mConfirmBtn,mCancelBtn;
    private LinearLayout mDialogLayout;
    private DialogListener mDialogListener;

    /**
     * The values are only stored here and are applied to the views in onCreate, which runs when
     * the dialog is first shown.
     */
    public HmIconDialog(Context context, String title, String content, String confirmText) {
        super(context);
        mContext = context;
        mTitle = title;
        mContent = content;
        mConfirmText = confirmText;
    }

    public interface DialogListener{
        void dialogConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hm_icon);

        mDialogLayout = findViewById(R.id.layout_dialog);
        mConfirmBtn = findViewById(R.id.btn_hm_icon_confirm);
        mCancelBtn  = findViewById(R.id.btn_hm_icon_cancel);
        mDialogText = findViewById(R.id.dialog_text);
        mDialogTitle= findViewById(R.id.dialog_title);
        mIcon       = findViewById(R.id.dialog_icon);

        mDialogText.setText(mContent);
        mDialogTitle.setText(mTitle);
        mConfirmBtn.setText(mConfirmText);
        mIcon.setImageResource(R.mipmap.icon_unregister_failed);

        mDialogLayout.setBackground(mContext.getDrawable(R.drawable.dark_dialog_round));
        mDialogTitle.setTextColor(mContext.getColor(R.color.white));
        mDialogText.setTextColor(mContext.getColor(R.color.white));
        mCancelBtn.setTextColor(mContext.getColor(R.color.gray_BA));
        mCancelBtn.setBackground(mContext.getDrawable(R.drawable.dark_border_order_details));
        mConfirmBtn.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_gradient));

        if(mTitle.equals("")){
            mDialogTitle.setVisibility(View.GONE);
        }

        // For this title, and only when shown from MainActivity, the message from character index
        // 16 to its end is redrawn in grey, while the start keeps the white set above.
        if(mContext instanceof MainActivity && mTitle.equals("余额不足")){
            Spannable spannable = new SpannableString(mDialogText.getText());
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#696969")),16,mDialogText.getText().length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mDialogText.setText(spannable);
        }

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setDialogListener may be called before or
                // after show; without one, confirm just dismisses.
                if(mDialogListener!=null){
                    mDialogListener.dialogConfirm();
                }
                dismiss();
                // With the listener cleared, confirm reports at most once unless a new listener is
                // set.
                mDialogListener = null;
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A transparent window background lets the layout's own background show alone.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setDialogListener(DialogListener dialogListener){
        this.mDialogListener = dialogListener;
    }
}
