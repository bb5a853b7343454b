/*
 * Shows an image in a frame that the user can drag and pinch-resize. When the view is editable,
 * the user can also drag two marker points, which are stored in image pixels and mapped to view
 * pixels by the ratio of the view size to imageWidth and imageHeight. onTouchEvent is a state
 * machine on mode. ACTION_DOWN starts a move, or a point drag with a magnifier snapshot if a
 * marker is near the touch. ACTION_POINTER_DOWN switches to scaling, and ACTION_MOVE acts
 * according to the mode. ACTION_UP snaps the frame back onto the screen, grows it to a minimum
 * size and animates the jump.
 */
package com.brarara.decorate.enlarge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.brarara.bigeyes.R;
import com.brarara.bigeyes.util.BitmapScaler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EnlargeView extends ImageView {
    /**
     * Values of mode, where 0 means no gesture. scaleFrame separately takes 3 to grow and 4 to
     * shrink.
     */
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE = 2;
    private static final int MODE_SELECT_POINT = 5;

    // 当前模式
    private int mode = 0;
    // 每次缩放的比率
    private float scaleStep = 0.02F;

    private float pinchStartDistance;// 双指开始距离
    private float pinchDistance;// 双指当前距离
    /**
     * Set once a point drag has positioned the magnifier. onDraw paints the magnifier only while
     * this is true, and ACTION_UP clears it.
     */
    private boolean needsRedraw = false;
    /**
     * Reused on every point-drag move to shift the doubled snapshot under the magnifier oval.
     */
    private Matrix magnifierMatrix = new Matrix();

    private int imageWidth;
    private int imageHeight;
    private int screenWidth;
    private int screenHeight;

    /**
     * Last touch position in view-local coordinates, used to refuse drags that leave the view.
     */
    private float downX;
    private float downY;
    /**
     * Last touch position in raw screen coordinates.
     */
    private int rawDownX;
    private int rawDownY;
    /**
     * Raw touch minus the frame's left and top. In move mode it is the grab offset, and in
     * point-drag mode it is taken as the touch position inside the view.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Gates both marker drawing and point hit-testing.
     */
    private boolean editable;
    /**
     * Marker points in image pixel coordinates. setPoints reads exactly four ints, so this list
     * holds two points.
     */
    private List<Point> points;
    /**
     * Image coordinates of the point being dragged. drawPoints skips any point equal to them, and
     * 0,0 is used as "nothing selected".
     */
    private int selectedX;
    private int selectedY;
    private Point selectedPoint;
    private TranslateAnimation translateAnim;

    private Paint pointPaint;
    private Bitmap pointBitmap;
    private ShapeDrawable magnifier;
    private Paint magnifierPaint;
    private Bitmap magnifierBitmap;
    /**
     * Half the width of the frame bitmap. It sets both the magnifier size and its offset above the
     * finger.
     */
    private int magnifierRadius;

    /**
     * Zero padding lets the image fill the whole view, which the view-to-image scaling of points
     * relies on. The screen size is kept for the clamping in ACTION_UP.
     */
    public EnlargeView(Context context, int screenWidth, int screenHeight) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Distance between the first two pointers, so the event must carry at least two.
     */
    private float pinchDistance(MotionEvent event) {
        float pinchX = event.getX(0) - event.getX(1);
        float pinchY = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(pinchX * pinchX + pinchY * pinchY);
    }

    private void layoutAt(int left, int top, int right, int bottom) {
        layout(left, top, right, bottom);
    }

    /**
     * Draws the marker bitmap centred on each point after converting the point from image to view
     * pixels. Example: a 1000-pixel-wide image in a 500-pixel view gives scalex 0.5, so a point at
     * x 300 is drawn centred at 150. With no points yet, it seeds two points at one third and two
     * thirds of the canvas width, halfway down.
     */
    private void drawPoints(Canvas canvas) {
        if (pointPaint == null) {
            pointPaint = new Paint();
            pointPaint.setStyle(Paint.Style.STROKE);
            pointPaint.setAntiAlias(true);
            pointPaint.setColor(0xFF00FFFF);
            pointPaint.setStrokeWidth(1);
        }
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(0xFF00FFFF);
        double scalex = (getWidth() * 1.0) / imageWidth;// 放大后的缩放比例
        double scaley = (getHeight() * 1.0) / imageHeight;
        if (pointBitmap == null) {
            pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.makeup_eye_point_image);
        }
        if (points == null) {
            setPoints(new int[]{canvas.getWidth() / 3, canvas.getHeight() / 2, (canvas.getWidth() * 2) / 3, canvas.getHeight() / 2});
        }
        for (Iterator<Point> iterator = points.iterator(); iterator.hasNext(); ) {
            Point point = iterator.next();
            // The point being dragged is left out, because the magnifier shows that spot instead.
            if (point.x == selectedX && point.y == selectedY) {
                continue;
            }
            int pointX = (int) (point.x * scalex) - pointBitmap.getWidth() / 2;
            int pointY = (int) (point.y * scaley) - pointBitmap.getHeight() / 2;
            canvas.drawBitmap(pointBitmap, pointX, pointY, pointPaint);
        }
    }

    /**
     * Snapshots the parent's drawing cache and doubles it into a bitmap shader on an oval
     * drawable, which gives the magnifier its 2x zoom. If no cache is available or the scaled copy
     * runs out of memory, it returns early and any earlier shader stays in place.
     */
    private void prepareMagnifier() {
        View view = (View) getParent();
        int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(measureSpec, measureSpec);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            return;
        }
        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Once the scaled copy exists, the cache bitmap is recycled and the cache destroyed, so
        // only the doubled copy stays referenced, by the shader.
        bitmap.recycle();
        view.destroyDrawingCache();
        if (scaledBitmap == null) {
            return;
        }
        Shader shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (magnifier == null) {
            magnifier = new ShapeDrawable(new OvalShape());
        }
        magnifier.getPaint().setShader(shader);
        // The frame bitmap is decoded once and reloaded only after it has been recycled, and
        // magnifierRadius is set from it.
        if (magnifierBitmap == null || magnifierBitmap.isRecycled()) {
            magnifierBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.makeup_manual_enlarge_background);
            magnifierRadius = magnifierBitmap.getWidth() / 2;
        }
    }

    /**
     * Paints the zoomed oval at its current bounds, then stretches the frame bitmap over the same
     * rectangle as its ring. Nothing is drawn until prepareMagnifier has created the oval.
     */
    private void drawMagnifier(Canvas canvas) {
        if (magnifier == null) {
            return;
        }
        magnifier.draw(canvas);
        Rect visibleZone = magnifier.getBounds();
        int borderWidth = (int) (visibleZone.width() * 1.0 / 20);
        if (magnifierPaint == null) {
            magnifierPaint = new Paint();
            magnifierPaint.setStyle(Paint.Style.FILL);
            magnifierPaint.setAntiAlias(true);
            magnifierPaint.setColor(0xFFFF0000);
        }
        if (magnifierBitmap == null || magnifierBitmap.isRecycled()) {
            return;
        }
        Rect src = new Rect(0, 0, magnifierBitmap.getWidth(), magnifierBitmap.getHeight());
        canvas.drawBitmap(magnifierBitmap, src, visibleZone, magnifierPaint);
    }

    /**
     * Hit-tests a touch in view pixels against each point mapped into view pixels, using a square
     * of half-width 4 times 6 dp (24 dp). The first point inside the square wins and is recorded
     * as selectedPoint, and a non-editable view never selects anything.
     */
    private boolean selectPoint(int x, int y) {
        if (!editable) {
            return false;
        }
        double scalex = (getWidth() * 1.0) / imageWidth;
        double scaley = (getHeight() * 1.0) / imageHeight;
        int rad = BitmapScaler.dpToPx(getContext(), 6);
        for (Iterator<Point> iterator = points.iterator(); iterator.hasNext(); ) {
            Point point = iterator.next();
            int pointX = (int) (point.x * scalex);
            int pointY = (int) (point.y * scaley);

            if (Math.abs(x - pointX) < rad * 4 && Math.abs(y - pointY) < rad * 4) {
                selectedX = point.x;
                selectedY = point.y;
                selectedPoint = point;
                return true;
            }
        }
        return false;
    }

    /**
     * Grows (mode 3) or shrinks (mode 4) the frame about its centre by moving each edge by scale
     * times the current size, and does nothing for any other mode. Example: a 500x400 frame with
     * scale 0.02 moves left and right out by 10 and top and bottom by 8, becoming 520x416.
     */
    public void scaleFrame(float scale, int mode) {
        int left;
        int top;
        int right;
        int bottom;
        if (mode == 3) {
            left = getLeft() - (int) (getWidth() * scale);
            top = getTop() - (int) (getHeight() * scale);
            right = getRight() + (int) (getWidth() * scale);
            bottom = getBottom() + (int) (getHeight() * scale);
            setFrame(left, top, right, bottom);
        } else if (mode == 4) {
            left = getLeft() + (int) (getWidth() * scale);
            top = getTop() + (int) (getHeight() * scale);
            right = getRight() - (int) (getWidth() * scale);
            bottom = getBottom() - (int) (getHeight() * scale);
            setFrame(left, top, right, bottom);
        }
    }

    /**
     * All point mapping divides by these, so they must be the bitmap's pixel size.
     */
    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Builds a new list from the first four ints as x,y pairs. The ++i inside the loop consumes
     * each y, so the loop runs twice: {10,20,30,40} becomes (10,20) and (30,40). An array shorter
     * than four throws.
     */
    public void setPoints(int[] faceData) {
        points = new ArrayList<Point>();

        for (int i = 0; i < 4; ++i) {
            Point point = new Point(faceData[i], faceData[++i]);
            points.add(point);
        }
    }

    /**
     * Flattens the two points as x0,y0,x1,y1, the same layout setPoints reads. Points must already
     * exist, either from setPoints or from the first drawPoints.
     */
    public int[] getPoints() {
        return new int[]{this.points.get(0).x, this.points.get(0).y, this.points
                .get(1).x, this.points.get(1).y};
    }

    /**
     * Markers are drawn only when the view is editable, and the magnifier only during a point
     * drag. Any exception from these helpers is swallowed, so the image drawn by super.onDraw
     * still shows.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (editable)
                drawPoints(canvas);
            if (needsRedraw)
                drawMagnifier(canvas);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int newLeft = 0;
        int newTop = 0;
        int newRight = 0;
        int newBottom = 0;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    // Move mode places the frame at the previous raw touch minus the grab offset,
                    // so the frame follows the finger one event behind. It then records the new
                    // raw position for the next move.
                    newLeft = rawDownX - offsetX;
                    newTop = rawDownY - offsetY;
                    newRight = newLeft + getWidth();
                    newBottom = newTop + getHeight();
                    layoutAt(newLeft, newTop, newRight, newBottom);
                    rawDownX = (int) event.getRawX();
                    rawDownY = (int) event.getRawY();
                    break;
                } else if (mode == MODE_SCALE) {
                    // Scale mode ignores pointers closer than 10 px. A change of more than 5 px
                    // from the baseline steps the size up or down once, and the baseline then
                    // resets so each further 5 px gives another step. Both steps need the width to
                    // be above 70 px.
                    float distance = pinchDistance(event);
                    if (distance > 10) {
                        pinchDistance = distance;
                        distance = pinchDistance - pinchStartDistance;
                        if (distance != 0 && Math.abs(distance) > 5 && getWidth() > 70) {
                            if (distance > 0)
                                scaleFrame(scaleStep, 3);
                            else
                                scaleFrame(scaleStep, 4);
                            pinchStartDistance = pinchDistance;
                        }
                        return true;
                    }
                    break;
                } else if (mode == MODE_SELECT_POINT) {
                    // Point-drag mode returns false for a touch outside the view's bounds, leaving
                    // the point where it was.
                    float newOffsetX = event.getX();
                    float newOffsetY = event.getY();
                    float deltaX = newOffsetX - downX;
                    float deltaY = newOffsetY - downY;
                    if (downX + deltaX < 0 || downX + deltaX > getWidth() || downY + deltaY < 0 || downY + deltaY > getHeight()) {
                        return false;
                    }
                    downX = newOffsetX;
                    downY = newOffsetY;
                    rawDownX = (int) event.getRawX();
                    rawDownY = (int) event.getRawY();
                    // The raw touch minus the frame's left and top gives view pixels, and dividing
                    // by the view-to-image ratio turns them back into image pixels. Example: a
                    // 500-wide view of a 1000-pixel image with offsetX 150 gives scalex 0.5 and
                    // image x 300.
                    offsetX = this.rawDownX - getLeft();
                    offsetY = this.rawDownY - getTop();
                    float scalex = (getWidth() * 1.0f) / imageWidth;
                    float scaley = (getHeight() * 1.0f) / imageHeight;
                    int pointX = (int) (offsetX / scalex);
                    int pointY = (int) (offsetY / scaley);
                    selectedPoint.set(pointX, pointY);
                    // the dragged point stays hidden under the magnifier
                    selectedX = pointX;
                    selectedY = pointY;
                    if (magnifier != null) {
                        // The shift puts the snapshot pixel at twice the raw touch at the oval's
                        // centre. The bounds centre the oval one diameter above the touch, clear
                        // of the finger.
                        magnifierMatrix.setTranslate(magnifierRadius - rawDownX * 2, magnifierRadius - rawDownY * 2);
                        magnifier.getPaint().getShader().setLocalMatrix(magnifierMatrix);
                        magnifier.setBounds(offsetX - magnifierRadius, offsetY - magnifierRadius - magnifierRadius * 2, offsetX + magnifierRadius, offsetY + magnifierRadius - magnifierRadius * 2);
                        needsRedraw = true;
                    }
                    invalidate();
                }
                break;
            // Every gesture starts as a move with the selection cleared. If a marker is within
            // reach, the gesture becomes a point drag and the magnifier snapshot is taken now.
            case MotionEvent.ACTION_DOWN:
                selectedX = 0;
                selectedY = 0;
                mode = MODE_MOVE;
                rawDownX = (int) event.getRawX();
                rawDownY = (int) event.getRawY();
                offsetX = rawDownX - getLeft();
                offsetY = rawDownY - getTop();
                downX = event.getX();
                downY = event.getY();
                if (selectPoint(offsetX, offsetY)) {
                    mode = MODE_SELECT_POINT;
                    prepareMagnifier();
                }
                if (event.getPointerCount() == 2) {
                    pinchStartDistance = pinchDistance(event); // 双点按下时两点之间距离
                }
                break;
            // Snaps the frame back onto the screen. A frame no taller than the screen is pushed
            // fully inside it, while a taller one is shifted only so that it still covers the
            // screen from top to bottom.
            case MotionEvent.ACTION_UP:
                selectedX = 0;
                selectedY = 0;
                // These locals hide the fields and only record how far the frame jumped, for the
                // slide-back animation.
                int offsetX = 0;
                int offsetY = 0;
                if (getHeight() <= screenHeight) {
                    if (getTop() < 0) {
                        offsetY = getTop();
                        newTop = 0;
                        newBottom = newTop + getHeight();
                        layout(getLeft(), newTop, getRight(), newBottom);
                    } else if (getBottom() >= screenHeight) {
                        // Example: on a screen 1600 tall, a 1000-tall frame with bottom 1700 moves
                        // to span 600 to 1600, and offsetY becomes 100.
                        offsetY = getBottom() - screenHeight;
                        newBottom = screenHeight;
                        newTop = screenHeight - getHeight();
                        layout(getLeft(), newTop, getRight(), newBottom);
                    }
                } else {
                    newTop = getTop();
                    newBottom = getBottom();
                    int height = newBottom - screenHeight;
                    if (newTop > 0) {
                        offsetY = newTop;
                        newTop = 0;
                        newBottom = newTop + getHeight();
                        layout(getLeft(), newTop, getRight(), newBottom);
                    } else if (height < 0) {
                        newBottom = screenHeight;
                        newTop = newBottom - getHeight();
                        layout(getLeft(), newTop, getRight(), newBottom);
                        offsetY = height;
                    }
                }

                // The same clamping is applied horizontally, using screenWidth.
                if (getWidth() <= screenWidth) {
                    if (getLeft() < 0) {
                        offsetX = getLeft();
                        newLeft = 0;
                        newRight = newLeft + getWidth();
                        layout(newLeft, getTop(), newRight, getBottom());
                    } else if (getRight() > screenWidth) {
                        offsetX = getRight() - screenWidth;
                        newRight = screenWidth;
                        newLeft = screenWidth - getWidth();
                        layout(newLeft, getTop(), newRight, getBottom());
                    }
                } else {
                    newLeft = getLeft();
                    newRight = getRight();
                    int width = newRight - screenWidth;
                    if (newLeft > 0) {
                        offsetX = newLeft;
                        newLeft = 0;
                        newRight = newLeft + getWidth();
                        layout(newLeft, getTop(), newRight, getBottom());
                    } else if (width < 0) {
                        newRight = screenWidth;
                        newLeft = newRight - getWidth();
                        layout(newLeft, getTop(), newRight, getBottom());
                        offsetX = width;
                    }
                }

                // Grows the frame in scaleStep steps until either its height or its width reaches
                // four fifths of the screen.
                while (getHeight() < screenHeight * 4 / 5 && getWidth() < screenWidth * 4 / 5) {
                    scaleFrame(scaleStep, 3);
                }

                // Starting the animation at the jump distance and ending at 0 makes the view
                // appear at its old place and slide into the new layout over 400 ms.
                if (offsetX != 0 || offsetY != 0) {
                    translateAnim = new TranslateAnimation(offsetX, 0, offsetY, 0);
                    translateAnim.setDuration(400);
                    startAnimation(translateAnim);
                }
                // Clears the mode and hides the magnifier before the next gesture.
                mode = 0;
                needsRedraw = false;
                invalidate();
                break;
            // A second finger switches to scaling only if the first two pointers are more than 10
            // px apart, and this replaces any move or point drag in progress.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (pinchDistance(event) > 10) {
                    mode = MODE_SCALE;
                    pinchStartDistance = pinchDistance(event);
                }
                break;
            // Lifting an extra finger sets the mode to 0, so further moves do nothing until the
            // next ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                break;
        }
        return true;
    }
}
