/*
 * Lets the user draw red freehand lines on an image and save the result to the device gallery.
 * configureModel loads the source from a named stored image or an app asset and wraps a mutable
 * ARGB_8888 copy in a Canvas. configureView sets up the paint, the save button and a touch
 * listener that maps screen points to bitmap pixels and draws on that canvas. The bitmap, canvas
 * and lastPoint fields carry the state between these steps.
 */
package com.garvinix.template.views.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.garvinix.template.R;
import com.garvinix.template.utils.ImageUtils;
import com.garvinix.template.views.BaseActivity;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class EditImageActivity extends BaseActivity {

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private float[] lastPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_editimage);
        Map<String, String> params = new HashMap<>();
        params.put("EditorView", "na");
        trackEvent("UserNavigation", params);
    }

    @Override
    public void configureModel() {
        Bundle extras = getIntent().getExtras();
        Bitmap source = null;
        // extra_bitmap wins when present. Otherwise extra_asset names a file under
        // assets/templates. The intent must carry extras.
        if (extras.containsKey("extra_bitmap")) {
            source = ImageUtils.inputImage(this, extras.getString("extra_bitmap"));
        } else {
            try (InputStream in = getAssets().open("templates/" + extras.getString("extra_asset"))) {
                source = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A failed load from either source ends here. The user sees an error and the activity
        // finishes before bitmap is set, so touches and save do nothing.
        if (source == null) {
            showMessageInScreen(getString(R.string.toast_error_image_action));
            finish();
            return;
        }
        // A decoded bitmap may be immutable and a Canvas needs a mutable one, so the copy is the
        // bitmap drawn on and shown.
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        ((ImageView) findViewById(R.id.editorImageview)).setImageBitmap(bitmap);
    }

    @Override
    public void configureView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(12);
        paint.setStrokeCap(Paint.Cap.ROUND);

        final ImageView imageView = findViewById(R.id.editorImageview);
        imageView.setOnTouchListener((view, event) -> {
            if (bitmap == null) return false;
            // The image matrix maps bitmap pixels to view coordinates. Its inverse maps a touch,
            // with padding removed, back to a pixel. For example, with the image scaled 2x, a
            // touch at (200,100) inside the padding maps to (100,50).
            Matrix inverse = new Matrix();
            imageView.getImageMatrix().invert(inverse);
            float[] point = {event.getX() - imageView.getPaddingLeft(), event.getY() - imageView.getPaddingTop()};
            inverse.mapPoints(point);
            // A new stroke, or a move with no previous point, starts at the current point. Its
            // first drawLine then has zero length, which the round cap paints as a dot.
            if (event.getAction() == MotionEvent.ACTION_DOWN || lastPoint == null) {
                lastPoint = point;
            }
            canvas.drawLine(lastPoint[0], lastPoint[1], point[0], point[1], paint);
            // Lifting the finger clears lastPoint so the next stroke doesn't join this one.
            lastPoint = event.getAction() == MotionEvent.ACTION_UP ? null : point;
            // The ImageView shows this same bitmap object, so a redraw is enough to show the new
            // line.
            imageView.invalidate();
            return true;
        });

        findViewById(R.id.saveButton).setOnClickListener(view -> saveImage());
    }

    private void saveImage() {
        if (bitmap == null) return;
        // insertImage returns the new image's URI string, or null on failure. The current date's
        // string form serves as the title.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                Calendar.getInstance().getTime().toString(), null);
        showMessageInScreen(getString(path == null ? R.string.toast_error_image_action : R.string.toast_save_photo));
        Map<String, String> params = new HashMap<>();
        params.put("save", "na");
        trackEvent("Editor", params);
    }
}
