/*
 * Backs the detail screen. fetchData starts two tasks, one for the user's liked items and one for
 * the app's items, and fromActivity decides which result feeds the item list and which failure
 * raises the view error. The liked list is always kept, and it drives itemIsLikedByUser and the
 * like toggle. Share, download and wallpaper each load a bitmap from a URL. Each first resets the
 * bitmap error LiveData to false, then reports any failure through it.
 */
package com.garvinix.template.views.detail;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garvinix.template.domain.item.Item;
import com.garvinix.template.tasks.AddItemLikeTask;
import com.garvinix.template.tasks.AddItemViewTask;
import com.garvinix.template.tasks.FetchAppItemsTask;
import com.garvinix.template.tasks.FetchUserItemsTask;
import com.garvinix.template.tasks.RemoveItemLikeTask;
import com.garvinix.template.tasks.TaskResponse;
import com.garvinix.template.utils.AppUtils;
import com.garvinix.template.utils.ImageUtils;
import com.garvinix.template.views.BaseViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DetailViewModel extends BaseViewModel implements BaseViewModel.InterfaceViewModel {
  /**
   * The context supplied by the activity, used for the tasks, MediaStore inserts, startActivity
   * and WallpaperManager.
   */
  private Context context;
  private String app;
  private int fromActivity;
  /**
   * Held in memory and changed by addLike. It is replaced whole each time the liked-items task
   * succeeds.
   */
  private List<Item> itemsLikedByUser = new ArrayList<>();

  private MutableLiveData<List<Item>> itemsLiveData = new MutableLiveData<List<Item>>();
  private MutableLiveData<Boolean> viewErrorLiveData = new MutableLiveData<Boolean>();
  private MutableLiveData<Boolean> bitmapErrorLiveData = new MutableLiveData<Boolean>();

  public DetailViewModel(Context context, String app, int fromActivity){
    this.context = context;
    this.app = app;
    this.fromActivity = fromActivity;
  }

  public LiveData<List<Item>> getItemsList() {
    return itemsLiveData;
  }

  public LiveData<Boolean> getViewError() {
    return viewErrorLiveData;
  }

  public LiveData<Boolean> getBitmapError() {
    return bitmapErrorLiveData;
  }

  @Override
  public void onViewStart() {
    fetchData();
  }

  @Override public void onViewResume() {

  }

  private void fetchData(){
    // Reset before each fetch so that a retry clears the previous error; observers see false
    // first.
    viewErrorLiveData.postValue(false);
    new FetchUserItemsTask(context, new TaskResponse() {
      @Override
      public void ok(Object result) {
        // Assigned whichever tab is showing, because like state is needed on every tab. If the
        // result is not a List, this becomes null.
        itemsLikedByUser = castList(result, Item.class);
        // Posts a copy so that addLike, which edits itemsLikedByUser, does not change the list the
        // activity holds.
        if (fromActivity == 4) itemsLiveData.postValue(new ArrayList<>(itemsLikedByUser));
      }
      @Override
      public void ko() {
        if (fromActivity == 4) viewErrorLiveData.postValue(true);
      }
    }).execute();

    new FetchAppItemsTask(context, app, new TaskResponse() {
      @Override
      public void ok(Object result) {
        // Items are sorted here by fromActivity, then sorted again in the activity with the same
        // value.
        if (fromActivity != 4) itemsLiveData.postValue(AppUtils.sortItems(fromActivity, castList(result, Item.class)));
      }
      @Override
      public void ko() {
        if (fromActivity != 4) viewErrorLiveData.postValue(true);
      }
    }).execute();
  }

  public void addView(Item item){
    // No result of this task is used here, and the liked list is unaffected.
    new AddItemViewTask(context, app, item, null).execute();
  }

  public void addLike(Item item) {
    // The local list changes at once, so the icon reflects the toggle before the task completes.
    if (!itemIsLikedByUser(item)) {
      itemsLikedByUser.add(item);
      new AddItemLikeTask(context, app, item, null).execute();
    } else {
      // pos starts at 0, but the loop leaves it at the last matching index; a match exists because
      // itemIsLikedByUser returned true. For example, liked ids [a, b, a] with id a removes index
      // 2.
      int pos = 0;
      for (int i = 0; i<itemsLikedByUser.size(); i++) {
        Item itemLiked = itemsLikedByUser.get(i);
        if (item.id.equalsIgnoreCase(itemLiked.id)) pos = i;
      }
      itemsLikedByUser.remove(pos);
      new RemoveItemLikeTask(context, item, null).execute();
    }
  }

  public void sharePhoto(String url){
    bitmapErrorLiveData.postValue(false);
    ImageUtils.urlImage(url, new ImageUtils.OnBitmapListener() {
      @Override
      public void onBitmapReady(Bitmap bitmap) {
        try {
          // The bitmap is inserted into MediaStore, and the returned content URI string is shared
          // through a chooser. Any exception here raises the bitmap error.
          String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
              Calendar.getInstance().getTime().toString(), null);
          Intent share = new Intent(Intent.ACTION_SEND);
          share.setType("image/*");
          share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
          context.startActivity(Intent.createChooser(share, "Share via"));
        } catch (Exception e) {
          bitmapErrorLiveData.postValue(true);
        }
      }

      @Override
      public void onBitmapFailed() {
        bitmapErrorLiveData.postValue(true);
      }
    });
  }

  public void downloadPhoto(String url){
    bitmapErrorLiveData.postValue(false);
    ImageUtils.urlImage(url, new ImageUtils.OnBitmapListener() {
      @Override
      public void onBitmapReady(Bitmap bitmap) {
        try {
          String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
              Calendar.getInstance().getTime().toString(), null);
          // insertImage can fail by returning null as well as by throwing, so both paths raise the
          // error.
          if (path == null) bitmapErrorLiveData.postValue(true);
        } catch (Exception e) {
          bitmapErrorLiveData.postValue(true);
        }
      }

      @Override
      public void onBitmapFailed() {
        bitmapErrorLiveData.postValue(true);
      }
    });
  }

  public void setPhotoAsWallpaper(String url){
    bitmapErrorLiveData.postValue(false);
    // Obtained before the download, so the callback only has to apply the bitmap.
    final WallpaperManager manager = WallpaperManager.getInstance(context);
    ImageUtils.urlImage(url, new ImageUtils.OnBitmapListener() {
      @Override
      public void onBitmapReady(Bitmap bitmap) {
        try {
          manager.setBitmap(bitmap);
        } catch (Exception e) {
          bitmapErrorLiveData.postValue(true);
        }
      }

      @Override
      public void onBitmapFailed() {
        bitmapErrorLiveData.postValue(true);
      }
    });
  }

  public Boolean itemIsLikedByUser(Item item) {
    for (Item itemLiked : itemsLikedByUser) {
      // Matches by id, ignoring case, so a liked copy of the item from another fetch still counts.
      if (item.id.equalsIgnoreCase(itemLiked.id)) return true;
    }
    return false;
  }

  public void userRequestsRetry() {
    fetchData();
  }
}
