/*
 * Draws a rounded-rectangle fill and outline behind a TextView's text. XML attributes are parsed
 * once in initView into color lists, a stroke width, per-corner radii and margins. The public
 * setters change the same fields and then call invalidate. On each onDraw the canvas is shifted by
 * the scroll offset, drawFill paints, drawBorder paints over it, and the superclass then draws the
 * text on top. Color state lists are resolved against the drawable state at draw time, and
 * drawableStateChanged asks for a redraw when a resolved color changes.
 */
package com.lorrovik.alib.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorrovik.alib.R;
import com.lorrovik.alib.utils.StringFormatUtil;

public class TextImage extends AppCompatTextView {
  private boolean     mIsStroke;//是否为带描边的图片
  private boolean     mRadiusAutoCircle;//圆角半径等于高度的一半
  private ColorStateList mStrokeColor;
  private ColorStateList mFillColor;
  private boolean     mIsFill;//是否显示填充
  private float       mStrokeWidth;
  // 描边半径数组，每两个值对应一个角，依次为左上角、右上角、右下角、左下角
  private float[]     mStrokeRadiusArray = {0, 0, 0, 0, 0, 0, 0, 0};
  // 内容半径数组，每两个值对应一个角，依次为左上角、右上角、右下角、左下角
  private float[]     mFillRadiusArray = {0, 0, 0, 0, 0, 0, 0, 0};
  private Paint       mDrawPaint;
  private Path        mDrawPath;
  private RectF       mDrawRectF;
  /**
   * These hold the last resolved colors, which updateImageColors compares against to decide
   * whether a state change needs a redraw.
   */
  private int         mCurStrokeColor;
  private int         mCurFillColor;
  /**
   * The margins are pixel insets from each view edge to the drawn shapes; in auto-circle mode they
   * also add to the side padding.
   */
  private float       mDrawMarginLeft;
  private float       mDrawMarginRight;
  private float       mDrawMarginTop;
  private float       mDrawMarginBottom;
  /**
   * True while the stroke colors follow the text colors. It is set when the stroke is enabled with
   * no color, or by strokeEqualText, and cleared by any explicit stroke color.
   */
  private boolean     mStrokeEqualText;

  public TextImage(Context context) {
    super(context);
    initView(context, null);
  }

