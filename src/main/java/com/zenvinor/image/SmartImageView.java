/*
 * Shows a picture fetched from a URL. Each setImage call records the image as current, shows the
 * loading resource if one is given, and runs WebImage.getBitmap on a shared pool. The result is
 * posted back to the main looper and applied only if no later call has replaced the current image.
 */
package com.zenvinor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that loads its picture from a URL off the main thread.
 */
public class SmartImageView extends ImageView {

	/**
	 * Shared by every instance, so at most four loads run at once across all views.
	 */
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(4);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private WebImage currentImage;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		setImage(new WebImage(url));
	}

	/** fallbackResource shows when the load fails, loadingResource while it runs. */
	public void setImageUrl(String url, Integer fallbackResource, Integer loadingResource) {
		setImage(new WebImage(url), fallbackResource, loadingResource);
	}

	public void setImage(WebImage image) {
		setImage(image, null, null);
	}

	private void setImage(final WebImage image, final Integer fallbackResource, Integer loadingResource) {
		currentImage = image;
		if (loadingResource != null) {
			setImageResource(loadingResource);
		}
		final Context context = getContext();
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = image.getBitmap(context);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A later setImage on this view has replaced currentImage, so this older
						// result is dropped and does not overwrite the newer one.
						if (currentImage != image) {
							return;
						}
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (fallbackResource != null) {
							setImageResource(fallbackResource);
						}
					}
				});
			}
		});
	}
}
