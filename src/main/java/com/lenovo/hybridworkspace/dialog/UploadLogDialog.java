/*
 * Builds a dialog that lists the regular files under release_logs in the app's files directory, in
 * the order LogUtil.processAndSort returns them, so the user can pick one from a dark-styled
 * spinner. onCreate loads the files into two parallel lists and binds the names to the spinner;
 * each selection stores the chosen file's name and byte length. Confirm first posts agreeLogUpload
 * with today's date, then passes the stored name and size to the DialogListener and clears it.
 * show sizes the window to 40% of the screen width and 30% of its height.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.okhttp.HmOkHttp3Controller;
import com.lenovo.hybridworkspace.okhttp.OkHttpException;
import com.lenovo.hybridworkspace.okhttp.ResponseCallback;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.LogUtil;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * Lets the user pick a file from release_logs in the app's internal files directory. Confirm agrees
 * to the log upload and hands its name and size to the listener.
 */
public class UploadLogDialog extends Dialog {

    private Spinner mSpinner;
    private Button mConfirmBtn;
    private Button mCancelBtn;
    private ArrayAdapter<String> mAdapter;

    private DialogListener mDialogListener;

    /**
     * Names shown in the spinner; index i here and in logFiles refers to the same file, and this
     * list also backs mAdapter.
     */
    private List<String> logFileNames = new ArrayList<>();
    private List<File> logFiles = new ArrayList<>();

    private Context mContext;
    /**
     * Both stay null until the spinner reports a selection, so with no log files dialogConfirm
     * receives nulls.
     */
    private String fileName;
    private Long fileSize;

    public UploadLogDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_log);

        mConfirmBtn = findViewById(R.id.btn_confirm);
        mCancelBtn = findViewById(R.id.btn_cancel);
        mSpinner = findViewById(R.id.spinner_log);

        initSpinner();

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseCallback responseCallback = new ResponseCallback(){
                    @Override
                    public void onSuccess(Object responseObj) throws JSONException {
                        AppLogger.d("UploadLogDialog", "agreeLogUpload onSuccess: ");
                    }

                    @Override
                    public void onFailure(OkHttpException failuer) {
                        AppLogger.w("UploadLogDialog", "agreeLogUpload onFailure: "
                                + failuer.getEmsg());
                   }
                };

                LocalDate currentDate = LocalDate.now();

                // 使用自定义格式化字符串和本地化环境格式化当前日期
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.getDefault());
                String formattedDate = currentDate.format(formatter);

                // The only entry is today's date under chooseDate, taken in the device's default
                // time zone.
                Map<String,String> map = new HashMap<>();
                map.put("chooseDate", formattedDate);

                // Sent only when the user confirms, before the listener starts the upload; the
                // result is only logged.
                HmOkHttp3Controller.agreeLogUpload(mContext, responseCallback, map);

                // Runs right after the agree request is sent, without waiting for its response.
                if (mDialogListener != null) {
                    mDialogListener.dialogConfirm(fileName,fileSize);
                }
                dismiss();
                // Cleared so that a later confirm reaches no listener until setDialogListener is
                // called again.
                mDialogListener = null;
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //获取release_logs目录下的日志文件
    private void loadReleaseLogFiles(){
        File dir = new File(mContext.getFilesDir(), "release_logs");
        // A missing folder shows a toast and leaves both lists as they were, which is empty on the
        // first load, so the spinner has no items.
        if (!dir.exists() || !dir.isDirectory()) {
            Toast.makeText(mContext,"未找到release_logs",Toast.LENGTH_SHORT).show();
            return;
        }
        File[] files = dir.listFiles();
        // The spinner uses the order of this result, not the raw order from listFiles.
        List<File> resultFiles = LogUtil.processAndSort(files);

        if (null == files || files.length == 0) {
            Toast.makeText(mContext,"logs目录下无文件",Toast.LENGTH_SHORT).show();
            return;
        }
        // Both lists are cleared together before refilling, which keeps their indexes aligned.
        logFileNames.clear();
        logFiles.clear();

        for (File file : resultFiles) {
            // Subdirectories are skipped, so only regular files appear and each added name has its
            // File at the same index.
            if (file.isFile()) {
                logFiles.add(file);
                logFileNames.add(file.getName());
            }
        }
    }

    private void initSpinner() {
        loadReleaseLogFiles();//获取log目录下的文件

        //弹出Spinner下拉列表的垂直偏移量
        double percentage = 0.3;

        Resources resources = getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        // Example: a screen 2000 pixels high gives 2000 × 0.3 × 0.2 = 120 pixels of drop-down
        // offset.
        int calculatedPixels = (int) (screenHeight * percentage * 0.2);//适当缩小一些，整体变小
        mSpinner.setDropDownVerticalOffset(calculatedPixels);

        //使用自定义适配器
        mAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, logFileNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                // Each drop-down row gets the dark theme color after the base adapter inflates or
                // reuses it.
                view.setBackgroundColor(mContext.getColor(R.color.dark_theme));
                return view;
            }
        };
        mAdapter.setDropDownViewResource(R.layout.spinner_dropdown);//修改后的样式
        mSpinner.setAdapter(mAdapter);

        Drawable drawable = mContext.getDrawable(R.color.dark_theme);
        mSpinner.setPopupBackgroundDrawable(drawable);

        // 设置Spinner选项的选择监听
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter, which is built on logFileNames, so the same
                // position also picks the matching file in logFiles.
                fileName = logFileNames.get(position);
                fileSize = logFiles.get(position).length();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void show() {
        // super.show runs onCreate on first display; the size is set afterwards so that it
        // overrides the window's default layout.
        super.show();

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        double percentage_width = 0.4;
        double percentage_height = 0.3;
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int dialogWidth = (int) (screenWidth * percentage_width);
        // Example: a 2560 × 1600 screen gives a 1024 × 480 dialog.
        int dialogHeight = (int) (screenHeight * percentage_height);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;
        getWindow().setAttributes(layoutParams);

        // 设置全透明背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Read only when confirm is tapped, so it can be set before or after the dialog is shown.
     */
    public void setDialogListener(DialogListener listener) {
        mDialogListener = listener;
    }

    public interface DialogListener {
        void dialogConfirm(String fileName,Long fileSize);
    }
}
