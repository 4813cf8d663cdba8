/*
 * Drives a WaveView through one AnimatorSet: the constructor clamps the target level and builds
 * three ObjectAnimators, start shows the wave and plays them together, and cancel ends the set.
 * The animators set the view's waveShiftRatio, waterLevelRatio and amplitudeRatio properties by
 * name, so the view needs matching setters.
 */
package com.quanorio.tougu.module.diagnosestock.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveHelper {
	private WaveView mWaveView;

	private AnimatorSet mAnimatorSet;

	public WaveHelper(WaveView waveView, float level) {
		mWaveView = waveView;
		//水位限制在圆形View高度的20%~80%
		if (level > 0.8f) {
			level = 0.8f;
		} else if (level < 0.2f) {
			level = 0.2f;
		}
		initAnimation(level);
	}

	public void start() {
		mWaveView.setShowWave(true);
		if (mAnimatorSet != null) {
			mAnimatorSet.start();
		}
	}

	/**
	 * 初始化动画
	 *
	 * @param levelRatio 高度占比
	 */
	private void initAnimation(float levelRatio) {
		List<Animator> animators = new ArrayList<>();
		//水平方向位移动画
		ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 1f, 0f);
		// Repeating forever from 1 to 0 every 2 seconds with linear timing makes the wave scroll
		// at a steady speed.
		waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
		//动画持续时间
		waveShiftAnim.setDuration(2000);
		//插值器
		waveShiftAnim.setInterpolator(new LinearInterpolator());
		animators.add(waveShiftAnim);

		//垂直方向位移动画
		ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", 0f, levelRatio);
		//动画持续时间
		waterLevelAnim.setDuration(3000);
		// The water rises once from empty to the target level, slowing toward the end, and does
		// not repeat.
		waterLevelAnim.setInterpolator(new DecelerateInterpolator());
		animators.add(waterLevelAnim);

		// Start and end are both 0.02, so the amplitude stays constant despite the repeat
		// settings.
		ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.02f, 0.02f);
		amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
		//反转
		amplitudeAnim.setRepeatMode(ObjectAnimator.REVERSE);
		amplitudeAnim.setDuration(5000);
		amplitudeAnim.setInterpolator(new LinearInterpolator());
		animators.add(amplitudeAnim);

		mAnimatorSet = new AnimatorSet();
		mAnimatorSet.playTogether(animators);
	}

	public void cancel() {
		if (mAnimatorSet != null) {
			mAnimatorSet.end();
		}
	}
}
