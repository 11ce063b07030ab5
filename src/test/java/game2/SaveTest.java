/*
 * Round-trips saveData and loadData. It sets medals, item level, the veteran flag, one chapter-3
 * stage, one achievement and the sound setting. It saves, zeroes each value, loads, and expects
 * each one back.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static prividex.ProgramB.*;

import org.junit.Test;

public class SaveTest {
    @Test
    public void whatSaveDataWritesLoadDataReadsBack() {
        // Only reaches the sound prompt; launch keeps the record store in memory.
        start();
        Screen.medals = 250;
        Screen.itemLevel = 2;
        Screen.veteranUnlocked = 1;
        GameData.chapter3Open[1] = 1;
        GameData.achievementIcon[9] = 1;
        GameData.soundSetting = 1;
        GameCanvas2.saveData();
        // Zeroing first shows that each later value came from the saved data.
        Screen.medals = 0;
        Screen.itemLevel = 0;
        Screen.veteranUnlocked = 0;
        GameData.chapter3Open[1] = 0;
        GameData.achievementIcon[9] = 0;
        GameData.soundSetting = 0;
        GameCanvas2.loadData();
        assertEquals(250, Screen.medals);
        assertEquals(2, Screen.itemLevel);
        assertEquals(1, Screen.veteranUnlocked);
        assertEquals(1, GameData.chapter3Open[1]);
        assertEquals(1, GameData.achievementIcon[9]);
        assertEquals(1, GameData.soundSetting);
        // Loading also leaves hasSave and soundOn set.
        assertTrue(GameCanvas2.hasSave && Screen.soundOn);
    }
}
