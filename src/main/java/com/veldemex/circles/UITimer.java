package com.veldemex.circles;

import android.os.Handler;

/**
 * Runs a Runnable on the handler's thread every intervalMs while enabled. The next tick is posted
 * before the Runnable runs, so stop() from inside it ends the ticking.
 */
public class UITimer {

	private Handler handler;
	private Runnable runMethod;
	private int intervalMs;
	private boolean enabled = false;

	private Runnable tick = new Runnable() {
		public void run() {
			if (enabled) {
				handler.postDelayed(this, intervalMs);
				runMethod.run();
			}
		}
	};

	public UITimer(Handler handler, Runnable runMethod, int intervalMs) {
		this.handler = handler;
		this.runMethod = runMethod;
		this.intervalMs = intervalMs;
	}

	public void start() {
		// A second start while running posts nothing more, so the rate never doubles.
		if (!enabled) {
			enabled = true;
			// The first run comes one interval after start, not at once.
			handler.postDelayed(tick, intervalMs);
		}
	}

	public void stop() {
		enabled = false;
		// Without removing the pending tick, a start soon after would leave two ticks posted and
		// run at twice the rate.
		handler.removeCallbacks(tick);
	}

	public boolean isEnabled() {
		return enabled;
	}
}
