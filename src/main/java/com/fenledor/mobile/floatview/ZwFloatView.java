/*
 * Shows a draggable floating button over the current activity and toggles a small menu popup when
 * it is tapped. The button lives in one PopupWindow anchored to the decor view's first child.
 * Dragging moves that popup by raw-coordinate deltas, and releasing snaps it to the left or right
 * edge. A 100 ms Timer counts idle ticks; at the 35th tick it swaps in an edge-specific background
 * on the UI thread and marks the button small. Touches, menu opening and snapping stop the timer,
 * while release and menu closing restart it. startFloatView must run first because it sets the
 * activity and builds every view.
 */
package com.fenledor.mobile.floatview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.ZwGUtils;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One object serves as the touch and click listener for the button and the menu items, and as the
 * pre-draw hook that measures the button.
 */
public class ZwFloatView implements View.OnClickListener, View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {
    private static final String POSITION_LEFT = "left";
    private static final String POSITION_RIGHT = "right";

    private Activity mActivity;

    private RelativeLayout mFloatLayout;

    private View parentView;
    private ImageButton mFloatView;

    private PopupWindow mPopupWindow;
    private PopupWindow mFirstPop;
    private RadioGroup mRG_floatView_menu;
    private RadioButton mRbtnCustomerService;
    private RadioButton mRbtnStrategy;
    private RadioButton mRbtnClose;

    /**
     * lastX/lastY hold the raw touch point at ACTION_DOWN, and dx/dy hold the popup offset
     * computed during ACTION_MOVE.
     */
    private int lastX, lastY; //第一次点击的位置
    private int dx, dy; //移动的距离
    /**
     * These are the offsets kept from the last release and added to the next drag's deltas, so a
     * new drag continues from where the button rests.
     */
    private int mScreenX, mScreenY; //移动后的位置
    private int mScreenWidth;
    private int mSreenHeight;
    /**
     * A single shared instance, so calling startFloatView from another activity replaces mActivity
     * and rebuilds the views.
     */
    private static ZwFloatView instance;
    /**
     * Counts timer ticks since the last start; stopTimer resets it to zero.
     */
    private int mCnt;
    private int mFloatView_width;
    private int mFloatView_height;
    /**
     * Only ever assigned one of the two constants, which is why the timer's reference comparison
     * with == matches.
     */
    private String mPosition = POSITION_LEFT;
    private Timer mTimer;
    private boolean mIsFloatViewSmall;
    /**
     * Computed when the menu is built and used only to offset the menu when the button sits on the
     * right edge.
     */
    private int mTotalWidth;


    public static ZwFloatView getInstance() {
        if (instance == null) {
            instance = new ZwFloatView();
        }
        return instance;
    }

    /**
     * 显示浮动窗口
     */
    public void startFloatView(Activity mActivity) {
        this.mActivity = mActivity;
        // Views are built before the timer starts because the timer's UI callback touches
        // mFloatView.
        initView();
        startTimer();
    }

    /**
     * 销毁浮动窗口
     */
    public void onDestroyFloatView() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if (mFirstPop != null && mFirstPop.isShowing()) {
            mFirstPop.dismiss();
        }
        // 数据归零
        lastX = 0;
        lastY = 0;

        dx = 0;
        dy = 0;

        mScreenX = 0;
        mScreenY = 0;

