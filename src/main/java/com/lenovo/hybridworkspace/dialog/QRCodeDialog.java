/*
 * Shows a dialog that fetches a contact QR code from the server, displays it, and lets a logged-in
 * user hand off a log upload to a listener. onCreate binds the views, starts a spinning loading
 * icon and calls showQRCode. Its network callback replaces the spinner with the decoded image, or
 * with a failure icon and text. The fetched string is kept in qrcode, which the image click
 * handler needs before it can open an enlarged view in an ImageDialogFragment. show() sizes the
 * window relative to the screen, and the upload itself is left to whatever DialogListener was set.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.fragment.FragmentsManager;
import com.lenovo.hybridworkspace.okhttp.OkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttpException;
import com.lenovo.hybridworkspace.okhttp.ResponseCallback;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.UtilsTool;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeDialog extends Dialog {
    private final Activity mActivity;
    private ConstraintLayout mDialogLayout;
    private Button mConfirmBtn;
    private Button mUploadBtn;
    private TextView mDialogTitle;
    private TextView mDialogText;
    private ImageView qrCodeImg;
    private ImageView qrLoadingIcon;
    private TextView qrLoadingText;
    /**
     * When this is null, pressing the upload button shows the same not-logged-in toast as a
     * logged-out user gets.
     */
    private DialogListener mDialogListener;
    Animation animation;
    FragmentsManager fragmentsManager;
    /**
     * Holds the raw androidWechat value from a successful response. It stays null until then,
     * which keeps the image click handler from doing anything.
     */
    String qrcode;

    public QRCodeDialog(Activity activity, FragmentsManager fragmentsManager) {
        super(activity);
        mActivity = activity;
        this.fragmentsManager = fragmentsManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qr_code);
        mDialogLayout = findViewById(R.id.layout_dialog);
        animation= AnimationUtils.loadAnimation(mActivity, R.anim.rotate_anim);
        // A linear interpolator keeps the rotation speed constant, so repeated spins join without
        // easing in or out.
        animation.setInterpolator(new LinearInterpolator());

        mConfirmBtn = findViewById(R.id.btn_qr_confirm);
        mUploadBtn = findViewById(R.id.btn_qr_cancel);
        mDialogTitle = findViewById(R.id.dialog_qr_title);
        mDialogText = findViewById(R.id.dialog_qr_text);
        qrCodeImg = findViewById(R.id.img_qr_code);
        qrLoadingIcon = findViewById(R.id.icon_qr_loading);
        qrLoadingText = findViewById(R.id.text_qr_loading);

        qrLoadingIcon.startAnimation(animation);

        mDialogLayout.setBackground(mActivity.getDrawable(R.drawable.dark_dialog_round));
        mDialogTitle.setTextColor(mActivity.getColor(R.color.white));
        mDialogText.setTextColor(mActivity.getColor(R.color.white));
        qrLoadingText.setTextColor(mActivity.getColor(R.color.white));
        mUploadBtn.setTextColor(mActivity.getColor(R.color.gray_BA));
        mConfirmBtn.setBackground(mActivity.getDrawable(R.drawable.btn_gift_confirm_gradient));
        mUploadBtn.setBackground(mActivity.getDrawable(R.drawable.dark_border_order_details));

        showQRCode();

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a login and a listener are needed, otherwise the not-logged-in toast
                // appears. Logs are looked for in the release_logs folder under the app's internal
                // files directory. If that folder does not exist the click does nothing, and if it
                // has no entries a toast says there are no log files.
                if (UtilsTool.isIsLogin() && mDialogListener != null) {
                    File file = new File(mActivity.getFilesDir(), "release_logs");
                    if (!file.exists()) {
                        return;
                    }

                    if (file.listFiles().length == 0) {
                        Toast.makeText(mActivity, "暂无日志文件", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mDialogListener.uploadLogFile();
                } else {
                    Toast.makeText(mActivity, "未登录", Toast.LENGTH_SHORT).show();
                }
            }
        });

        qrCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qrcode != null){
                    // The cast holds only when the dialog was built with an AppCompatActivity,
                    // because the enlarged image is shown through that activity's support fragment
                    // manager.
                    AppCompatActivity baseActivity = (AppCompatActivity) mActivity;
                    ImageDialogFragment.newInstance(qrcode.substring(qrcode.indexOf(","))).show(baseActivity.getSupportFragmentManager(), "image_dialog");
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Sizing happens after super.show(), so onCreate has already set up the window content.
        // The window takes 30% of the screen width and 55% of its height, for example 576 x 594
        // pixels on a 1920 x 1080 display.
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (width * 0.3);
        params.height = (int) (height * 0.55);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void showQRCode(){
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                // A missing androidWechat key makes getString throw JSONException, which onSuccess
                // declares rather than catches. Only the text from the first comma onward is
                // passed to the decoder.
                JSONObject contactInfo = new JSONObject(responseObj.toString());
                qrcode = contactInfo.getString("androidWechat");
                AppLogger.d("QRCodeDialog", "showQRCode onSuccess: ");
                Bitmap bitmap = base64ToBitmap(qrcode.substring(qrcode.indexOf(",")));
                qrCodeImg.setImageBitmap(bitmap);

                // Stopping the animation and hiding both loading views leaves the QR image visible
                // on its own.
                qrLoadingIcon.clearAnimation();
                qrLoadingIcon.setVisibility(View.GONE);
                qrLoadingText.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(OkHttpException e) {
                AppLogger.w("QRCodeDialog", "showQRCode onFailure: " + e.toString());
                // On failure the loading views stay on screen but switch to the failed icon and
                // message. Because qrcode stays null, tapping the image does nothing.
                qrLoadingIcon.clearAnimation();
                qrLoadingIcon.setImageResource(R.mipmap.icon_loading_failed);
                qrLoadingText.setText("加载失败");
            }
        };
        OkHttp3Controller.getContactInfo(mActivity, responseCallback);
    }
    /**
     * Decodes the Base64 text with default flags and lets BitmapFactory build a bitmap from the
     * bytes. Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory
     * returns null when the bytes are not an image it can read.
     */
    public static Bitmap base64ToBitmap(String base64){
        byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }
    /**
     * Set this before the user taps upload; without it the upload button only shows the
     * not-logged-in toast.
     */
    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }

    public interface DialogListener {
        void uploadLogFile();
    }
}
