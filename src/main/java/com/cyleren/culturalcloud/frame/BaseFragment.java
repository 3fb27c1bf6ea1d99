/*
 * Base fragment whose final onCreateView stores the inflater, container and saved state, calls the
 * subclass's abstract onCreate, and returns whatever view that callback handed to setContentView.
 * The stored inflater is what lets setContentView(int) inflate during that pass. onDestroy drops
 * those three references, but the content view stays held.
 */
package com.cyleren.culturalcloud.frame;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyleren.culturalcloud.utils.DevUtils;

public abstract class BaseFragment extends PermissionCompatFragment {

  private LayoutInflater inflater;
  @Nullable
  private ViewGroup container;
  @Nullable
  private Bundle savedInstanceState;
  private View contentView;

  private String customTag;

  /**
   * Example: if a fragment tagged "list" is already in the manager, that instance is returned and
   * creator is not called; otherwise creator builds one. The tag is only recorded here, and adding
   * the fragment is left to the caller.
   */
  public static <T extends BaseFragment> T newInstance(@NonNull final FragmentManager fragmentManager, @NonNull final String tag, @NonNull final FragmentCreator<T> creator){
    Fragment fragment = fragmentManager.findFragmentByTag(tag);
    return fragment == null? creator.onCreate().setCustomTag(tag): ((T)fragment).setCustomTag(tag);
  }

  protected <T extends BaseFragment> T setCustomTag(String tag) {
    this.customTag = tag;
    return (T)this;
  }

  public String getCustomTag() {
    return customTag;
  }

  @Nullable
  @Override
  public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    this.inflater = inflater;
    this.container = container;
    this.savedInstanceState = savedInstanceState;
    onCreate(inflater, container, savedInstanceState);
    // Null when the subclass never called setContentView, which leaves the fragment without a
    // view.
    return contentView;
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  protected abstract void onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

  public final void setContentView(@LayoutRes int layoutID){
    DevUtils.time(getClass().getCanonicalName(), () -> {
      // The inflater is set only in onCreateView and cleared in onDestroy, so calls outside that
      // window do nothing.
      if(inflater != null){
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager attaches the returned view itself.
        setContentView(inflater.inflate(layoutID, container, false));
      }
    });
  }

  public final void setContentView(View view){
    setContentView(view, null);
  }

  public final void setContentView(View view, ViewGroup.LayoutParams layoutParams){
    contentView = view;
    // Null keeps whatever layout params the view already carries.
    if(layoutParams != null){
      contentView.setLayoutParams(layoutParams);
    }
  }

  public <T extends View> T findViewById(@IdRes int id){
    if(contentView == null) return null;
    return contentView.findViewById(id);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    this.inflater = null;
    this.container = null;
    this.savedInstanceState = null;
  }

  public interface FragmentCreator<T extends BaseFragment>{
    T onCreate();
  }
}
