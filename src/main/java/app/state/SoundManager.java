/*
 * Drives a single MIDI channel and resets saved progress. currentSound is -1 when stopped and 0
 * while track 0 plays; playSound and resumeSound return at once when it is already 0, so the
 * playing track is not restarted. Screen.soundOn gates playback, and applySoundSetting sets it
 * from GameConfig.musicSetting before stopping or resuming.
 */
package app.state;

import app.font.MidiPlayer;

public final class SoundManager {
	/**
	 * Created when SoundManager is first used.
	 */
	public static GameScreen world = new GameScreen();
	public static int levelCursor = 0;
	static MidiPlayer soundChannel = new MidiPlayer(1);
	static int currentSound = -1;
	static int pendingSound = -1;
	
	public static int[] soundVolumes = new int[]{100, 150, 300, 500};
	public static int[] soundFlags = new int[]{0, 0, 0, 0, 0};
	 public static int[] soundTimers = new int[]{0, 0, 0};

	public static void stopSound() {
		try {
			// Set before stopping, so a later play starts again even if stopCurrent throws.
			currentSound = -1;
			soundChannel.stopCurrent();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void playSound(int index) {
		// With sound off nothing plays and currentSound keeps its value.
		if (!Screen.soundOn ) {
			return;
		}

		if (currentSound == 0) {
			return;
		} else {
			currentSound = 0;

			try {
				// Always plays track 0, with -1 as the second argument.
				soundChannel.play(0, -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("sound_index"+ currentSound);
		}
	}

	 public static void resumeSound() {
		if( Screen.soundOn ){
	        if(currentSound==0)
	        {
	            return;
	        }
	        currentSound=0;
	        try
	        {
	            soundChannel.play(0, -1);
	        }
	        catch(Exception ex)
	        {
	            ex.printStackTrace();
	        }
	        System.out.println("sound_index"+currentSound);
		}
	}
	 
	/** Starts a level run from the chapter map: no level is left over from an earlier run. */
	public static void prepareLevel() {
		GameScreen.endGame();
	}

	/** Loading the level (state 17) stops the music. */
	public static void resetLevel() {
		stopAllSound();
	}

	public static void stopAllSound() {
		try {
			stopSound();
			// Any pending sound is dropped as well.
			if (pendingSound != -1) {
				pendingSound = -1;
			}
		} catch (Exception e) {
		}
	}

	 public static void applySoundSetting() {
		// A setting of 0 turns sound off and stops it; any other value turns it on and resumes
		// track 0.
		if (GameConfig.musicSetting == 0) {
			Screen.soundOn = false;
		} else {
			Screen.soundOn = true;
		}

		if (GameConfig.musicSetting == 0) {
			stopSound();
		} else {
			resumeSound();
		}
	}

	/**
	 * Resets progress: firstChapterFlags[0] becomes 1, the rest 0, and position becomes (100, 200).
	 */
	public static void resetProgress() {
		GameConfig.selectedChapter = 0;
		GameConfig.firstChapterFlags[0] = 1;
		GameConfig.secondChapterLevel = 0;
		GameConfig.firstChapterFlags[1] = 0;
		GameConfig.firstChapterFlags[2] = 0;
		GameConfig.firstChapterFlags[3] = 0;

		// Indices 0 to 3 of the other three chapters are cleared here; only firstChapterFlags[0]
		// stays at 1.
		for (int i = 0; i <= 3; ++i) {
			GameConfig.secondChapterFlags[i] = 0;
			GameConfig.thirdChapterFlags[i] = 0;
			GameConfig.fourthChapterFlags[i] = 0;
		}

		Screen.menuIndex = 0;
		Screen.menuScroll = 0;
		GameConfig.flashTimer = 0;
		GameConfig.pauseTimer = 0;
		Screen.cursorX = 0;
		Screen.cursorY = 0;
		soundFlags[0] = 0;
		Screen.hitCount= 0;
		soundTimers[0] = 0;
		Screen.animTimer = 0;
		Screen.posX = 100;
		Screen.posY= 200;
		Screen.speedX = 0;
		Screen.speedY = 0;
	}
}
