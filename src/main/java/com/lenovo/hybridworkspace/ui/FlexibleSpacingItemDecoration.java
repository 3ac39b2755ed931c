/*
 * Sets the item offsets of a RecyclerView so items get gaps of the given pixel sizes, with or
 * without gaps along the outer edges. getItemOffsets picks a helper by the layout manager's type.
 * Each helper fills outRect from the item's adapter position, and the staggered helper also uses
 * the span the item sits in. The grid and staggered helpers split each between-span gap across the
 * spans, so every span's two side offsets add up to the same total (up to integer rounding) and
 * the spans stay equal in width. Orientation and span count come from the constructor, not from
 * the layout manager, so they must match it.
 */
package com.lenovo.hybridworkspace.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 支持同时设置水平和垂直间距的RecyclerView装饰类
 * 兼容GridLayoutManager、LinearLayoutManager及StaggeredGridLayoutManager，支持边缘间距控制
 */
public class FlexibleSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Any orientation other than VERTICAL takes the horizontal branches below.
     */
    public static final int HORIZONTAL = 0;  // 水平方向
    public static final int VERTICAL = 1;    // 垂直方向

    /**
     * Used as a divisor in the span math, so it must be at least 1; the three-argument constructor
     * passes 1.
     */
    private final int spanCount;             // 网格列数(仅网格布局有效)
    private final int horizontalSpacing;     // 水平间距(单位px)
    private final int verticalSpacing;       // 垂直间距(单位px)
    private final boolean includeEdge;       // 是否包含边缘间距
    private final int orientation;           // 布局方向

    /**
     * 构造方法：统一设置水平和垂直间距相等（适用于网格布局）
     */
    public FlexibleSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int orientation) {
        this(spanCount, spacing, spacing, includeEdge, orientation);
    }

    /**
     * 构造方法：分别设置水平和垂直间距（适用于网格布局）
     * @param spanCount 网格列数
     * @param horizontalSpacing 水平间距(px)
     * @param verticalSpacing 垂直间距(px)
     * @param includeEdge 是否包含边缘间距
     * @param orientation 布局方向
     */
    public FlexibleSpacingItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing,
                                         boolean includeEdge, int orientation) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
        this.orientation = orientation;
    }

    /**
     * 构造方法：统一设置水平和垂直间距相等（适用于线性布局）
     */
    public FlexibleSpacingItemDecoration(int horizontalSpacing, boolean includeEdge, int orientation) {
        // The linear branch never reads spanCount, so the 1 only keeps the grid division from
        // failing.
        this(1, horizontalSpacing, horizontalSpacing, includeEdge, orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // The grid check must come before the linear one because GridLayoutManager is a subclass
        // of LinearLayoutManager. Any other manager, or none, leaves outRect as it is.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        // 根据不同布局类型应用不同的间距策略
        if (layoutManager instanceof GridLayoutManager) {
            applyGridSpacing(outRect, view, parent);
        } else if (layoutManager instanceof LinearLayoutManager) {
            applyLinearSpacing(outRect, view, parent);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            applyStaggeredGridSpacing(outRect, view, parent);
        }
    }

    /**
     * 应用网格布局（GridLayoutManager）的间距
     */
    private void applyGridSpacing(Rect outRect, View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // Derived from the adapter position, so this assumes every item takes exactly one span.
        // For a horizontal grid with spanCount 3, position 7 gives 7 % 3 = 1.
        int column = (orientation == VERTICAL)
                ? position % spanCount // 垂直布局：列索引
                : position % spanCount; // 水平布局：行索引

        if (includeEdge) {
            if (orientation == VERTICAL) {
                // 垂直布局（影响水平间距）
                outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
                outRect.right = (column + 1) * horizontalSpacing / spanCount;

                // Only the first spanCount positions get a top gap, while every item gets a bottom
                // one, so rows end up exactly verticalSpacing apart.
                if (position < spanCount) {
                    outRect.top = verticalSpacing; // 第一行顶部间距
                }
                // 所有元素底部垂直间距
                outRect.bottom = verticalSpacing;
            } else {
                // 水平布局（影响垂直间距）
                outRect.top = verticalSpacing - column * verticalSpacing / spanCount;
                outRect.bottom = (column + 1) * verticalSpacing / spanCount;

                // In a horizontal grid the first spanCount positions fill the first column, so
                // only they get the leading left gap.
                if (position < spanCount) {
                    outRect.left = horizontalSpacing; // 第一列左侧间距
                }
                // 所有元素右侧水平间距
                outRect.right = horizontalSpacing;
            }
        } else {
            // 不包含边缘间距的分配逻辑
            if (orientation == VERTICAL) {
                // 分配左右间距
                outRect.left = column * horizontalSpacing / spanCount;
                // With 3 spans, spacing 30: column 0 gets left 0, right 20; column 1 gets 10, 10;
                // column 2 gets 20, 0. The outer edges get nothing, neighbours are still 30 apart,
                // and each cell loses 20.
                outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;

                // No gap above the first row or below the last; every later row gets a single top
                // gap.
                if (position >= spanCount) {
                    outRect.top = verticalSpacing; // 除第一行外添加顶部间距
                }
            } else {
                // 分配上下间距
                outRect.top = column * verticalSpacing / spanCount;
                outRect.bottom = verticalSpacing - (column + 1) * verticalSpacing / spanCount;

                if (position >= spanCount) {
                    outRect.left = horizontalSpacing; // 除第一列外添加左侧间距
                }
            }
        }
    }

    /**
     * 应用线性布局（LinearLayoutManager）的间距
     */
    private void applyLinearSpacing(Rect outRect, View view, RecyclerView parent) {
        // Lists get no per-column split. With edges, only the first item takes the leading gap and
        // every item takes the trailing gap plus both cross-axis gaps; without edges, only the
        // main-axis gap before each item after the first is set.
        int position = parent.getChildAdapterPosition(view);

        if (orientation == VERTICAL) {
            // 垂直滚动列表
            if (includeEdge) {
                // 首尾包含边距
                outRect.top = (position == 0) ? verticalSpacing : 0;
                outRect.bottom = verticalSpacing;
                outRect.left = horizontalSpacing;
                outRect.right = horizontalSpacing;
            } else {
                // 不包含边缘间距，仅项之间添加垂直间距
                if (position > 0) {
                    outRect.top = verticalSpacing;
                }
            }
        } else {
            // 水平滚动列表
            if (includeEdge) {
                // 首尾包含边距
                outRect.left = (position == 0) ? horizontalSpacing : 0;
                outRect.right = horizontalSpacing;
                outRect.top = verticalSpacing;
                outRect.bottom = verticalSpacing;
            } else {
                // 不包含边缘间距，仅项之间添加水平间距
                if (position > 0) {
                    outRect.left = horizontalSpacing;
                }
            }
        }
    }

    /**
     * 应用瀑布流布局（StaggeredGridLayoutManager）的间距
     */
    private void applyStaggeredGridSpacing(Rect outRect, View view, RecyclerView parent) {
        StaggeredGridLayoutManager.LayoutParams lp =
                (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // Read from the layout params, so this is the span the item actually landed in, unlike the
        // grid helper, which derives the span from the position. The cast holds because
        // StaggeredGridLayoutManager gives its children these params.
        int spanIndex = lp.getSpanIndex();
        int position = parent.getChildAdapterPosition(view);

        if (includeEdge) {
            if (orientation == VERTICAL) {
                // 垂直堆叠（影响水平间距）
                outRect.left = horizontalSpacing - spanIndex * horizontalSpacing / spanCount;
                outRect.right = (spanIndex + 1) * horizontalSpacing / spanCount;

                // The first spanCount adapter positions are treated as the top row.
                if (position < spanCount) {
                    outRect.top = verticalSpacing;
                }
                outRect.bottom = verticalSpacing;
            } else {
                // 水平堆叠（影响垂直间距）
                outRect.top = verticalSpacing - spanIndex * verticalSpacing / spanCount;
                outRect.bottom = (spanIndex + 1) * verticalSpacing / spanCount;

                if (position < spanCount) {
                    outRect.left = horizontalSpacing;
                }
                outRect.right = horizontalSpacing;
            }
        } else {
            if (orientation == VERTICAL) {
                outRect.left = spanIndex * horizontalSpacing / spanCount;
                outRect.right = horizontalSpacing - (spanIndex + 1) * horizontalSpacing / spanCount;

                if (position >= spanCount) {
                    outRect.top = verticalSpacing;
                }
            } else {
                outRect.top = spanIndex * verticalSpacing / spanCount;
                outRect.bottom = verticalSpacing - (spanIndex + 1) * verticalSpacing / spanCount;

                if (position >= spanCount) {
                    outRect.left = horizontalSpacing;
                }
            }
        }
    }
}
