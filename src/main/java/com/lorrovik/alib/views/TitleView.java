/*
 * Builds a reusable title bar: it inflates a fixed layout into itself, caches each child view,
 * then applies any XML attributes to show, hide, colour or fill those children. Afterwards, public
 * setters let code change the same children at runtime. Most of them first check that the view was
 * found, make it visible, then set text, image, colour or click listener. By default the back
 * control finishes the hosting activity, which relies on the stored context being an
 * AppCompatActivity. An optional spacer above the content is sized to the status bar height, and
 * the alpha setter fades that spacer together with the content row.
 */
package com.lorrovik.alib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorrovik.alib.R;
import com.lorrovik.alib.utils.statusbar.StatusBarUtil;

public class TitleView extends RelativeLayout {

    /**
     * Spacer above the content, made visible and sized to the status bar height only in initView
     * when shame_bar is true. Its background and alpha change through setShameBg, setShameBgColor
     * and setTAlpha.
     */
    View shameBar;
    /**
     * Row holding the title content; its background is the content background, and it fades with
     * setTAlpha.
     */
    LinearLayout parentLl;

    TextView nameTv;
    ImageView imgIv;

    TextView backTv;
    ImageView leftIv;
    TextView leftTv;

    TextView rightTv;
    TextView rightTwoTv;

    ImageView rightIv;
    ImageView rightTwoIv;

    View bottomLine;

    /**
     * Used for drawable and colour lookups and by the back listeners, which cast it to
     * AppCompatActivity to finish it.
     */
    private Context context;

