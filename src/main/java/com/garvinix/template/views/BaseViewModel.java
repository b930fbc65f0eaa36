/*
 * Base ViewModel with the start and resume hooks that screens call on their models. It adds two
 * cast helpers for task results typed as Object.
 */
package com.garvinix.template.views;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class BaseViewModel extends ViewModel{

  public interface InterfaceViewModel {

    public void onViewStart();

    public void onViewResume();

  }

  /**
   * Returns null when obj is not a List, otherwise a new list. An element of another type makes
   * Class.cast throw ClassCastException, while null elements are kept.
   */
  public static <T> List<T> castList(Object obj, Class<T> clazz){
    List<T> result = new ArrayList<T>();
    if(obj instanceof List<?>)
    {
      for (Object o : (List<?>) obj)
      {
        result.add(clazz.cast(o));
      }
      return result;
    }
    return null;
  }

  public static <T> T castObject(Object obj, Class<T> clazz){
    // The instanceof test fails only for null, so null in gives null out.
    if(obj instanceof Object)
    {
      return clazz.cast(obj);
    }
    return null;
  }

}
