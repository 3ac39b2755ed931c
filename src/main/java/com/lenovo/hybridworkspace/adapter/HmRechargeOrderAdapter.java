/*
 * Shows recharge orders in a RecyclerView, each row sized to a tenth of the screen height.
 * bindData sets the serial number, amount, creation time and a status label chosen from the pay
 * status. It then styles the row by order type: "ORDER" rows get a clickable blue serial number
 * and a fixed name width. "COUPON" rows get the coupon tag, a reminder icon and a name width that
 * scales with the text length. Taps on the serial number or status report the row position to an
 * optional OnProductionNumClickListener, which can fetch the order through getItemInfo. The
 * reminder icon opens a popup with the order's expiry time. addData and clearData change the list
 * the adapter reads from and notify RecyclerView.
 */
package com.lenovo.hybridworkspace.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmRechargeOrderInfo;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.UtilsTool;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * 充值订单列表适配器
 * 用于显示充值订单记录，支持订单编号点击回调和查看过期时间
 */
public class HmRechargeOrderAdapter extends RecyclerView.Adapter<HmRechargeOrderAdapter.ViewHolder> {
    // 日志标签
    private static final String TAG = "HmRechargeOrderAdapter";
    // 订单数据列表
    private final List<HmRechargeOrderInfo> orderList;
    // 上下文对象
    private final Context mContext;
    // 生产序号点击监听器
    private OnProductionNumClickListener mListener;
    // 布局填充器
    private final LayoutInflater inflater;

