/*
 * Static view animation helpers in two styles. The translate overloads of slideIn and slideOut
 * play a view tween while switching visibility, and return at once when the view is already in the
 * target state. The three-argument slideIn and the slideOut that takes a listener grow or shrink a
 * view's layout height between 0 and the dimen_420 size. The opening one makes the parent visible
 * first, and the closing one hides it after the shrink.
 */
package com.quavafen.base.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.quavafen.base.R;

import unnamed.LogUtil;

/**
 * 动画一些公用方法
 */

public class AnimationUtil {

    public static void slideIn(View view, float fromXValue, float toXValue, float fromYValue, float toYValue, long duration){
        // An already visible view is neither moved nor animated; otherwise it is shown before the
        // tween starts, so it appears at its starting offset.
        if(view.getVisibility() == View.VISIBLE){
            return;
        }
        view.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(fromXValue, toXValue, fromYValue, toYValue);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public static void slideIn(View me, View parent,View bgView){
        parent.setVisibility(View.VISIBLE );
        // The -200 pixel offset runs for 200 ms, half the 400 ms height animation, and the set
        // starts both together.
        ObjectAnimator animatorClock = ObjectAnimator.ofFloat(me,"translationY",-200,0);
        animatorClock.setDuration(200);

        AnimatorSet set = new AnimatorSet();
        ValueAnimator animator = ValueAnimator.ofFloat(0,1);
        final int maxHeight = me.getResources().getDimensionPixelOffset(R.dimen.dimen_420);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // bgView stays disabled for the length of the height animation and is enabled
                // again when it ends.
                bgView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bgView.setEnabled(true);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = me.getLayoutParams();
                // The height follows the elapsed fraction: a maxHeight of 840 px at fraction 0.25
                // gives 210. Casting to int truncates, so the full height is reached only at
                // fraction 1.
                int height = (int) (maxHeight * animation.getAnimatedFraction());
                LogUtil.debug(height);
                lp.height = height;
                me.setLayoutParams(lp);
            }
        });
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        set.play(animator).with(animatorClock);
        set.start();
    }

    public static void slideOut(View me,View parent,OnAnimationListener onAnimationListener){
        ValueAnimator animator = ValueAnimator.ofFloat(1);
        // maxHeight must match the size used by slideIn, since the shrink starts from it whatever
        // the view's current height is.
        final int maxHeight = me.getResources().getDimensionPixelOffset(R.dimen.dimen_420);

        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = me.getLayoutParams();
                // Example: at fraction 0.75 with a maxHeight of 840 px the height is 210, reaching
                // 0 when the 200 ms end.
                int height = (int) (maxHeight * (1-animation.getAnimatedFraction()));
                LogUtil.debug(height);
                lp.height = height;
                me.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The parent is hidden only after the shrink ends, and before the listener's end
                // callback runs.
                parent.setVisibility(View.GONE);
                if(onAnimationListener != null){
                    onAnimationListener.onAnimEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if(onAnimationListener != null){
                    onAnimationListener.onAniStart();
                }
            }
        });
        animator.start();
    }
    
    /**
     * @param view 要隐藏的view
     * @param fromXValue 开始x轴差值，向右为时正值
     * @param toXValue 结束x轴差值
     * @param fromYValue 开始y轴差值,向下为正值
     * @param toYValue 结束y轴差值
     * @param duration 动画时长
     */
    public static void slideOut(View view, float fromXValue, float toXValue, float fromYValue, float toYValue, long duration) {
        // Only a visible view is animated out; a hidden or gone view is left as it is.
        if(view.getVisibility() != View.VISIBLE){
            return;
        }
        Animation animation = new TranslateAnimation(fromXValue, toXValue, fromYValue, toYValue);
        animation.setDuration(duration);
        view.startAnimation(animation);
        // Visibility becomes GONE in the same call that starts the tween, so layout treats the
        // view as gone at once.
        view.setVisibility(View.GONE);
    }

    public interface OnAnimationListener{
        void onAniStart();
        void onAnimEnd();
    }
}
