/*
 * Deprecated MutableLiveData that restricts its values to implementations of the nested Event
 * interface.
 */
package com.cyleren.culturalcloud.frame;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;

@Deprecated
public class LiveEvent<T extends LiveEvent.Event> extends MutableLiveData<T> {

  public static void with(LifecycleOwner lifecycleOwner){

  }

  /**
   * 消息事件
   */
  public interface Event{

  }

}
