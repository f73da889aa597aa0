import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class TournamentTest {

    private static int score() {
        return (Integer) Harness.get("currentScore");
    }

    // Plays the match the game has loaded to full time with the given score, then leaves it.
    private static void playMatch(int homeGoals, int awayGoals) {
        Harness.kickOff();
        SoccerCanvas.homeGoals = homeGoals;
        SoccerCanvas.awayGoals = awayGoals;
        // Two short of the limit, full time comes almost at once and keeps the forced score.
        SoccerCanvas.elapsedTime = SoccerCanvas.timeLimit - 2;
        Harness.waitFor("the result", () -> (Integer) Harness.get("resultTicks") == 2);
        Harness.press(Harness.FIRE);
    }

    private static int[] tableRow(int team) {
        for (int[] row : SoccerCanvas.leagueTable) {
            if (row[0] == team) {
                return row;
            }
        }
        throw new AssertionError("team " + team + " not in the table");
    }

    @Test
    public void tournamentFromGroupsToChampionWithSaveAndResume() throws Exception {
        Harness.startAtMenu();
        // a save that a start cannot read (an older layout): the defaults go where the saves go, and saves are loaded
        RecordStore store = RecordStore.openRecordStore("WS2006WorldSoccer", false);
        store.setRecord(1, new byte[8], 0, 8);
        store.closeRecordStore();
        new GameStorage("WS2006", "player");
        Harness.newTournament();
        int team = SoccerCanvas.homeTeam;
        // Stages in this run: 10 new, 20 group, 40 after the group, 50 quarter-final, 70 final.
        assertEquals(10, SoccerCanvas.tournamentStage);

        // group match 1, won 3-0: the table and the score count it, and the save holds it
        Harness.press(Harness.LEFT_SOFT);
        assertEquals(20, SoccerCanvas.tournamentStage);
        playMatch(3, 0);
        Harness.waitForScreen(0x53);
        assertEquals(3 * 10 + 3, score());
        int[] row = tableRow(team);
        assertEquals(3, row[6]);
        GameStorage saved = new GameStorage("WS2006", "player");
        // The save fields hold other things than their names say: team holds the stage, wins the
        // home team, level the score.
        assertEquals(20, saved.team);
        assertEquals(team, saved.wins);
        assertEquals(3 * 10 + 3, saved.level);

        // back to the menu and "load Game": the group table again
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitForScreen(0x0c);
        Harness.loadGame();
        assertEquals(20, SoccerCanvas.tournamentStage);
        assertEquals(team, SoccerCanvas.homeTeam);

        // a win and a draw (no penalties in the group): seven points, top of the group
        Harness.press(Harness.LEFT_SOFT);
        playMatch(1, 0);
        Harness.waitForScreen(0x53);
        Harness.press(Harness.LEFT_SOFT);
        playMatch(1, 1);
        Harness.waitForScreen(0x53);
        assertEquals(40, SoccerCanvas.tournamentStage);
        // Column 6 holds points: two wins and a draw give 3 + 3 + 1 = 7.
        assertEquals(7, tableRow(team)[6]);
        assertFalse((Boolean) Harness.get("loseFlag"));
        int groupScore = score();

        // saved after the last group match, "load Game" resumes at the group table
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitForScreen(0x0c);
        Harness.loadGame();
        assertEquals(7, tableRow(team)[6]);

        Harness.press(Harness.LEFT_SOFT);
        Harness.waitForScreen(0x52);
        boolean through = false;
        for (int knockout : SoccerCanvas.knockoutTeams) {
            through |= knockout == team;
        }
        assertTrue(through);

        // quarter-final won 2-1 (25 a goal of difference, 2 a goal)
        Harness.press(Harness.LEFT_SOFT);
        assertEquals(50, SoccerCanvas.tournamentStage);
        playMatch(2, 1);
        Harness.waitForScreen(0x52);
        // Winning 2-1 adds 25 for the one-goal margin plus 2 × 2 = 4, so 29 in all.
        assertEquals(groupScore + 25 + 2 * 2, score());

        // semi-final won 2-0
        Harness.press(Harness.LEFT_SOFT);
        playMatch(2, 0);
        Harness.waitForScreen(0x52);
        // Winning the semi-final puts the team in one of the two final places.
        assertTrue(SoccerCanvas.semiTeams[0] == team || SoccerCanvas.semiTeams[1] == team);

        // the final, won 1-0: Champion!, then the score goes to High Scores
        Harness.press(Harness.LEFT_SOFT);
        assertEquals(70, SoccerCanvas.tournamentStage);
        playMatch(1, 0);
        Harness.waitForScreen(0x52);
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitForScreen(0x54);
        // The home win frames must be loaded by the time the Champion screen shows.
        assertTrue(Actor.frames[Actor.homeWinFrames] != null);
        int total = score();
        Harness.press(Harness.FIRE);
        Harness.waitForScreen(0x32);
        // The final total lands in progress[1], and team, which holds the stage, drops to 0.
        assertEquals(total, saveData().progress[1]);
        assertEquals(0, saveData().team);
    }

    private static GameStorage saveData() {
        return (GameStorage) Harness.get("saveData");
    }
}
