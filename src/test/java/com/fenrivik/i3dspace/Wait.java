package com.fenrivik.i3dspace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrivik.i3dspace.constant.AppConstant;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: server replies arrive on real threads. */
public final class Wait {
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Lets the main looper's clock run on, for delayed posts (the splash). */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the downloads a test started end in that test, not inside the next one. */
	public static void downloads() {
		until(() -> AppConstant.loadTask.isEmpty());
	}
}
