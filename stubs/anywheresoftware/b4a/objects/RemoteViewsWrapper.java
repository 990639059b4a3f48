// Stands in for the B4A runtime's RemoteViewsWrapper, which no registry serves: the widget's RemoteViews,
// views named as in the designer ("labEPS" is id <module>_labeps), a click intent for each view that has a
// <name>_click sub, and the widget events raised as <event>_requestupdate, <event>_disabled and <name>_click.
package anywheresoftware.b4a.objects;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import anywheresoftware.b4a.BA;

public class RemoteViewsWrapper {
	private static final String CLICK = "b4a_widget_click";
	private RemoteViews views;
	private String module;
	private String event;

	public static RemoteViewsWrapper createRemoteViews(BA ba, int layoutId, String layoutName, String eventName) {
		Context context = BA.applicationContext;
		RemoteViewsWrapper rv = new RemoteViewsWrapper();
		rv.views = new RemoteViews(context.getPackageName(), layoutId);
		rv.module = ba.className.substring(ba.className.lastIndexOf('.') + 1);
		rv.event = eventName.toLowerCase();
		for (String sub : ba.htSubs.keySet()) {
			String view = sub.replaceFirst("_click$", "");
			int id = rv.id(view);
			if (view.equals(sub) || id == 0)
				continue;
			Intent click = new Intent(context, ba.service.getClass()).putExtra(CLICK, view);
			rv.views.setOnClickPendingIntent(id, PendingIntent.getService(context, id, click,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		return rv;
	}

	private int id(String view) {
		Context context = BA.applicationContext;
		return context.getResources().getIdentifier(module + "_" + view.toLowerCase(), "id", context.getPackageName());
	}

	public void SetText(BA ba, String view, CharSequence text) {
		views.setTextViewText(id(view), text);
	}

	public void SetImage(BA ba, String view, Bitmap image) {
		views.setImageViewBitmap(id(view), image);
	}

	public void SetProgress(BA ba, String view, int progress) {
		views.setProgressBar(id(view), 100, progress, false);
	}

	/** Shows the views on every widget of the module's receiver. */
	public void UpdateWidget(BA ba) {
		AppWidgetManager manager = AppWidgetManager.getInstance(BA.applicationContext);
		ComponentName receiver = new ComponentName(BA.applicationContext, ba.className + "$" + module + "_BR");
		manager.updateAppWidget(manager.getAppWidgetIds(receiver), views);
	}

	/** Raises the event that the intent carries; false when it is no widget event. */
	public boolean HandleWidgetEvents(BA ba, Intent intent) {
		String view = intent.getStringExtra(CLICK);
		if (view != null)
			ba.raiseEvent(this, view + "_click");
		else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()))
			ba.raiseEvent(this, event + "_requestupdate");
		else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction()))
			ba.raiseEvent(this, event + "_disabled");
		else
			return false;
		return true;
	}
}
