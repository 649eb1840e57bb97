/*
 * Fills each gallery image from a file path. Glide.with(activity) ties the load to the activity's
 * lifecycle, so the load stops when the activity ends.
 */
package com.evsatro.image;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * Shows the gallery's local pictures with Glide.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height) {
        // override decodes the picture at the gallery's width and height instead of full size.
        Glide.with(activity).load(new File(path)).placeholder(defaultDrawable).override(width, height).into(imageView);
    }
}
