/*
 * Wraps the shared Universal Image Loader singleton to fetch images from URLs into ImageViews with
 * disc and memory caching, optionally toggling a progress spinner. The constructor configures and
 * initializes the loader and builds the default display options, so it has to run before any
 * display or cache call. displayImage routes the URL through Constants.server and applies those
 * defaults, while displayImageGallery takes the caller's URL and options as given. Because the
 * loader is a process-wide singleton, clearCache empties caches that every instance shares.
 */
package ir.valvitia.online.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import ir.valvitia.online.R;

import java.io.File;

public class ImageDownloader {
	private File cacheDir;
	private final String directoryName = "Dast2";
	private ImageLoader imageLoader;
	private ImageLoaderConfiguration config;
	private DisplayImageOptions options;

	@SuppressWarnings("deprecation")
	public ImageDownloader(Context context) {
		if (context != null) {
			// Resolves the "Dast2/Cache" directory that the unlimited disc cache below writes
			// into, so cached files are not evicted by size.
			cacheDir = StorageUtils.getOwnCacheDirectory(context,
					directoryName + "/Cache");
			imageLoader = ImageLoader.getInstance();
			// Five loader threads at one step below normal priority; only one decoded size per
			// image URI is kept in memory, and the memory cache is capped at 4 * 1024 * 1024 =
			// 4,194,304 bytes.
			config = new ImageLoaderConfiguration.Builder(context)
					.threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 1)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCacheSize(4 * 1024 * 1024)
					.discCache(new UnlimitedDiscCache(cacheDir))
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.build();
		}
		imageLoader.init(config);
		// Defaults for displayImage: grey placeholder while loading, the logo on failure or an
		// empty URL, a 150 ms fade-in, caching in memory and on disc, and a 10 ms delay before
		// loading. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap
		// memory, and EXACTLY scales to the target size.
		options = new DisplayImageOptions.Builder()
				.showStubImage(android.R.color.darker_gray)
				.showImageOnFail(R.drawable.logo)
				.displayer(new FadeInBitmapDisplayer(150))
				.showImageForEmptyUri(R.drawable.logo).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(false)
				.delayBeforeLoading(10).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	public void clearCache() {
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
	}

	public void displayImage(ImageView mImageView, String url,
	                         final ProgressBar spinner) {
		// A null spinner is allowed since each callback checks it; INVISIBLE rather than GONE
		// keeps the spinner's layout space, so nearby views do not shift when loading ends.
		imageLoader.displayImage(Constants.server(url), mImageView, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if (spinner != null) {
							spinner.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
					                            FailReason failReason) {
						if (spinner != null) {
							spinner.setVisibility(View.INVISIBLE);
						}

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
					                              Bitmap loadedImage) {
						if (spinner != null) {
							spinner.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	public void displayImageGallery(ImageView mImageView, String url,
	                                DisplayImageOptions mOptions, final ProgressBar spinner) {

		// The URL reaches the loader without Constants.server, and mOptions replaces the defaults
		// built in the constructor.
		imageLoader.displayImage(url, mImageView, mOptions,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if (spinner != null) {
							spinner.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
					                            FailReason failReason) {
						if (spinner != null) {
							spinner.setVisibility(View.INVISIBLE);
						}

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
					                              Bitmap loadedImage) {
						if (spinner != null) {
							spinner.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

	}

}
