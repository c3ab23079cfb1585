/*
 * Builds each frame's matrix with a Camera. It interpolates the angle linearly, moves the view
 * along z, rotates it about y and projects the result. It then shifts the matrix so the pivot is
 * (centerX, centerY). The Camera is created in initialize, which Android calls before the first
 * applyTransformation. For example, 0 to 90 degrees at interpolatedTime 0.5 turns the view by 45
 * degrees.
 */
package net.youmi.android;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the view about its vertical axis through (centerX, centerY), from fromDegrees to
 * toDegrees. The view also moves depthZ away along the z axis: outward over the animation when
 * reverse is true, back from it when false, so 0 keeps it in its plane.
 */
class FlipAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	private Camera camera;

	FlipAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save and restore stop the translate and rotate from adding up across frames, because the
		// same Camera is reused.
		camera.save();
		if (reverse) {
			camera.translate(0.0F, 0.0F, depthZ * interpolatedTime);
		} else {
			// For example, with depthZ 300 at time 0.25, reverse gives a z of 75 and the other
			// branch gives 225.
			camera.translate(0.0F, 0.0F, depthZ * (1.0F - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Turn about the centre rather than the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
