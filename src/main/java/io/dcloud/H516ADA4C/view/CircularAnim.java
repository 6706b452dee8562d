/*
 * Starts a one-shot 500 ms animation on the given view. The view fades from opaque to half
 * transparent while it scales from half to full size about its own center. fillAfter is not set,
 * so the view returns to its normal look when the set ends. The context is used only to load the
 * interpolator.
 */
package io.dcloud.H516ADA4C.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * 缩放加透明度变化的组合动画
 */

public class CircularAnim {
    public static void setAnim(Context context, View view) {
        AnimationSet as = new AnimationSet(true);
        AlphaAnimation na = new AlphaAnimation(1, 0.5f); // 改变透明度/过渡效果的动画
        na.setDuration(500); // 设置动画的过渡时间，单位：ms。设置为0时，表示瞬间过渡完成。
        ScaleAnimation sa = new ScaleAnimation(
                0.5f,
                1,     //X轴初始伸缩比例,结束伸缩比例,
                0.5f,
                1,     //Y轴初始伸缩比例,结束伸缩比例,
                Animation.RELATIVE_TO_SELF,     //X轴中心点的参照类型
                0.5f,     //X轴中心点位置(如果是RELATIVE_TO_SELF即参照自己：0.5表示在中间)
                Animation.RELATIVE_TO_SELF,
                0.5f);//Y轴中心点的参照类型和位置
        sa.setDuration(500);
        sa.setRepeatMode(Animation.REVERSE);//反转：反过来重复
        sa.setStartOffset(0);//设置动画延迟时间
        sa.setInterpolator(context, android.R.anim.decelerate_interpolator);//匀减速
        as.addAnimation(na);
        as.addAnimation(sa);
        view.startAnimation(as);
    }

}
