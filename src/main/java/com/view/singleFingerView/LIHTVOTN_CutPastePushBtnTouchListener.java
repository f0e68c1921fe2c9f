/*
 * Scales and rotates an image view around its centre while the user drags a corner handle, and
 * moves the handle, delete and save buttons along with it. On ACTION_DOWN it snapshots the layout
 * params, size, margins and rotation of the image and buttons, plus the first touch point and the
 * image centre. Each later ACTION_MOVE compares the current touch with that first touch. The ratio
 * of their distances from the centre scales the snapshot size, and the angle swept between them is
 * added to the snapshot rotation, so a drag is measured from its start rather than step by step.
 * The results are also written to static fields of LIHTVOTN_SingleFingerView.
 */
package com.view.singleFingerView;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class LIHTVOTN_CutPastePushBtnTouchListener implements View.OnTouchListener {
    /**
     * Centre of the image in parent coordinates, captured once per gesture on ACTION_DOWN. It
     * stays valid during the drag because resizing keeps the centre fixed.
     */
    private LIHTVOTN_CutPastePoint mViewCenter;
    /**
     * Touch position at ACTION_DOWN in parent coordinates; every move compares against it.
     */
    LIHTVOTN_CutPastePoint pushPoint;
    /**
     * A value of -1 means no touch has been recorded yet, so the first move is not filtered by the
     * jitter check.
     */
    float lastX = -1;
    float lastY = -1;
    int lastImgWidth;
    int lastImgHeight;
    int lastImgTop;
    int lastImgLeft;

    /**
     * Rotation at the start of the gesture, truncated to whole degrees.
     */
    int lastImgAngle;
   int lastPushBtnLeft;
    int lastPushBtnTop;
    int lastPushDELETELeft;
    int lastPushDELETETop;
    int lastPushSaveLeft;
    int lastPushSaveTop;
    int pushImgWidth;
    int pushImgHeight;
    /**
     * Angle from the previous move, used only to pick 0 or 180 when acos gives NaN.
     */
    double lastComAngle;

    private View mView;
    private View mPushDelete;
    private View mPushSave;

    private FrameLayout.LayoutParams imgLP;
   private FrameLayout.LayoutParams pushBtnLP;
    private FrameLayout.LayoutParams pushDELETELP;
    private FrameLayout.LayoutParams pushSaveLP;

    /**
     * The image and both side buttons are supplied by the owning view; the handle itself arrives
     * as the v argument of onTouch.
     */
    public LIHTVOTN_CutPastePushBtnTouchListener(View view, View pushDelete, View pushSave) {
        mView = view;
        mPushDelete = pushDelete;
        mPushSave = pushSave;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index, so multi-touch variants of an action fall into the
        // same cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Layout params are taken fresh on each down and then mutated in place during
                // moves, so every move updates the same objects.
                pushBtnLP = (FrameLayout.LayoutParams) v.getLayoutParams();
                pushDELETELP = (FrameLayout.LayoutParams) mPushDelete.getLayoutParams();
                pushSaveLP = (FrameLayout.LayoutParams) mPushSave.getLayoutParams();
                imgLP = (FrameLayout.LayoutParams) mView.getLayoutParams();
                // The start touch is converted with the handle margins as they were at down.
                pushPoint = getPushPoint(pushBtnLP, event);
                lastImgWidth = imgLP.width;
                lastImgHeight = imgLP.height;
                lastImgLeft = imgLP.leftMargin;
                lastImgTop = imgLP.topMargin;
                lastImgAngle = (int) mView.getRotation();

                lastPushBtnLeft = pushBtnLP.leftMargin;
                lastPushBtnTop = pushBtnLP.topMargin;
                lastPushDELETELeft = pushDELETELP.leftMargin;
                lastPushDELETETop = pushDELETELP.topMargin;
                lastPushSaveLeft = pushSaveLP.leftMargin;
                lastPushSaveTop = pushSaveLP.topMargin;
                pushImgWidth = pushBtnLP.width;
                pushImgHeight = pushBtnLP.height;

                lastX = event.getRawX();
                lastY = event.getRawY();
                // The centre is taken from the current laid-out position, so it must run after the
                // snapshot and before any move.
                refreshImageCenter();
            }
            break;//缩放事件
            case MotionEvent.ACTION_MOVE: {
                float x = event.getRawX();
                float y = event.getRawY();
                // Moves smaller than 5 pixels on both axes since the last handled event are
                // ignored, which reduces jitter and layout churn.
                if (lastX != -1 && Math.abs(x - lastX) < 5 && Math.abs(y - lastY) < 5) {
                    break;
                }
                lastX = x;
                lastY = y;
                LIHTVOTN_CutPastePoint viewCenter = mViewCenter;
                LIHTVOTN_CutPastePoint p1 = pushPoint;
                // The current touch is converted with the handle margins that the previous move
                // has already updated.
                LIHTVOTN_CutPastePoint p2 = getPushPoint(pushBtnLP, event);

                float dist1 = getDistance(viewCenter, p1);
                float dist2 = getDistance(viewCenter, p2);
                // The scale is relative to the start of the drag. For example, a start distance of
                // 100 and a current distance of 150 give a zoom of 1.5, turning a starting width
                // of 200 into 300.
                float zoom = dist2 / dist1;
                int newWidth = (int) (lastImgWidth * zoom);//新的宽的数值
                int newHeight = (int) (lastImgHeight * zoom);//新的高的数值
                //移动图片到正确的位置
                imgLP.leftMargin = lastImgLeft - ((newWidth - lastImgWidth) / 2);
                imgLP.topMargin = lastImgTop - ((newHeight - lastImgHeight) / 2);
                imgLP.width = newWidth;
                imgLP.height = newHeight;
                // These are static fields, so the latest geometry from any instance overwrites
                // them.
                LIHTVOTN_SingleFingerView.viewHeight = imgLP.height;
                LIHTVOTN_SingleFingerView.viewWidth = imgLP.width;
                LIHTVOTN_SingleFingerView.left = imgLP.leftMargin;
                LIHTVOTN_SingleFingerView.top = imgLP.topMargin;
                mView.setLayoutParams(imgLP);

                //围绕中心旋转推动按钮
                double cosvalue = ((p1.x - viewCenter.x) * (p2.x - viewCenter.x) + (p1.y - viewCenter.y) * (p2.y - viewCenter.y))
                        / (dist1 * dist2);
                // The dot product over the product of the distances gives the cosine of the angle
                // between the start and current touch around the centre, so acos yields 0 to 180
                // degrees.
                double comAngle = (Math.acos(cosvalue) * 180 / PI);
                // getDistance truncates to hundredths, so the cosine can fall just outside -1..1
                // and acos returns NaN. The previous angle then decides whether the vectors count
                // as aligned (0) or opposite (180).
                if(Double.isNaN(comAngle)){
                    if(lastComAngle<90||lastComAngle>270){
                        comAngle=0;
                    }else{
                        comAngle=180;
                    }
                }else{
                    // This is the sign of the cross product. In screen coordinates, with y
                    // pointing down, a negative value means the turn is counter-clockwise, so the
                    // angle becomes 360 minus the value. A 30 degree counter-clockwise sweep thus
                    // becomes 330, matching setRotation's clockwise direction.
                    if((p2.y-viewCenter.y)*(p1.x-viewCenter.x)<(p1.y-viewCenter.y)*(p2.x-viewCenter.x)){
                        comAngle=360-comAngle;
                    }
                }
                lastComAngle=comAngle;

                // The modulo keeps the result under 360; for example, a start of 350 plus a sweep
                // of 20 gives 10.
                float angle = (float) (lastImgAngle + comAngle) % 360;
                Log.d("asd", "angle: " + angle);
                LIHTVOTN_SingleFingerView.rot = angle;
                mView.setRotation(angle);
                // The bottom-right corner of the resized, unrotated rectangle is rotated about the
                // centre to find where the handle belongs.
                LIHTVOTN_CutPastePoint imgRBPointAfter = getAnglePoint(mViewCenter,
                        new LIHTVOTN_CutPastePoint(imgLP.leftMargin + imgLP.width, imgLP.topMargin + imgLP.height), angle);
                // Subtracting half the handle size centres the handle on the rotated corner.
                pushBtnLP.leftMargin = (int) (imgRBPointAfter.x - pushImgWidth / 2);
                pushBtnLP.topMargin = (int) (imgRBPointAfter.y - pushImgHeight / 2);
                // Delete and save keep the offsets that setViewToAttr gave them.
                pushDELETELP.leftMargin = imgLP.leftMargin + imgLP.width - pushImgWidth / 2;
                pushDELETELP.topMargin = imgLP.topMargin + pushImgHeight / 2;
                pushSaveLP.leftMargin = imgLP.leftMargin - pushImgWidth / 2;
                pushSaveLP.topMargin = imgLP.topMargin + pushImgHeight / 2;
                v.setLayoutParams(pushBtnLP);
                mPushDelete.setLayoutParams(pushDELETELP);
                mPushSave.setLayoutParams(pushSaveLP);
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            default:
                break;
        }

        // Returning false lets the event continue to the handle's own onTouchEvent.
        return false;
    }

    /**
     * 更新图片中心坐标
     */
    private void refreshImageCenter() {
        // Uses the laid-out left and top, which are in the same parent coordinates as the margins
        // used in getPushPoint.
        int x = mView.getLeft() + mView.getWidth() / 2;
        int y = mView.getTop() + mView.getHeight() / 2;
        mViewCenter = new LIHTVOTN_CutPastePoint(x, y);
    }

    /**
     * 获取推动按钮中心坐标
     *
     * @param params
     * @param event
     */
    private LIHTVOTN_CutPastePoint getPushPoint(FrameLayout.LayoutParams params, MotionEvent event) {
        // Adds the handle's margins to the touch offset inside the handle, turning the offset into
        // parent coordinates.
        return new LIHTVOTN_CutPastePoint(params.leftMargin + (int) event.getX(), params.topMargin
                + (int) event.getY());

    }


    /**
     * 获取两个触碰坐标的距离
     *
     * @param viewCenter
     * @param p1
     */
    private float getDistance(LIHTVOTN_CutPastePoint viewCenter, LIHTVOTN_CutPastePoint p1) {
        // The Euclidean distance is truncated to two decimals; for example, 141.4213 becomes
        // 141.42.
        return ((int) (100 * Math.sqrt((viewCenter.x - p1.x) * (viewCenter.x - p1.x) + (viewCenter.y - p1.y)
                * (viewCenter.y - p1.y)))) / 100f;
    }

    /**
     * 获取旋转指定角度后的点，公式(x0+r*cos(angle),y0+r*sin(angle));
     *
     * @param viewCenter 旋转中心坐标
     * @param imgRB      原图右下角坐标
     * @param angle      两次touch事件的角度
     */
    private LIHTVOTN_CutPastePoint getAnglePoint(LIHTVOTN_CutPastePoint viewCenter, LIHTVOTN_CutPastePoint imgRB, float angle) {
        // This works for the bottom-right corner because it lies below the centre. acos of dx/r
        // then recovers the corner's angle from the centre, and adding the rotation in radians
        // gives its position after rotation.
        float r = getDistance(viewCenter, imgRB);

        double radian = angle * PI / 180;

        double cosvalue = (imgRB.x - viewCenter.x) / r;
        double acosvalue = Math.acos(cosvalue);

        return new LIHTVOTN_CutPastePoint((int) (viewCenter.x + r * Math.cos(radian + acosvalue)), (int) (viewCenter.y + r
                * Math.sin(radian + acosvalue)));
    }

    //圆周率
    private final static double PI = 3.14159265359;
}
