/*
 * Shows a loaded bitmap in an ImageView with a chosen set of corners rounded. display wraps the
 * bitmap in FlexibleRoundedDrawable, which can first reshape the bitmap to a width-to-height ratio
 * and then paints it through a BitmapShader. When the view sets the drawable's bounds,
 * onBoundsChange stretches the shader to fill them. draw then paints a rounded rectangle and
 * covers each corner that should stay square with a plain square drawn with the same shader.
 */
package trading.yunex.com.yunex.UI.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dravilix.base.utils.BitmapUtils;

/**
 * Decorates {@link BitmapDisplayer} and displays bitmap with specified rounded
 * corners in {@link ImageView}. </p>
 * 
 */
public class RoundedSpecifyBitmapDisplayer implements BitmapDisplayer {
	/**
	 * Each corner flag is a single bit, so flags combine with |; CORNER_ALL is the union of all
	 * four.
	 */
	public static final int CORNER_TOP_LEFT = 0x1;
	public static final int CORNER_TOP_RIGHT = 0x2;
	public static final int CORNER_BOTTOM_LEFT = 0x4;
	public static final int CORNER_BOTTOM_RIGHT = 0x8;
	public static final int CORNER_ALL = 0xf;

	protected int cornerRadius;
	protected int corners;
	/**
	 * A value of 0 in either scale field turns off the ratio reshaping in the drawable.
	 */
	protected int scaleW = 0;
	protected int scaleH = 0;

	public RoundedSpecifyBitmapDisplayer(int cornerRadiusPixels) {
		this.cornerRadius = cornerRadiusPixels;
		this.corners = CORNER_ALL;
	}

	public RoundedSpecifyBitmapDisplayer(int cornerRadiusPixels, int corners) {
		this.cornerRadius = cornerRadiusPixels;
		this.corners = corners;
	}

	public RoundedSpecifyBitmapDisplayer(int cornerRadiusPixels, int corners, int scaleW, int scaleH) {
		this.cornerRadius = cornerRadiusPixels;
		this.corners = corners;
		this.scaleW = scaleW;
		this.scaleH = scaleH;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// Only an ImageView wrapper is accepted; any other ImageAware fails here before a drawable
		// is built.
		if (!(imageAware instanceof ImageViewAware)) {
			throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
		}

		imageAware.setImageDrawable(new FlexibleRoundedDrawable(bitmap, cornerRadius, corners, scaleW, scaleH));
	}

	public static class FlexibleRoundedDrawable extends Drawable {
		protected final float cornerRadius;
		protected final RectF mRect = new RectF();
		protected final RectF mBitmapRect;
		protected final Paint paint;
		protected final BitmapShader bitmapShader;
		private int corners;

		public FlexibleRoundedDrawable(Bitmap bitmap, int cornerRadius, int corners, int scaleW, int scaleH) {
			this.cornerRadius = cornerRadius;
			this.corners = corners;
			// Both ratio parts must be non-zero, which also keeps the division below from dividing
			// by zero. Width is kept and height derived: width 300 with scaleW 4 and scaleH 3
			// gives 300 / 1.333 = 225, truncated to an int.
			if(scaleW != 0 && scaleH != 0){
				int width = bitmap.getWidth();
				float ratio = width / ((float) scaleW / scaleH);
				int height = (int) (ratio);
				bitmap = BitmapUtils.getSameScaleBitmap(bitmap, width, height);
			}
			bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mBitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(bitmapShader);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// mRect always starts at 0,0, so draw and its corner squares work in the drawable's
			// own width and height.
			mRect.set(0, 0, bounds.width(), bounds.height());

			Matrix shaderMatrix = new Matrix();
			// FILL scales each axis on its own, so the aspect ratio is not kept: a 300x225 bitmap
			// in 600x300 bounds is scaled by 2 across and by 1.33 down.
			shaderMatrix.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.FILL);
			bitmapShader.setLocalMatrix(shaderMatrix);
		}

		/**
		 * Depends on onBoundsChange having set mRect; until then it is empty and nothing shows.
		 * For example, corners 0x3 (the top two) gives 0x3 ^ 0xf = 0xc, so only the two bottom
		 * squares are painted.
		 */
		@Override
		public void draw(Canvas canvas) {
			// draw full drawable with all corners rounded
			canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, paint);

			// corners that should stay square
			int corners = this.corners ^ 0xf;

			// draw no round rect for specified corners
			if ((corners & CORNER_TOP_LEFT) != 0) {
				// Each square is cornerRadius on a side, which covers the arc that drawRoundRect
				// cut away. It uses the same shader paint, so its pixels match the image beneath.
				canvas.drawRect(0, 0, cornerRadius, cornerRadius, paint);
			}
			if ((corners & CORNER_TOP_RIGHT) != 0) {
				canvas.drawRect(mRect.right - cornerRadius, 0, mRect.right, cornerRadius, paint);
			}
			if ((corners & CORNER_BOTTOM_LEFT) != 0) {
				canvas.drawRect(0, mRect.bottom - cornerRadius, cornerRadius, mRect.bottom, paint);
			}
			if ((corners & CORNER_BOTTOM_RIGHT) != 0) {
				canvas.drawRect(mRect.right - cornerRadius, mRect.bottom - cornerRadius, mRect.right, mRect.bottom, paint);
			}
		}

		@Override
		public void setAlpha(int alpha) {
			// Alpha and the color filter go on the one shared paint, so the round rect and the
			// corner squares change together.
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// Translucent because rounded corners leave pixels uncovered.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
