/*
 * Maps animation progress onto a half cosine wave, so motion starts and ends slowly: input 0 gives
 * 0, 0.5 gives 0.5, and 1 gives 1.
 */
package com.lb.duoduo.module.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class AccelerateDecelerateInterpolator implements Interpolator {

public AccelerateDecelerateInterpolator() {
}

public AccelerateDecelerateInterpolator(Context context, AttributeSet attrs) {
}

@Override
public float getInterpolation(float input) {
return (float)(Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
}
}
