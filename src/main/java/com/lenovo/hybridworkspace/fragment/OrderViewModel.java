/*
 * Keeps the order-detail countdown and status for OrderDetailsFragment as LiveData, so they
 * outlive view recreation. startCountdown runs a one-second CountDownTimer that publishes "mm:ss"
 * text; on finishing it flags completion and hides repayment. The fragment reacts to that flag by
 * calling setOrderTimeout. The isTimerRunning flag together with stopCountdown keeps stale timer
 * callbacks from publishing.
 */
package com.lenovo.hybridworkspace.fragment;

import android.os.CountDownTimer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * 订单详情的 ViewModel，用于管理倒计时逻辑
 */
public class OrderViewModel extends ViewModel {
    private CountDownTimer countDownTimer;
    private MutableLiveData<String> remainingTime = new MutableLiveData<>();
    private MutableLiveData<Boolean> isTimerFinished = new MutableLiveData<>();
    private MutableLiveData<String> orderStatus = new MutableLiveData<>();
    private MutableLiveData<Integer> orderStatusImageRes = new MutableLiveData<>();
    private MutableLiveData<Boolean> isRepayButtonVisible = new MutableLiveData<>();
    /**
     * Cleared by stopCountdown so that a callback already queued from a cancelled timer publishes
     * nothing.
     */
    private boolean isTimerRunning = false;

    public OrderViewModel() {
        isTimerFinished.setValue(false);
        isRepayButtonVisible.setValue(true);
    }

    public LiveData<String> getRemainingTime() {
        return remainingTime;
    }

    public LiveData<Boolean> getIsTimerFinished() {
        return isTimerFinished;
    }

    public LiveData<String> getOrderStatus() {
        return orderStatus;
    }

    public LiveData<Integer> getOrderStatusImageRes() {
        return orderStatusImageRes;
    }

    public LiveData<Boolean> getIsRepayButtonVisible() {
        return isRepayButtonVisible;
    }

    // 启动倒计时，millisInFuture: 总时长，每秒更新一次
    public void startCountdown(long millisInFuture) {
        // Cancelling any previous timer first ensures that only one countdown publishes at a time.
        stopCountdown();

        isTimerRunning = true;
        isTimerFinished.setValue(false);
        isRepayButtonVisible.setValue(true);

        // Ticks every 1000 ms. With 1,200,000 ms the first tick reports about 1,199,000 ms.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //如果倒计时已经被停止，则返回
                if(!isTimerRunning){
                    cancel(); // 立即取消定时器任务，彻底停止所有后续操作
                    return;
                }
                // For 1,199,000 ms: totalSeconds = 1199, minutes = 1199 % 3600 / 60 = 19, seconds
                // = 59, giving "19:59".
                int totalSeconds = (int) (millisUntilFinished / 1000);
                int minutes = (totalSeconds % 3600) / 60;
                int seconds = totalSeconds % 60;
                String time = String.format("%02d:%02d", minutes, seconds);
                remainingTime.postValue(time); // 使用postValue更安全，即使在后台线程调用也是安全的
            }

            @Override
            public void onFinish() {
                if(!isTimerRunning){
                    return;
                }
                isTimerFinished.postValue(true);
                isRepayButtonVisible.postValue(false);
                remainingTime.postValue("00:00");
                // The finished timer is dropped, so a later stopCountdown has nothing to cancel.
                countDownTimer = null;
                isTimerRunning = false;
            }
        };
        countDownTimer.start();
    }

    // 停止倒计时
    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        isTimerRunning = false;
    }


    // 订单超时状态管理（通过 ViewModel 暴露状态，便于 UI 层观察）
    public void setOrderTimeout(String statusText, int imageRes) {
        // setValue requires the main thread, which the fragment's observer callback provides.
        orderStatus.setValue(statusText);
        orderStatusImageRes.setValue(imageRes);
        isRepayButtonVisible.setValue(false);
        // 停止倒计时
        stopCountdown();
    }

    // 重置订单状态
    public void resetOrderStatus(String statusText, int imageRes) {
        // Restores the pre-timeout state but starts no new countdown; startCountdown must be
        // called separately.
        orderStatus.setValue(statusText);
        orderStatusImageRes.setValue(imageRes);
        isRepayButtonVisible.setValue(true);
        isTimerFinished.setValue(false);
        stopCountdown();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        stopCountdown();
    }
}
