/*
 * Wraps Glide request chains that load remote or local images into an ImageView, with bitmap-only,
 * GIF and mixed variants. Most loaders first store the requested url on the view under the key
 * from getImageViewTagId. They then build a chain of asBitmap or asGif, a fit or crop step, a disk
 * cache strategy, optional placeholders, a size override and a listener, and finish with into().
 * The avatar helpers and the short setImageBmp overloads all funnel into the seven-argument
 * setImageBmp, passing -1 for unused sizes and resource ids. Methods whose body sits in a try
 * block print and swallow any exception raised while building the request, so their callers get no
 * failure signal.
 */
package com.quanorio.tougu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quanorio.myviews.CircleImage;
import com.quanorio.myviews.RoundedImageView;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 使用glide加载bmp/gif+
 *
 */
public class GlideUtils {
    private static final String TAG = GlideUtils.class.getSimpleName();

    /**
     * 最大宽度
     */
    public static final int DEFAULT_MAX_WIDTH = 1080;
    public static final int DEFAULT_MAX_HEIGHT = 1280;

    /**
     *  我的头像
     * @param url
     * @param image
     */
    public static void setPortraitBmp(String url, RoundedImageView image) {
        // The default drawable is put on the view right away, so the view shows the fallback even
        // when url is empty and no request is made; the same drawable is then handed on as the
        // request placeholder.
        Drawable placeHolderDrawable = MyApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_self_default);
        image.setImageDrawable(placeHolderDrawable);
        if (!TextUtils.isEmpty(url)) {
            // Passing -1 for the resource id and both sizes means only the drawable placeholder
            // applies and no size override is set.
            setImageBmp(url, placeHolderDrawable,-1, image, -1, -1, null);
        }
    }

    /**
     *  我的头像
     * @param url
     * @param iamge
     */
    public static void setAvatarBmp(String url, CircleImage iamge) {
        // Same flow as setPortraitBmp, for a CircleImage target.
        Drawable placeHolderDrawable = MyApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_self_default);
        iamge.setImageDrawable(placeHolderDrawable);
        if (!TextUtils.isEmpty(url)) {
            setImageBmp(url, placeHolderDrawable,-1, iamge, -1, -1, null);
        }
    }

    /**
     * 设置Bitmap(不可以显示gif)
     *
     * @param url
     * @param imageView
     */
    public static void setImageBmp(String url,  ImageView imageView) {
        // A null drawable and -1 values switch every optional step of the full setImageBmp off, so
        // this loads with fitCenter and the ALL disk cache only.
        setImageBmp(url, null, -1,imageView, -1, -1, null);
    }

    /**
     * 设置Bitmap(不可以显示gif)，从缓存中加载
     *
     * @param url
     * @param imageView
     */
    public static void setImageBmpDefault(String url,  ImageView imageView) {
        try {
            if (imageView==null || TextUtils.isEmpty(url)) {
                return;
            }
            // The url is stored under the shared tag key before the request starts, so the view
            // carries the most recently requested url even if an earlier request finishes later.
            imageView.setTag(getImageViewTagId(), url);
            Glide.with(imageView.getContext()).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Bitmap(不可以显示gif)，从缓存中加载
     *
     * @param url
     * @param imageView
     */
    public static void setImageBmpDefaultHasBg(final String url,  final ImageView imageView, final int defaultDrawableResId) {
        try {
            if (imageView==null || TextUtils.isEmpty(url)) {
                return;
            }
            imageView.setTag(getImageViewTagId(), url);
            // Only DiskCacheStrategy.ALL is set here, so any fit or crop step is left to the defaults
            // of the request library.
            BitmapRequestBuilder<String, Bitmap> request = Glide.with(imageView.getContext()).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL);
            // Zero or negative resource ids mean no placeholder.
            if (defaultDrawableResId > 0)
                request.placeholder(defaultDrawableResId);
            // A SimpleTarget is used instead of the view so the result can be checked before it is
            // shown; a fresh target is not bound to the view, so Glide does not replace an older
            // load for the same view.
            request.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> resourceAnimation) {
                    // The tag comparison drops a bitmap whose url no longer matches the view's
                    // latest request, for example when the same view was given a new url while
                    // this one was loading.
                    if (url.equals(imageView.getTag(getImageViewTagId()))) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Bitmap(不可以显示gif)
     *
     * @param url
     * @param placeHolderDrawable
     * @param imageView
     */
    public static void setImageBmp(String url, Drawable placeHolderDrawable,  ImageView imageView) {
        // Delegates with -1 for the resource id, so only the drawable placeholder can apply.
        setImageBmp(url, placeHolderDrawable, -1,imageView, -1, -1, null);
    }

    /**
     * 设置Bitmap(不可以显示gif)
     *
     * @param url
     * @param placeHolderResInt
     * @param imageView
     */
    public static void setImageBmp(String url, int placeHolderResInt, ImageView imageView) {
        // Delegates with a null drawable, so only the resource placeholder applies, and only when
        // the id is greater than 0.
        setImageBmp(url, null,placeHolderResInt, imageView, -1, -1, null);
    }

    /**
     * 设置Bitmap，保持原比例，居中显示
     *
     * @param url
     * @param imageView
     */
    public static void setImageBmpCenterCrop(String url,  ImageView imageView) {
        try {
            if (imageView==null || TextUtils.isEmpty(url)) {
                return;
            }
            imageView.setTag(getImageViewTagId(), url);
            // This differs from setImageBmpDefault only in the extra centerCrop() call in the chain.
            Glide.with(imageView.getContext()).load(url).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Bitmap，保持原比例，居中显示
     *
     * @param url
     * @param imageView
     */
    public static void setImageBmpCenterCropWithDefault( String url,  ImageView imageView, final int defaultResId) {
        try {
            if (imageView==null || TextUtils.isEmpty(url)) {
                return;
            }
            imageView.setTag(getImageViewTagId(), url);
            // centerCrop fills the view's bounds and trims the overflow, unlike the fitCenter used
            // in the seven-argument setImageBmp.
            BitmapRequestBuilder<String, Bitmap> request = Glide.with(imageView.getContext()).load(url).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
            if (defaultResId>0)
                request.placeholder(defaultResId);
            request.into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Bitmap(不可以显示gif)
     *
     * @param context
     * @param url
     * @param target
     */
    public static void getImageBmp(Context context, String url, SimpleTarget<Bitmap> target) {
        if (context==null || TextUtils.isEmpty(url)) {
            return;
        }

        // No disk cache strategy is set, so Glide's default applies; the decoded bitmap goes to
        // the caller's target, which decides how to use it.
        Glide.with(context)
                .load(url)
                .asBitmap() // We want Bitmap
                .into(target);
    }

    /**
     * 设置本地图片
     *
     * @param uri
     * @param imageView
     */
    public static void setImageByUri(final Uri uri,  final ImageView imageView) {
        if (imageView==null || uri==null) return;

        try {
            // No tag is written here, unlike the url-based loaders.
            Glide.with(imageView.getContext()).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按fitCenter加载图片(gif或bmp)
     */
    public static void setImageGifOrBmpFitCenter(String url,Drawable placeHolderDrawable,int defaultResInt, ImageView imageView,
                                                 RequestListener<String, Bitmap> listener){
        try {
            if (imageView==null || TextUtils.isEmpty(url)) {
                return;
            }
            imageView.setTag(getImageViewTagId(), url);
            // Without asBitmap or asGif, Glide picks the resource type from the data, so an
            // animated GIF can play here.
            Glide.with(imageView.getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)// 原图和显示的缩略图都缓存
                    .fitCenter().into(imageView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置Bitmap，保持原比例
     *
     * @param url
     * @param placeHolderDrawable 默认背景
     * @param imageView
     * @param width               图片宽度，不大于0时不设置
     * @param height              图片高度，不大于0时不设置
     * @param listener
     */
    public static void setImageBmp(String url,Drawable placeHolderDrawable,int defaultResInt, ImageView imageView, int width, int height,
                                   RequestListener<String, Bitmap> listener) {
        // An empty url or a null view returns before the tag is touched, so the view keeps
        // whatever it already showed.
        if (imageView==null || TextUtils.isEmpty(url)){
            return;
        }
        imageView.setTag(getImageViewTagId(), url);
        BitmapRequestBuilder<String, Bitmap> request = Glide
                .with(imageView.getContext())
                .load(url)
                .asBitmap() // We want Bitmap
                .fitCenter()// 保持宽高比
                .diskCacheStrategy(DiskCacheStrategy.ALL);// 原图和显示的缩略图都缓存

        // Both placeholders are applied when both are given.
        if (placeHolderDrawable != null)
            request.placeholder(placeHolderDrawable);
        if (defaultResInt>0)
            request.placeholder(defaultResInt);
        // The override needs both sizes above zero; for example width 300 with height -1 leaves
        // the size to the view.
        if (width > 0 && height > 0)
            request.override(width, height);
        if (listener != null)
            request.listener(listener);

        request.into(imageView);
    }

    /**
     * 根据url设置图片( 以.gif结尾则按gif加载，否则按bitmap加载 )
     * */
    public static void setImageGifOrBitmap(String url,Drawable placeHolderDrawable,int defaultResInt, ImageView imageView, int width, int height,
                                                 RequestListener<String, Bitmap> listener) {
        try {
            // Only the lowercased suffix is checked, so "a.GIF" loads as a GIF but "a.gif?v=2"
            // loads as a bitmap; a null url throws here and is only printed.
            if (url.toLowerCase().endsWith(".gif"))
                setImageGif(url, placeHolderDrawable, defaultResInt, imageView, width, height, listener);
            else
                setImageBmp(url, placeHolderDrawable, defaultResInt, imageView, width, height, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置gif
     *
     * @param url
     * @param placeHolderDrawable
     * @param imageView
     * @param width
     * @param height
     * @param listener
     */
    public static void setImageGif(String url,Drawable placeHolderDrawable, int defaultResInt, ImageView imageView, int width,
                                   int height, RequestListener<String, Bitmap> listener) {
        if (imageView==null || TextUtils.isEmpty(url)){
            return;
        }
        imageView.setTag(getImageViewTagId(), url);
        // The asGif() call is needed to get a GifRequestBuilder; SOURCE caches only the original
        // file, since resized frames would have to be cached frame by frame.
        GifRequestBuilder<String> request = Glide
                .with(imageView.getContext())
                .load(url)
                .asGif()// 必须
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);// cache source GIF only

        if (placeHolderDrawable != null)
            request.placeholder(placeHolderDrawable);
        if (defaultResInt>0)
            request.placeholder(defaultResInt);
        if (width > 0 && height > 0)
            request.override(width, height);
        // The raw RequestListener cast is what lets the Bitmap-typed listener parameter be
        // attached to this GIF builder.
        if(listener!=null)
            request.listener((RequestListener) listener);
        request.into(imageView);
    }

    /**
     * Each loader that writes a url tag uses this one resource id as the key, so a view holds one
     * such tag at a time.
     */
    public static int getImageViewTagId(){
        return R.id.tag_uri_for_image_view_in_photo_wall;
    }


    /**
     * 设置图片，只缓存图片原图
     */
    public static void setImageGifOrBmp(String uri,Drawable placeHolderDrawable,int defaultResInt, ImageView imageView,RequestListener<String,GlideDrawable> listener){
        try {
            if (imageView==null || TextUtils.isEmpty(uri)) {
                return;
            }
            imageView.setTag(getImageViewTagId(), uri);

            // Unlike setImageGifOrBitmap, the type is not chosen from the url; the listener is
            // typed for GlideDrawable because no asBitmap call narrows the request.
            Glide.with(imageView.getContext()).load(uri).listener(listener).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(imageView);//缓存原图
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
