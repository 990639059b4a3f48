// Stands in for the B4A runtime's Common keywords, which no registry serves: files and assets,
// Regex, DateTime, bitmaps, random numbers and the calls between services.
package anywheresoftware.b4a.keywords;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static float Density = 1;
	private static final Random random = new Random();

	public static class File {
		public static String getDirAssets() {
			return "AssetsDir";
		}

		static InputStream open(String dir, String fileName) throws IOException {
			return dir.equals(getDirAssets()) ? BA.applicationContext.getAssets().open(fileName)
					: new FileInputStream(new java.io.File(dir, fileName));
		}

		/** Each line of the file becomes one item. */
		public static List ReadList(String dir, String fileName) throws IOException {
			ArrayList<Object> lines = new ArrayList<>();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(open(dir, fileName), StandardCharsets.UTF_8))) {
				for (String line; (line = reader.readLine()) != null;)
					lines.add(line);
			}
			List list = new List();
			list.setObject(lines);
			return list;
		}
	}

	public static class Regex {
		public static String[] Split(String pattern, String text) {
			return Pattern.compile(pattern).split(text);
		}
	}

	public static class DateTime {
		private static String timeFormat = "HH:mm:ss";

		public static void setTimeFormat(String format) {
			// This value is only stored and nothing here reads it, whereas B4A's DateTime.Time
			// formats its result with this pattern.
			timeFormat = format;
		}
	}

	public static ObjectWrapper<Bitmap> LoadBitmap(String dir, String fileName) throws IOException {
		try (InputStream in = File.open(dir, fileName)) {
			return new ObjectWrapper<Bitmap>().setObject(BitmapFactory.decodeStream(in));
		}
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	/** A random number from min (inclusive) to max (exclusive). */
	public static int Rnd(int min, int max) {
		return min + random.nextInt(max - min);
	}

	public static void StartService(BA ba, Object service) {
		BA.applicationContext.startService(new Intent(BA.applicationContext, (Class<?>) service));
	}

	public static void StopService(BA ba, Object service) {
		BA.applicationContext.stopService(new Intent(BA.applicationContext, (Class<?>) service));
	}

	/** Raises sub `sub` of another module, with one argument, through that module's own BA. */
	public static Object CallSubNew2(BA ba, Object component, String sub, Object argument) throws Exception {
		BA target = (BA) ((Class<?>) component).getField("processBA").get(null);
		return target.raiseEvent(component, sub, argument);
	}
}
