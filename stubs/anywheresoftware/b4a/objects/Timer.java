// Stands in for the B4A runtime's Timer, which no registry serves: ticks on the main looper raise <event>_tick.
package anywheresoftware.b4a.objects;

import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.BA;

public class Timer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = this::tick;
	private BA ba;
	private String event;
	private long interval;
	private boolean enabled;

	public void Initialize(BA ba, String eventName, long interval) {
		this.ba = ba;
		this.event = eventName.toLowerCase() + "_tick";
		this.interval = interval;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		schedule();
	}

	/** A new interval starts counting again from now. */
	public void setInterval(long interval) {
		this.interval = interval;
		schedule();
	}

	private void schedule() {
		handler.removeCallbacks(tick);
		if (enabled && interval > 0)
			handler.postDelayed(tick, interval);
	}

	private void tick() {
		schedule();
		ba.raiseEvent(this, event);
	}
}
