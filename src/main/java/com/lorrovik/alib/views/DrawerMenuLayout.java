/*
 * Side-drawer container. Its single child, the menu, is laid out to the left of this view, so that
 * only a strip mDefaultDrawerWidth pixels wide shows (or nothing, when there is no strip), and the
 * menu is opened by scrolling the whole layout to a negative scrollX. mDrawerWidth tracks the
 * visible width, which is mDefaultDrawerWidth plus the absolute scroll offset. dispatchTouchEvent
 * sorts each press into flags, and onInterceptTouchEvent claims horizontal drags and any release
 * that needs settling. onTouchEvent drags the content, then starts a Scroller toward fully open or
 * back to the strip. computeScroll advances that animation and reports the open fraction to the
 * listener; showMenu and closeMenu start the same animation from code.
 */
package com.lorrovik.alib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovik.alib.R;

public class DrawerMenuLayout extends ViewGroup {
    //alpha通道的单位值(0x01000000)
    private final static int alphaOne = 16777216;
    //颜色值,默认无色
    private int mCoverColor = 0;
    //方便调试
    private static final String TAG = "DrawerMenuLayout";
    //只在第一次测量时使用，以获得可拉出部分的宽度
    private boolean isFirstMeasure = true;
    //侧滑菜单中的内容布局
    private View mMenuView;
    //标题栏的宽度
    private int mDefaultDrawerWidth = 80;
    //监听事件中用，记录此时的可见标题栏宽度
    private int mDrawerWidth = 80;
    //可拉出部分的宽度
    private int mMenuContentWidth = 300;
    //记录总测量宽度
    private int mMenuWidth = 300;

    //是否有标题栏布局，根据此选择测量及布局方式
    private boolean mHaveDrawerView = false;
    //再滑动时的四种状态
    private boolean mIsMoving;
    /**
     * Set when a press lands while the settle animation is still running; the animation is stopped
     * and onInterceptTouchEvent then takes over the release.
     */
    private boolean mIsScrollingDown = false;
    /**
     * Set by a press outside the visible part while the menu is open wider than the strip; the
     * release then closes the menu back to the strip.
     */
    private boolean mIsShowingOutDown = false;
    /**
     * Set by a press inside the drawer view's bounds; a release without a drag then toggles the
     * menu open or closed.
     */
    private boolean mIsDrawerDown = false;
    //根据按下位置判断此次手势处于哪一状态
    private boolean mDownInDrawer;

    //存储按下位置和上一次触屏位置的点的X坐标
    private float mXDown;
    /**
     * Raw screen X of the latest MOVE; mXLastMove holds the previous one, and their difference is
     * the scroll step for each event.
     */
    private float mXMove;
    private float mXLastMove;

    //判断拦截的标准距离
    private int mTouchSlop;

    //滑动帮助类
    private Scroller mScroller;

    //获取手势的滑动速度
    private VelocityTracker mVelocityTracker;
    //计算最小速度
    private static final int MIN_FLING_VELOCITY = 200;
    //最小，最大工作速度
    private int mMinimumVelocity;
    /**
     * Cap passed to the velocity tracker, taken from ViewConfiguration.
     */
    private int mMaximumVelocity;
    //Context
    private Context tContext;
    //CallBack
    private OnComputeScrollListener mOnComputeScrollListener = null;
    /**
     * Tap target inside the menu; its on-screen vertical bounds decide whether a press counts as a
     * tap on the strip. Null means there is no such target.
     */
    private View mDrawerView;
    /**
     * Resource id of mDrawerView as last stored; -2 until setMenu or setmDrawerView sets one.
     */
    private int mDrawerViewId = -2;

    //滑动时遮罩背景透明度的变化回调方法
    public interface OnComputeScrollListener {
        /**
         * Receives |scrollX| divided by mMenuContentWidth on each computeScroll pass: 0 with only
         * the strip showing, 1 when fully open.
         */
        void onComputeScroll(float percent);
    }

    public DrawerMenuLayout(Context context) {
        super(context);
        initView(context, null);
    }


