/*
 * Shows a user's recharge orders or consumption orders in one RecyclerView, switched by a radio
 * group, fetching them page by page through HmOkHttp3Controller and appending each page to the
 * adapter of the tab shown. The scroll listener, the mouse wheel hook and the tab, sort and
 * refresh actions share orderPage, orderCount, isLoading, isLoadAllData and mCurrentShowList.
 * Every response callback checks mCurrentShowList first, so answers for a tab no longer shown
 * change nothing. onViewCreated only wires views and listeners; the first request comes from
 * onResume through refreshOrderList, and each callback hides the spinning loading icon.
 */
package com.lenovo.hybridworkspace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.adapter.HmConsumptionOrderAdapter;
import com.lenovo.hybridworkspace.adapter.HmRechargeOrderAdapter;
import com.lenovo.hybridworkspace.okhttp.HmOkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttpException;
import com.lenovo.hybridworkspace.okhttp.ResponseCallback;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmConsumptionOrderInfo;
import com.lenovo.hybridworkspace.okhttp.hmBean.HmRechargeOrderInfo;
import com.lenovo.hybridworkspace.ui.FlexibleSpacingItemDecoration;
import com.lenovo.hybridworkspace.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HmOrderListFragment extends Fragment {
    private static final String TAG = "HmOrderListFragment";

    /**
     * Told when the title bar is clicked, before the order fragments are removed; it is null when
     * the page is built through the no-arg constructor.
     */
    private final OnCloseClickListener mListener;
    private ConstraintLayout mTitleLayout;
    private RecyclerView orderList;
    private ImageView loading;
    private ConstraintLayout rechargeSortOrderLayout;
    private RadioGroup orderType;
    private RadioButton rechargeOrder;
    private RadioButton consumptionOrder;

    private ConstraintLayout rechargeTitleLayout;
    private ConstraintLayout consumptionTitleLayout;
    private ConstraintLayout noOrdersLayout;
    private ConstraintLayout orderTitleLayout;

    /**
     * Sort key passed as createDtSort to both queries; it flips between 1 and 2 and is kept across
     * tab switches, so both lists use the same order.
     */
    private int sortByCreateTime = 1;
    /**
     * Number of the last page asked for, starting at 1; a failed later page steps it back by one.
     */
    private int orderPage = 1;
    /**
     * 0 while recharge orders are shown, 1 while consumption orders are; both the callbacks and
     * loadMoreData branch on it.
     */
    private int mCurrentShowList = 0;
    private Animation animation;
    /**
     * Set once loadMoreData finds no further page; tab switches, sort changes and refreshes clear
     * it.
     */
    private boolean isLoadAllData = false;
    /**
     * True from the start of a next-page request until its callback runs, so scrolling meanwhile
     * starts no second request.
     */
    private boolean isLoading = false;
    /**
     * Whether the last downward scroll reached the final row; the mouse wheel hook reads it
     * without rechecking positions.
     */
    private boolean isBottom = false;
    /**
     * totalCount from the latest successful answer of either list; loadMoreData compares it with
     * the pages fetched.
     */
    private int orderCount;

    /**
     * A null adapter makes the next successful answer build a new adapter and set it on the list,
     * replacing the rows shown; otherwise rows are appended.
     */
    private HmRechargeOrderAdapter hmRechargeAdapter;
    private HmConsumptionOrderAdapter hmConsumptionAdapter;

    /**
     * Null when built through the no-arg constructor; it is used on close and to open order
     * details.
     */
    FragmentsManager fragmentsManager;

    /** The fragment manager recreates the page with this constructor, without the caller's parts. */
    public HmOrderListFragment() {
        this(null, null);
    }

    public HmOrderListFragment(FragmentsManager fragmentsManager, OnCloseClickListener listener) {
        this.fragmentsManager = fragmentsManager;
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dark_fragment_hm_order_list, container, false);
        view.setBackgroundColor(getActivity().getColor(R.color.dark_theme));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up on the activity rather than on the fragment's own view.
        mTitleLayout = getActivity().findViewById(R.id.layout_hm_order_title);
        orderList = getActivity().findViewById(R.id.hm_order_list);
        loading = getActivity().findViewById(R.id.hm_loading);
        rechargeSortOrderLayout = getActivity().findViewById(R.id.layout_hm_recharge_sort_order);
        orderType = getActivity().findViewById(R.id.radio_group_order);
        rechargeOrder = getActivity().findViewById(R.id.radio_button_recharge);
        consumptionOrder = getActivity().findViewById(R.id.radio_button_consumption);
        rechargeTitleLayout = getActivity().findViewById(R.id.layout_hm_recharge_order_title);
        consumptionTitleLayout = getActivity().findViewById(R.id.layout_hm_consumption_order_title);
        noOrdersLayout = getActivity().findViewById(R.id.layout_no_orders);
        orderTitleLayout = getActivity().findViewById(R.id.layout_hm_order_list_title);

        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim);
        animation.setInterpolator(new LinearInterpolator());//设置线性插补器,不停顿的旋转
        // The spinner starts here and keeps turning until a response callback for the shown tab
        // hides it.
        loading.setVisibility(View.VISIBLE);
        loading.startAnimation(animation);

        // The recharge tab starts styled as selected, matching mCurrentShowList 0.
        rechargeOrder.setBackground(getActivity().getDrawable(R.drawable.cloud_pc_switch_gradient));
        rechargeOrder.setTextColor(getActivity().getColor(R.color.white));

        orderList.requestFocus();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderList.setLayoutManager(layoutManager);
        final FlexibleSpacingItemDecoration decoration = new FlexibleSpacingItemDecoration(10, false, 1);
        orderList.addItemDecoration(decoration);
        orderList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward or sideways scrolling (dy of 0 or less) never triggers paging.
                if (dy <= 0) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // For example, 10 rows with row 9 last visible gives 9 >= 9, so the list counts as
                // at its end.
                isBottom = lastVisibleItemPosition >= totalItemCount - 1;
                AppLogger.w(TAG, "onScrolled:totalItemCount: " + totalItemCount + ", lastVisibleItemPosition: " + lastVisibleItemPosition);
                if (isBottom && !isLoadAllData && !isLoading) {
                    loadMoreData(mCurrentShowList);
                }
            }
        });

        orderType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Page and end flags reset, and both adapters are dropped so the first answer for
                // the new tab installs a fresh adapter instead of appending to the old rows.
                // Changing mCurrentShowList makes any answer still due for the old tab be dropped.
                orderPage = 1;
                isLoadAllData = false;
                hmConsumptionAdapter = null;
                hmRechargeAdapter = null;
                if (checkedId == R.id.radio_button_recharge) {
                    mCurrentShowList = 0;
                    consumptionOrder.setBackground(null);
                    consumptionOrder.setTextColor(getActivity().getColor(R.color.gray_BA));
                    rechargeOrder.setBackground(getActivity().getDrawable(R.drawable.cloud_pc_switch_gradient));
                    rechargeOrder.setTextColor(getActivity().getColor(R.color.white));
                    getRechargeOrderList(sortByCreateTime, 1);
                    rechargeTitleLayout.setVisibility(View.VISIBLE);
                    consumptionTitleLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.radio_button_consumption) {
                    mCurrentShowList = 1;
                    rechargeOrder.setBackground(null);
                    rechargeOrder.setTextColor(getActivity().getColor(R.color.gray_BA));
                    consumptionOrder.setBackground(getActivity().getDrawable(R.drawable.cloud_pc_switch_gradient));
                    consumptionOrder.setTextColor(getActivity().getColor(R.color.white));
                    getConsumptionOrderList(sortByCreateTime, 1);
                    rechargeTitleLayout.setVisibility(View.GONE);
                    consumptionTitleLayout.setVisibility(View.VISIBLE);
                }
                // The spinner restarts for the new tab's page-1 request; that request's callback
                // stops it.
                loading.setVisibility(View.VISIBLE);
                loading.startAnimation(animation);
            }
        });

        rechargeSortOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the sort between 1 and 2 and reloads recharge page 1 into a new adapter.
                // While the consumption tab is shown, that answer is dropped by the callback's tab
                // check.
                orderPage = 1;
                if (sortByCreateTime == 1) {
                    sortByCreateTime = 2;
                } else {
                    sortByCreateTime = 1;
                }
                hmRechargeAdapter = null;
                isLoadAllData = false;
                getRechargeOrderList(sortByCreateTime, orderPage);
            }
        });

        mTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before both order fragments are removed by their tags.
                mListener.onClick(v);
                fragmentsManager.removeFragment("orderList");
                fragmentsManager.removeFragment("hmOrderList");
            }
        });
    }

    /**
     * Asks for the next page of the given list (0 recharge, 1 consumption) when the pages fetched
     * hold fewer than orderCount rows, counting 10 per page. With 25 orders: page 1 gives 10 < 25,
     * so page 2 is asked for; at page 2, 20 < 25 gives page 3; at page 3, 30 < 25 fails, so a
     * toast shows and isLoadAllData stops further calls.
     */
    private void loadMoreData(int showList) {
        AppLogger.d(TAG, "loadMoreData: " + showList);
        //当最后一条item完全显示后，则去拉取新1页的订单数据
        if (orderPage * 10 < orderCount){
            orderPage = orderPage + 1;
            // Set before the request so further scroll or wheel events do not start a second
            // request for the same page. Both callbacks clear it again, unless the tab has
            // changed, whose own request then clears it.
            isLoading = true;

            if (showList == 0) {
                getRechargeOrderList(sortByCreateTime, orderPage);
            } else if (showList == 1) {
                getConsumptionOrderList(sortByCreateTime, orderPage);
            }
        }else {
            // With orderCount 10 and page 1, 10 < 10 fails at once, so a single full page already
            // ends paging.
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            isLoadAllData = true;
            isLoading = false;
        }

    }

    /**
     * Requests one page of consumption orders. Each call builds its own list, which the callback
     * fills with just that page's rows and then hands either to a new adapter or to addData.
     */
    private void getConsumptionOrderList(int createDtSort, int pageNo) {
        List<HmConsumptionOrderInfo> consumptionOrderList = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                // A late answer for a tab no longer shown is dropped.
                if (mCurrentShowList != 1) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(responseObj.toString());
                AppLogger.d(TAG, "getConsumptionOrderList onSuccess: " + responseObj);
                // A body of the text null means no orders: the empty layout shows, the column
                // titles turn invisible but keep their space, and the list is removed from layout.
                if (responseObj.toString().equals("null")) {
                    showNoOrder(View.VISIBLE, View.INVISIBLE, View.GONE);
                } else {
                    showNoOrder(View.GONE, View.VISIBLE, View.VISIBLE);
                    // This count decides in loadMoreData whether another page exists.
                    orderCount = jsonObject.getInt("totalCount");
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    consumptionOrderList.addAll(gson.fromJson(jsonObject.getString("resultList"), new TypeToken<List<HmConsumptionOrderInfo>>() {
                    }.getType()));
                    // Null after a tab switch, and before the first answer at start; a refresh
                    // keeps the adapter, so its page 1 arrives through addData into the emptied
                    // adapter.
                    if (hmConsumptionAdapter == null) {
                        hmConsumptionAdapter = new HmConsumptionOrderAdapter(consumptionOrderList,getActivity());
                        orderList.setAdapter(hmConsumptionAdapter);
                    }else{
                        hmConsumptionAdapter.addData(consumptionOrderList);
                    }
                }
                // Runs after both branches, so the spinner stops and paging is allowed again
                // whether or not orders came back.
                loading.setVisibility(View.GONE);
                loading.clearAnimation();
                isLoading = false;
            }

            @Override
            public void onFailure(OkHttpException okHttpException) {
                AppLogger.w(TAG, "getConsumptionOrderList: processHttpFailure==== " + okHttpException.getEmsg() + ", code: " + okHttpException.getEcode());
                // The failure is logged before the tab check, so it shows in the log even when the
                // answer is dropped.
                if (mCurrentShowList != 1) {
                    return;
                }
                loading.setVisibility(View.GONE);
                loading.clearAnimation();
                isLoading = false;
                // A failed later page keeps the rows shown and is asked for again on the next
                // scroll to the end.
                if (pageNo > 1) {
                    orderPage = pageNo - 1;
                } else {
                    // A failed first page leaves nothing to show, so the empty layout replaces the
                    // list.
                    showNoOrder(View.VISIBLE, View.INVISIBLE, View.GONE);
                }
            }
        };
        HmOkHttp3Controller.queryConsumptionDetails(getActivity(), callback, pageNo, createDtSort);
    }

    /**
     * Works like getConsumptionOrderList for recharge orders, and after each successful page also
     * wires row taps to an order details page.
     */
    private void getRechargeOrderList(int createDtSort, int pageNo) {
        List<HmRechargeOrderInfo> rechargeOrderList = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
                if (mCurrentShowList != 0) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(responseObj.toString());
                AppLogger.d(TAG, "getRechargeOrderList onSuccess: " + responseObj);
                if (responseObj.toString().equals("null")) {
                    showNoOrder(View.VISIBLE, View.INVISIBLE, View.GONE);
                } else {
                    showNoOrder(View.GONE, View.VISIBLE, View.VISIBLE);
                    orderCount = jsonObject.getInt("totalCount");
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    rechargeOrderList.addAll(gson.fromJson(jsonObject.getString("resultList"), new TypeToken<List<HmRechargeOrderInfo>>() {
                    }.getType()));
                    if (hmRechargeAdapter == null){
                        hmRechargeAdapter = new HmRechargeOrderAdapter(rechargeOrderList, getActivity());
                        orderList.setAdapter(hmRechargeAdapter);
                    }else{
                        hmRechargeAdapter.addData(rechargeOrderList);
                    }

                    // A row tap opens OrderDetailsFragment for that row only while the recharge
                    // tab is checked; closing the details removes them by tag and reloads page 1
                    // through refreshOrderList.
                    hmRechargeAdapter.setOnProductionNumClickListener(new HmRechargeOrderAdapter.OnProductionNumClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (rechargeOrder.isChecked()){
                                OrderDetailsFragment fragment = new OrderDetailsFragment(hmRechargeAdapter.getItemInfo(position), new OrderDetailsFragment.onCloseClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fragmentsManager.removeFragment("orderDetails");
                                        refreshOrderList();
                                    }
                                });
                                fragmentsManager.showFragment(fragment, "orderDetails");
                            }
                        }
                    });
                }
                loading.setVisibility(View.GONE);
                loading.clearAnimation();
                isLoading = false;
            }

            @Override
            public void onFailure(OkHttpException okHttpException) {
                AppLogger.w(TAG, "getRechargeOrderList: processHttpFailure==== " + okHttpException.getEmsg() + ", code: " + okHttpException.getEcode());
                if (mCurrentShowList != 0) {
                    return;
                }
                loading.setVisibility(View.GONE);
                loading.clearAnimation();
                isLoading = false;
                if (pageNo > 1) {
                    orderPage = pageNo - 1;
                } else {
                    showNoOrder(View.VISIBLE, View.INVISIBLE, View.GONE);
                }
            }
        };
        HmOkHttp3Controller.queryRechargeOrder(getActivity(), callback, pageNo, createDtSort);
    }

    /**
     * Sets, in this order, the visibility of the empty-orders layout, the column title row and the
     * order list.
     */
    private void showNoOrder(int noOrdersVisibility, int titleVisibility, int listVisibility) {
        noOrdersLayout.setVisibility(noOrdersVisibility);
        orderTitleLayout.setVisibility(titleVisibility);
        orderList.setVisibility(listVisibility);
    }

    /**
     * Callback for the title bar click that closes this page.
     */
    public interface OnCloseClickListener {
        void onClick(View v);
    }

    /**
     * Empties the adapter of the checked tab and requests page 1 again, and paging starts over.
     * The adapter is kept, so the response arrives through addData. If neither tab is checked,
     * nothing happens.
     */
    public void refreshOrderList(){
        orderPage = 1;
        isLoadAllData = false;
        // The checked radio button, not mCurrentShowList, picks which list is reloaded.
        if (rechargeOrder.isChecked()){
            if (hmRechargeAdapter != null){
                hmRechargeAdapter.clearData();
            }
            getRechargeOrderList(sortByCreateTime, 1);
        }else if (consumptionOrder.isChecked()){
            if (hmConsumptionAdapter != null){
                hmConsumptionAdapter.clearData();
            }
            getConsumptionOrderList(sortByCreateTime, 1);
        }
    }

    @Override
    public void onDestroy() {
        // Only logs; no request is cancelled here, and callbacks still due go through their tab
        // checks.
        AppLogger.d(TAG, "onDestroy: ");
        super.onDestroy();
    }

    /**
     * Forwards a mouse wheel event to the list only while it is on screen, then may ask for the
     * next page. isBottom comes from the last downward onScrolled call, so it may lag behind the
     * wheel movement.
     */
    public void dispatchMouseWheelEvent(MotionEvent event) {
        if (orderList != null && orderList.isShown()) {
            orderList.dispatchGenericMotionEvent(event);

            // orderCount above 10 means more than one page exists; with 8 orders this branch never
            // runs, as page 1 holds them all.
            if (orderCount > 10 && isBottom && !isLoadAllData && !isLoading) {
                loadMoreData(mCurrentShowList);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOrderList();
    }
}
