/*
 * Lets the user place, move and resize crop highlights over a zoomable image, drawing each
 * highlight on top of the bitmap. Touches either drag the highlight under the finger or, while the
 * hosting CropImage activity is waiting for a pick, focus the highlight being touched and pick it
 * on release. Every highlight keeps its own matrix in step with the image matrix through panBy,
 * zoomTo and onLayout, so the overlays follow the picture. After a drag or a pick, the view zooms
 * toward the highlight and shifts the image so the highlight stays inside the crop bounds.
 */
package peldetro.gun.lockscreen.app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

import peldetro.gun.lockscreen.app.activity.CropImage;

import unnamed.BitmapHolder;
import unnamed.CropHighlight;
import unnamed.ZoomableImageView;

public class CropImageView extends ZoomableImageView {

	/**
	 * Highlights drawn over the image, in the order they were added; the first one hit by a touch
	 * takes the gesture.
	 */
	public ArrayList<CropHighlight> highlights = new ArrayList<CropHighlight>();
	/**
	 * Highlight being dragged between ACTION_DOWN and ACTION_UP; null when no drag is under way.
	 */
	private CropHighlight activeHighlight = null;
	/**
	 * Hit code from getHit at ACTION_DOWN, passed to handleMotion on every move; 32 means Move,
	 * any other non-miss code means Grow.
	 */
	private int hitMode;
	/**
	 * Last touch point, so each ACTION_MOVE passes only the step since the previous event.
	 */
	private float lastTouchX;
	private float lastTouchY;
	private CropHighlight selectedItem;

	private Context context = null;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Zooms so the highlight fills about 60% of the view on its tighter axis, never below scale 1.
	 * For example, in a 1000x800 view a 300x200 highlight at scale 1 gives min(2.0, 2.4) = 2.0,
	 * and |2 - 1| / 2 = 0.5 > 0.1, so it zooms. Changes under 10% of the target are skipped to
	 * avoid small jumps.
	 */
	private void zoomToHighlight(CropHighlight hr) {
		float currentScale = getScale();
		float scale;
		Rect cropRect = hr.drawRect;
		float widthRatio = 0.6F * (float) getWidth() / (float) cropRect.width();
		float heightRatio = 0.6F * (float) getHeight() / (float) cropRect.height();
		scale = Math.min(widthRatio, heightRatio);
		scale = currentScale * scale;
		scale = Math.max(1.0F, scale);
		if (Math.abs(scale - currentScale) / scale > 0.1D) {
			// The crop rectangle's centre is in image coordinates, so it is mapped through the
			// image matrix to screen coordinates before it is used as the zoom centre.
			float[] coordinates = { hr.cropRect.centerX(), hr.cropRect.centerY() };
			getImageMatrix().mapPoints(coordinates);
			zoomToAnimated(scale, coordinates[0], coordinates[1], 300F);
		}
		clampToBounds(hr);
	}

	// Moves the image so that the highlight's edges stay inside the crop bounds;
	// the left/top correction wins over the right/bottom one.
	private void clampToBounds(CropHighlight hr) {
		// For example, if cropLeft is 10 and drawRect.left is 4, then dx = 6 and the right edge is
		// not checked.
		Rect cropRect = hr.drawRect;
		int dx = Math.max(0, cropLeft - cropRect.left) != 0 ? Math.max(0, cropLeft - cropRect.left) : Math.min(
				0, cropRight - cropRect.right);
		int dy = Math.max(0, cropTop - cropRect.top) != 0 ? Math.max(0, cropTop - cropRect.top) : Math.min(
				0, cropBottom - cropRect.bottom);
		if (dx != 0 || dy != 0)
			moveBy(dx, dy);
	}

	/**
	 * Clears focus on every highlight, then focuses each one whose hit code is not 1 (a miss) at
	 * the touch point. More than one can end up focused if they overlap.
	 */
	private void updateSelection(MotionEvent event) {
		int i = 0;

		for (i = 0; i < highlights.size(); i++) {
			CropHighlight hr = highlights.get(i);

			hr.setFocus(false);
			hr.invalidate();
		}

		for (i = 0; i < highlights.size(); i++) {
			selectedItem = highlights.get(i);
			if (1 != selectedItem.getHit(event.getX(), event.getY())) {
				if (!selectedItem.hasFocus()) {
					selectedItem.setFocus(true);
					selectedItem.invalidate();
				}

				invalidate();
			}
		}
		invalidate();
	}

	@Override
	protected final void panBy(float dx, float dy) {
		super.panBy(dx, dy);

		for (int i = 0; i < highlights.size(); i++) {
			CropHighlight hr = highlights.get(i);
			// The same translation is applied to each highlight so it stays over the same part of
			// the moved image.
			hr.matrix.postTranslate(dx, dy);
			hr.invalidate();
		}
	}

