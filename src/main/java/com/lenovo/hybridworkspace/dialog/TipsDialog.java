/*
 * Shows a simple dark-styled message dialog with a title, a body text and one button that closes
 * it. The constructor stores the strings, and onCreate binds them to the views of the dialog_tips
 * layout and applies the dark colours.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.hybridworkspace.R;

public class TipsDialog extends Dialog {

    private Context mContext;
    private TextView mDialogTitle;
    private TextView mDialogText;

    private Button mConfirmBtn;
    private String mTitle;
    private String mContent;
    private String mConfirmText;
    private LinearLayout mDialogLayout;

    public TipsDialog(Context context, String title, String content, String confirmText) {
        super(context);
        mContext = context;
        mTitle = title;
        mContent = content;
        mConfirmText = confirmText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        mDialogLayout = findViewById(R.id.layout_dialog);
        mConfirmBtn = findViewById(R.id.network_error_confirm);
        mDialogText = findViewById(R.id.text_content);
        mDialogTitle = findViewById(R.id.text_title);
        mDialogTitle.setText(mTitle);
        mDialogText.setText(mContent);

        mDialogLayout.setBackground(mContext.getDrawable(R.drawable.dark_dialog_round));
        mDialogTitle.setTextColor(mContext.getColor(R.color.white));
        mDialogText.setTextColor(mContext.getColor(R.color.white));
        mConfirmBtn.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_gradient));
        // The only button just dismisses the dialog and reports nothing back to the caller.
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A transparent window background lets the rounded layout drawable set above form the
        // visible outline of the dialog.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
