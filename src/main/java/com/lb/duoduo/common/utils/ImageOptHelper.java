/*
 * Builds Universal Image Loader display options for the app's image views, with one static factory
 * per kind of image, and each call returns a freshly built DisplayImageOptions. Every factory
 * decodes into RGB_565, which stores two bytes per pixel and drops alpha, half the memory of
 * ARGB_8888. All but getImgTuOptions cache both in memory and on disk. The factories differ in the
 * drawables shown while loading, for an empty URI and on failure, and in the displayer: rounded
 * corners for user avatars and home images, and a fade-in for getImgTreeOptionsN.
 */
package com.lb.duoduo.common.utils;

import android.graphics.Bitmap;

import com.lb.duoduo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageOptHelper {

	/**
	 * 取得图片加载的显示选项
	 * @return
	 */
    public static DisplayImageOptions getImgOptions() {
        
    	// showStubImage sets the loading placeholder, so one drawable covers loading, an empty URI
    	// and failure, and the user sees the same image whether the picture is pending or missing.
    	DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.load_fail_default)
                .showImageForEmptyUri(R.drawable.load_fail_default)
                .showImageOnFail(R.drawable.load_fail_default)
                .build();

        return imgOptions;
    }

	/**
	 * 取得头像加载的显示选项
	 * @return
	 */
    public static DisplayImageOptions getFaceOptions() {

        // Uses the same caching and decoding as getImgOptions, but every state falls back to
        // face_default, so an avatar slot shows the default face until the real image arrives or
        // when it cannot load.
        DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.face_default)
                .showImageForEmptyUri(R.drawable.face_default)
                .showImageOnFail(R.drawable.face_default)
                .build();

        return avatarOptions;
    }
    /**	用户中心头像
     * @return
     */
    public static DisplayImageOptions getUserFaceOptions() {
        
        // RoundedBitmapDisplayer takes a corner radius in pixels; a radius of 999 is far larger
        // than half the side of a typical avatar, so a square avatar is drawn fully rounded.
        DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.face_default)
                .showImageForEmptyUri(R.drawable.face_default)
                .showImageOnFail(R.drawable.face_default)
                .displayer(new RoundedBitmapDisplayer(999))  //设置成圆角，数值可调
                .build();
        
        return avatarOptions;
    }
    
	/**
	 * 取得图片加载的显示选项 for tree
	 * @return
	 */
    public static DisplayImageOptions getImgTreeOptions() {
        
    	// An empty URI or a failure shows add_pic instead of the failure image, while loading
    	// still shows load_fail_default.
    	DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.load_fail_default)
                .showImageForEmptyUri(R.drawable.add_pic)
                .showImageOnFail(R.drawable.add_pic)
                .build();

        return imgOptions;
    }
    /**
     * 取得图片加载的显示选项
     * @return
     */
    public static DisplayImageOptions getImgTreeOptionsN() {
        
        // No placeholders are set, so the view keeps what it showed until the bitmap arrives, and
        // FadeInBitmapDisplayer then fades it in over 500 milliseconds.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
        .cacheOnDisc()
        .cacheInMemory()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(500))
        .build();
        
        return imgOptions;
    }
    
    /**
     * 取得图片加载的显示选项
     * @return
     */
    public static DisplayImageOptions getImgTuOptions() {
        
        // Caching is memory-only: with cacheOnDisc(false) a new process loads these images again
        // from their source. Only an empty URI gets a placeholder; a failed load shows none.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.load_fail_default)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .build();

        return imgOptions;
    }
    public static DisplayImageOptions getImgTreeOrClassOptions() {
        
        // EXACTLY_STRETCHED scales the image to the target view size, enlarging small sources as
        // well as shrinking large ones; treeing is the loading placeholder.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)  
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.load_fail_default)
                .showImageOnFail(R.drawable.load_fail_default)
                .showImageOnLoading(R.drawable.treeing)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)  
                .build();

        return imgOptions;
    }
    
    public static DisplayImageOptions getImgHomeOptions() {
        
        // ImageScaleType.NONE decodes at full size without subsampling, and
        // RoundedBitmapDisplayer(10) rounds the corners by 10 pixels; showStubImage supplies the
        // loading drawable tests.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)  
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.load_fail_default)
                .showImageOnFail(R.drawable.load_fail_default)
                .showStubImage(R.drawable.tests)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE)  
                .displayer(new RoundedBitmapDisplayer(10))
                .build();

        return imgOptions;
    }
}
