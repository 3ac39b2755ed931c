/*
 * Collects a person's name and an 18-character ID number, checks them locally as they are typed,
 * and sends them for remote verification only when both checks pass. The two text watchers keep
 * checkName, checkIDCard, mNameStr and mIDCardStr current and restyle the confirm card; the
 * confirm click reads that shared state. On success the listener gets true, is cleared and the
 * dialog closes. On failure a centred custom toast shows a message picked from the error and the
 * dialog stays open. isCancelAble controls both back/outside-touch dismissal and, inversely,
 * whether a warning and a cancel button that closes the host Activity are shown.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.okhttp.HmOkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttpException;
import com.lenovo.hybridworkspace.okhttp.ResponseCallback;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.UtilsTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class IDCardAuthenticationDialog extends Dialog {
    private static final String TAG = "IDCardAuthenticationDialog";
    private ConstraintLayout mDialogLayout;
    private EditText mNameEdit;
    private EditText mIDCardEdit;
    private CardView mConfirmButton;
    private TextView mNameErrorText;
    private TextView mIDCardErrorText;

    private DialogListener mDialogListener;
    private Context mContext;
    /**
     * Both flags start false and change only in afterTextChanged, so confirm does nothing until
     * both fields have been edited into a valid state.
     */
    private boolean checkName = false;
    private boolean checkIDCard = false;
    private String mNameStr = "";
    private String mIDCardStr = "";
    private Button mCancelButton;

    private ImageView mWarningIcon;
    private TextView mWarningText;

    /**
     * Unboxed in onCreate, so it must be non-null by the time the dialog is shown.
     */
    private Boolean isCancelAble;

    public IDCardAuthenticationDialog(Context context, Boolean isCancelAble) {
        super(context);
        this.mContext = context;
        this.isCancelAble = isCancelAble;
    }

    public interface DialogListener {
        void dialogConfirm(boolean isSuccess);
    }

    /**
     * Confirm checks this for null, so without a listener a tap sends no request. After a
     * successful verification it is set back to null.
     */
    public void setDialogListener(DialogListener listener) {
        mDialogListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_id_card_authentication);
        mDialogLayout = findViewById(R.id.layout_dialog_id_card_auth);
        mConfirmButton = findViewById(R.id.card_dialog_confirm);
        mNameEdit = findViewById(R.id.edit_name);
        mNameErrorText = findViewById(R.id.text_error_edit_name);
        mIDCardEdit = findViewById(R.id.edit_id_card);
        mIDCardErrorText = findViewById(R.id.text_error_edit_id_card);
        mWarningIcon = findViewById(R.id.icon_warning);
        mCancelButton = findViewById(R.id.btn_cancel);
        mWarningText = findViewById(R.id.text_auth_tips);

        // A non-cancellable dialog can't be closed by back or outside touch, so the visible cancel
        // button is then the only way out.
        if (!isCancelAble){
            mWarningIcon.setVisibility(View.VISIBLE);
            mCancelButton.setVisibility(View.VISIBLE);
            mWarningText.setVisibility(View.VISIBLE);
        }else{
            mWarningIcon.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
            mWarningText.setVisibility(View.GONE);
        }
        setCancelable(isCancelAble);
        setCanceledOnTouchOutside(isCancelAble);

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any of the three conditions fails, the tap is ignored silently; the watchers
                // have already set any error text.
                if(checkName&&checkIDCard&&(mDialogListener != null)){
                    mNameErrorText.setText("");
                    mIDCardErrorText.setText("");
                    // Inflated with a null root because the toast, not a parent view, hosts this
                    // layout.
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.toast_id_card_auth,null);

                    TextView authStateText = layout.findViewById(R.id.text_id_card_auth_state);
                    ImageView authStateIcon = layout.findViewById(R.id.icon_id_card_auth_state);
                    // One toast is built per tap and captured by both callbacks. Success shows the
                    // layout as inflated, while failure first rewrites its text and hides its
                    // icon.
                    final Toast toast = new Toast(mContext);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.setGravity(Gravity.CENTER, 0,0);
                    ResponseCallback responseCallback = new ResponseCallback() {
                        @Override
                        public void onSuccess(Object responseObj) throws JSONException {
                            AppLogger.d(TAG, "verifyIDCard onSuccess: " + responseObj.toString());
                            // The answer to a second tap made before the first answer finds the
                            // listener already cleared, and the first answer has said all.
                            if (mDialogListener == null) {
                                return;
                            }
                            toast.show();
                            mDialogListener.dialogConfirm(true);
                            mDialogListener = null;
                            dismiss();
                        }

                        @Override
                        public void onFailure(OkHttpException failuer) {
                            AppLogger.w(TAG, "verifyIDCard onFailure: " + failuer.getEcode() + failuer.getEmsg());
                            // Code "200026" gets its own message. "200030" and every other value
                            // fall through to the generic failure text.
                            switch (UtilsTool.getNumberFromString(failuer.getEmsg())){
                                case "200026":
                                    authStateText.setText("身份信息有误，已经没有认证次数了。");
                                    break;
                                case "200030":
                                default:
                                    authStateText.setText("实名认证失败！");
                                    break;
                            }
                            authStateIcon.setVisibility(View.GONE);
                            toast.show();
                        }
                    };
                    // The request sends the values the watchers stored, so the text at tap time is
                    // what gets verified.
                    Map<String,String> map = new HashMap<>();
                    map.put("username", mNameStr);
                    map.put("identifyNum", mIDCardStr);
                    HmOkHttp3Controller.verifyIDCard(mContext, responseCallback, map);
                }
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });



        mNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // validateName also updates the error text as a side effect. The background is
                // recomputed from both flags, so editing either field can enable or disable
                // confirm.
                checkName = validateName(s.toString());
                mNameStr = s.toString();
                if(checkName&&checkIDCard){
                    mConfirmButton.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_gradient));
                }else{
                    mConfirmButton.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_unclick_gradient));
                }
            }
        });

        mIDCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern as the name watcher: the flag, the stored string and the button
                // style are updated together on every change.
                checkIDCard = validateIdCard(s.toString());
                mIDCardStr = s.toString();
                if(checkName&&checkIDCard){
                    mConfirmButton.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_gradient));
                }else{
                    mConfirmButton.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_unclick_gradient));
                }
            }
        });

        // The window is sized to half the screen in each direction, e.g. 1920×1200 pixels gives
        // 960×600.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int)(screenWidth * 0.5); // 使用屏幕宽度的 50%
        params.height = (int) (screenHeight * 0.5);
        getWindow().setAttributes(params);

        // A transparent window background lets only the layout's own shape show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 设置透明背景
    }

    /**
     * Accepts any non-empty string, including one made only of spaces, because TextUtils.isEmpty
     * checks just for null or zero length.
     */
    private boolean validateName(String name) {
        // 姓名校验（简单示例：非空）
        if (TextUtils.isEmpty(name)) {
            mNameErrorText.setText("请输入正确的姓名");
            return false;
        } else {
            mNameErrorText.setText("");
        }
        return true;
    }

    /**
     * Empty input and badly formatted input get different messages. Only input that passes both
     * checks clears the error text.
     */
    private boolean validateIdCard(String idCard) {
        // 身份证号校验：非空且格式正确
        if (TextUtils.isEmpty(idCard)) {
            mIDCardErrorText.setText("请输入身份证号");
            return false;
        } else if (!isValidIdCard(idCard)){
            mIDCardErrorText.setText("身份证格式不正确");
            return false;
        }else {
            mIDCardErrorText.setText("");
        }
        return true;
    }

    /**
     * 验证中文姓名
     * 规则：2-6 个中文汉字
     */
    public boolean isValidChineseName(String name) {
        // Null or empty returns early. Otherwise the whole string must be 2 to 6 characters in the
        // given range, so a 7-character name fails.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // 正则表达式匹配中文字符
        // \u4e00-\u9fa5 是 Unicode 中文范围
        String regex = "^[\\u4e00-\\u9fa5]{2,6}$";
        return name.matches(regex);
    }


    /**
     * 验证身份证号码
     * 规则：18位，包含数字和校验位（可能是字母X）
     */
    public boolean isValidIdCard(String idCard) {
        // The argument must be non-null. The pattern requires a non-zero first digit, five more
        // digits, a year starting 18, 19 or 20, month 01–12, day 01–31, three digits and a final
        // digit or X/x, which is 18 characters in all.
        if (!idCard.matches("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$")) {
            return false;
        }

        // 验证校验位
        int sum = 0;
        // Upper-casing lets a lowercase x compare equal to 'X' in the final check.
        char[] chars = idCard.toUpperCase().toCharArray();
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] verifyCode = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

        // The regex guarantees the first 17 characters are digits, so each term is 0–9 times its
        // weight. The weights add up to 100, so the sum is at most 900.
        for (int i = 0; i < 17; i++) {
            sum += (chars[i] - '0') * weights[i];
        }
        // The remainder picks the expected last character. For example, a sum of 100 gives 100 %
        // 11 = 1, so '0', and a sum of 112 gives 2, so 'X'.
        char expectedCode = verifyCode[sum % 11];
        return chars[17] == expectedCode;
    }
}
