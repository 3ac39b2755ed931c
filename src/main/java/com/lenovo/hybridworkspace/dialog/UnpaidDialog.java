/*
 * Shows a dark dialog for an unpaid order that the user cannot close except through its buttons.
 * It counts down live to 30 minutes after the order's creation time. onCreate styles the views,
 * then orderRemainTime parses createTime, stores the remaining milliseconds in time and starts
 * countDownTimer. Each tick of that timer rewrites the text as mm:ss, and its finish dismisses the
 * dialog. Confirm requests a repayment page for orderId and, on success, opens it in
 * WebViewActivity. Cancel and confirm both dismiss the dialog and stop the timer, which
 * orderRemainTime sets up from onCreate before either handler can run.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.activity.WebViewActivity;
import com.lenovo.hybridworkspace.okhttp.OkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttpException;
import com.lenovo.hybridworkspace.okhttp.ResponseCallback;
import com.lenovo.hybridworkspace.utils.AppLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;

public class UnpaidDialog extends Dialog {
    private static final String TAG = "UnpaidDialog";
    private RelativeLayout mDialogLayout;
    private TextView mDialogTitle;
    private TextView mDialogText;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    private Context mContext;
    /**
     * Public and null until orderRemainTime runs; both button handlers dereference it.
     */
    public CountDownTimer countDownTimer = null;
    /**
     * Milliseconds left until the 30-minute deadline at the moment the timer was built; negative
     * if the deadline has already passed.
     */
    private long time;
    private int orderId;
    private String createTime;

    public UnpaidDialog(Context context, int orderId, String createTime) {
        super(context);
        mContext = context;
        this.orderId = orderId;
        this.createTime = createTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unpaid);

        mDialogLayout = findViewById(R.id.layout_dialog_common);
        mDialogTitle = findViewById(R.id.dialog_title);
        mCancelBtn = findViewById(R.id.btn_unpaid_cancel);
        mConfirmBtn = findViewById(R.id.btn_unpaid);
        mDialogText = findViewById(R.id.order_remain_time);

        //set backGround and text color
        mDialogLayout.setBackground(mContext.getDrawable(R.drawable.dark_dialog_round));
        mDialogTitle.setTextColor(mContext.getColor(R.color.white));
        mDialogText.setTextColor(mContext.getColor(R.color.white));
        mCancelBtn.setTextColor(mContext.getColor(R.color.gray_BA));
        mConfirmBtn.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_gradient));
        mCancelBtn.setBackground(mContext.getDrawable(R.drawable.dark_border_order_details));
        // Starts the countdown before the click listeners are attached, so countDownTimer is
        // non-null by the time either button can be pressed.
        orderRemainTime(createTime);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The back key and outside touches cannot close the dialog; only the two buttons or the
        // timer's finish dismiss it.
        setCancelable(false);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Calls onFinish directly rather than cancel, so the timer is stopped through the
                // same code the expiry path uses.
                countDownTimer.onFinish();
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResponseCallback responseCallback = new ResponseCallback(){

                    @Override
                    public void onSuccess(Object responseObj) throws JSONException {
                        // The callback's response object is used as the payment page address and
                        // passed to WebViewActivity under the extra key url.
                        String payUrl = responseObj.toString();
                        AppLogger.d(TAG,"getRepaymentOrder: payUrl: "+payUrl);

                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url",payUrl);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onFailure(OkHttpException failuer) {
                        AppLogger.w(TAG,"getRepaymentOrder: processHttpFailure==== " + failuer.getEmsg()+", code: "+ failuer.getEcode());
                    }
                };

                // The request is sent and the dialog closed right away; the response is handled
                // later by the callback, after the dialog and timer are gone.
                OkHttp3Controller.repaymentOrder(mContext,responseCallback,String.valueOf(orderId));
                dismiss();
                countDownTimer.cancel();
            }
        });
    }

    /**
     * Accepts "yyyy-MM-ddTHH:mm:ssZ" by swapping the first T for a space and dropping the first Z.
     * The result is then parsed in UTC when the string ends with Z, otherwise in the device's
     * default time zone. If parsing fails, time keeps its previous value, which is 0 on the first
     * call.
     */
    public void orderRemainTime(String createTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (createTime.endsWith("Z")) {
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            Date date = simpleDateFormat.parse(createTime.replaceFirst("T", " ")
                    .replaceFirst("Z", ""));
            // Example: an order created 10 minutes ago gives time = creation + 1,800,000 − now =
            // 1,200,000 ms, which is a 20-minute countdown.
            long time_30min = 30 * 60 * 1000;
            long time_redis = time_30min;
            // remaining time until 30 minutes after creation
            time = Long.valueOf(date.getTime() + time_redis) - System.currentTimeMillis();

        } catch (ParseException e) {
            AppLogger.e(TAG, "orderRemainTime throw exception: ", e);
        }


        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checks the starting duration held in the field, not millisUntilFinished, so the
                // text is either updated on every tick or never.
                if (time > 0) {
                    // Example: 754,321 ms left gives 754 s, which is 12 minutes and 34 seconds,
                    // shown as 12:34 between the two string resources.
                    int remainingSeconds = (int) (millisUntilFinished / 1000) % 3600;
                    int minutes = remainingSeconds / 60;
                    int seconds = remainingSeconds % 60;
                    mDialogText.setText(getContext().getString(R.string.order_unpaid) +
                            String.format("%02d", minutes) + ":" + String.format("%02d", seconds) +
                            getContext().getString(R.string.auto_shutdown));
                }
            }

            //await for 30 min and then shutdown
            @Override
            public void onFinish() {
                cancel();
                dismiss();
            }
        }.start();
    }
}
