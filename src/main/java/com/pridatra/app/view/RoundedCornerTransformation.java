/*
 * Glide transformation that draws the whole source image, at its own size, as an anti-aliased
 * rounded rectangle. It reuses a pooled ARGB_8888 bitmap when one is available. The corner radius
 * is given in dp and converted to pixels once, in the constructor.
 */
package com.pridatra.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornerTransformation extends BitmapTransformation {
	private float radius = 0;
	
	public RoundedCornerTransformation(Context context, int radius) {
		super(context);
		// Uses the system display density, so radius 4 on a screen of density 2.0 becomes 8 px.
		this.radius = radius * Resources.getSystem().getDisplayMetrics().density;
	}
	
	public RoundedCornerTransformation(Context context) {
		// Default corner radius of 4 dp.
		this(context, 4);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
			int outHeight) {
		// outWidth and outHeight are ignored, so the result keeps the source dimensions.
		return roundedCrop(pool, toTransform);
	}

	private Bitmap roundedCrop(BitmapPool pool, Bitmap source) {
		if (source == null) return null;
		
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		RectF rectangle = new RectF(0, 0, source.getWidth(), source.getHeight());
		canvas.drawRoundRect(rectangle, radius, radius, paint);
		
		return result;
	}

	@Override
	public String getId() {
		// The cache key includes the pixel radius rounded to an integer, so different radii are
		// cached apart. A radius of 8 px, for example, appends 8 to the class name.
		return getClass().getName() + Math.round(radius);
	}
	
}