    /**
     * 构造函数
     * @param orderList 订单数据列表
     * @param context 上下文对象
     */
    public HmRechargeOrderAdapter(List<HmRechargeOrderInfo> orderList, Context context) {
        // The list is held by reference, not copied, and is mutated by addData and clearData, so
        // it must support addAll and clear.
        this.orderList = orderList;
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * 创建ViewHolder，加载列表项布局
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载订单列表项布局
        View itemView = inflater.inflate(R.layout.dark_item_recharge_order, parent, false);

        // 设置布局参数，根据屏幕高度动态调整列表项高度
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Row height is 10% of the display height, for example 108 px on a 1080 px tall screen.
        // Existing params keep their width and only the height is replaced.
        if (layoutParams == null) {
            // 如果布局参数为空，创建新的布局参数
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.1)
            );
        } else {
            // 如果已存在布局参数，修改高度为屏幕高度的10%
            layoutParams.height = (int)(mContext.getResources().getDisplayMetrics().heightPixels * 0.1);
        }
        itemView.setLayoutParams(layoutParams);
        return new ViewHolder(itemView);
    }

    /**
     * 绑定数据到ViewHolder
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position is passed through so that the click lambdas in bindData can report it to
        // the listener.
        holder.bindData(orderList.get(position), position);
    }

    /**
     * 获取列表项总数
     */
    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * 添加数据到现有列表末尾
     * @param newData 新的订单数据列表
     */
    public void addData(List<HmRechargeOrderInfo> newData) {
        // The old size marks where the inserted range starts. For example, 20 rows plus 5 new ones
        // notifies positions 20 to 24, and the log then prints 25.
        int startPosition = orderList.size();
        orderList.addAll(newData);
        notifyItemRangeInserted(startPosition, newData.size());
        AppLogger.d(TAG, "addData: " + orderList.size());
    }

    /**
     * 清空所有数据
     */
    public void clearData() {
        // Every row is redrawn, because no removal range is reported.
        orderList.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取指定位置的订单信息
     * @param position 列表项位置
     * @return 订单信息对象
     */
    public HmRechargeOrderInfo getItemInfo(int position) {
        // Lets a listener turn the reported position back into an order. An out-of-range position
        // throws from List.get.
        return orderList.get(position);
    }

    /**
     * 设置生产序号点击监听器
     * @param listener 生产序号点击监听器
     */
    public void setOnProductionNumClickListener(OnProductionNumClickListener listener) {
        // The listener is optional. Both tap handlers check it for null before calling it.
        this.mListener = listener;
    }

    /**
     * 生产序号点击监听器接口
     */
    public interface OnProductionNumClickListener {
        /**
         * 生产序号点击回调方法
         * @param position 点击的订单项位置
         */
        void onClick(int position);
    }

    /**
     * ViewHolder内部类，用于缓存列表项中的视图组件
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        // 订单编号文本框
        TextView orderNumber;
        // 生产名文本框
        TextView productionName;
        // 创单时间文本框
        TextView createOrderTime;
        // 订单状态文本框
        TextView orderState;
        // 订单类型文本框
        TextView orderType;
        // 订单状态图标
        ImageView orderStateImg;
        // 充值过期提醒图标
        ImageView rechargeReminderIcon;
        // 生产名约束布局
        ConstraintLayout productionNameLayout;

        /**
         * ViewHolder构造函数
         * @param itemView 列表项视图
         */
        ViewHolder(@NonNull View itemView) {
            // Views are looked up once per holder. Listeners, text, colours and visibility are all
            // reset in bindData for each order.
            super(itemView);
            // 初始化视图组件
            orderNumber = itemView.findViewById(R.id.text_recharge_order_number);
            productionName = itemView.findViewById(R.id.text_recharge_production_name);
            createOrderTime = itemView.findViewById(R.id.text_recharge_order_time);
            orderState = itemView.findViewById(R.id.text_recharge_order_state);
            orderType = itemView.findViewById(R.id.text_recharge_order_type);
            orderStateImg = itemView.findViewById(R.id.icon_recharge_order_state);
            rechargeReminderIcon = itemView.findViewById(R.id.icon_recharge_reminder);
            productionNameLayout= itemView.findViewById(R.id.layout_recharge_production_name);
        }

        /**
         * 绑定订单数据到视图
         * @param hmOrderInfo 订单信息对象
         * @param position 列表项位置
         */
        void bindData(HmRechargeOrderInfo hmOrderInfo, int position) {
            // 设置订单编号点击监听器
            orderNumber.setOnClickListener(v -> {
                // Taps are only reported while a listener is set. For "COUPON" rows the serial
                // number is also made non-clickable further down.
                if (mListener != null) {
                    mListener.onClick(position);
                }
            });
            // 设置过期时间查看图标点击事件
            rechargeReminderIcon.setOnClickListener(v -> {
                // The expiry is a string of decimal epoch milliseconds. A null expiry leaves the
                // popup text as the layout defines it, and a non-numeric string makes
                // Long.parseLong throw NumberFormatException.
                showExpiredTimePopup(v, hmOrderInfo.getExpiredTime());
            });

            // 设置订单状态点击监听器
            orderState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a row whose serial number is "-" are ignored. serialNo is
                    // dereferenced here, so a null serial number throws when the status is tapped.
                    if (mListener != null && !hmOrderInfo.serialNo.equals("-")) {
                        mListener.onClick(position);
                    }
                }
            });

            // 根据支付状态设置订单状态文本和图标
            orderState.setTextColor(mContext.getColor(R.color.white));
            // The white colour set just above resets a recycled row. Without it, a row that once
            // showed NON_PAYMENT would stay blue for its next order.
            if (hmOrderInfo.getPayStatus() != null) {
                // Only these four strings change the text and icon, and only NON_PAYMENT changes the
                // text colour from white. Any other string leaves both as they were, and a null
                // status shows as paid.
                switch (hmOrderInfo.getPayStatus()) {
                    case "NON_PAYMENT":
                        // 未支付状态
                        orderState.setText(mContext.getString(R.string.unpaid));
                        orderState.setTextColor(mContext.getColor(R.color.blue));
                        orderStateImg.setImageResource(R.mipmap.icon_unpaid);
                        break;
                    case "PAID":
                        // 已支付状态
                        orderState.setText(mContext.getString(R.string.paid));
                        orderStateImg.setImageResource(R.mipmap.icon_paid);
                        break;
                    case "TIMEOUT":
                        // 订单超时状态
                        orderState.setText(mContext.getString(R.string.order_timeout));
                        orderStateImg.setImageResource(R.mipmap.icon_paying);
                        break;
                    case "FAILED":
                        // 支付失败状态
                        orderState.setText(mContext.getString(R.string.payment_failed));
                        orderStateImg.setImageResource(R.mipmap.icon_pay_failed);
                        break;
                }
            }else {
                // 默认显示已支付
                orderState.setText(mContext.getString(R.string.paid));
                // With no status at all, the row uses the same text and icon as "PAID".
                orderStateImg.setImageResource(R.mipmap.icon_paid);
            }

            // 设置订单编号
            orderNumber.setText(hmOrderInfo.serialNo);
            // 设置生产名称（算力点数量）
            productionName.setText("+"+hmOrderInfo.amount + " 算力点");
            // 设置生产名称文本颜色为橙色
            productionName.setTextColor(Color.parseColor("#FFA940"));
            // 设置创单时间
            createOrderTime.setText(UtilsTool.transformTime(hmOrderInfo.createTime));

            // 根据订单类型设置不同的样式
            ConstraintSet constraintSet = new ConstraintSet();
            // A null type would throw here. A type other than the two cases leaves the label,
            // colour, icon visibility, clickability and width from the row's previous order. The
            // ConstraintSet copies the layout's current constraints, changes only the name width,
            // and writes them back.
            switch (hmOrderInfo.type) {
                case "ORDER":
                    // 普通订单
                    orderType.setText("充值");
                    // 订单编号文本颜色为蓝色
                    orderNumber.setTextColor(mContext.getColor(R.color.blue));
                    rechargeReminderIcon.setVisibility(View.GONE);
                    // 设置订单编号可点击
                    orderNumber.setClickable(true);
                    orderNumber.setFocusable(true);

                    // 调整生产名称布局宽度，为普通订单设置固定宽度
                    constraintSet.clone(productionNameLayout);
                    // The fixed width is 0.95 × 0.15 × 0.7 ≈ 9.98% of the screen width, for
                    // example 191 px on a 1920 px wide screen.
                    constraintSet.constrainWidth(R.id.text_recharge_production_name,
                            (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95 * 0.15 * 0.7));
                    constraintSet.applyTo(productionNameLayout);
                    break;
                case "COUPON":
                    // 优惠券订单
                    orderType.setText(hmOrderInfo.couponTag);
                    // The reminder icon, and the expiry popup it opens, is shown only for "COUPON"
                    // rows.
                    rechargeReminderIcon.setVisibility(View.VISIBLE);
                    // 订单编号文本颜色为白色
                    orderNumber.setTextColor(mContext.getColor(R.color.white));
                    // 设置订单编号不可点击
                    orderNumber.setClickable(false);
                    orderNumber.setFocusable(false);

                    // 调整生产名称布局宽度，为优惠券订单设置动态宽度
                    constraintSet.clone(productionNameLayout);
                    // The width is 0.95 × 0.15 × 0.06 = 0.855% of the screen width per character.
                    // For example, "+100 算力点" has 8 characters and on a 1920 px screen gives 131
                    // px.
                    constraintSet.constrainWidth(R.id.text_recharge_production_name,
                            (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95 * 0.15 * productionName.getText().length() * 0.06));
                    constraintSet.applyTo(productionNameLayout);
                    break;
            }
        }

        /**
         * 显示过期时间弹窗
         * @param view 触发弹窗的视图
         * @param expiredTimeMillis 过期时间（毫秒时间戳）
         */
        private void showExpiredTimePopup(View view, String expiredTimeMillis) {
            // 加载弹窗布局
            View popupView = inflater.inflate(R.layout.pop_window_hm_use_time, null);
            // 创建弹窗，设置宽度为屏幕宽度的15%，高度为屏幕高度的8%
            PopupWindow popupWindow = new PopupWindow(popupView,
                    (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.15),
                    (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.08),
                    true);

            // 获取弹窗中的时间显示文本框
            TextView timeRange = popupView.findViewById(R.id.text_use_time);

            // 如果过期时间不为空，则格式化并显示
            if (expiredTimeMillis != null) {
                // 转换时间戳为Instant
                Instant instant = Instant.ofEpochMilli(Long.parseLong(expiredTimeMillis));
                // 转换为本地时间
                LocalDateTime expiredLocalDateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
                // 格式化时间为字符串
                String timeRangeStr = expiredLocalDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + " 到期";
                // 设置时间文本
                timeRange.setText(timeRangeStr);
            }

            // 获取视图在屏幕上的位置
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            // 计算弹窗位置，使其显示在点击的视图上方
            int xOffset = (view.getWidth() - popupWindow.getWidth()) / 4;
            // Unlike the consumption popup, the x offset is a quarter of the width difference, not
            // half. For example, a 48 px anchor and a 288 px popup (15% of 1920) give (48 - 288) /
            // 4 = -60.
            float density = mContext.getResources().getDisplayMetrics().density;
            // Lifting by the anchor height plus the full popup height plus 5 dp puts the popup
            // wholly above the anchor with a 5 dp gap. For example, a 48 px anchor, an 86 px popup
            // and density 2 give -144, so the popup's bottom sits 10 px above the anchor's top.
            int yOffset =(int) -(view.getHeight() + popupWindow.getHeight() + (5 * density));
            // 显示弹窗
            popupWindow.showAsDropDown(view, xOffset, yOffset);
        }
    }
}
