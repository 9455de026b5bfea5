package com.dradator.sqseller.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dradator.sqseller.R;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.CornerTransform;

public class YMTImageLoader {

    /**
     * Each call builds a new RequestOptions with the shared holder drawable as placeholder and
     * error, a 4000 ms timeout and high priority. Callers can therefore change the returned object
     * (override, placeholder, format) without affecting other loads.
     */
    public static RequestOptions getDefaultOption() {
        return new RequestOptions()
                .placeholder(R.drawable.bg_holder_common).error(R.drawable.bg_holder_common)
                .timeout(4000)
                .priority(Priority.HIGH);
    }

    /**
     * Center-crops the resource and always crossfades over 200 ms.
     */
    public static void imageloader(Integer id, final ImageView imageView) {
        RequestOptions options = getDefaultOption().centerCrop();
        if (checkNull(imageView)) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(id)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(imageView);
    }

    public static void imageloader(Integer id, final ImageView imageView, boolean isAnimate, boolean useDefaultOption) {
        // Passes a null format, so the load falls back to PREFER_RGB_565.
        imageloader(id, imageView, isAnimate, useDefaultOption, null);
    }

    /**
     * Loads a drawable resource id with an optional crossfade. A null format becomes
     * PREFER_RGB_565, which uses half the memory per pixel of ARGB_8888. When useDefaultOption is
     * false, only the placeholder is replaced by id -1; the error drawable, timeout and priority
     * stay.
     */
    public static void imageloader(Integer id, final ImageView imageView, boolean isAnimate, boolean useDefaultOption, DecodeFormat format) {
        if (checkNull(imageView)) {
            return;
        }
        if (format == null) {
            format = DecodeFormat.PREFER_RGB_565;
        }
        RequestOptions options = useDefaultOption ? getDefaultOption().format(format) : getDefaultOption().placeholder(-1).format(format);
        RequestBuilder<Drawable> request = Glide.with(imageView.getContext())
                .load(id)
                .apply(options);
        if (isAnimate) {
            request.transition(DrawableTransitionOptions.withCrossFade(200));
        }
        request.into(imageView);
    }

    public static void imageloader(String url, final ImageView imageView) {
        // Same as passing a null ViewSize: display then applies the default options with no size
        // override and no crossfade for plain URLs.
        imageloader(url, imageView, null);
    }

    public static void imageloader(String url, final ImageView imageView, ViewSize viewSize) {
        display(url, imageView, viewSize, false, true);
    }

    public static void imageloader(String url, final ImageView imageView, boolean isAnimate, boolean useDefaultOption) {
        display(url, imageView, null, isAnimate, useDefaultOption);
    }

