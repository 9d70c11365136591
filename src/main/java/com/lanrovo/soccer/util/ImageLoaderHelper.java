/*
 * Loads a URI into an ImageView through the Universal Image Loader singleton, which must already
 * be configured before any call. The overloads differ in how they build display options: each
 * builds fresh options per call with memory and disk caching on, and sets placeholder drawables
 * for an empty URI, for loading and for a failed load.
 */
package com.lanrovo.soccer.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper {
	
	/**
	 * Uses the loader's default display options, so no placeholders or caching flags are set here.
	 */
	public static void displayImage(String uri, ImageView imageView){
		ImageLoader.getInstance().displayImage(uri, imageView);
	}
	
	/**
	 * One drawable serves as the empty, loading and failure image.
	 */
	public static void displayImage(String uri, ImageView imageView, int resId){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		 						   .cacheInMemory(true)
		 						   .cacheOnDisk(true)
	 						   	   .showImageForEmptyUri(resId)
		 						   .showImageOnFail(resId)
		 						   .showImageOnLoading(resId)
		 						   .build();
		ImageLoader.getInstance().displayImage(uri, imageView , options);	
	}
	
	/**
	 * The loading drawable also covers an empty URI; only a failed load uses errorResId.
	 */
	public static void displayImage(String uri, ImageView imageView, int loadingResId, int errorResId){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
										   .cacheInMemory(true)
		 								   .cacheOnDisk(true)
		 								   .showImageForEmptyUri(loadingResId)
		 								   .showImageOnFail(errorResId)
		 								   .showImageOnLoading(loadingResId)
		 								   .build();
		ImageLoader.getInstance().displayImage(uri, imageView, options);		
	}
	
	public static void displayImage(String uri, ImageView imageView, int emptyResId, int loadingResId, int errorResId){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		 								.cacheInMemory(true)
		 								.cacheOnDisk(true)
		 								.showImageForEmptyUri(emptyResId)
		 								.showImageOnFail(errorResId)
		 								.showImageOnLoading(loadingResId)
		 								.build();
		ImageLoader.getInstance().displayImage(uri, imageView, options);		
	}
	
	/**
	 * Same single-drawable options as the three-argument overload, but load events are also
	 * reported to the given listener.
	 */
	public static void displayImage(String uri, ImageView imageView, int emptyResId, ImageLoadingListener imageLoadingListener){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		 								.cacheInMemory(true)
		 								.cacheOnDisk(true)
		 								.showImageForEmptyUri(emptyResId)
		 								.showImageOnFail(emptyResId)
		 								.showImageOnLoading(emptyResId)
		 								.build();
		ImageLoader.getInstance().displayImage(uri, imageView, options, imageLoadingListener);
	}
}
