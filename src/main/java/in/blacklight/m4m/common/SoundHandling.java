package in.blacklight.m4m.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import in.blacklight.m4m.activities.R;

import java.util.HashMap;

/**
 * Plays the game's three short sounds through one SoundPool.
 */
public class SoundHandling {
	
	public static final int START_SOUND_ID = 1;
	public static final int CORRECT_SOUND_ID = 2;
	public static final int END_SOUND_ID = 3;
	
	private static SoundPool soundPool = null;
	private static HashMap<Integer, Integer> loadedSounds = new HashMap<Integer, Integer>();
	
	/**
	 * Used to load the sounds once; later calls do nothing
	 * @param context
	 */
	public static void initialise(Context context) {
		if (soundPool == null) {
			soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
			loadedSounds.put(START_SOUND_ID, soundPool.load(context, R.raw.start_sound, 1));
			loadedSounds.put(CORRECT_SOUND_ID, soundPool.load(context, R.raw.correct_sound, 1));
			loadedSounds.put(END_SOUND_ID, soundPool.load(context, R.raw.end_sound, 1));
		}
	}
	
	/**
	 * Used to play a sound
	 * @param soundID one of the *_SOUND_ID constants
	 * @param loop number of repeats, -1 for ever
	 * @param context
	 * @return the stream id, which pause and resume take
	 */
	public static int playSoundFile(int soundID, int loop, Context context) {
		initialise(context);
		return soundPool.play(loadedSounds.get(soundID), 1.0f, 1.0f, 1, loop, 1.0f);
	}
	
	/**
	 * Used to pause a playing stream
	 * @param context
	 * @param streamID
	 */
	public static void pause(Context context, int streamID) {
		initialise(context);
		soundPool.pause(streamID);
	}
	
	/**
	 * Used to resume a paused stream
	 * @param context
	 * @param streamID
	 */
	public static void resume(Context context, int streamID) {
		initialise(context);
		soundPool.resume(streamID);
	}
}
