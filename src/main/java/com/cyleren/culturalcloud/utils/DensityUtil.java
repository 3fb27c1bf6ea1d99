package com.cyleren.culturalcloud.utils;

/**
 * dp to px with the screen density, the same as the refresh library's DensityUtil.
 */
public class DensityUtil {

    public static int dip2px(float dp) {
        return com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(dp);
    }
}
