package app.game;

import static app.game.ProgramA.*;
import static org.junit.Assert.assertEquals;

import app.state.GameMain;

import org.junit.Test;

public class TitleMenuTest {
    @Test
    public void logosLeadToTheTitleWhoseMenuMovesAndOpensTheChapterMap() {
        start();
        menu(0);
        waitState(14);
    }
}
