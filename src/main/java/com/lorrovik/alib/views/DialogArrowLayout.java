/*
 * Draws a filled triangular arrow next to one content child and places both from a single tip
 * point. The tip comes from an anchor view's screen location, from coordinates the caller sets, or
 * by default from the middle of one edge. onMeasure computes the tip and limitXY clamps it so the
 * arrow and content stay inside the margins. onLayout then puts the child on the far side of the
 * arrow's base, and onDraw paints the triangle. A layout-change listener repeats the tip
 * computation, and the setArrowParams overloads all lead to two full forms that store the
 * direction, color, tip source and an optional outside-tap callback.
 */
package com.lorrovik.alib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lorrovik.alib.R;

/**
 * Only the first child is used; any extra children are removed on the next measure pass.
 */
public class DialogArrowLayout extends ViewGroup {

    /**
     * Sets which way the tip points and so which side of the tip the content sits on; every
     * measure, layout and draw step reads it.
     */
    private ArrowDirection mArrowDirection = ArrowDirection.topArrow;
    /**
     * Fills only the triangle; the content child is not tinted by it.
     */
    private int mArrowColor = Color.WHITE;//箭头背景

    /**
     * Set from the first child in onMeasure and null until then; limitXY and onLayout do nothing
     * while it is null.
     */
    private View mDialogView;//弹窗内容view
    /**
     * When non-null, the tip is recomputed from this view's on-screen location on every measure
     * and layout change, and it takes precedence over coordinates passed to setArrowParams.
     */
    private View mAlignView;

    /**
     * Used for density and resource lookups after construction.
     */
    private Context tContext;

    //箭头坐标
    private int mArrowX;
    /**
     * Tip position in pixels in this layout's coordinates, rewritten by madeXYFromAlignView and
     * then by limitXY.
     */
    private int mArrowY;
    //箭头坐标是否由调用方手动设置
    private boolean mArrowXYSet;

    /**
     * Gap in pixels kept between the content child and the layout's edges; along the base axis it
     * is added to the arrow margin.
     */
    private int mDialogMargin;
    /**
     * Distance from the tip to the base, which is also the gap between the tip and the content's
     * near edge.
     */
    private int mArrowHeight;
    /**
     * Base length; the path and the clamping use arrowWidth / 2 on each side of the tip.
     */
    private int mArrowWidth;
    /**
     * Minimum distance of the tip from the layout's edges: 15 dp, set in initView, with no
     * attribute or setter to change it.
     */
    private int mArrowMargin;

    /**
     * 箭头方向枚举
     */
    public enum ArrowDirection {
        topArrow(0),//上箭头
        rightArrow(1),//右箭头
        bottomArrow(2),//下箭头
        leftArrow(3);//左箭头

        private int mValue;

        private ArrowDirection(int value) {
            mValue = value;
        }

        /**
         * Maps the integer from the arrow_direction attribute to a constant; any value other than
         * 0 to 3 gives topArrow.
         */
        public static ArrowDirection getFromInt(int value) {
            for (ArrowDirection direction : ArrowDirection.values()) {
                if (direction.mValue == value) {
                    return direction;
                }
            }
            return topArrow;
        }
    }

    /**
     * All three constructors end in initView; only the ones given attributes read the styled
     * values.
     */
    public DialogArrowLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public DialogArrowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DialogArrowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Called for taps on the layout outside the content; when it is null the layout is made
     * non-clickable.
     */
    private onOutClickListener mOutClickListener;

