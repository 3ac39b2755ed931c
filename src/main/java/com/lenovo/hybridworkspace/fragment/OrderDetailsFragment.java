/*
 * Shows one recharge order's details and, while the order is unpaid, a 30-minute payment
 * countdown. The order passed to the constructor is also stored as JSON in the arguments, and
 * onViewCreated reads it back when the fragment is recreated. Each onResume queries the order
 * details; the callback fills the fields and, for an unpaid order, starts the countdown in
 * OrderViewModel. The LiveData observers then update the remaining time, and when the timer ends
 * they switch the order to its timeout state. Tapping the pay layout requests a repayment URL and
 * opens it in WebViewActivity.
 */
package com.lenovo.hybridworkspace.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.activity.WebViewActivity;
import com.lenovo.hybridworkspace.okhttp.HmOkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttpException;
import com.lenovo.hybridworkspace.okhttp.ResponseCallback;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmOrderDetailsInfo;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmRechargeOrderInfo;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.UtilsTool;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;

public class OrderDetailsFragment extends Fragment {

    private static final String TAG = "OrderDetailsFragment";
    /**
     * Held as Object and cast to HmRechargeOrderInfo before use. It is kept in the arguments as
     * JSON, and a recreated page reads it back from there when its view is created, so it shows
     * the same order.
     */
    private Object mOrderInfo;
    private ConstraintLayout mTitleLayout, repayOrder, mLayout;
    private TextView orderNumber, regionName, productionName, orderType, orderState, productionPrice, remainTime;
    private TextView companyTitle, invoiceName, invoiceAddress;
    private TextView companyTitleText, invoiceNameText, invoiceAddressText;
    private ImageView orderStateImg;
    private ConstraintLayout payLayout;

    /**
     * Remaining milliseconds last computed by orderRemainTime; a failed date parse leaves the
     * earlier value in place.
     */
    private long time;
    /**
     * Called by the title-bar click before the countdown is stopped; it is passed in only through
     * the two-argument constructor.
     */
    private final onCloseClickListener mListener;
    private OrderViewModel viewModel;



    public interface onCloseClickListener {
        void onClick(View view);
    }


    /** The fragment manager recreates the page with this constructor; it has no close listener. */
    public OrderDetailsFragment() {
        this(null, null);
    }

    /**
     * Serializing the order to Gson JSON under "orderInfo" lets onViewCreated restore it after the
     * no-argument constructor leaves mOrderInfo null.
     */
    public OrderDetailsFragment(Object orderInfo, onCloseClickListener listener) {
        mOrderInfo = orderInfo;
        mListener = listener;
        Bundle args = new Bundle();
        args.putString("orderInfo", new Gson().toJson(orderInfo));
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dark_fragment_order_details, container, false);
        view.setBackgroundColor(getActivity().getColor(R.color.dark_theme));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppLogger.d(TAG, "onViewCreated: ");
        // The arguments JSON is always parsed as HmRechargeOrderInfo, and later casts rely on that
        // type.
        if (mOrderInfo == null) {
            mOrderInfo = new Gson().fromJson(getArguments().getString("orderInfo"), HmRechargeOrderInfo.class);
        }
        // Views are looked up through the activity rather than the inflated view, so these IDs are
        // resolved anywhere in the activity's hierarchy.
        mTitleLayout = getActivity().findViewById(R.id.order_list_details_title);

        repayOrder = getActivity().findViewById(R.id.repay_order);
        payLayout = getActivity().findViewById(R.id.layout_details_go_pay);
        mLayout = getActivity().findViewById(R.id.layout_details_fragment);
        orderNumber = getActivity().findViewById(R.id.details_order_number);
        regionName = getActivity().findViewById(R.id.details_vm_region);
        productionName = getActivity().findViewById(R.id.details_production_name);
        orderType = getActivity().findViewById(R.id.details_order_type);
        orderState = getActivity().findViewById(R.id.details_order_state);
        productionPrice = getActivity().findViewById(R.id.details_vm_price);
        remainTime = getActivity().findViewById(R.id.details_remain_time);
        companyTitle = getActivity().findViewById(R.id.details_company_title);
        invoiceName = getActivity().findViewById(R.id.details_invoice_name);
        invoiceAddress = getActivity().findViewById(R.id.details_invoice_address);
        companyTitleText = getActivity().findViewById(R.id.text_company_title );
        invoiceNameText = getActivity().findViewById(R.id.text_invoice_name);
        invoiceAddressText = getActivity().findViewById(R.id.text_invoice_address);
        orderStateImg = getActivity().findViewById(R.id.details_img_order_state);

