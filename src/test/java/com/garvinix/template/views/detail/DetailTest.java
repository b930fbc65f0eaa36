/*
 * Opens DetailActivity with tab and position extras and checks its actions against the server and
 * Robolectric shadows. Opening counts a view and the like button toggles the favourite. Download
 * inserts into the media store. Set wallpaper writes the system wallpaper. Share and create start
 * activities that carry the picture. serverItem fetches the whole list again on every call, so the
 * waits read fresh server counts rather than what the screen shows.
 */
package com.garvinix.template.views.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvinix.template.AppTestSupport;
import com.garvinix.template.R;
import com.garvinix.template.domain.item.Item;
import com.garvinix.template.domain.item.ItemRepository;
import com.garvinix.template.utils.AppUtils;
import com.garvinix.template.views.editor.EditImageActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The pager's adapter appears only after loading, so every caller gets an activity whose pages
     * exist.
     */
    private DetailActivity open(int tab, int position) {
        Intent intent = new Intent(app, DetailActivity.class)
                .putExtra("extra_tab", tab).putExtra("extra_item_position", position);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        ViewPager pager = detail.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        return detail;
    }

    /**
     * If the id is missing it throws an AssertionError naming it, so the test fails at once
     * instead of passing null on.
     */
    private Item serverItem(String id) {
        for (Item item : ItemRepository.fetchAppItems(app, "template_app")) {
            if (item.id.equals(id)) return item;
        }
        throw new AssertionError(id);
    }

    private String text(DetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void detailCountsTheViewAndLikeAddsThenRemovesTheFavourite() {
        // Tab 1, position 1 shows item w4 on pager page 1. Its 45000 views are shown as 45.0K.
        // Opening it raises the server count to 45001.
        DetailActivity detail = open(1, 1);
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("45.0K", text(detail, R.id.viewsStatsTextview));
        assertEquals("12", text(detail, R.id.likesStatsTextview));
        waitFor(() -> serverItem("w4").social.views == 45001);

        // The first click likes the item: the server's likes go from 12 to 13, and w4 becomes the
        // only user item.
        detail.findViewById(R.id.likeIconButton).performClick();
        assertEquals("\ue800", text(detail, R.id.likeIconButton));
        assertEquals("Added to your favourites", ShadowToast.getTextOfLatestToast());
        waitFor(() -> serverItem("w4").social.likes == 13);
        List<Item> favourites = ItemRepository.fetchUserItems(app);
        assertEquals(1, favourites.size());
        assertEquals("w4", favourites.get(0).id);

        // A second click undoes the like, and the user's items become empty again.
        detail.findViewById(R.id.likeIconButton).performClick();
        assertEquals("\ue801", text(detail, R.id.likeIconButton));
        waitFor(() -> ItemRepository.fetchUserItems(app).isEmpty());
    }

    @Test
    public void downloadWallpaperShareAndEditUseThePicture() {
        // The permission is granted first, so the download path does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailActivity detail = open(0, 0);

        // not from the memory cache: the picture comes back after a garbage collection
        Picasso.get().invalidate(AppUtils.sortItems(0, ItemRepository.fetchAppItems(app, "template_app")).get(0).info.url);
        detail.findViewById(R.id.downloadIconButton).performClick();
        assertEquals("Picture saved to the gallery", ShadowToast.getTextOfLatestToast());
        System.gc();
        // The toast appears before the insert, so the test waits until exactly one insert
        // statement has reached the content resolver.
        waitFor(() -> shadowOf(app.getContentResolver()).getInsertStatements().size() == 1);

        detail.findViewById(R.id.setwallpaperIconButton).performClick();
        // Set wallpaper asks first. Only the positive button leads to the toast and to a system
        // wallpaper file.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        waitFor(() -> WallpaperManager.getInstance(app).getWallpaperFile(WallpaperManager.FLAG_SYSTEM) != null);

        detail.findViewById(R.id.shareIconButton).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps its real intent in a chooser. The wrapped intent must carry the picture as
        // EXTRA_STREAM.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        detail.findViewById(R.id.createButton).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent editor = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        // extra_bitmap names a file in the app's private files area, and the file must be
        // non-empty for the editor to load it.
        assertTrue(app.getFileStreamPath(editor.getStringExtra("extra_bitmap")).length() > 0);
    }

    @Test
    public void aDownloadTheGalleryRefusesShowsTheError() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This provider is registered under the media store's authority, so the gallery insert
        // throws SecurityException. The download then shows the load error toast.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        DetailActivity detail = open(0, 0);
        detail.findViewById(R.id.downloadIconButton).performClick();
        waitFor(() -> "The picture could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Only insert matters here: it always throws. Every other method returns an empty or zero
     * answer.
     */
    public static class RefusingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { throw new SecurityException("not permitted"); }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
