/*
 * Grid adapter that shows one ImageView per image path, with bitmaps taken from an ImageLoader
 * built with the given width. The loader is given an ImageAdapterHandler that carries this
 * adapter's imageMode. getView shows a placeholder while the loader has no bitmap, and a later
 * handler message whose arg1 matches the mode redraws the grid so the bitmap can be shown.
 */
package cn.draritro.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.draritro.sdk.util.BitmapUtil;
import cn.draritro.sdk.util.ImageLoader;
import cn.draritro.sdk.util.SafeHandler;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private List imagePaths;
    private int imageMode;
    private ImageLoader imageLoader;
    private SafeHandler refreshHandler = new ImageAdapterHandler(this);
    public ImageGridAdapter(Context context, List images, int imageMode, int imageWidth) {
	this.context = context;
	// A null or empty list is replaced with a new empty list, so getCount returns 0 instead of
	// failing.
	if (images != null && images.size() >= 1) {
	    imagePaths = images;
	} else
	    imagePaths = new ArrayList();
	this.imageMode = imageMode;
	imageLoader = ImageLoader.getInstance(this.context, imageWidth);
	// The handler compares each message's arg1 with this copy of the mode.
	refreshHandler.imageMode = imageMode;
	imageLoader.setHandler(refreshHandler);
    }

    public int getCount() {
	return imagePaths.size();
    }

    public Object getItem(int position) {
	return imagePaths.get(position);
    }

    public long getItemId(int position) {
	return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
	ImageView imageItem = (ImageView) convertView;
	if (imageItem == null) {
	    imageItem = new ImageView(context);
	}
	Bitmap bitmap = imageLoader.loadBitmap((String) imagePaths.get(position), imageMode, position, 2);
	if (bitmap != null) {
	    imageItem.setImageBitmap(bitmap);
	    imageItem.setScaleType(ScaleType.FIT_XY);
	} else {
	    imageItem.setImageDrawable(null);
	    imageItem.setLayoutParams(imageLoader.getLayoutParams());
	    imageItem.setScaleType(ScaleType.FIT_CENTER);
	    imageItem.setBackgroundDrawable(BitmapUtil.getAssetDrawable(context, "kkk_default_big.png"));
	}
	return imageItem;
    }
}
