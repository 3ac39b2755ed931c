/*
 * Runs a gift-claim form inside a dialog: the user solves an image captcha, requests an SMS code
 * for a phone number, then submits that code to claim a gift pack. Once layout finishes,
 * generateCaptcha fetches a captcha sized to the image view and stores its id. getPhoneCode sends
 * that id with the typed answer, and on success startCountdown locks the SMS button for sixty
 * seconds by changing its label. The confirm button posts gift id, phone and SMS code, and reports
 * the outcome through DialogListener. All requests go through HmOkHttp3Controller, with callbacks
 * that update the same views and fields.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.okhttp.HmOkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttpException;
import com.lenovo.hybridworkspace.okhttp.ResponseCallback;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.UtilsTool;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HmGiftReceiveDialog extends Dialog {
    private static final String TAG = "HmGiftReceiveDialog";
    private final Context mContext;
    private DialogListener mDialogListener;
    private ConstraintLayout mConfirmButton;
    /**
     * Phone number sent with both requests; a number passed in is sent in full even though the
     * edit box shows it masked, and otherwise it is filled from the edit box once that text passes
     * isValidPhoneNumber.
     */
    private String mPhoneNum;
    private EditText mPhoneCodeEdit;
    private EditText mPhoneNumEdit;
    private EditText mRandomCodeEdit;
    private ImageView mRandomCodeImg;
    /**
     * Set by each captcha response and sent with the next SMS-code request, so a newer captcha
     * replaces the id that the typed answer is checked against.
     */
    private String mCaptchaId;
    private String mCaptchaCode;
    private Button mGetPhoneCodeButton;
    private int mGiftPackId;
    private CountDownTimer countDownTimer;
    private final long totalTime = 60000; // 60秒倒计时
    /**
     * Written by onTick and read by updateCountdownText to build the button label.
     */
    private long remainingTime;

    /**
     * Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9, e.g. 13812345678
     * matches while 12812345678 and 1381234567 do not.
     */
    private static final String PHONE_REGEX = "^1[3-9]\\d{9}$";
    private static final Pattern PHONE_PATTERN = Pattern.compile(PHONE_REGEX);

    public interface DialogListener {
        void dialogConfirm(boolean btnClick);
    }

    public HmGiftReceiveDialog(Context context,String phoneNum,int giftId) {
        super(context);
        mContext = context;
        mPhoneNum = phoneNum;
        mGiftPackId = giftId;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.mDialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dark_dialog_hm_gift_receive);

        mConfirmButton = findViewById(R.id.layout_dialog_confirm);
        mPhoneNumEdit  = findViewById(R.id.edit_gift_phone);
        mRandomCodeEdit = findViewById(R.id.edit_gift_random_code);
        mPhoneCodeEdit = findViewById(R.id.edit_gift_phone_code);
        mRandomCodeImg = findViewById(R.id.img_gift_random_code);
        mGetPhoneCodeButton = findViewById(R.id.btn_get_phone_code);

        // 处理编辑框显示内容
        if(mPhoneNum != null && !mPhoneNum.isEmpty()){
            // A supplied number is shown masked, e.g. 13812345678 appears as 138****5678, while
            // mPhoneNum keeps the full value for requests.
            mPhoneNumEdit.setText(formatPhoneNumber(mPhoneNum));
        }

        // 等待布局加载完毕再加载图形随机码
        mRandomCodeImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRandomCodeImg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                generateCaptcha();
            }
        });

        // 验证码图片点击事件
        mRandomCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateCaptcha();
            }
        });

        // 短信验证码按钮点击事件
        mGetPhoneCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果图形验证码没有输入，或者验证码按钮正在倒计时，则不允许触发事件
                if (mRandomCodeEdit.getText().toString().isEmpty() || !mGetPhoneCodeButton.getText().toString().equals("获取验证码")) {
                    return;
                }
                // With no preset number, an invalid typed number makes the click do nothing and
                // shows no message.
                if(mPhoneNum != null && !mPhoneNum.isEmpty()){
                    getPhoneCode();
                }else{
                    if(isValidPhoneNumber(mPhoneNumEdit.getText().toString())){
                        mPhoneNum = mPhoneNumEdit.getText().toString();
                        getPhoneCode();
                    }
                }
            }
        });

        // 图形验证码 edit 输入监听
        mRandomCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Only the background changes here; whether a click sends anything is still
                // decided by the checks in the click handler.
                if (!TextUtils.isEmpty(editable)) {
                    mGetPhoneCodeButton.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_gradient));
                } else {
                    mGetPhoneCodeButton.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_unclick_gradient));
                }
            }
        });

        // 短信验证码 edit 输入监听
        mPhoneCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    mConfirmButton.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_gradient));
                } else {
                    mConfirmButton.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_unclick_gradient));
                }
            }
        });

        // 确认按钮事件
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 手机验证码或手机号没有填写，或未设置监听，无法触发事件
                if (mPhoneCodeEdit.getText().toString().isEmpty() || mPhoneNumEdit.getText().toString().isEmpty()||mDialogListener==null) {
                    return;
                }
                ResponseCallback responseCallback = new ResponseCallback() {
                    @Override
                    public void onSuccess(Object responseObj) throws JSONException {
                        AppLogger.d(TAG, "getGiftPackage onSuccess: " + responseObj.toString());
                        Toast.makeText(mContext,"领取成功",Toast.LENGTH_SHORT).show();
                        // The dialog is dismissed before the listener hears of success, and the
                        // listener is then cleared so it gets no further callbacks.
                        dismiss();
                        mDialogListener.dialogConfirm(true);
                        mDialogListener = null;
                    }

                    @Override
                    public void onFailure(OkHttpException failuer) {
                        AppLogger.w(TAG, "getGiftPackage onFailure: " + failuer.getEcode() + failuer.getEmsg());
                        Toast.makeText(mContext,"领取失败，请重试",Toast.LENGTH_SHORT).show();
                        // On failure the dialog stays open and a fresh captcha is fetched for the
                        // next attempt.
                        mDialogListener.dialogConfirm(false);
                        generateCaptcha();
                    }
                };

                // giftPackId goes in as an Integer, so this map takes Object values.
                Map<String, Object> params = new HashMap<>();
                params.put("giftPackId",mGiftPackId);
                params.put("phone",mPhoneNum);
                params.put("smsCode",mPhoneCodeEdit.getText().toString().trim());
                HmOkHttp3Controller.getGiftPackage(mContext,responseCallback,params);
            }
        });

        // 设置此弹窗尺寸
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth  = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window takes 35% of the screen width and 80% of its height, e.g. 672 x 864 on a 1920
        // x 1080 display, with the int cast truncating fractions.
        lp.width  = (int) (screenWidth * 0.35);
        lp.height = (int) (screenHeight * 0.8);
        getWindow().setAttributes(lp);
        // A transparent window background leaves only the layout's own background visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 获取短信验证码
     */
    private  void  getPhoneCode(){
        // 发送网络请求
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "sendPhoneCode onSuccess: " + responseObj.toString());
                // 开始倒计时
                startCountdown();
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.w(TAG, "sendPhoneCode onFailure: " + failuer.getEcode() + failuer.getEmsg());
                // The digits pulled from the error message pick a toast for two specific codes and
                // any other code shows none, but every failure clears the typed answer and loads a
                // new captcha, so the next request pairs a fresh id with a fresh answer.
                switch(UtilsTool.getNumberFromString(failuer.getEmsg())){
                    case "200024":
                        Toast.makeText(mContext,"验证码错误",Toast.LENGTH_SHORT).show();
                        break;
                    case "200031":
                        Toast.makeText(mContext,"当前手机号已使用",Toast.LENGTH_SHORT).show();
                        break;
                }
                mRandomCodeEdit.setText("");
                generateCaptcha();
            }
        };
        Map<String,String>params = new HashMap<>();
        params.put("phone",mPhoneNum);
        params.put("captchaId",mCaptchaId);
        params.put("captchaResult",mRandomCodeEdit.getText().toString());
        HmOkHttp3Controller.sendPhoneCode(mContext,responseCallback,params);
    }

    /**
     * 获取验证码图片
     */
    private void generateCaptcha(){
        // 通过网络请求获取验证码图片
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "getCaptchaInfo onSuccess: " + responseObj.toString());
                // getString throws JSONException if captchaId or captchaCode is missing, leaving
                // the previous id and image in place.
                JSONObject captchaInfo = new JSONObject(responseObj.toString());
                mCaptchaId = captchaInfo.getString("captchaId");
                mCaptchaCode = captchaInfo.getString("captchaCode");
                Bitmap bitmap = createCaptchaBitmap(mCaptchaCode);
                mRandomCodeImg.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                AppLogger.w(TAG, "getCaptchaInfo onFailure: " + failuer.getEcode() + failuer.getEmsg());
            }
        };
        Map<String,Integer> params = new HashMap<>();
        // Before layout both sizes are 0, which is why the first call waits for the global layout
        // pass.
        params.put("width",mRandomCodeImg.getWidth());
        params.put("height",mRandomCodeImg.getHeight());
        HmOkHttp3Controller.getCaptchaInfo(mContext,responseCallback,params);
    }

    /**
     * 将base64格式图片转换成bitmap
     * @param base64 base64字符串
     * @return  bitmap
     */
    private Bitmap createCaptchaBitmap(String base64){
        // Keeps only the text between the first and second comma, so a prefixed value such as
        // data:image/png;base64,<payload> is reduced to <payload>.
        if (base64.contains(",")) {
            base64 = base64.split(",")[1];
        }

        // Invalid Base64 throws IllegalArgumentException, which is caught and turned into a null
        // return; decodeByteArray itself returns null for bytes that are not a supported image.
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断手机号是否合法
     * @param phoneNum 手机号
     * @return 是否合法
     */
    private boolean isValidPhoneNumber(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)){
            return false;
        }
        return PHONE_PATTERN.matcher(phoneNum).matches();
    }

    /**
     * 格式化手机号
     * @param phoneNum 手机号
     * @return 格式化后的手机号
     */
    private String formatPhoneNumber(String phoneNum) {
        // Only 11-character input is masked: the first three and last four characters stay, and
        // the middle four become asterisks.
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
            // 手机号为空或不是11位，直接返回原手机号
            return phoneNum;
        }

        // 切割手机号，取前三位和后四位
        String prefix = phoneNum.substring(0, 3); // 前三位
        String suffix = phoneNum.substring(7);    // 后四位
        return prefix + "****" + suffix;
    }

    /**
     * 开始倒计时
     */
    private  void startCountdown(){
        mGetPhoneCodeButton.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_unclick_gradient));
        // Ticks once a second across totalTime; each tick rewrites the label, and onFinish
        // restores the idle label that the click handler looks for.
        countDownTimer = new CountDownTimer(totalTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = millisUntilFinished;
                updateCountdownText(); // 刷新倒计时显示
            }

            @Override
            public void onFinish() {
                mGetPhoneCodeButton.setText("获取验证码");
                mGetPhoneCodeButton.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_gradient));
                // 恢复正常状态
            }
        };

        countDownTimer.start();
    }

    private void updateCountdownText() {
        // Integer division truncates, e.g. 59400 ms left shows 59; the first tick arrives just
        // under 60000 ms, so the label starts at 59 rather than 60.
        int secondsLeft = (int) (remainingTime / 1000);
        mGetPhoneCodeButton.setText(String.format("已发送验证码(%d)",secondsLeft));
        mGetPhoneCodeButton.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_unclick_gradient));
        // 在按钮上显示剩余时间
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The countdown ends with the dialog, so it no longer holds it or its context.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }
}