    public DrawerMenuLayout(Context context, AttributeSet tAttrs) {
        super(context, tAttrs);
        initView(context, tAttrs);
    }

    public DrawerMenuLayout(Context context, AttributeSet tAttrs, int defStyleAttr) {
        super(context, tAttrs, defStyleAttr);
        initView(context, tAttrs);
    }

    //初始化部分设置
    private void initView(Context context, AttributeSet mAttrs) {
        tContext = context;
        mScroller = new Scroller(context);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // The intercept threshold is 60% of the paging slop, so a shorter horizontal drag already
        // starts moving the drawer.
        mTouchSlop = (int) (configuration.getScaledPagingTouchSlop() * 0.6);
        final float density = context.getResources().getDisplayMetrics().density;
        // 200 is in dp; multiplying by density gives pixels per second, e.g. 400 px/s at density
        // 2. A release faster than this counts as a fling.
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        setBackgroundColor(mCoverColor);
        // Being clickable makes the base onTouchEvent accept the DOWN, so this layout keeps
        // receiving the rest of the gesture.
        setClickable(true);
        if(mAttrs != null){
            TypedArray mTypedArray = context.obtainStyledAttributes(mAttrs, R.styleable.DrawerMenuLayout);
            if(mTypedArray != null){
                mHaveDrawerView =  mTypedArray.getBoolean(R.styleable.DrawerMenuLayout_have_drawer_view, false);
                // getDimension returns pixels; both the resting strip width and the current
                // visible width start from this value.
                mDrawerWidth = mDefaultDrawerWidth = (int) mTypedArray.getDimension(R.styleable.DrawerMenuLayout_drawer_width,
                        mDefaultDrawerWidth);
                mTypedArray.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //不管怎么样，先进行menu的获取,这个if的嵌套表示的是如何寻找menu,有标题布局才能有contentView,第一个child只能是menuView
        if (getChildCount() ==0) {//没有子布局时，创建默认的菜单和标题布局
            // Fallback menu: a 220 px content label followed by a strip label mDefaultDrawerWidth
            // wide. The strip label becomes mDrawerView, so taps on the strip are detected.
            mHaveDrawerView = true;
            mMenuView = new LinearLayout(tContext);
            ((LinearLayout)mMenuView).setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            TextView contentTextView = new TextView(tContext);
            contentTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(tContext, "content",
                            Toast.LENGTH_SHORT).show();
                }
            });
            contentTextView.setGravity(Gravity.CENTER);
            contentTextView.setText("未添加任何菜单内容布局");
            LayoutParams menuContentLayout = new LinearLayout
                    .LayoutParams(220, LayoutParams.MATCH_PARENT);
            ((LinearLayout)mMenuView).addView(contentTextView,menuContentLayout);
            TextView drawerTextView = new TextView(tContext);
            drawerTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(tContext, "drawer",
                            Toast.LENGTH_SHORT).show();
                }
            });
            drawerTextView.setGravity(Gravity.CENTER);
            drawerTextView.setText("拖\n动\n展\n开");
            LayoutParams menuDrawerLayout = new LinearLayout
                    .LayoutParams(mDefaultDrawerWidth, LayoutParams.MATCH_PARENT);
            ((LinearLayout)mMenuView).addView(drawerTextView,menuDrawerLayout);
            mDrawerView = drawerTextView;

            addView(mMenuView,mLayoutParams);
        } else {
            mMenuView = getChildAt(0);
            mMenuView.setClickable(true);
            if(this.getChildCount()>1){
                //只保留第一个子布局
                this.removeAllViews();
                addView(mMenuView);
            }
        }
