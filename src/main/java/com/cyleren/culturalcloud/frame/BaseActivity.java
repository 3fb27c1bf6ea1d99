/*
 * Base for the app's activities: it keeps a static stack of every instance that has passed
 * onCreate and not yet finished onDestroy, and logs the stack after each change. onDestroy raises
 * a destroyed flag before the superclass teardown. It then clears input-method fields that still
 * point at this activity's views. Activity results go to the superclass first, then to UMShareAPI.
 */
package com.cyleren.culturalcloud.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyleren.culturalcloud.utils.DevUtils;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Stack;

public abstract class BaseActivity extends PermissionCompatActivity {

  /**
   * Shared by every subclass in creation order, oldest at the bottom; it holds strong references,
   * so an entry stays until its own onDestroy removes it.
   */
  private static Stack<BaseActivity> stack = new Stack<BaseActivity>();
  private boolean mDestroyedCompat = false;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  //for InputMethodManager
  private static void fixInputMethodManagerLeak(Context context) {
    if (context == null) {
      return;
    }

    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm == null) {
      return;
    }

    //需要清理的Hide
    String[] arr = new String[] { "mCurRootView", "mServedView", "mNextServedView", };

    Field f;
    Object objGet;
    for (int i = 0; i < arr.length; i++) {
      String param = arr[i];
      try {
        // Looked up on the concrete manager class; a missing field or refused access falls into
        // the catch, which prints the trace and moves on to the next name.
        f = imm.getClass().getDeclaredField(param);
        if (!f.isAccessible()) {
          f.setAccessible(true);
        }
        objGet = f.get(imm);
        if (objGet != null && objGet instanceof View) {
          View v = (View) objGet;
          if (v.getContext() == context) {
            // 被InputMethodManager持有引用的context是想要目标销毁的
            f.set(imm,null);
          } else {
            // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
            Log.d(imm.getClass().getSimpleName(), "fixInputMethodManagerLeak break, context is not suitable, get_context=" + v.getContext() + " dest_context=" + context);
            break;
          }
        }
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    // Inflation runs inside DevUtils.time, labelled with the concrete subclass's canonical name
    // rather than this base class.
    DevUtils.time(getClass().getCanonicalName(), () -> super.setContentView(layoutResID));
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    add(this);
    logStack();
  }

  /**
   * 在 onDestroy 开始时置为 true<br>
   *
   * @return 是否被销毁
   */
  public final boolean isDestroyedCompat() {
    return mDestroyedCompat;
  }

  private void add(BaseActivity activityImpl) {
    stack.add(activityImpl);
  }

  private void remove(BaseActivity activityImpl) {
    for (BaseActivity activity : stack) {
      if (activity == activityImpl) {
        stack.remove(activityImpl);
        break;
      }
    }
  }

  protected void logStack() {
    Log.d("ACTIVITY_STACK", Arrays.toString(stack.toArray()));
  }

  @Override
  protected void onDestroy() {
    // Set before super.onDestroy, so code run during the superclass teardown already sees
    // isDestroyedCompat() return true.
    mDestroyedCompat = true;
    super.onDestroy();
    remove(this);
    logStack();
    BaseActivity.fixInputMethodManagerLeak(this);
  }

  public BaseActivity getThisActivity() {
    return this;
  }
}
