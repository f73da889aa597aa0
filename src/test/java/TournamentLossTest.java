/*
 * Starts a tournament from the menu, then three times kicks off, quits, checks the stored points
 * and reloads, expecting the home team's table row to hold the round number in column 1 and 0 in
 * column 6. After the third round the lose flag must be set, and one more left-soft press must
 * reach screen 0x32 with the saved team set to 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TournamentLossTest {

    @Test
    public void threeForfeitsLoseTheGroupAndEndTheTournament() {
        Harness.startAtMenu();
        Harness.newTournament();
        int team = SoccerCanvas.homeTeam;

        for (int round = 1; round <= 3; round++) {
            Harness.press(Harness.LEFT_SOFT);
            Harness.kickOff();
            Harness.quitMatch();
            GameStorage saved = new GameStorage("WS2006", "player");
            assertEquals(2, saved.points); // the forfeit is saved as 0-2
            Harness.loadGame();
            int[] row = null;
            for (int[] r : SoccerCanvas.leagueTable) {
                // Keeps the last row whose first column is the team; if none matches, row stays
                // null and the next assertion throws a NullPointerException.
                row = r[0] == team ? r : row;
            }
            assertEquals(round, row[1]);
            assertEquals(0, row[6]);
        }

        assertTrue((Boolean) Harness.get("loseFlag"));
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitForScreen(0x32);
        assertEquals(0, ((GameStorage) Harness.get("saveData")).team);
    }
}
