/*
 * Shows a security notice that the user must scroll through before accepting it. A scroll listener
 * sets isScrollBottom once the end of the text is in view and gives the confirm button its
 * gradient look. Confirm then calls the listener and closes, or shows a toast asking the user to
 * keep reading. Cancel stores the refusal in the host activity's shared preferences and finishes
 * that activity, and the back button or an outside touch cannot close the dialog.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.activity.BaseActivity;

public class SecurityDialog extends Dialog {

    /**
     * Typed as BaseActivity because the cancel handler reads its sharedPreferences field and
     * finishes it.
     */
    private BaseActivity mContext;
    private ConstraintLayout mDialogLayout;
    private TextView mDialogText;
    private TextView mDialogTitle;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    private ScrollView scrollView;
    /**
     * Set once the bottom has been reached and never cleared, so scrolling back up keeps confirm
     * working.
     */
    private boolean isScrollBottom;
    private DialogListener mDialogListener;

    public void setDialogListener(DialogListener listener){
        this.mDialogListener = listener;
    }
    public SecurityDialog(BaseActivity context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_security);
        mDialogLayout = findViewById(R.id.layout_dialog);
        mDialogTitle = findViewById(R.id.dialog_title);
        mDialogText = findViewById(R.id.dialog_text);
        mCancelBtn = findViewById(R.id.security_cancel);
        mConfirmBtn = findViewById(R.id.security_confirm);
        scrollView = findViewById(R.id.scroll_view);

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int scrollViewHeight = scrollView.getHeight(); // ScrollView的高度
                // The bottom edge of the last child serves as the content height. For example, a
                // view 800 pixels tall with content ending at 2000 counts as read once scrollY
                // reaches 1200.
                int contentHeight = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom(); // 内容的高度

                if (scrollY + scrollViewHeight >= contentHeight) {
                    isScrollBottom = true;
                    mConfirmBtn.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_gradient));
                }
            }
        });

        mDialogLayout.setBackground(mContext.getDrawable(R.drawable.dark_dialog_round));
        mDialogTitle.setTextColor(mContext.getColor(R.color.white));
        mDialogText.setTextColor(mContext.getColor(R.color.white));
        mCancelBtn.setTextColor(mContext.getColor(R.color.gray_BA));
        mConfirmBtn.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_gradient));
        mCancelBtn.setBackground(mContext.getDrawable(R.drawable.dark_border_order_details));

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records refusal under "user_operation_security", closes the dialog and finishes
                // the host activity.
                SharedPreferences prefs = mContext.sharedPreferences;
                prefs.edit().putBoolean("user_operation_security", false).apply();
                dismiss();
                mContext.finish();
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the bottom is reached, confirm only shows a toast asking the user to
                // scroll down. A text that fits without scrolling is read as it stands.
                if (isScrollBottom || !scrollView.canScrollVertically(1)){
                    if (mDialogListener != null)
                        mDialogListener.dialogConfirm();
                    dismiss();
                    // Clearing the listener after dismissing keeps dialogConfirm from firing a
                    // second time for the same listener.
                    mDialogListener = null;
                }else {
                    Toast.makeText(mContext, "请下滑阅读全文", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This flat colour replaces the gradient set above, so confirm starts in the flat colour
        // until the scroll listener puts the gradient back.
        mConfirmBtn.setBackgroundColor(getContext().getColor(R.color.blue_334E));

        DisplayMetrics displayMetrics =mContext.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window takes 80% of the screen height and 60% of its width, for example 864 x 1152
        // pixels on a 1920 x 1080 screen.
        params.height  =  (int) (height * 0.8);
        params.width  = (int)  (width * 0.6);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // With cancelable turned off, back presses and outside touches leave the dialog open, so
        // only the two buttons can close it.
        setCancelable(false);
    }

    public interface DialogListener{
        void dialogConfirm();
    }
}
