/*
 * Wraps another Drawable so an image loaded by Glide can be handed out immediately and filled in
 * later. It starts with R.mipmap.image_default and then swaps in the loaded, error or cleared
 * drawable as Glide reports it. Each swap goes through setDrawable, which resizes the wrapper's
 * bounds with createBounds, and then posts the caller's apply Runnable to the main thread so the
 * caller can refresh whatever shows the image. draw and setBounds forward to the wrapped drawable
 * when there is one.
 */
package com.cyleren.culturalcloud.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyleren.culturalcloud.R;

public class GlideDrawable extends BitmapDrawable {
    /**
     * Null means nothing is wrapped, and draw then falls back to the plain BitmapDrawable.
     */
    private Drawable mDrawable = null;
    private String url;
    /**
     * -1 means no limit; the chainable setters below change it.
     */
    private int maxWidth = -1;
    private int maxHeight = -1;

    public GlideDrawable(View view, String src, Runnable apply) {
        this.url = src;
        setDrawable(ContextCompat.getDrawable(view.getContext(), R.mipmap.image_default));
        // Loading with the application context ties the request to the application rather than to
        // a screen, and errorOf makes a failed load deliver the default image to onLoadFailed.
        Glide.with(view.getContext().getApplicationContext())
                .load(src).apply(RequestOptions.errorOf(R.mipmap.image_default))
                .into(new CustomViewTarget<View, Drawable>(view) {
                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                        // The placeholder may be null, which clears the wrapped drawable but
                        // leaves the bounds unchanged.
                        GlideDrawable.this.setDrawable(placeholder);
                        new Handler(Looper.getMainLooper()).post(apply);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        GlideDrawable.this.setDrawable(errorDrawable);
                        new Handler(Looper.getMainLooper()).post(apply);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        GlideDrawable.this.setDrawable(resource);
                        new Handler(Looper.getMainLooper()).post(apply);
                    }
                });
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (mDrawable != null) mDrawable.setBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        if (mDrawable != null) mDrawable.setBounds(bounds);
    }

    /**
     * Limits only affect drawables set after the call: the constructor has already sized the
     * default image before any setter can run.
     */
    public GlideDrawable setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public GlideDrawable setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    private Rect createBounds(int width, int height) {
        if (
                (maxHeight != -1 || maxWidth != -1) &&
                        (maxWidth > width || height > maxHeight)
        ) {
            // Either way the image keeps its aspect ratio.
            if (maxWidth > width) {
                // Images narrower than maxWidth are scaled up to it: maxWidth 600 and a 300x200
                // image give a factor of 2 and bounds of 600x400.
                float widthPercent = maxWidth / Float.valueOf(width);
                width = maxWidth;
                height = (int) (widthPercent * height);
            } else if (maxHeight != -1 && height > maxHeight) {
                // Otherwise images taller than maxHeight are scaled down: maxHeight 100 and a
                // 400x200 image give 0.5 and 200x100. Images wider than maxWidth are not reduced.
                float heightPercent = maxHeight / Float.valueOf(height);
                width = (int) (heightPercent * width);
                height = maxHeight;
            }
        }
        return new Rect(0, 0, width, height);
    }

    public String getUrl() {
        return url;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        if (drawable != null) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            setBounds(createBounds(intrinsicWidth, intrinsicHeight));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.draw(canvas);
        } else {
            super.draw(canvas);
        }
    }
}
