// Stands in for the B4A runtime's MediaPlayerWrapper, which no registry serves: an android.media.MediaPlayer
// whose end of playback raises <event>_complete.
package anywheresoftware.b4a.objects;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import java.io.IOException;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class MediaPlayerWrapper extends ObjectWrapper<MediaPlayer> {
	public void Initialize2(BA ba, String eventName) {
		String event = eventName.toLowerCase() + "_complete";
		object = new MediaPlayer();
		object.setOnCompletionListener(player -> ba.raiseEvent(this, event));
	}

	public void Load(String dir, String fileName) throws IOException {
		object.reset();
		if (dir.equals(Common.File.getDirAssets())) {
			try (AssetFileDescriptor fd = BA.applicationContext.getAssets().openFd(fileName)) {
				object.setDataSource(fd);
			}
		} else
			object.setDataSource(new java.io.File(dir, fileName).getPath());
		object.prepare();
	}

	public void setLooping(boolean looping) {
		object.setLooping(looping);
	}

	public void Play() {
		object.start();
	}

	public void Release() {
		object.release();
	}
}
