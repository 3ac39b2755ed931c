/*
 * Shows a dark-styled dialog that lists permission descriptions and offers to open the system
 * settings page for this app. The constructor only stores the message text and the permission map.
 * onCreate then binds the views, applies the dark colours, wires both buttons and fills the list
 * from the map. Cancel just closes the dialog, while confirm launches the app's details screen in
 * system settings and then closes it.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.hybridworkspace.R;

import java.util.HashMap;
import java.util.Map;

public class PermissionListDialog extends Dialog {

    private Context mContext;
    private TextView mDialogTitle;
    private TextView mContentText;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    private ListView mListView;

    private String mContent;
    /**
     * Only the values of this map are shown, one list row per value; the keys are never read.
     */
    private HashMap<String, String> mPermissionMap;
    private LinearLayout mDialogLayout;

    public PermissionListDialog(Context context, String content, HashMap<String, String> permissionMap) {
        super(context);
        mContext = context;
        mContent = content;
        mPermissionMap = permissionMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_list_common);
        mDialogLayout = findViewById(R.id.layout_dialog);
        mDialogTitle = findViewById(R.id.dialog_title);
        mCancelBtn = findViewById(R.id.btn_cancel);
        mConfirmBtn = findViewById(R.id.btn_agree);
        mListView = findViewById(R.id.listview_permission);
        mContentText = findViewById(R.id.text_content);

        mConfirmBtn.setBackground(getContext().getDrawable(R.drawable.button_confirm));
        mContentText.setText(mContent);

        mDialogLayout.setBackground(mContext.getDrawable(R.drawable.dark_dialog_round));
        mDialogTitle.setTextColor(mContext.getColor(R.color.white));
        mContentText.setTextColor(mContext.getColor(R.color.white));
        mCancelBtn.setTextColor(mContext.getColor(R.color.gray_BA));
        mCancelBtn.setBackground(mContext.getDrawable(R.drawable.dark_border_order_details));
        mListView.setBackground(mContext.getDrawable(R.drawable.dark_border_order_details));
        mConfirmBtn.setBackground(mContext.getDrawable(R.drawable.btn_gift_confirm_gradient));
        // A transparent window background lets the rounded corners of the layout's own drawable
        // show instead of the default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings intent targets this app through a URI made of "package:" followed
                // by the package name the context reports.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getContext().getPackageName());
                intent.setData(uri);
                getContext().startActivity(intent);
                // Dismissing right after starting the settings activity means the dialog is
                // already gone when the user comes back.
                PermissionListDialog.this.dismiss();
            }
        });

        initListView();
    }

    /**
     * Each map value becomes the text of the TextView with id text_permission inside one row
     * layout. Rows follow the HashMap's iteration order, which is not insertion order, and an
     * empty map gives an empty list.
     */
    private void initListView() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.dark_item_permission_list, R.id.text_permission);
        for (Map.Entry<String, String> entry : mPermissionMap.entrySet()) {
            adapter.add(entry.getValue());
        }

        mListView.setAdapter(adapter);
    }
}
