package com.evsatro.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    /**
     * Shows placeholder until the picture at url arrives, and in its stead when it can't be had.
     */
    public static void loadImageFromHttp(Context context, String url, int placeholder, ImageView view) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
    }
}
