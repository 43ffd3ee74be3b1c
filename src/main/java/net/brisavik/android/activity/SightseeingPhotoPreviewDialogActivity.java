/*
 * Shows one photo in a window without a title bar. The photo is decoded from the file path in the
 * "path" extra. The activity finishes when the close button is tapped or when a touch that no view
 * consumed is released.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import net.brisavik.android.R;

public final class SightseeingPhotoPreviewDialogActivity extends AbstractFragmentActivity {

    public String photoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sightseeing_photo_preview_dialog);

        Intent intent = getIntent();
        photoPath = intent.getStringExtra("path");

        ImageView photoView = findViewById(R.id.sightseeing_photo_preview_dialog_photo);
        // decodeFile returns null when the file is missing or cannot be decoded, which leaves the
        // image view empty instead of failing.
        Bitmap photoBitmap = BitmapFactory.decodeFile(photoPath);
        photoView.setImageBitmap(photoBitmap);

        findViewById(R.id.sightseeing_photo_preview_dialog_btn_close).setOnClickListener(this::closeDialog);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evnet) {
        if (evnet.getAction() == MotionEvent.ACTION_UP) {
            finish();
        }
        return false;
    }

    private void closeDialog(View view) {
        finish();
    }
}
