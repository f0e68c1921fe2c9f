/*
 * Drags a view and three companion button views together with one finger by rewriting their
 * FrameLayout margins. On ACTION_DOWN it shows the three buttons, caches their layout params and
 * records the raw touch point plus every view's current margins. On ACTION_MOVE it adds the raw
 * offset since the down to each recorded margin, reapplies the params, and copies the view's new
 * left and top into static fields of LIHTVOTN_SingleFingerView. A down must arrive before any
 * move, because the move reads pushPoint and the cached params.
 */
package com.view.singleFingerView;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

class LIHTVOTN_ViewOnTouchListener implements View.OnTouchListener {
    // 手指按下时的原始坐标
    LIHTVOTN_CutPastePoint pushPoint;
    // 用来控制View的位置
    FrameLayout.LayoutParams viewLP;
    // 上一次的位置
    int lastImgLeft, lastImgTop;

    // 推的位置
    FrameLayout.LayoutParams pushBtnLP;
    // 删除按钮的位置
    FrameLayout.LayoutParams pushDELETELP;
    // 保存按钮的位置
    FrameLayout.LayoutParams pushSaveLP;
    // 按钮上一次的位置
    int lastPushBtnLeft, lastPushBtnTop;
    int lastPushDeleteLeft, lastPushDeleteTop;
    int lastPushSaveLeft, lastPushSaveTop;

    // 推
    private View mPushView;
    // 删除
    private View mPushDelete;
    // 保存
    private View mPushSave;

    LIHTVOTN_ViewOnTouchListener(View mPushView, View mPushDelete, View mPushSave) {
        this.mPushView = mPushView;
        this.mPushDelete = mPushDelete;
        this.mPushSave = mPushSave;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer-index bits; a second finger produces ACTION_POINTER_DOWN or
        // ACTION_POINTER_UP, which match neither case and are ignored.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {// 手指按下屏幕
                // 按下时显示各按钮
                mPushView.setVisibility(View.VISIBLE);
                mPushDelete.setVisibility(View.VISIBLE);
                mPushSave.setVisibility(View.VISIBLE);
                // 以下获得当前的位置
                if (viewLP == null)
                    viewLP = (FrameLayout.LayoutParams) v.getLayoutParams();
                // The three button params are fetched together but keyed only on pushBtnLP, so
                // later moves mutate the same cached objects.
                if (pushBtnLP == null) {
                    pushBtnLP = (FrameLayout.LayoutParams) mPushView.getLayoutParams();
                    pushDELETELP = (FrameLayout.LayoutParams) mPushDelete.getLayoutParams();
                    pushSaveLP = (FrameLayout.LayoutParams) mPushSave.getLayoutParams();
                }
                // Raw screen coordinates are used because coordinates relative to the dragged view
                // would shift as the view itself moves under the finger.
                pushPoint = getRawPoint(event);
                lastImgLeft = viewLP.leftMargin;
                lastImgTop = viewLP.topMargin;
                lastPushBtnLeft = pushBtnLP.leftMargin;
                lastPushBtnTop = pushBtnLP.topMargin;
                lastPushDeleteLeft = pushDELETELP.leftMargin;
                lastPushDeleteTop = pushDELETELP.topMargin;
                lastPushSaveLeft = pushSaveLP.leftMargin;
                lastPushSaveTop = pushSaveLP.topMargin;
                break;
            }
            case MotionEvent.ACTION_MOVE: {// 手指在屏幕移动，该事件会不断地触发
                LIHTVOTN_CutPastePoint newPoint = getRawPoint(event);
                // Offsets come from the down point, not the previous move, so errors don't
                // accumulate: down at (100,200) with leftMargin 30, then a move to (115,190),
                // gives dx 15 and dy -10, so leftMargin becomes 45 and topMargin drops by 10.
                float dx = newPoint.x - pushPoint.x;
                float dy = newPoint.y - pushPoint.y;
                // 设置view的topMargin与leftMargin
                viewLP.leftMargin = (int) (lastImgLeft + dx);
                viewLP.topMargin = (int) (lastImgTop + dy);
                LIHTVOTN_SingleFingerView.left = viewLP.leftMargin;
                LIHTVOTN_SingleFingerView.top = viewLP.topMargin;
                v.setLayoutParams(viewLP);
                // 把与这个view相关的push向同一方向移动
                pushBtnLP.leftMargin = (int) (lastPushBtnLeft + dx);
                pushBtnLP.topMargin = (int) (lastPushBtnTop + dy);
                mPushView.setLayoutParams(pushBtnLP);

                pushDELETELP.leftMargin = (int) (lastPushDeleteLeft + dx);
                pushDELETELP.topMargin = (int) (lastPushDeleteTop + dy);
                mPushDelete.setLayoutParams(pushDELETELP);

                pushSaveLP.leftMargin = (int) (lastPushSaveLeft + dx);
                pushSaveLP.topMargin = (int) (lastPushSaveTop + dy);
                mPushSave.setLayoutParams(pushSaveLP);
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own onTouchEvent still
        // receives it and decides whether later events of the gesture keep arriving.
        return false;
    }

    // 获取事件的真实坐标
    private LIHTVOTN_CutPastePoint getRawPoint(MotionEvent event) {
        // Raw coordinates are truncated to whole pixels.
        return new LIHTVOTN_CutPastePoint((int) event.getRawX(), (int) event.getRawY());
    }
}
