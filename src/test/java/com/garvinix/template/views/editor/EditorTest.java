/*
 * Covers the Create grid and the image editor. The grid has five cells: Camera, Gallery and
 * templates. A template cell opens EditImageActivity with its asset name. The camera cell starts a
 * capture for a result and passes the returned bitmap on by file name; a missing bitmap shows the
 * error toast. In the editor, a touch stroke paints red into the shown bitmap and save inserts it
 * into the gallery. NATIVE graphics mode gives real pixel values, so the pixel checks mean
 * something.
 */
package com.garvinix.template.views.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.template.AppTestSupport;
import com.garvinix.template.R;
import com.garvinix.template.views.MainDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTestSupport {

    @Test
    public void createListsCameraGalleryAndTemplatesWhichOpenTheEditor() {
        MainDrawerActivity main = openFromDrawer(R.id.nav_create);
        RecyclerView grid = main.findViewById(R.id.grid);
        // Clicks need bound view holders, so the test waits until cell 2, the first template, has
        // one.
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(2) != null);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gridTextview)).getText());
        assertEquals("Gallery", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gridTextview)).getText());

        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent template = shadowOf(main).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), template.getComponent().getClassName());
        // Position 2 is the first cell after Camera and Gallery, and it maps to template1.png.
        assertEquals("template1.png", template.getStringExtra("extra_asset"));

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // An 8x8 bitmap stands as the camera's "data" extra. It is stored and named by
        // extra_bitmap, then read back through ImageUtils to check its width of 8.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(8, com.garvinix.template.utils.ImageUtils.inputImage(main, edit.getStringExtra("extra_bitmap")).getWidth());

        // a camera that answers without a picture
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent noPicture = shadowOf(main).getNextStartedActivityForResult().intent;
        // The camera answers RESULT_OK but with a null bitmap. This must show the load error
        // rather than open the editor.
        shadowOf(main).receiveResult(noPicture, Activity.RESULT_OK, new Intent().putExtra("data", (Bitmap) null));
        assertEquals("The picture could not be loaded", ShadowToast.getTextOfLatestToast());

        // a cell that showed a label and now shows a template hides the label
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
        ((ImageAdapter) grid.getAdapter()).onBindViewHolder((ImageAdapter.ViewHolder) cell, 2);
        assertEquals(View.GONE, cell.itemView.findViewById(R.id.gridTextview).getVisibility());
    }

    @Test
    public void aStrokeChangesThePictureAndSaveStoresItInTheGallery() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("extra_asset", "template1.png");
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // Idling lets the queued loading of the asset finish before the drawable's bitmap is read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = editor.findViewById(R.id.editorImageview);
        Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int before = picture.getPixel(48, 48);

        // The stroke runs 40 px across the view's centre with one timestamp. The check expects
        // bitmap pixel (48, 48) to lie under it and become Color.RED.
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - 20, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 20, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 20, y, 0));
        assertNotEquals(before, picture.getPixel(48, 48));
        assertEquals(Color.RED, picture.getPixel(48, 48));

        editor.findViewById(R.id.saveButton).performClick();
        assertEquals("Picture saved to the gallery", ShadowToast.getTextOfLatestToast());
        // Save shows the toast and makes exactly one insert into the content resolver.
        assertEquals(1, shadowOf(editor.getContentResolver()).getInsertStatements().size());
    }
}