//测量children
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
//测量menu
        measureChild(mMenuView, widthMeasureSpec, heightMeasureSpec);
        // On the first measure that has a drawer view, its measured width replaces the configured
        // strip width, so layout and hit tests use its real size; later measures leave the width
        // alone.
        if(mDrawerView != null && isFirstMeasure){
            isFirstMeasure = false;
            setmDrawerWidth(mDrawerView.getMeasuredWidth());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //开机时的初始布局
        mMenuWidth = mMenuView.getMeasuredWidth();
        // The menu's right edge goes to mDefaultDrawerWidth (strip showing) or to 0 (fully
        // hidden). For example, a 380 px menu with an 80 px strip spans -300 to 80, which leaves
        // mMenuContentWidth at 300 to be revealed by scrolling.
        if (mHaveDrawerView){
            mMenuContentWidth = mMenuWidth - mDefaultDrawerWidth;
            mMenuView.layout(
                    mDefaultDrawerWidth - mMenuWidth,
                    0,
                    mDefaultDrawerWidth,
                    mMenuView.getMeasuredHeight());
        }else {
            mMenuContentWidth = mMenuWidth;
            mMenuView.layout(
                    0 - mMenuWidth,
                    0,
                    0,
                    mMenuView.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    //首次触发的类，这里要来判断如何进行处理
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i(TAG, "dispatchTouchEvent");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "dispatchTouchEvent -> down");
                // Raw screen X is compared directly with pixel widths, which treats the screen's
                // left edge as the drawer's left edge.
                mXDown = ev.getRawX();
                mXLastMove = mXDown;
                if (mXDown > mDrawerWidth) {//点到了menu以外的地方，在最上层，什么都不干
                    if (mDrawerWidth <= mDefaultDrawerWidth) {//menu没有显示整体，则不需要处理
                        mIsShowingOutDown = false;
                        // Returning false on DOWN declines the whole gesture, so it goes to the
                        // views beneath this layout.
                        return false;
                    } else {//menu显示了整体,且点到了0.75外的地方
                        mIsShowingOutDown = true;
                    }
                }else if(mXDown > (mDrawerWidth - mDefaultDrawerWidth) && mXDown < mDrawerWidth){//点到了0.25里的地方
                    if(mDrawerView == null){//如果没有0.25区域
                        mIsDrawerDown = false;
                        if(mDrawerWidth > mDefaultDrawerWidth){//如果显示了整体
                            mIsShowingOutDown = true;
                        }else {
                            mIsShowingOutDown = false;
                        }
                    }else {//如果有0.25区域
                        // A press counts as a strip tap only if it lies within the drawer view's
                        // vertical span on screen. A press elsewhere in the strip column is
                        // handled like a press beside an open or a closed menu.
                        float ev_y = ev.getRawY();
                        int[] ints = new int[2];
                        mDrawerView.getLocationInWindow(ints);
                        if(ints[1] < ev_y && ev_y < ints[1]+mDrawerView.getHeight()){//点中了0.25区域，为拖动位准备
                            mIsDrawerDown = true;
                            mIsShowingOutDown = false;
                        }else {//没点中0.25区域，为外部区域做准备
                            mIsDrawerDown = false;
                            if(mDrawerWidth > mDefaultDrawerWidth){//如果显示了整体
                                mIsShowingOutDown = true;
                            }else {
                                mIsShowingOutDown = false;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "dispatchTouchEvent -> move");
                break;
            case MotionEvent.ACTION_UP:
                Log.i(TAG, "dispatchTouchEvent -> up");
                break;
            default:
                break;
        }
        // The flags are only recorded here; the base dispatch still routes the event through
        // interception and on to the children.
        return super.dispatchTouchEvent(ev);
    }

    //拦截器方法
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        Log.i(TAG, "onInterceptTouchEvent");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "onInterceptTouchEvent -> down");
                if(!mScroller.isFinished()){//如果没获得焦点，此时滚动由滚动转手动
                    mIsScrollingDown = true;
                    // The animation's current offset becomes the visible width, e.g. currX -150
                    // with an 80 px strip gives 230, so a drag continues from where the menu
                    // actually is.
                    mDrawerWidth = mDefaultDrawerWidth + Math.abs(mScroller.getCurrX());
                    mScroller.abortAnimation();
                }
                mXDown = ev.getRawX();
                // A drag can only start if the press landed inside the part that is currently
                // visible.
                mDownInDrawer = mXDown < mDrawerWidth;
                mXLastMove = mXDown;
                Log.d(TAG, "down:mXDown = " + mXDown + "mDrawerWidth = " + mDrawerWidth);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "onInterceptTouchEvent -> move");
                mXMove = ev.getRawX();
                float diff = Math.abs(mXMove - mXDown);
                Log.d(TAG, "onInterceptTouchEvent -> diff = " + diff + "mTouchSlop = " + mTouchSlop);
                // Once horizontal travel passes the slop, the gesture is claimed from the children
                // and any pending strip tap is cancelled.
                if (diff > mTouchSlop && mDownInDrawer) {
                    Log.d(TAG, "onInterceptTouchEvent -> 拦截move");
                    mIsDrawerDown = false;
                    mIsMoving = true;
                    ret = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.i(TAG, "onInterceptTouchEvent -> up");
                // A tap on the strip or outside the menu is taken from the menu view, which would
                // otherwise consume its UP.
                if(mIsScrollingDown || mIsShowingOutDown || mIsDrawerDown){
                    // A caught animation with no tap to answer settles like a released drag.
                    mIsMoving = !mIsShowingOutDown && !mIsDrawerDown;
                    mIsScrollingDown = false;
                    Log.d(TAG, "onInterceptTouchEvent -> 拦截up");
                    ret = true;
                    // When a child holds the gesture, claiming the UP only sends that child a
                    // cancel, so the release handling is run here directly.
                    onTouchEvent(ev);
                }
                break;
            default:
                break;
        }
        if(ret) {
            Log.i(TAG, "onInterceptTouchEvent -> return true");
        }
        return ret ? true : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.i(TAG, "onTouchEvent");
        // One tracker is kept across gestures and is fed every event, including an UP forwarded
        // from onInterceptTouchEvent.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "onTouchEvent -> down");
                mXDown = ev.getRawX();
                mXLastMove = mXDown;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "onTouchEvent -> move");
                mXMove = ev.getRawX();
                float diff = Math.abs(mXMove - mXDown);
                Log.d(TAG, "onTouchEvent -> diff = " + diff + "mTouchSlop = " + mTouchSlop);
                // Same slop test as in interception, for gestures that reach this method without a
                // child holding them.
                if (diff > mTouchSlop && mDownInDrawer) {
                    mIsDrawerDown = false;
                    mIsMoving = true;
                }
                //还是要更新mXLastMove，并准备好deltaX
                int deltaX = (int) (mXLastMove - mXMove);
                mXLastMove = mXMove;
                if (mIsMoving) {//如果在移动，将deltaX应用到scrollx上避免越界
                    // A negative deltaX means the finger moved right, opening the menu:
                    // mDrawerWidth grows and scrollX becomes more negative by the same amount.
                    if (deltaX < 0) {//zoomOut
                        //判断是否越界，根据它和最大值 mDefaultDrawerWidth + mMenuContentWidth
                        if (mDrawerWidth < (mDefaultDrawerWidth + mMenuContentWidth)) {
                            mDrawerWidth -= deltaX;//先同步
                            scrollBy(deltaX, 0);
                        } else {
                            // The bound is tested before the step, so once the width has reached
                            // full open, this pins both width and scroll exactly at fully open
                            // (scrollX = -mMenuContentWidth).
                            mDrawerWidth = (mDefaultDrawerWidth  + mMenuContentWidth);
                            scrollTo(-mMenuContentWidth, 0);
                        }
                    } else {
                        //判断是否越界，根据它和默认值 mDefaultDrawerWidth
                        if (mDrawerWidth > mDefaultDrawerWidth) {
                            mDrawerWidth -= deltaX;
                            scrollBy(deltaX, 0);
                        } else {
                            // Pinned at the strip: the width returns to the default and the scroll
                            // returns to 0.
                            mDrawerWidth = mDefaultDrawerWidth;
                            scrollTo(0, 0);
                        }
                    }
                    // Returning true keeps the drag away from the base click handling.
                    return true;
                }else {
                    return super.onTouchEvent(ev);
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL://收回事件换成抬起
                Log.i(TAG, "onTouchEvent -> up");
                //同步主变量
                mDrawerWidth -= (int)(mXLastMove - ev.getRawX());
                // Applies the movement since the last MOVE, so the position is current before
                // deciding where to settle.
                scrollBy((int)(mXLastMove - ev.getRawX()), 0);
                //计算速度
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int releaseX = (int) mVelocityTracker.getXVelocity();
                if (mIsMoving) {//如果之前是移动状态，则按照速度/位置决定
                    int delta;
                    mIsMoving = false;
                    if (Math.abs(releaseX) > mMinimumVelocity) {//速度大于限定值，根据速度方向决定滑动方向
                        if (releaseX > 0) {//软件zoomOut,硬件左->右
                            delta = mDrawerWidth - (mDefaultDrawerWidth + mMenuContentWidth);
                            mDrawerWidth = (mDefaultDrawerWidth + mMenuContentWidth);
                        } else {
                            delta = mDrawerWidth - mDefaultDrawerWidth;
                            mDrawerWidth = mDefaultDrawerWidth;
                        }
                    } else {//速度小于限定值，根据位置到底决定滑动方向
                        if (mDrawerWidth > (mDefaultDrawerWidth + mMenuContentWidth) / 2) {//中轴线偏右，eg:自然收回，esc收回
                            delta = mDrawerWidth - (mDefaultDrawerWidth + mMenuContentWidth);
                            mDrawerWidth = (mDefaultDrawerWidth + mMenuContentWidth);
                        } else {//自然收回
                            delta = mDrawerWidth - mDefaultDrawerWidth;
                            mDrawerWidth = mDefaultDrawerWidth;
                        }
                    }
                    // delta is the visible width minus the target width. For example, with strip
                    // 80 and content 300, a slow release at width 200 passes the 190 midpoint, so
                    // delta = -180 and the scroll goes from -120 to -300.
                    mScroller.startScroll(getScrollX(), 0, delta, 0);
                    // invalidate leads to computeScroll, which drives the Scroller frame by frame.
                    this.invalidate();
                    return true;
                }else if(mIsShowingOutDown){//完全无
                    mIsShowingOutDown = false;
                    //直接收起整个菜单，只保留标题栏宽度
                    int delta = mDrawerWidth;
                    mDrawerWidth = mDefaultDrawerWidth;
                    // Scrolls back by the revealed amount, e.g. from -300 by 300 to 0, leaving
                    // only the strip.
                    mScroller.startScroll(getScrollX(), 0, delta-mDefaultDrawerWidth, 0);
                    this.invalidate();
                    return true;
                }else if(mIsDrawerDown){//用户点到了中间，松手第一时间相应
                    mIsDrawerDown = false;
                    //根据位置，取到平均值/2实现第一响应,不用管速度
                    int delta;
                    // A strip tap toggles: below half the full width it opens, otherwise it
                    // closes. For example, a closed width of 80 is below 190, so the menu opens
                    // with delta -300.
                    if(mDrawerWidth < (mDefaultDrawerWidth + mMenuContentWidth) / 2){
                        delta = mDrawerWidth - (mDefaultDrawerWidth + mMenuContentWidth);
                        mDrawerWidth = (mDefaultDrawerWidth + mMenuContentWidth);
                    }else {
                        delta = mDrawerWidth - mDefaultDrawerWidth;
                        mDrawerWidth = mDefaultDrawerWidth;
                    }
                    mScroller.startScroll(getScrollX(), 0, delta, 0);
                    this.invalidate();
                    return true;
                }else {
                    return super.onTouchEvent(ev);
                }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    //组件自身的动画回调，负责在invalidate/动画结束时调用到的准备，不能对params/MeasureSpec进行操作！
    @Override
    public void computeScroll() {
        Log.w("computeScroll", "scroll: scrollX = "+Math.abs(getScrollX())+"width = "+mMenuContentWidth);
        // Fraction open, from 0 with only the strip showing to 1 when fully open; it is computed
        // on every pass, not only while the animation runs.
        float scale = ((float) Math.abs(getScrollX())) / mMenuContentWidth;
        //此次是可视部分的透明度
        if (mCoverColor != 0) {
            //按滑动比例缩放颜色的alpha分量
            setBackgroundColor(mCoverColor - alphaOne * (mCoverColor / alphaOne) + alphaOne * ((int) (scale * (mCoverColor / alphaOne))));
        }
        if(mOnComputeScrollListener != null){
            mOnComputeScrollListener.onComputeScroll(scale);
        }
        // While the Scroller is running, each pass jumps to its current position and invalidates
        // again, so the next frame continues the animation until it finishes.
        if (mScroller.computeScrollOffset()) {
            Log.w("computeScroll", "scroll: mScroller.getCurrX() = "+mScroller.getCurrX());
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    //外部调用显示菜单
    public void showMenu(){
        // Negative delta equal to the remaining hidden width, e.g. closed at 80 with a full width
        // of 380 gives -300. The target width is stored at once and the scroll catches up through
        // the animation.
        int delta = mDrawerWidth - (mDefaultDrawerWidth + mMenuContentWidth);
        mDrawerWidth = mDefaultDrawerWidth + mMenuContentWidth;
        mScroller.startScroll(getScrollX(), 0, delta, 0);
        mMenuView.requestLayout();
        this.invalidate();
    }

    //外部关闭菜单,info:可以直接调用computeScroll,更新一下布局
    public void closeMenu(){
        int beforeWidth = mDrawerWidth;
        mDrawerWidth = mDefaultDrawerWidth;
        // Scrolls right by the revealed amount; if the width is already at the strip, the delta is
        // 0.
        mScroller.startScroll(getScrollX(), 0, beforeWidth - mDefaultDrawerWidth, 0);
        mMenuView.requestLayout();
        this.invalidate();
    }

    //默认标题栏80px宽
    public void setMenu(int layoutId){
        // With no drawer view the menu is laid out fully hidden, and the 80 px still acts as the
        // touch zone at the left edge for starting a drag.
        setMenu(layoutId, 80, View.NO_ID);
    }

    //传入新的layoutId，为了做嵌套+简单初始化，所以一点初始化设置也进行了,直接全局刷新，不做局部更改了
    public void setMenu(int layoutId, int drawerWidth, int drawerViewId){
        this.removeAllViews();
        // Inflating with this layout as parent but unattached gives the view this layout's params;
        // addView then makes it the only child.
        mMenuView = LayoutInflater.from(tContext).inflate(layoutId,this,false);
        mMenuView.setClickable(true);
        this.addView(mMenuView);
        // Both widths are reset to the new strip width, as if the menu were closed.
        mDefaultDrawerWidth = drawerWidth;
        mDrawerWidth = drawerWidth;
        mDrawerViewId = drawerViewId;
        // NO_ID means no strip: layout hides the whole menu and strip taps are not detected.
        if(drawerViewId != View.NO_ID){
            mDrawerView = mMenuView.findViewById(drawerViewId);
            mHaveDrawerView = true;
        }else {
            mDrawerView = null;
            mHaveDrawerView = false;
        }
    }

    /**
     * Sets the resting strip width and the current visible width together; onMeasure calls it once
     * with the drawer view's measured width.
     */
    public void setmDrawerWidth(int drawerWidth) {
        this.mDefaultDrawerWidth = drawerWidth;
        mDrawerWidth = drawerWidth;
    }

    public void setmHaveDrawerView(boolean have) {
        this.mHaveDrawerView = have;
    }


    public void setmDrawerWidthAndHave(int drawerWidth, boolean have){
        this.mDefaultDrawerWidth = drawerWidth;
        mDrawerWidth = drawerWidth;
        this.mHaveDrawerView = have;
    }

    public void setmOnComputeScrollListener(OnComputeScrollListener listener){
        mOnComputeScrollListener = listener;
    }

    //setMenu重置布局后，必须自行手动设置DrawerView新位置
    public void setmDrawerView(View view) {
        mDrawerView = view;
    }

    //setMenu重置布局后，必须自行手动设置DrawerView新位置
    public void setmDrawerView(int viewId) {
        mDrawerViewId = viewId;
        // Looked up among this layout's descendants, so it finds views inside the current menu.
        mDrawerView = this.findViewById(mDrawerViewId);
    }
}
