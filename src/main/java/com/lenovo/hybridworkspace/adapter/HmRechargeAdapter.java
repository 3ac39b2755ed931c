/*
 * Shows recharge products as cards with exactly one card marked as selected. Selection is kept in
 * a SparseBooleanArray keyed by adapter position, and the first position is selected when the list
 * is non-empty at construction. A click sets every stored key to false, marks the clicked position
 * true, refreshes the affected rows and forwards the click to the registered listener. Cards are
 * sized from the screen dimensions. After layout, the width of the count text is widened according
 * to how many digits the count has.
 */
package com.lenovo.hybridworkspace.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmRechargeProductions;
import com.lenovo.hybridworkspace.utils.AppLogger;

import java.util.List;

/**
 * 充值Recycler View适配器
 */
public class HmRechargeAdapter extends RecyclerView.Adapter<HmRechargeAdapter.MyViewHolder>{
    private static final String TAG = "HmRechargeAdapter";
    // 充值产品列表
    private List<HmRechargeProductions> dataList;
    // 选择充值产品监听器
    private OnItemClickListener itemClickListener;
    // 选择的充值产品的索引
    private SparseBooleanArray selectedItems;

    /**
     * 设置点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        // onClick calls this listener without a null check, so it must be set before any card can
        // be tapped.
        this.itemClickListener = itemClickListener;
    }

    private Context mContext;

    /**
     * 构造充值适配器
     * @param context 上下文
     * @param dataList 充值产品列表
     */
    public HmRechargeAdapter(Context context, List<HmRechargeProductions> dataList){
        this.mContext = context;
        this.dataList = dataList;

        // 初始化选中的itemView, 默认选中第一项
        selectedItems = new SparseBooleanArray();
        // The default selection is only recorded when there is at least one product. An empty list
        // starts with nothing selected.
        if (dataList != null && !dataList.isEmpty()) {
            selectedItems.put(0, true);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        // 加载充值卡片布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dark_item_hm_recharge, parent, false);
        // 按屏幕尺寸比例设置卡片宽高
        int widthOfItem = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8 * 0.23);
        // The width is 0.8 × 0.23 = 18.4% of the screen width, and the height is 0.4 × 0.4 = 16%
        // of the screen height. On a 1920 × 1080 screen that is 353 × 172 px.
        int heightOfItem = (int) ((mContext.getResources().getDisplayMetrics().heightPixels * 0.4) * 0.4);
        view.setLayoutParams(new ViewGroup.LayoutParams(widthOfItem, heightOfItem));
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position){
        AppLogger.d(TAG, "onBindViewHolder: position: " + position);
        // 设置充值产品数据
        holder.hmCurrencyText.setText(String.valueOf(dataList.get(position).count));
        // The amount goes through its string form into a float and is shown with two decimals, for
        // example 30 becomes "￥ 30.00". String.format follows the default locale, so the decimal
        // separator can differ by locale.
        float price = Float.parseFloat(String.valueOf(dataList.get(position).amount));
        holder.sumText.setText("￥ " + String.format("%.2f", price));
        // A donation count of 0 hides the label. Both branches set visibility because holders are
        // recycled between products.
        if (dataList.get(position).getDonationCount() != 0){
            // 设置赠送算力点
            holder.giveawayText.setVisibility(View.VISIBLE);
            holder.giveawayText.setText("送" + dataList.get(position).donationCount + "算力点");
        }else {
            holder.giveawayText.setVisibility(View.GONE);
        }

        // 根据item是否选中展示不同的背景样式
        if (selectedItems.get(position, false)) {
            holder.rechargeCard.setBackground(mContext.getDrawable(R.drawable.dark_item_hm_recharge_selected));
            holder.chooseItem.setVisibility(View.VISIBLE);
        }else {
            holder.rechargeCard.setBackground(mContext.getDrawable(R.drawable.dark_item_hm_recharge));
            holder.chooseItem.setVisibility(View.GONE);
        }
        // The listener captures the position at bind time, and that value is what the selection
        // and callback use.
        holder.rechargeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 首先，要更新所有之上次点击的item状态
                for (int i = 0; i < selectedItems.size(); i++) {
                    int key = selectedItems.keyAt(i);
                    selectedItems.put(key, false);
                    notifyItemChanged(key); // 通知适配器更新之上次点击的item
                }
                // 然后，更新当前点击的item状态
                selectedItems.put(position, true);
                // The rebind this triggers redraws the selected background and tick icon for the
                // tapped card.
                notifyItemChanged(position); // 通知适配器更新当前点击的item

                // 将点击事件委托给 OnItemClickListener，以便回调
                itemClickListener.onItemClick(view, position);
            }
        });

        // The card's width is 0 until layout has run, so the text width is adjusted in a one-shot
        // global-layout callback.
        ViewTreeObserver viewTreeObserver = holder.rechargeCard.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 移除观察者，防止重复回调
                    holder.rechargeCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // 算力点数量文本控件宽自适应
                    String countText = String.valueOf(dataList.get(position).count);

                    // 获取当前控件的 LayoutParams
                    ViewGroup.LayoutParams layoutParams = holder.hmCurrencyText.getLayoutParams();
                    // The text width grows with the digit count: 4 digits take 25%, 5 take 30% and
                    // 6 take 35% of the card width. For example, count 12345 on a 350 px card
                    // gives 105 px. Any other length leaves the width as it was, which on a
                    // recycled holder may be the width set for an earlier product.
                    if (countText.length() == 4) {
                        layoutParams.width  = (int) (holder.rechargeCard.getWidth() * 0.25);
                        holder.hmCurrencyText.setLayoutParams(layoutParams);
                    }

                    if (countText.length() == 5) {
                        layoutParams.width  = (int) (holder.rechargeCard.getWidth() * 0.30);
                        holder.hmCurrencyText.setLayoutParams(layoutParams);
                    }

                    if (countText.length() == 6) {
                        layoutParams.width  = (int) (holder.rechargeCard.getWidth() * 0.35);
                        holder.hmCurrencyText.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount(){
        return dataList.size();
    }

    /**
     *  点击回调接口
     */
    public interface OnItemClickListener{
        /**
         * Receives the clicked card view and the position captured when that card was bound.
         */
        void onItemClick(View view, int position);
    }

    /**
     *  ViewHolder
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder and reused on every bind.
         */
        TextView giveawayText, hmCurrencyText, sumText;
        ImageView  chooseItem;
        ConstraintLayout rechargeCard;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // 初始化充值卡片中的组件
            giveawayText = itemView.findViewById(R.id.text_giveaway);
            hmCurrencyText = itemView.findViewById(R.id.text_currency);
            sumText = itemView.findViewById(R.id.text_sum);
            rechargeCard = itemView.findViewById(R.id.layout_recharge_card);
            chooseItem = itemView.findViewById(R.id.icon_choose_item);
        }
    }
}
