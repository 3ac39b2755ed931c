/*
 * Asks for a shutdown duration as a number plus a unit chosen from a three-entry spinner,
 * pre-filled from the constructor values. Confirm rejects empty or all-zero input, parses the
 * number and passes it to the listener with the spinner position as the unit. The dialog then
 * closes and drops the listener. Cancel closes without notifying anyone.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lenovo.hybridworkspace.R;

import java.util.ArrayList;
import java.util.List;

public class InputStandbyTimeDialog extends Dialog {
    private ConstraintLayout mDialogLayout;
    private TextView mDialogTitle;
    private ConstraintLayout mEditTextLayout;
    private EditText editTime;
    private Spinner timeSpinner;

    /**
     * Filled in onCreate in a fixed order (minutes, hours, days), so unit 0, 1 and 2 mean those
     * units in that order.
     */
    private List<String> timeUnitList = new ArrayList<>(); // 时间单位列表
    /**
     * Holds a spinner position, not a multiplier. The value given to the constructor must be 0–2
     * because it is passed straight to setSelection.
     */
    private int selectedUnit; // 选中的时间单位
    private Context mContext;
    /**
     * 0 means no previous value and is shown as an empty field.
     */
    private int lastTime;
    private Button mCancelBtn;
    private Button mConfirmBtn;

    private InputStandbyTimeListener listener;

    public interface InputStandbyTimeListener {
        void dialogConfirm(int time, int unit);
    }

    public InputStandbyTimeDialog(Context context, int lastTime, int unit, InputStandbyTimeListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
        this.lastTime = lastTime;
        this.selectedUnit = unit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sub_time);

        mDialogLayout = findViewById(R.id.layout_dialog);
        mDialogTitle = findViewById(R.id.sub_time_title);
        mCancelBtn = findViewById(R.id.sub_time_cancel);
        mConfirmBtn = findViewById(R.id.sub_time_confirm);
        mEditTextLayout = findViewById(R.id.layout_edit_time);

        // 初始化控件
        editTime = findViewById(R.id.sub_time_edit);
        timeSpinner = findViewById(R.id.spinner_time);

        // 设置控件样式
        mDialogLayout.setBackground(mContext.getDrawable(R.drawable.dark_dialog_round));
        // 设置字体颜色
        mDialogTitle.setTextColor(mContext.getColor(R.color.white));
        editTime.setTextColor(mContext.getColor(R.color.white));
        // 设置按钮背景
        mCancelBtn.setTextColor(mContext.getColor(R.color.gray_BA));
        mCancelBtn.setBackground(mContext.getDrawable(R.drawable.dark_border_order_details));

        mConfirmBtn.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_gradient));

        mEditTextLayout.setBackground(mContext.getDrawable(R.drawable.dark_border_order_details));

        if (lastTime == 0) {
            editTime.setText("");
        } else {
            editTime.setText(String.valueOf(lastTime));
        }

        // 初始化时间单位列表和适配器
        timeUnitList.add("分钟");
        timeUnitList.add("小时");
        timeUnitList.add("天");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.spinner_item, timeUnitList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        timeSpinner.setAdapter(adapter);

        // 设置默认选中的时间单位
        timeSpinner.setSelection(selectedUnit, true);

        // 设置时间单位选择监听器
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedUnit = position; // 更新选中的时间单位
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 设置确认按钮点击监听器
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取用户输入的时间值
                if (editTime.getText().toString().length() == 0 || editTime.getText().toString().matches("0+") ) {
                    Toast.makeText(mContext, "请输入关机时长", Toast.LENGTH_SHORT).show();
                    return;
                }
                int time = Integer.parseInt(editTime.getText().toString());

                // 调用监听器的确认方法，并传递用户输入的时间值和选中的时间单位
                if (listener != null) {
                    // The unit is the raw spinner index, so the receiver must interpret 0, 1 and 2
                    // itself.
                    listener.dialogConfirm(time, selectedUnit);
                }
                dismiss(); // 关闭对话框
                // After this, a repeated tap can only dismiss again and cannot reach the listener.
                listener = null; // 释放监听器引用
            }
        });

        // 设置取消按钮点击监听器
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is kept and not called, so cancelling reports nothing.
                dismiss(); // 关闭对话框
            }
        });

        editTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact "0" is cleared here, so "00" stays and is rejected at confirm.
                // Clearing the field re-enters this watcher with "", which doesn't match, so it
                // doesn't loop.
                if (s.toString().equals("0")){
                    Toast.makeText(mContext, "关机时长不能为0，请重新输入", Toast.LENGTH_SHORT).show();
                    editTime.setText("");
                }
            }
        });


        // A transparent window background keeps the rounded dialog background visible at the
        // corners.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 设置透明背景以显示圆角
    }
}
