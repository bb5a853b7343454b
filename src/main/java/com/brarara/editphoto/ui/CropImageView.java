/*
 * A custom Android view that shows a bitmap fitted and centered in the view, lays a crop rectangle
 * over it with the outside dimmed, and cuts out a scaled bitmap from that rectangle. setBitmap
 * scales the input to the max size and resets the crop to the full image; onDraw calls
 * updateLayout, which rebuilds the image and crop rects only while needsLayout is set.
 * onTouchEvent picks a corner or the interior through getEdgeAt on ACTION_DOWN, then resizes or
 * moves cropRect on each move according to cropModel (free, square, 4:3, 9:16 width to height, or
 * 5 with no overlay). getCroppedBitmap clamps cropRect to the image, renders the image at view
 * size, cuts the rect out and scales it toward maxWidth by maxHeight. A CropCallback gets
 * onCropStart once per edit, tracked by cropStarted, and onCropEnd on a model change or a crop;
 * setBitmap must run before setCropModel, which reads imageDrawable without a null check.
 */
package com.brarara.editphoto.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CropImageView extends View {

	/**
	 * Kept from construction for resources (display density, drawable creation) and for the toast
	 * shown on an empty crop.
	 */
	private Context context;

	private Drawable imageDrawable; // image that we are editing
	private Drawable originalDrawable; // first image that was set

	/**
	 * Its bounds are reset to cropRect on every draw, and getEdgeAt hit-tests the corners against
	 * those bounds and the handle's own width and height.
	 */
	private CropHandleDrawable cropHandle; // the actual crop handler
	private float touchX = 0f; // last touched x and y values
	private float touchY = 0f;

	/**
	 * touchState moves 1 to 2 to 3 while more than one finger is down and falls back to 1 with a
	 * single finger; crop edits run only in state 1.
	 */
	private final int pointerOne = 1;
	private final int pointerTwo = 2;
	private final int pointerThree = 3;

	private int touchState = pointerOne;

	/**
	 * Given in the drawable's intrinsic pixels by setBitmap and setCropModel; updateLayout
	 * converts them with dpToPx and also uses their ratio when it has to shrink the rect.
	 */
	private int cropWidth = 0; // width and height of initial crop rect
	private int cropHeight = 0;

	// constants for the edge that we have selected
	private final int edgeTopLeft = 1;
	private final int edgeTopRight = 2;
	private final int edgeBottomLeft = 3;
	private final int edgeBottomRight = 4;
	private final int edgeInside = 5;
	private final int edgeOutside = 6;
	private final int edgeNone = 7;

	// the current edge that we have selected
	public int currentEdge = edgeNone;

	// aspect ratio to keep the image in
	private float aspectRatio = 0f;

	// rectangle for image and crop
	private Rect imageRect = new Rect();
	/**
	 * imageRect is the image area on screen in view coordinates and is the limit for every resize
	 * and move; drawableRect holds the same values and becomes the drawable's bounds.
	 */
	private Rect drawableRect = new Rect();
	private Rect cropRect = new Rect();

	// whether the layout has changed
	private boolean needsLayout = true;

	// whether or not we have selected a point inside the crop rect
	private boolean touchInsideCrop = true;

	// model for crop
	public int cropModel = 1;

	/**
	 * Set by setBitmap; scaleBitmap fits the input inside these and getCroppedBitmap scales its
	 * output against them.
	 */
	private int maxWidth = 0; // width and height to crop to when we save
	private int maxHeight;
	/**
	 * Measured in view pixels with no dp conversion; a resize that would leave a side shorter than
	 * this is refused or reduced to one axis.
	 */
	private int minCropSize = 160; // minimum size of a dimension

	/**
	 * Subtracted from every scale factor so results land a little under the limit, e.g. max 1000
	 * over a 2000 pixel side gives 0.5 - 0.05 = 0.45, so 900 pixels.
	 */
	private float scaleOffset = 0.05f;

	private CropCallback cropCallback; // notified when cropping starts and ends

	/**
	 * When false, getCroppedBitmap draws only imageDrawable into a fresh ARGB_8888 bitmap of view
	 * size; when true it captures the view's drawing cache instead.
	 */
	private boolean useDrawingCache = false; // method used to get bitmap from
												// imageview

	private boolean cropStarted = false; // so we know whether we are moving,
											// resizing or done

	public CropImageView(Context context) {
		super(context);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// returns which edge you are currently touching
	private int getEdgeAt(int x, int y) {

		// Corners are tested in the order top-left, top-right, bottom-left, bottom-right, so where
		// corner boxes overlap on a small rect the earlier one wins. Each box is half-open: with
		// bounds left 100 and handle width 40, x from 100 to 139 counts as a left corner.
		if (cropHandle.getBounds().left <= x
				&& x < cropHandle.getBounds().left + cropHandle.getHandleWidth()
				&& cropHandle.getBounds().top <= y
				&& y < cropHandle.getBounds().top + cropHandle.getHandleHeight()) {
			return edgeTopLeft;
		} else if (cropHandle.getBounds().right - cropHandle.getHandleWidth() <= x
				&& x < cropHandle.getBounds().right
				&& cropHandle.getBounds().top <= y
				&& y < cropHandle.getBounds().top + cropHandle.getHandleHeight()) {
			return edgeTopRight;
		} else if (cropHandle.getBounds().left <= x
				&& x < cropHandle.getBounds().left + cropHandle.getHandleWidth()
				&& cropHandle.getBounds().bottom - cropHandle.getHandleHeight() <= y
				&& y < cropHandle.getBounds().bottom) {
			return edgeBottomLeft;
		} else if (cropHandle.getBounds().right - cropHandle.getHandleWidth() <= x
				&& x < cropHandle.getBounds().right
				&& cropHandle.getBounds().bottom - cropHandle.getHandleHeight() <= y
				&& y < cropHandle.getBounds().bottom) {
			return edgeBottomRight;
		} else if (cropHandle.getBounds().contains(x, y)) {
			return edgeInside;
		} else {
			return edgeOutside;
		}
	}

	// returns the scaled version of the original bitmap image so as to fulfill
	// the cropping parameters
	// while trying to maximize quality
	private Bitmap scaleBitmap(Bitmap b) {
		// Returned unchanged when neither scaling step applies, so the caller may get the very
		// bitmap it passed in.
		Bitmap resized = b;
		Matrix m;
		// scale so that the larger dimension fits the max size
		if (b.getWidth() > b.getHeight()) {
			// Landscape images are scaled by width: 3000x2000 with maxWidth 1000 gives 1000/3000 -
			// 0.05 = 0.283, about 850x567.
			if (b.getWidth() >= maxWidth) {
				float scale = ((float) maxWidth) / b.getWidth() - scaleOffset;
				m = new Matrix();
				m.postScale(scale, scale);
				resized = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), m, true);
			}
		} else {
			// Portrait and square images are scaled by height in the same way; an image smaller
			// than the max on its long side is left at full size here.
			if (b.getHeight() >= maxHeight) {
				float scale = ((float) maxHeight) / b.getHeight() - scaleOffset;
				m = new Matrix();
				m.postScale(scale, scale);
				resized = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), m, true);
			}
		}
		// get it so that it's smaller than max in both directions
		if ((maxWidth > 0 && resized.getWidth() > maxWidth)
				|| (maxHeight > 0 && resized.getHeight() > maxHeight)) {
			// The names are crossed: scaleHeight holds the width ratio. The smaller ratio wins so
			// both sides fit, e.g. 800x1200 with max 500x2000 skips the first step, then gets
			// 0.625 - 0.05 = 0.575, about 460x690.
			float scaleHeight = maxWidth / (float) resized.getWidth();
			float scaleWidth = maxHeight / (float) resized.getHeight();
			float scale = scaleHeight > scaleWidth ? scaleWidth : scaleHeight;
			scale -= scaleOffset;
			m = new Matrix();
			m.postScale(scale, scale);
			resized = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(),
					resized.getHeight(), m, true);
		}

		return resized;
	}

	private void init(Context context) {
		this.context = context;
		// setLayerType exists from API 11, so the check keeps older devices from calling it; from
		// there the view renders in software.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // no hardware acceleration
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		cropHandle = new CropHandleDrawable(this.context);
	}

	/**
	 * addToHistory clears the list before each add, so it holds at most one drawable, the result
	 * of the last crop.
	 */
	private List cropHistory = new ArrayList();

	private void addToHistory(Drawable d) {
		cropHistory.clear(); // only the latest crop is kept
		cropHistory.add(d);
	}

	private BitmapDrawable toDrawable(Bitmap b) {
		// Passing the resources lets the drawable apply screen density, so its intrinsic size,
		// which layout and crop sizing use, can differ from the bitmap's pixel size.
		return new BitmapDrawable(context.getResources(), b);
	}

	// updates the pixel positions of where thing should be drawn on screen
	private void updateLayout() {
		// Without the flag only the stored rects are pushed to the drawable and the handle, which
		// is how drag changes to cropRect reach the screen.
		if (needsLayout) {

			// onDraw calls this only when both intrinsic sizes are nonzero, so the height here is
			// never zero.
			aspectRatio = imageDrawable.getIntrinsicWidth()
					/ (float) imageDrawable.getIntrinsicHeight();

			int w = getWidth();
			int h;
			// check if our drawable is smaller than our image view
			if (w > imageDrawable.getIntrinsicWidth()) {
				// The image is never drawn wider than its intrinsic width: an 800x600 image in a
				// 1080x1600 view stays 800x600 at left 140, top 500.
				w = imageDrawable.getIntrinsicWidth();
			}
			h = (int) (w / aspectRatio);
			// and that it is no taller than the view
			if (h > getHeight()) {
				// A tall image is limited by height: 1000x2000 in a 1080x1600 view has ratio 0.5,
				// becomes 1000x2000, then is cut to 1600 high and 800 wide.
				h = getHeight();
				w = (int) (h * aspectRatio);
			}

			// center the image in the view
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			imageRect.set(left, top, w + left, h + top);
			drawableRect.set(imageRect);

			// The intrinsic crop size is treated as dp, so above density 1 it exceeds the shown
			// image and the clamps below bring it back, e.g. 800 at density 2 gives 1600, clamped
			// to an 800 wide imageRect.
			w = dpToPx(cropWidth);
			h = dpToPx(cropHeight);

			// the crop rect stays inside the image as shown
			if (w > imageRect.width()) {
				w = imageRect.width();
				// Integer math keeps the crop ratio while shrinking: width clamped to 800 with a
				// 800x600 crop size gives height 800 * 600 / 800 = 600.
				h = w * cropHeight / cropWidth;
			}
			if (h > imageRect.height()) {
				h = imageRect.height();
				w = h * cropWidth / cropHeight;
			}

			// align with the center of the view
			left = (int) ((getWidth() - w) / (double) 2);
			// Centered in the view just as the image is, so the crop starts over the image's
			// middle, up to one pixel off from rounding.
			top = (int) ((getHeight() - h) / (double) 2);

			cropRect.set(left, top, w + left, h + top);
			needsLayout = false;
		}

		// Done on every draw, not only after a relayout, because touch handling edits cropRect in
		// place.
		imageDrawable.setBounds(drawableRect);
		cropHandle.setBounds(cropRect);
	}

	// move the crop boundaries of our rect sure we stay inside the image
	// boundaries
	private void moveCropRect(int dx, int dy) {
		// Moves are split by the sign of dx and dy (zero counts as negative); both axes move when
		// both stay strictly inside imageRect, else only the axis that still fits, else nothing.
		// Example: right 700, image right 710, dx 15, dy 5 with room below gives only a 5 pixel
		// vertical slide. Later notifyCropStart calls have no effect once cropStarted is set.
		notifyCropStart();

		if (dx > 0) {
			if (dy > 0) {
				if (cropRect.right + dx < imageRect.right
						&& cropRect.bottom + dy < imageRect.bottom) {
					cropRect.offset(dx, dy);
				} else {
					// Strict comparisons mean a moved rect always keeps at least one pixel between
					// its edge and the image edge on that axis.
					if (cropRect.right + dx >= imageRect.right) {
						if (cropRect.bottom + dy >= imageRect.bottom)
							return;
						notifyCropStart();
						cropRect.offset(0, dy);
					}
					if (cropRect.bottom + dy >= imageRect.bottom) {
						if (cropRect.right + dx < imageRect.right) {
							notifyCropStart();
							cropRect.offset(dx, 0);
						}
					}
				}
			} else {
				if (cropRect.right + dx < imageRect.right
						&& cropRect.top + dy > imageRect.top) {
					cropRect.offset(dx, dy);
				} else {
					if (cropRect.right + dx >= imageRect.right) {
						if (cropRect.top + dy <= imageRect.top)
							return;
						notifyCropStart();
						cropRect.offset(0, dy);
					}
					if (cropRect.top + dy <= imageRect.top) {
						if (cropRect.right + dx < imageRect.right) {
							notifyCropStart();
							cropRect.offset(dx, 0);
						}
					}
				}
			}

		} else {
			// dx of zero lands here and is handled as a move to the left, which with no horizontal
			// change only needs left to stay above imageRect.left.
			if (dy > 0) {
				if (cropRect.left + dx > imageRect.left
						&& cropRect.bottom + dy < imageRect.bottom) {
					cropRect.offset(dx, dy);
				} else {
					if (cropRect.left + dx <= imageRect.left) {
						if (cropRect.bottom + dy >= imageRect.bottom)
							return;
						notifyCropStart();
						cropRect.offset(0, dy);
					}
					if (cropRect.bottom + dy >= imageRect.bottom) {
						if (cropRect.left + dx > imageRect.left) {
							notifyCropStart();
							cropRect.offset(dx, 0);
						}
					}
				}
			} else {
				if (cropRect.left + dx > imageRect.left
						&& cropRect.top + dy > imageRect.top) {
					cropRect.offset(dx, dy);
				} else {
					if (cropRect.left + dx <= imageRect.left) {
						if (cropRect.top + dy <= imageRect.top)
							return;
						notifyCropStart();
						cropRect.offset(0, dy);
					}
					if (cropRect.top + dy <= imageRect.top) {
						if (cropRect.left + dx > imageRect.left) {
							notifyCropStart();
							cropRect.offset(dx, 0);
						}
					}
				}
			}
		}

	}

	// let the callback know that we just started moving/resizing
	private void notifyCropStart() {
		// With no callback nothing is recorded and cropStarted stays false.
		if (cropCallback != null && !cropStarted) {
			cropCallback.onCropStart();
			cropStarted = true;
		}
	}

	// let the callback know that we stopped moving/resizing
	private void notifyCropEnd() {
		// Runs whether or not a start was reported, so onCropEnd can fire without a matching
		// onCropStart; a finger lift does not call it.
		if (cropCallback != null) {
			cropStarted = false;
			cropCallback.onCropEnd();
		}
	}

	public int dpToPx(int dp) {
		// Rounds half away from zero: 3 dp at density 1.5 gives 4.5 + 0.5 = 5, and -3 dp gives -5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f
				* (dp >= 0 ? 1 : -1));
	}

	// crop the image and remove outer areas defined by the cropRect
	public Bitmap getCroppedBitmap() {
		// Null is returned when there is no image or the crop rect is empty.
		Bitmap edited = null;
		if (imageDrawable != null) {

			if ((cropRect.width() <= 0) || (cropRect.height() <= 0)) {
				Toast.makeText(context, "width or height error",
						Toast.LENGTH_SHORT).show();
				return edited;
			}

			// These clamps change cropRect itself, so the rect shown on screen is trimmed to the
			// image as well.
			if (cropRect.top < imageDrawable.getBounds().top) {
				cropRect.top = imageDrawable.getBounds().top;
			}
			if (cropRect.left < imageDrawable.getBounds().left) {
				cropRect.left = imageDrawable.getBounds().left;
			}
			if (cropRect.right > imageDrawable.getBounds().right) {
				cropRect.right = imageDrawable.getBounds().right;
			}
			if (cropRect.bottom > imageDrawable.getBounds().bottom) {
				cropRect.bottom = imageDrawable.getBounds().bottom;
			}

			Bitmap orig;

			// Ends any edit, puts the view back into free mode and asks for a redraw; invalidate
			// only schedules it, it does not draw before the capture below.
			notifyCropEnd();
			cropModel = 1;
			invalidate();

			if (useDrawingCache) {
				buildDrawingCache();
				orig = getDrawingCache();
				setDrawingCacheEnabled(false);
			} else {
				// Only the image is drawn, at its drawableRect position in a view-sized bitmap, so
				// cropRect's view coordinates index straight into it without the overlay.
				orig = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(orig);
				imageDrawable.draw(c);
			}

			Matrix m = new Matrix();
			// Names are crossed again; the smaller of the two ratios fits the crop inside the max
			// size, e.g. a 400x300 crop with max 1200x1200 gives 3 and 4, so 3 - 0.05 = 2.95 and
			// about 1180x885, which enlarges small crops.
			float scaleHeight = maxWidth / (float) cropRect.width();
			float scaleWidth = maxHeight / (float) cropRect.height();
			float scale = scaleHeight > scaleWidth ? scaleWidth : scaleHeight;
			scale -= scaleOffset;
			m.postScale(scale, scale);

			// The filtered createBitmap crops and scales in one step.
			edited = Bitmap.createBitmap(orig, cropRect.left, cropRect.top,
					cropRect.width(), cropRect.height(), m, true);
			addToHistory(toDrawable(edited));

		}
		return edited;
	}

	public void setBitmap(Bitmap bitmap, int width, int height) {
		// A new image starts a fresh edit, so the next drag reports onCropStart again.
		cropStarted = false;
		this.maxWidth = width;
		this.maxHeight = height;
		Bitmap mutableBitmap = scaleBitmap(bitmap);
		imageDrawable = toDrawable(mutableBitmap);
		// Only the first image ever set is kept here; later calls leave it.
		if (originalDrawable == null) {
			originalDrawable = imageDrawable;
		}
		// The crop starts as the full image; needsLayout makes the next draw place and center it.
		cropWidth = imageDrawable.getIntrinsicWidth();
		cropHeight = imageDrawable.getIntrinsicHeight();
		needsLayout = true;
		invalidate();
	}

	public void setCropCallback(CropCallback callback) {
		this.cropCallback = callback;
	}

	public void setCropModel(int cropModel) {
		// Values outside 1 to 5 and the current model are ignored, so choosing the active model
		// again does not reset the crop rect.
		if ((cropModel == 1 || cropModel == 2 || cropModel == 3
				|| cropModel == 4 || cropModel == 5)
				&& cropModel != this.cropModel) {

			notifyCropEnd();

			if (cropModel == 3) {
				// 4:3 landscape crop as large as fits: 800x800 gives 800 <= 1066, so 800x600;
				// 1200x600 gives 1200 > 800, so 800x600 from the height.
				if (imageDrawable.getIntrinsicWidth() <= (int) (imageDrawable
						.getIntrinsicHeight() * 4.0 / 3.0)) {
					cropWidth = imageDrawable.getIntrinsicWidth();
					cropHeight = (int) (cropWidth * 3.0 / 4.0);
				} else {
					cropHeight = imageDrawable.getIntrinsicHeight();
					cropWidth = (int) (cropHeight * 4.0 / 3.0);
				}
				needsLayout = true;
				this.cropModel = cropModel;
			} else if (cropModel == 4) {
				// Width to height 9:16: 300x1000 gives 300 <= 562, so 300x533; 800x600 gives 800 >
				// 337, so 337x600 from the height.
				if (imageDrawable.getIntrinsicWidth() <= (int) (imageDrawable
						.getIntrinsicHeight() * 9.0 / 16.0)) {
					cropWidth = imageDrawable.getIntrinsicWidth();
					cropHeight = (int) (cropWidth * 16.0 / 9.0);
				} else {
					cropHeight = imageDrawable.getIntrinsicHeight();
					cropWidth = (int) (cropHeight * 9.0 / 16.0);
				}
				needsLayout = true;
				this.cropModel = cropModel;
			} else if (cropModel == 2) {
				// Square crop on the shorter side, e.g. 1200x800 gives 800x800.
				if (imageDrawable.getIntrinsicWidth() >= imageDrawable
						.getIntrinsicHeight()) {
					cropHeight = imageDrawable.getIntrinsicHeight();
					cropWidth = cropHeight;
				} else {
					cropWidth = imageDrawable.getIntrinsicWidth();
					cropHeight = cropWidth;
				}
				needsLayout = true;
				this.cropModel = cropModel;
			} else if (cropModel == 1) {
				cropWidth = imageDrawable.getIntrinsicWidth();
				cropHeight = imageDrawable.getIntrinsicHeight();
				needsLayout = true;
				this.cropModel = cropModel;
			} else if (cropModel == 5) {
				// cropWidth and cropHeight keep their last values; this model only hides the
				// overlay in onDraw and matches no branch in onTouchEvent.
				this.cropModel = cropModel;
				needsLayout = true;
			}

			Log.v("CropImageView", "--CurrentCropModel: " + this.cropModel);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Skips drawing until an image with nonzero size exists, which also keeps updateLayout
		// from dividing by a zero height.
		if (imageDrawable != null
				&& imageDrawable.getIntrinsicWidth() != 0
				&& imageDrawable.getIntrinsicHeight() != 0) {
			updateLayout();

			// draw the image we are editing
			imageDrawable.draw(canvas);

			// The DIFFERENCE clip dims everything except cropRect, including view area outside the
			// image; save and restore confine that clip to the dimming so the handle draws in
			// full.
			if (cropModel != 5) {
				// Save the current canvas configuration
				canvas.save();
				// Darken the area outside the crop rect
				canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
				canvas.drawColor(Color.parseColor("#a0000000"));

				canvas.restore();
				// Draw the crop rect on top
				cropHandle.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a return to one finger touchX and touchY are resynced to the current point so the
		// next move's delta does not jump from where the second finger was used.
		if (event.getPointerCount() > 1) {
			if (touchState == pointerOne) {
				touchState = pointerTwo;
			} else if (touchState == pointerTwo) {
				touchState = pointerThree;
			}

		} else {
			if (touchState == pointerTwo || touchState == pointerThree) {
				touchX = event.getX();
				touchY = event.getY();
			}
			touchState = pointerOne;
		}

		// ACTION_UP is not handled, so currentEdge and cropStarted stay as they are after a lift
		// until the next ACTION_DOWN or model change.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// save the down position and find out what was touched
			touchX = event.getX();
			touchY = event.getY();

			// Hit-tests the handle bounds, which equal cropRect as of the last draw.
			currentEdge = getEdgeAt((int) touchX, (int) touchY);

			touchInsideCrop = cropRect.contains((int) event.getX(),
					(int) event.getY());

			Log.v("currentEdge", "--currentEdge: " + currentEdge);
			break;
		case MotionEvent.ACTION_MOVE:

			// avoid doing cropping on scale gesture
			if (touchState != pointerThree && touchState == pointerOne) {
				// Deltas are from the previous event, not from the down point, and are truncated
				// to int each time, so fractions of a pixel per event are lost.
				int dx = (int) (event.getX() - touchX);
				int dy = (int) (event.getY() - touchY);

				// the deltas are already in pixels
				touchX = event.getX();
				touchY = event.getY();

				// Free mode moves each corner's two edges on their own; bounds checks here are
				// inclusive, unlike moveCropRect. If one side would drop below minCropSize only
				// the other edge moves, and if both would, or the rect would leave the image, the
				// event returns false with no redraw.
				if (cropModel == 1) {

					if (dx != 0 || dy != 0) {
						switch (currentEdge) {
						case edgeTopLeft:
							notifyCropStart();
							// Example: left 100, right 300, dx 50, dy -10: width would be 150,
							// below 160, so only the top moves up by 10.
							if ((cropRect.left + dx >= imageRect.left)
									&& (cropRect.top + dy >= imageRect.top)) {
								if ((cropRect.right - (cropRect.left + dx) >= minCropSize)
										&& (cropRect.bottom
												- (cropRect.top + dy) >= minCropSize)) {
									cropRect.set(cropRect.left + dx, cropRect.top
											+ dy, cropRect.right, cropRect.bottom);
								} else {
									if (cropRect.right - (cropRect.left + dx) < minCropSize) {
										if (cropRect.bottom - (cropRect.top + dy) < minCropSize) {
											return false;
										} else {
											cropRect.set(cropRect.left, cropRect.top
													+ dy, cropRect.right, cropRect.bottom);
										}
									}
									if (cropRect.bottom - (dy + cropRect.top) < minCropSize) {
										if (cropRect.right - (cropRect.left + dx) >= minCropSize) {
											cropRect.set(cropRect.left + dx, cropRect.top,
													cropRect.right, cropRect.bottom);
										} else {
											return false;
										}
									}
								}
							} else {
								return false;
							}
							break;
						case edgeTopRight:
							notifyCropStart();
							if ((cropRect.right + dx <= imageRect.right)
									&& (cropRect.top + dy >= imageRect.top)) {
								if ((cropRect.right + dx - cropRect.left >= minCropSize)
										&& (cropRect.bottom
												- (cropRect.top + dy) >= minCropSize)) {
									cropRect.set(cropRect.left, cropRect.top
											+ dy, cropRect.right + dx, cropRect.bottom);
								} else {
									if (cropRect.right + dx - cropRect.left < minCropSize) {
										if (cropRect.bottom - (cropRect.top + dy) < minCropSize) {
											return false;
										} else {
											cropRect.set(cropRect.left, cropRect.top
													+ dy, cropRect.right, cropRect.bottom);
										}
									}
									if (cropRect.bottom - (dy + cropRect.top) < minCropSize) {
										if (cropRect.right + dx - cropRect.left >= minCropSize) {
											cropRect.set(cropRect.left, cropRect.top,
													cropRect.right + dx, cropRect.bottom);
										} else {
											return false;
										}
									}
								}
							} else {
								return false;
							}
							break;
						case edgeBottomLeft:
							notifyCropStart();
							if ((cropRect.left + dx >= imageRect.left)
									&& (cropRect.bottom + dy <= imageRect.bottom)) {
								if ((cropRect.right - (cropRect.left + dx) >= minCropSize)
										&& (cropRect.bottom + dy - cropRect.top >= minCropSize)) {
									cropRect.set(cropRect.left + dx, cropRect.top,
											cropRect.right, cropRect.bottom + dy);
								} else {
									if (cropRect.right - (cropRect.left + dx) < minCropSize) {
										if (cropRect.bottom + dy - cropRect.top < minCropSize) {
											return false;
										} else {
											cropRect.set(cropRect.left, cropRect.top,
													cropRect.right, cropRect.bottom + dy);
										}
									}
									if (cropRect.bottom + dy - cropRect.top < minCropSize) {
										if (cropRect.right - (cropRect.left + dx) >= minCropSize) {
											cropRect.set(cropRect.left + dx, cropRect.top,
													cropRect.right, cropRect.bottom);
										} else {
											return false;
										}
									}
								}
							} else {
								return false;
							}
							break;
						case edgeBottomRight:
							notifyCropStart();
							if ((cropRect.right + dx <= imageRect.right)
									&& (cropRect.bottom + dy <= imageRect.bottom)) {
								if ((cropRect.right + dx - cropRect.left >= minCropSize)
										&& (cropRect.bottom + dy - cropRect.top >= minCropSize)) {
									cropRect.set(cropRect.left, cropRect.top,
											cropRect.right + dx, cropRect.bottom + dy);
								} else {
									if (cropRect.right + dx - cropRect.left < minCropSize) {
										if (cropRect.bottom + dy - cropRect.top < minCropSize) {
											return false;
										} else {
											cropRect.set(cropRect.left, cropRect.top,
													cropRect.right, cropRect.bottom + dy);
										}
									}
									if (cropRect.bottom + dy - cropRect.top < minCropSize) {
										if (cropRect.right + dx - cropRect.left >= minCropSize) {
											cropRect.set(cropRect.left, cropRect.top,
													cropRect.right + dx, cropRect.bottom);
										} else {
											return false;
										}
									}
								}
							} else {
								return false;
							}
							break;
						case edgeInside:
							if (touchInsideCrop) {
								moveCropRect(dx, dy);
							}
							break;
						default:
							break;
						}
						// sort swaps edges that crossed, so left never exceeds right and top never
						// exceeds bottom.
						cropRect.sort();
						invalidate();
					}
				} else if (cropModel == 2) {
					// Square mode applies the dominant delta to both axes, so dx 6 and dy -2 move
					// a top-left corner by 6 on both; only width is checked against minCropSize
					// since the sides stay equal.
					if (dx != 0 || dy != 0) {
						int diffcd = 0;

						if (Math.abs(dx) >= Math.abs(dy)) {
							diffcd = dx;
						} else {
							diffcd = dy;
						}

						switch (currentEdge) {
						case edgeTopLeft:
							notifyCropStart();
							if ((cropRect.left + diffcd >= imageRect.left)
									&& (cropRect.top + diffcd >= imageRect.top)
									&& (cropRect.right - (cropRect.left + diffcd) >= minCropSize)) {
								cropRect.set(cropRect.left + diffcd, cropRect.top
										+ diffcd, cropRect.right, cropRect.bottom);
							} else {
								return false;
							}
							break;
						case edgeTopRight:
							// Vertical drags move top by the delta and right by its negative, so
							// dragging up widens; horizontal drags do the reverse, so dx 8 gives
							// right + 8 and top - 8.
							if (diffcd == dy) {
								notifyCropStart();
								if ((cropRect.top + diffcd >= imageRect.top)
										&& (cropRect.right - diffcd <= imageRect.right)
										&& (cropRect.right - diffcd - cropRect.left >= minCropSize)) {

									cropRect.set(cropRect.left, cropRect.top + diffcd,
											cropRect.right - diffcd, cropRect.bottom);
								} else {
									return false;
								}
							} else {
								notifyCropStart();
								if ((cropRect.top - diffcd >= imageRect.top)
										&& (cropRect.right + diffcd <= imageRect.right)
										&& (cropRect.right + diffcd - cropRect.left >= minCropSize)) {
									cropRect.set(cropRect.left, cropRect.top - diffcd,
											cropRect.right + diffcd, cropRect.bottom);
								} else {
									return false;
								}
							}
							break;
						case edgeBottomLeft:
							// Same scheme mirrored: a vertical drag down moves bottom down and
							// left outward, a horizontal drag moves left and bottom in opposite
							// senses.
							if (dy == diffcd) {
								notifyCropStart();
								if ((cropRect.left - diffcd >= imageRect.left)
										&& (cropRect.bottom + diffcd <= imageRect.bottom)
										&& (cropRect.right - (cropRect.left - diffcd) >= minCropSize)) {

									cropRect.set(cropRect.left - diffcd, cropRect.top,
											cropRect.right, cropRect.bottom + diffcd);
								} else {
									return false;
								}
							} else {
								notifyCropStart();
								if ((cropRect.left + diffcd >= imageRect.left)
										&& (cropRect.bottom - diffcd <= imageRect.bottom)
										&& (cropRect.right - (cropRect.left + diffcd) >= minCropSize)) {

									cropRect.set(cropRect.left + diffcd, cropRect.top,
											cropRect.right, cropRect.bottom - diffcd);
								} else {
									return false;
								}
							}
							break;
						case edgeBottomRight:
							notifyCropStart();
							if ((cropRect.right + diffcd <= imageRect.right)
									&& (cropRect.bottom + diffcd <= imageRect.bottom)
									&& (cropRect.right + diffcd - cropRect.left >= minCropSize)) {

								cropRect.set(cropRect.left, cropRect.top, cropRect.right
										+ diffcd, cropRect.bottom + diffcd);
							} else {
								return false;
							}
							break;
						case edgeInside:
							if (touchInsideCrop) {
								moveCropRect(dx, dy);
							}
							break;
						default:
							break;
						}
						cropRect.sort();
						invalidate();

					}
				} else if (cropModel == 3) {
					if (dx != 0 || dy != 0) {
						int diffcd1 = 0;
						int diffcd2 = 0;

						// diffcd1 is the horizontal and diffcd2 the vertical change at 4:3: dx 8,
						// dy 2 gives 8 and 6; dx 1, dy 9 gives 12 and 9.
						if (Math.abs(dx) >= Math.abs(dy)) {
							diffcd1 = dx;
							diffcd2 = (int) (Math.round(diffcd1 * 3.0 / 4.0));

						} else if (Math.abs(dx) < Math.abs(dy)) {
							diffcd2 = dy;
							diffcd1 = (int) (Math.round(diffcd2 * 4.0 / 3.0));
						}

						switch (currentEdge) {
						case edgeTopLeft:
							notifyCropStart();
							if ((cropRect.left + diffcd1 >= imageRect.left)
									&& (cropRect.top + diffcd2 >= imageRect.top)
									&& ((cropRect.right - (cropRect.left + diffcd1)) >= minCropSize)) {

								cropRect.set(cropRect.left + diffcd1, cropRect.top
										+ diffcd2, cropRect.right, cropRect.bottom);
							} else {
								return false;
							}
							break;
						case edgeTopRight:
							// This also holds for a horizontal drag whose dy happens to equal the
							// rounded vertical change, e.g. dx 4, dy 3, which then takes the
							// vertical-drag branch.
							if (dy == diffcd2) {
								notifyCropStart();
								if ((cropRect.top + diffcd2 >= imageRect.top)
										&& (cropRect.right - diffcd1 <= imageRect.right)
										&& (cropRect.right - diffcd1 - cropRect.left >= minCropSize)) {

									cropRect.set(cropRect.left, cropRect.top + diffcd2,
											cropRect.right - diffcd1, cropRect.bottom);
								} else {
									return false;
								}
							} else {
								notifyCropStart();
								if ((cropRect.top - diffcd2 >= imageRect.top)
										&& (cropRect.right + diffcd1 <= imageRect.right)
										&& (cropRect.right + diffcd1 - cropRect.left >= minCropSize)) {

									cropRect.set(cropRect.left, cropRect.top - diffcd2,
											cropRect.right + diffcd1, cropRect.bottom);
								} else {
									return false;
								}
							}
							break;
						case edgeBottomLeft:
							if (dy == diffcd2) {
								notifyCropStart();
								if ((cropRect.left - diffcd1 >= imageRect.left)
										&& (cropRect.bottom + diffcd2 <= imageRect.bottom)
										&& (cropRect.right - (cropRect.left - diffcd1) >= minCropSize)) {

									cropRect.set(cropRect.left - diffcd1, cropRect.top,
											cropRect.right, cropRect.bottom + diffcd2);
								} else {
									return false;
								}
							} else {
								notifyCropStart();
								if ((cropRect.left + diffcd1 >= imageRect.left)
										&& (cropRect.bottom - diffcd2 <= imageRect.bottom)
										&& (cropRect.right - (cropRect.left + diffcd1) >= minCropSize)) {

									cropRect.set(cropRect.left + diffcd1, cropRect.top,
											cropRect.right, cropRect.bottom - diffcd2);
								} else {
									return false;
								}
							}
							break;
						case edgeBottomRight:
							notifyCropStart();
							if ((cropRect.right + diffcd1 <= imageRect.right)
									&& (cropRect.bottom + diffcd2 <= imageRect.bottom)
									&& (cropRect.right + diffcd1 - cropRect.left >= minCropSize)) {

								cropRect.set(cropRect.left, cropRect.top, cropRect.right
										+ diffcd1, cropRect.bottom + diffcd2);
							} else {
								return false;
							}
							break;
						case edgeInside:
							if (touchInsideCrop) {
								moveCropRect(dx, dy);
							}
							break;
						default:
							break;
						}
						cropRect.sort();
						invalidate();

					}
				} else if (cropModel == 4) {
					// 16:9 = 1.78
					double k = 9.0 / 16.0;
					if (dx != 0 || dy != 0) {
						int diffcd1 = 0;
						int diffcd2 = 0;

						if (Math.abs(dx) >= Math.abs(dy)) {
							// Math.round on a double returns a long, so the cast narrows it to
							// int.
							diffcd2 = (int) (Math.round(dx / k));
							diffcd1 = dx;

						} else if (Math.abs(dx) < Math.abs(dy)) {
							diffcd1 = (int) (Math.round(dy * k));
							diffcd2 = dy;
						}

						switch (currentEdge) {
						case edgeTopLeft:
							notifyCropStart();
							if ((cropRect.left + diffcd1 >= imageRect.left)
									&& (cropRect.top + diffcd2 >= imageRect.top)
									&& ((cropRect.right - (cropRect.left + diffcd1)) >= minCropSize)) {

								cropRect.set(cropRect.left + diffcd1, cropRect.top
										+ diffcd2, cropRect.right, cropRect.bottom);
							} else {
								return false;
							}
							break;
						case edgeTopRight:
							// As in the 4:3 branch, equality with dy picks the vertical-drag rule
							// even when dx dominated and dy matches by chance.
							if (dy == diffcd2) {
								notifyCropStart();
								if ((cropRect.top + diffcd2 >= imageRect.top)
										&& (cropRect.right - diffcd1 <= imageRect.right)
										&& (cropRect.right - diffcd1 - cropRect.left >= minCropSize)) {

									cropRect.set(cropRect.left, cropRect.top + diffcd2,
											cropRect.right - diffcd1, cropRect.bottom);
								} else {
									return false;
								}
							} else {
								notifyCropStart();
								if ((cropRect.top - diffcd2 >= imageRect.top)
										&& (cropRect.right + diffcd1 <= imageRect.right)
										&& (cropRect.right + diffcd1 - cropRect.left >= minCropSize)) {

									cropRect.set(cropRect.left, cropRect.top - diffcd2,
											cropRect.right + diffcd1, cropRect.bottom);
								} else {
									return false;
								}
							}
							break;
						case edgeBottomLeft:
							if (dy == diffcd2) {
								notifyCropStart();
								if ((cropRect.left - diffcd1 >= imageRect.left)
										&& (cropRect.bottom + diffcd2 <= imageRect.bottom)
										&& (cropRect.right - (cropRect.left - diffcd1) >= minCropSize)) {

									cropRect.set(cropRect.left - diffcd1, cropRect.top,
											cropRect.right, cropRect.bottom + diffcd2);
								} else {
									return false;
								}
							} else {
								notifyCropStart();
								if ((cropRect.left + diffcd1 >= imageRect.left)
										&& (cropRect.bottom - diffcd2 <= imageRect.bottom)
										&& (cropRect.right - (cropRect.left + diffcd1) >= minCropSize)) {

									cropRect.set(cropRect.left + diffcd1, cropRect.top,
											cropRect.right, cropRect.bottom - diffcd2);
								} else {
									return false;
								}
							}
							break;
						case edgeBottomRight:
							notifyCropStart();
							if ((cropRect.right + diffcd1 <= imageRect.right)
									&& (cropRect.bottom + diffcd2 <= imageRect.bottom)
									&& (cropRect.right + diffcd1 - cropRect.left >= minCropSize)) {

								cropRect.set(cropRect.left, cropRect.top, cropRect.right
										+ diffcd1, cropRect.bottom + diffcd2);
							} else {
								return false;
							}
							break;
						case edgeInside:
							if (touchInsideCrop) {
								moveCropRect(dx, dy);
							}
							break;
						default:
							break;
						}
						cropRect.sort();
						invalidate();
					}

				}

			}

			break;

		case MotionEvent.ACTION_POINTER_UP:
			// With edgeNone, later moves reach the default case and leave the rect unchanged until
			// the next ACTION_DOWN.
			currentEdge = edgeNone; // set currentEdge to NONE when done
			break;
		}
		// Consuming ACTION_DOWN by returning true is what lets the view receive the moves of the
		// gesture.
		return true;
	}

}
