/*
 * Shows a dialog with a title and a list of options, each with an icon, from which the user picks
 * one and confirms. The option list, icon list and starting index go into a RadioButtonAdapter
 * created in onCreate. The confirm card reads the adapter's selected position and reports it to
 * the listener, while cancel just closes the dialog. The window is sized as a fraction of the
 * screen.
 */
package com.lenovo.hybridworkspace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.adapter.RadioButtonAdapter;

import java.util.List;

public class RadioGroupDialog extends Dialog {

    private List<String> mOptions;
    private List<Integer> mOptionIcons;
    private String mTitle;
    private int mDefaultSelectIndex;
    private Context mContext;
    private RadioButtonAdapter mAdapter;
    private OnOptionSelectedListener mListener;

    public RadioGroupDialog(Context context, String title, List<String> options, List<Integer> optionIcons, int defaultSelectIndex) {
        super(context);
        mContext = context;
        mTitle = title;
        mOptions = options;
        mOptionIcons = optionIcons;
        mDefaultSelectIndex = defaultSelectIndex;
    }

    /**
     * Stores the index and asks an adapter that already exists to rebind its rows. Before
     * onCreate, the stored value is what initView passes to the new adapter.
     */
    public void setDefaultSelectIndex(int mDefaultSelectIndex) {
        this.mDefaultSelectIndex = mDefaultSelectIndex;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_radiogroup);
        initView();
    }

    private void initView() {
        TextView title = findViewById(R.id.text_title);
        title.setText(mTitle);
        RecyclerView recyclerView = findViewById(R.id.recycle_view_radio);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RadioButtonAdapter(mContext, mOptions, mOptionIcons, mDefaultSelectIndex);
        recyclerView.setAdapter(mAdapter);

        CardView confirmButton = findViewById(R.id.card_dialog_confirm);
        confirmButton.setOnClickListener(v -> {
            int position = mAdapter.getSelectedPosition();
            // A position of -1, or one at or past the end of the options, is not reported, but the
            // dialog still closes.
            if (position != -1 && mOptions != null && position < mOptions.size()) {
                String selectedOption = mOptions.get(position);
                if (mListener != null) {
                    mListener.onSelected(position, selectedOption);
                }
                // Clearing the listener means a selection is delivered at most once for each call
                // to setOnOptionSelectedListener.
                mListener = null;
            }
            dismiss();
        });

        Button cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(v ->{
            dismiss();
        });

        DisplayMetrics displayMetrics =mContext.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // The window is 45% of the screen width by 50% of its height, for example 864 x 600 pixels
        // on a 1920 x 1200 screen.
        getWindow().setLayout((int) (width * 0.45), (int) (height * 0.5));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public interface OnOptionSelectedListener {
        void onSelected(int position, String selectedOption);
    }
}
