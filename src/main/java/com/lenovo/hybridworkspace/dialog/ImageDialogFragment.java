/*
 * Displays a Base64-encoded image in a dialog fragment, sized to a square 60% of the screen
 * height, with zooming turned off. The image string travels in the fragment arguments, which the
 * framework keeps when it recreates the fragment. Tapping the image closes the dialog.
 */
package com.lenovo.hybridworkspace.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.github.chrisbanes.photoview.PhotoView;
import com.lenovo.hybridworkspace.R;

public class ImageDialogFragment extends DialogFragment {

    private static final String ARG_BASE64_IMAGE = "base64_image";

    /**
     * Use this factory rather than the constructor, because onCreateView reads getArguments()
     * without a null check.
     */
    public static ImageDialogFragment newInstance(String base64Image) {
        ImageDialogFragment fragment = new ImageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BASE64_IMAGE, base64Image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_image, container, false);
        PhotoView photoView = view.findViewById(R.id.fullscreen_image);

        // 设置图片大小为屏幕高度的60%
        ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
        // Both sides use the screen height, so the view is square; a 1200-pixel-high screen gives
        // 720×720.
        layoutParams.width = (int) (getActivity().getResources().getDisplayMetrics().heightPixels * 0.6);
        layoutParams.height = (int) (getActivity().getResources().getDisplayMetrics().heightPixels * 0.6);
        photoView.setLayoutParams(layoutParams);

        // 禁用缩放手势
        photoView.setZoomable(false);

        // 从Bundle获取Base64字符串
        String base64Image = getArguments().getString(ARG_BASE64_IMAGE);
        if (base64Image != null) {
            // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
            // returns null for bytes that aren't an image, which leaves the view empty.
            byte[] decodedBytes = Base64.decode(base64Image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            photoView.setImageBitmap(bitmap);
        }

        // The whole image acts as a close button.
        photoView.setOnClickListener(v -> {
            dismiss();
        });

        return view;
    }

}