        mPosition = POSITION_LEFT;
        // The next startFloatView shows the full-size button, so the first tap opens the menu.
        mIsFloatViewSmall = false;
        stopTimer();
    }

    private void initView() {
        initMeasure();
        initLayout();
    }

    private void initMeasure() {//获取手机屏幕宽度、高度
        // Width gives the half-screen snapping threshold and the right-edge offsets; height is
        // used to lift the menu to the button's row.
        mScreenWidth = ZwGUtils.getScreenWidth(mActivity);
        mSreenHeight = ZwGUtils.getScreenHeight(mActivity);
    }

    /**
     * 找到根布局，加载悬浮布局并显示在根布局上
     */
    private void initLayout() {
        // 初始化悬浮布局视图
        mFloatLayout = (RelativeLayout) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ZwUtils.addRInfo("layout", "fenledor_float_window"), null, false);

        // 获取根布局和浮动图片控件
        // This anchor is reused later to place the menu.
        parentView = ((ViewGroup) mActivity.getWindow().getDecorView()).getChildAt(0);
        mFloatView = mFloatLayout.findViewById(ZwUtils.addRInfo("id", "fenledor_img_float_windows"));
        // 浮动窗口点击事件
        mFloatView.setOnTouchListener(this);
        mFloatView.setOnClickListener(this);
        // Each pre-draw records the measured button size, which is later used for the menu's
        // horizontal offset.
        mFloatView.getViewTreeObserver().addOnPreDrawListener(this);
        // 在初始位置将浮动组件添加到窗体
        mFirstPop = new PopupWindow(mFloatLayout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (null != mFirstPop && !mFirstPop.isShowing()) {
            mFirstPop.showAtLocation(parentView, Gravity.LEFT, 0, 0);
        }
    }

    private void startTimer() {
        // Cancelling first keeps a single timer counting, so repeated starts never stack ticks.
        if (mTimer != null) {
            mTimer.cancel();
        }

        mTimer = new Timer();

        // With no delay and a 100 ms period, the 35th tick fires about 3.4 s after start (ticks at
        // 0, 100, …, 3400 ms).
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; the equality test triggers once even if a few extra
                // ticks arrive before the UI runnable cancels the timer.
                mCnt++;
                if (mCnt == 35) {
                    mIsFloatViewSmall = true;
                    mActivity.runOnUiThread(new Runnable() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @SuppressWarnings("deprecation")
                        @SuppressLint({"NewApi", "ResourceAsColor"})
                        @Override
                        public void run() {
                            Resources resources = mActivity.getResources();
                            if (mPosition == POSITION_LEFT) {
                                mFloatView.setBackground(resources.getDrawable(ZwUtils.addRInfo("drawable", "fenledor_toolbar_normalbtn_left")));
                            } else if (mPosition == POSITION_RIGHT) {
                                mFloatView.setBackground(resources.getDrawable(ZwUtils.addRInfo("drawable", "fenledor_toolbar_normalbtn_right")));
                            }

                            // Cancels the timer and zeroes the count, so the next startTimer
                            // counts the full idle period again.
                            stopTimer();
                        }
                    });
                }
            }
        }, 0, 100);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCnt = 0;
    }

    private void initPopupWindow(View view) {

        // Acts as a toggle: an open menu is dismissed and the idle timer restarted; otherwise the
        // timer is stopped and a fresh menu is built and shown.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            startTimer();
        } else {
            stopTimer();

            popupWindows();

            whereFloatMenuShow(view);
        }

    }

    private void whereFloatMenuShow(View v) {
        int[] location = new int[2];
        mFloatView.getLocationOnScreen(location);

        if (mPosition.equals(POSITION_LEFT)) {
            // On the left the menu starts one button width plus a tenth to the right (width 100
            // gives 110); its y offset is -(screenHeight − button top).
            mPopupWindow.showAsDropDown(v, mFloatView_width + (mFloatView_width / 10), -(mSreenHeight - location[1]));
        } else if (mPosition.equals(POSITION_RIGHT)) {
            // On the right the x offset is screenWidth − buttonWidth − mTotalWidth, for example
            // 1080 − 100 − 600 = 380.
            mPopupWindow.showAsDropDown(v, mScreenWidth - mFloatView_width - mTotalWidth, -(mSreenHeight - location[1]));
        }
    }

    private void popupWindows() {
        // The menu view is re-inflated each time it opens, so the radio-button fields and
        // listeners always refer to the latest menu.
        View view = LayoutInflater.from(mActivity.getApplicationContext()).inflate(ZwUtils.addRInfo("layout", "fenledor_windows"), null, false);
        view.setBackgroundColor(Color.TRANSPARENT);
        mRG_floatView_menu = view.findViewById(ZwUtils.addRInfo("id", "fenledor_rg_float"));
        mRbtnCustomerService = view.findViewById(ZwUtils.addRInfo("id", "fenledor_rb_customer_service"));
        mRbtnStrategy = view.findViewById(ZwUtils.addRInfo("id", "fenledor_rb_strategy"));
        mRbtnClose = view.findViewById(ZwUtils.addRInfo("id", "fenledor_rb_close"));

        // Sums each button's declared width and horizontal margins and scales by a fixed factor;
        // three buttons of 30+5+5 give 120 × 6.16 = 739.2, truncated to 739.
        mTotalWidth = (int) ((getViewWindowWidth(mRbtnCustomerService) + getViewWindowWidth(mRbtnStrategy) + getViewWindowWidth(mRbtnClose)) * 6.16);

        mRbtnCustomerService.setOnClickListener(this);
        mRbtnStrategy.setOnClickListener(this);
        mRbtnClose.setOnClickListener(this);

        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private int getViewWindowWidth(View view) {
        // The cast requires LinearLayout params, which holds for children of a RadioGroup. A
        // WRAP_CONTENT or MATCH_PARENT width adds its negative constant (−2 or −1).
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        return lp.width + lp.leftMargin + lp.rightMargin;
    }

    /**
     * 触摸事件
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch halts the idle countdown; ACTION_UP restarts it when the menu is closed.
        stopTimer();
        if (v == mFloatView) {
            return touchLayoutFloatView(v, event);
        }
        return false;
    }

    private boolean touchLayoutFloatView(View v, MotionEvent event) {
        switch (event.getAction()) {
            //手指第一次有交互
            case MotionEvent.ACTION_DOWN:
                //获取x轴坐标
                lastX = (int) event.getRawX();
                //获取y轴坐标
                lastY = (int) event.getRawY();

                // Returning true consumes the press that enlarges a small button, so that press
                // does not also open the menu.
                if (mIsFloatViewSmall) {
                    mFloatView.setBackground(mActivity.getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_toolbar_normalbtn")));

                    mIsFloatViewSmall = false;
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Stores the vertical offset for the next drag; without a move in between, dy
                // still holds the previous drag's value.
                mScreenY = dy;

                floatViewWhereToGo(v, event);

                if (mPopupWindow == null || !mPopupWindow.isShowing()) {
                    startTimer();
                }

                // Movement under 5 px on both axes counts as a tap: returning false lets the
                // view's own click handling call onClick. Down at (100,200) and up at (103,202) is
                // a tap.
                if (Math.abs((int) event.getRawX() - lastX) < 5 && Math.abs((int) event.getRawY() - lastY) < 5) {
                    return false;
                } else {
                    return true;
                }
            case MotionEvent.ACTION_MOVE:
                // Dragging is ignored while the menu is open, so the menu stays aligned with the
                // button.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    return false;
                } else {
                    //移动的距离
                    dx = (int) event.getRawX() - lastX + mScreenX;
                    dy = (int) event.getRawY() - lastY + mScreenY;

                    // Width and height of −1 keep the popup's current size and change only its
                    // position.
                    mFirstPop.update(dx, dy, -1, -1);
                }
        }
        return false;
    }

    private void floatViewWhereToGo(View v, MotionEvent event) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        // 根据所在的半屏贴靠到左边或右边
        if ((location[0]) < (mScreenWidth >> 1)) {
            mScreenX = 0;
            mPosition = POSITION_LEFT;
            // Left snap resets mScreenX to 0 and moves the popup to x = −rawX, at or left of zero.
            mFirstPop.update((int) -event.getRawX(), mScreenY, -1, -1);
        } else {
            mPosition = POSITION_RIGHT;
            mScreenX = mScreenWidth;
            mFirstPop.update(mScreenWidth, mScreenY, -1, -1);
        }

        stopTimer();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v == mFloatView) {
            initPopupWindow(parentView);
        } else if (v == mRbtnCustomerService) {
            openService(mActivity);
        } else if (v == mRbtnStrategy) {
            // The strategy item only shows a short notice.
            ToastUtil.showShort(mActivity, "尚未开通，敬请期待");
        } else if (v == mRbtnClose) {
            // The close item dismisses the menu directly instead of through the toggle and resumes
            // the idle countdown.
            mPopupWindow.dismiss();
            startTimer();
        }
    }

    /**
     * Joins user id, game id, package and partner id as key=value pairs with & in that order, then
     * opens the web activity with the full address in the "url" extra. ZwBaseInfo.gUser must be
     * set.
     */
    public static void openService(Activity activity) {
        StringBuffer data = new StringBuffer()
            .append("user_id").append("=").append(ZwBaseInfo.gUser.getUser_id()).append("&")
            .append("game_id").append("=").append(ZwBaseInfo.gGame_id).append("&")
            .append("game_pkg").append("=").append(ZwBaseInfo.gGame_pkg).append("&")
            .append("partner_id").append("=").append(ZwBaseInfo.gPartner_id);

        Intent intent = new Intent(activity, ZwCommonWebActivity.class);
        intent.putExtra("url", "http://sdk.gameservice.example/v1/game/gamekefu?" + data);
        activity.startActivity(intent);
    }

    @Override
    public boolean onPreDraw() {

        mFloatView_width = mFloatView.getMeasuredWidth();
        mFloatView_height = mFloatView.getMeasuredHeight();

        // Returning true lets the pending draw go ahead; this hook only records measurements.
        return true;
    }

}
