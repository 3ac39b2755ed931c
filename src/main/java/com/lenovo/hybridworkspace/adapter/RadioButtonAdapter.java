/*
 * Shows a single-choice list of text options with optional icons, checking only the row at
 * mSelectedPosition. A click on either the row or its RadioButton moves the selection, refreshes
 * the old and new rows, and reports the new position to the listener. getSelectedPosition exposes
 * the current choice.
 */
package com.lenovo.hybridworkspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.hybridworkspace.R;

import java.util.List;

public class RadioButtonAdapter extends RecyclerView.Adapter<RadioButtonAdapter.RadioViewHolder> {
    private List<String> mOptions; // 文本列表
    private List<Integer> mOptionIcons; // 图标列表（可为 null）
    /**
     * Taken as given. A value outside the list leaves every row unchecked.
     */
    private int mSelectedPosition; // 当前选中的位置
    private Context mContext;

    // 构造函数：直接传入当前选中位置
    public RadioButtonAdapter(Context context, List<String> options, List<Integer> optionIcons, int selectedPosition) {
        this.mContext = context;
        this.mOptions = options;
        this.mOptionIcons = optionIcons;
        this.mSelectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(RadioButtonAdapter.OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 外部获取当前选中的位置
     */
    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @NonNull
    @Override
    public RadioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载子项布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_radio_button, parent, false);

        // 设置布局宽高
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Relies on the params created by inflating against the parent. For example, a 1920x1080
        // display gives (int)(1920 * 0.45 * 0.8) = 691 px wide and (int)(1080 * 0.5 * 0.15) = 81
        // px high.
        layoutParams.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.45 * 0.8);
        layoutParams.height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.5 * 0.15);
        view.setLayoutParams(layoutParams);
        return new RadioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RadioViewHolder holder, int position) {
        // 绑定文本
        String text = mOptions.get(position);
        holder.tvText.setText(text);

        // 绑定图标（默认icon_default_model）
        if (mOptionIcons != null && position < mOptionIcons.size()) {
            // The icon list may be null or shorter than the options. Rows without an entry get the
            // default icon.
            holder.ivIcon.setImageResource(mOptionIcons.get(position));
        } else {
            holder.ivIcon.setImageResource(R.mipmap.icon_default_model);
        }

        // 设置RadioButton选中状态
        holder.radioButton.setChecked(position == mSelectedPosition);

        View.OnClickListener onClickListener = v -> {
            // The position is read at click time, so it reflects the current list. A click while
            // the row is being removed (NO_POSITION) keeps the choice.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // setChecked runs only on bind, so the previously selected row must be rebound to
            // clear its check.
            int lastPosition = mSelectedPosition;
            mSelectedPosition = holder.getAdapterPosition();
            // 刷新选中状态
            notifyItemChanged(lastPosition);
            // This rebinds the clicked row, so the check state comes from mSelectedPosition and
            // not only from the button's own toggle.
            notifyItemChanged(mSelectedPosition);
            // 回调通知
            if (mListener != null) {
                mListener.onItemClick(mSelectedPosition);
            }
        };
        // 点击行/RadioButton触发选中
        holder.itemView.setOnClickListener(onClickListener);
        // The RadioButton handles its own clicks, so it needs the same listener as the row, or
        // taps on it would not move the selection.
        holder.radioButton.setOnClickListener(onClickListener);
    }


    @Override
    public int getItemCount() {
        // A null option list shows no rows.
        return mOptions == null ? 0 : mOptions.size();
    }

    // 内部ViewHolder
    public static class RadioViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvText;
        RadioButton radioButton;

        public RadioViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.icon_option);
            tvText = itemView.findViewById(R.id.text_option);
            radioButton = itemView.findViewById(R.id.rb_selector);
        }
    }

    // 选中事件接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Null until set. Clicks still move the selection without a listener.
     */
    private OnItemClickListener mListener;
}
