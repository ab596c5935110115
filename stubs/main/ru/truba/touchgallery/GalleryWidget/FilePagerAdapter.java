/*
 * Stand-in for ru.truba.touchgallery.GalleryWidget.FilePagerAdapter (the TouchGallery library, not
 * served): pages showing pictures from file paths.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class FilePagerAdapter extends BasePagerAdapter {
	public FilePagerAdapter(Context context, List<String> filePaths, View.OnClickListener clickListener) {
		super(context, filePaths, clickListener);
	}

	@Override
	protected void loadImage(ImageView image, String path) {
		image.setImageBitmap(decodeSampled(null, path));
	}
}