    private void initView(Context context, AttributeSet attrs) {
        this.tContext = context;
        // After each layout pass the tip is recomputed from the anchor's current position and
        // clamped. The child is relaid out and the arrow redrawn only if the tip moved, so a
        // stable position does not set off another pass.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The previous tip, kept to detect movement.
                int x = mArrowX;
                int y = mArrowY;
                madeXYFromAlignView();
                limitXY();
                if (getChildCount() > 0 && (x != mArrowX || y != mArrowY)) {
                    getChildAt(0).requestLayout();
                    invalidate();
                }
            }
        });
        float density = context.getResources().getDisplayMetrics().density;
        mArrowX = 0;
        mArrowY = 0;
        // At density 2.0 this is 30 px.
        mArrowMargin = (int) (15 * density);

        // A ViewGroup skips onDraw by default; clearing this flag lets the arrow be painted.
        setWillNotDraw(false);
        // The defaults are a 20 dp base, a 10 dp height and a 12 dp dialog margin, converted to
        // pixels and truncated. Attributes from a layout override them.
        mArrowWidth = (int) (20 * density);
        mArrowHeight = (int) (10 * density);
        mDialogMargin = (int) (12 * density);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DialogArrowLayout);
            if (a != null) {
                mArrowColor = a.getColor(R.styleable.DialogArrowLayout_arrow_color, mArrowColor);
                // When the attribute is absent this reads 0, which is topArrow.
                mArrowDirection = ArrowDirection.getFromInt(a.getInt(R.styleable.DialogArrowLayout_arrow_direction, 0));
                // getDimension returns float pixels, and the cast truncates them.
                mArrowWidth = (int) a.getDimension(R.styleable.DialogArrowLayout_arrow_width, mArrowWidth);
                mArrowHeight = (int) a.getDimension(R.styleable.DialogArrowLayout_arrow_height, mArrowHeight);
                mDialogMargin = (int) a.getDimension(R.styleable.DialogArrowLayout_dialog_margin, mDialogMargin);
                a.recycle();
            }
        }
    }

    /**
     * 当设置了alignView，进行箭头的位置变化
     */
    private void madeXYFromAlignView() {
        // With no align view and no coordinates set by the caller, the tip is placed at the middle
        // of the edge the arrow points from.
        if (mAlignView != null) {
            // getLocationOnScreen fills in the anchor's top-left x and y in screen pixels, and
            // these values become the tip in this layout's coordinates as they are.
            int[] position = new int[2];
            mAlignView.getLocationOnScreen(position);

            // Each case moves the point to the anchor edge that faces the content: the top centre
            // for bottomArrow, the bottom centre for topArrow, the middle of the right edge for
            // leftArrow and the middle of the left edge for rightArrow. Before KitKat the status
            // bar height is also subtracted from y. Example: an anchor at (100,300) sized 200x80
            // with topArrow gives a tip at (200,380).
            switch (mArrowDirection) {
                case bottomArrow:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        position[1] = position[1] - getStatusBarHeight();
                    }
                    position[0] = position[0] + mAlignView.getWidth() / 2;
                    break;
                case topArrow:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        position[1] = position[1] + mAlignView.getHeight();
                    } else {
                        position[1] = position[1] + mAlignView.getHeight() - getStatusBarHeight();
                    }
                    position[0] = position[0] + mAlignView.getWidth() / 2;
                    break;
                case leftArrow:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        position[1] = position[1] + mAlignView.getHeight() / 2;
                    } else {
                        position[1] = position[1] + mAlignView.getHeight() / 2 - getStatusBarHeight();
                    }
                    position[0] = position[0] + mAlignView.getWidth();
                    break;
                case rightArrow:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        position[1] = position[1] + mAlignView.getHeight() / 2;
                    } else {
                        position[1] = position[1] + mAlignView.getHeight() / 2 - getStatusBarHeight();
                    }
                    break;
            }

            mArrowX = position[0];
            mArrowY = position[1];
        } else if (!mArrowXYSet) {
            // Example: a 1080x1920 layout with leftArrow gets a tip at (0,960), which limitXY then
            // moves inward.
            switch (mArrowDirection) {
                case bottomArrow:
                    mArrowX = getWidth() / 2;
                    mArrowY = getHeight();
                    break;
                case topArrow:
                    mArrowX = getWidth() / 2;
                    mArrowY = 0;
                    break;
                case leftArrow:
                    mArrowX = 0;
                    mArrowY = getHeight() / 2;
                    break;
                case rightArrow:
                    mArrowX = getWidth();
                    mArrowY = getHeight() / 2;
                    break;
            }
        }
    }

    /**
     * 对边角的位置进行限制
     */
    private void limitXY() {
        // Nothing is limited until the dialog content has been added.
        if (mDialogView == null) {
            return;
        }
        // For top and bottom arrows, x keeps half the base plus both margins away from the side
        // edges, and y leaves room for the content's measured height plus the arrow height; left
        // and right arrows swap the axes. Example at density 2 with a 1080 px wide layout and a
        // top arrow: a tip x of 1060 fails 1060+20 > 1080-54, so it becomes 1080-20-54 = 1006.
        switch (mArrowDirection) {
            case topArrow:
                if (mArrowX + mArrowWidth / 2 > getMeasuredWidth() - (mArrowMargin + mDialogMargin)) {
                    mArrowX = getMeasuredWidth() - mArrowWidth / 2 - (mArrowMargin + mDialogMargin);
                }
                if (mArrowX - mArrowWidth / 2 < mArrowMargin + mDialogMargin) {
                    mArrowX = mArrowMargin + mDialogMargin + mArrowWidth / 2;
                }
                // Moves the tip up until the content below it, plus the arrow height, ends one
                // dialog margin above the bottom edge. The next check keeps the tip at least the
                // arrow margin from the top and wins when both apply.
                if (mArrowY + mDialogView.getMeasuredHeight() + mArrowHeight > getMeasuredHeight() - mDialogMargin) {
                    mArrowY = getMeasuredHeight() - mDialogMargin - mDialogView.getMeasuredHeight() - mArrowHeight;
                }
                if (mArrowY < mArrowMargin) {
                    mArrowY = mArrowMargin;
                }
                break;
            case bottomArrow:
                if (mArrowX + mArrowWidth / 2 > getMeasuredWidth() - (mArrowMargin + mDialogMargin)) {
                    mArrowX = getMeasuredWidth() - mArrowWidth / 2 - (mArrowMargin + mDialogMargin);
                }
                if (mArrowX - mArrowWidth / 2 < mArrowMargin + mDialogMargin) {
                    mArrowX = mArrowMargin + mDialogMargin + mArrowWidth / 2;
                }
                // Mirror of the top case: the tip must sit low enough for the content plus the
                // arrow height to fit above it. The later check then keeps it the arrow margin off
                // the bottom edge.
                if (mArrowY - mDialogView.getMeasuredHeight() - mArrowHeight < mDialogMargin) {
                    mArrowY = mDialogView.getMeasuredHeight() + mArrowHeight + mDialogMargin;
                }
                if (mArrowY > getMeasuredHeight() - mArrowMargin) {
                    mArrowY = getMeasuredHeight() - mArrowMargin;
                }
                break;
            case leftArrow:
                // The tip moves left until the content to its right, plus the arrow height, ends
                // one dialog margin from the right edge; the arrow margin from the left edge is
                // checked after this and wins.
                if (mArrowX + mDialogView.getMeasuredWidth() + mArrowHeight > getMeasuredWidth() - mDialogMargin) {
                    mArrowX = getMeasuredWidth() - mDialogView.getMeasuredWidth() - mArrowHeight - mDialogMargin;
                }
                if (mArrowX < mArrowMargin) {
                    mArrowX = mArrowMargin;
                }
                if (mArrowY - mArrowWidth / 2 < mArrowMargin + mDialogMargin) {
                    mArrowY = mArrowMargin + mDialogMargin + mArrowWidth / 2;
                }
                if (mArrowY + mArrowWidth / 2 > getMeasuredHeight() - (mArrowMargin + mDialogMargin)) {
                    mArrowY = getMeasuredHeight() - (mArrowMargin + mDialogMargin) - mArrowWidth / 2;
                }
                break;
            case rightArrow:
                // The tip must sit far enough right for the content plus the arrow height to fit
                // to its left; the arrow margin from the right edge is checked after this and
                // wins.
                if (mArrowX - mDialogView.getMeasuredWidth() - mArrowHeight < mDialogMargin) {
                    mArrowX = mDialogView.getMeasuredWidth() + mArrowHeight + mDialogMargin;
                }
                if (mArrowX > getMeasuredWidth() - mArrowMargin) {
                    mArrowX = getMeasuredWidth() - mArrowMargin;
                }
                if (mArrowY - mArrowWidth / 2 < mArrowMargin + mDialogMargin) {
                    mArrowY = mArrowMargin + mDialogMargin + mArrowWidth / 2;
                }
                if (mArrowY + mArrowWidth / 2 > getMeasuredHeight() - (mArrowMargin + mDialogMargin)) {
                    mArrowY = getMeasuredHeight() - (mArrowMargin + mDialogMargin) - mArrowWidth / 2;
                }
                break;
        }
    }

    /**
     * The layout's own size comes from View's default measuring, which takes the spec size for
     * exact and at-most specs. The child is then measured against the same specs. Only after both
     * sizes are known can the tip be computed and clamped, because limitXY reads measured sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 1) {
            mDialogView = getChildAt(0);
            // Removing every child and adding back the first leaves it as the only child.
            removeAllViews();
            addView(mDialogView);
        } else if (getChildCount() == 1) {
            mDialogView = getChildAt(0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDialogView != null) {
            // The content takes its own taps, so only taps outside it reach the outside-click
            // listener.
            mDialogView.setClickable(true);
            measureChild(mDialogView, widthMeasureSpec, heightMeasureSpec);
        }

        // Recomputed on every measure, so an anchor that has moved or a change in size gives a new
        // tip.
        madeXYFromAlignView();

        limitXY();
    }

    /**
     * Places the single child on the far side of the arrow's base, centred on the tip along the
     * base axis, and shifts or cuts it so it stays within the dialog margin of each edge.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left, top, right, bottom;
        if (mDialogView != null) {
            // Starts right and bottom at the far margins; the branches below narrow them.
            right = getMeasuredWidth() - mDialogMargin;
            bottom = getMeasuredHeight() - mDialogMargin;

            int width = mDialogView.getMeasuredWidth();
            int height = mDialogView.getMeasuredHeight();

            switch (mArrowDirection) {
                case bottomArrow:
                    // Example: a layout 1080 wide, margin 24, child 600 wide and tip x 200. Since
                    // 200-300 < 24, left becomes 24 and right becomes min(1056, 624) = 624.
                    if (mArrowX - width / 2 < mDialogMargin) {
                        left = mDialogMargin;
                        right = right >= left + width ? left + width : right;
                    } else if (mArrowX + width / 2 > getMeasuredWidth() - mDialogMargin) {
                        right = getMeasuredWidth() - mDialogMargin;
                        left = right - width >= mDialogMargin ? right - width : mDialogMargin;
                    } else {
                        left = mArrowX - width / 2;
                        right = mArrowX + width / 2;
                    }
                    // The content's bottom always stays at the arrow base. If the full height does
                    // not fit above it, top is pinned to the margin and the child is shortened.
                    if (mArrowY - mArrowHeight - height < mDialogMargin) {
                        top = mDialogMargin;
                    } else {
                        top = mArrowY - mArrowHeight - height;
                    }
                    bottom = mArrowY - mArrowHeight;
                    break;
                case topArrow:
                    if (mArrowX - width / 2 < mDialogMargin) {
                        left = mDialogMargin;
                        right = right >= left + width ? left + width : right;
                    } else if (mArrowX + width / 2 > getMeasuredWidth() - mDialogMargin) {
                        right = getMeasuredWidth() - mDialogMargin;
                        left = right - width >= mDialogMargin ? right - width : mDialogMargin;
                    } else {
                        left = mArrowX - width / 2;
                        right = mArrowX + width / 2;
                    }
                    // The content starts at the arrow base and runs its measured height downward,
                    // unless that passes the bottom margin, in which case it is cut to end there.
                    top = mArrowY + mArrowHeight;
                    if (mArrowY + mArrowHeight + height <= bottom) {
                        bottom = mArrowY + mArrowHeight + height;
                    }
                    break;
                case leftArrow:
                    if (mArrowY - height / 2 < mDialogMargin) {
                        top = mDialogMargin;
                        bottom = bottom >= top + height ? top + height : bottom;
                    } else if (mArrowY + height / 2 > getMeasuredHeight() - mDialogMargin) {
                        bottom = getMeasuredHeight() - mDialogMargin;
                        top = bottom - height >= mDialogMargin ? bottom - height : mDialogMargin;
                    } else {
                        top = mArrowY - height / 2;
                        bottom = mArrowY + height / 2;
                    }
                    // The content starts at the base to the tip's right and is cut at the right
                    // margin if its width does not fit.
                    left = mArrowX + mArrowHeight;
                    if (mArrowX + mArrowHeight + width <= right) {
                        right = mArrowX + mArrowHeight + width;
                    }
                    break;
                case rightArrow:
                    // The content ends at the base to the tip's left; if it does not fit, left is
                    // pinned to the margin and the child is narrowed.
                    if (mArrowX - mArrowHeight - width < mDialogMargin) {
                        left = mDialogMargin;
                    } else {
                        left = mArrowX - mArrowHeight - width;
                    }
                    right = mArrowX - mArrowHeight;

                    if (mArrowY - height / 2 < mDialogMargin) {
                        top = mDialogMargin;
                        bottom = bottom >= top + height ? top + height : bottom;
                    } else if (mArrowY + height / 2 > getMeasuredHeight() - mDialogMargin) {
                        bottom = getMeasuredHeight() - mDialogMargin;
                        top = bottom - height >= mDialogMargin ? bottom - height : mDialogMargin;
                    } else {
                        top = mArrowY - height / 2;
                        bottom = mArrowY + height / 2;
                    }
                    break;
                default:
                    width = width > getMeasuredWidth() ? getMeasuredWidth() : width;
                    height = height > getMeasuredHeight() ? getMeasuredHeight() : height;
                    left = mDialogMargin;
                    top = mDialogMargin;
                    right = width - mDialogMargin;
                    bottom = height - mDialogMargin;
                    break;
            }
            // These bounds are in this layout's coordinates, the same space as the tip.
            mDialogView.layout(left, top, right, bottom);
        }
    }

    /**
     * Fills an isosceles triangle whose apex is the tip and whose base lies arrowHeight toward the
     * content, on the line where onLayout starts the child, so the arrow joins the content edge.
     * Example: a top arrow with its tip at (200,380), a 40 px base and a 20 px height has its
     * corners at (180,400), (200,380) and (220,400).
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("####", "mArrowX = " + mArrowX + ";mArrowY = " + mArrowY);
        Paint paint = new Paint();
        paint.setColor(mArrowColor);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // 构造路径
        Path path = new Path();
        switch (mArrowDirection) {
            case bottomArrow:
                path.moveTo(mArrowX - mArrowWidth / 2, mArrowY - mArrowHeight);
                path.lineTo(mArrowX, mArrowY);
                path.lineTo(mArrowX + mArrowWidth / 2, mArrowY - mArrowHeight);
                break;
            case topArrow:
                path.moveTo(mArrowX - mArrowWidth / 2, mArrowY + mArrowHeight);
                path.lineTo(mArrowX, mArrowY);
                path.lineTo(mArrowX + mArrowWidth / 2, mArrowY + mArrowHeight);
                break;
            case leftArrow:
                path.moveTo(mArrowX + mArrowHeight, mArrowY - mArrowWidth / 2);
                path.lineTo(mArrowX, mArrowY);
                path.lineTo(mArrowX + mArrowHeight, mArrowY + mArrowWidth / 2);
                break;
            case rightArrow:
                path.moveTo(mArrowX - mArrowHeight, mArrowY - mArrowWidth / 2);
                path.lineTo(mArrowX, mArrowY);
                path.lineTo(mArrowX - mArrowHeight, mArrowY + mArrowWidth / 2);
                break;
        }
        // 闭合
        path.close();
        canvas.drawPath(path, paint);
    }

    /*
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // Looks up the platform dimension named status_bar_height; getIdentifier returns 0 when
        // the name is not found, which leaves the result at 0.
        int result = 0;
        int resourceId = tContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = tContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 设置箭头长宽
     *
     * @param width  底长
     * @param height 高
     */
    public void setArrowSize(int width, int height) {
        // The arguments are in dp and are rounded to the nearest pixel, where initView truncates:
        // 7 dp at density 1.5 gives (int)(10.5+0.5) = 11 px, where truncating would give 10.
        float density = tContext.getResources().getDisplayMetrics().density;
        mArrowWidth = (int) (width * density + 0.5f);
        mArrowHeight = (int) (height * density + 0.5f);
        // The arrow size feeds both the clamping and the child's position, so a new layout pass is
        // needed, not only a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * 手动设置箭头坐标点
     *
     * @param arrowX 箭头x
     * @param arrowY 箭头y
     */
    public void setArrowParams(int arrowX, int arrowY) {
        // Keeps the current direction and color and clears any outside-tap callback.
        setArrowParams(mArrowDirection, arrowX, arrowY, mArrowColor, null);
    }

    /**
     * 手动设置箭头坐标点
     *
     * @param arrowDirection 箭头方向
     * @param arrowX         箭头x
     * @param arrowY         箭头y
     */
    public void setArrowParams(ArrowDirection arrowDirection, int arrowX, int arrowY) {
        // Keeps the current color and clears any outside-tap callback.
        setArrowParams(arrowDirection, arrowX, arrowY, mArrowColor, null);
    }

    /**
     * 手动设置箭头坐标点
     *
     * @param arrowX        箭头X
     * @param arrowY        箭头y
     * @param clickListener 窗外点击监听器
     */
    public void setArrowParams(int arrowX, int arrowY, onOutClickListener clickListener) {
        setArrowParams(mArrowDirection, arrowX, arrowY, mArrowColor, clickListener);
    }

    /**
     * 手动设置箭头坐标点
     *
     * @param arrowDirection 箭头方向
     * @param arrowX         箭头x
     * @param arrowY         箭头y
     * @param clickListener  窗外点击监听器
     */
    public void setArrowParams(ArrowDirection arrowDirection, int arrowX, int arrowY, onOutClickListener clickListener) {
        setArrowParams(arrowDirection, arrowX, arrowY, mArrowColor, clickListener);
    }

    /**
     * 手动设置箭头坐标点
     *
     * @param arrowDirection 箭头方向
     * @param arrowX         箭头x
     * @param arrowY         箭头y
     * @param arrowColor     箭头颜色
     * @param clickListener  窗外点击监听
     */
    public void setArrowParams(ArrowDirection arrowDirection, int arrowX, int arrowY, int arrowColor, onOutClickListener clickListener) {
        // The given coordinates are in this layout's pixel space and are still clamped by limitXY
        // on the next measure. Setting mArrowXYSet stops the edge-centre default from overwriting
        // them, but an anchor view set earlier still wins, because madeXYFromAlignView checks it
        // first.
        mArrowDirection = arrowDirection;
        mArrowX = arrowX;
        mArrowY = arrowY;
        mArrowXYSet = true;
        mArrowColor = arrowColor;
        mOutClickListener = clickListener;
        // With a callback the whole layout becomes clickable, and since onMeasure makes the
        // content clickable, only taps outside the content reach it. The click handler reads the
        // field when a tap happens.
        if (clickListener == null) {
            setClickable(false);
        } else {
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOutClickListener.onOutClick();
                }
            });
        }
        requestLayout();
        invalidate();
    }

    /**
     * 设置箭头跟随控件，工具会帮助实现找到位置
     *
     * @param alignView 箭头参考View
     */
    public void setArrowParams(View alignView) {
        // Keeps the current direction, and the null callback makes the layout non-clickable.
        setArrowParams(mArrowDirection, alignView, null);
    }

    /**
     * 设置箭头跟随控件，工具会帮助实现找到位置
     *
     * @param alignView     箭头参考View
     * @param clickListener 窗外点击监听器
     */
    public void setArrowParams(View alignView, onOutClickListener clickListener) {
        setArrowParams(mArrowDirection, alignView, clickListener);
    }

    /**
     * 设置箭头跟随控件，工具会帮助实现找到位置
     *
     * @param arrowDirection 箭头方向
     * @param alignView      箭头参考View
     */
    public void setArrowParams(ArrowDirection arrowDirection, View alignView) {
        setArrowParams(arrowDirection, alignView, mArrowColor, null);
    }

    /**
     * 设置箭头跟随控件，工具会帮助实现找到位置
     *
     * @param arrowDirection 箭头方向
     * @param alignView      箭头参考View
     * @param clickListener  窗外点击监听器
     */
    public void setArrowParams(ArrowDirection arrowDirection, View alignView, onOutClickListener clickListener) {
        setArrowParams(arrowDirection, alignView, mArrowColor, clickListener);
    }

    /**
     * 设置箭头跟随控件，工具会帮助实现找到位置
     *
     * @param arrowDirection 箭头方向
     * @param alignView      箭头参考View
     * @param arrowColor     箭头颜色
     * @param clickListener  窗外点击监听器
     */
    public void setArrowParams(ArrowDirection arrowDirection, View alignView, int arrowColor, onOutClickListener clickListener) {
        // The anchor is read on every measure and layout change, so the tip follows it as it
        // moves. A null anchor falls back to coordinates set earlier, or else to the edge centre.
        mArrowDirection = arrowDirection;
        mAlignView = alignView;
        mArrowColor = arrowColor;
        mOutClickListener = clickListener;
        if (clickListener == null) {
            setClickable(false);
        } else {
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOutClickListener.onOutClick();
                }
            });
        }
        requestLayout();
        invalidate();
    }

    /*
     * 控件外部点击监听
     */
    public interface onOutClickListener {
        /**
         * Called with no arguments for each tap on the layout that lands outside the content.
         */
        void onOutClick();
    }

}
