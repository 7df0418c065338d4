/*
 * The endless ValueAnimator serves only as a frame clock. Each update measures the real time since
 * prevTime, moves and turns every flake by its per-second speeds, restarts flakes that are past
 * the bottom and calls invalidate. onDraw then paints the shared star drawable once per flake.
 * There are no flakes until addFlakes is called, and start resets prevTime so the first frame
 * after a pause does not jump.
 */
package com.pelnevan.app.cld.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Lets reward stars fall across the view, each turning as it goes and starting again at the top
 * once it has left the bottom. The animation runs while the view is attached and not paused.
 */
public class FlakeView extends View {
	private final List<Flake> flakes = new ArrayList<Flake>();
	private final Random random = new Random();
	private final Drawable star;
	private final float density;
	private final ValueAnimator animator;
	private long prevTime;
	private boolean paused;

	private static class Flake {
		// x is a share of the view's width, so flakes added before layout spread out too.
		float x;
		float y;
		float size;
		float speed;
		float rotation;
		float rotationSpeed;
	}

	public FlakeView(Context context) {
		super(context);
		star = context.getResources().getDrawable(android.R.drawable.star_big_on);
		density = context.getResources().getDisplayMetrics().density;
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(3000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long now = SystemClock.uptimeMillis();
				// For example, a speed of 100 dp at density 2 is 200 px per second, so a 16 ms
				// frame moves the flake about 3.2 px.
				float seconds = (now - prevTime) / 1000f;
				prevTime = now;
				for (Flake flake : flakes) {
					flake.y += flake.speed * seconds;
					flake.rotation += flake.rotationSpeed * seconds;
					if (flake.y > getHeight()) {
						flake.x = random.nextFloat();
						// Starting again at minus its size puts the flake just above the top edge
						// at a new random column; its size and speeds are kept.
						flake.y = -flake.size;
					}
				}
				invalidate();
			}
		});
	}

	public void addFlakes(int quantity) {
		for (int i = 0; i < quantity; i++) {
			Flake flake = new Flake();
			// Size is 24 to 47 dp, speed 80 to 199 dp per second and rotation speed -90 to 89
			// degrees per second. The start height is spread up to 199 dp further above the top,
			// so the flakes do not arrive in a line.
			flake.size = (24 + random.nextInt(24)) * density;
			flake.x = random.nextFloat();
			flake.y = -flake.size - random.nextInt(200) * density;
			flake.speed = (80 + random.nextInt(120)) * density;
			flake.rotation = random.nextInt(360);
			flake.rotationSpeed = random.nextInt(180) - 90;
			flakes.add(flake);
		}
	}

	public void pause() {
		paused = true;
		animator.cancel();
	}

	public void resume() {
		paused = false;
		start();
	}

	private void start() {
		if (!paused && getWindowToken() != null && !animator.isStarted()) {
			prevTime = SystemClock.uptimeMillis();
			animator.start();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		start();
	}

	@Override
	protected void onDetachedFromWindow() {
		animator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Flake flake : flakes) {
			int half = (int) (flake.size / 2);
			canvas.save();
			// Scaling x by the width minus the size keeps the whole star inside the view, and
			// moving to its centre lets the rotation turn it in place.
			canvas.translate(flake.x * (getWidth() - flake.size) + half, flake.y + half);
			canvas.rotate(flake.rotation);
			star.setBounds(-half, -half, half, half);
			star.draw(canvas);
			canvas.restore();
		}
	}
}
