/*
 * A ViewPager whose swiping stays off until setScrollable(true). Its offscreen page limit can be
 * set to 0 by writing the private limit field through reflection and then running populate again.
 * Touch handling and the limit work independently.
 */
package com.cyleren.culturalcloud.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射修改ViewPager私有的预加载页数，允许设为0；可禁止滑动
 */
public class ViewPagerCompat extends ViewPager {
    private boolean scrollable = false;
    private static final int DEFAULT_OFFSCREEN_PAGES_NEW = 0;

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Returning false here and in onTouchEvent leaves touches to the child pages and passes
     * unhandled ones to the parent, while setCurrentItem still changes pages.
     */
    public boolean onInterceptTouchEvent(MotionEvent event){
        if (!scrollable)    return false;
        return super.onInterceptTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event){
        if (!scrollable)    return false;
        return super.onTouchEvent(event);
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        if (limit < DEFAULT_OFFSCREEN_PAGES_NEW) {
            limit = DEFAULT_OFFSCREEN_PAGES_NEW;
        }
        // The stock setter raises limits below 1 to 1, so the private field is written directly,
        // and populate then rebuilds the kept pages for the new limit. getSuperclass finds
        // ViewPager only when the instance is exactly this class. A failure is printed and the
        // method returns, leaving the field unchanged if its lookup was what failed.
        if (limit != getOffscreenPageLimit()) {
            try {
                Field field = this.getClass().getSuperclass().getDeclaredField("mOffscreenPageLimit");
                if (field != null) {
                    field.setAccessible(true);
                    field.set(this, limit);
                    field.setAccessible(false);
                }
                Method method = this.getClass().getSuperclass().getDeclaredMethod("populate");
                method.setAccessible(true);
                method.invoke(this);
                method.setAccessible(false);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
