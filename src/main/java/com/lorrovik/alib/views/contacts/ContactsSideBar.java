/*
 * Draws a vertical letter index in a strip at the right edge of the view, and reports touches on
 * it as positions in a grouped contact list. sortModel groups models by initial letter and keeps
 * one group per letter in mData, which the touch handler later uses to turn a letter index into a
 * list position. onMeasure sets the item height and vertical padding that both drawing and touch
 * hit-testing rely on. While a letter is held, a popup with that letter is drawn at the center of
 * the view. Touches produce callbacks only after sortModel has been called with the current
 * letters.
 */
package com.lorrovik.alib.views.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorrovik.alib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 联系人右侧Bar
 * 使用：
 * note 1：调用{@link #sortModel(List)}，获取到排序规则之后的list；此时可以用recyclerView添加到头部列表
 * note 2：调用{@link #setOnTouchLetterChangeListener(OnTouchLetterChangeListener)}，回调监听触摸；
 * 然后在列表中找到相同的声明，使recyclerView滑到指定位置
 */
public class ContactsSideBar extends View {
    private static final String TAG = "ContactsSideBar";

    //字母表
    private List<String> mLetters = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");
    //字母表生成的，带上tittle的数据（用来表示列表的头部）
    private List<SideParent> mData = new ArrayList<>();

    //字母Bar的颜色
    private int mLettersColor, mSelectedLettersColor;
    //pop中文字的颜色
    private int mPopTextColor;

    //当前选中的字母下标
    private int mChoose = -1;

    /**
     * Screen density in pixels per dp, used to scale every default size in init.
     */
    private float density;

    /**
     * When null, touches still highlight letters but report nothing.
     */
    private OnTouchLetterChangeListener listener;

    public ContactsSideBar(Context context) {
        this(context, null);
        init(context, null);
    }

    public ContactsSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public ContactsSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Width of the touchable strip at the right edge; letters are drawn centered in it.
     */
    private float mSideBarWidth;//默认方块为27DP
    //字体大小
    private float mLettersTextSize;//默认为10dp
    //sideBar的字母块的高度
    private float mItemHeight;
    //sideBar的字母块的最大高度
    private float mItemMaxHeight;//默认为13
    //sideBar的上下间距
    private float mPaddingVertical;
    //sideBar的默认上下间距
    private float mPaddingVerticalDefault;
    private Paint mLettersTextPaint = new Paint();

    //pop字体大小
    private float mPopTextSize;//默认为32dp
    //pop框的宽高
    private float mPopWidth, mPopHeight;//默认为56dp
    //背景
    private int mPopBackground;
    //画笔
    private Paint mPopTextPaint = new Paint();
    private Paint mPopPaint = new Paint();

    private void init(Context context, AttributeSet attrs) {
        int default_letters_color = ContextCompat.getColor(context, R.color.theme_color);
        int default_letters_selected_text_color = ContextCompat.getColor(context, R.color.theme_press);

        final Resources resources = context.getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        density = displayMetrics.density;

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ContactsSideBar);
        // With density 3, the default maximum is 39px per letter.
        mItemMaxHeight = typedArray.getDimension(R.styleable.ContactsSideBar_item_max_height, density * 13);

        mPaddingVertical = typedArray.getDimension(R.styleable.ContactsSideBar_padding_vertical, density * 3);
        // onMeasure overwrites mPaddingVertical, so the configured value is kept here to recompute
        // from on each measure.
        mPaddingVerticalDefault = mPaddingVertical;


        mLettersColor = typedArray.getColor(R.styleable.ContactsSideBar_letters_color, default_letters_color);
        mSelectedLettersColor = typedArray.getColor(R.styleable.ContactsSideBar_selected_letters_color, default_letters_selected_text_color);
        mPopTextColor = typedArray.getColor(R.styleable.ContactsSideBar_pop_text_color, Color.WHITE);

        //resize
        mSideBarWidth = typedArray.getDimension(R.styleable.ContactsSideBar_side_bar_width, 27 * density);//默认方块为27DP
        mLettersTextSize = typedArray.getDimension(R.styleable.ContactsSideBar_letters_text_size, 10 * density);//默认为10dp
        mPopTextSize = typedArray.getDimension(R.styleable.ContactsSideBar_pop_text_size, 32 * density);//默认为32dp
        // -1 means no drawable was given, and drawPop falls back to a rounded rectangle in the
        // shadow color.
        mPopBackground = typedArray.getResourceId(R.styleable.ContactsSideBar_pop_bg, -1);
        //pop框的宽高
        mPopWidth = typedArray.getDimension(R.styleable.ContactsSideBar_pop_width, 56 * density);//默认为56dp
        mPopHeight = typedArray.getDimension(R.styleable.ContactsSideBar_pop_height, 56 * density);//默认为56dp

        typedArray.recycle();

        mPopPaint.setAntiAlias(true);
        mPopPaint.setColor(ContextCompat.getColor(context, R.color.shadow_bg));

        mPopTextPaint.setAntiAlias(true);
        mPopTextPaint.setColor(mPopTextColor);
        mPopTextPaint.setStyle(Paint.Style.FILL);
        mPopTextPaint.setTextSize(mPopTextSize);
        mPopTextPaint.setTextAlign(Paint.Align.CENTER);//居中
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Letters share the height left after the default padding; for example 600px high, 9px
        // padding and 27 letters gives (600 - 18) / 27 ≈ 21.6px each, which is below a 39px cap.
        mItemHeight = (getMeasuredHeight() - mPaddingVerticalDefault * 2) / mLetters.size();

        if (mItemHeight > mItemMaxHeight) {//最高时，统一最大，等分上下padding
            mItemHeight = mItemMaxHeight;
            // At 1200px the share would be about 43.8px, so it is capped at 39 and the leftover
            // (1200 - 39 * 27) / 2 = 73.5px becomes the padding on each side, which keeps the
            // column vertically centered.
            mPaddingVertical = (getMeasuredHeight() - mItemHeight * mLetters.size()) / 2;
        } else {//最小时，统一padding，等分item
            mPaddingVertical = mPaddingVerticalDefault;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLetters(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final float y = event.getY();
        final float x = event.getX();

        // Letter index under the finger; with 9px padding and 21.6px items, y = 100 gives (91 /
        // 21.6) = 4, the letter E. The cast truncates toward zero, so a touch just above the first
        // item also maps to 0.
        final int c = (int) ((y - mPaddingVertical) / mItemHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down press outside the right strip is refused, so the view gets none of that
                // gesture; otherwise control falls through into the move handling.
                if (x < getWidth() - mSideBarWidth) {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                // Acts only when the finger enters a different, in-range letter, so one letter
                // fires the callback at most once per entry.
                if (mChoose != c && c >= 0 && c < mLetters.size()) {
                    mChoose = c;

                    // Needs sortModel to have run, and skips letters whose group is empty, so
                    // those letters are highlighted but trigger no scroll.
                    if (listener != null && mData.size() > 0 && mData.get(mChoose).getModels().size() > 0) {
                        int i, count = 0;
                        // Counting non-empty groups up to the chosen one gives its index among the
                        // groups sortModel returned; for example, with A empty, B and C filled,
                        // touching C gives count 2 and position 1.
                        for (i = 0; i <= mChoose; i++) {//寻找当前所点击字母前，有数据的字母总数
                            if (mData.get(i).getModels().size() > 0) {
                                count++;
                            }
                        }
                        listener.onLetterChange(count - 1);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                break;
        }

        // Every handled event redraws so the highlight and the popup follow mChoose, which up and
        // cancel reset to -1 to hide them.
        invalidate();

        return true;
    }

    private void drawLetters(Canvas canvas) {
        float x = getWidth() - mSideBarWidth / 2;
        for (int i = 0; i < mLetters.size(); i++) {
            // The paint is reset for each letter because its color depends on whether that letter
            // is selected.
            mLettersTextPaint.reset();//重置画笔
            mLettersTextPaint.setAntiAlias(true);
            mLettersTextPaint.setTextSize(mLettersTextSize);//设置字体大小
            mLettersTextPaint.setTextAlign(Paint.Align.CENTER);//居中

            //通过字体的属性来设置字体的高度
            Paint.FontMetrics fontMetrics = mLettersTextPaint.getFontMetrics();
            // Takes the midpoint of item i, shifted by the padding, then subtracts half of (bottom
            // + top) of the font metrics so the glyph is vertically centered on it; with 20px
            // items and 10px padding, letter 0 is centered at y = 20.
            float y = (mItemHeight * i + mItemHeight * (i + 1) + mPaddingVertical * 2 - fontMetrics.bottom - fontMetrics.top) / 2;

            if (i == mChoose) {//字符选中
                mLettersTextPaint.setColor(mSelectedLettersColor);
                // The popup is drawn before the selected letter's text, during the same pass.
                drawPop(canvas);
            } else {//字符未选中
                mLettersTextPaint.setColor(mLettersColor);
            }

            canvas.drawText(mLetters.get(i), x, y, mLettersTextPaint);
        }
    }

    /**
     * 绘制圆角矩形+字符
     *
     * @param canvas
     */
    private void drawPop(Canvas canvas) {
        // The popup is centered in the whole view, not beside the touched letter.
        float x = getWidth() / 2;
        float y = getHeight() / 2;

        //绘制pop背景
        if (mPopBackground == -1) {//没有背景，使用默认颜色
            RectF popRec = new RectF();
            popRec.left = x - mPopWidth / 2;
            popRec.right = x + mPopWidth / 2;
            popRec.top = y - mPopHeight / 2;
            popRec.bottom = y + mPopHeight / 2;
            //指定背景的圆角
            float dimension = getContext().getResources().getDimension(R.dimen.dialog_radius);
            canvas.drawRoundRect(popRec, dimension, dimension, mPopPaint);
        } else {//有背景，使用Bitmap
            // The drawable is rendered into a new bitmap of the popup size on each draw; a
            // non-opaque drawable gets ARGB_8888 so its transparency survives, an opaque one the
            // smaller RGB_565.
            Drawable drawable = ContextCompat.getDrawable(getContext(), mPopBackground);
            //处理透明pop背景drawable
            Bitmap bitmap = Bitmap.createBitmap((int) (mPopWidth + 0.5f), (int) (mPopHeight + 0.5f),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas popCanvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, popCanvas.getWidth(), popCanvas.getHeight());
            drawable.draw(popCanvas);
            canvas.drawBitmap(bitmap, x - mPopWidth / 2, y - mPopHeight / 2, mPopPaint);
        }

        //绘制文字
        String text = mLetters.get(mChoose);
        Paint.FontMetrics fontMetrics = mPopTextPaint.getFontMetrics();
        // Vertically centers the popup letter in the view using the same font-metrics offset as
        // the letter column.
        float y1 = (getHeight() - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(text, x, y1, mPopTextPaint);
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 获取字母表
     *
     * @return
     */
    public List<String> getLetters() {
        return mLetters;
    }

    /**
     * 设置字母表，会影响显示
     *
     * @param letters
     */
    public void setLetters(List<String> letters) {
        // Changing letters remeasures the item height, but mData keeps the old groups, so
        // sortModel should be called again for touch positions to match.
        this.mLetters = letters;
        //重新布局
        requestLayout();
    }

    /**
     * 将数据按照字母归类
     *
     * @param list 需要处理的数据
     * @param <T>  泛型
     * @return 处理好的数据
     */
    public <T extends SideParent.SideModel> List<SideParent<T>> sortModel(List<T> list) {
        // mData gets one group per letter, empty ones included, so its indices line up with
        // mLetters for the touch handler.
        mData = new ArrayList<>();
        List<SideParent<T>> mList = new LinkedList<>();

        for (String letter : mLetters) {
            SideParent<T> side = new SideParent<>();
            side.setInitial(letter);
            for (T model : list) {
                // Matching is an exact, case-sensitive string comparison; a model whose initial
                // matches no letter ends up in no group and is dropped from the result.
                if (letter.equals(model.getInitial())) {
                    side.addModel(model);
                }
            }
            mData.add(side);

            // Only non-empty groups are returned, in letter order, which is the list whose
            // positions onLetterChange reports.
            if (side.getModels().size() > 0) mList.add(side);
        }

        return mList;
    }

    // 联系人的触摸事件
    public interface OnTouchLetterChangeListener {
        /**
         * position is an index into the list returned by sortModel.
         */
        void onLetterChange(int position);
    }
}