    /**
     * Uses a bare RequestOptions carrying only the given format, so there is no placeholder,
     * timeout or priority. The url is loaded exactly as given, without StringUtil.getFullPath.
     */
    public static void imageloader(final ImageView imageView, String url, DecodeFormat format) {
        if (checkNull(imageView)) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .format(format);

        Glide.with(imageView)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Central string loader behind the imageloader overloads. A non-null viewSize makes Glide
     * decode at that width and height instead of the view's measured size. If useDefaultOption is
     * false, the placeholder is swapped for id -1.
     */
    public static void display(String url, final ImageView imageView, ViewSize viewSize, boolean isAnimate, boolean useDefaultOption) {
        if (checkNull(imageView)) {
            return;
        }
        url = StringUtil.getFullPath(url);
        RequestOptions options;
        final boolean hasSize = (viewSize != null);
        if (!useDefaultOption) {
            options = getDefaultOption().placeholder(-1);
        } else {
            options = getDefaultOption();
        }
        if (hasSize) {
            // override changes options in place; because getDefaultOption returned a fresh object,
            // the change stays local to this call.
            options.override(viewSize.getWidth(), viewSize.getHeight());
        }

        if (url.startsWith("drawable://")) {
            Integer id = Integer.valueOf(url.split("drawable://")[1]);
            Glide.with(imageView)
                    .load(id)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(imageView);
        } else {
            RequestBuilder<Drawable> builder = Glide.with(imageView)
                    .load(url)
                    .apply(options);
            // Only the URL branch honours isAnimate.
            if (isAnimate) {
                builder.transition(DrawableTransitionOptions.withCrossFade(200));
            }
            builder.into(imageView);
        }
    }

    /**
     * 通用加载方法
     *
     * @param url
     * @param imageView
     */
    public static void display(String url, final ImageView imageView, int defaultRes) {
        // Unlike the display above, the caller's resource serves as both placeholder and error,
        // and the crossfade is unconditional.
        if (checkNull(imageView)) {
            return;
        }
        url = StringUtil.getFullPath(url);
        RequestOptions options = getDefaultOption().placeholder(defaultRes).error(defaultRes);

        RequestBuilder<Drawable> builder = Glide.with(imageView)
                .load(url)
                .apply(options);
        builder.transition(DrawableTransitionOptions.withCrossFade(200));
        builder.into(imageView);
    }

    /**
     * 加载高精度图片
     *
     * @param url
     * @param imgview
     */
    public static void loadHiqImage(String url, final ImageView imgview) {
        if (checkNull(imgview)) return;
        // Null URLs are dropped here, before getFullPath is reached.
        if (url == null) {
            return;
        }
        url = StringUtil.getFullPath(url);
        // Skips getDefaultOption, so no placeholder or error drawable is shown. ARGB_8888 keeps
        // full colour depth at twice the memory of RGB_565.
        RequestOptions options = new RequestOptions().timeout(4000)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .priority(Priority.HIGH);

        RequestBuilder<Drawable> builder = Glide.with(imgview)
                .load(url)
                .apply(options);
        builder.transition(DrawableTransitionOptions.withCrossFade(200));
        builder.into(imgview);
    }

    public static void loadHiqImage(int resId, final ImageView imgview) {
        // Zero and negative ids load nothing; no crossfade is applied to resource loads here.
        if (resId <= 0) return;

        RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .priority(Priority.HIGH);

        RequestBuilder<Drawable> builder = Glide.with(imgview)
                .load(resId)
                .apply(options);
        builder.into(imgview);
    }

    /**
     * Returns true when the view should not be loaded into. That is the case when there is no
     * context, or when an Activity found directly or by unwrapping the context is finishing or, on
     * API 17 and above where isDestroyed exists, destroyed. A context with no Activity in its
     * wrapper chain counts as alive.
     */
    private static boolean checkDestroy(ImageView view) {
        Context context = view.getContext();
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return true;
            }
        } else {
            Activity activity = getActivityFromView(view);
            if (activity != null) {
                if (activity.isFinishing()) {
                    return true;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity appears. A view
     * whose context is a theme wrapper around an Activity therefore still resolves to that
     * Activity. Returns null once a context that is not a wrapper is reached.
     */
    public static Activity getActivityFromView(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 加载png图片
     *
     * @param url
     * @param imgview
     */
    public static void displayPng(String url, final ImageView imgview) {
        if (checkNull(imgview)) {
            return;
        }
        url = StringUtil.getFullPath(url);
        // The test runs on the normalized path and is case-sensitive, so only paths ending exactly
        // in ".png" take the PNG branch. Everything else goes through the default string loader.
        if (!url.endsWith(".png")) {
            imageloader(url, imgview);
        } else {
            // encodeFormat PNG makes bitmaps that Glide writes to its disk cache stay PNG-encoded,
            // which preserves transparency. The placeholder is replaced by id -1, and no crossfade
            // is used.
            RequestOptions options = getDefaultOption().encodeFormat(Bitmap.CompressFormat.PNG).placeholder(-1);

            Glide.with(imgview)
                    .load(url)
                    .apply(options)
                    .into(imgview);
        }
    }

    /**
     * 加载圆角头像
     *
     * @param url
     * @param imgview
     * @param radius
     */
    public static void displayGlideCorner(String url, ImageView imgview, int radius) {
        // Uses the shared holder drawable for both placeholder and error.
        displayGlideCorner(url, imgview, radius, R.drawable.bg_holder_common);
    }

    public static void displayGlideCorner(String url, ImageView imageView, int radius, int defaultImgRes) {
        if (checkNull(imageView)) {
            return;
        }
        url = StringUtil.getFullPath(url);
        radius = radius < 0 ? 0 : radius;

        RequestOptions options = getDefaultOption().placeholder(defaultImgRes).error(defaultImgRes);
        // The return value is discarded; the call relies on the fresh options object being
        // modified in place. CenterCrop runs before RoundedCorners, so the corners are cut on the
        // cropped frame. DiskCacheStrategy.ALL caches both the source and the transformed result.
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
                .transforms(new CenterCrop(), new RoundedCorners(radius));

        RequestBuilder<Drawable> builder = Glide.with(imageView)
                .load(url)
                .apply(options);
        builder.transition(DrawableTransitionOptions.withCrossFade(200));
        builder.into(imageView);
    }

    /**
     * 只有圆角, 并且图片没有白色边框
     *
     * @param url
     * @param imageView
     * @param radius
     */
    public static void displayGlideCornerNoWhite(String url, ImageView imageView, int radius) {
        if (checkNull(imageView)) {
            return;
        }
        url = StringUtil.getFullPath(url);
        radius = radius < 0 ? 0 : radius;

        // Builds options from scratch, so there is no placeholder, error drawable, timeout or
        // priority. The transforms and cache strategy otherwise match displayGlideCorner.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transforms(new CenterCrop(), new RoundedCorners(radius));

        RequestBuilder<Drawable> builder = Glide.with(imageView)
                .load(url)
                .apply(options);
        builder.transition(DrawableTransitionOptions.withCrossFade(200));
        builder.into(imageView);
    }

    /**
     * Gate used by most loaders; true means the request is skipped.
     */
    private static boolean checkNull(ImageView imageView) {
        return (imageView == null || checkDestroy(imageView));
    }

    /**
     * 圆角图片
     *
     * @param context
     * @param cornerRadius
     * @param exceptLeftUp
     * @param exceptRightUp
     * @param exceptLeftDown
     * @param exceptRightDown
     */
    public static void showTransformationImage(final Context context, String imgUrl, final ImageView imageView, boolean exceptLeftUp,
                                               boolean exceptRightUp, boolean exceptLeftDown, boolean exceptRightDown, float cornerRadius) {
        //构建圆角部分属性
        final CornerTransform transformation = new CornerTransform(context, cornerRadius);
        //设置哪些不需要圆角(四个角都是圆角时，这行代码不需要)
        transformation.setExceptCorner(exceptLeftUp, exceptRightUp, exceptLeftDown, exceptRightDown);

        // Loads as a Bitmap through the given context rather than the view, with no checkNull or
        // getFullPath, so imgUrl is used as given. The CornerTransform carries the radius and the
        // per-corner exceptions set above.
        RequestOptions options = new RequestOptions()
                .transforms(transformation);
        Glide.with(context).asBitmap()
                .load(imgUrl)
                .apply(options)
                .into(imageView);
    }

}
