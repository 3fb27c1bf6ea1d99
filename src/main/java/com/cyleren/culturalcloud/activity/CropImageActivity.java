/*
 * Crops an image file to a square and hands the saved result back through a callback. startThis
 * stores a wrapped callback in a static field and passes the file path as an extra. Tapping the
 * crop menu item shows a progress dialog and starts an async crop. When the crop completes, a
 * background thread re-encodes the bitmap, decodes it, and saves it as a temporary file. Back on
 * the UI thread, the dialog closes, the activity finishes, and the callback gets the file.
 */
package com.cyleren.culturalcloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.ImageUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class CropImageActivity extends BaseActivity {
    private static final String INTENT_INPUT = "input";
    private CropImageView v_cropImageView;
    private TitleBar v_title;

    public interface Callback {
        void onSuccess(File file);
    }

    /**
     * This is a static field because an arbitrary object can't travel inside an Intent. The
     * instance the system creates reads the callback from here instead.
     */
    static Callback callback;
    ProgressDialog progressDialog;

    public static void startThis(Context context, String input, Callback callback) {
        // The wrapper nulls the static field before forwarding, so a later crop can't reach this
        // caller's callback.
        CropImageActivity.callback = file -> {
            CropImageActivity.callback = null;
            if (callback != null) {
                callback.onSuccess(file);
            }
        };
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(INTENT_INPUT, input);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        v_title = findViewById(R.id.v_title);
        v_cropImageView = findViewById(R.id.v_cropImageView);
        v_title.showBackButton();
        v_title.inflateMenu(R.menu.crop_image_menu);
        v_title.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.crop_image_menu_crop) {
                // progressDialog is assigned further down in onCreate. That works because this
                // listener only runs after a menu click, by which time onCreate has finished.
                progressDialog.show();
                v_cropImageView.getCroppedImageAsync();
                return true;
            } else {
                return false;
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在处理图片,请稍候...");
        initView();
    }

    private void initView() {
        v_cropImageView.setImageUriAsync(Uri.fromFile(new File(getIntent().getStringExtra(INTENT_INPUT))));
        // Fixes the crop frame to a 1:1 ratio, so the result is square.
        v_cropImageView.setAspectRatio(1, 1);
        v_cropImageView.setAutoZoomEnabled(true);
        v_cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                // Encoding, decoding and saving happen on a new thread so they don't block the UI
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Compresses the cropped bitmap through ImageUtils.bitmapBytes with the
                        // argument 500, then decodes those bytes back into the bitmap that gets
                        // saved.
                        final byte[] bytes = ImageUtils.bitmapBytes(result.getBitmap(), 500);
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        ImageUtils.saveTempImageBitmapAsync(bitmap, CropImageActivity.this, file -> {
                            // The decoded bitmap is recycled once the save callback runs, since
                            // only the file is passed on.
                            bitmap.recycle();
                            // Dialog and activity calls must run on the main thread. The dialog is
                            // cancelled before finish so it is not left attached to a finishing
                            // activity.
                            runOnUiThread(() -> {
                                progressDialog.cancel();
                                finish();
                                if (callback != null) {
                                    callback.onSuccess(file);
                                }
                            });
                        });
                    }
                }.start();
            }
        });
    }
}
