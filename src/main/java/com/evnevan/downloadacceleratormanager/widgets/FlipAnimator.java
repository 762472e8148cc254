package com.evnevan.downloadacceleratormanager.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Turns a row icon over around its vertical axis, from one face to the other.
 */
public class FlipAnimator {

    private static final long HALF_FLIP_MS = 150;

    /**
     * With showFirst true, second turns away and first turns in; with false the other way round.
     * The view turned away ends GONE and both end upright.
     */
    public static void flipView(Context context, View first, View second, boolean showFirst) {
        final View out = showFirst ? second : first;
        final View in = showFirst ? first : second;

        ObjectAnimator turnOut = ObjectAnimator.ofFloat(out, View.ROTATION_Y, 0f, 90f);
        turnOut.setDuration(HALF_FLIP_MS);
        turnOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                out.setVisibility(View.GONE);
                out.setRotationY(0f);
                in.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator turnIn = ObjectAnimator.ofFloat(in, View.ROTATION_Y, -90f, 0f);
        turnIn.setDuration(HALF_FLIP_MS);

        AnimatorSet flip = new AnimatorSet();
        flip.playSequentially(turnOut, turnIn);
        flip.start();
    }
}
