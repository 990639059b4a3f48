// Stands in for the B4A runtime's ServiceHelper, which no registry serves: starts services from receivers,
// hands them their starting intent, and holds starts back while a create waits.
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	private static Handler handler;
	private final Service service;

	public ServiceHelper(Service service) {
		this.service = service;
	}

	public static void init() {
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
	}

	public void StopAutomaticForeground() {
		service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
	}

	public static class StarterHelper {
		private static int waiting;

		public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> ba) {
			if (foreground)
				context.startForegroundService(intent);
			else
				context.startService(intent);
		}

		/** The service is created at once unless an earlier start still waits. */
		public static boolean startFromServiceCreate(BA ba, boolean dontWait) {
			return waiting == 0;
		}

		/** Runs the start now, or returns false so that the caller queues it behind the waiting one. */
		public static boolean onStartCommand(BA ba, Runnable start) {
			if (waiting > 0)
				return false;
			start.run();
			return true;
		}

		public static void addWaitForLayout(Runnable r) {
			waiting++;
			handler.post(r);
		}

		public static void removeWaitForLayout() {
			waiting--;
		}

		/** The receiver's intent, which the service intent carries, or else the service intent itself. */
		public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
			Intent inner = intent == null ? null : intent.getParcelableExtra("b4a_internal_intent");
			IntentWrapper wrapper = new IntentWrapper();
			wrapper.setObject(inner != null ? inner : intent);
			return wrapper;
		}
	}
}
