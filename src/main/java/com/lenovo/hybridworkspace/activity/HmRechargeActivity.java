/*
 * Shows a recharge screen with the user's balance, which comes from the launching intent, plus an
 * expiring-balance notice and a product grid that are both fetched from the server. The submit row
 * is enabled only when the shown price is not "0.00" and the agreement checkbox is ticked.
 * Submitting either asks the server for a payment address or builds an invoice page address from
 * the selected product, and both pages open in WebViewActivity through one shared launcher. When
 * that activity returns WEB_VIEW_FINISH, this screen passes the same code to its caller and
 * closes. While resumed, two local broadcast receivers can also close it.
 */
package com.lenovo.hybridworkspace.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.adapter.HmRechargeAdapter;
import com.lenovo.hybridworkspace.okhttp.HmOkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttpException;
import com.lenovo.hybridworkspace.okhttp.RequestUtils;
import com.lenovo.hybridworkspace.okhttp.ResponseCallback;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmRechargeProductions;
import com.lenovo.hybridworkspace.ui.FlexibleSpacingItemDecoration;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.GlobalConstants;
import com.lenovo.hybridworkspace.utils.UtilsTool;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HmRechargeActivity extends AppCompatActivity {

    /**
     * Every WebView launch from this screen goes through this launcher, so its callback sees each
     * returned result code and can close this screen in turn.
     */
    ActivityResultLauncher<Intent> launcher;
    private ConstraintLayout hmRechargeTitle;
    private ConstraintLayout invoiceLayout;   // 索取发票
    private ConstraintLayout baiYingLayout;
    private ConstraintLayout submitOrderLayout;
    private CheckBox invoiceCheckBox;
    private CheckBox baiYingCheckbox;
    private TextView baiYingText;
    private TextView balanceText;
    private TextView dueBalanceText;
    private TextView sum;   // 支付总额
    /**
     * Kept in step with invoiceCheckBox by the invoice row's click handler, and read by the submit
     * handler to choose between the payment branch and the invoice branch.
     */
    private boolean isNeedInvoice = false;
    private RecyclerView recyclerView;
    List<HmRechargeProductions> productionsList = new ArrayList<>();
    private HmRechargeAdapter rechargeAdapter;
    /**
     * The selected product's id, amount and count stay 0 until the product list loads. After that
     * they are overwritten by the first item and then by each grid click, and the submit handler
     * reads whichever values were set last.
     */
    private int productionId;
    private int productionAmount;
    private int productionCount;
    /**
     * Expiry time of the expiring balance in epoch milliseconds; the value 0 means no expiry line
     * is shown.
     */
    private long hmDueBalanceEndTime;
    private String hmDueBalance;
    private static final String TAG = "HmRechargeActivity";

    /**
     * Both receivers are non-null only between onResume and onPause; unregisterReceivers clears
     * them again.
     */
    private WebSocketMsgReceiver socketMsgReceiver;
    private ErrorTokenReceiver errorTokenReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dark_activity_hm_recharge);
        getWindow().getDecorView().setBackgroundColor(getColor(R.color.dark_theme));

        // registerForActivityResult has to run before the activity is started, which is why the
        // launcher is created in onCreate rather than at click time.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // 此处是跳转的result回调方法
                AppLogger.d(TAG, "onActivityResult: resultCode(): " + result.getResultCode());
                // Any other result code leaves this screen open, so the user can pick again after
                // returning.
                if (result.getResultCode() == WebViewActivity.WEB_VIEW_FINISH) {
                    setResult(WebViewActivity.WEB_VIEW_FINISH);
                    finish();
                }
            }
        });
        initView();
    }

    private void initView() {
        hmRechargeTitle = findViewById(R.id.title_hm_recharge);
        invoiceLayout = findViewById(R.id.layout_recharge_invoice);
        baiYingLayout = findViewById(R.id.layout_recharge_baiying);
        submitOrderLayout = findViewById(R.id.layout_recharge_submit_order);
        invoiceCheckBox = findViewById(R.id.checkbox_invoice_recharge);
        baiYingCheckbox = findViewById(R.id.checkbox_recharge_baiying);
        baiYingText = findViewById(R.id.text_recharge_baiying);
        balanceText = findViewById(R.id.text_recharge_balance_num);
        dueBalanceText = findViewById(R.id.text_recharge_due_balance);
        sum = findViewById(R.id.text_recharge_price);

        String balance = getIntent().getStringExtra("hmBalance"); // 获取用户算力余额
        balanceText.setText(balance + "算力点");   //设置用户算力

        // Both fetches are asynchronous and only return later through callbacks. The
        // setSubmitClickable call that follows therefore sees only the layout's initial price text
        // and checkbox state, and the button is checked again once the products arrive.
        getHmDueBalance();  // 获取用户的过期余额
        initRechargeCard();
        setSubmitClickable();  // 初始化判断"去充值"按钮是否禁用

        // 返回键返回
        hmRechargeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 索取发票 CheckBox监听事件：
        invoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole row is clickable, so the checkbox is toggled here by hand and
                // isNeedInvoice is updated in the same branch, keeping the two from drifting
                // apart.
                if (invoiceCheckBox.isChecked()) {
                    invoiceCheckBox.setChecked(false);
                    isNeedInvoice = false;
                } else {
                    invoiceCheckBox.setChecked(true);
                    isNeedInvoice = true;
                }
            }
        });
        // 提交订单
        submitOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置默认为禁用状态
                submitOrderLayout.setClickable(false);
                submitOrderLayout.setBackgroundColor(Color.parseColor("#334E83FF"));

                AppLogger.d(TAG, "isNeedInvoice: " +isNeedInvoice);
                if (!isNeedInvoice) {   // 不需要发票
                    // 请求支付地址：
                    ResponseCallback callback = new ResponseCallback() {
                        @Override
                        public void onSuccess(Object responseObj) throws JSONException {
                            // 将支付地址放在webView中：
                            String payUrl = responseObj.toString();
                            AppLogger.d(TAG, "getTryOrder: payUrl: " + payUrl);
                            Intent intent = new Intent(HmRechargeActivity.this, WebViewActivity.class);
                            intent.putExtra("url", payUrl);
                            launcher.launch(intent);
                        }

                        @Override
                        public void onFailure(OkHttpException e) {
                            AppLogger.e(TAG, "recharge" + e.getEmsg());
                            // Only the digits that UtilsTool.getNumberFromString pulls out of the
                            // error message are appended to the toast text.
                            Toast.makeText(HmRechargeActivity.this, "充值失败" + UtilsTool.getNumberFromString(e.getEmsg()), Toast.LENGTH_SHORT).show();
                        }
                    };
                    HmOkHttp3Controller.rechargeAddress(HmRechargeActivity.this, callback, productionId);
                } else {    // 需要打开发票服务
                    // GlobalConstants.ENVIRONMENT_TYPE selects the base host: 0 picks the first
                    // address and 1 picks the second.
                    String invoiceUrl = "";
                    // 0:公有云uat地址
                    if (GlobalConstants.ENVIRONMENT_TYPE == 0) {
                        invoiceUrl = "https://dtaas-web-public-uat.cloudpc.example:1443";
                    }
                    // 1:公有云预发地址
                    if (GlobalConstants.ENVIRONMENT_TYPE == 1) {
                        invoiceUrl = "https://dtaas-web-preload.cloudpc.example:1443";
                    }
                    // The selected product goes into the query string. For example, count 100, id
                    // 7 and amount 10 give yunbei_num=100&productionId=7&yunbei_amount=10, next to
                    // the timestamp, realm, token, invoiceMode=4 and the dark theme.
                    invoiceUrl += "/public/invoice?language=zh&XDomainType=lenovo"
                            + "&time=" + RequestUtils.getTimeStamp()
                            + "&realm=" + GlobalConstants.REAL_ID
                            + "&lpsust=" + RequestUtils.token
                            + "&invoiceMode=4"
                            + "&yunbei_num=" + productionCount
                            + "&productionId=" + productionId
                            + "&yunbei_amount=" + productionAmount
                            + "&theme=dark";
                    // 只记录地址部分，查询参数中含有token
                    AppLogger.d(TAG, "invoiceUrl: " + invoiceUrl.substring(0, invoiceUrl.indexOf('?')));

                    // 打开webView
                    Intent intent = new Intent(HmRechargeActivity.this, WebViewActivity.class);
                    intent.putExtra("url", invoiceUrl);
                    launcher.launch(intent);
                }

            }
        });

        baiYingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking disables the submit row at once, and setSubmitClickable then runs for
                // both branches to apply the full rule.
                if (baiYingCheckbox.isChecked()) {
                    baiYingCheckbox.setChecked(false);
                    //设置默认为禁用状态
                    submitOrderLayout.setClickable(false);
                    submitOrderLayout.setBackgroundColor(Color.parseColor("#334E83FF"));
                } else {
                    baiYingCheckbox.setChecked(true);
                }
                setSubmitClickable();  // 判断"去充值"按钮是否禁用
            }
        });
        baiYingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a bundled PDF inside the bundled web viewer page. The "tag" extra tells
                // WebViewActivity which page it is showing.
                String url = "file:///android_asset/pdfjs-4.0.379-dist/web/viewer.html?file=file:///android_asset/pdf/lenovo_cloud_service.pdf";
                Intent intent = new Intent();
                intent.setClass(HmRechargeActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("tag", "openBaiYingProtocol");
                launcher.launch(intent);
            }
        });
    }

    /*
    * 从后台获取用户的过期余额
    * */
    private void getHmDueBalance() {
        HmOkHttp3Controller.getDueBalance(this, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "getDueBalance onSuccess: " + responseObj.toString());
                // The server's literal text "null" means there is no expiring balance, so the
                // notice is hidden.
                if (responseObj.toString().equals("null")) {
                    dueBalanceText.setVisibility(View.GONE);
                } else {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    // endTime arrives as a string and is parsed to epoch milliseconds, while
                    // balance is kept as text for display.
                    hmDueBalanceEndTime = Long.parseLong(jsonObject.getString("endTime"));
                    hmDueBalance = jsonObject.getString("balance");

                    // When endTime is 0, the visibility is left as it was, so the notice only
                    // appears when a real expiry time exists.
                    if (hmDueBalanceEndTime != 0) {
                        dueBalanceText.setVisibility(View.VISIBLE);
                        Instant instant = Instant.ofEpochMilli(hmDueBalanceEndTime);
                        // Converted to the device's time zone before formatting, so the time shown
                        // matches the user's local clock.
                        LocalDateTime localDateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
                        // 格式化时间
                        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                        String formattedDateTime = localDateTime.format(formatter);
                        dueBalanceText.setText("（其中有" + hmDueBalance + "个算力点将于" + formattedDateTime + "过期，请尽快使用）");
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                AppLogger.w(TAG, "getDueBalance onFailure: " + e.getEmsg());
                dueBalanceText.setVisibility(View.GONE);
            }
        });
    }

    /*
     * 初始化充值列表：
     */
    private void initRechargeCard() {
        AppLogger.i(TAG, "initRechargeCard");
        recyclerView = findViewById(R.id.recycle_view_recharge);
        HmOkHttp3Controller.getRechargeProductions(HmRechargeActivity.this, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "getRechargeProductions onSuccess: " + responseObj.toString());
                Gson gson = new GsonBuilder().serializeNulls().create();
                // Parsing into a JSONArray first makes sure the response is an array; a non-array
                // throws JSONException before Gson maps it.
                JSONArray jsonArray = new JSONArray(responseObj.toString());
                // addAll appends to the shared list, and the same list object is handed to the
                // adapter, so positions in grid clicks index straight into it.
                productionsList.addAll(gson.fromJson(jsonArray.toString(), new TypeToken<List<HmRechargeProductions>>() {
                }.getType()));
                AppLogger.d(TAG, "productionsList.size: " + productionsList.size());
                GridLayoutManager layoutManager = new GridLayoutManager(HmRechargeActivity.this, 4);
                recyclerView.setLayoutManager(layoutManager);
                rechargeAdapter = new HmRechargeAdapter(HmRechargeActivity.this, productionsList);
                recyclerView.setAdapter(rechargeAdapter);
                recyclerView.setItemAnimator(null);
                // Spacing is 2% of the screen height, from 0.4 × 0.05. For example, a 2000 px tall
                // screen gives int(2000 × 0.4 × 0.05) = 40 px across the 4 columns.
                recyclerView.addItemDecoration(new FlexibleSpacingItemDecoration(4,
                        (int) (getResources().getDisplayMetrics().heightPixels * 0.4 * 0.05), 0, false, GridLayoutManager.VERTICAL));
                // 设置初始价格：
                float sumPrice = Float.parseFloat(String.valueOf(productionsList.get(0).amount));
                sum.setText(String.format("%.2f", sumPrice));
                productionId = productionsList.get(0).productionId;
                productionAmount = productionsList.get(0).amount;
                productionCount = productionsList.get(0).count;

                // 设置是否可点击，判断data未加载前无法点击
                setSubmitClickable();

                rechargeAdapter.setOnItemClickListener(new HmRechargeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Repeats the default-selection steps for the clicked item, so the submit
                        // handler always reads the last product the user chose.
                        float sumPrice = Float.parseFloat(String.valueOf(productionsList.get(position).amount));
                        sum.setText(String.format("%.2f", sumPrice));
                        productionId = productionsList.get(position).productionId;
                        productionAmount = productionsList.get(position).amount;
                        productionCount = productionsList.get(position).count;
                        setSubmitClickable();  // 判断"去充值"按钮是否禁用
                    }
                });
            }

            @Override
            public void onFailure(OkHttpException e) {
                // On failure the list stays empty and the selection fields stay 0. The price text
                // is unchanged, so the button stays in whatever state setSubmitClickable last set.
                AppLogger.d(TAG, "getRechargeProductions onFailure: " + e.getEcode() + e.getEmsg());
            }
        });
    }

    /*
    * 设置"去充值"按钮是否禁用
    * */
    private void setSubmitClickable() {
        //设置默认为禁用状态
        submitOrderLayout.setClickable(false);
        // The row is reset to disabled first and enabled only when both conditions hold, so
        // calling this repeatedly from any handler gives the same result.
        submitOrderLayout.setBackgroundColor(Color.parseColor("#334E83FF"));
        // 若已经选择充值身位和同意了《百应体验计划》，则可点击
        if (!sum.getText().toString().equals("0.00") && baiYingCheckbox.isChecked()) {
            // 设置为可点击状态
            submitOrderLayout.setClickable(true);
            submitOrderLayout.setBackground(getDrawable(R.drawable.item_recharge_gradient));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receivers are registered here and removed in onPause, so broadcasts only act while
        // the screen is in the foreground. Each resume creates new receiver instances.
        doRegisterReceiver();
        // Returning from a WebView resumes this activity, and this call re-enables the submit row
        // that the submit click had disabled.
        setSubmitClickable();  // 判断"去充值"按钮是否禁用
        AppLogger.d(TAG, "onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceivers();
    }

    private void unregisterReceivers() {
        // The null checks let this run safely even when nothing is registered, and clearing the
        // fields marks the receivers as gone.
        if (null != socketMsgReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(socketMsgReceiver);
            socketMsgReceiver = null;
        }
        if (null != errorTokenReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(errorTokenReceiver);
            errorTokenReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void doRegisterReceiver() {
        AppLogger.d(TAG, "doRegisterReceiver");
        socketMsgReceiver = new WebSocketMsgReceiver();
        IntentFilter socketFilter = new IntentFilter("com.lenovo.websocketcallback");
        LocalBroadcastManager.getInstance(this).registerReceiver(socketMsgReceiver, socketFilter);

        errorTokenReceiver = new ErrorTokenReceiver();
        IntentFilter filter = new IntentFilter("com.lenovo.ACTION_RESPONSE_STATUS_ERROR");
        LocalBroadcastManager.getInstance(this).registerReceiver(errorTokenReceiver, filter);
    }

    private class ErrorTokenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lenovo.ACTION_RESPONSE_STATUS_ERROR")) {
                int errorCode = intent.getIntExtra("status", -1);
                // Any status other than 100001 closes the screen, including a missing extra, which
                // reads as -1.
                if (errorCode != 100001) {  // 若错误码不为100001，则退出该界面
                    finish();
                }
            }
        }
    }

    private class WebSocketMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(message);
                // If the message has no optType field, getString throws JSONException, which the
                // catch below only logs.
                String optType = jsonObject.getString("optType");
                switch (optType) {
                    // Only optType "108" closes the screen; every other type is ignored.
                    case "108":  // 关闭当前页面
                        finish();
                        break;
                }
            } catch (JSONException e) {
                AppLogger.e(TAG, "websocket message error", e);
            }
        }
    }
}
