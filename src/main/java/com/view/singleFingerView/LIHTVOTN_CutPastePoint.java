package com.view.singleFingerView;

import com.allenia.gesture.GesturePoint;

/**
 * The point the pasted piece's touch listeners work with: the same immutable point as
 * GesturePoint, under the name those listeners use.
 */
public class LIHTVOTN_CutPastePoint extends GesturePoint {

    public LIHTVOTN_CutPastePoint(float x, float y) {
        super(x, y);
    }
}
