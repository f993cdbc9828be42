package com.wellevel.client.ads.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.wellevel.client.chat.Image;

import java.io.ByteArrayOutputStream;

/**
 * An Image holding an Android Bitmap.
 */
public class AdImage extends Image {
	private Bitmap bitmap;

	public AdImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Decodes PNG or JPEG data; throws when the data is no image.
	 */
	public AdImage(AndroidClient host, byte[] data) {
		this.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null)
			throw new RuntimeException("Unable to decode image");
	}

	@Override
	public Image setWidth(Double width) {
		bitmap = Bitmap.createScaledBitmap(bitmap, width.intValue(), bitmap.getHeight(), true);
		return this;
	}

	@Override
	public Integer getWidth() {
		return bitmap.getWidth();
	}

	@Override
	public Image setHeight(Double height) {
		bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), height.intValue(), true);
		return this;
	}

	@Override
	public Integer getHeight() {
		return bitmap.getHeight();
	}

	@Override
	public Object getNativeImage() {
		return bitmap;
	}

	/**
	 * The picture as JPEG bytes.
	 */
	@Override
	public byte[] getData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}

	/**
	 * The copy keeps the size, so the picture turns about the same centre; corners that leave
	 * the frame are cut.
	 */
	@Override
	public Image rotate(double degrees) {
		return new AdImage(rotate(bitmap, degrees));
	}

	static Bitmap rotate(Bitmap source, double degrees) {
		Bitmap rotated = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rotated);
		canvas.rotate((float) degrees, source.getWidth() / 2f, source.getHeight() / 2f);
		canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		return rotated;
	}
}
