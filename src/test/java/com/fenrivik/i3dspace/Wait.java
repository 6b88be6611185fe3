package com.fenrivik.i3dspace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrivik.i3dspace.constant.AppConstant;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: server replies arrive on real threads. */
public final class Wait {
	public static void until(BooleanSupplier done) {
		// 15 seconds in all, then the test fails.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Runs queued main-thread messages on the test thread; background work proceeds during
			// the 20 ms sleep.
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
		// Moves the looper's fake clock forward, so delayed messages come due; until only runs
		// those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Holds the replacement server, as a slow network would: its one worker waits for the body of
	 * this request, and the app's requests queue behind it until release.
	 */
	public static Socket holdServer() throws IOException {
		Socket socket = new Socket("127.0.0.1", 8630);
		// Declares a one-byte body and sends none, so the worker blocks reading it.
		socket.getOutputStream().write("POST /api HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: 1\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		socket.getOutputStream().flush();
		// the worker takes it before any request the test makes next
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		return socket;
	}

	/** Lets the held server go on: the requests that queued are answered in the order they came. */
	public static void release(Socket hold) throws IOException {
		// Sends the missing byte. The read waits for the reply, so the queued requests are only
		// served after it.
		hold.getOutputStream().write('&');
		hold.getInputStream().read();
		hold.close();
	}

	/** Runs the main looper until the server has answered every request made before and the replies were handled. */
	public static void served() throws IOException {
		// the server answers in order: this request's answer comes after theirs
		try (InputStream in = new URL("http://127.0.0.1:8630/api").openStream()) {
			in.readAllBytes();
		}
		// Keeps idling for 300 ms so replies posted after the server answered are handled.
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			until(() -> true);
		}
	}

	/** Lets the downloads a test started end in that test, not inside the next one. */
	public static void downloads() {
		// Each download removes its URL from loadTask on the main thread, so this idles the looper
		// until all are done.
		until(() -> AppConstant.loadTask.isEmpty());
	}
}
