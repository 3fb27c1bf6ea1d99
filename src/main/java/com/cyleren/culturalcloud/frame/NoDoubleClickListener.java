/*
 * Click listener that drops clicks arriving within MIN_CLICK_DELAY_TIME milliseconds of the last
 * accepted one; accepted clicks run the wrapped listener, then afterClick.
 */
package com.cyleren.culturalcloud.frame;

import android.view.View;

import java.util.Calendar;

public class NoDoubleClickListener implements View.OnClickListener {

  public static int MIN_CLICK_DELAY_TIME = 2000;
  private long lastClickTime = 0;
  private View.OnClickListener listener;
  public NoDoubleClickListener(){ }

  public NoDoubleClickListener(View.OnClickListener listener){
    this.listener = listener;
  }

  public void afterClick(View v){

  }

  @Override
  public final void onClick(View v) {
    if (isNext()) {
      if(listener != null) {
        listener.onClick(v);
      }
      afterClick(v);
    }
  }

  private boolean isNext(){
    boolean flag = false;
    long currentTime = Calendar.getInstance().getTimeInMillis();
    // Strictly greater, with a delay shared by every instance: with the default 2000, a click 1500
    // ms after an accepted one is dropped without moving the window, and one at 2500 ms passes.
    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
      lastClickTime = currentTime;
      flag = true;
    }
    return flag;
  }
}
