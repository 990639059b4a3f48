/*
 * A test harness that drives the app. place resets the process statics, gives Robolectric's media
 * player a length for each sound, binds one widget id and broadcasts the first update. Every later
 * action ends in runSystem, which alternates idling the main looper with draining Robolectric's
 * queues of started and stopped services into the ServiceControllers kept in running, so that
 * broadcasts, starts, timers and clicks settle before the next step. Views are read back from what
 * was last applied to the widget id, using the same id naming as RemoteViewsWrapper. start prints
 * them after each step and draws the final layout to a PNG.
 */
package calvelia.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: plays the launcher and the system around the widget, and no more. It binds a widget to
 * widget$widget_BR, sends APPWIDGET_UPDATE, starts and stops the services that the app asks for, lets time
 * pass and taps views. Robolectric's media player stands in for the device's decoder, with a duration for
 * each sound. Run: mvn -B -q test -Dtest=HomeScreen -Dtaps="wait labNEXT"
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
	/**
	 * Lengths in milliseconds, keyed by asset name; the provider installed in place looks a
	 * player's source up here.
	 */
	static final Map<String, Integer> DURATIONS = Map.of("entrebridge.mp3", 1000, "trouble.wav", 500, "bridge.mp3", 1000);
	final Application app = RuntimeEnvironment.getApplication();
	final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	/**
	 * Keyed by service class name; one controller receives every start until a stop destroys it.
	 */
	final Map<String, ServiceController<Service>> running = new HashMap<>();
	final int widgetId = 1;
	/**
	 * Shared by all services and pre-incremented, so the first start command gets id 1 and each
	 * later one a new id.
	 */
	int startId;

	@Test
	public void start() throws Exception {
		place();
		show("update");
		// An empty or missing property splits into a single empty string, which the check below
		// skips.
		for (String step : System.getProperty("taps", "").trim().split("\\s+")) {
			if (step.isEmpty())
				continue;
			if (step.equals("wait"))
				pass(5000);
			else
				tap(step);
			show(step);
		}
		draw("target/homescreen.png");
	}

	/** A new process; the launcher binds a widget to the app's receiver and sends the first update. */
	void place() throws Exception {
		// These statics survive into the next test, so they are cleared to make the next service
		// start behave as a fresh process and run main.initializeProcessGlobals again.
		main.processGlobalsInitialized = false;
		widget.processBA = null;
		soundservice.processBA = null;
		// Matches the player's DataSource against each listed asset, built as source builds it,
		// and reports that asset's length with no preparation delay; a sound not in DURATIONS
		// makes orElseThrow fail the prepare.
		ShadowMediaPlayer.setMediaInfoProvider(source -> DURATIONS.keySet().stream().filter(name -> source.equals(source(name)))
				.map(name -> new ShadowMediaPlayer.MediaInfo(DURATIONS.get(name), 0)).findFirst().orElseThrow());
		ComponentName provider = new ComponentName(app, widget.widget_BR.class);
		// After binding, getAppWidgetIds for this provider returns widgetId, which is how
		// RemoteViewsWrapper.UpdateWidget finds the widget to draw on.
		shadowOf(manager).bindAppWidgetId(widgetId, provider);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
		runSystem();
	}

	DataSource source(String asset) {
		// Opens the asset the way MediaPlayerWrapper.Load does, so the resulting DataSource
		// compares equal to the one the player was given; both the media-info provider and
		// WidgetTest.assertPlays rely on this.
		try (AssetFileDescriptor fd = app.getAssets().openFd(asset)) {
			return DataSource.toDataSource(fd);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs what is due on the main thread, and the service starts and stops that the app asked for. */
	void runSystem() throws Exception {
		// Handling one start or stop can queue another, for example a start command that asks for
		// a stop. The loop therefore repeats until a pass finds both queues empty.
		for (boolean busy = true; busy;) {
			shadowOf(Looper.getMainLooper()).idle();
			// The non-short-circuit | drains the stop queue in the same round even when starts
			// were found.
			busy = startServices() | stopServices();
		}
	}

	@SuppressWarnings("unchecked")
	boolean startServices() throws Exception {
		boolean any = false;
		// getNextStartedService removes each intent as it returns it; any becomes true after every
		// intent handled.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; any = true) {
			String name = intent.getComponent().getClassName();
			// Following Android's order, a service is created only on its first start, and later
			// starts reach the same instance through onStartCommand alone.
			if (!running.containsKey(name))
				running.put(name, Robolectric.buildService((Class<Service>) Class.forName(name), intent).create());
			// withIntent must come first so that the service's onStartCommand receives this
			// start's intent.
			running.get(name).withIntent(intent).startCommand(0, ++startId);
			// Runs whatever this start posted to the main thread before the next queued start, so
			// starts are handled one by one in order.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return any;
	}

	boolean stopServices() {
		boolean any = false;
		for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; any = true) {
			// A stop for a service that is not running is ignored; removing the entry means the
			// next start creates a new instance.
			ServiceController<Service> service = running.remove(intent.getComponent().getClassName());
			if (service != null)
				service.destroy();
		}
		return any;
	}

	void pass(long millis) throws Exception {
		// Moves the looper clock forward and runs everything that falls due, such as timer ticks
		// and media completions; runSystem then handles the services those callbacks started or
		// stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		runSystem();
	}

	void tap(String name) throws Exception {
		find(name).performClick();
		runSystem();
	}

	View view() {
		// The view built from the last RemoteViews applied to the widget id.
		return shadowOf(manager).getViewFor(widgetId);
	}

	View find(String name) {
		// The name is lowercased and prefixed with widget_, so labNEXT looks up widget_labnext; an
		// unknown name gives id 0 and no view.
		return view().findViewById(app.getResources().getIdentifier("widget_" + name.toLowerCase(), "id", app.getPackageName()));
	}

	String text(String name) {
		return ((TextView) find(name)).getText().toString();
	}

	int progress() {
		// The maximum is 100, as RemoteViewsWrapper.SetProgress sets it, so the value reads
		// directly as a percentage.
		return ((ProgressBar) find("pgBar")).getProgress();
	}

	void show(String step) {
		System.out.printf("%-10s labEPS=%s  labFUNC=%s  labRandom=%s  labSOUND=%s  pgBar=%d%%%n", step, text("labEPS"),
				text("labFUNC"), text("labRandom"), text("labSOUND"), progress());
	}

	/** Draws the widget at its launcher cell size, 320 x 220 dp. */
	void draw(String file) throws IOException {
		float density = app.getResources().getDisplayMetrics().density;
		// At density 1 this gives 320 x 220 px; at density 2 it gives 640 x 440 px.
		int width = (int) (320 * density), height = (int) (220 * density);
		View view = view();
		// The widget view has no parent to lay it out, so EXACTLY specs force the cell size before
		// drawing.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("drawn to " + file);
	}
}
