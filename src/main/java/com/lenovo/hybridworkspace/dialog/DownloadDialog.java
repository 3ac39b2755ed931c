/*
 * Shows a download progress dialog that cannot be cancelled, with a single cancel button whose
 * taps are forwarded to the DownloadDialogListener given to the constructor. onCreate inflates the
 * layout and stores the progress bar and percent label in static fields. This lets the static
 * setProgress update them from elsewhere once the dialog has been created.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.hybridworkspace.R;

public class DownloadDialog extends Dialog implements View.OnClickListener {
    private DownloadDialogListener mListener;
    private Context mContext;
    private Button mCancelBtn;
    private LinearLayout mDialogLayout;
    private TextView mDialogTitle;
    /**
     * Static, so they point at the views of the most recently created DownloadDialog. setProgress
     * must only be called after that dialog's onCreate has run.
     */
    private static ProgressBar progressBar;
    private static TextView progressPercent;
    private TextView upgradingText;


    public interface DownloadDialogListener {
        void onClick(View view);
    }

    /**
     * The dialog does not dismiss itself here; the listener receives the tapped view and decides
     * what to do.
     */
    @Override
    public void onClick(View view) {
        mListener.onClick(view);

    }


    public DownloadDialog(Context context, DownloadDialogListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        mDialogLayout = findViewById(R.id.layout_dialog);
        mCancelBtn = findViewById(R.id.btn_cancel_download);
        progressBar = findViewById(R.id.progress_download);
        progressPercent = findViewById(R.id.progress_percent);
        upgradingText = findViewById(R.id.text_upgrading);
        mDialogTitle = findViewById(R.id.dialog_title);
        mCancelBtn.setBackground(getContext().getDrawable(R.drawable.button_confirm));
        progressBar.setProgressDrawable(getContext().getDrawable(R.drawable.progress_blue));
        upgradingText.setText(getContext().getString(R.string.lenovo_cloud_pc));
        mDialogLayout.setBackground(mContext.getDrawable(R.drawable.dark_dialog_round));
        upgradingText.setTextColor(mContext.getColor(R.color.white));
        progressPercent.setTextColor(mContext.getColor(R.color.white));
        mCancelBtn.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_gradient));
        mCancelBtn.setOnClickListener(this);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Back presses and outside touches cannot close the dialog, so the cancel button's
        // listener or a call to dismiss() must end it.
        setCancelable(false);
    }

    /**
     * Appends the percent sign to the given text; for example, setProgress(42, "42") sets the bar
     * to 42 and shows "42%".
     */
    public static void setProgress(int progress, String percentText) {
        progressBar.setProgress(progress);
        progressPercent.setText(percentText + "%");
    }

}
