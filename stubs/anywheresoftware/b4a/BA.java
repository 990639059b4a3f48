// Stands in for the B4A runtime's BA, which no registry serves: the module's sub table,
// events raised by lower-case name, and the process context.
package anywheresoftware.b4a;

import android.app.Service;
import android.content.Context;
import android.util.Log;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import anywheresoftware.b4a.keywords.Common;

public class BA {
	public static Context applicationContext;
	public final String className;
	public Service service;
	public final HashMap<String, Method> htSubs = new HashMap<>();
	private boolean paused;

	public BA(Context context, Object activity, Object sharedProcessBA, String packageName, String className) {
		applicationContext = context.getApplicationContext();
		Common.Density = context.getResources().getDisplayMetrics().density;
		this.className = className;
	}

	public static void LogInfo(String text) {
		Log.i("B4A", text);
	}

	/** The debugger's shell mode; this runtime runs only release builds. */
	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	/** Each sub `_name` of the module becomes event "name". */
	public void loadHtSubs(Class<?> module) {
		for (Method m : module.getDeclaredMethods())
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(), m);
	}

	public void setActivityPaused(boolean value) {
		paused = value;
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		Method sub = htSubs.get(event.toLowerCase());
		if (sub == null || paused)
			return null;
		try {
			// The sender is dropped here, whereas in B4A the called sub can read it through the
			// Sender keyword.
			return sub.invoke(null, params);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		return raiseEvent(sender, event, params);
	}

	/** Hooks are subs named after the lifecycle step, raised with its arguments when the module has one. */
	public Object runHook(String hook, Object target, Object[] args) {
		return raiseEvent(target, hook, args == null ? new Object[0] : args);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}
}