  public TextImage(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  public TextImage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context, attrs);
  }

  private void initView(Context context, AttributeSet attrs) {
    // This runs after the superclass constructor, so centered gravity replaces any gravity given
    // in XML.
    setGravity(Gravity.CENTER);

    if(attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextImage);
      if(typedArray != null) {
        // Only attributes present in XML are visited, in the order getIndex returns them. A
        // general radius or margin and a specific corner can therefore overwrite each other
        // depending on that order.
        for(int i = 0; i < typedArray.getIndexCount(); i++) {
          int attr = typedArray.getIndex(i);
          if(attr == R.styleable.TextImage_is_stroke) {//是否绘制边框
            boolean isStroke = typedArray.getBoolean(R.styleable.TextImage_is_stroke, false);
            initIsStroke(isStroke);
          } else if(attr == R.styleable.TextImage_radius_auto_circle) {
            mRadiusAutoCircle = typedArray.getBoolean(R.styleable.TextImage_radius_auto_circle, false);
          } else if(attr == R.styleable.TextImage_stroke_color) {//描边颜色
            ColorStateList colorStateList = typedArray.getColorStateList(R.styleable.TextImage_stroke_color);
            initStrokeColor(colorStateList);
          } else if(attr == R.styleable.TextImage_stroke_width) {//描边宽
            float width = typedArray.getDimension(R.styleable.TextImage_stroke_width, 1.0f);
            initStrokeWidth(width);
          } else if(attr == R.styleable.TextImage_stroke_radius_left_top) {//描边左上角半径
            float radius = typedArray.getDimension(R.styleable.TextImage_stroke_radius_left_top, 0);
            initStrokeRadiusLeftTop(radius);
          } else if(attr == R.styleable.TextImage_stroke_radius_right_top) {//描边右上角半径
            float radius = typedArray.getDimension(R.styleable.TextImage_stroke_radius_right_top, 0);
            initStrokeRadiusRightTop(radius);
          } else if(attr == R.styleable.TextImage_stroke_radius_right_bottom) {//描边右下角半径
            float radius = typedArray.getDimension(R.styleable.TextImage_stroke_radius_right_bottom, 0);
            initStrokeRadiusRightBottom(radius);
          } else if(attr == R.styleable.TextImage_stroke_radius_left_bottom) {//描边左下角半径
            float radius = typedArray.getDimension(R.styleable.TextImage_stroke_radius_left_bottom, 0);
            initStrokeRadiusLeftBottom(radius);
          } else if(attr == R.styleable.TextImage_stroke_radius) {//描边默认半径
            float radius = typedArray.getDimension(R.styleable.TextImage_stroke_radius, 0);
            initStrokeRadius(radius, radius, radius, radius);
          } else if(attr == R.styleable.TextImage_fill_color) {//填充颜色
            ColorStateList colorStateList = typedArray.getColorStateList(R.styleable.TextImage_fill_color);
            initFillColor(colorStateList);
          } else if(attr == R.styleable.TextImage_fill_radius_left_top) {//内容左上角半径
            float radius = typedArray.getDimension(R.styleable.TextImage_fill_radius_left_top, 0);
            initFillRadiusLeftTop(radius);
          } else if(attr == R.styleable.TextImage_fill_radius_right_top) {//内容右上角半径
            float radius = typedArray.getDimension(R.styleable.TextImage_fill_radius_right_top, 0);
            initFillRadiusRightTop(radius);
          } else if(attr == R.styleable.TextImage_fill_radius_right_bottom) {//内容右下角半径
            float radius = typedArray.getDimension(R.styleable.TextImage_fill_radius_right_bottom, 0);
            initFillRadiusRightBottom(radius);
          } else if(attr == R.styleable.TextImage_fill_radius_left_bottom) {//内容左下角半径
            float radius = typedArray.getDimension(R.styleable.TextImage_fill_radius_left_bottom, 0);
            initFillRadiusLeftBottom(radius);
          } else if(attr == R.styleable.TextImage_fill_radius) {//内容默认半径
            float radius = typedArray.getDimension(R.styleable.TextImage_fill_radius, 0);
            initFillRadius(radius, radius, radius, radius);
          } else if(attr == R.styleable.TextImage_draw_marginLeft) {//绘制左边距
            mDrawMarginLeft = typedArray.getDimension(R.styleable.TextImage_draw_marginLeft, 0);
          } else if(attr == R.styleable.TextImage_draw_marginRight) {//绘制右边距
            mDrawMarginRight = typedArray.getDimension(R.styleable.TextImage_draw_marginRight, 0);
          } else if(attr == R.styleable.TextImage_draw_marginTop) {//绘制上边距
            mDrawMarginTop = typedArray.getDimension(R.styleable.TextImage_draw_marginTop, 0);
          } else if(attr == R.styleable.TextImage_draw_marginBottom) {//绘制下边距
            mDrawMarginBottom = typedArray.getDimension(R.styleable.TextImage_draw_marginBottom, 0);
          } else if(attr == R.styleable.TextImage_draw_margin) {//绘制默认边距
            // draw_margin gives all four margins the same value.
            mDrawMarginLeft = typedArray.getDimension(R.styleable.TextImage_draw_margin, 0);
            mDrawMarginRight = typedArray.getDimension(R.styleable.TextImage_draw_margin, 0);
            mDrawMarginTop = typedArray.getDimension(R.styleable.TextImage_draw_margin, 0);
            mDrawMarginBottom = typedArray.getDimension(R.styleable.TextImage_draw_margin, 0);
          }
        }
        // The array is recycled only after every attribute has been read from it.
        typedArray.recycle();
      }
    }
  }

  /**
   * Turning the stroke on also fills in defaults: the text colors when no stroke color is set, and
   * 1 px when the width is zero. Turning it off keeps color and width for a later re-enable.
   */
  private void initIsStroke(boolean isStroke) {
    mIsStroke = isStroke;
    if(mIsStroke) {
      defaultStrokeColor();
      defaultStrokeWidth();
    }
  }

  /**
   * Falls back to the current text colors and marks the stroke as following them, so later
   * setTextColor calls update it.
   */
  private void defaultStrokeColor() {
    if(mStrokeColor == null) {
      mStrokeColor = getTextColors();
      mStrokeEqualText = true;
    }
  }

  private void defaultStrokeWidth() {
    if(mStrokeWidth == 0) {
      mStrokeWidth = 1.0f;
    }
  }

  /**
   * A null list switches the stroke off. A non-null list switches it on, stops it following the
   * text color, and supplies a 1 px width when none is set.
   */
  private void initStrokeColor(ColorStateList strokeColor) {
    mStrokeColor = strokeColor;
    mIsStroke = mStrokeColor != null;
    mStrokeEqualText = false;
    if(mIsStroke) {
      defaultStrokeWidth();
    }
  }

  /**
   * Any width, including zero, turns the stroke on. Zero is not replaced here, only in
   * defaultStrokeWidth.
   */
  private void initStrokeWidth(float strokeWidth) {
    this.mStrokeWidth = strokeWidth;
    mIsStroke = true;

    defaultStrokeColor();
  }

  /**
   * Gives all four corners of both the stroke shape and the fill shape the same radius.
   */
  private void initRadius(float radius) {
    initStrokeRadius(radius);
    initFillRadius(radius);
  }

  private void initStrokeRadius(float radius) {
    initStrokeRadius(radius, radius, radius, radius);
  }

  /**
   * Each corner takes two slots, x radius then y radius, and both are set equal so corners are
   * circular. For example (4, 8, 0, 0) gives {4,4,8,8,0,0,0,0}.
   */
  private void initStrokeRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
    mStrokeRadiusArray[0] = topLeft;
    mStrokeRadiusArray[1] = topLeft;
    mStrokeRadiusArray[2] = topRight;
    mStrokeRadiusArray[3] = topRight;
    mStrokeRadiusArray[4] = bottomRight;
    mStrokeRadiusArray[5] = bottomRight;
    mStrokeRadiusArray[6] = bottomLeft;
    mStrokeRadiusArray[7] = bottomLeft;
  }

  private void initStrokeRadiusLeftTop(float radius) {
    mStrokeRadiusArray[0] = radius;
    mStrokeRadiusArray[1] = radius;
  }

  private void initStrokeRadiusRightTop(float radius) {
    mStrokeRadiusArray[2] = radius;
    mStrokeRadiusArray[3] = radius;
  }

  private void initStrokeRadiusRightBottom(float radius) {
    mStrokeRadiusArray[4] = radius;
    mStrokeRadiusArray[5] = radius;
  }

  private void initStrokeRadiusLeftBottom(float radius) {
    mStrokeRadiusArray[6] = radius;
    mStrokeRadiusArray[7] = radius;
  }

  /**
   * Fill visibility follows the color: null hides the fill and any list shows it.
   */
  private void initFillColor(ColorStateList fillColor) {
    mFillColor = fillColor;
    mIsFill = mFillColor != null;
  }

  private void initFillRadius(float radius) {
    initFillRadius(radius, radius, radius, radius);
  }

  private void initFillRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
    mFillRadiusArray[0] = topLeft;
    mFillRadiusArray[1] = topLeft;
    mFillRadiusArray[2] = topRight;
    mFillRadiusArray[3] = topRight;
    mFillRadiusArray[4] = bottomRight;
    mFillRadiusArray[5] = bottomRight;
    mFillRadiusArray[6] = bottomLeft;
    mFillRadiusArray[7] = bottomLeft;
  }

  private void initFillRadiusLeftTop(float radius) {
    mFillRadiusArray[0] = radius;
    mFillRadiusArray[1] = radius;
  }

  private void initFillRadiusRightTop(float radius) {
    mFillRadiusArray[2] = radius;
    mFillRadiusArray[3] = radius;
  }

  private void initFillRadiusRightBottom(float radius) {
    mFillRadiusArray[4] = radius;
    mFillRadiusArray[5] = radius;
  }

  private void initFillRadiusLeftBottom(float radius) {
    mFillRadiusArray[6] = radius;
    mFillRadiusArray[7] = radius;
  }

  private void drawBorder(Canvas canvas) {
    // Nothing is drawn unless the stroke is on and has a color.
    if(!mIsStroke || mStrokeColor == null) {
      return;
    }
    if(mDrawPaint == null) {
      mDrawPaint = new Paint();
    }
    // The Paint, Path and RectF are shared with drawFill and reset each pass, so no settings carry
    // over between the two shapes.
    mDrawPaint.reset();
    mDrawPaint.setAntiAlias(true);
    mDrawPaint.setDither(true);

    // This resolves the color for the current drawable state, such as pressed or enabled. If no
    // state matches, 0 is used.
    mCurStrokeColor = mStrokeColor.getColorForState(getDrawableState(), 0);
    mDrawPaint.setColor(mCurStrokeColor);

    mDrawPaint.setStyle(Paint.Style.STROKE);
    mDrawPaint.setStrokeWidth(mStrokeWidth);
    mDrawPaint.setStrokeJoin(Paint.Join.ROUND);

    if(mDrawRectF == null) {
      mDrawRectF = new RectF();
    }
    mDrawRectF.setEmpty();
    // The stroke is centred on the path, so the rectangle is inset by half of the width plus 0.5.
    // For example, a 2 px width in a 100 px wide view with no margins gives left 1.25 and right
    // 98.75, keeping the whole line inside the view.
    float strokeWidth = mStrokeWidth + 0.5f;
    mDrawRectF.left = mDrawMarginLeft + strokeWidth / 2;
    mDrawRectF.top = mDrawMarginTop + strokeWidth / 2;
    mDrawRectF.right = getWidth() - mDrawMarginRight - strokeWidth / 2;
    mDrawRectF.bottom = getHeight() - mDrawMarginBottom - strokeWidth / 2;

    if(mDrawPath == null) {
      mDrawPath = new Path();
    }
    mDrawPath.reset();
    mDrawPath.addRoundRect(mDrawRectF, mStrokeRadiusArray, Path.Direction.CW);
    canvas.drawPath(mDrawPath, mDrawPaint);
  }

  private void drawFill(Canvas canvas) {
    // Nothing is drawn unless the fill is on and has a color.
    if(!mIsFill || mFillColor == null) {
      return;
    }
    if(mDrawPaint == null) {
      mDrawPaint = new Paint();
    }
    mDrawPaint.reset();
    mDrawPaint.setAntiAlias(true);

    mCurFillColor = mFillColor.getColorForState(getDrawableState(), 0);
    mDrawPaint.setColor(mCurFillColor);

    mDrawPaint.setStyle(Paint.Style.FILL);

    if(mDrawRectF == null) {
      mDrawRectF = new RectF();
    }
    mDrawRectF.setEmpty();

    // 减去描边宽度
    float stepWidth = 0;
    // The fill is shrunk under the stroke only when the two resolved colors differ; with matching
    // colors the stroke simply blends into the fill. For example, a 2 px stroke gives stepWidth
    // 1.5, while 0.3 px gives 0. This also refreshes mCurStrokeColor.
    if(mIsStroke && mStrokeColor != null) {
      mCurStrokeColor = mStrokeColor.getColorForState(getDrawableState(), 0);
      if(mCurFillColor != mCurStrokeColor) {
        stepWidth = mStrokeWidth - 0.5f > 0 ? mStrokeWidth - 0.5f : 0;
      }
    }

    mDrawRectF.left = mDrawMarginLeft + stepWidth;
    mDrawRectF.top = mDrawMarginTop + stepWidth;
    mDrawRectF.right = getWidth() - mDrawMarginRight - stepWidth;
    mDrawRectF.bottom = getHeight() - mDrawMarginBottom - stepWidth;

    if(mDrawPath == null) {
      mDrawPath = new Path();
    }
    mDrawPath.reset();
    mDrawPath.addRoundRect(mDrawRectF, mFillRadiusArray, Path.Direction.CW);
    canvas.drawPath(mDrawPath, mDrawPaint);
  }

  private void updateImageColors() {
    // Both lists are resolved for the current state, and the view redraws only if either differs
    // from its last resolved value. Updating the fields here means a repeated state that gives the
    // same colors causes no redraw.
    boolean isUpdate = false;

    if(mIsStroke && mStrokeColor != null) {
      int need = mStrokeColor.getColorForState(getDrawableState(), 0);
      if(need != mCurStrokeColor) {
        isUpdate = true;
        mCurStrokeColor = need;
      }
    }

    if(mIsFill && mFillColor != null) {
      int need = mFillColor.getColorForState(getDrawableState(), 0);
      if(need != mCurFillColor) {
        isUpdate = true;
        mCurFillColor = need;
      }
    }

    if(isUpdate) {
      invalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // In auto-circle mode the shape is recomputed from the measured height on every draw. With no
    // fill, a stroke is forced on. Every corner radius becomes half the height, and a minimum
    // width of 0 or -1 becomes the full height, so short text still gets a circle.
    if (mRadiusAutoCircle) {
      //默认显示描边
      if (!mIsFill || mFillColor == null){
        initIsStroke(true);
      }
      int radius = getMeasuredHeight() / 2;
      initRadius(radius);
      if (getMinWidth() == 0 || getMinWidth() == -1){
        setMinWidth((int) (2.0f * radius));
      }
      // For example, a measured height of 40 gives radius 20, a minimum width of 40, and side
      // padding of 12 when StringFormatUtil.isNumeric or isLetter returns true for the text, or 16
      // otherwise, plus the draw margins.
      float horizontalPadding = radius * (StringFormatUtil.isNumeric(getText().toString()) || StringFormatUtil.isLetter(getText().toString()) ? 0.6f : 0.8f);
      int mPaddingLeft = (int) (mDrawMarginLeft + horizontalPadding);
      int mPaddingRight = (int) (mDrawMarginRight + horizontalPadding);
      // Padding is set only when both sides differ from the computed values.
      if (mPaddingLeft != getPaddingLeft() && mPaddingRight != getPaddingRight()){
        setPadding(mPaddingLeft, getPaddingTop(), mPaddingRight, getPaddingBottom());
      }
    }
    // restore undoes the translation before super.onDraw, so only the background shapes are
    // shifted and the text keeps the superclass's own scroll handling.
    canvas.save();
    // 将画布坐标原点移动到scrollX, scrollY, 保证绘制的图像不受滚动的影响
    canvas.translate(getScrollX(), getScrollY());

    drawFill(canvas);
    drawBorder(canvas);

    canvas.restore();
    super.onDraw(canvas);
  }

  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();
    // Only stateful lists can change color with state, so colors that are not stateful skip the
    // comparison.
    boolean hasUpdate = (mStrokeColor != null && mStrokeColor.isStateful())
        || (mFillColor != null && mFillColor.isStateful());

    if(hasUpdate) {
      updateImageColors();
    }

  }

  public void setStrokeRadius(float radius) {
    setStrokeRadius(radius, radius, radius, radius);
  }

  /**
   * Radii here are in pixels, unlike setStrokeWidth, which takes dp.
   */
  public void setStrokeRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
    initStrokeRadius(topLeft, topRight, bottomRight, bottomLeft);
    invalidate();
  }

  public void setStrokeRadiusLeftTop(float radius) {
    initStrokeRadiusLeftTop(radius);
    invalidate();
  }

  public void setStrokeRadiusRightTop(float radius) {
    initStrokeRadiusRightTop(radius);
    invalidate();
  }

  public void setStrokeRadiusRightBottom(float radius) {
    initStrokeRadiusRightBottom(radius);
    invalidate();
  }

  public void setStrokeRadiusLeftBottom(float radius) {
    initStrokeRadiusLeftBottom(radius);
    invalidate();
  }

  public void setFillRadius(float radius) {
    setFillRadius(radius, radius, radius, radius);
  }

  /**
   * Radii here are in pixels, and only the fill shape changes.
   */
  public void setFillRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
    initFillRadius(topLeft, topRight, bottomRight, bottomLeft);
    invalidate();
  }

  public void setFillRadiusLeftTop(float radius) {
    initFillRadiusLeftTop(radius);
    invalidate();
  }

  public void setFillRadiusRightTop(float radius) {
    initFillRadiusRightTop(radius);
    invalidate();
  }

  public void setFillRadiusRightBottom(float radius) {
    initFillRadiusRightBottom(radius);
    invalidate();
  }

  public void setFillRadiusLeftBottom(float radius) {
    initFillRadiusLeftBottom(radius);
    invalidate();
  }

  @Override
  public void setTextColor(int color) {
    // While the stroke follows the text, it takes the new color as well. The change shows at the
    // next draw.
    if(mStrokeEqualText) {
      mStrokeColor = ColorStateList.valueOf(color);
    }
    super.setTextColor(color);
  }

  @Override
  public void setTextColor(ColorStateList colors) {
    // A null list is ignored entirely, leaving the text and stroke colors unchanged.
    if(colors == null) {
      return;
    }
    if(mStrokeEqualText) {
      mStrokeColor = colors;
    }
    super.setTextColor(colors);
  }

  public void setIsStroke(boolean isStroke) {
    // Nothing happens when the stroke is already in the requested state, so no defaults are
    // applied and no redraw is made.
    if(mIsStroke != isStroke) {
      initIsStroke(isStroke);
      invalidate();
    }
  }

  /**
   * Links the stroke to the text colors even after an explicit stroke color. It does not switch
   * the stroke on, so the outline shows only if it is already enabled.
   */
  public void strokeEqualText() {
    mStrokeEqualText = true;
    mStrokeColor = getTextColors();
    updateImageColors();
  }

  public void setStrokeColor(int color) {
    setStrokeColor(ColorStateList.valueOf(color));
  }

  public void setStrokeColor(ColorStateList colors) {
    initStrokeColor(colors);
    invalidate();
  }

  public void setStrokeWidth(float dpWidth) {
    // Converts dp to pixels with the screen density; for example, 1.5 dp at density 2.0 gives 3
    // px.
    float pxWidth = getContext().getResources().getDisplayMetrics().density * dpWidth;
    initStrokeWidth(pxWidth);
    invalidate();
  }

  public void showFill() {
    // The fill can be shown only once a fill color has been set, and the view redraws only on an
    // actual change.
    boolean oldIsFill = mIsFill;
    mIsFill = mFillColor != null;
    if(mIsFill != oldIsFill) {
      invalidate();
    }
  }

  public void hideFill() {
    boolean oldIsFill = mIsFill;
    // The fill color is kept, so showFill can bring the fill back.
    mIsFill = false;
    if(oldIsFill) {
      invalidate();
    }
  }

  public void setFillColor(int color) {
    setFillColor(ColorStateList.valueOf(color));
  }

  public void setFillColor(ColorStateList colors) {
    initFillColor(colors);
    invalidate();
  }

  /**
   * 圆角半径等于半高
   */
  public void radiusAutoCircle(boolean radiusAutoCircle){
    // No redraw is requested; the mode takes effect at the next draw.
    mRadiusAutoCircle = radiusAutoCircle;
  }
}
