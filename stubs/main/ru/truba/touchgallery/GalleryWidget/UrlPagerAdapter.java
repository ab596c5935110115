/*
 * Stand-in for ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter (the TouchGallery library, not
 * served): pages showing pictures downloaded from URLs off the main thread.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UrlPagerAdapter extends BasePagerAdapter {
	private static final ExecutorService sLoader = Executors.newSingleThreadExecutor();

	public UrlPagerAdapter(Context context, List<String> urls, View.OnClickListener clickListener) {
		super(context, urls, clickListener);
	}

	@Override
	protected void loadImage(final ImageView image, final String url) {
		sLoader.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						bytes.write(buffer, 0, n);
					}
					in.close();
					final Bitmap bitmap = decodeSampled(bytes.toByteArray(), null);
					image.post(new Runnable() {
						@Override
						public void run() {
							image.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.w("GalleryWidget", "cannot load " + url, e);
				}
			}
		});
	}
}
