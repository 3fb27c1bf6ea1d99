package com.cyleren.culturalcloud.frame;

import android.os.Handler;
import android.os.Looper;

public abstract class CustomThread extends Thread{

  private volatile boolean destroyed = false;
  private Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Final: onRunWorker runs on this thread, then onRunUI is posted to the main thread. After
   * release(), whichever step has not begun is skipped, a posted onRunUI too.
   */
  @Override
  public final void run() {
    super.run();
    if (destroyed) return;
    onRunWorker();
    if (destroyed) return;
    handler.post(() -> { if (!destroyed) onRunUI(); });
  }

  public boolean isDestroyed(){
    return destroyed;
  }

  public abstract void onRunUI();

  public abstract void onRunWorker();

  public void release(){
    this.destroyed = true;
  }
}
