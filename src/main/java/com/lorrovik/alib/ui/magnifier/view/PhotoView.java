/*
 * Draws its picture through one image matrix built from two parts. A base matrix is recomputed
 * from the scale type and the content size, and a user matrix holds the pinches, drags and turns.
 * Every change passes through applyMatrix, which rebuilds the base and hands base followed by user
 * to ImageView: a new drawable, a layout, a gesture or an animation frame. animaFrom and animaTo
 * animate the user matrix between the identity and a matrix that lays the picture over another
 * view's picture rect, while a clip rect moves between the two views' bounds. A fly-in asked for
 * before the view has a size waits in mPendingFrom and is started from pictureChanged.
 */
package com.lorrovik.alib.ui.magnifier.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be pinched and dragged (enable()) and turned with two fingers
 * (enableRotate()), and flown from or into another view's bounds (animaFrom / animaTo). It lays the
 * picture out itself by the scale type it is given, and puts the user's moves on top of that.
 * A tap clicks the view and a long press long-clicks it, as with a plain ImageView.
 */
public class PhotoView extends ImageView {
    /**
     * Upper bound of the user scale, as a multiple of the base layout; onScale clamps between 1
     * and this value.
     */
    private static final float MAX_SCALE = 3f;

    // No initialiser: ImageView's constructor may set it through setScaleType before ours runs.
    private ScaleType mScaleType;
    /**
     * Recomputed on every applyMatrix; matrixInto reads it to know where the picture lies with no
     * user moves.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Applied after the base, so its moves are in content pixels. The identity shows the picture
     * exactly as the scale type lays it out.
     */
    private final Matrix mUserMatrix = new Matrix();
    private boolean isEnable;
    private boolean isRotateEnable;
    /**
     * Length in ms of the fly animations.
     */
    private int mAnimaDuring = 340;
    private int mMaxAnimFromWaiteTime = 500;
    /**
     * Non-null while a fly animation runs; onTouchEvent swallows touches during that time.
     */
    private ValueAnimator mAnimator;
    /** While flying, the part of the view that is drawn, in view coordinates. */
    private RectF mClip;
    /**
     * NaN means no earlier angle yet, so the first two-finger move only records one.
     */
    private float mLastAngle = Float.NaN;
    private Info mPendingFrom;
    private Runnable mPendingEnd;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Falls back to FIT_CENTER, ImageView's default, when the constructor set no scale type.
        if (mScaleType == null) mScaleType = ScaleType.FIT_CENTER;
        // ImageView itself always draws with MATRIX, so the override below only records the type
        // this class lays out by.
        super.setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                // Waits until no double tap can follow, so the click comes slightly later than on
                // a plain ImageView.
                return performClick();
            }

            @Override public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance from the last position to the new one, so they are
                // negated to move the picture with the finger. applyMatrix(true) then pulls the
                // edges back.
                mUserMatrix.postTranslate(-dx, -dy);
                applyMatrix(true);
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override public boolean onScale(ScaleGestureDetector detector) {
                float scale = getUserScale();
                // Example: at user scale 2.5 with a factor of 1.5, 3.75 is clamped to 3, and the
                // post scale is 3 / 2.5 = 1.2 around the focus point.
                float to = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                mUserMatrix.postScale(to / scale, to / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix(true);
                return true;
            }
        });
    }

    /** Turns on pinch zoom and drag. */
    public void enable() {
        isEnable = true;
    }

    /** Turns on two-finger rotation (with enable()). */
    public void enableRotate() {
        isRotateEnable = true;
    }

    public void setAnimaDuring(int during) {
        mAnimaDuring = during;
    }

    /** How long animaFrom waits for the view's size and picture before it shows them unanimated. */
    public void setMaxAnimFromWaiteTime(int wait) {
        mMaxAnimFromWaiteTime = wait;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        // mGestureDetector is still null when ImageView's constructor calls this, so it serves as
        // the sign that construction is finished.
        if (mGestureDetector != null) applyMatrix(false);
    }

    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor gets here before this class's fields are set
        if (mGestureDetector != null) pictureChanged();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Hooked separately because ImageView loads a resource without calling setImageDrawable.
        pictureChanged();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is known only after layout, so the picture is laid out again and a waiting
        // fly-in may start.
        pictureChanged();
    }

    private void pictureChanged() {
        // Runs first because startPendingFrom, through matrixInto, reads the fresh mBaseMatrix.
        applyMatrix(false);
        startPendingFrom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saved and restored so the fly clip limits only the picture, not whatever is drawn after
        // onDraw.
        int count = canvas.save();
        if (mClip != null) canvas.clipRect(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnable) return super.onTouchEvent(event);
        // Touches are consumed but ignored while flying, so a gesture cannot fight the animation.
        if (mAnimator != null) return true;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // A finger was added or lifted, so the angle is reset and a new pair of fingers does
            // not cause a jump.
            mLastAngle = Float.NaN;
        } else if (isRotateEnable && action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {
            rotate(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // A zoomed picture or a two-finger gesture keeps the touches from the pager around it
        if (getParent() != null) {
            // The 1.01 margin allows for float error after zooming back to 1. Below it, with one
            // finger, the parent may take the swipe.
            getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1 || getUserScale() > 1.01f);
        }
        // Always true, so this view receives the rest of the gesture.
        return true;
    }

    private void rotate(MotionEvent e) {
        // Angle of the line from finger 0 to finger 1, between -180 and 180 degrees.
        float angle = (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
        if (!Float.isNaN(mLastAngle)) {
            float delta = angle - mLastAngle;
            // Wraps across the ±180 seam. For example, a move from 170 to -175 gives -345, which
            // becomes +15.
            if (delta > 180) delta -= 360;
            if (delta < -180) delta += 360;
            // Turns around the midpoint of the two fingers.
            mUserMatrix.postRotate(delta, (e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2);
            applyMatrix(true);
        }
        mLastAngle = angle;
    }

    private float getUserScale() {
        float[] v = new float[9];
        mUserMatrix.getValues(v);
        // With scale s and rotation θ, MSCALE_X is s·cosθ and MSKEW_Y is s·sinθ, so their length
        // is s whatever the angle. At s = 2 and θ = 90° the values are 0 and 2, giving 2.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    /** The picture's own rect: its size, or the content's when it has none (a colour). */
    private RectF pictureRect() {
        Drawable d = getDrawable();
        if (d == null) return null;
        // Drawables such as colours report no positive intrinsic size.
        if (d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            return new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        return new RectF(0, 0, contentWidth(), contentHeight());
    }

    private int contentWidth() {
        // The matrix works in content space, which excludes the padding.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Lays the picture out by the scale type, puts the user's matrix on top and hands the result
     * to ImageView. With fixBounds, a picture smaller than the view is centred and a larger one
     * leaves no gap at an edge.
     */
    private void applyMatrix(boolean fixBounds) {
        RectF pic = pictureRect();
        // With no picture or no size the old matrices stay as they are.
        if (pic == null || pic.isEmpty() || contentWidth() <= 0 || contentHeight() <= 0) return;
        float w = contentWidth(), h = contentHeight();
        mBaseMatrix.reset();
        switch (mScaleType) {
            case MATRIX:
                break;
            case CENTER:
                // No scaling. For example, a 200×100 picture in a 400×300 view moves by (100,
                // 100).
                mBaseMatrix.setTranslate((w - pic.width()) / 2, (h - pic.height()) / 2);
                break;
            case CENTER_CROP:
            case CENTER_INSIDE:
                // For a 400×300 view and a 200×200 picture, crop takes max(2, 1.5) = 2 and moves
                // by (0, -50). Inside takes min(1, 1.5) = 1 and moves by (100, 50), so it never
                // enlarges.
                float s = mScaleType == ScaleType.CENTER_CROP
                        ? Math.max(w / pic.width(), h / pic.height())
                        : Math.min(1f, Math.min(w / pic.width(), h / pic.height()));
                mBaseMatrix.setScale(s, s);
                mBaseMatrix.postTranslate((w - pic.width() * s) / 2, (h - pic.height() * s) / 2);
                break;
            default:
                // The remaining scale types map onto setRectToRect's fit modes, with FIT_CENTER as
                // the last choice.
                Matrix.ScaleToFit fit = mScaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL
                        : mScaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : mScaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
                mBaseMatrix.setRectToRect(pic, new RectF(0, 0, w, h), fit);
        }
        // A copy, so mBaseMatrix stays the pure layout.
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mUserMatrix);
        if (fixBounds) {
            RectF r = new RectF(pic);
            m.mapRect(r);
            // The correction is added to mUserMatrix itself, so the next gesture starts from the
            // corrected spot.
            mUserMatrix.postTranslate(fixOffset(r.left, r.right, w), fixOffset(r.top, r.bottom, h));
            m.set(mBaseMatrix);
            m.postConcat(mUserMatrix);
        }
        setImageMatrix(m);
    }

    private static float fixOffset(float start, float end, float size) {
        // Fits: centre it. Size 400, start 50, end 250 gives 150 - 50 = 100 as the new start.
        // Larger: start 20 gives -20, and start -500 with end 300 gives 100. Otherwise it is left
        // alone.
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    /** The user matrix that lays the picture onto info's picture bounds. */
    private Matrix matrixInto(Info info, RectF pic) {
        // The picture as the base lays it out, in content coordinates.
        RectF own = new RectF(pic);
        mBaseMatrix.mapRect(own);
        RectF to = toLocal(info.mImgRect);
        // Screen coordinates become view coordinates, then content coordinates, matching own.
        to.offset(-getPaddingLeft(), -getPaddingTop());
        Matrix m = new Matrix();
        // CENTER keeps the aspect ratio, so the result matches the target exactly only when the
        // two pictures have the same proportions.
        m.setRectToRect(own, to, Matrix.ScaleToFit.CENTER);
        return m;
    }

    private RectF toLocal(RectF onScreen) {
        int[] loc = new int[2];
        // Used for both picture and clip rects; the result is in view coordinates, padding
        // included.
        getLocationOnScreen(loc);
        RectF r = new RectF(onScreen);
        r.offset(-loc[0], -loc[1]);
        return r;
    }

    /**
     * Grows the picture from info's bounds to its own. Until the view has a size and a picture
     * with a size, it waits, at most setMaxAnimFromWaiteTime ms; end, when given, runs when done.
     */
    public void animaFrom(final Info info, Runnable end) {
        mPendingFrom = info;
        mPendingEnd = end;
        // Starts at once if size and picture are ready; otherwise pictureChanged starts it later.
        if (startPendingFrom()) return;
        postDelayed(new Runnable() {
            @Override public void run() {
                // Does nothing if the fly-in has started or was replaced, since mPendingFrom then
                // differs from info. Otherwise it gives up, shows the picture unanimated and runs
                // end.
                if (mPendingFrom != info) return;
                mPendingFrom = null;
                if (mPendingEnd != null) mPendingEnd.run();
            }
        }, mMaxAnimFromWaiteTime);
    }

    private boolean startPendingFrom() {
        Drawable d = getDrawable();
        // Needs a real intrinsic size, not the content-size fallback, since matrixInto needs the
        // picture's proportions.
        if (mPendingFrom == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || contentWidth() <= 0 || contentHeight() <= 0) {
            return false;
        }
        Info from = mPendingFrom;
        // Cleared before animating, so later layouts do not start the fly-in again.
        mPendingFrom = null;
        mUserMatrix.set(matrixInto(from, pictureRect()));
        mClip = toLocal(from.mRect);
        // Starts over the source picture, clipped to the source view's bounds, and ends at the
        // identity with a full-view clip. The clip is dropped at the end so normal drawing
        // resumes.
        animateTo(new Matrix(), new RectF(0, 0, getWidth(), getHeight()), true, mPendingEnd);
        return true;
    }

    /** Shrinks the picture from where it stands into info's bounds; end, when given, runs then. */
    public void animaTo(Info info, Runnable end) {
        // Cancels a waiting fly-in; its timeout then finds another value and does not run that
        // end.
        mPendingFrom = null;
        RectF pic = pictureRect();
        if (pic == null || pic.isEmpty() || contentWidth() <= 0 || contentHeight() <= 0) {
            // With nothing to animate, end runs at once, on the caller's thread.
            if (end != null) end.run();
            return;
        }
        if (mClip == null) mClip = new RectF(0, 0, getWidth(), getHeight());
        // The clip stays at the target bounds afterwards, so the picture remains drawn only there.
        animateTo(matrixInto(info, pic), toLocal(info.mRect), false, end);
    }

    private void animateTo(Matrix to, final RectF clipTo, final boolean dropClip, final Runnable end) {
        // Cancelling runs the old animator's end listener, and the new start values are read only
        // after, so the new flight begins where the old stopped.
        if (mAnimator != null) mAnimator.cancel();
        // Allocated once and reused on every frame.
        final float[] from = new float[9], target = new float[9], now = new float[9];
        mUserMatrix.getValues(from);
        to.getValues(target);
        final RectF clipFrom = new RectF(mClip);
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mAnimaDuring);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                // Each of the nine entries moves linearly by t; at t = 0.5 each entry lies halfway
                // between its start and end values.
                for (int i = 0; i < 9; i++) now[i] = from[i] + (target[i] - from[i]) * t;
                mUserMatrix.setValues(now);
                mClip = new RectF(clipFrom.left + (clipTo.left - clipFrom.left) * t,
                        clipFrom.top + (clipTo.top - clipFrom.top) * t,
                        clipFrom.right + (clipTo.right - clipFrom.right) * t,
                        clipFrom.bottom + (clipTo.bottom - clipFrom.bottom) * t);
                // No edge correction, so the picture may stand outside the view while flying.
                applyMatrix(false);
                // Needed because a change of clip alone is only drawn after an invalidate.
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // Leaves alone a newer animator that took the field in the meantime.
                if (mAnimator == animator) mAnimator = null;
                if (dropClip) mClip = null;
                invalidate();
                if (end != null) end.run();
            }
        });
        mAnimator = animator;
        animator.start();
    }

    /** This view's bounds and its picture's, on screen, as they are drawn now. */
    public Info getInfo() {
        return getImageViewInfo(this);
    }

    /** An image view's bounds on screen and its picture's bounds there. */
    public static Info getImageViewInfo(ImageView imgView) {
        int[] loc = new int[2];
        imgView.getLocationOnScreen(loc);
        RectF rect = new RectF(loc[0], loc[1], loc[0] + imgView.getWidth(), loc[1] + imgView.getHeight());
        // With no drawable, the picture rect equals the view rect.
        RectF img = new RectF(rect);
        Drawable d = imgView.getDrawable();
        if (d != null) {
            // ImageView draws the drawable's bounds through its image matrix, inside the padding
            img.set(d.getBounds());
            imgView.getImageMatrix().mapRect(img);
            img.offset(loc[0] + imgView.getPaddingLeft(), loc[1] + imgView.getPaddingTop());
        }
        return new Info(rect, img);
    }
}
