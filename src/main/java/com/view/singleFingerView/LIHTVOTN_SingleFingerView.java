/*
 * A LinearLayout that wraps one inflated layout holding an image and three buttons. A push handle
 * sits at the image's bottom-right corner, a delete button hides this whole view, and a save
 * button hides the buttons and calls setFrameBitmap on the editor activity. Attributes are read in
 * the constructor, but placement waits for the first onMeasure, which records the available size
 * and calls setViewToAttr once. Drags on the push handle go to
 * LIHTVOTN_CutPastePushBtnTouchListener and touches on the image go to
 * LIHTVOTN_ViewOnTouchListener, and each gets this instance's image and buttons. The static rot,
 * viewWidth, viewHeight, left and top fields hold the latest geometry and are shared by every
 * instance.
 */
package com.view.singleFingerView;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.LIHTVOTN.utils.LIHTVOTN_CutPasteUtils;
import com.allenia.clonecameracutpastphotoeditor.LIHTVOTN_CutPasteTransparentViewEditorActivity;
import com.allenia.clonecameracutpastphotoeditor.R;

@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LIHTVOTN_SingleFingerView extends LinearLayout {
    public ImageView mPushView;
    public ImageView mPushDelete;
    public ImageView mPushSave;
    /**
     * The image being edited; this is the view the push handle listener resizes and rotates.
     */
    private ImageView mView;
    /**
     * 图片是否居中显示 或根据 {@link #mLeft} and {@link #mTop}显示
     */
    private boolean mCenterInParent = true;

    private Drawable mImageDrawable;
    private Drawable mPushImageDrawable;
    private Drawable mPushDeleteDrawable;
    private Drawable mPushSaveDrawable;

    /**
     * Image and handle sizes in pixels from XML attributes. They stay 0 when an attribute is
     * absent, because parseAttr only visits the attributes that were actually set.
     */
    private float mImageWidth;
    private float mImageHeight;

    private float mPushImageWidth;
    private float mPushImageHeight;

    /**
     * 默认情况下的图片左端位置
     */
    private int mLeft = 0;

    /**
     * 默认情况下的图片顶部位置
     */
    private int mTop = 0;

    /**
     * The number of pixels in one density-independent pixel. It is set before parseAttr because
     * the attribute defaults are scaled by it.
     */
    private float _1dp;

    /**
     * The size available to this view, recorded on the first measure pass and 0 before that.
     */
    int width, height;

    /**
     * Re-runs the full placement with the last recorded size. If it is called before the first
     * measure, the centring uses a size of 0.
     */
    public void setDrawable(Drawable d) {
        this.mImageDrawable = d;

        setViewToAttr(width, height);

    }

    public LIHTVOTN_SingleFingerView(Context context) {
        this(context, null);
    }

    public LIHTVOTN_SingleFingerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * These static fields are written by setViewToAttr, parseAttr and the push handle listener,
     * and read as the latest geometry of whichever instance changed last.
     */
    public static float rot;
    public static float scale;
    public static int viewWidth;
    public static int viewHeight;
    public static int left;
    public static int top;

    public int[] getDimens() {
        return null;
    }

    /**
     * The order matters: _1dp must exist before parseAttr, and the buttons and image must be found
     * before their listeners are attached.
     */
    public LIHTVOTN_SingleFingerView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        _1dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context
                .getResources().getDisplayMetrics());
        parseAttr(context, attrs);
        View v = View.inflate(context, R.layout.lihtvotn_test_image_view, null);
        addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Each instance has its own buttons; the two listeners get them from here.
        mPushView = (ImageView) v.findViewById(R.id.push_view);
        mPushDelete = (ImageView) v.findViewById(R.id.push_delete);

        mPushSave = (ImageView) v.findViewById(R.id.push_save);

        // A down touch on delete hides this whole view. Returning true consumes every event so it
        // does not reach the views underneath.
        mPushDelete.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    setVisibility(View.INVISIBLE);

                }
                return true;
            }
        });

        // Every event on save hides the three buttons, but only a down touch calls the activity.
        // The activity is reached through a static field, so it must be set before the button is
        // pressed.
        mPushSave.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPushDelete.setVisibility(View.INVISIBLE);
                mPushSave.setVisibility(View.INVISIBLE);
                mPushView.setVisibility(View.INVISIBLE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LIHTVOTN_CutPasteTransparentViewEditorActivity.activity.setFrameBitmap();
                }
                return true;
            }
        });


        mView = (ImageView) v.findViewById(R.id.iview);

        // The push handle listener needs the image and both side buttons so it can move them
        // together during a drag.
        mPushView.setOnTouchListener(new LIHTVOTN_CutPastePushBtnTouchListener(mView, mPushDelete, mPushSave));
        mView.setOnTouchListener(new LIHTVOTN_ViewOnTouchListener(mPushView,mPushDelete,mPushSave));
        initForSingleFingerView();
    }



    private void initForSingleFingerView() {
    }

    /**
     * When there are no attributes, all the fields keep their defaults: centred, no drawables, and
     * sizes of 0.
     */
    private void parseAttr(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.LIHTVOTN_SingleFingerView);
        if (ta != null) {
            int indexCount = ta.getIndexCount();
            for (int i = 0; i < indexCount; i++) {

                final int attr = ta.getIndex(i);
                // Each check is independent, so an attribute index matches at most one branch, and
                // attributes that are not listed are ignored.
                if (attr == R.styleable.LIHTVOTN_SingleFingerView_center_in_parent) {
                    mCenterInParent = ta.getBoolean(attr, true);
                }
                if (attr == R.styleable.LIHTVOTN_SingleFingerView_imgDrawable) {
                    mImageDrawable = ta.getDrawable(attr);
                }
                if (attr == R.styleable.LIHTVOTN_SingleFingerView_imgHeight) {
                    mImageHeight = ta
                            .getDimension(attr, _1dp * 200);
                }
                if (attr == R.styleable.LIHTVOTN_SingleFingerView_imgWidth) {
                    mImageWidth = ta.getDimension(attr,
                            _1dp * 200);
                }
                if (attr == R.styleable.LIHTVOTN_SingleFingerView_pushImgDrawable) {
                    mPushImageDrawable = ta.getDrawable(attr);
                }

                if (attr == R.styleable.LIHTVOTN_SingleFingerView_pushDeleteDrawable) {
                    mPushDeleteDrawable = ta.getDrawable(attr);
                }
                if (attr == R.styleable.LIHTVOTN_SingleFingerView_pushSaveDrawable) {
                    mPushSaveDrawable = ta.getDrawable(attr);
                }

                if (attr == R.styleable.LIHTVOTN_SingleFingerView_pushImgWidth) {
                    mPushImageWidth = ta.getDimension(attr,
                            50 * _1dp);
                }
                if (attr == R.styleable.LIHTVOTN_SingleFingerView_pushImgHeight) {
                    mPushImageHeight = ta
                            .getDimension(attr, 50 * _1dp);
                }
                if (attr == R.styleable.LIHTVOTN_SingleFingerView_left) {
                    mLeft = (int) ta.getDimension(attr, 0
                            * _1dp);
                }
                if (attr == R.styleable.LIHTVOTN_SingleFingerView_top) {
                    mTop = (int) ta.getDimension(attr, 0
                            * _1dp);
                }

            }
            // The XML image size is published to the shared static size only when a TypedArray was
            // obtained.
            viewWidth = (int) mImageWidth;
            viewHeight = (int) mImageHeight;
        }
    }


    /**
     * Applies the drawables, sizes the image from the shared LIHTVOTN_CutPasteUtils bitmap when
     * one exists (otherwise the inflated params stay as they are), and then positions the image
     * and the three buttons.
     */
    private void setViewToAttr(int w, int h) {
        if (mImageDrawable != null)
            mView.setBackgroundDrawable(mImageDrawable);

        if (mPushImageDrawable != null)
            mPushView.setBackgroundDrawable(mPushImageDrawable);
        if (mPushDeleteDrawable != null)
            mPushDelete.setBackgroundDrawable(mPushDeleteDrawable);
        if (mPushSaveDrawable != null)
            mPushSave.setBackgroundDrawable(mPushSaveDrawable);


        FrameLayout.LayoutParams lpImg = (FrameLayout.LayoutParams) mView
                .getLayoutParams();
        if (LIHTVOTN_CutPasteUtils.bmp != null) {
            lpImg.width = LIHTVOTN_CutPasteUtils.bmp.getWidth();
            lpImg.height = LIHTVOTN_CutPasteUtils.bmp.getHeight();
        }

        int leftPadding = 0;
        int topPadding = 0;
        // Centring example: with w of 1080 and an image 400 wide, leftPadding is 540 minus 200,
        // which is 340.
        if (mCenterInParent) {//如果图片居中显示
            leftPadding = w / 2 - lpImg.width / 2;
            topPadding = h / 2 - lpImg.height / 2;
        } else {//根据预设的值显示
            // Only positive preset offsets are used; zero or negative values leave the image at 0.
            if (mLeft > 0) {
                leftPadding = mLeft;
            }
            if (mTop > 0) {
                topPadding = mTop;
            }
        }
        // These values are published to the shared static left and top.
        left = leftPadding;
        top = topPadding;

        lpImg.leftMargin = leftPadding;
        lpImg.topMargin = topPadding;
        mView.setLayoutParams(lpImg);

        FrameLayout.LayoutParams lpPush = (FrameLayout.LayoutParams) mPushView.getLayoutParams();
        lpPush.width = (int) mPushImageWidth;
        lpPush.height = (int) mPushImageHeight;
        // The push handle is centred on the image's bottom-right corner. For an image at 340 with
        // width 400 and a handle 50 wide, its left margin is 715.
        lpPush.leftMargin = (int) (lpImg.leftMargin + lpImg.width - mPushImageWidth / 2);
        lpPush.topMargin = (int) (lpImg.topMargin + lpImg.height - mPushImageHeight / 2);
        mPushView.setLayoutParams(lpPush);

        FrameLayout.LayoutParams lpPushDelete = (FrameLayout.LayoutParams) mPushDelete.getLayoutParams();
        lpPushDelete.width = (int) mPushImageWidth;
        lpPushDelete.height = (int) mPushImageHeight;
        // The delete button is centred horizontally on the image's right edge, and its top sits
        // half a button height below the image's top.
        lpPushDelete.leftMargin = (int) (lpImg.leftMargin + lpImg.width - mPushImageWidth / 2);
        lpPushDelete.topMargin = (int) (lpImg.topMargin + mPushImageHeight / 2);
        mPushDelete.setLayoutParams(lpPushDelete);


        FrameLayout.LayoutParams lpPushSave = (FrameLayout.LayoutParams) mPushSave.getLayoutParams();
        lpPushSave.width = (int) mPushImageWidth;
        lpPushSave.height = (int) mPushImageHeight;
        // The save button is centred horizontally on the image's left edge, at the same height as
        // the delete button.
        lpPushSave.leftMargin = (int) (lpImg.leftMargin - mPushImageWidth / 2);
        lpPushSave.topMargin = (int) (lpImg.topMargin + mPushImageHeight / 2);
        mPushSave.setLayoutParams(lpPushSave);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure must run first; the one-time placement then uses the measure specs from
        // this pass.
        setParamsForView(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Ensures placement happens only on the first measure, so later measure passes do not reset a
     * moved or resized image.
     */
    private boolean hasSetParamsForView = false;

    private void setParamsForView(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutParams() != null && !hasSetParamsForView) {
            hasSetParamsForView = true;
            // MATCH_PARENT takes the size from the measure spec, and any other value in the layout
            // params is used as it stands.
            if (getLayoutParams().width == LayoutParams.MATCH_PARENT) {
                this.width = MeasureSpec.getSize(widthMeasureSpec);
            } else {
                this.width = getLayoutParams().width;
            }
            if (getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                this.height = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                this.height = getLayoutParams().height;
            }
            setViewToAttr(width, height);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A down touch that reaches this view itself, rather than one of its children, hides the
        // three buttons.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            mPushView.setVisibility(View.GONE);
            mPushDelete.setVisibility(View.GONE);
            mPushSave.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }


    /**
     * Hides the three buttons, the same as a down touch on this view, for callers outside the
     * class.
     */
    public void hidePushView() {
        mPushView.setVisibility(View.GONE);
        mPushDelete.setVisibility(View.GONE);
        mPushSave.setVisibility(View.GONE);
    }

}
