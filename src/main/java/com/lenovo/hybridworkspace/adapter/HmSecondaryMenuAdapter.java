/*
 * Binds secondary menu entries into fixed-size rounded rows and highlights the one entry whose id
 * matches menuId. The constructor turns menuId into selectedPosition once. After that, a click
 * moves both selectedPosition and menuId to the clicked row, refreshes the old and new rows, and
 * then passes the position to the listener. Upload and download entries, and entries whose name
 * starts with the vibration prefix, are always drawn unselected. Vibration entries also never take
 * the selection.
 */
package com.lenovo.hybridworkspace.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmSecondaryMenus;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.UtilsTool;

import java.util.List;

/**
 * 二级菜单适配器
 * 点击后更新选中位置
 */
public class HmSecondaryMenuAdapter extends RecyclerView.Adapter<HmSecondaryMenuAdapter.ViewHolder> {

    private static final String TAG = "HmSecondaryMenuAdapter";
    private final List<HmSecondaryMenus> menuList;
    /**
     * Updated together with selectedPosition on each click, but only read during construction to
     * find the first highlighted row.
     */
    private int menuId;
    private final Context mContext;
    private final int itemHeight;
    /**
     * -1 means no entry is highlighted. It stays -1 when no id matches, until a click on a
     * non-vibration row.
     */
    private int selectedPosition = -1;

    /**
     * 构造函数
     *
     * @param menuList    二级菜单数据
     * @param context     上下文
     * @param itemHeight  Item 高度（px）
     * @param menuId      菜单项ID
     */
    public HmSecondaryMenuAdapter(List<HmSecondaryMenus> menuList, Context context, int itemHeight, int menuId) {
        this.menuList = menuList;
        this.mContext = context;
        this.itemHeight = itemHeight;
        this.menuId = menuId;
        initSelectedPosition();
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化选中位置
     * 根据 menuId 找到对应的菜单项位置
     */
    private void initSelectedPosition() {
        // The first matching id wins, so with duplicate ids the earliest row is selected. An empty
        // list leaves -1. The list must be non-null here even though getItemCount tolerates null.
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).id == menuId) {
                selectedPosition = i;
                break;
            }
        }
        AppLogger.d(TAG, "initSelectedPosition: selectedPosition = " + selectedPosition);
    }

    /**
     * 更新单个Item并刷新UI
     * @param position 要更新的位置
     * @param newMenu 新的菜单数据
     */
    public void updateItem(int position, HmSecondaryMenus newMenu) {
        // The selection is not recomputed. If newMenu carries a different id, selectedPosition
        // still points at this row.
        menuList.set(position, newMenu);
        notifyItemChanged(position);
    }

    /**
     * 创建ViewHolder
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_hm_drag_view_secondary_menu, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 绑定数据到ViewHolder
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HmSecondaryMenus menuItem = menuList.get(position);
        // 设置布局参数
        setItemLayoutParams(holder.itemView);
        // 设置二级菜单名称
        holder.menuNameText.setText(menuItem.getName());
        // 设置高亮效果
        setItemStyle(holder, position, menuItem);
        // 设置点击监听
        setItemClickListener(holder, position);
    }

    /**
     * 获取列表项总数
     */
    @Override
    public int getItemCount() {
        return menuList == null ? 0 : menuList.size();
    }

    /**
     * 设置Item的布局参数
     * 宽度按屏幕比例计算，高度固定
     *
     * @param itemView Item的根视图
     */
    private void setItemLayoutParams(View itemView) {
        // Rows inflated against the parent normally already carry params. The fallback only covers
        // a detached view.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 宽度为 1/6.25 = 16%
        params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.16);
        params.height = itemHeight;
        itemView.setLayoutParams(params);
    }

    /**
     * 设置Item的样式（背景、选中状态）
     */
    private void setItemStyle(@NonNull ViewHolder holder, int position, HmSecondaryMenus menuItem) {
        // 圆角背景
        GradientDrawable drawable = new GradientDrawable();
        // A new drawable is built on every bind, so reused rows never share or keep a stale color.
        // The 4 dp radius is converted to px for the current density.
        drawable.setCornerRadius(UtilsTool.dip2px(mContext, 4));

        // 文件上传、文件下载和按键震动不显示选中状态，其他按选中位置显示
        if ("文件上传".equals(menuItem.name) || "文件下载".equals(menuItem.name) || menuItem.name.startsWith("按键震动")) {
            // These rows ignore selectedPosition, so even after being clicked (which does move the
            // selection) they stay unhighlighted.
            drawable.setColor(Color.parseColor("#273040"));
            holder.itemView.setBackground(drawable);
            holder.menuNameSelectedIcon.setVisibility(View.GONE);
        } else {
            if (position == selectedPosition) {
                // 选中状态：蓝色背景
                drawable.setColor(ContextCompat.getColor(mContext, R.color.blue));
                holder.itemView.setBackground(drawable);
                holder.menuNameSelectedIcon.setVisibility(View.VISIBLE);
            } else {
                // 未选中：深灰色背景
                drawable.setColor(Color.parseColor("#273040"));
                holder.itemView.setBackground(drawable);
                holder.menuNameSelectedIcon.setVisibility(View.GONE);
            }
        }

        // 最后一项隐藏分隔线
        if (position == menuList.size() - 1) {
            // Both branches set visibility because holders are reused. A former last row must get
            // its divider back.
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置点击监听
     * 更新选中位置并通知数据变化
     */
    private void setItemClickListener(@NonNull ViewHolder holder, int position) {
        // The listener is replaced on each bind, and the lambda uses the position from that bind.
        holder.itemView.setOnClickListener(v -> {
            // 按键震动项只执行回调，不更新选中位置
            if (!menuList.get(position).name.startsWith("按键震动")) {
                // A value of -1 means nothing was highlighted before, so there is no old row to
                // redraw.
                int lastSelected = selectedPosition;
                selectedPosition = position;
                menuId = menuList.get(position).id;
                if (lastSelected != -1) {
                    notifyItemChanged(lastSelected);
                }
                // 刷新新选中项
                notifyItemChanged(selectedPosition);
            }

            // 执行点击回调
            if (listener != null) {
                // The callback fires for every row, including vibration rows that left the
                // selection unchanged.
                listener.onItemClick(position);
            }
        });
    }

    /**
     * ViewHolder 内部类
     * 持有 Item 视图的引用
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView menuNameText;         // 菜单名称文本
        ImageView menuNameSelectedIcon; // 选中图标
        View dividerView;               // 分隔线

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            menuNameText = itemView.findViewById(R.id.text_hm_secondary_menu);
            menuNameSelectedIcon = itemView.findViewById(R.id.icon_hm_secondary_menu_selected);
            dividerView = itemView.findViewById(R.id.view_divider);
            // This starts hidden, but setItemStyle sets the icon's visibility on every bind
            // anyway.
            menuNameSelectedIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