        repayOrder.setVisibility(View.GONE);

        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // payOrderId of the current order is the id sent to the repayment request.
                HmRechargeOrderInfo info = (HmRechargeOrderInfo)mOrderInfo;
                getRepaymentOrder(info.payOrderId);
            }
        });

        // 关闭按钮功能也需要加上结束倒计时
        mTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, then the timer is cancelled so no further ticks reach
                // this page.
                mListener.onClick(v);

                viewModel.stopCountdown();
            }
        });

        // Scoped to this fragment, so a running timer survives configuration changes; it must
        // exist before setupObservers reads its LiveData.
        viewModel = new ViewModelProvider(this).get(OrderViewModel.class);
        setupObservers();
    }

    /**
     * 设置 LiveData 的观察者方法
     */
    private void setupObservers() {

        // Observers are tied to the view lifecycle, so they are removed when the view is
        // destroyed. Once that lifecycle starts they receive the current values, so the repay
        // entry follows the view model's value (true at construction) rather than the GONE set
        // earlier.
        viewModel.getRemainingTime().observe(getViewLifecycleOwner(), timeText -> {
            if (remainTime != null && timeText != null) {
                remainTime.setText(timeText);
            }
        });

        // Only a true value triggers the timeout UI; the constructor's initial false is ignored.
        viewModel.getIsTimerFinished().observe(getViewLifecycleOwner(), isFinished -> {
            if (isFinished != null && isFinished) {
                updateOrderTimeoutUI();
            }
        });

        viewModel.getOrderStatus().observe(getViewLifecycleOwner(), status -> {
            if (orderState != null && status != null) {
                orderState.setText(status);
            }
        });

        viewModel.getOrderStatusImageRes().observe(getViewLifecycleOwner(), resId -> {
            if (orderStateImg != null && resId != null) {
                orderStateImg.setImageResource(resId);
            }
        });

        viewModel.getIsRepayButtonVisible().observe(getViewLifecycleOwner(), isVisible -> {
            if (repayOrder != null && isVisible != null) {
                repayOrder.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 当订单超时时更新界面：显示超时状态，隐藏支付入口
     */
    private void updateOrderTimeoutUI() {
        // getActivity() is needed for the string lookup, so the update is skipped when the
        // fragment is detached.
        if (isAdded() && getActivity() != null) {
            viewModel.setOrderTimeout(getActivity().getString(R.string.order_timeout), R.mipmap.icon_paying);
        }
    }

    private void queryOrderDetailsById() {
        HmRechargeOrderInfo infoHm = (HmRechargeOrderInfo)mOrderInfo;
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                AppLogger.d(TAG, "queryRechargeOrderDetails onSuccess: " + responseObj.toString());
                Gson gson = new Gson();
                // The response text is parsed straight into HmOrderDetailsInfo; the page is filled
                // only on success, and a failure is only logged.
                HmOrderDetailsInfo orderDetailsInfo = gson.fromJson(responseObj.toString(), HmOrderDetailsInfo.class);
                initHmView(infoHm, orderDetailsInfo);
            }

            @Override
            public void onFailure(OkHttpException e) {
                AppLogger.w(TAG, "queryRechargeOrderDetails onFailure: " + e.getEcode() + e.getEmsg());
            }
        };

        HmOkHttp3Controller.queryRechargeOrderDetails(getActivity(), responseCallback, infoHm.getPayOrderId());
    }

    private void initHmView(HmRechargeOrderInfo infoHm, HmOrderDetailsInfo orderDetails) {

        mLayout.setVisibility(View.VISIBLE);

        // The serial number and creation time are joined with two spaces; createTime is parsed as
        // epoch milliseconds.
        orderNumber.setText(orderDetails.serialNo + "  " + UtilsTool.timestampToCnTime(Long.parseLong(infoHm.createTime), false));

        productionName.setText("+" +orderDetails.amount+" 算力点");

        // The expiry text goes into the region field; a null expiry becomes a fixed label.
        regionName.setText((getExpiredTime(infoHm.getExpiredTime())));

        orderType.setText(getHmRechargeOrderType(orderDetails.getType()));

        productionPrice.setText("￥" + orderDetails.expense);

        // Each known payStatus sets the text, icon and repay visibility directly. An unknown
        // status leaves whatever the observers last set.
        switch(orderDetails.payStatus) {
            case "PAID":
                orderState.setText(getActivity().getString(R.string.paid));
                orderStateImg.setImageResource(R.mipmap.icon_paid);
                repayOrder.setVisibility(View.GONE);
                break;
            case "NON_PAYMENT":
                orderState.setText(getActivity().getString(R.string.unpaid));
                orderStateImg.setImageResource(R.mipmap.icon_unpaid);
                repayOrder.setVisibility(View.VISIBLE);
                // 计算剩余时间
                orderRemainTime(infoHm.getCreateTime(), true);
                break;
            case "FAILED":
                orderState.setText(getActivity().getString(R.string.payment_failed));
                orderStateImg.setImageResource(R.mipmap.icon_pay_failed);
                repayOrder.setVisibility(View.GONE);
                break;
            case "TIMEOUT":
                orderState.setText(getActivity().getString(R.string.order_timeout));
                orderStateImg.setImageResource(R.mipmap.icon_paying);
                repayOrder.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Both the invoice title and the delivery address must be present; otherwise the title
        // shows a placeholder and the name and address rows are hidden.
        if (orderDetails.getInvoiceTitle() != null && orderDetails.getDeliveryAddress() != null) {
            companyTitle.setText(orderDetails.getInvoiceTitle().getInvoiceTitle());
            invoiceName.setText(orderDetails.getDeliveryAddress().getDeliveryName());
            // The name set on the line above is replaced by the name followed by the mobile
            // number.
            invoiceName.setText(orderDetails.getDeliveryAddress().getDeliveryName() + " " + orderDetails.getDeliveryAddress().getDeliveryMobile());
            invoiceAddress.setText(orderDetails.getDeliveryAddress().getAddress());

        } else {
            companyTitleText.setText("无");
            invoiceNameText.setVisibility(View.GONE);
            invoiceAddressText.setVisibility(View.GONE);
        }
    }

    private String getExpiredTime(String time) {
        String expiredTime;
        if(time != null){
            expiredTime = UtilsTool.transformTime(time);
            return expiredTime;
        }
        expiredTime = "永久有效";
        return expiredTime;
    }

    /**
     * Only the ORDER type has a label; any other type shows an empty string.
     */
    private String getHmRechargeOrderType(String type) {
        switch(type){
            case "ORDER":
                return "充值";
            default:
                return "";
        }
    }


    private void orderRemainTime(String time, boolean isInterval) {
        AppLogger.i(TAG, "orderRemainTime: " + time);
        if (isInterval) {
            // Deadline is creation plus 30 minutes. For example, an order created 10 minutes ago
            // gives 1,800,000 − 600,000 = 1,200,000 ms left. An order older than 30 minutes gives
            // a negative value, so the timer finishes at once and the timeout UI appears.
            this.time = Long.parseLong(time) + 30*60*1000 - System.currentTimeMillis();
        } else {
            // Alternative path for a "yyyy-MM-dd HH:mm:ss" text time, parsed in the default time
            // zone.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                long parsedTime = dateFormat.parse(time).getTime();
                long now = System.currentTimeMillis();
                this.time = parsedTime + 30 * 60 * 1000 - now;
            } catch (ParseException e) {
                AppLogger.e(TAG,"orderRemainTime throw exception: ",e);
            }
        }
        // Restarting replaces any running timer, so repeated calls never leave two countdowns.
        viewModel.startCountdown(this.time);
    }


    private void getRepaymentOrder(int orderId) {
        ResponseCallback getRepaymentOrderCb = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("tag", TAG);
                intent.putExtra("url", responseObj.toString());
                startActivity(intent);
            }

            @Override
            public void onFailure(OkHttpException e) {
                AppLogger.w(TAG, "getRepaymentOrder: processHttpFailure==== " + e.getEmsg() + ", code: " + e.getEcode());
            }
        };
        // On success the response text itself is used as the URL; the tag extra identifies this
        // page to WebViewActivity.
        OkHttp3Controller.repaymentOrder(getActivity(), getRepaymentOrderCb, String.valueOf(orderId));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The query runs on every resume, so returning to the page refreshes the status and
        // restarts the countdown from the freshly computed remainder.
        queryOrderDetailsById();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The view model's onCleared also stops the timer; this call stops it as soon as the
        // fragment is destroyed.
        viewModel.stopCountdown();
    }

}
