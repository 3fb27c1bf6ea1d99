/*
 * Presents a bottom sheet with four share buttons, each handing the same ShareEntity to the Umeng
 * share API with a different target platform. A button click goes through shareWebPager, which
 * builds a web-page share from the entity's URL, title and description, then picks a thumbnail:
 * the bundled default image when the entity has no picture, otherwise a bitmap fetched by Glide.
 * The share itself starts only once a thumbnail is in hand. Every outcome is reported through the
 * one shared listener as a short toast, and showing the sheet also hides the soft keyboard.
 */
package com.cyleren.culturalcloud.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.frame.NoDoubleClickListener;
import com.cyleren.culturalcloud.net.model.ShareEntity;
import com.cyleren.culturalcloud.utils.SoftKeyboardUtil;
import com.cyleren.culturalcloud.utils.StringUtils;
import com.cyleren.culturalcloud.utils.UrlUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ActivityDetailShareDialog extends BottomSheetDialog {

    /**
     * Held as an Activity because ShareAction and the Glide request are built from it. The
     * constructor casts the given Context, so passing anything that is not an Activity throws
     * ClassCastException at construction.
     */
    private Activity context;

    public ActivityDetailShareDialog(@NonNull Context context, ShareEntity shareEntity) {
        super(context);
        this.context = (Activity) context;
        setContentView(R.layout.dialog_activity_detail_share);

        // The four handlers differ only in the platform constant. Each captures the entity passed
        // to the constructor, so the sheet shares that one entity for its whole life.
        findViewById(R.id.btn_weichat).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void afterClick(View v) {
                super.afterClick(v);
                shareWebPager(SHARE_MEDIA.WEIXIN, shareEntity);
            }
        });

        findViewById(R.id.btn_weichatCircle).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void afterClick(View v) {
                super.afterClick(v);
                shareWebPager(SHARE_MEDIA.WEIXIN_CIRCLE, shareEntity);
            }
        });

        findViewById(R.id.btn_QQ).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void afterClick(View v) {
                super.afterClick(v);
                shareWebPager(SHARE_MEDIA.QQ, shareEntity);
            }
        });

        findViewById(R.id.btn_QQZone).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void afterClick(View v) {
                super.afterClick(v);
                shareWebPager(SHARE_MEDIA.QZONE, shareEntity);
            }
        });

    }

    /**
     * A null entity makes every button do nothing. With no picture URL, the bundled default image
     * is the thumbnail and the share starts at once. Otherwise the share waits for the picture to
     * load, and takes the default image if it fails.
     */
    private void shareWebPager(SHARE_MEDIA platform, final ShareEntity shareModel) {
        if (shareModel == null) {
            return;
        }

        // The URL and title are set up front. The thumbnail and description are set in whichever
        // branch below supplies the thumbnail, just before the share starts.
        final UMWeb web = new UMWeb(shareModel.getUrl());
        web.setTitle(shareModel.getTitle());
        if (StringUtils.isEmpty(shareModel.getPic())) {
            UMImage thumb = new UMImage(context, R.mipmap.image_default);
            web.setThumb(thumb);
            web.setDescription(shareModel.getDepict());

            new ShareAction(context)
                    .setPlatform(platform)
                    .setCallback(shareListener)
                    .withMedia(web)
                    .share();
        } else {
            // The share starts from onResourceReady, so it begins after a bitmap has arrived, or
            // with the default image once the load failed.
            // The bitmap is requested at 150x150 with 4dp rounded corners.
            Glide.with(context)
                    .asBitmap()
                    .load(UrlUtil.wrap(shareModel.getPic()))
                    .apply(RequestOptions.placeholderOf(R.mipmap.image_default)
                            .error(R.mipmap.image_default))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(4))))
                    .into(new SimpleTarget<Bitmap>(150, 150) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Also reached from onLoadFailed with a bitmap decoded from the
                            // default image, so both outcomes take the same share path. The
                            // platform comes from the enclosing call and the listener from the
                            // shareListener field.
                            UMImage thumb = new UMImage(context, resource);
                            web.setThumb(thumb);
                            web.setDescription(shareModel.getDepict());

                            new ShareAction(context)
                                    .setPlatform(platform)
                                    .setCallback(shareListener)
                                    .withMedia(web)
                                    .share();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A picture that fails to load shares with the bundled default image.
                            onResourceReady(BitmapFactory.decodeResource(context.getResources(), R.mipmap.image_default), null);
                        }
                    });
        }
    }


    /**
     * Shared by every share this dialog starts. Success, failure and cancel each show a short
     * toast, with failure adding the throwable's message, while onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            CustomToast.showShort("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            CustomToast.showShort("失败" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            CustomToast.showShort("分享取消");
        }
    };

    @Override
    public void show() {
        super.show();
        // The keyboard is hidden after super.show(), so it is dismissed once the sheet is on
        // screen.
        SoftKeyboardUtil.hideKeyboard(getContext());
    }
}