    public TitleView(Context context) {
        super(context);
        initView(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * All three constructors end here, so the children are looked up before any attribute or
     * setter touches them. The layout is attached to this view, so findViewById searches the
     * inflated children.
     */
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.title_custom, this, true);

        shameBar = findViewById(R.id.title_shame_bar);
        parentLl = findViewById(R.id.title_parent_ll);
        nameTv = findViewById(R.id.title_name_tv);
        imgIv = findViewById(R.id.title_img_iv);
        backTv = findViewById(R.id.title_back_tv);
        leftIv = findViewById(R.id.title_left_iv);
        leftTv = findViewById(R.id.title_left_tv);
        rightTv = findViewById(R.id.title_right_tv);
        rightTwoTv = findViewById(R.id.title_right_two_tv);
        rightIv = findViewById(R.id.title_right_iv);
        rightTwoIv = findViewById(R.id.title_right_two_iv);
        bottomLine = findViewById(R.id.title_bottom_line);

        // Without attributes (code-only construction) nothing below runs, so the back control
        // keeps whatever visibility the layout gives it and gets no click listener.
        if(attrs != null){
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
            if(array != null){

                // shame_bar
                boolean hasShameBar = array.getBoolean(R.styleable.TitleView_shame_bar, false);
                if(hasShameBar){
                    shameBar.setVisibility(VISIBLE);
                    StatusBarUtil.setViewToStatusBarHeight(context, shameBar);
                    // -2 is the "not set" sentinel used throughout: getResourceId returns it when
                    // the attribute is absent, and only a different id is applied.
                    int shameBgColor = -2;
                    int shameBgIdId = array.getResourceId(R.styleable.TitleView_shame_bg, shameBgColor);
                    if(shameBgIdId != shameBgColor){
                        shameBar.setBackgroundResource(shameBgIdId);
                    }
                }

                //是否有返回
                boolean hasBack = array.getBoolean(R.styleable.TitleView_has_back, true);
                // has_back defaults to true, so the back control shows and finishes the activity
                // unless XML turns it off. This runs before the icon and text below are applied.
                setBackListener(hasBack);
                if(hasBack){
                    String text = array.getString(R.styleable.TitleView_back_text);
                    int backId = -2;
                    int backIconId = array.getResourceId(R.styleable.TitleView_back_left, backId);
                    // setBack clears the back text, but back_text is applied afterwards, so
                    // setting both attributes shows the icon and the text together.
                    if(backIconId != backId){
                        setBack(backIconId);
                    }

                    if(!TextUtils.isEmpty(text)){
                        backTv.setText(text);
                    }
                }

                //title content 颜色设置
                int tcColor = -2;
                // A colour whose int value is exactly -2 (0xFFFFFFFE) cannot be told apart from
                // the sentinel and is skipped.
                tcColor = array.getColor(R.styleable.TitleView_content_tc, tcColor);
                if(tcColor != -2){
                    nameTv.setTextColor(tcColor);
                    backTv.setTextColor(tcColor);
                    leftTv.setTextColor(tcColor);
                    rightTv.setTextColor(tcColor);
                    rightTwoTv.setTextColor(tcColor);
                }

                //title content 背景设置
                int tcBgId = -2;
                tcBgId = array.getResourceId(R.styleable.TitleView_content_bg, tcBgId);
                if(tcBgId != -2){
                    parentLl.setBackgroundResource(tcBgId);
                }

                //标题
                int titleImgId = -2;
                titleImgId = array.getResourceId(R.styleable.TitleView_title_img, titleImgId);
                // Title image and title text share one slot: the image hides the name text here,
                // and a non-empty title_text below reverses that. When both attributes are given,
                // the text wins.
                if(titleImgId != -2){
                    nameTv.setVisibility(GONE);
                    imgIv.setImageResource(titleImgId);
                    imgIv.setVisibility(VISIBLE);
                }

                String titleText = array.getString(R.styleable.TitleView_title_text);
                if(!TextUtils.isEmpty(titleText)){
                    nameTv.setText(titleText);
                    nameTv.setVisibility(VISIBLE);
                    imgIv.setVisibility(GONE);
                }

                //左侧图标
                int leftImgId = -2;
                leftImgId = array.getResourceId(R.styleable.TitleView_left_img, leftImgId);
                if(leftImgId != -2){
                    setLeftIv(leftImgId);
                }

                String leftText = array.getString(R.styleable.TitleView_left_text);
                if(!TextUtils.isEmpty(leftText)){
                    setLeftTv(leftText);
                }

                //右侧文字
                String rightText = array.getString(R.styleable.TitleView_right_text);
                if(!TextUtils.isEmpty(rightText)){
                    setRightTv(rightText);
                }

                int rightId = -2;
                rightId = array.getResourceId(R.styleable.TitleView_right_img, rightId);
                if(rightId != -2){
                    setRightIv(rightId);
                }

                int rightTwoId = -2;
                rightTwoId = array.getResourceId(R.styleable.TitleView_right_two_img, rightTwoId);
                if(rightTwoId != -2){
                    setRightTwoIv(rightTwoId);
                }

                //底部线
                boolean hasBottomLine = array.getBoolean(R.styleable.TitleView_has_bottom_line, true);
                // has_bottom_line defaults to true. Its background attribute is read only when the
                // line is shown.
                if(hasBottomLine){
                    bottomLine.setVisibility(VISIBLE);

                    int blineBgId = -2;
                    blineBgId = array.getResourceId(R.styleable.TitleView_bottom_line_bg, blineBgId);
                    if(blineBgId != -2){
                        bottomLine.setBackgroundResource(blineBgId);
                    }

                }else{
                    bottomLine.setVisibility(GONE);
                }


                // Recycling returns the TypedArray to the system pool, so it must not be read
                // after this.
                array.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is kept as a size, but the mode becomes UNSPECIFIED. Children are therefore
        // measured to their own heights rather than held to the parent's AT_MOST or EXACTLY bound.
        // For example, a spacer plus content taller than the offered height is not squeezed.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
    }

    //back
    public void setBack(int imgResId){
        // Clears the text and places the drawable at the left at its intrinsic size, so the back
        // control is icon-only until text is set again.
        if(backTv != null){
            backTv.setText("");
            Drawable drawable = ContextCompat.getDrawable(context, imgResId);
            backTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Showing back also gives the left text a 25-pixel right padding; hiding it leaves that
     * padding unchanged. A click finishes the activity held in context, which must be an
     * AppCompatActivity or the cast throws ClassCastException.
     */
    public void setBackListener(boolean hasBack){
        if(hasBack && backTv != null){
            backTv.setVisibility(View.VISIBLE);
            leftTv.setPadding(0, 0, 25, 0);
            backTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AppCompatActivity)context).finish();
                }
            });
        }else{
            if(backTv != null){
                backTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as the single-argument form, but the click sets resultCode on the activity before
     * finishing, so the caller of startActivityForResult receives it.
     */
    public void setBackListener(boolean hasBack, final int resultCode){
        if(hasBack && backTv != null){
            backTv.setVisibility(View.VISIBLE);
            leftTv.setPadding(0, 0, 25, 0);
            backTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AppCompatActivity)context).setResult(resultCode);
                    ((AppCompatActivity)context).finish();
                }
            });
        }else{
            if(backTv != null){
                backTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Always shows the back control and replaces the default finish behaviour with the given
     * listener.
     */
    public void setBackListener(OnClickListener listener){
        if(backTv != null){
            backTv.setVisibility(View.VISIBLE);
            leftTv.setPadding(0, 0, 25, 0);
            backTv.setOnClickListener(listener);
        }
    }

    //left icon
    public void setLeftIv(int imgResId){
        // Shows the icon before setting its image; the overloads below attach a listener with or
        // without changing the image.
        if(leftIv != null){
            leftIv.setVisibility(View.VISIBLE);
            leftIv.setImageResource(imgResId);
        }
    }

    public void setLeftIv(OnClickListener listener){
        if(leftIv != null){
            leftIv.setVisibility(View.VISIBLE);
            leftIv.setOnClickListener(listener);
        }
    }

    public void setLeftIv(int imgResId, OnClickListener listener){
        if(leftIv != null){
            leftIv.setVisibility(View.VISIBLE);
            leftIv.setImageResource(imgResId);
            leftIv.setOnClickListener(listener);
        }
    }

    //left text
    public void setLeftTv(String text){
        if(leftTv != null){
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setText(text);
        }
    }

    public void setLeftTv(OnClickListener listener){
        if(leftTv != null){
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setOnClickListener(listener);
        }
    }

    public void setLeftTv(String text, OnClickListener listener){
        if(leftTv != null){
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setText(text);
            leftTv.setOnClickListener(listener);
        }
    }

    //title
    public void setTitle(String title){
        // Only shows the name text and does not hide the title image, so after a title_img
        // attribute both can be visible.
        if(nameTv != null){
            nameTv.setVisibility(VISIBLE);
            nameTv.setText(title);
        }
    }

    //right tv
    public void setRightTv(String text, OnClickListener listener){
        if(rightTv != null){
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(text);
            rightTv.setOnClickListener(listener);
        }
    }

    public void setRightTv(String text, int drawableLeft, OnClickListener listener){
        if(rightTv != null){
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(text);
            rightTv.setOnClickListener(listener);

            // Bounds are set to the drawable's minimum width and height because
            // setCompoundDrawables draws with the bounds already on the drawable, unlike the
            // intrinsic-bounds call used in setBack.
            Drawable drawable = getResources().getDrawable(drawableLeft);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightTv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    // the first int is not used; the second one is the left drawable
    public void setRightTv(String text, int reserved, int drawableLeft, OnClickListener listener){
        if(rightTv != null){
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(text);
            rightTv.setOnClickListener(listener);

            Drawable drawable = getResources().getDrawable(drawableLeft);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightTv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void setRightTv(String text){
        if(rightTv != null){
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(text);
        }
    }

    /**
     * Toggles clickability only; the listener and enabled state stay as they were. tcResId is a
     * colour resource id resolved through the context.
     */
    public void setRightTv(boolean clickAble, int tcResId){
        if(rightTv != null){
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setClickable(clickAble);
            rightTv.setTextColor(ContextCompat.getColor(context, tcResId));
        }
    }

    public void setRightTv(OnClickListener listener){
        if(rightTv != null){
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setOnClickListener(listener);
        }
    }

    public void setRightTv(String text, int tcResId){
        if(rightTv != null){
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(text);
            rightTv.setTextColor(ContextCompat.getColor(context, tcResId));
        }
    }

    public void setRightTv(String text, boolean clickAble){
        if(rightTv != null){
            // This overload uses setEnabled rather than setClickable. A false value therefore also
            // puts the text in its disabled state, whereas setRightTvClickAble only stops clicks.
            rightTv.setEnabled(clickAble);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(text);
        }
    }

    /**
     * Unlike the other rightTv setters, this one leaves visibility alone, so it shows nothing
     * while the text view is hidden.
     */
    public void setRightTvLeftDrawable(int drawableLeft){
        if(rightTv != null){
            Drawable drawable = getResources().getDrawable(drawableLeft);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightTv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * color is a colour resource id resolved with ContextCompat, not an ARGB value;
     * setContentTcColor takes a resolved colour instead.
     */
    public void setRightTvTextColor(int color){
        if(rightTv != null){
            rightTv.setTextColor(ContextCompat.getColor(context, color));
        }
    }

    public void setRightTvClickAble(boolean clickAble){
        if(rightTv != null){
            rightTv.setClickable(clickAble);
        }
    }

    //right two tv
    public void setRightTwoTv(String text){
        if(rightTwoTv != null){
            rightTwoTv.setVisibility(View.VISIBLE);
            rightTwoTv.setText(text);
        }
    }

    public void setRightTwoTv(String text, OnClickListener listener){
        if(rightTwoTv != null){
            rightTwoTv.setVisibility(View.VISIBLE);
            rightTwoTv.setText(text);
            rightTwoTv.setOnClickListener(listener);
        }
    }

    public void setRightTwoTv(String text, int tcResId){
        if(rightTwoTv != null){
            rightTwoTv.setVisibility(View.VISIBLE);
            rightTwoTv.setText(text);
            rightTwoTv.setTextColor(ContextCompat.getColor(context, tcResId));
        }
    }

    /**
     * Also takes a colour resource id, resolved through the stored context.
     */
    public void setRightTwoTvTextColor(int color){
        if(rightTwoTv != null){
            rightTwoTv.setTextColor(ContextCompat.getColor(context, color));
        }
    }

    public void setRightTwoTvClickAble(boolean clickAble){
        if(rightTwoTv != null){
            rightTwoTv.setClickable(clickAble);
        }
    }

    //right icon
    public void setRightIv(int imgResId){
        if(rightIv != null){
            rightIv.setVisibility(View.VISIBLE);
            rightIv.setImageResource(imgResId);
        }
    }

    public void setRightIv(OnClickListener listener){
        if(rightIv != null){
            rightIv.setVisibility(View.VISIBLE);
            rightIv.setOnClickListener(listener);
        }
    }

    public void setRightIv(int imgResId, OnClickListener listener){
        if(rightIv != null){
            rightIv.setVisibility(View.VISIBLE);
            rightIv.setImageResource(imgResId);
            rightIv.setOnClickListener(listener);
        }
    }

    /**
     * Returns the cached view, or null if the layout lacks that id, so callers can adjust it
     * beyond these setters.
     */
    public ImageView getRightIv() {
        return rightIv;
    }

    //right two icon
    public void setRightTwoIv(int imgResId){
        if(rightTwoIv != null){
            rightTwoIv.setVisibility(View.VISIBLE);
            rightTwoIv.setImageResource(imgResId);
        }
    }

    public void setRightTwoIv(OnClickListener listener){
        if(rightTwoIv != null){
            rightTwoIv.setVisibility(View.VISIBLE);
            rightTwoIv.setOnClickListener(listener);
        }
    }

    public void setRightTwoIv(int imgResId, OnClickListener listener){
        if(rightTwoIv != null){
            rightTwoIv.setVisibility(View.VISIBLE);
            rightTwoIv.setImageResource(imgResId);
            rightTwoIv.setOnClickListener(listener);
        }
    }

    /**
     * The one setter here that can hide a control. It leaves the image and listener in place, so
     * showing the control again restores them.
     */
    public void setRightTwoIv(boolean isShow){
        if(rightTwoIv != null){
            if(isShow){
                rightTwoIv.setVisibility(View.VISIBLE);
            }else{
                rightTwoIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overrides any content_bg attribute. Unlike the setters above, these content, spacer and line
     * setters run without a null check.
     */
    public void setContentBg(int bgResId){
        parentLl.setBackgroundResource(bgResId);
    }

    public void setContentBgColor(int bgColor){
        parentLl.setBackgroundColor(bgColor);
    }

    /**
     * Takes a resolved ARGB colour, matching the content_tc attribute. It recolours all five text
     * views but none of the icons.
     */
    public void setContentTcColor(int tcColor){
        nameTv.setTextColor(tcColor);
        backTv.setTextColor(tcColor);
        leftTv.setTextColor(tcColor);
        rightTv.setTextColor(tcColor);
        rightTwoTv.setTextColor(tcColor);
    }

    public void setShameBg(int resId){
        shameBar.setBackgroundResource(resId);
    }

    public void setShameBgColor(int color){
        shameBar.setBackgroundColor(color);
    }

    public void setBottomLineColor(int color){
        bottomLine.setBackgroundColor(color);
    }

    /**
     * Fades the content row and status bar spacer together; for example, 0.5 shows both at half
     * opacity while the bottom line keeps full opacity.
     */
    public void setTAlpha(float alpha){
        parentLl.setAlpha(alpha);
        shameBar.setAlpha(alpha);
    }
}
