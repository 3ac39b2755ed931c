/*
 * Shows consumption orders in a RecyclerView, one row per entry of the list handed to the
 * constructor. Each row is sized to a tenth of the screen height when it is created. bindData
 * fills the row from one order and turns its minute count into an hours-and-minutes label with
 * convertMinutesToHoursMinutes. Tapping that label opens a popup with the order's start and end
 * times in the device time zone. addData and clearData change the same list the adapter reads
 * from, then tell RecyclerView which rows changed.
 */
package com.lenovo.hybridworkspace.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmConsumptionOrderInfo;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * 消费订单列表适配器
 * 用于显示消费订单记录，包含订单号、商品名称、消费金额、使用时间和剩余金额信息
 */
public class HmConsumptionOrderAdapter extends RecyclerView.Adapter<HmConsumptionOrderAdapter.ViewHolder> {

    // 日志标签
    private static final String TAG = "HmConsumptionOrderAdapter";

    // 订单数据列表
    private final List<HmConsumptionOrderInfo> orderList;
    // 上下文对象
    private final Context mContext;
    // 布局填充器
    private final LayoutInflater inflater;

    /**
     * 构造函数
     * @param orderList 订单数据列表
     * @param context 上下文对象
     */
    public HmConsumptionOrderAdapter(List<HmConsumptionOrderInfo> orderList, Context context) {
        // The list is held by reference, not copied, so it must support addAll and clear. Changes
        // the caller makes to it directly are not announced to RecyclerView.
        this.orderList = orderList;
        this.mContext = context;
        // Built once and reused both for row views and for every popup the holders inflate.
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * 创建ViewHolder，加载列表项布局
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载订单列表项布局
        View itemView = inflater.inflate(R.layout.dark_item_order_list, parent, false);

        // 设置布局参数，根据屏幕高度动态调整列表项高度
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Row height is 10% of the display height, for example 200 px on a 2000 px tall screen.
        // Params are created only if the inflated view has none; otherwise just the height is
        // replaced and the width is kept.
        if (layoutParams == null) {
            // 如果布局参数为空，创建新的布局参数
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.1)
            );
        } else {
            // 如果已存在布局参数，修改高度为屏幕高度的10%
            layoutParams.height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.1);
        }

        itemView.setLayoutParams(layoutParams);
        return new ViewHolder(itemView);
    }

    /**
     * 绑定数据到ViewHolder
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The order is read from the list on every bind, so a recycled holder always shows the
        // order at its current position.
        holder.bindData(orderList.get(position));
    }

    /**
     * 获取列表项总数
     */
    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * 将分钟数转换为小时和分钟的格式
     * @param minutes 总分钟数
     * @return 格式化的时间字符串，如"2小时30分钟"
     */
    public String convertMinutesToHoursMinutes(int minutes) {
        // The three branches cover every int. For example, 45 gives "45分钟", 60 gives "1小时", 125
        // gives "2小时5分钟" and 120 gives "2小时0分钟". A negative count such as -5 takes the first
        // branch and gives "-5分钟".
        if (minutes < 60) {
            // 如果小于60分钟，只显示分钟
            return minutes + "分钟";
        } else if (minutes == 60) {
            // 如果正好60分钟，显示1小时
            return "1小时";
        } else if (minutes > 60) {
            // 如果大于60分钟，显示小时和分钟
            int hours = minutes / 60;
            // Integer division and remainder split the total, for example 125 into 2 hours and 5
            // minutes.
            int remainingMinutes = minutes % 60;
            return hours + "小时" + remainingMinutes + "分钟";
        }
        return "";
    }

    /**
     * 添加数据到现有列表末尾
     * @param newData 新的订单数据列表
     */
    public void addData(List<HmConsumptionOrderInfo> newData) {
        // The old size is captured before addAll, so the inserted range starts right after the old
        // last row. For example, 20 rows plus 10 new ones notifies positions 20 to 29.
        int startPosition = orderList.size();
        orderList.addAll(newData);
        notifyItemRangeInserted(startPosition, newData.size());
    }

    /**
     * 清空所有数据
     */
    public void clearData() {
        // The list is emptied in place and every row is redrawn, because no removal range is
        // reported.
        orderList.clear();
        notifyDataSetChanged();
    }

    /**
     * ViewHolder内部类，用于缓存列表项中的视图组件
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        // CID编号文本框
        TextView cidNumber;
        // 商品名称文本框
        TextView productionName;
        // 消费资产文本框
        TextView consumeAssets;
        // 使用时间文本框
        TextView useTime;
        // 剩余资产文本框
        TextView remainingAssets;

        /**
         * ViewHolder构造函数
         * @param itemView 列表项视图
         */
        ViewHolder(@NonNull View itemView) {
            // Views are looked up once per holder. bindData then resets text, colours and the
            // click listener on each bind, so a recycled row carries nothing over from its
            // previous order.
            super(itemView);
            // 初始化视图组件
            cidNumber = itemView.findViewById(R.id.cid_number);
            productionName = itemView.findViewById(R.id.production_name);
            consumeAssets = itemView.findViewById(R.id.consume_assets);
            useTime = itemView.findViewById(R.id.use_time);
            remainingAssets = itemView.findViewById(R.id.remaining_assets);
        }

        /**
         * 绑定订单数据到视图
         * @param dataInfo 订单信息对象
         */
        void bindData(HmConsumptionOrderInfo dataInfo) {
            // 设置商品名称
            productionName.setText(dataInfo.specs);
            // 设置CID编号
            cidNumber.setText(dataInfo.cid);

            // 设置消费资产（负数，表示消费）
            consumeAssets.setText("-" + dataInfo.amount + " 算力点");
            // 设置消费资产文本为绿色
            consumeAssets.setTextColor(Color.parseColor("#33C291"));
            // 设置粗体字体
            consumeAssets.setTypeface(consumeAssets.getTypeface(), Typeface.BOLD);

            // 设置使用时间（格式化显示）
            useTime.setText(convertMinutesToHoursMinutes(dataInfo.useMinutes));
            // 设置使用时间文本为蓝色
            useTime.setTextColor(mContext.getColor(R.color.blue));

            // 设置剩余资产（余额）
            remainingAssets.setText(dataInfo.balance + " 算力点");

            // 设置使用时间点击事件
            useTime.setOnClickListener(view -> {
                // 显示详细使用时间范围弹窗
                showTimeRangePopup(view, dataInfo.startTime, dataInfo.endTime);
            });

        }

        /**
         * 显示时间范围弹窗，用于查看详细的使用时间信息
         * @param parentView 父视图，用于定位弹窗
         * @param startTime 开始时间（Unix时间戳，毫秒）
         * @param endTime 结束时间（Unix时间戳，毫秒）
         */
        private void showTimeRangePopup(View parentView, long startTime, long endTime) {
            // 加载弹窗布局
            View popupView = inflater.inflate(R.layout.pop_window_hm_use_time, null);
            // 创建弹窗，设置宽度为屏幕宽度的30%，高度为屏幕高度的8%
            PopupWindow popupWindow = new PopupWindow(popupView,
                    (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.30),
                    (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.08), true
            );

            // 设置时间范围文本
            TextView timeRange = popupView.findViewById(R.id.text_use_time);
            // 转换时间戳为Instant
            Instant startInstant = Instant.ofEpochMilli(startTime);
            // startTime and endTime are treated as epoch milliseconds.
            Instant endInstant = Instant.ofEpochMilli(endTime);
            // 转换为本地时间
            LocalDateTime startLocalDateTime = LocalDateTime.ofInstant(startInstant, ZoneId.systemDefault());
            // The system default zone is used, so the popup shows the times in the device's
            // current time zone.
            LocalDateTime endLocalDateTime = LocalDateTime.ofInstant(endInstant, ZoneId.systemDefault());
            // 格式化时间为字符串
            String startTimeFormatted = startLocalDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            // Both ends use the same pattern and are joined with " - " into one line for the
            // popup's text view.
            String endTimeFormatted = endLocalDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            // 设置时间范围文本
            timeRange.setText(startTimeFormatted + " - " + endTimeFormatted);

            // 获取父视图在屏幕上的位置
            int[] location = new int[2];
            parentView.getLocationOnScreen(location);

            // 计算弹窗位置，使其居中显示在父视图上方
            int xOffset = (parentView.getWidth() - popupWindow.getWidth()) / 2;
            // The x offset above centres the popup on the anchor: (anchor width - popup width) /
            // 2. density converts the 5 dp gap into pixels.
            float density = mContext.getResources().getDisplayMetrics().density;
            // showAsDropDown places the popup's top at the anchor's bottom, so this negative
            // offset lifts it. For example, a 40 px anchor, a 160 px popup and density 2 give -(40
            // + 80 + 10) = -130, which puts the popup's top 90 px above the anchor's top.
            int yOffset = (int) -(parentView.getHeight() + popupWindow.getHeight() / 2 + density * 5.0F);

            // 显示弹窗
            popupWindow.showAsDropDown(parentView, xOffset, yOffset);
        }
    }
}
