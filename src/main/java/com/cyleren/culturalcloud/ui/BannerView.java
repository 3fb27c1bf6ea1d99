/*
 * setBannerList only stores a reference. commit() copies that list into pages, which the adapter
 * reads, rebuilds every page, jumps to the first and reschedules autoPlay. autoPlay reposts itself
 * every AUTO_PLAY_DELAY ms, wrapping from the last page to the first, and ends when fewer than two
 * pages remain. Attach cancels it and starts it again, detach cancels it, and releaseResources
 * cancels it as well. Clicks go to an optional listener with the page position, and doAction turns
 * a Banner into the matching screen.
 */
package com.cyleren.culturalcloud.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.activity.ActivityDetailActivity;
import com.cyleren.culturalcloud.activity.AssociationDetailActivity;
import com.cyleren.culturalcloud.activity.AudioVisualDetailActivity;
import com.cyleren.culturalcloud.activity.LiveVideoDetailActivity;
import com.cyleren.culturalcloud.activity.VenueDetailActivity;
import com.cyleren.culturalcloud.entity.Banner;
import com.cyleren.culturalcloud.utils.UrlUtil;
import com.cyleren.culturalcloud.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图。One page (an ImageView) per banner; pages advance by themselves every
 * AUTO_PLAY_DELAY ms while there is more than one banner.
 */
public class BannerView extends ViewPager {

    /**
     * Milliseconds between automatic page changes, and before the first one after commit or
     * attach.
     */
    private static final long AUTO_PLAY_DELAY = 3000;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The list handed over by setBannerList. commit() copies it into pages, so the caller may
     * change its list until the next commit.
     */
    private List<Banner> bannerList = new ArrayList<>();
    /**
     * What the adapter shows; it changes only in commit, which notifies the adapter right after,
     * as PagerAdapter requires.
     */
    private final List<Banner> pages = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // Checked on each run because commit may have shrunk the list; with zero or one page
            // the runnable ends without reposting.
            if (pages.size() > 1) {
                // Modulo wraps the last page back to the first: with 3 pages, index 2 goes to (2 +
                // 1) % 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % pages.size(), true);
                postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public BannerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter is set once; later changes of content go through pages.
        setAdapter(new BannerAdapter());
    }

    public void setBannerList(List<Banner> bannerList) {
        // A null list becomes an empty one, so commit clears the pages instead of failing.
        this.bannerList = bannerList == null ? new ArrayList<>() : bannerList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Rebuilds the pages from the list given to setBannerList, shows the first one and restarts
     * the auto play.
     */
    public void commit() {
        pages.clear();
        pages.addAll(bannerList);
        // Notified before setCurrentItem so the pager already counts the new pages.
        getAdapter().notifyDataSetChanged();
        setCurrentItem(0, false);
        // Removing first keeps two runnables from being queued, which would change pages twice as
        // often.
        removeCallbacks(autoPlay);
        if (pages.size() > 1) {
            postDelayed(autoPlay, AUTO_PLAY_DELAY);
        }
    }

    /**
     * is_custom "1": open url in the web page. Otherwise models_id (1 live, 2 audiovisual,
     * 3 activity, 4 club, 6 venue) picks the detail screen of detail_id; other values open
     * nothing.
     */
    public void doAction(Banner banner) {
        Context context = getContext();
        if ("1".equals(banner.getIs_custom())) {
            WebViewActivity.startThis(context, banner.getUrl(), "", true);
            return;
        }
        String id = banner.getDetail_id();
        // String.valueOf lets the switch match on the text of models_id, so 4 matches "4"; 5 and
        // unlisted values match no case.
        switch (String.valueOf(banner.getModels_id())) {
            case "1":
                LiveVideoDetailActivity.startThis(context, id);
                break;
            case "2":
                AudioVisualDetailActivity.startThis(context, id);
                break;
            case "3":
                ActivityDetailActivity.startThis(context, id);
                break;
            // Here detail_id must be a decimal integer, or parseInt throws NumberFormatException.
            case "4":
                // The club screen takes an int id.
                AssociationDetailActivity.startThis(context, Integer.parseInt(id));
                break;
            case "6":
                VenueDetailActivity.startThis(context, id);
                break;
        }
    }

    /**
     * Stops the auto play.
     */
    public void releaseResources() {
        // Only the pending callback is removed; the pages and the listener stay, and a later
        // attach or commit starts the play again.
        removeCallbacks(autoPlay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed first so that an attach after commit leaves only one post queued.
        removeCallbacks(autoPlay);
        if (pages.size() > 1) {
            postDelayed(autoPlay, AUTO_PLAY_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending page change; onAttachedToWindow schedules a new one.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the key, so comparing identity is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide.with(container) binds the load to the container; the default image shows while
            // loading and when the load fails.
            Glide.with(container)
                    .load(UrlUtil.wrap(pages.get(position).getPic()))
                    .apply(RequestOptions.placeholderOf(R.mipmap.image_default).error(R.mipmap.image_default))
                    .into(imageView);
            // position is captured when the page is made; because commit rebuilds every page, it
            // still matches pages when clicked.
            imageView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the ImageView that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        /**
         * Every page is rebuilt on notifyDataSetChanged, since commit may bring new pictures.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
