/*
 * Switches one container view between a fixed, ordered set of fragments by hiding the current
 * fragment and then showing or adding the chosen one. The Builder collects tag-to-fragment pairs
 * in insertion order, and build creates the adapter and at once selects a default by index or tag.
 * That default sets currentFragment, which almost every other method reads. The tags list copies
 * the map's key order so that indexes can be turned into tags. onSaveInstanceState stores the
 * current tag and onRestoreInstanceState selects it again.
 */
package com.cyleren.culturalcloud.adapter;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyleren.culturalcloud.frame.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 多页面顶替提供者
 */
public class MultiFragmentAdapter {
    /**
     * The value stored under this key is the current fragment's tag string, not an index.
     */
    private static final String KEY_CURRENT_SELECTED_TAG = "currentSelectedIndex";
    @IdRes
    private int id;
    private final FragmentManager fragmentManager;
    /**
     * Map from tag to fragment; its insertion order defines each fragment's index.
     */
    private final LinkedHashMap<String, ? extends BaseFragment> mFragmentList;
    /**
     * Copy of the map's key order taken once in the constructor, so tags.get(i) is the i-th added
     * fragment.
     */
    private final ArrayList<String> tags;
    /**
     * Null until setDefaultSelectedTag runs, which both build methods do before returning the
     * adapter.
     */
    private BaseFragment currentFragment;

    private MultiFragmentAdapter(@IdRes int id, FragmentManager fragmentManager, LinkedHashMap<String, ? extends BaseFragment> mFragmentList) {
        this.fragmentManager = fragmentManager;
        this.id = id;
        this.mFragmentList = mFragmentList;
        this.tags = new ArrayList<>();
        Set<String> keySet = mFragmentList.keySet();
        for (String fragmentTag : keySet) {
            tags.add(fragmentTag);
        }
    }

    public void setCurrentItem(String tag) {
        setCurrentItem(tag, false);
    }

    /**
     * The index is resolved through tags.get, so an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    private MultiFragmentAdapter setDefaultSelectedIndex(int index) {
        return setDefaultSelectedTag(tags.get(index));
    }

    /**
     * An unknown tag makes mFragmentList.get return null and throws at isAdded. A fragment that is
     * already added, for example after a restore, is shown, and the previous one is hidden if
     * there was one. A fragment that is not yet added is put into the container under its custom
     * tag.
     */
    private MultiFragmentAdapter setDefaultSelectedTag(String tag) {
        BaseFragment fragment = currentFragment;
        currentFragment = mFragmentList.get(tag);
        if (currentFragment.isAdded()) {
            if (fragment != null) {
                fragmentManager.beginTransaction().hide(fragment).show(currentFragment).commit();
            } else {
                fragmentManager.beginTransaction().show(currentFragment).commit();
            }
        } else {
            fragmentManager.beginTransaction().add(id, currentFragment, currentFragment.getCustomTag()).commit();
        }
        return this;
    }

    /**
     * indexOf returns -1 when the current fragment's custom tag is not one of the map keys.
     */
    public int getCurrentSelectedIndex() {
        return tags.indexOf(currentFragment.getCustomTag());
    }

    public String getCurrentSelectedTag() {
        return currentFragment.getCustomTag();
    }

    /**
     * Unchecked cast: a T that does not match the real fragment type fails with ClassCastException
     * at the caller.
     */
    public <T extends BaseFragment> T getCurrentFragment() {
        return (T) currentFragment;
    }

    public <T extends BaseFragment> T getFragment(int index) {
        // Only the upper bound is checked; an index past the end returns null, but a negative
        // index throws.
        if (tags.size() <= index)
            return null;
        return (T) mFragmentList.get(tags.get(index));
    }

    /**
     * 重建数据
     */
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // When the key is absent, it falls back to the current tag, so the same fragment is
            // selected again.
            setDefaultSelectedTag(savedInstanceState.getString(KEY_CURRENT_SELECTED_TAG, currentFragment.getCustomTag()));
        }
    }

    /**
     * 储存数据
     */
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(KEY_CURRENT_SELECTED_TAG, currentFragment.getCustomTag());
    }

    public void setCurrentItem(int index, boolean immediate) {

        setCurrentItem(tags.get(index), immediate);
    }

    /**
     * Reselecting the current fragment returns early, and the begun transaction is never
     * committed. An unknown tag throws at isAdded.
     */
    public synchronized void setCurrentItem(String tag, boolean immediate) {
        synchronized (currentFragment.getTag()) {
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            BaseFragment baseFragment = mFragmentList.get(tag);
            if (baseFragment == currentFragment) {
                return;
            }
            fragmentTransaction
                    .hide(currentFragment);
            if (!baseFragment.isAdded()) {
                fragmentTransaction
                        .add(id, baseFragment, baseFragment.getCustomTag());
            } else {
                fragmentTransaction
                        .show(baseFragment);
            }

            // commitNowAllowingStateLoss runs the transaction synchronously even after state is
            // saved; commit only schedules it.
            if (immediate) {
                fragmentTransaction
                        .commitNowAllowingStateLoss();
            } else {
                fragmentTransaction
                        .commit();
            }
            // This is updated as soon as the transaction is committed or scheduled, so later calls
            // already treat the new fragment as current.
            currentFragment = baseFragment;
        }
    }

    public static class Builder {
        private final FragmentManager manager;
        private final LinkedHashMap<String, BaseFragment> items;

        public Builder(FragmentManager manager) {
            this.manager = manager;
            this.items = new LinkedHashMap<>();
        }

        /**
         * Reusing a tag replaces the earlier fragment but keeps its original position, because
         * that is how LinkedHashMap reinsertion behaves.
         */
        public <T extends BaseFragment> Builder add(String tag, BaseFragment.FragmentCreator<T> creator) {
            items.put(tag, BaseFragment.newInstance(manager, tag, creator));
            return this;
        }

        public <T extends BaseFragment> Builder add(int index, BaseFragment.FragmentCreator<T> creator) {
            // For example, index 2 becomes tag "MultiFragmentAdapterItem$2". The fragment's
            // position in the adapter still follows call order, not this index.
            return add("MultiFragmentAdapterItem$" + index, creator);
        }

        /**
         * The builder's map is handed over as is, but tags is fixed at construction, so later add
         * calls do not change index lookups.
         */
        public MultiFragmentAdapter build(@IdRes int id, int defaultSelectedFragmentIndex) {
            return new MultiFragmentAdapter(id, manager, items).setDefaultSelectedIndex(defaultSelectedFragmentIndex);
        }

        public MultiFragmentAdapter build(@IdRes int id, String defaultSelectedFragmentTag) {
            return new MultiFragmentAdapter(id, manager, items).setDefaultSelectedTag(defaultSelectedFragmentTag);
        }
    }

    public static class Item {
        @SuppressWarnings({"unused", "FieldCanBeLocal"})
        private BaseFragment fragment;
        @SuppressWarnings({"unused", "FieldCanBeLocal"})
        private String tag;

        private Item(String tag, BaseFragment fragment) {
            this.tag = tag;
            this.fragment = fragment;
        }
    }
}
