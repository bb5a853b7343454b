/*
 * Lets the user place eye, mouth and text stickers over a photo and share the flattened result.
 * onCreate reads the photo path, the count of detected faces and a flat feature array from its
 * Intent, with 16 ints per face. computeEyeRect and computeMouthRect turn the feature block picked
 * by slot into screen rectangles, and createDecoration scales a sticker bitmap into one reusable
 * StickerView per slot and kind. addDecoration and removeDecoration keep the decorations list, the
 * views under decorationParent and the confirm button's visibility in step. Adding a face runs
 * GetFaceSingleActivity for a result, whose points are merged into savedFeatures and shifted into
 * view coordinates; confirm snapshots the canvas, watermarks it and hands a saved file to the
 * share screen.
 */
package com.brarara.decorate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarara.bigeyes.R;
import com.brarara.bigeyes.ShareBigEyeActivity;
import com.brarara.bigeyes.util.AppHolder;
import com.brarara.bigeyes.util.BitmapLoader;
import com.brarara.bigeyes.util.ImageFiles;
import com.brarara.bigeyes.util.LoadingDialog;
import com.brarara.bigeyes.util.BitmapScaler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DecorateActivity extends Activity implements View.OnClickListener {

	private View backBtn;
	private AbsoluteLayout decorationParent;
	private ImageView decorateView;
	private TextView angryBtn;
	private TextView cuteBtn;
	private TextView sillyBtn;
	/**
	 * Face index (1 to 5) that new stickers and feature lookups use; advanceSlot moves it to the
	 * lowest free index after a face capture. Values outside 1 to 4 fall through to the fifth
	 * slot's views and rectangles.
	 */
	public int slot = 1;
	private TextView addEyesBtn;

	private DisplayMetrics metrics;

	Context context;
	private String picPath;
	private View decorateTxtView;
	View confirmBtn;
	/**
	 * Position in textFiles last handed out; starting at -1 makes the first nextTextIndex call
	 * return 0.
	 */
	private int textIndex = -1; 
	/**
	 * Feature points read by the rect methods; after each capture it is rebuilt from savedFeatures
	 * and shifted by offsetFeatures into the parent's coordinates.
	 */
	public int[] faceFeatures;
	/**
	 * Raw points from the most recent face capture, before they are copied into savedFeatures.
	 */
	public int[] newFeatures;

	/**
	 * Unshifted points for all faces, 16 ints per slot starting at (slot - 1) * 16; kept apart
	 * from faceFeatures so view offsets are never added twice.
	 */
	public int[] savedFeatures;

	LoadingDialog loadingDialog;

	private Intent intent;
	private Bitmap photo;
	/**
	 * Size and position from the last successful zoom in createDecoration, used by addDecoration
	 * when the sticker is attached; it keeps its old value when a zoom throws.
	 */
	private AbsoluteLayout.LayoutParams pendingLayoutParams;

	View angryScrollList;
	View mouthScrollList;
	View cuteScrollList;
	View sillyScrollList;
	View halloweenScrollList;

	private LinearLayout listCute;
	private LinearLayout listSilly;
	private LinearLayout listAngry;
	private LinearLayout listHalloween;
	private LinearLayout listMouth;

	private ArrayList<TextView> tabButtons;
	/**
	 * Stickers currently attached to decorationParent, in add order; created lazily by
	 * addDecoration and null until then.
	 */
	private List<StickerView> decorations;
	public StickerView eyeSlot1;
	public StickerView eyeSlot2;
	public StickerView eyeSlot3;
	public StickerView eyeSlot4;
	public StickerView eyeSlot5;
	public StickerView textDecoration;
	public StickerView mouthSlot1;
	public StickerView mouthSlot2;
	public StickerView mouthSlot3;
	public StickerView mouthSlot4;
	public StickerView mouthSlot5;
	/**
	 * Slot numbers already taken, stored as the strings "1" to "5"; seeded with one entry per face
	 * found before this screen opened.
	 */
	public List selectedSlots;
	TextView hallowmasBtn;
	private TextView mouthBtn;
	/**
	 * Faces with feature points, capped at 5 by onActivityResult; eyeCount is compared with it to
	 * decide when a new capture is needed.
	 */
	int featureCount;
	int eyeCount = 0;
	ArrayList<String> textFiles;
	ArrayList<View> itemViews;
	/**
	 * Every thumbnail decoded for the lists, kept so onDestroy can recycle them; allocated by
	 * loadHalloweenAssets.
	 */
	List<Bitmap> loadedBitmaps;

	View waitingBg;
	private PrepareTask prepareTask;
	/**
	 * Gate for the cute, silly, angry and mouth tabs and for add-eyes: while false the tabs only
	 * record a pending request and show the loading dialog.
	 */
	boolean assetsLoaded = false;
	/**
	 * Each pending flag records that its tab was tapped while assetsLoaded was still false.
	 */
	boolean pendingCute = false;
	boolean pendingAngry = false;
	boolean pendingSilly = false;
	boolean pendingMouth = false;

	/**
	 * Message codes sent here: 0 when the photo cannot be loaded, 1 at the end of onCreate, 3
	 * after a face capture has updated the feature arrays.
	 */
	public Handler handler = new Handler(new MessageHandler(this));
	private View.OnClickListener titleClickListener = new TextClickListener(
			this);
	private View.OnClickListener itemClickListener = new StickerClickListener(
			this);

	/**
	 * Returns the StickerView for a sticker of the given type, reusing one view per kind and slot:
	 * "text" has a single view, "mouth" and every other type have five each, chosen by slot. A
	 * reused view is first detached through removeDecoration; the caller attaches the result with
	 * addDecoration. The bitmap is scaled to the target rectangle and the input is recycled when a
	 * scaled copy replaces it, so callers must not use it afterwards. name is stored as a tag only
	 * when a view is first created.
	 */
	StickerView createDecoration(String type, Bitmap bitmap, String name) {
		if ("text".equalsIgnoreCase(type)) {
			if (this.textDecoration == null) {
				this.textDecoration = new StickerView(this);
				// The view gets the screen height through setLayer and the width through setMode,
				// as every slot view below does.
				this.textDecoration.setLayer(this.getScreenSize().y);
				this.textDecoration.setMode(this.getScreenSize().x);
				this.textDecoration.setViewType(type);
			} else {
				this.removeDecoration(this.textDecoration);
			}

			// Text fills the image width and 20% of its height, anchored at the bottom: for a
			// 720x960 image the zoom target is 720 by 192, and the view sits at y = 960 minus the
			// height zoomBitmap returns.
			Bitmap scaled = bitmap;
			try {
				scaled = BitmapScaler.zoomBitmap(scaled, this.decorateView
						.getWidth(), (int) (this.decorateView.getHeight() * 0.2),
						1);
				this.pendingLayoutParams = new AbsoluteLayout.LayoutParams(
						scaled.getWidth(), scaled.getHeight(),
						this.decorateView.getLeft(), this.decorateView
								.getHeight()
								- scaled.getHeight());
			} catch (Exception ex) {
				Log.e("DecorateActivity", "zoomBitmap", ex);
			}
			// Only recycle the source when zoomBitmap produced a new bitmap; if it threw, scaled
			// is still the source and must stay alive.
			if (scaled != bitmap) {
				bitmap.recycle();
				}

			// The rectangle spans the full image width and runs from the scaled text's top edge
			// down to the image bottom.
			this.textDecoration
					.setImageInRect(
							scaled,
							new Rect(
									this.decorateView.getLeft(),
									this.decorateView.getHeight()
											- scaled.getHeight(),
									this.decorateView.getRight(),
									this.decorateView.getBottom()));
			return this.textDecoration;
		}

		// Mouth stickers: five blocks identical except for the slot view and its tag text, so a
		// change to one must be copied to all five.
		if ("mouth".equalsIgnoreCase(type)) {
			if (slot == 1) {
				if (mouthSlot1 == null) {
					mouthSlot1 = new StickerView(this);
					mouthSlot1.setLayer(this.getScreenSize().y);
					mouthSlot1.setMode(this.getScreenSize().x);
					mouthSlot1.setViewType(type);
					mouthSlot1.setTag(R.id.tag_first, "First");
					mouthSlot1.setTag(R.id.tag_second, name);

				} else {
					this.removeDecoration(this.mouthSlot1);
				}

				// computeMouthRect picks the feature block for the current slot, or a default area
				// when that face has no width recorded.
				Rect bounds = this.computeMouthRect(bitmap);
				Bitmap newBitmap = bitmap;
				if (bounds != null) {
					try {
						newBitmap = BitmapScaler
								.zoomBitmap(newBitmap, bounds.width(),
										bounds.height(), 1);
						this.pendingLayoutParams = new AbsoluteLayout.LayoutParams(
								newBitmap.getWidth(), newBitmap.getHeight(),
								bounds.left, bounds.top);
					} catch (Exception ex) {
						Log.e("DecorateActivity", "zoomBitmap", ex);
					}
				}

				if (newBitmap != bitmap) {
					bitmap.recycle();
				}

				// The image rectangle is narrower and lower than the zoom bounds: with bounds left
				// 130, right 175, top 260 and a 60-pixel-high bitmap, it becomes left 101, top
				// 287, right 136, bottom 338.
				this.mouthSlot1
						.setImageInRect(
								newBitmap,
								new Rect(
										(int) (bounds.left * 0.78),
										(int) (bounds.top + ((double) (newBitmap
												.getHeight()) / 2.2)),
										(int) (bounds.right * 0.78),
										(int) (bounds.top + newBitmap
												.getHeight() * 1.3)));
				return this.mouthSlot1;
			}

			if (slot == 2) {
				if (mouthSlot2 == null) {
					mouthSlot2 = new StickerView(this);
					mouthSlot2.setLayer(this.getScreenSize().y);
					mouthSlot2.setMode(this.getScreenSize().x);
					mouthSlot2.setViewType(type);
					mouthSlot2.setTag(R.id.tag_first, "Second");
					mouthSlot2.setTag(R.id.tag_second, name);

				} else {
					this.removeDecoration(this.mouthSlot2);
				}

				Rect bounds = this.computeMouthRect(bitmap);
				Bitmap newBitmap = bitmap;
				if (bounds != null) {
					try {
						newBitmap = BitmapScaler
								.zoomBitmap(newBitmap, bounds.width(),
										bounds.height(), 1);
						this.pendingLayoutParams = new AbsoluteLayout.LayoutParams(
								newBitmap.getWidth(), newBitmap.getHeight(),
								bounds.left, bounds.top);
					} catch (Exception ex) {
						Log.e("DecorateActivity", "zoomBitmap", ex);
					}
				}

				if (newBitmap != bitmap) {
					bitmap.recycle();
				}

				this.mouthSlot2
						.setImageInRect(
								newBitmap,
								new Rect(
										(int) (bounds.left * 0.78),
										(int) (bounds.top + newBitmap
												.getHeight() / 2.2),
										(int) (bounds.right * 0.78),
										(int) (bounds.top + newBitmap
												.getHeight() * 1.3)));
				return this.mouthSlot2;
			}

			if (slot == 3) {
				if (mouthSlot3 == null) {
					mouthSlot3 = new StickerView(this);
					mouthSlot3.setLayer(this.getScreenSize().y);
					mouthSlot3.setMode(this.getScreenSize().x);
					mouthSlot3.setViewType(type);
					mouthSlot3.setTag(R.id.tag_first, "Third");
					mouthSlot3.setTag(R.id.tag_second, name);

				} else {
					this.removeDecoration(this.mouthSlot3);
				}

				Rect bounds = this.computeMouthRect(bitmap);
				Bitmap newBitmap = bitmap;
				if (bounds != null) {
					try {
						newBitmap = BitmapScaler
								.zoomBitmap(newBitmap, bounds.width(),
										bounds.height(), 1);
						this.pendingLayoutParams = new AbsoluteLayout.LayoutParams(
								newBitmap.getWidth(), newBitmap.getHeight(),
								bounds.left, bounds.top);
					} catch (Exception ex) {
						Log.e("DecorateActivity", "zoomBitmap", ex);
					}
				}

				if (newBitmap != bitmap) {
					bitmap.recycle();
				}

				this.mouthSlot3
						.setImageInRect(
								newBitmap,
								new Rect(
										(int) (bounds.left * 0.78),
										(int) (bounds.top + newBitmap
												.getHeight() / 2.2),
										(int) (bounds.right * 0.78),
										(int) (bounds.top + newBitmap
												.getHeight() * 1.3)));
				return this.mouthSlot3;
			}

			if (slot == 4) {
				if (mouthSlot4 == null) {
					mouthSlot4 = new StickerView(this);
					mouthSlot4.setLayer(this.getScreenSize().y);
					mouthSlot4.setMode(this.getScreenSize().x);
					mouthSlot4.setViewType(type);
					mouthSlot4.setTag(R.id.tag_first, "Four");
					mouthSlot4.setTag(R.id.tag_second, name);
				} else {
					this.removeDecoration(this.mouthSlot4);
				}

				Rect bounds = this.computeMouthRect(bitmap);
				Bitmap newBitmap = bitmap;
				if (bounds != null) {
					try {
						newBitmap = BitmapScaler
								.zoomBitmap(newBitmap, bounds.width(),
										bounds.height(), 1);
						this.pendingLayoutParams = new AbsoluteLayout.LayoutParams(
								newBitmap.getWidth(), newBitmap.getHeight(),
								bounds.left, bounds.top);
					} catch (Exception ex) {
						Log.e("DecorateActivity", "zoomBitmap", ex);
					}
				}

				if (newBitmap != bitmap) {
					bitmap.recycle();
				}

				this.mouthSlot4
						.setImageInRect(
								newBitmap,
								new Rect(
										(int) (bounds.left * 0.78),
										(int) (bounds.top + newBitmap
												.getHeight() / 2.2),
										(int) (bounds.right * 0.78),
										(int) (bounds.top + newBitmap
												.getHeight() * 1.3)));
				return this.mouthSlot4;
			}

			// Any slot other than 1 to 4 lands here, so slot 5 and out-of-range values share
			// mouthSlot5.
			if (this.mouthSlot5 == null) {
				this.mouthSlot5 = new StickerView(this);
				this.mouthSlot5.setLayer(this.getScreenSize().y);
				this.mouthSlot5.setMode(this.getScreenSize().x);
				mouthSlot5.setViewType(type);
				mouthSlot5.setTag(R.id.tag_first, "Fifth");
				mouthSlot5.setTag(R.id.tag_second, name);
			} else {
				this.removeDecoration(this.mouthSlot5);
			}

			Rect bounds = this.computeMouthRect(bitmap);
			Bitmap newBitmap = bitmap;
			if (bounds != null) {
				try {
					newBitmap = BitmapScaler.zoomBitmap(newBitmap,
							bounds.width(), bounds.height(), 1);
					this.pendingLayoutParams = new AbsoluteLayout.LayoutParams(
							newBitmap.getWidth(), newBitmap.getHeight(),
							bounds.left, bounds.top);
				} catch (Exception ex) {
					Log.e("DecorateActivity", "zoomBitmap", ex);
				}
			}

			if (newBitmap != bitmap) {
				bitmap.recycle();
			}

			this.mouthSlot5
					.setImageInRect(
							newBitmap,
							new Rect(
									(int) (bounds.left * 0.78),
									(int) (bounds.top + newBitmap
											.getHeight() / 2.2),
									(int) (bounds.right * 0.78),
									(int) (bounds.top + newBitmap
											.getHeight() * 1.3)));
			return this.mouthSlot5;
		}

		// every other decoration type is placed over the eyes
		if (slot == 1) {
			// Eye slots follow the mouth pattern but use computeEyeRect and set no view type.
			if (this.eyeSlot1 == null) {
				this.eyeSlot1 = new StickerView(this);
				this.eyeSlot1.setLayer(this.getScreenSize().y);
				this.eyeSlot1.setMode(this.getScreenSize().x);
				eyeSlot1.setTag(R.id.tag_first, "First");
				eyeSlot1.setTag(R.id.tag_second, name);
			} else {
				this.removeDecoration(this.eyeSlot1);
			}

			// The scaled bitmap takes the size of these bounds, and pendingLayoutParams places it
			// at their top-left corner.
			Rect bounds = this.computeEyeRect(bitmap);
			Bitmap newBitmap = bitmap;
			if (bounds != null) {
				try {
					newBitmap = BitmapScaler
							.zoomBitmap(newBitmap, bounds.width(),
									bounds.height(), 1);
					this.pendingLayoutParams = new AbsoluteLayout.LayoutParams(
							newBitmap.getWidth(), newBitmap.getHeight(),
							bounds.left, bounds.top);
				} catch (Exception ex) {
					Log.e("DecorateActivity", "zoomBitmap", ex);
				}
			}

			if (newBitmap != bitmap) {
				bitmap.recycle();
			}
			// The rectangle starts a little right of the bounds: a 110-pixel-wide bitmap at left
			// 90 gives a left edge of 129 (90 + 110 / 2.8) and a right edge of 200.
			this.eyeSlot1.setImageInRect(
					newBitmap,
					new Rect((int) (bounds.left
							+ ((double) (newBitmap.getWidth()) / 2.8)),
							bounds.top, bounds.left
									+ newBitmap.getWidth(),
							bounds.top + newBitmap.getHeight()));
			return this.eyeSlot1;
		}

		if (slot == 2) {
			if (this.eyeSlot2 == null) {
				this.eyeSlot2 = new StickerView(this);
				this.eyeSlot2.setLayer(this.getScreenSize().y);
				this.eyeSlot2.setMode(this.getScreenSize().x);
				eyeSlot2.setTag(R.id.tag_first, "Second");
				eyeSlot2.setTag(R.id.tag_second, name);

			} else {
				this.removeDecoration(this.eyeSlot2);
			}

			Rect bounds = this.computeEyeRect(bitmap);
			Bitmap newBitmap = bitmap;
			if (bounds != null) {
				try {
					newBitmap = BitmapScaler
							.zoomBitmap(newBitmap, bounds.width(),
									bounds.height(), 1);
					this.pendingLayoutParams = new AbsoluteLayout.LayoutParams(
							newBitmap.getWidth(), newBitmap.getHeight(),
							bounds.left, bounds.top);
				} catch (Exception ex) {
					Log.e("DecorateActivity", "zoomBitmap", ex);
				}
			}

			if (newBitmap != bitmap) {
				bitmap.recycle();
			}

			this.eyeSlot2.setImageInRect(
					newBitmap,
					new Rect((int) (bounds.left
							+ ((double) (newBitmap.getWidth()) / 2.8)),
							bounds.top, bounds.left
									+ newBitmap.getWidth(),
							bounds.top + newBitmap.getHeight()));
			return this.eyeSlot2;
		}

		if (slot == 3) {
			if (this.eyeSlot3 == null) {
				this.eyeSlot3 = new StickerView(this);
				this.eyeSlot3.setLayer(this.getScreenSize().y);
				this.eyeSlot3.setMode(this.getScreenSize().x);
				eyeSlot3.setTag(R.id.tag_first, "Third");
				eyeSlot3.setTag(R.id.tag_second, name);

			} else {
				this.removeDecoration(this.eyeSlot3);
			}

			Rect bounds = this.computeEyeRect(bitmap);
			Bitmap newBitmap = bitmap;
			if (bounds != null) {
				try {
					newBitmap = BitmapScaler
							.zoomBitmap(newBitmap, bounds.width(),
									bounds.height(), 1);
					this.pendingLayoutParams = new AbsoluteLayout.LayoutParams(
							newBitmap.getWidth(), newBitmap.getHeight(),
							bounds.left, bounds.top);
				} catch (Exception ex) {
					Log.e("DecorateActivity", "zoomBitmap", ex);
				}
			}

			if (newBitmap != bitmap) {
				bitmap.recycle();
			}

			this.eyeSlot3.setImageInRect(
					newBitmap,
					new Rect((int) (bounds.left
							+ ((double) (newBitmap.getWidth()) / 2.8)),
							bounds.top, bounds.left
									+ newBitmap.getWidth(),
							bounds.top + newBitmap.getHeight()));
			return this.eyeSlot3;
		}

		if (slot == 4) {
			if (this.eyeSlot4 == null) {
				this.eyeSlot4 = new StickerView(this);
				this.eyeSlot4.setLayer(this.getScreenSize().y);
				this.eyeSlot4.setMode(this.getScreenSize().x);
				eyeSlot4.setTag(R.id.tag_first, "Four");
				eyeSlot4.setTag(R.id.tag_second, name);
			} else {
				this.removeDecoration(this.eyeSlot4);
			}

			Rect bounds = this.computeEyeRect(bitmap);
			Bitmap newBitmap = bitmap;
			if (bounds != null) {
				try {
					newBitmap = BitmapScaler
							.zoomBitmap(newBitmap, bounds.width(),
									bounds.height(), 1);
					this.pendingLayoutParams = new AbsoluteLayout.LayoutParams(
							newBitmap.getWidth(), newBitmap.getHeight(),
							bounds.left, bounds.top);
				} catch (Exception ex) {
					Log.e("DecorateActivity", "zoomBitmap", ex);
				}
			}

			if (newBitmap != bitmap) {
				bitmap.recycle();
			}

			this.eyeSlot4.setImageInRect(
					newBitmap,
					new Rect((int) (bounds.left
							+ ((double) (newBitmap.getWidth()) / 2.8)),
							bounds.top,
							bounds.left + newBitmap.getWidth(),
							bounds.top + newBitmap.getHeight()));
			return this.eyeSlot4;
		}

		// Slot 5 and any slot outside 1 to 4 use eyeSlot5.
		if (this.eyeSlot5 == null) {
			this.eyeSlot5 = new StickerView(this);
			this.eyeSlot5.setLayer(this.getScreenSize().y);
			this.eyeSlot5.setMode(this.getScreenSize().x);
			eyeSlot5.setTag(R.id.tag_first, "Fifth");
			eyeSlot5.setTag(R.id.tag_second, name);
		} else {
			this.removeDecoration(this.eyeSlot5);
		}

		Rect bounds = this.computeEyeRect(bitmap);
		Bitmap newBitmap = bitmap;
		if (bounds != null) {
			try {
				newBitmap = BitmapScaler.zoomBitmap(newBitmap,
						bounds.width(), bounds.height(), 1);
				this.pendingLayoutParams = new AbsoluteLayout.LayoutParams(
						newBitmap.getWidth(), newBitmap.getHeight(),
						bounds.left, bounds.top);
			} catch (Exception ex) {
				Log.e("DecorateActivity", "zoomBitmap", ex);
			}
		}

		if (newBitmap != bitmap) {
			bitmap.recycle();
		}

		this.eyeSlot5
				.setImageInRect(
						newBitmap,
						new Rect(
								(int) (bounds.left + ((double) (newBitmap
										.getWidth()) / 2.8)),
								bounds.top,
								bounds.left + newBitmap.getWidth(),
								bounds.top + newBitmap.getHeight()));
		return this.eyeSlot5;
	}

	/**
	 * Hands the saved image URI to the share screen as an ACTION_VIEW intent and swaps the default
	 * transition for a fade.
	 */
	private void openShareActivity(Uri uri) {
		Intent intent = new Intent(this, ShareBigEyeActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		this.startActivity(intent);
		this.overridePendingTransition(R.anim.gallery_fade_in,
				R.anim.gallery_fade_out);
	}

	/**
	 * Null entries are skipped, so a view absent from the layout does not stop the others from
	 * getting the listener.
	 */
	private void setClickListeners(View.OnClickListener clickListener,
			View... views) {
		for (int index = 0; index < views.length; ++index) {
			View view = views[index];
			if (view != null) {
				view.setOnClickListener(clickListener);
			}
		}

	}

	/**
	 * Builds one tappable list item per file in the asset folder little_<minor>: decodes it as the
	 * thumbnail, keeps the bitmap in loadedBitmaps for onDestroy and tags the item with a map
	 * holding imagePath and type for StickerClickListener. Items are collected off-screen and
	 * attached to container on the UI thread, so this can run on a worker thread. loadedBitmaps
	 * must already exist, and any open or list failure propagates as IOException.
	 */
	private void loadDecorations(final LinearLayout container, String minor)
			throws IOException {
		final ArrayList<View> viewList = new ArrayList<View>();
		AssetManager manager = this.getAssets();

		String[] names = manager.list("big_" + minor);
		names = manager.list("little_" + minor);

		for (int index = 0; index < names.length; index++) {
			String fileName = names[index];
			InputStream smallStream = manager.open("little_" + minor + "/"+ names[index]);

			Bitmap smallImage = BitmapFactory.decodeStream(smallStream);
			smallStream.close();
			this.loadedBitmaps.add(smallImage);

			View currentItem = this.getLayoutInflater().inflate(R.layout.decoration_list_item, (ViewGroup) null);

			ImageView itemImage = ((ImageView) currentItem.findViewById(R.id.decoration_item));
			itemImage.setImageBitmap(smallImage);

			Map info = new HashMap();
			// Screens with fewer than 461160 pixels use the thumbnail file itself as the sticker;
			// larger ones use the same-named file in big_<minor>. For example 480x800 (384000)
			// picks little_, while 720x1280 (921600) picks big_.
			if ((this.metrics.heightPixels * this.metrics.widthPixels) < 461160){
				info.put("imagePath", "little_" + minor + "/" + fileName);
			} else {
				info.put("imagePath", "big_" + minor + "/" + fileName);
			}

			info.put("type", minor);
			currentItem.setTag(info);
			currentItem.setOnClickListener(this.itemClickListener);

			viewList.add(currentItem);
			this.itemViews.add(currentItem);
		}
		// 界面上的列表只在UI线程里改
		this.runOnUiThread(new Runnable() {
			public void run() {
				container.removeAllViews();
				for (View view : viewList) {
					container.addView(view);
				}
			}
		});

	}

	/**
	 * Writes the bitmap to a new file under the app save path and opens the share screen; when
	 * saving fails or no URI can be built, nothing happens.
	 */
	private void shareBitmap(Bitmap bitmap) {
		File temp = ImageFiles.saveBitmapToFile(AppHolder.buildSavePath(null, null), bitmap);
		Uri uri = temp == null ? null : AppHolder.getImageUri(this.context, null, temp, AppHolder.IMAGE_TYPE);
		if (uri != null) {
			this.openShareActivity(uri);
		}

	}

	/**
	 * Copies one capture into the slot's 16-int block of savedFeatures, so slot 3 writes from
	 * index 32 on. A slot outside 1 to 5 copies nothing, and the input must fit in the space left
	 * after the offset.
	 */
	private void storeFeatures(int[] faceFeatures) {
		int index;
		if (this.slot == 1) {
			for (index = 0; index < faceFeatures.length; ++index) {
				this.savedFeatures[index] = faceFeatures[index];
			}
		} else if (this.slot == 2) {
			for (index = 0; index < faceFeatures.length; ++index) {
				this.savedFeatures[index + 16] = faceFeatures[index];
			}
		} else if (this.slot == 3) {
			for (index = 0; index < faceFeatures.length; ++index) {
				this.savedFeatures[index + 32] = faceFeatures[index];
			}
		} else if (this.slot == 4) {
			for (index = 0; index < faceFeatures.length; ++index) {
				this.savedFeatures[index + 48] = faceFeatures[index];
			}
		} else if (this.slot == 5) {
			for (index = 0; index < faceFeatures.length; ++index) {
				this.savedFeatures[index + 64] = faceFeatures[index];
			}
		}

	}

	/**
	 * Eye bounds for the current slot from its 16-int block at base = (slot - 1) * 16: base+0
	 * gives x, base+2 a width and base+5 the y that top and bottom are placed around. A null array
	 * or zero width gives a default box from decorateView's top-left: left + width/5, top +
	 * height/2, left + 3/4 width, top + 2 heights of the bitmap.
	 */
	private Rect computeEyeRect(Bitmap bitmap) {
		int[] features = this.faceFeatures;
		int left, top, right, bottom;
		if (slot == 1) {
			if (features == null || features[2] == 0) {
				Log.i("Crop", "=====eyes默认=====1==>>");
				return new Rect(this.decorateView.getLeft()
						+ bitmap.getWidth() / 5, this.decorateView.getTop()
						+ bitmap.getHeight() / 2, this.decorateView.getLeft()
						+ bitmap.getWidth() * 3 / 4, this.decorateView.getTop()
						+ bitmap.getHeight() * 2);
			} else {
				// Example: x 100 and width 90 give left 90 and right 200 (100 - 10, 100 + 90 +
				// 10.2); a 300x150 bitmap then gets h = 55, keeping its 2:1 ratio over the
				// 110-pixel span, and with base+5 at 200 the box runs from 182 (200 - 55/3 in
				// integers) to 222.
				left = (int) (features[0] - (double) (features[2])
						/ 9.0);
				right = (int) ((double) features[2] 
						/ 8.8 + (features[0] + features[2]));
				int h = (int) (bitmap.getHeight()
						* (right - left)
						* 1.0F / bitmap.getWidth());
				bottom = (int) (features[5] + (double) h / 2.5);
				top = (int) (features[5] - h / 3);
				return new Rect(left, top, right, bottom);
			}
		} else if (slot == 2) {
			if (features == null || features[18] == 0) {
				Log.i("Crop", "=====eyes默认=====2==>>");
				return new Rect(this.decorateView.getLeft()
						+ bitmap.getWidth() / 5, this.decorateView.getTop()
						+ bitmap.getHeight() / 2, this.decorateView.getLeft()
						+ bitmap.getWidth() * 3 / 4, this.decorateView.getTop()
						+ bitmap.getHeight() * 2);
			} else {
				left = (int) (features[16] - (double) (features[18])
						/ 9.0);
				right = (int) ((double) (features[18]) / 8.8
						+ (features[16] + features[18]));
				int h = (int) (bitmap.getHeight()
						* (right - left)
						* 1.0F / bitmap.getWidth());
				bottom = (int) (features[21] + (double) h / 2.5);
				top = (int) (features[21] - h / 3);
				return new Rect(left, top, right, bottom);
			}
		} else if (slot == 3) {
			if (features == null || features[34] == 0) {
				Log.i("Crop", "=====eyes默认=====3==>>");
				return new Rect(this.decorateView.getLeft()
						+ bitmap.getWidth() / 5, this.decorateView.getTop()
						+ bitmap.getHeight() / 2, this.decorateView.getLeft()
						+ bitmap.getWidth() * 3 / 4, this.decorateView.getTop()
						+ bitmap.getHeight() * 2);
			} else {
				left = (int) (features[32] - (double) (features[34])
						/ 9.0);
				right = (int) ((double) (features[34]) / 8.8
						+ (features[32] + features[34]));
				int h = (int) (bitmap.getHeight()
						* (right - left)
						* 1.0F / bitmap.getWidth());
				bottom = (int) (features[37] + (double) h / 2.5);
				top = (int) (features[37] - h / 3);
				return new Rect(left, top, right, bottom);
			}
		} else if (slot == 4) {
			if (features == null || features[50] == 0) {
				Log.i("Crop", "=====eyes默认=====4==>>");
				return new Rect(this.decorateView.getLeft()
						+ bitmap.getWidth() / 5, this.decorateView.getTop()
						+ bitmap.getHeight() / 2, this.decorateView.getLeft()
						+ bitmap.getWidth() * 3 / 4, this.decorateView.getTop()
						+ bitmap.getHeight() * 2);
			} else {
				left = (int) (features[48] - (double) (features[50])
						/ 9.0);
				right = (int) ((double) (features[50]) / 8.8
						+ (features[48] + features[50]));
				int h = (int) (bitmap.getHeight()
						* (right - left)
						* 1.0F / bitmap.getWidth());
				bottom = (int) (features[53] + (double) h / 2.5);
				top = (int) (features[53] - h / 3);
				return new Rect(left, top, right, bottom);
			}
		} else {
			if (features == null || features[66] == 0) {
				Log.i("Crop", "=====eyes默认=====5==>>");
				return new Rect(this.decorateView.getLeft()
						+ bitmap.getWidth() / 5, this.decorateView.getTop()
						+ bitmap.getHeight() / 2, this.decorateView.getLeft()
						+ bitmap.getWidth() * 3 / 4, this.decorateView.getTop()
						+ bitmap.getHeight() * 2);
			} else {
				left = (int) (features[64] - (double) (features[66])
						/ 9.0);
				right = (int) ((double) (features[66]) / 8.8
						+ (features[64] + features[66]));
				int h = (int) (bitmap.getHeight()
						* (right - left)
						* 1.0F / bitmap.getWidth());
				bottom = (int) (features[69] + (double) h / 2.5);
				top = (int) (features[69] - h / 3);
				return new Rect(left, top, right, bottom);
			}
		}
	}

	/**
	 * Appends a sticker to decorations, attaches it to decorationParent with pendingLayoutParams
	 * when createDecoration set them, shows its controls and makes the confirm button visible.
	 * Duplicates are not checked, so a reused view must be detached first, as createDecoration
	 * does.
	 */
	void addDecoration(StickerView sticker) {
		if (this.decorations == null) {
			this.decorations = new ArrayList<StickerView>();
		}

		// Bounds of the stickers already present are recorded before the new view joins the
		// parent, in list order, so index i of the backup matches index i of decorations below.
		List<Rect> boundsBackup = new ArrayList<Rect>();
		for (int index = 0; index < this.decorations.size(); index++) {
			StickerView item = this.decorations.get(index);
			boundsBackup.add(item.getBounds());
		}

		this.decorations.add(sticker);
		if (this.pendingLayoutParams != null) {
			this.decorationParent.addView(sticker,this.pendingLayoutParams);
		} else{
			this.decorationParent.addView(sticker);
		}

		sticker.setShowControls(true);
		int count = this.decorations.size();
		if(count != 1) {
			// give the earlier stickers back the bounds they had before this one was added
			for (int index = 0; index < this.decorations.size() - 1; ++ index) {
				StickerView item = this.decorations.get(index);
				item.setBoundsFromRect(boundsBackup.get(index));
			}
		}
		if (this.decorations.size() != 0) {
			this.confirmBtn.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Mouth bounds from the current slot's block: base+8 times 1.3 as the left edge, half of
	 * base+2 as the width, h = base+12 minus base+8, top h above base+11 and bottom 1.5h below
	 * base+15. Example: base+8 100, base+2 90, base+12 140, base+11 300 and base+15 320 give left
	 * 130, right 175, top 260, bottom 380. A null array or zero width gives the same default box
	 * as computeEyeRect.
	 */
	private Rect computeMouthRect(Bitmap bitmap) {
		int left, top, right, bottom;
		int[] features = this.faceFeatures;
		if (slot == 1) {
			if (features == null || features[2] == 0) {
				Log.i("Crop", "=====mouth默认=====1==>>");
				return new Rect(decorateView.getLeft()
						+ bitmap.getWidth() / 5,
						decorateView.getTop() + bitmap.getHeight() / 2,
						decorateView.getLeft()
								+ bitmap.getWidth() * 3 / 4,
						decorateView.getTop() + bitmap.getHeight() * 2);
			} else {
				left = (int) (features[8] * 1.3);
				int w = features[2] / 2;
				right = left + w;
				int h = features[12] - features[8];
				top = features[11] - h;
				bottom = features[15] + h * 3 / 2;
				return new Rect(left, top, right, bottom);
			}
		} else if (slot == 2) {
			if (features == null || features[18] == 0) {
				Log.i("Crop", "=====mouth默认=====2==>>");
				return new Rect(decorateView.getLeft()
						+ bitmap.getWidth() / 5,
						decorateView.getTop() + bitmap.getHeight() / 2,
						decorateView.getLeft()
								+ bitmap.getWidth() * 3 / 4,
						decorateView.getTop() + bitmap.getHeight() * 2);
			} else {
				left = (int) (features[24] * 1.3);
				int w = features[18] / 2;
				right = left + w;
				int h = features[28] - features[24];
				top = features[27] - h;
				bottom = features[31] + h * 3 / 2;
				return new Rect(left, top, right, bottom);
			}
		} else if (slot == 3) {
			if (features == null || features[34] == 0) {
				Log.i("Crop", "=====mouth默认=====3==>>");
				return new Rect(decorateView.getLeft()
						+ bitmap.getWidth() / 5,
						decorateView.getTop() + bitmap.getHeight() / 2,
						decorateView.getLeft()
								+ bitmap.getWidth() * 3 / 4,
						decorateView.getTop() + bitmap.getHeight() * 2);
			} else {
				left = (int) (features[40] * 1.3);
				int w = features[34] / 2;
				right = left + w;
				int h = features[44] - features[40];
				top = features[43] - h;
				bottom = features[47] + h * 3 / 2;
				return new Rect(left, top, right, bottom);
			}
		} else if (slot == 4) {
			if (features == null || features[50] == 0) {
				Log.i("Crop", "=====mouth默认=====4==>>");
				return new Rect(decorateView.getLeft()
						+ bitmap.getWidth() / 5,
						decorateView.getTop() + bitmap.getHeight() / 2,
						decorateView.getLeft()
								+ bitmap.getWidth() * 3 / 4,
						decorateView.getTop() + bitmap.getHeight() * 2);
			} else {
				left = (int) (features[56] * 1.3);
				int w = features[50] / 2;
				right = left + w;
				int h = features[60] - features[56];
				top = features[59] - h;
				bottom = features[63] + h * 3 / 2;
				return new Rect(left, top, right, bottom);
			}
		} else {
			if (features == null || features[66] == 0) {
				Log.i("Crop", "=====mouth默认=====5==>>");
				return new Rect(decorateView.getLeft()
						+ bitmap.getWidth() / 5,
						decorateView.getTop() + bitmap.getHeight() / 2,
						decorateView.getLeft()
								+ bitmap.getWidth() * 3 / 4,
						decorateView.getTop() + bitmap.getHeight() * 2);
			} else {
				left = (int) (features[72] * 1.3);
				int w = features[66] / 2;
				right = left + w;
				int h = features[76] - features[72];
				top = features[75] - h;
				bottom = features[79] + h * 3 / 2;
				return new Rect(left, top, right, bottom);
			}
		}

	}

	/**
	 * Looks up every view the screen uses and wires the tab, back, confirm and add-eyes buttons to
	 * onClick, the text title to TextClickListener and the sticker canvas to CanvasTouchListener;
	 * must run after setContentView.
	 */
	private void initViews() {
		this.cuteBtn = ((TextView) this.findViewById(R.id.cuteBtn));
		this.sillyBtn = ((TextView) this.findViewById(R.id.sillyBtn));
		this.angryBtn = ((TextView) this.findViewById(R.id.angryBtn));
		this.hallowmasBtn = ((TextView) this.findViewById(R.id.hallowmasBtn));
		this.mouthBtn = ((TextView) this.findViewById(R.id.mouthBtn));
		this.addEyesBtn = ((TextView) this.findViewById(R.id.decorate_addEyes));
		this.backBtn = this.findViewById(R.id.decorateback_btn);
		this.confirmBtn = this.findViewById(R.id.confirm_btn);
		this.decorateTxtView = this.findViewById(R.id.decorate_txt);
		this.itemViews = new ArrayList();

		this.cuteScrollList = this.findViewById(R.id.cute_scroll_List);
		this.sillyScrollList = this.findViewById(R.id.silly_scroll_List);
		this.angryScrollList = this.findViewById(R.id.angry_scroll_List);
		this.mouthScrollList = this.findViewById(R.id.mouth_scroll_List);
		this.halloweenScrollList = this.findViewById(R.id.halloween_scroll_List);

		this.listCute = ((LinearLayout) this.findViewById(R.id.list_cute));
		this.listSilly = ((LinearLayout) this.findViewById(R.id.list_silly));
		this.listAngry = ((LinearLayout) this.findViewById(R.id.list_angry));
		this.listHalloween = ((LinearLayout) this
				.findViewById(R.id.list_halloween));
		this.listMouth = ((LinearLayout) this.findViewById(R.id.list_mouth));
		this.decorationParent = ((AbsoluteLayout) this
				.findViewById(R.id.decorationParent));
		this.decorateView = ((ImageView) this.findViewById(R.id.decorate_view));
		this.waitingBg = this.findViewById(R.id.waitting_image_bg);

		// tabButtons holds the five tabs that selectTab highlights.
		this.tabButtons = new ArrayList(5);
		this.tabButtons.add(this.angryBtn);
		this.tabButtons.add(this.cuteBtn);
		this.tabButtons.add(this.sillyBtn);
		this.tabButtons.add(this.hallowmasBtn);
		this.tabButtons.add(this.mouthBtn);
		this.decorateTxtView.setOnClickListener(this.titleClickListener);
		this.setClickListeners(this, this.angryBtn, this.cuteBtn,
				this.sillyBtn, this.hallowmasBtn, this.backBtn,
				this.confirmBtn, this.addEyesBtn, this.mouthBtn);
		decorationParent.setOnTouchListener(new CanvasTouchListener(this));
	}

	/**
	 * Creates loadedBitmaps before filling the Halloween list, so this must run before
	 * loadCategoryAssets, which appends to that list without creating it.
	 */
	final void loadHalloweenAssets() throws IOException {
		this.loadedBitmaps = new ArrayList();
		this.loadDecorations(this.listHalloween, "halloween");
		this.loadTextAssets();
	}

	/**
	 * Fills the silly, cute, angry and mouth lists, then rebuilds textFiles.
	 */
	final void loadCategoryAssets() throws IOException {
		this.loadDecorations(this.listSilly, "silly");
		this.loadDecorations(this.listCute, "cute");
		this.loadDecorations(this.listAngry, "angry");
		this.loadDecorations(this.listMouth, "mouth");
		this.loadTextAssets();
	}

	/**
	 * Gives the next face the lowest slot number not yet in selectedSlots and records it; when all
	 * five are taken, slot keeps its value. Example: with "1" and "3" present, slot becomes 2.
	 */
	private void advanceSlot() {
		if (eyeCount <= 5) {
			if (!this.selectedSlots.contains("1")) {
				this.selectedSlots.add("1");
				slot = 1;
			} else if (!this.selectedSlots.contains("2")) {
				this.selectedSlots.add("2");
				slot = 2;
			} else if (!this.selectedSlots.contains("3")) {
				this.selectedSlots.add("3");
				slot = 3;
			} else if (!this.selectedSlots.contains("4")) {
				this.selectedSlots.add("4");
				slot = 4;
			} else if (!this.selectedSlots.contains("5")) {
				this.selectedSlots.add("5");
				slot = 5;
			}
		}
	}

	/**
	 * Round-robin index into textFiles: wraps to 0 after the last entry, and returns 0 even when
	 * the list is empty.
	 */
	final int nextTextIndex() {
		++this.textIndex;
		if (this.textIndex >= this.textFiles.size()) {
			this.textIndex = 0;
		}

		return this.textIndex;
	}

	/**
	 * Hides the controls of every placed sticker; a null or empty list is left alone.
	 */
	final void deselectAllDecorations() {
		if (this.decorations != null && this.decorations.size() > 0) {
			Iterator<StickerView> iterator = this.decorations.iterator();

			while (iterator.hasNext()) {
				StickerView sticker = iterator.next();
				sticker.setShowControls(false);
			}

		}
	}

	/**
	 * Reads the display metrics fresh on each call rather than using the metrics field.
	 */
	public Point getScreenSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Selects and colours the tab whose view id matches and resets every other tab to white; an
	 * unknown id deselects all.
	 */
	public void selectTab(int id) {
		Iterator<TextView> iterator = this.tabButtons.iterator();

		while (iterator.hasNext()) {
			TextView view = iterator.next();
			if (view.getId() == id) {
				view.setSelected(true);
				view.setTextColor(this.getResources().getColor(
						R.color.eyeselected_txtbg));
			} else {
				view.setSelected(false);
				view.setTextColor(this.getResources().getColor(R.color.white));
			}
		}

	}

	void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

	}

	/**
	 * Gives the tapped list item the selected background and every other item in itemViews the
	 * plain one.
	 */
	public void highlightItem(View itemView) {
		Iterator<View> iterator = this.itemViews.iterator();

		while (iterator.hasNext()) {
			View view = iterator.next();
			if (view == itemView) {
				view.findViewById(R.id.decoration_item).setBackgroundResource(
						R.drawable.bg_eye_select);
			} else {
				view.findViewById(R.id.decoration_item).setBackgroundResource(
						R.drawable.bg_eye);
			}
		}

	}

	/**
	 * Hides controls on every sticker not equal to check, so passing null hides them all;
	 * decorations must not be null here.
	 */
	public void deselectOthers(StickerView check) {
		Iterator<StickerView> iterator = this.decorations.iterator();

		while (iterator.hasNext()) {
			StickerView sticker = iterator.next();
			if (!sticker.equals(check)) {
				sticker.setShowControls(false);
			}
		}

	}

	/**
	 * Shifts feature points in place by decorateView's position: even indices get its left, odd
	 * indices its top. Indices 2, 3, 18, 34, 50 and 66 are left alone; 2, 18, 34, 50 and 66 are
	 * used as widths by the rect methods. Example: with the view at (0, 120), a point (100, 200)
	 * at indices 0 and 1 becomes (100, 320). The array is also stored as faceFeatures, so pass a
	 * copy when the raw values are still needed.
	 */
	public void offsetFeatures(int[] features) {
		this.faceFeatures = features;
		int display_offset_x = this.decorateView.getLeft();
		int display_offset_y = this.decorateView.getTop();
		for (int index = 0; index < features.length; ++index) {
			if (index != 2 && index != 3 && index != 18 && index != 34
					&& index != 50 && index != 66) {
				if (index % 2 == 0) {
					features[index] += display_offset_x;
				} else if (index % 2 == 1) {
					features[index] += display_offset_y;
				}
			}
		}

	}

	/**
	 * Replaces textFiles with the asset paths "text/<name>" for every file in the text folder, in
	 * the order AssetManager lists them.
	 */
	public void loadTextAssets() throws IOException {
		this.textFiles = new ArrayList();
		AssetManager manager = this.getAssets();
		String[] names = manager.list("text");

		for (int i = 0; i < names.length; ++i) {
			this.textFiles.add("text/" + names[i]);
		}

	}

	public void setEyeCount(int count) {
		this.eyeCount = count;
	}

	/**
	 * Slides the view up by 6% of its own height over 100 ms; AnimationEndListener receives the
	 * view when it ends.
	 */
	public void animateView(View view) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, -0.06F);
		animation.setDuration(100L);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(animation);
		set.setAnimationListener(new AnimationEndListener(this, view));
		view.startAnimation(set);
	}

	/**
	 * Detaches a sticker from both the list and the parent and repaints; null is ignored, and a
	 * view not in the list is still removed from the parent. The confirm button is hidden once no
	 * stickers remain.
	 */
	public void removeDecoration(StickerView sticker) {
		if (sticker != null) {
			if (this.decorations != null && this.decorations.contains(sticker)) {
				this.decorations.remove(sticker);
			}
			this.decorationParent.removeView(sticker);
			this.decorationParent.invalidate();
			if (this.decorations == null || this.decorations.size() == 0) {
				this.confirmBtn.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Request code 8 ties the capture screen's result to onActivityResult; the photo path is
	 * passed under PICPATH.
	 */
	public void startFaceCapture() {
		Intent intent = new Intent(this, GetFaceSingleActivity.class);

		intent.putExtra("PICPATH", picPath);
		this.startActivityForResult(intent, 8);
	}

	public int getEyeCount() {
		return eyeCount;
	}

	public TextView getAddEyesButton() {
		return this.addEyesBtn;
	}

	/**
	 * Only an OK result with a positive singleResult counts: it enables the canvas, raises
	 * eyeCount and featureCount up to a cap of 5, disables add-eyes at the cap, picks a slot,
	 * stores the new points and rebuilds faceFeatures.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 8) {
			if (resultCode == RESULT_OK && data != null) {
				int faceCount = data.getIntExtra("singleResult", 0);
				if (faceCount > 0) {
					this.decorationParent.setEnabled(true);
					if (eyeCount < 5){
						eyeCount += 1;
					}
					if (featureCount < 5){
						featureCount += 1;
					}
					if (eyeCount >= 5){
						this.addEyesBtn.setEnabled(false);
					} else {
						this.addEyesBtn.setEnabled(true);
					}

					// advanceSlot must run before storeFeatures so the points land in the newly
					// chosen slot's block.
					this.advanceSlot();
					this.newFeatures = data.getIntArrayExtra("singface");
					this.storeFeatures(this.newFeatures);
					// faceFeatures is a fresh copy so that offsetFeatures, which edits in place,
					// leaves savedFeatures in image coordinates for the next capture.
					this.faceFeatures = Arrays.copyOf(this.savedFeatures,
							this.savedFeatures.length);
					this.offsetFeatures(this.faceFeatures);
					this.handler.sendEmptyMessage(3);

				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.decorateback_btn:
			finish();
			break;
		case R.id.confirm_btn:
			// Stays disabled until onResume, so a second tap cannot start another share before the
			// user returns.
			confirmBtn.setEnabled(false);
			try {
				// Hides every sticker's controls so they are not drawn into the snapshot; the
				// catch covers a null decorations list when nothing has been placed.
				this.deselectOthers(null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			this.decorationParent.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			this.decorationParent.setDrawingCacheEnabled(true);
			this.decorationParent.buildDrawingCache();
			// Crops the canvas drawing to decorateView's area inside decorationParent, taken
			// before the cache is destroyed.
			Bitmap bitmap = Bitmap.createBitmap(this.decorationParent.getDrawingCache(),
					this.decorateView.getLeft(), this.decorateView.getTop(),
					this.decorateView.getWidth(), this.decorateView.getHeight());
			this.decorationParent.destroyDrawingCache();

			Bitmap watermarker = BitmapFactory.decodeResource( this.getResources(),
					R.drawable.bg_watermark);
			// The watermark source is recycled right after merging; merged is what gets saved and
			// shared.
			Bitmap merged =  BitmapLoader.addWatermark(bitmap,watermarker);
			watermarker.recycle();

			shareBitmap(merged);
			break;
		// Each tab shows its own list, hides the others, clears sticker controls and logs an
		// analytics event; the Halloween list is shown without waiting for assetsLoaded.
		case R.id.hallowmasBtn:
			this.selectTab(view.getId());
			MobclickAgent.onEvent(this, "wanshengjie");
			this.halloweenScrollList.setVisibility(View.VISIBLE);
			this.deselectAllDecorations();
			this.sillyScrollList.setVisibility(View.INVISIBLE);
			this.mouthScrollList.setVisibility(View.INVISIBLE);
			this.cuteScrollList.setVisibility(View.INVISIBLE);
			this.angryScrollList.setVisibility(View.INVISIBLE);
			break;
		case R.id.cuteBtn:
			this.selectTab(view.getId());
			MobclickAgent.onEvent(this, "mingxin");
			this.halloweenScrollList.setVisibility(View.INVISIBLE);
			this.deselectAllDecorations();
			// Before the lists are ready the tap is remembered through pendingCute and the loading
			// dialog is shown if not already up; the silly, angry and mouth tabs do the same with
			// their own flags.
			if (assetsLoaded) {
			this.cuteScrollList.setVisibility(View.VISIBLE);
			this.sillyScrollList.setVisibility(View.INVISIBLE);
			this.mouthScrollList.setVisibility(View.INVISIBLE);
			this.angryScrollList.setVisibility(View.INVISIBLE);
			} else {
				pendingCute = true;
				if(!loadingDialog.isShowing()){
					loadingDialog.show();
					}
				}
			break;
		case R.id.sillyBtn:
			this.selectTab(view.getId());
			MobclickAgent.onEvent(this, "zhonger");
			this.halloweenScrollList.setVisibility(View.INVISIBLE);
			this.deselectAllDecorations();
			if (assetsLoaded) {
			this.sillyScrollList.setVisibility(View.VISIBLE);
			this.mouthScrollList.setVisibility(View.INVISIBLE);
			this.cuteScrollList.setVisibility(View.INVISIBLE);
			this.angryScrollList.setVisibility(View.INVISIBLE);
			} else {
				pendingSilly = true;
				if(!loadingDialog.isShowing()){
					loadingDialog.show();
					}
				}
			break;
		case R.id.angryBtn:
			this.selectTab(view.getId());
			MobclickAgent.onEvent(this, "baozhou");
			this.halloweenScrollList.setVisibility(View.INVISIBLE);
			this.deselectAllDecorations();
			if (assetsLoaded) {
			this.angryScrollList.setVisibility(View.VISIBLE);
			this.mouthScrollList.setVisibility(View.INVISIBLE);
			this.sillyScrollList.setVisibility(View.INVISIBLE);
			this.cuteScrollList.setVisibility(View.INVISIBLE);
			} else {
				pendingAngry = true;
				if(!loadingDialog.isShowing()){
					loadingDialog.show();
					}
				}
			break;
		case R.id.mouthBtn:
			this.selectTab(view.getId());
			MobclickAgent.onEvent(this, "dazui");
			this.deselectAllDecorations();
			this.halloweenScrollList.setVisibility(View.INVISIBLE);
			
			if (assetsLoaded) {
				this.mouthScrollList.setVisibility(View.VISIBLE);
				this.angryScrollList.setVisibility(View.INVISIBLE);
				this.sillyScrollList.setVisibility(View.INVISIBLE);
				this.cuteScrollList.setVisibility(View.INVISIBLE);
			} else {
				pendingMouth = true;
				if(!loadingDialog.isShowing()){
					loadingDialog.show();
					}
				}
			break;
		case R.id.decorate_addEyes:
			// The waiting background is hidden on every tap, even when the click is then ignored.
			this.waitingBg.setVisibility(View.INVISIBLE);
			// The click is ignored when BitmapLoader.isFastClick reports a repeat within 2000 ms,
			// before assets are loaded, or once five eyes are counted.
			if (!BitmapLoader.isFastClick(2000L) && assetsLoaded) {

				if (this.eyeCount < 5) {
					this.eyeCount += 1;

					// When the raised count reaches the known faces, a capture starts and the
					// count is restored; onActivityResult adds it back if a face is found.
					// Example: featureCount 1 and eyeCount 0 becomes 1, so a capture starts and
					// eyeCount returns to 0. Below featureCount the raised count is kept and
					// nothing else happens.
					if (eyeCount >= featureCount) {
						this.startFaceCapture();
						eyeCount -= 1;
						return;
					}
				}
			}
		}

	}

	/**
	 * Turns on hardware acceleration, builds the loading dialog, views and display metrics, then
	 * reads PICPATH, Fresult and FeaturePOINT from the Intent. FeaturePOINT must be present, since
	 * it is copied at once into savedFeatures. With no faces the canvas is disabled, and a photo
	 * that fails to load sends message 0. Slots 1 to featureCount are marked as taken before
	 * message 1 is sent.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		loadingDialog = new LoadingDialog(this);
		this.setContentView(R.layout.decorate_activity);
		this.context = this;
		this.initViews();
		loadingDialog.show();
		// metrics must be filled before any list loading, since loadDecorations picks little_ or
		// big_ from it.
		this.metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);

		this.intent = this.getIntent();
		this.picPath = this.intent.getStringExtra("PICPATH");
		this.featureCount = this.intent.getIntExtra("Fresult", 0);
		this.faceFeatures = this.intent.getIntArrayExtra("FeaturePOINT");
		this.savedFeatures = Arrays.copyOf(this.faceFeatures,
				this.faceFeatures.length);

		this.photo = BitmapLoader.loadBitmapFromPath(picPath,this);
		if (featureCount <= 0) {
			this.decorationParent.setEnabled(false);
		}
		if (this.photo != null) {
			this.decorateView.setImageBitmap(photo);
		} else {
			handler.sendEmptyMessage(0);
		}
		
		prepareTask = new PrepareTask(this);
		this.slot = 1;
		this.selectedSlots = new ArrayList();

		for (int index = 1; index <= featureCount; ++index) {
			this.selectedSlots.add("" + index);
		}

		handler.sendEmptyMessage(1);
	}

	/**
	 * Dismisses the loading dialog so its window does not outlive the activity, recycles every
	 * thumbnail and the photo, and cancels the preparation task.
	 */
	@Override
	protected void onDestroy() {
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}

		if (this.loadedBitmaps != null && this.loadedBitmaps.size() > 0) {
			Iterator<Bitmap> iterator = this.loadedBitmaps.iterator();

			while (iterator.hasNext()) {
				Bitmap bitmap = iterator.next();
				this.recycleBitmap(bitmap);
			}
		}

		this.recycleBitmap(this.photo);
		if (this.prepareTask != null) {
			this.prepareTask.cancel(true);
		}

		super.onDestroy();
	}

	/**
	 * Back with stickers on the canvas clears them instead of leaving: the count is read once
	 * because each removal shrinks the list, so index 0 is removed each time. Item backgrounds are
	 * reset and the event is consumed; with at most one child in the canvas, back behaves
	 * normally.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.decorationParent != null
					&& this.decorationParent.getChildCount() > 1) {
				for (int count = this.decorations.size(), index = 0; index < count; ++index) {
					this.removeDecoration(this.decorations.get(0));
				}

				this.confirmBtn.setVisibility(View.INVISIBLE);

				for (int index = 0; index < this.itemViews.size(); ++index) {
					this.itemViews.get(index).findViewById(R.id.decoration_item)
							.setBackgroundResource(R.drawable.bg_eye);
				}

				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pause and resume are reported to MobclickAgent for session analytics.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables confirm, which a share tap disabled, when the user comes back from the share
		// screen.
		if (this.confirmBtn != null) {
			this.confirmBtn.setEnabled(true);
		}
		MobclickAgent.onResume(this);
	}
}
