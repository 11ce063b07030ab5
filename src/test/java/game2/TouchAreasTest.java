/*
 * Checks GameCanvas.getKeyAt at fixed points of the 240x320 screen, one inside each button area
 * and three outside any area.
 */
package game2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TouchAreasTest {
    @Test
    public void eachButtonAreaGivesItsKeyAndEdgesAndTheRestMiss() {
        // Each row is x, y and the expected key; the last three expect -100, which means no area.
        int[][] taps = {{30, 300, -6}, {210, 300, -7}, {80, 300, 55}, {120, 300, 57}, {160, 300, 48},
                {50, 250, 49}, {110, 250, 51}, {60, 300, -100}, {30, 290, -100}, {120, 150, -100}};
        for (int i = 0; i < taps.length; i++)
            assertEquals(taps[i][0] + "," + taps[i][1], taps[i][2], GameCanvas.getKeyAt(taps[i][0], taps[i][1]));
    }
}
