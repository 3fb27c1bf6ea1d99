package com.cyleren.culturalcloud.frame;

import com.bumptech.glide.module.AppGlideModule;

/**
 * 配置Glide
 */
public class MyAppGlideModule extends AppGlideModule {

}