	@Override
	protected final void zoomTo(float scale, float centerX, float centerY) {
		super.zoomTo(scale, centerX, centerY);

		for (Iterator<CropHighlight> iterator = highlights.iterator(); iterator.hasNext();) {
			CropHighlight hr = iterator.next();
			// After a zoom the image matrix is copied whole instead of adjusted, which resets each
			// highlight to the image's current transform.
			hr.matrix.set(getImageMatrix());
			hr.invalidate();
		}

	}

	public void addHighlight(CropHighlight hr) {
		highlights.add(hr);
		invalidate();
	}

	@Override
	public void center(boolean horizontal, boolean vertical) {
		super.center(horizontal, vertical);
	}

	@Override
	public float getScale() {
		return super.getScale();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < highlights.size(); i++) {
			CropHighlight hr = highlights.get(i);
			hr.draw(canvas);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// With no bitmap there is no image matrix worth copying, so highlights are left alone.
		if (imageHolder.getBitmap() != null) {
			Iterator<CropHighlight> iterator = highlights.iterator();
			// Steps through every highlight: it syncs each matrix and zooms toward any focused
			// highlight.
			do {
				if (!iterator.hasNext())
					break;
				CropHighlight hr = iterator.next();
				hr.matrix.set(getImageMatrix());
				hr.invalidate();
				if (hr.focused)
					zoomToHighlight(hr);
			} while (true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float deltaX = 0;
		float deltaY = 0;
		// The view must be hosted by a CropImage activity; any other context makes this cast throw
		// ClassCastException.
		CropImage cropActivity = (CropImage) context;
		// While the activity is busy, touches are not consumed: false is returned and nothing
		// moves.
		if (!cropActivity.busy) {
			boolean handled = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				if (!cropActivity.waitingToPick) {
					for (int i = 0; i < highlights.size(); i++) {
						CropHighlight hr = highlights.get(i);
						int edge = hr.getHit(event.getX(), event.getY());
						// Only the first highlight hit starts a drag; the loop stops there.
						if (edge != 1) {
							hitMode = edge;
							activeHighlight = hr;
							lastTouchX = event.getX();
							lastTouchY = event.getY();
							activeHighlight.setMode(hitMode == 32 ? CropHighlight.Mode.Move : CropHighlight.Mode.Grow);
							break;
						}
					}
				} else {
					updateSelection(event);
				}

				break;

			case MotionEvent.ACTION_UP:
				if (cropActivity.waitingToPick) {
					for (int i = 0; i < highlights.size(); i++) {
						CropHighlight hr = highlights.get(i);
						// The first focused highlight becomes the activity's selection, the others
						// are hidden, and pick mode ends. Returning here skips the recentring
						// below.
						if (hr.hasFocus()) {
							cropActivity.selectedHighlight = hr;
							for (int j = 0; j < highlights.size(); j++) {
								if (j != i) {
									highlights.get(j).setHidden(true);
								}
							}
							zoomToHighlight(hr);
							cropActivity.waitingToPick = false;
							return true;
						}

					}

				} else {
					if (activeHighlight != null) {
						zoomToHighlight(activeHighlight);
						activeHighlight.setMode(CropHighlight.Mode.None);
					}

				}

				activeHighlight = null;
				break;

			case MotionEvent.ACTION_MOVE:
				if (!cropActivity.waitingToPick && activeHighlight != null) {
					deltaX = event.getX() - lastTouchX;
					deltaY = event.getY() - lastTouchY;
					activeHighlight.handleMotion(hitMode, deltaX, deltaY);
					lastTouchX = event.getX();
					lastTouchY = event.getY();
					// Re-clamped after each step so a drag cannot carry the highlight past the
					// crop bounds.
					clampToBounds(activeHighlight);
				} else if (cropActivity.waitingToPick) {
					updateSelection(event);
				}
				break;
			}
			// After a release the image is recentred. During a move it is recentred only at scale
			// 1, when the whole image fits.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				center(true, true);
				break;

			case MotionEvent.ACTION_MOVE:
				if (getScale() == 1.0F)
					center(true, true);
				break;
			}
			handled = true;

			return handled;

		}

		return false;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
	}

	@Override
	public void setBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		super.setBitmapResetBase(bitmap, resetSupp);
	}

	@Override
	public void setHolderResetBase(BitmapHolder holder, boolean resetSupp) {
		super.setHolderResetBase(holder, resetSupp);
	}

	@Override
	public void setRecycler(ZoomableImageView.Recycler recycler) {
		super.setRecycler(recycler);
	}
}
