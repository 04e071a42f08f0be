/*
 * Wraps an audio id from the media store so it can be turned into a content URI, and formats
 * millisecond durations for display; the static fields are shared values outside any instance.
 */
package elrirex.volumebooster.Activity;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class MusicSoundFile {

	public static int i;
	public static long id;
	public static Bitmap bmp;
	public static String song_name;

	private final long songId;

	public MusicSoundFile(long id) {
		songId = id;
	}

	public Uri getUri() {
		return ContentUris.withAppendedId(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
	}

	// Whole seconds plus one, shown as m:ss
	public static String formatDuration(final long durationInMsec) {
		// For example, 59500 ms gives 59 + 1 = 60 seconds, which is shown as 1:00.
		final long duration = durationInMsec / 1000 + 1;
		final long minutes = duration / 60;
		final long seconds = duration % 60;
		return String.format("%d:%02d", minutes, seconds);
	}

}
