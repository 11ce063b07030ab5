package prividex;

import static prividex.ProgramB.*;

import org.junit.Test;

public class LogosTest {
    @Test
    public void theTwoLogosShowInTurnAndLeadToTheSoundPrompt() {
        launch();
        waitState(0);
        waitState(1);
        waitState(7);
    }
}
