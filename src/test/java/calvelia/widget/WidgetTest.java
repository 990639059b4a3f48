/*
 * Checks each widget feature through the HomeScreen harness. Every test starts from a freshly
 * placed widget, drives taps and the passing of time, and reads back the episode label, the
 * progress bar, one image pixel, the button glyphs and the Robolectric state of the media players.
 * Entries are numbered 0 to 50, with 0 as the all-episodes entry, and assertShows ties the label,
 * progress and image to a single entry.
 */
package calvelia.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import anywheresoftware.b4a.objects.MediaPlayerWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Each job of the widget, driven as HomeScreen drives it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	/**
	 * Used as a helper object rather than run as a test. It is created inside this test's runner,
	 * so its fields refer to this test's application.
	 */
	final HomeScreen home = new HomeScreen();

	@Before
	public void place() throws Exception {
		// Set before place so that every update produces a new View object; the assertNotSame
		// checks depend on this.
		shadowOf(home.manager).setAlwaysRecreateViewsDuringUpdate(true);
		home.place();
	}

	void assertShows(int entry) throws Exception {
		// Entry 0 expects All episodes and entry 7 expects Episode 07.
		assertEquals(entry == 0 ? "All episodes" : String.format("Episode %02d", entry), home.text("labEPS"));
		// The result is floored: entry 1 gives 1 (from 1.96), and entry 50 gives 98 (from 98.04).
		assertEquals((int) (100 / 51.0 * entry), home.progress());
		// Only the top-left pixel is compared with asset e<entry>.png, which is enough to tell the
		// images apart here.
		int expected = BitmapFactory.decodeStream(home.app.getAssets().open("e" + entry + ".png")).getPixel(0, 0);
		assertEquals(expected, ((BitmapDrawable) ((ImageView) home.find("imvScreen")).getDrawable()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void updateDrawsTheWidgetThroughTheService() {
		// The update broadcast from place must have led, through runSystem, to a running widget
		// service and a drawn view.
		assertTrue(home.running.containsKey(widget.class.getName()));
		assertNotNull(home.view());
	}

	@Test
	public void startThatIsNoWidgetEventRedraws() throws Exception {
		View before = home.view();
		// This intent carries neither a click extra nor a widget action, yet the test expects the
		// service to redraw the widget.
		home.app.startService(new Intent(home.app, widget.class));
		home.runSystem();
		assertNotSame(before, home.view());
	}

	@Test
	public void slideshowShowsTheNextSortedEntryEvery5s() throws Exception {
		// After place the widget shows entry 0, and each 5000 ms of looper time moves it forward
		// by one.
		home.pass(5000);
		assertShows(1);
		home.pass(5000);
		assertShows(2);
	}

	@Test
	public void tapOnScreenAdvances() throws Exception {
		home.tap("imvScreen");
		assertShows(1);
	}

	@Test
	public void prevWrapsToTheLastAndStopsTheSlideshow() throws Exception {
		// PREV from entry 0 wraps to 50, and the 5 s pass that follows must not move it on.
		home.tap("labPREV");
		home.pass(5000);
		assertShows(50);
	}

	@Test
	public void nextWrapsToTheFirstAndStopsTheSlideshow() throws Exception {
		// PREV goes to 50, and NEXT then wraps to 0.
		home.tap("labPREV");
		home.tap("labNEXT");
		home.pass(5000);
		assertShows(0);
	}

	@Test
	public void funcPausesAndResumes() throws Exception {
		// FUNC switches its glyph. While the slideshow is paused, a tick leaves the episode label
		// empty, and a second tap resumes it so that the next tick shows entry 1.
		home.tap("labFUNC");
		assertEquals("\u270b", home.text("labFUNC"));
		home.pass(5000);
		assertEquals("", home.text("labEPS"));
		home.tap("labFUNC");
		assertEquals("\ud83d\udd50", home.text("labFUNC"));
		home.pass(5000);
		assertShows(1);
	}

	@Test
	public void clkTogglesRandomOrderAndAdvances() throws Exception {
		home.tap("labCLK");
		assertEquals("\ud83d\udd29", home.text("labRandom"));
		String text = home.text("labEPS");
		// Episode plus a space is 8 characters, so "Episode 07" yields 07 and therefore 7.
		int entry = text.equals("All episodes") ? 0 : Integer.parseInt(text.substring(8));
		assertShows(entry);
		home.tap("labCLK");
		assertEquals("\ud83d\udd24", home.text("labRandom"));
		// Turning random order off moves one step past the randomly chosen entry, wrapping modulo
		// 51, so 50 is followed by 0.
		assertShows((entry + 1) % 51);
	}

	@Test
	public void randomPicksAnyEntryOfAShortList() throws Exception {
		// Cuts the list down to entries 0 and 1 and sets _pl to 2 to match.
		widget._elist.getObject().subList(2, 51).clear();
		widget._pl = 2;
		home.tap("labCLK");
		java.util.Set<String> shown = new java.util.HashSet<>();
		for (int tap = 0; tap < 40; tap++) {
			home.tap("imvScreen");
			shown.add(home.text("labEPS"));
		}
		// Across 40 taps, random order must show both remaining entries and nothing outside the
		// shortened list.
		assertEquals(java.util.Set.of("All episodes", "Episode 01"), shown);
	}

	void assertPlays(MediaPlayerWrapper player, String sound, boolean looping) {
		assertEquals(home.source(sound), shadowOf(player.getObject()).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.getObject()).getState());
		assertEquals(looping, player.getObject().isLooping());
	}

	@Test
	public void soundPlaysThreeSoundsInTurnAndStops() throws Exception {
		// With the lengths from HomeScreen.DURATIONS, the first sound completes after 1000 ms and
		// the second after 500 ms, so each pass ends exactly at a completion.
		home.tap("labSOUND");
		assertEquals("\ud83d\udd0a", home.text("labSOUND"));
		assertPlays(soundservice._mediaplayer1, "entrebridge.mp3", false);
		home.pass(1000);
		assertPlays(soundservice._mediaplayer2, "trouble.wav", false);
		home.pass(500);
		assertPlays(soundservice._mediaplayer1, "bridge.mp3", true);
		// Clicking and calling startServices directly, instead of using tap, lets the label and
		// view be read before any stop the service has queued is handled.
		home.find("labSOUND").performClick();
		home.startServices();
		assertEquals("\ud83d\udd08", home.text("labSOUND"));
		View before = home.view();
		// Handling the stop destroys soundservice; the test expects the widget to be redrawn and
		// both players to be released.
		home.stopServices();
		assertNotSame(before, home.view());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(soundservice._mediaplayer1.getObject()).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(soundservice._mediaplayer2.getObject()).getState());
	}
}
