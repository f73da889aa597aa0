/*
 * Runs a soccer game on a 128 by 128 canvas. paint draws whichever screen screenId names,
 * keyPressed and its helpers turn keys into menu moves or player commands, and enterScreen loads
 * each screen's images and resets its state. Nearly all state is static and shared with Actor,
 * SoccerMatch, Animator and WipeAnimation, which read and write the same flags every frame.
 * Screens change either through changeScreen, which parks screenId on a holding value and starts a
 * RequestThread, or through startTransition, which blocks input and hands the target to a wipe. A
 * tournament moves tournamentStage in steps of ten through three group rounds and three knockout
 * rounds, saving through GameStorage after each result and uploading the last score on request.
 */
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoccerCanvas extends Canvas implements Runnable
{
    /**
     * Worker started by enterScreen for screen 0x20; it runs this canvas's run(), which submits
     * the last score and then switches to the Hall of Fame screen.
     */
    private Thread loaderThread;

    public int viewMode = 1;

    /**
     * Owning MIDlet, set by the constructor before anything else runs; it supplies the app
     * properties, the display and platformRequest.
     */
    public static MainMidlet midlet;

    /**
     * Persistent save. loadSaveState copies its fields into the tournament state, and every
     * saveGame call writes that state back. It is created in the constructor and created again
     * when the title screen is entered.
     */
    public static GameStorage saveData;
    /**
     * Static, so the constructor schedules the tick task only once even if a second canvas is
     * built.
     */
    public static Timer timer;

    //
    // Menu management state
    //
    private static byte menuSelection;
    /**
     * Pause state: 0 while playing, 1 while the pause panels chosen by subScreen are up, 2 for a
     * plain paused notice that paint turns back into 1 on its next frame.
     */
    private static byte screenState;

    /**
     * Index into menuItems of the highlighted main menu entry, from 0 to 7.
     */
    private static byte menuCursor;
    /**
     * Row of the options panel: 0 sound, 1 match length, 2 difficulty. Up and down clamp it to
     * 0..2 without wrapping.
     */
    private static byte optionCursor;

    /**
     * Palette bytes read on the title screen and passed to almost every PngEncoder.encode call.
     * releaseImages leaves this buffer in place, so later screens can keep encoding arrows and
     * boxes.
     */
    private static byte[] paletteData;

    /**
     * Scratch buffer for the resource being decoded. Loaders set it to null after each use, so the
     * previous buffer can be collected before the next read.
     */
    private static byte[] tileData;

    /**
     * Palette bytes for the sprite sets: loadImages builds the keeper frames from spriteDataA, the
     * home frames from spriteDataB and the away frames from spriteDataC, each over the same shared
     * tile data.
     */
    private static byte[] spriteDataA;
    private static byte[] spriteDataB;
    private static byte[] spriteDataC;

    //
    // Gameplay state variables
    //
    public static int frameCounter;
    /**
     * Tournament score. addScore adds to it after wins, it is written with every save, and the
     * champion and elimination saves store it as the final score.
     */
    private static int currentScore;
    /**
     * Pause fade level. Each unit adds one 36 px column of dither tiles per side, 9 px of black at
     * the top and 14 px at the bottom.
     */
    private static int fadeStep;
    /**
     * Help scroll offset, 0 or a negative multiple of 40. Each 40 px step moves the text by four
     * 10 px lines.
     */
    private static int scrollOffset;
    /**
     * Options difficulty, 0 or 1 (shown as Easy or Hard). layoutPlayers copies it into
     * Actor.difficulty, except in game mode 95, which always uses 1.
     */
    private static int difficulty;
    /**
     * Match length from the options: 3, 6 or 9. enterScreen derives the clock limit and the minute
     * scale from it.
     */
    private static int matchLength;

    /**
     * Indices into teamCodes, teamStrength and the per-team blocks of names and ratings. The menu
     * sets both to -1 before loading the save, so -1 remains only when the save holds no team.
     */
    public static int homeTeam;
    public static int awayTeam;

    /**
     * Teams of the last match that was loaded; enterScreen keeps them equal to the current teams.
     */
    private static int lastHomeTeam = -1;
    private static int lastAwayTeam = -1;

    /**
     * Cursor shared by two lists: the World Soccer popup (0..2) and the pause Position list
     * (0..10, one entry per home player).
     */
    private static int optionIndex;

    /** Grows from 0 to 12 to animate the stat bars. */
    private static int animFrame;

    /**
     * Pause panel on show: 0 the six-item menu, 1 Position (player swap and ratings), 2 Strategy
     * (formation and the attack and defence bars).
     */
    private static int subScreen;
    /**
     * Blink phase for the pause-panel arrows and the highlighted formation dot; this class only
     * reads it, and a value with blinkCounter % 4 > 1 is the blink phase.
     */
    public static int blinkCounter = 0;
    /**
     * Banner countdowns, decreased once per match paint. When the half-time count reaches zero the
     * pause menu opens for the second half; when the full-time count reaches zero the end-of-match
     * branch runs.
     */
    public static int halfTimeTicks;
    public static int fullTimeTicks;
    /**
     * Result panel countdown, started at 60. paint holds it at 2, and keyPressed reads 2 as "panel
     * finished", so the next key leaves the match.
     */
    private static int resultTicks;
    /**
     * Score of the match in progress. simulateMatch mode 3 reads it as the played result and then
     * clears both counts; addScore and the saves read it too.
     */
    public static int homeGoals;
    public static int awayGoals;

    /**
     * Non-zero while the options panel is open on the menu screen.
     */
    public static int selectMode;
    /**
     * Non-zero while the World Soccer popup (Reset, load Game, Back) is open on the menu screen.
     */
    private static int menuOpen;
    private static int menuFlag;
    private static int scrollPos;

    /**
     * Animation counter used by several screens. The help and high score panels slide open as it
     * falls by 2 from 31; the World Soccer popup opens as it rises by 5 from 2 up to 30.
     */
    private static int slideStep;

    /**
     * X offset of the group title. A group change sets it to -5 and drawGroupStage moves it by 10
     * until it reaches 5.
     */
    private static int scrollDelta = -5;
    /**
     * Clock end: matchLength * 720 ticks, so the shown minute, elapsedTime / timeScale, ends at 90
     * for every length; e.g. length 6 gives 4320 / 48 = 90.
     */
    public static int timeLimit;
    /**
     * Match clock; the minute display and the HUD test compare it with timeLimit.
     */
    public static int elapsedTime;
    /**
     * matchLength * 8; elapsedTime is divided by it to get the minute shown on screen.
     */
    private static int timeScale;

    /**
     * Position list entry picked for a swap, or -1 while none is picked.
     */
    private static int swapIndex;
    /**
     * Defender and midfielder counts of the home formation, set when the Position panel opens.
     * drawTeamFormation adds them to its dot numbers, so the blinking dot matches the list entry.
     */
    private static int defenderCount;
    private static int midfieldCount;

    /** Per player ratings: hundreds = power, tens = stamina, units = speed. */
    private static int[] playerStats = {878, 887, 776, 988, 677, 667, 889, 977, 766, 889, 987, 778, 767, 667, 766, 666, 788, 657,
            778, 657, 879, 987, 989, 887, 988, 898, 989, 888, 877, 898, 999, 889, 989, 878, 879, 988, 898, 878, 779,
            997, 998, 899, 989, 998, 777, 877, 878, 997, 878, 788, 988, 877, 878, 999, 988, 888, 897, 788, 878, 778,
            878, 788, 777, 988, 979, 877, 766, 657, 788, 678, 876, 888, 768, 766, 766, 657, 767, 877, 766, 657, 766,
            677, 875, 878, 676, 889, 768, 889, 989, 879, 878, 988, 778, 898, 878, 778, 687, 988, 889, 778, 776, 656,
            646, 576, 675, 765, 645, 576, 667, 979, 676, 567, 766, 567, 755, 879, 648, 577, 677, 566, 677, 566, 645,
            574, 575, 467, 566, 566, 467, 755, 556, 575, 545, 466, 544, 436, 345, 634, 344, 574, 356, 655, 566, 888,
            788, 878, 877, 888, 879, 987, 778, 988, 988, 989, 677, 675, 766, 676, 857, 687, 567, 766, 586, 767, 989,
            777, 676, 766, 576, 655, 787, 686, 766, 867, 687, 877};

    /**
     * Scoring weights set by addScore for the current round: points per goal of winning margin,
     * and points per goal scored.
     */
    private static int pointsPerTier;
    private static int pointsMultiplier;
    /**
     * Tournament progress in steps of 10: 0 for a friendly, 10 to 40 in the groups, 50 to 70 in
     * the knockout rounds. A match played while it is above 40 is a knockout tie and can go to a
     * shootout.
     */
    public static int tournamentStage;
    /**
     * Group fixtures stored as home * 100 + away. Entries 0-7 are round one, 8-15 round two, 16-23
     * round three.
     */
    public static int[] fixtures = new int[24];

    /**
     * Current screen; paint and keyPressed dispatch on it. Values include 0x0b title, 0x0c menu,
     * 0x14 credits, 0x1e blank hold, 0x1f loading bar, 0x20 connecting, 0x29 and 0x2a help texts,
     * 0x32 high scores, 0x4f and 0x50 team select, 0x52 knockout, 0x53 groups, 0x54 champion, 0x5a
     * match and 0x61 Hall of Fame.
     */
    public static int screenId;

    /**
     * Number of teams in every per-team table; the team select cursor wraps at it.
     */
    private static int teamCount = 16;
    /**
     * Team under the cursor on the team select screen.
     */
    private static int teamCursor;

    /**
     * Formation on show in the Strategy panel, 0..5 into formationNames; tacticLevel follows it.
     */
    private static int formationCursor;
    /**
     * Group on show on the group screen, 0..3. Its rows in leagueTable are groupIndex * 4 to
     * groupIndex * 4 + 3.
     */
    private static int groupIndex;

    /** Tens digit = team strength, units digit = formation index. */
    private static int[] teamStrength =
    {
        52, 21, 65, 44,
        43, 42, 20, 32,
        42, 22, 12, 32,
        12, 32, 32, 22,
    };

    /**
     * Knockout bracket: eight teams from the groups, then four, two and the finalist, with -1 for
     * an empty slot. Slot i of one round feeds slot i / 2 of the next.
     */
    public static int[] knockoutTeams = new int[8];
    public static int[] quarterTeams = new int[4];
    public static int[] semiTeams = new int[2];
    private static int finalTeam;
    /**
     * Copies of the last scored and conceded counts, kept by addScore.
     */
    private static int scoredGoals;
    private static int concededGoals;

    /**
     * Popup rectangle. The pause Strategy panel, the World Soccer popup and the group table each
     * set their own size before drawing.
     */
    private static int popupX;
    private static int popupY;
    private static int popupW;
    private static int popupH;

    /**
     * Colour count passed to PngEncoder for the player sprites.
     */
    private static int spriteColors = 17;
    /**
     * Length of scoreText's current contents, used to delete them before the text is rebuilt.
     */
    public static int textLength;
    /**
     * Next free slot in Actor.frames while loadImages builds sprites. It also drives the loading
     * bar, which is full at 192, the number of frames loadImages builds.
     */
    private static int loadProgress = 0;

    /**
     * Vertical scroll of the knockout bracket: 0, -32 or -64.
     */
    private static int bracketOffset = 0;

    /**
     * Graphics of the current paint. The draw helpers use it, so they are only valid during paint;
     * enterScreen also sets the menu font through it.
     */
    public static Graphics graphics;

    //
    // Images
    //
    private static Image titleImage;
    /**
     * 36 px dither tile, laid over the screen to darken what lies behind popups and the pause
     * fade.
     */
    private static Image blackDiderImage;
    private static Image infoBoxImage;
    private static Image bigTitleImage;

    private static Image fieldImageA;
    private static Image fieldImageB;

    private static Image goalImage;
    private static Image refereeImage;
    private static Image goalBannerImage;
    private static Image flagImage;

    /**
     * Four small arrows cut from LRUD.d. Help and knockout screens use 0 and 1 as up and down
     * scroll hints, and selectors use 2 and 3 on their left and right sides.
     */
    private static Image[] arrowImages = new Image[4];
    private static Image[] flagBoxImages = new Image[3];
    private static Image[] selectBoxImages = new Image[5];
    private static Image[] infoBoxImages = new Image[4];
    /**
     * Match arrows: entries 0-7 are picked by Actor.direction - 1 over the controlled player or by
     * aimDirection for the target marker, and 5 and 6 also mark the shot aim at each goal.
     */
    private static Image[] arrowImagesB = new Image[8];

    //
    // Runtime flags
    //
    public static boolean matchOver;
    /**
     * False while a wipe runs or a banner holds the match; keyPressed ignores every key then.
     */
    public static boolean inputEnabled = true;

    /**
     * Set once the line-up intro ends; until then the clock and the match HUD stay hidden.
     */
    public static boolean kickoffReady;

    /**
     * Set when the user's team is out. The group and knockout screens then show the lose panel,
     * and their confirm key ends the tournament.
     */
    private static boolean loseFlag;

    /**
     * Forces one full redraw of the match field while paused, e.g. after showNotify or after
     * leaving a pause panel.
     */
    private static boolean repaintNeeded;

    /**
     * overlayActive keeps the pause overlay drawn while it fades; pauseRequested chooses whether
     * it fades in or out.
     */
    public static boolean overlayActive;
    public static boolean pauseRequested;

    /**
     * False while the home team is picked, true while the away team is picked.
     */
    private static boolean selectingAway;

    /**
     * Direction of the power meter in sway: true moves it down by 4, false moves it up by 4.
     */
    private static boolean swayDirection = true;

    /**
     * Lines of the help or about text. An empty line makes the line after it draw as a heading.
     */
    private String[] helpLines;

    /**
     * Main menu labels. keyPressed maps the cursor index to actions, so this order must match the
     * menuCursor cases.
     */
    private String[] menuItems =
    {
        "Friendly Match", "World Soccer", "Options", "HighScore",
        "Help", "About", "Mobile Space", "Exit",
    };

    /**
     * Three-letter codes by team. The order matches teamStrength, the rows of the flag strip, and
     * the blocks of 11 in allPlayerNames and playerStats.
     */
    public String[] teamCodes =
    {
        "ARG",
        "AUS",
        "BRA",
        "ENG",
        "FRA",
        "GER",
        "GHA",
        "HOL",
        "ITA",
        "CIV",
        "KOR",
        "PAR",
        "S.A",
        "ESP",
        "UKR",
        "USA",
    };

    /**
     * Column headings for leagueTable columns 1 to 6.
     */
    private String[] statLabels =
    {
        "MP",
        "W",
        "D",
        "L",
        "GD",
        "Pts",
    };

    /**
     * Names for the current match, copied from allPlayerNames when the match screen is entered;
     * the Position swap reorders homePlayerNames.
     */
    private String[] homePlayerNames = new String[11];
    private String[] awayPlayerNames = new String[11];

    /**
     * Eleven names per team, in team order; team t uses entries t * 11 to t * 11 + 10.
     */
    private String[] allPlayerNames =
    {
        "Abondanzeri", "Heinza", "J.Solin", "W.Sanuel", "M.Alemeyta", "D.Someone", "P.Aimah",
        "J.Velon", "J.Zaneddi", "C.Teves", "H.Cresbo", "M.Schwerzer", "S.Lazalidis", "L.Melicevic", "L.Naill",
        "T.Bopovic", "B.Emarton", "V.Gralla", "T.Cahell", "L.Wilkshira", "H.Kawell", "M.Vituka", "N.Deda",
        "Gilborto", "Luzio", "Kafu", "R.Carros", "Keke", "Klebersen", "J.Baptisto", "Ronaldinio", "Atriano",
        "Ronaldu", "D.Janes", "A.Core", "R.Ferdanand", "J.Terri", "G.Niville", "J.Coll", "F.Lanpard", "S.Gerrord",
        "D.Beckhan", "M.Oven", "W.Rooniy", "F.Balthez", "L.Thuran", "W.Galles", "P.Viella", "M.Sylvestre",
        "C.Makelili", "Z.Zidann", "E.Petid", "F.Laboeuf", "T.Honry", "D.Trezeget", "O.Kahm", "P.Lahn", "R.Hoth",
        "M.Jansyen", "A.Friedrick", "D.Hamam", "T.Flings", "F.Earnst", "M.Ballock", "M.Klosse", "L.Podolsky",
        "G.Ovu", "A.Anssah", "S.Kufor", "J.Mensiah", "E.Piappoe", "S.Appoah", "H.Saupei", "S.Muntsari", "A.Yakobu",
        "P.Taigoe", "M.Anoah", "E.Van der Sah", "J.Mathsijsen", "K.Jariens", "B.Optam", "M.Neerdink", "E.Dovids",
        "G.Baoting", "M.Bonnel", "A.Robbern", "D.Kuijit", "R.V.Nistelroy", "G.Bufon", "F.Cucu", "F.Cannawaro",
        "A.Nesda", "M.Oddu", "G.Zambrutta", "A.Pirro", "D.De Rossy", "S.Barrone", "F.Totty", "A.Del Pierro",
        "G.Gmamhouan", "B.Kowassi", "A.Buka", "C.Domoroud", "E.Eboeu", "K.Tourre", "G.Yipi Yapa", "S.Tiane",
        "B.Kaolou", "A.Keyta", "D.Drougba", "W.J.Li", "Y.M.Hyuen", "J.C.Choy", "M.S.Li", "T.Y.Keem", "J.S.Pak",
        "Y.P.Li", "C.G.Sung", "J.H.Yoong", "K.H.Seowl", "J.H.Ahnn", "D.Gumez", "Ceceres", "Canizza", "D.Gavilian",
        "Gamala", "R.Acona", "E.Barrieto", "Santus", "Benifez", "Santa Crooz", "N.Cueras", "Al-Deyea", "Al Jahari",
        "R.Takor", "A.Zabromawi", "Al-Syahrri", "Al-Syahrrani", "Al-Shlhoub", "M.Nour", "Al-Temyiat", "Al-Jaeber",
        "Al-Yanni", "I.Cassilas", "M.Saugado", "C.Poyul", "Lupez", "R.Sargio", "R.Visente", "X.Alunso",
        "S.L.Gargia", "S.Jaoquim", "F.Torreis", "G.Raol", "O.Shevkevsky", "O.Radchinku", "A.Russul", "A.Nismashny",
        "V.Yezirsky", "O.Gusov", "A.Housin", "O.Sheilaiyev", "S.Nasarinko", "A.Veronien", "A.Shevchienko",
        "Hahnimann", "F.Heiduk", "Cherundulo", "G.Vanniy", "J.Conred", "Beasliy", "O Brein", "C.Reinna",
        "L.Donoven", "S.Qualanta", "A.Freedy",
    };

    /**
     * Formation labels, picked by the units digit of teamStrength or by formationCursor.
     * drawTeamFormation reads the digits at string positions 0, 2, 4 and 6.
     */
    private String[] formationNames =
    {
        "5-4-1",
        "4-4-1-1",
        "4-4-2",
        "3-5-1-1",
        "3-5-2",
        "3-4-1-2",
    };

    /** Columns: team, played, won, drawn, lost, goal difference, points. */
    public static int[][] leagueTable = new int[16][7];

    /**
     * Scoreboard text drawn top left while penalty mode is on; enterScreen rebuilds it for each
     * match.
     */
    public StringBuffer scoreText = new StringBuffer();
    /**
     * X position of each main menu label. The strip scrolls by rewriting these values.
     */
    private int[] menuX = new int[0x9];

    /**
     * Position of the options panel. drawTitle clips the panel from selectY - 11 and draws the
     * option rows only when it equals 28.
     */
    public int selectY;
    /**
     * X of the title image on the menu, help and high score screens.
     */
    public int offsetX = -40;
    public int swayStep;

    /**
     * Attack level 0..5 from the Strategy panel; the Def bar uses 5 - tacticLevel.
     */
    private int tacticLevel;
    /**
     * Holding slot for the rating during a Position swap, cleared after each swap.
     */
    private int tempStats;
    /**
     * Top-left corner of the target marker, set by clampTarget.
     */
    private int aimX;
    private int aimY;

    /**
     * arrowImagesB index for the target marker: 1 on screen or at the bottom edge, 0 at the top, 2
     * left, 3 right, 4-7 for the corners.
     */
    private int aimDirection = 0;

    private String tempName;
    /**
     * Seeded from the clock on the title screen; used for the group draw and for simulated scores.
     */
    private Random random;

    /**
     * Sprite container painted on every match frame; loadImages inserts all 23 actors into it.
     */
    public static SoccerMatch spriteGroup = new SoccerMatch();

    /**
     * The 22 players and the ball. After layoutPlayers, 0-10 are the user's side and 11-21 the
     * other side; 22 is the ball.
     */
    public static Actor[] players = new Actor[0x17];

    public static Animator pitch = new Animator();

    /**
     * Intro tune. The sound option toggles it together with goalMusic.
     */
    private static SoundPlayer introMusic;
    public static SoundPlayer goalMusic;

    /**
     * Login values read from storage in the constructor and appended to the platform request of
     * menu item 6.
     */
    private String subscriberId;
    private String subscriberHash;
    public ScoreUploader scoreUploader;

    /**
     * Result of the last upload: row 0 holds the status and an error text, rows 1-10 the ranked
     * entries.
     */
    public String[][] hallOfFameTable;
    /**
     * Set by run() when the upload fails. The Hall of Fame screen then shows errorMessage, and any
     * key goes back.
     */
    public boolean errorPending = false;
    public String errorMessage = "";
    /**
     * Hall of Fame page: 1 shows entries 1-5, 2 shows entries 6-10.
     */
    private int hofTab = 1;

    /** Used during player layout */
    private static int homeIndex = 0;
    /**
     * Despite the names, homeIndex and awayIndex are running actor counters for the first and
     * second placement passes of layoutPlayers, not team indices.
     */
    private static int awayIndex = 0;

    /**
     * Builds the canvas: takes full screen, creates the save from the gid and uid app properties,
     * reads stored login values, starts the shared tick timer and loads the two tunes.
     */
    public SoccerCanvas(MainMidlet midlet)
    {
        setFullScreenMode(true);
        SoccerCanvas.midlet = midlet;
        String gid = "";
        try
        {
            // If reading either property throws, the save is still created, with an empty uid and
            // the gid read so far.
            gid = midlet.getAppProperty("gid");
            String uid = midlet.getAppProperty("uid");

            saveData = new GameStorage(gid, uid);
        }
        catch (Exception e)
        {
            saveData = new GameStorage(gid, "");
        }

        // Failure to read stored login data is tolerated; the login fields then keep whatever was
        // read before the failure, or null.
        try
        {
            subscriberId = GameStorage.readLoginName();
            subscriberHash = GameStorage.readLoginPassword();
            GameStorage.readSavedUser();
        }
        catch (Exception e)
        {
        }

        scoreUploader = new ScoreUploader(midlet);

        if (timer == null)
        {
            timer = new Timer();
            // Ticks start at once and repeat every 83 ms, about 12 per second.
            timer.schedule(new GameTimerTask(this), 0L, 83L);
        }

        introMusic = new SoundPlayer("/Introduction.mid", "audio/midi");
        introMusic.setVolume(100);
        goalMusic = new SoundPlayer("/Goal.mid", "audio/midi");
        goalMusic.setVolume(100);
    }

    //
    // canvas drawing entrypoint
    //
    public final void paint(Graphics g)
    {
        // Stored so the draw helpers reach the Graphics of this frame.
        graphics = g;

        try
        {
            // 0x5a is 90, so the match screen skips this background fill; while paused it keeps
            // the last drawn field under the overlay.
            if (screenId != 90)
            {
                g.setColor(0x042644);
                g.fillRect(0, 0, 128, 128);

                g.setColor(0xffffff);
                g.fillRect(0, 16, 128, 80);
            }

            // Dispatch to the screen-specific renderer for the current screenId.
            switch (screenId)
            {
                case 0x0b:
                case 0x0c:
                {
                    drawTitle();
                    break;
                }

                // Credits screen: title art between green rules with two credit lines; the intro
                // tune is stopped on every paint of it.
                case 0x14:
                {
                    if (titleImage != null)
                    {
                        g.drawImage(titleImage, 5, 16, 0x14);
                    }
                    g.setColor(0x008400);
                    g.fillRect(0, 15, 128, 1);
                    g.fillRect(0, 95, 128, 1);
                    g.setColor(0x00c100);
                    g.fillRect(0, 16, 128, 1);
                    g.fillRect(0, 94, 128, 1);
                    introMusic.stop();
                    TextRenderer.drawText("Powered by Bluefin Studio", 65, 99, 0x02, 0x01);
                    TextRenderer.drawText("www.bluefin.example", 64, 109, 0x02, 0x01);
                    break;
                }

                // 0x1f is the loading screen changeScreen uses for the match and the title; 0x20
                // is the connecting screen shown during the score upload.
                case 0x1f:
                case 0x20:
                {
                    if (screenId == 0x1f)
                    {
                        if (titleImage != null)
                        {
                            g.drawImage(titleImage, 64, 16, 0x11);
                        }
                        g.setColor(0x50ff50);
                        g.fillRect(0, 14, 128, 1);
                        g.fillRect(0, 16, 128, 1);
                        g.setColor(0x00a300);
                        g.fillRect(0, 2, 84, 1);
                        g.drawImage(infoBoxImage, 84, 1, 0x14);

                        TextRenderer.drawText(
                            new StringBuffer()
                                .append(teamCodes[homeTeam])
                                .append(" VS ")
                                .append(teamCodes[awayTeam])
                                .toString(),
                            10,
                            5,
                            0x02,
                            0
                        );
                        TextRenderer.drawText("loading", 5, 98, 0x01, 0);
                        g.setColor(0x80ffff);
                        // Bar width grows to 80 px as loadProgress reaches 192, the number of
                        // frames loadImages builds; e.g. 96 frames give 40 px.
                        g.fillRect(42, 98, 80 * loadProgress / 192, 5);
                        g.setColor(0x349afc);
                        g.drawRect(42, 98, 80, 5);
                        break;
                    }

                    if (screenId == 0x20)
                    {
                        g.setColor(0x042644);
                        g.fillRect(0, 0, 128, 128);

                        TextRenderer.drawText("Connecting...", 64, 52, 0x02, 0x01);
                    }
                    break;
                }

                case 0x29:
                case 0x2a:
                {
                    drawHelp();
                    break;
                }

                // High score screen: the panel opens from the middle while slideStep falls by 2
                // per paint from 31, and the scores appear once it is 1 or less.
                case 0x32:
                {
                    if (titleImage != null)
                    {
                        g.drawImage(titleImage, offsetX, 16, 0x14);
                    }
                    TextRenderer.drawText("WORLD SOCCER 2006", 7, 5, 0x02, 0);

                    if (slideStep <= 0x15)
                    {
                        // Clip top slideStep * 3 and height (21 - slideStep) * 6: at 21 nothing
                        // shows, at 11 a 60 px band from y 33, at 1 a 120 px band from y 3.
                        g.setClip(0, slideStep * 0x3, 128, (0x15 - slideStep) * 0x6);
                        g.setColor(0x042644);
                        g.fillRect(0, 0x19, 128, 0x3c);
                        g.setColor(0x50ff50);
                        g.fillRect(0, 0x18, 128, 1);
                        g.fillRect(0, 0x55, 128, 1);
                        g.setColor(0x008400);
                        g.fillRect(0, 15, 128, 1);
                        g.fillRect(0, 95, 128, 1);
                        g.setColor(0x00c100);
                        g.fillRect(0, 16, 128, 1);
                        g.fillRect(0, 94, 128, 1);
                    }

                    if (slideStep > 1)
                    {
                        slideStep -= 2;
                    }
                    else
                    {
                        g.setColor(0x85ffff);
                        g.drawString("High Scores", 10, 0x1a, 0);

                        TextRenderer.drawText("Highest Score:", 12, 46, 1, 0);
                        TextRenderer.drawText(String.valueOf(saveData.progress[0]), 17, 54, 0x02, 0);

                        TextRenderer.drawText("Last score:", 12, 66, 1, 0);
                        // The last score blinks on frameCounter % 10 while it is non-zero with
                        // stageIndex 0; it is steady when it is zero or stageIndex is 1.
                        if (
                            (frameCounter % 10 < 5 && saveData.progress[1] != 0 && saveData.stageIndex == 0)
                            || saveData.stageIndex == 1
                            || saveData.progress[1] == 0
                        )
                        {
                            TextRenderer.drawText(String.valueOf(saveData.progress[1]), 17, 74, 0x02, 0); // draw your recent score.
                        }
                    }

                    TextRenderer.drawText("Update", 3, 105, 1, 0);
                    TextRenderer.drawText("Back", 125, 105, 1, 2);
                    break;
                }

                case 0x4f:
                case 0x50:
                {
                    drawTeamSelect((byte) screenId);
                    break;
                }

                case 0x52:
                {
                    drawKnockout();
                    break;
                }

                case 0x53:
                {
                    drawGroupStage();
                    break;
                }

                case 0x54:
                {
                    drawChampion();
                    break;
                }

                // Match screen. The field and all match overlays are redrawn only when not paused,
                // or once after repaintNeeded was set.
                case 0x5a:
                {
                    if (!pauseRequested || repaintNeeded)
                    {
                        repaintNeeded = false;
                        g.setColor(0x64ce14);
                        g.fillRect(0, 0, 128, 128);
                        Animator.drawField(g);

                        // Field markings are drawn only once an event code is set; the penalty and
                        // free kick layouts set it to 1.
                        if (Actor.eventCode != 0)
                        {
                            Animator.drawMarkings(g);
                        }

                        // far goal, drawn behind the players
                        if (!Animator.goalCulled[1])
                        {
                            g.setClip(Actor.rightGoalX, Actor.rightGoalY, 0x5d, 0x3a);
                            g.drawImage(goalImage, Actor.rightGoalX, Actor.rightGoalY, 0x14);
                            g.setClip(0, 0, 128, 128);
                        }

                        // Shot aim arrows show at a goal that is not free while no goal banner
                        // runs. They follow the power meter: powerMeter 88..124 gives an x offset
                        // of (powerMeter - 136) * 90 / 35, from -123 to -30 px.
                        if (!SoccerMatch.rightGoalFree && SoccerMatch.delayTimer == 0 && SoccerMatch.goalRight != null)
                        {
                            g.drawImage(
                                arrowImagesB[5],
                                SoccerMatch.goalRight.slotX[0] + 0x3c + 15
                                    + (SoccerMatch.powerMeter - 0x88) * 0x5a / 0x23,
                                SoccerMatch.goalRight.slotY[0] + 0x14
                                    + 0x5
                                    + (SoccerMatch.powerMeter - 0x88) * 30 / 0x23,
                                0x14
                            );
                        }

                        if (!SoccerMatch.leftGoalFree && SoccerMatch.delayTimer == 0 && SoccerMatch.goalLeft != null)
                        {
                            g.drawImage(
                                arrowImagesB[6],
                                SoccerMatch.goalLeft.slotX[0] + 0x3c + 0x1e
                                    + (SoccerMatch.powerMeter - 0x88) * 0x5a / 0x23,
                                SoccerMatch.goalLeft.slotY[0] + 0x14 + 0xa
                                    + (SoccerMatch.powerMeter - 0x88) * 0x1e / 0x23,
                                0x14
                            );
                        }

                        spriteGroup.paint(g);

                        // The direction arrow sits over the controlled player only when that
                        // player is also the target and not a role-4 actor; layoutPlayers gives
                        // role 4 to actors 0 and 21.
                        if (Actor.targetIndex == Actor.controlledIndex && SoccerMatch.activePlayer.role != 4)
                        {
                            g.drawImage(
                                arrowImagesB[Actor.direction - 1],
                                players[Actor.controlledIndex].posX + 5,
                                players[Actor.controlledIndex].posY - 10,
                                0x14
                            );
                        }

                        // clampTarget sets aimX, aimY and aimDirection; the marker only shows for
                        // a target other than the controlled player.
                        if (Actor.aimVisible && Actor.targetIndex != Actor.controlledIndex && Actor.controlTeam != 2)
                        {
                            g.drawImage(arrowImagesB[aimDirection], aimX, aimY, 0x14);
                        }

                        // near goal, drawn over the players
                        if (!Animator.goalCulled[0])
                        {
                            // Same clip as the far goal, but the image is drawn 0x3a px higher, so
                            // only its lower part falls inside the clip and covers the players.
                            g.setClip(Actor.leftGoalX, Actor.leftGoalY, 0x5d, 0x3a);
                            g.drawImage(goalImage, Actor.leftGoalX, Actor.leftGoalY - 0x3a, 0x14);
                            g.setClip(0, 0, 128, 128);
                        }

                        // Power meter: a black bar from x 88 to 124, the range sway keeps, with a
                        // 1 px white tick at powerMeter.
                        if (
                            (!SoccerMatch.rightGoalFree || !SoccerMatch.leftGoalFree)
                            && SoccerMatch.delayTimer == 0
                        )
                        {
                            g.setColor(0, 0, 0);
                            g.fillRect(0x58, 0x6c, 0x25, 5);
                            g.setColor(0xffffff);
                            g.fillRect(SoccerMatch.powerMeter, 0x6c, 1, 5);
                        }

                        if (!matchOver)
                        {
                            // line-up intro before kickoff
                            if (!kickoffReady)
                            {
                                g.setColor(0);
                                // Intro timeline by frameCounter: 0-15 black bars close in, 16-249
                                // the team codes and names roll upward, 250-265 the bars open
                                // again, 266 and above start the kickoff. A confirm key in
                                // keyPressed jumps straight to 266.
                                if (frameCounter < 0x10 && inputEnabled)
                                {
                                    g.fillRect(0, 0, 128, frameCounter);
                                    g.fillRect(0, 0x74 - frameCounter, 128, frameCounter);
                                }
                                else if (frameCounter < 0xfa && inputEnabled)
                                {
                                    g.fillRect(0, 0, 128, 0x10);
                                    g.fillRect(0, 0x64, 128, 0x1c);
                                    g.setClip(0, 0x14, 128, 0x4c);
                                    // Text y is 140 - frameCounter; at frameCounter 100 the codes
                                    // sit at y 40 and player n at 40 + n * 14, and the clip keeps
                                    // them between y 20 and 96.
                                    drawOutlinedText(teamCodes[homeTeam], 5, 0x8c - frameCounter, 0x14);
                                    drawOutlinedText(teamCodes[awayTeam], 0x7b, 0x8c - frameCounter, 0x18);

                                    for (int i = 1; i <= 11; i++)
                                    {
                                        drawOutlinedText(
                                            homePlayerNames[i - 1],
                                            5,
                                            0x8c - frameCounter + i * 14,
                                            0x14
                                        );
                                        drawOutlinedText(
                                            awayPlayerNames[i - 1],
                                            0x7b,
                                            0x8c - frameCounter + i * 14,
                                            0x18
                                        );
                                    }
                                }
                                else if (frameCounter < 0x10a && inputEnabled)
                                {
                                    g.fillRect(0, 0, 128, 0x10a - frameCounter);
                                    g.fillRect(0, 0x74 - (0x10a - frameCounter), 128, 0x10a - frameCounter);
                                }
                                else if (inputEnabled)
                                {
                                    // Reached once frameCounter reaches 266; the counter restarts
                                    // from 0 for play, and kickoffReady keeps the intro from
                                    // running again.
                                    frameCounter = 0;
                                    kickoffReady = true;
                                    SoccerMatch.resetMatch();
                                }
                            }

                            // The HUD shows only in live play: no overlay, clock within the limit,
                            // intro finished and the chase started.
                            if (!overlayActive && elapsedTime <= timeLimit && kickoffReady && SoccerMatch.aiChasing)
                            {
                                // Minute shown is elapsedTime / timeScale, running from 0 to 90
                                // for any match length.
                                TextRenderer.drawText(
                                    new StringBuffer()
                                        .append(elapsedTime / timeScale)
                                        .append(" min")
                                        .toString(),
                                    0x71,
                                    2,
                                    0x02,
                                    0x02
                                );
                                TextRenderer.drawText(
                                    new StringBuffer()
                                        .append(teamCodes[homeTeam].substring(0, 3))
                                        .append(" ")
                                        .append(homeGoals)
                                        .append(" ")
                                        .append(teamCodes[awayTeam].substring(0, 3))
                                        .append(" ")
                                        .append(awayGoals)
                                        .toString(),
                                    10,
                                    2,
                                    0x02,
                                    0
                                );

                                // Actors 0-10 are the user's side, so on the user's team teamSlot
                                // indexes names directly. For the other side 21 - teamSlot maps
                                // actors 11..21 onto name slots 10..0, the same reversal
                                // layoutPlayers uses when reading speeds.
                                if (Actor.userTeam == 1)
                                {
                                    if (SoccerMatch.activePlayer.team == 1)
                                    {
                                        TextRenderer.drawText(
                                            homePlayerNames[SoccerMatch.activePlayer.teamSlot],
                                            5,
                                            106,
                                            0x02,
                                            0
                                        );
                                    }
                                    else if (SoccerMatch.activePlayer.team == 2)
                                    {
                                        TextRenderer.drawText(
                                            awayPlayerNames[0x15 - SoccerMatch.activePlayer.teamSlot],
                                            5, 106,
                                            0x02,
                                            0
                                        );
                                    }
                                }
                                else if (Actor.userTeam == 2)
                                {
                                    if (SoccerMatch.activePlayer.team == 2)
                                    {
                                        TextRenderer.drawText(
                                            awayPlayerNames[SoccerMatch.activePlayer.teamSlot],
                                            5,
                                            106,
                                            0x02,
                                            0
                                        );
                                    }
                                    else if (SoccerMatch.activePlayer.team == 1)
                                    {
                                        TextRenderer.drawText(
                                            homePlayerNames[0x15 - SoccerMatch.activePlayer.teamSlot],
                                            5, 106,
                                            0x02,
                                            0
                                        );
                                    }
                                }
                            }

                            // Goal banner while delayTimer runs; the score under it blinks on
                            // frameCounter % 4.
                            if (SoccerMatch.delayTimer > 0)
                            {
                                g.drawImage(goalBannerImage, 64, 0x38, 0x11);
                                if (frameCounter % 4 > 1)
                                {
                                    TextRenderer.drawText(
                                        new StringBuffer()
                                            .append(homeGoals)
                                            .append(" - ")
                                            .append(awayGoals)
                                            .toString(),
                                        64,
                                        0x4c,
                                        0x02,
                                        0x01
                                    );
                                }

                                // The banner counts down here in paint, and pending turn, lock and
                                // shot input are cleared each frame so no command carries over the
                                // goal.
                                SoccerMatch.delayTimer--;

                                Actor.turnRequested = false;
                                Actor.inputLocked = false;
                                Actor.shotPending = false;

                                // On the last banner frame: in a shootout past the kick limit the
                                // timer is zeroed, play resets unless the ball is held, and the
                                // restart and goal flags clear.
                                if (SoccerMatch.delayTimer == 1)
                                {
                                    if (Actor.penaltyMode && Actor.penaltyCount > Actor.penaltyLimit)
                                    {
                                        SoccerMatch.delayTimer = 0;
                                    }

                                    // after the whistle the teams do not line up again
                                    if (!SoccerMatch.ballHeld)
                                    {
                                        SoccerMatch.resetMatch();
                                    }
                                    Actor.restartPending = false;
                                    Actor.goalScored = false;
                                }
                            }

                            // The offside banner draws and counts down only while offsideTicks is
                            // between 1 and 29.
                            if (SoccerMatch.offsideTicks > 0 && SoccerMatch.offsideTicks < 0x1e)
                            {
                                g.setColor(0);
                                g.fillRect(0, 0x2b, 128, 0x2a);
                                g.drawImage(refereeImage, 128, 0x2b, 0x18);
                                TextRenderer.drawText("offside", 0xf, 0x3d, 0x02, 0);
                                SoccerMatch.offsideTicks--;
                            }

                            // Half-time banner holds the ball and blocks input. On its last tick
                            // it opens the pause menu, sets Actor.userTeam to 2 and kickoffSide to
                            // 1 for the second half.
                            if (halfTimeTicks > 0)
                            {
                                g.setColor(0);
                                g.fillRect(0, 0x2b, 128, 0x2a);
                                g.drawImage(refereeImage, 128, 0x2b, 0x18);
                                TextRenderer.drawText("Half Time", 0xf, 0x3d, 0x02, 0);

                                halfTimeTicks--;
                                Actor.turnRequested = false;
                                Actor.inputLocked = false;
                                Actor.shotPending = false;
                                SoccerMatch.ballHeld = true;
                                inputEnabled = false;

                                if (halfTimeTicks == 0)
                                {
                                    inputEnabled = true;
                                    fadeStep = 0;
                                    pauseRequested = true;
                                    menuSelection = 0;
                                    screenState = 1;
                                    overlayActive = true;
                                    Actor.userTeam = 2;
                                    SoccerMatch.ballHeld = false;
                                    Actor.kickoffSide = 1;
                                }
                            }
                            else if (fullTimeTicks > 0)
                            {
                                // Full time: the banner holds the ball and blocks input, and
                                // suddenDeath is cleared first, so the end branch below depends
                                // only on the score and the stage.
                                g.setColor(0);
                                g.fillRect(0, 0x22, 128, 0x3c);
                                g.drawImage(refereeImage, 128, 0x2b, 0x18);
                                TextRenderer.drawText("Full Time", 0xf, 0x3d, 0x02, 0);

                                fullTimeTicks--;

                                Actor.turnRequested = false;
                                Actor.inputLocked = false;
                                Actor.shotPending = false;
                                SoccerMatch.ballHeld = true;
                                inputEnabled = false;
                                Actor.suddenDeath = false;

                                if (fullTimeTicks == 0)
                                {
                                    inputEnabled = true;
                                    // A draw in a knockout tie (stage above 40) raises the Draw
                                    // Penalty banner; any other result starts the 60-tick result
                                    // panel.
                                    if (tournamentStage > 0x28 && homeGoals == awayGoals && !Actor.suddenDeath)
                                    {
                                        Actor.drawPenaltyPending = true;
                                        Actor.restartReady = false;
                                    }
                                    else if (homeGoals != awayGoals && !Actor.suddenDeath)
                                    {
                                        SoccerMatch.ballHeld = true;
                                        resultTicks = 0x3c;
                                    }
                                    else if (homeGoals == awayGoals && !Actor.suddenDeath)
                                    {
                                        SoccerMatch.ballHeld = true;
                                        resultTicks = 0x3c;
                                    }
                                }
                            }
                            else if (resultTicks > 0 && inputEnabled)
                            {
                                // Result panel: the goals are closed and the chase stops. Rows
                                // appear as resultTicks drops below 50, 40, 30 and 20, while the
                                // referee slides right 5 px per tick.
                                SoccerMatch.rightGoalFree = true;
                                SoccerMatch.leftGoalFree = true;
                                SoccerMatch.aiChasing = false;
                                g.setColor(0);
                                g.fillRect(0, 0x22, 128, 0x3c);
                                g.drawImage(refereeImage, 128 + (0x3c - resultTicks) * 5, 0x2b, 0x18);

                                if (resultTicks < 0x32)
                                {
                                    TextRenderer.drawText(teamCodes[homeTeam], 30, 0x24, 1, 0x01);
                                    TextRenderer.drawText(teamCodes[awayTeam], 98, 0x24, 1, 0x01);
                                }

                                if (resultTicks < 0x28)
                                {
                                    TextRenderer.drawText(String.valueOf(homeGoals), 30, 0x30, 1, 0x01);
                                    TextRenderer.drawText("score", 64, 0x30, 1, 0x01);
                                    TextRenderer.drawText(String.valueOf(awayGoals), 98, 0x30, 1, 0x01);
                                }

                                if (resultTicks < 0x1e)
                                {
                                    TextRenderer.drawText(String.valueOf(0), 30, 60, 1, 0x01);
                                    TextRenderer.drawText("foul", 64, 60, 1, 0x01);
                                    TextRenderer.drawText(String.valueOf(0), 98, 60, 1, 0x01);
                                }

                                if (resultTicks < 0x14)
                                {
                                    // Possession comes from the score: 3 points per goal of margin
                                    // either side of 50, e.g. 2-1 shows 53 and 47.
                                    TextRenderer.drawText(String.valueOf((homeGoals - awayGoals) * 3 + 50), 30, 72, 1, 0x01);
                                    TextRenderer.drawText("Possession", 64, 72, 1, 0x01);
                                    TextRenderer.drawText(String.valueOf((awayGoals - homeGoals) * 3 + 50), 98, 72, 1, 0x01);
                                }

                                // The countdown stops at 2, which keyPressed reads as the panel
                                // being finished.
                                if (resultTicks > 2)
                                {
                                    resultTicks--;
                                }

                                if (resultTicks <= 2)
                                {
                                    resultTicks = 2;
                                }
                            }

                            // Restart banner text depends on the restart flags: throw in, outside
                            // (in penalty or free kick mode), corner kick or goal kick.
                            if (Actor.restartReady)
                            {
                                g.setColor(0);
                                g.fillRect(0, 0x2b, 128, 0x2a);
                                g.drawImage(refereeImage, 128, 0x2b, 0x18);

                                if (!Actor.cornerKick && !Actor.goalKick)
                                {
                                    if (!Actor.penaltyMode && !Actor.freeKickMode)
                                    {
                                        TextRenderer.drawText("throw in", 0xf, 0x3d, 0x02, 0);
                                    }
                                    else
                                    {
                                        TextRenderer.drawText("outside", 0xf, 0x3d, 0x02, 0);
                                    }
                                }
                                else if (Actor.cornerKick && !Actor.goalKick)
                                {
                                    TextRenderer.drawText("Corner Kick", 0xf, 0x3d, 0x02, 0);
                                }
                                else if (Actor.goalKick)
                                {
                                    TextRenderer.drawText("goal kick", 0xf, 0x3d, 0x02, 0);
                                }
                            }

                            if (Actor.penaltyMode)
                            {
                                TextRenderer.drawText(scoreText.toString(), 10, 5, 0x02, 0);
                            }

                            // The Draw Penalty banner runs for 20 paints, then the match becomes a
                            // sudden-death shootout with a zero kick count.
                            if (Actor.drawPenaltyPending)
                            {
                                if (Actor.bannerTicks++ < 20)
                                {
                                    g.setColor(0);
                                    g.fillRect(0, 0x2b, 128, 0x2a);
                                    g.drawImage(refereeImage, 128, 0x2b, 0x18);
                                    TextRenderer.drawText("Draw Penalty", 0xf, 0x3d, 0x02, 0);
                                }
                                else
                                {
                                    Actor.suddenDeath = true;
                                    SoccerMatch.resetMatch();
                                    Actor.inputLocked = false;
                                    Actor.drawPenaltyPending = false;
                                    Actor.penaltyMode = true;
                                    Actor.bannerTicks = 0;
                                    Actor.penaltyCount = 0;
                                    Actor.kickoffSide = 1; // the kicker, player 10, takes the first kick whichever net the last goal went in
                                }
                            }

                            // While a reset is pending and no overlay is up, a Ready screen covers
                            // the field.
                            if (SoccerMatch.resetPending && !overlayActive)
                            {
                                g.setColor(0x042644);
                                g.fillRect(0, 0, 128, 128);
                                TextRenderer.drawText("Ready", 50, 64, 0x02, 0);
                            }
                        }
                    }

                    if (overlayActive)
                    {
                        // Pause fade: fadeStep climbs while fadeStep * 36 < 64, so it stops at 2;
                        // fading out ends the overlay when it reaches 0. hideNotify sets 3 so the
                        // overlay starts fully dark.
                        if (pauseRequested && fadeStep * 0x24 < 64)
                        {
                            fadeStep++;
                        }
                        else if (!pauseRequested && fadeStep > 0 && --fadeStep <= 0)
                        {
                            overlayActive = false;
                        }

                        g.setColor(0);
                        // Dither tiles fill fadeStep columns from each side; 128 - col * 36 - 20
                        // mirrors a column against the right edge.
                        for (int row = 0; row < 4; row++)
                        {
                            for (int col = 0; col < fadeStep; col++)
                            {
                                g.drawImage(blackDiderImage, col * 0x24, row * 0x24, 0x14);
                                g.drawImage(blackDiderImage, 128 - col * 0x24 - 0x14, row * 0x24, 0x14);
                            }
                        }

                        // Black bands of fadeStep * 9 px at the top and fadeStep * 14 px at the
                        // bottom, e.g. 18 and 28 px at fadeStep 2.
                        g.fillRect(0, 0, 128, fadeStep * 9);
                        g.fillRect(0, 128 - fadeStep * 14, 128, fadeStep * 14);

                        if (screenState == 1)
                        {
                            if (subScreen == 0)
                            {
                                g.setColor(0x045314);
                                g.fillRect(0x10, 0x12, 0x5e, 0x53);
                                g.setColor(0x042644);
                                g.fillRect(0x12, 0x14, 0x5a, 0x4f);

                                // Six 12 px bars, 13 px apart; the selected one is yellow and the
                                // label boxes are drawn over them next.
                                for (int i = 0; i < 6; i++)
                                {
                                    if (menuSelection == i)
                                    {
                                        g.setColor(0xfcd304);
                                    }
                                    else
                                    {
                                        g.setColor(0xb0d3d9);
                                    }
                                    g.fillRect(0x13, 0x15 + i * 0x0d, 88, 12);
                                }

                                for (int i = 0; i < 6; i++)
                                {
                                    g.setColor(0x042644);
                                    g.fillRect(35, 22 + i * 0x0d, 56, 10);
                                    // The sound label reads the intro player's enabled flag, so it
                                    // changes as soon as the option is toggled.
                                    String itemLabel = i == 0 ? "resume"
                                        : i == 1 ? introMusic.enabled ? "Sound On" : "Sound Off"
                                        : i == 2 ? "Position"
                                        : i == 3 ? "Strategy"
                                        : i == 4 ? "Quit Match" : "Quit Game";
                                    TextRenderer.drawText(itemLabel, 0x40, 24 + i * 0x0d, 0x01, 0x01);
                                }

                                g.setColor(0x85ffff);
                                g.drawString("Pause", 44, 3, 0);
                                TextRenderer.drawText("select", 3, 105, 1, 0);
                                TextRenderer.drawText("cancel", 125, 105, 1, 2);
                            }
                            else if (subScreen == 1)
                            {
                                g.setColor(0x008400);
                                g.fillRect(0, 15, 128, 1);
                                g.fillRect(0, 95, 128, 1);
                                g.setColor(0x00c100);
                                g.fillRect(0, 16, 128, 1);
                                g.fillRect(0, 94, 128, 1);
                                g.setColor(0x042644);
                                g.fillRect(0, 0, 128, 15);
                                g.fillRect(0, 0x60, 128, 0x20);
                                TextRenderer.drawText("WORLD SOCCER 2006", 7, 5, 0x02, 0);
                                TextRenderer.drawText("select", 3, 105, 1, 0);
                                TextRenderer.drawText("Back", 125, 105, 1, 2);
                                g.setColor(0xffffff);
                                g.drawRect(0x21, 0x4d, 0x3d, 10);

                                // The name box turns orange when the player on show is the one
                                // already picked for a swap.
                                if (swapIndex == optionIndex)
                                {
                                    g.setColor(0xff8040);
                                }
                                else
                                {
                                    g.setColor(0x042644);
                                }

                                g.fillRect(0x22, 0x4e, 0x3c, 9);
                                TextRenderer.drawText(homePlayerNames[optionIndex], 0x40, 80, 1, 0x01);
                                // The left and right arrows move 1 px in and out with the blink
                                // phase.
                                g.drawImage(arrowImages[2], blinkCounter % 4 > 1 ? 20 : 19, 80, 0x14);
                                g.drawImage(arrowImages[3], blinkCounter % 4 > 1 ? 103 : 104, 80, 0x14);
                                g.setColor(0x042644);
                                g.fillRect(0, 30, 128, 0x25);
                                TextRenderer.drawText("Pow", 77, 0x21, 1, 0);
                                TextRenderer.drawText("Sta", 77, 0x2d, 1, 0);
                                TextRenderer.drawText("Spd", 77, 0x39, 1, 0);
                                // Draws the home formation with the current list entry blinking;
                                // defenderCount and midfieldCount were set when this panel opened.
                                drawTeamFormation(
                                    35,
                                    30,
                                    formationNames[teamStrength[homeTeam] % 10],
                                    optionIndex
                                );
                                g.setColor(0xffffff);
                                g.drawRect(98, 33, 20, 7);
                                g.drawRect(98, 0x2d, 20, 7);
                                g.drawRect(98, 0x39, 20, 7);
                                g.setColor(0xff8040);
                                // Rating bars: each digit of the player's rating times 2 px,
                                // scaled by animFrame / 12. A rating of 878 gives 16, 14 and 16 px
                                // when fully grown, inside boxes 20 px wide.
                                g.fillRect(
                                    99,
                                    0x22,
                                    (playerStats[homeTeam * 11 + optionIndex] / 100 << 1) * animFrame / 12,
                                    5
                                );
                                g.fillRect(
                                    99,
                                    0x2e,
                                    (playerStats[homeTeam * 11 + optionIndex] / 10 % 10 << 1) * animFrame / 12,
                                    5
                                );
                                g.fillRect(
                                    99,
                                    0x3a,
                                    (playerStats[homeTeam * 11 + optionIndex] % 10 << 1) * animFrame / 12,
                                    5
                                );

                                // The key handler zeroes animFrame on every change, so the bars
                                // grow again over 12 paints.
                                if (animFrame < 12)
                                {
                                    animFrame++;
                                }
                            }
                            else if (subScreen == 2)
                            {
                                g.setColor(0x008400);
                                g.fillRect(0, 15, 128, 1);
                                g.fillRect(0, 95, 128, 1);
                                g.setColor(0x00c100);
                                g.fillRect(0, 16, 128, 1);
                                g.fillRect(0, 94, 128, 1);
                                g.setColor(0x042644);
                                g.fillRect(0, 0, 128, 15);
                                g.fillRect(0, 0x60, 128, 0x20);
                                TextRenderer.drawText("WORLD SOCCER 2006", 7, 5, 0x02, 0);
                                TextRenderer.drawText("select", 3, 105, 1, 0);
                                TextRenderer.drawText("Back", 125, 105, 1, 2);
                                g.setColor(0xffffff);
                                // Strategy popup frame: white border, green fill, a yellow header
                                // bar and two divider lines above the Def and Att rows.
                                g.fillRect(popupX, popupY, popupW, popupH);
                                g.setColor(0x00c100);
                                g.fillRect(popupX + 2, popupY + 2, popupW - 4, popupH - 4);
                                g.setColor(0xfcd304);
                                g.fillRect(popupX + 5, popupY + 5, popupW - 10, 10);
                                g.setColor(0x000000);
                                g.drawRect(popupX + 1, popupY + 1, popupW - 3, popupH - 3);
                                g.drawRect(popupX + 4, popupY + 4, popupW - 9, popupH - 9);
                                g.fillRect(popupX + 5, popupY + 15, popupW - 10, 1);
                                g.fillRect(popupX + 5, popupY + 0x1b, popupW - 10, 1);
                                g.setColor(0x042644);
                                g.fillRect(0x30, 0x1a, 0x20, 7);
                                g.fillRect(popupX + 5, popupY + 18, 18, 7);
                                g.fillRect(popupX + 5, popupY + 0x1e, 18, 7);
                                g.fillRect(popupX + 0x1b, popupY + 0x10 + 3, 38, 5);
                                g.fillRect(popupX + 0x1b, popupY + 0x1c + 3, 38, 5);
                                g.drawImage(arrowImages[2], blinkCounter % 4 > 1 ? 40 : 41, popupY + 6, 0x14);
                                g.drawImage(arrowImages[3], blinkCounter % 4 > 1 ? 83 : 82, popupY + 6, 0x14);
                                TextRenderer.drawText(formationNames[formationCursor], 64, popupY + 6, 1, 1);
                                TextRenderer.drawText("Def", popupX + 6, popupY + 15 + 4, 1, 0);
                                TextRenderer.drawText("Att", popupX + 6, popupY + 0x1b + 4, 1, 0);
                                g.setColor(0xff8040);
                                // Def bar (5 - tacticLevel) * 6 + 5 px and Att bar tacticLevel * 6
                                // + 5 px; the two always add up to 40, e.g. level 3 gives 17 and
                                // 23 px.
                                g.fillRect(popupX + 0x1b, popupY + 0x0f + 4,
                                    ((5 - tacticLevel) * 6 + 5) * animFrame / 12,
                                    5);
                                g.setColor(0xff8040);
                                g.fillRect(popupX + 0x1b, popupY + 0x1b + 4,
                                    (tacticLevel * 6 + 5) * animFrame / 12,
                                    5);

                                if (animFrame < 12)
                                {
                                    animFrame++;
                                }

                                g.setColor(0xffffff);
                                g.drawRect(popupX + 0x1a, popupY + 0x0f + 3, 40, 7);
                                g.drawRect(popupX + 0x1a, popupY + 0x1b + 3, 40, 7);
                                // Highlight -1 matches no dot, so nothing blinks in this diagram.
                                drawTeamFormation(64, 66, formationNames[formationCursor], -1);
                            }
                        }
                        else if (screenState == 2)
                        {
                            // Draws a plain Pause notice for one frame and drops back to the pause
                            // menu state.
                            screenState = 1;
                            TextRenderer.drawText("Pause", 64, 64, 2, 1);
                            TextRenderer.drawText("resume", 3, 105, 1, 0);
                        }
                    }
                    break;
                }

                case 0x61:
                {
                    drawHallOfFame();
                    break;
                }

                default:
                    break;
            }

            // The wipe is drawn over every screen except the loading screen.
            if (screenId != 0x1f)
            {
                WipeAnimation.drawWipe(g, 128, 128);
            }
        }
        catch (Exception e)
        {
            // ignore
        }

        // Resets any clip left by a branch, including one cut short by an error, and frames the
        // screen with a 1 px black border.
        g.setClip(0, 0, 128, 128);
        g.setColor(0x000000);
        g.drawRect(0, 0, 127, 127);
    }

    /**
     * The MIDP callback run when the canvas is shown again.
     */
    public final void showNotify()
    {
        // Outside a match, coming back drops any overlay; in a match it stays, so the pause menu
        // is still up. repaintNeeded makes the paused field redraw once.
        if (screenId != 0x5a)
        {
            overlayActive = false;
        }

        repaintNeeded = true;

        repaint();
    }

    /**
     * The MIDP callback run when the canvas is hidden: the game pauses on the pause menu.
     */
    public final void hideNotify()
    {
        overlayActive = true;
        pauseRequested = true;
        screenState = 1;
        subScreen = 0;
        // fadeStep 3 is past the level fading in reaches (2), so the overlay is fully dark at
        // once.
        fadeStep = 3;

        repaint();
    }

    /**
     * Dispatches a key by screenId. Each screen block returns, so a key is handled by one screen
     * only. In these handlers ±22 acts as back, while ±21, ±23, game action 8 and key 53 act as
     * confirm.
     */
    public final void keyPressed(int keyCode)
    {
        // Keys do nothing while input is off, e.g. during a wipe or a banner.
        if (inputEnabled)
        {
            if (screenId == 0x5a)
            {
                // getGameAction follows MIDP: 1 up, 2 left, 5 right, 6 down, 8 fire. Key codes
                // 48-57 are the digit keys 0-9.
                int gameAction = getGameAction(keyCode);

                // any confirm key skips the line-up intro
                if
                (
                    !kickoffReady
                    && (keyCode == -21 || keyCode == 21
                     || keyCode == -23 || keyCode == 23
                     || gameAction == 8 || keyCode == 53)
                )
                {
                    // 266 is where paint's intro timeline ends and the kickoff begins.
                    frameCounter = 266;
                    return;
                }

                if (screenState == 1)
                {
                    if (subScreen == 0)
                    {
                        if (keyCode == -22 || keyCode == 22)
                        {
                            pauseRequested = false;
                            screenState = 0;
                            repaintNeeded = true;

                            // A reset deferred while paused runs on resume.
                            if (Actor.resetOnResume)
                            {
                                SoccerMatch.resetMatch();
                                Actor.resetOnResume = false;
                                return;
                            }
                        }
                        else if (gameAction == 6 || keyCode == 56)
                        {
                            // Down wraps from 5 to 0, up from 0 to 5.
                            if (++menuSelection > 5)
                            {
                                menuSelection = 0;
                                return;
                            }
                        }
                        else if (gameAction == 1 || keyCode == 50)
                        {
                            if (--menuSelection < 0)
                            {
                                menuSelection = 5;
                                return;
                            }
                        }
                        else if (gameAction == 8 || keyCode == 53 || keyCode == -21 || keyCode == 21 || keyCode == -23 || keyCode == 23)
                        {
                            if (menuSelection == 0)
                            {
                                pauseRequested = false;
                                screenState = 0;

                                if (Actor.resetOnResume)
                                {
                                    SoccerMatch.resetMatch();
                                    Actor.resetOnResume = false;
                                    return;
                                }
                            }
                            else if (menuSelection == 1)
                            {
                                // The sound toggle stops the intro first when it is playing; both
                                // tunes toggle together.
                                if (introMusic.enabled)
                                {
                                    introMusic.stop();
                                }

                                introMusic.toggle();
                                goalMusic.toggle();
                                return;
                            }
                            else if
                            (
                                menuSelection == 2
                                && !Actor.penaltyMode
                                && !Actor.freeKickMode
                            )
                            {
                                // Position opens only outside penalty and free kick modes, with no
                                // player picked for a swap yet.
                                repaintNeeded = true;
                                popupX = 20;
                                popupY = 20;
                                popupW = 80;
                                popupH = 40;
                                swapIndex = -1;

                                // defenderCount and midfieldCount follow the home formation in the
                                // units digit of teamStrength: 0 is 5-4-1, 1 and 2 put four at the
                                // back and four in midfield, 3 and 4 three and five, 5 three and
                                // four.
                                switch (teamStrength[homeTeam] % 10)
                                {
                                    case 0:
                                    {
                                        defenderCount = 5;
                                        midfieldCount = 4;
                                        break;
                                    }

                                    case 1:
                                    case 2:
                                    {
                                        defenderCount = 4;
                                        midfieldCount = 4;
                                        break;
                                    }

                                    case 3:
                                    case 4:
                                    {
                                        defenderCount = 3;
                                        midfieldCount = 5;
                                        break;
                                    }

                                    case 5:
                                    {
                                        defenderCount = 3;
                                        midfieldCount = 4;
                                        break;
                                    }

                                    default:
                                        break;
                                }

                                subScreen = 1;
                                return;
                            }
                            else if
                            (
                                menuSelection == 3
                                && !Actor.penaltyMode
                                && !Actor.freeKickMode
                            )
                            {
                                // Strategy also opens only outside penalty and free kick modes, in
                                // a wider popup.
                                repaintNeeded = true;
                                popupX = 20;
                                popupY = 20;
                                popupW = 0x58;
                                popupH = 44;
                                subScreen = 2;
                                return;
                            }
                            else if (menuSelection == 4)
                            {
                                // Quitting records a 0-2 defeat. In a tournament addScore adds
                                // nothing for a negative margin, but the table and score are saved
                                // before leaving.
                                homeGoals = 0;
                                awayGoals = 2;
                                if (tournamentStage > 0)
                                {
                                    addScore(homeGoals, awayGoals);
                                    saveData.saveGame(
                                        saveData.progress[1],
                                        currentScore,
                                        tournamentStage,
                                        homeTeam,
                                        awayTeam,
                                        homeGoals,
                                        awayGoals,
                                        leagueTable,
                                        fixtures,
                                        knockoutTeams,
                                        quarterTeams,
                                        semiTeams,
                                        saveData.stageIndex,
                                        saveData.userName,
                                        saveData.teamName
                                    );
                                }

                                Actor.penaltyMode = false;
                                Actor.freeKickMode = false;
                                // Quit Match returns to the menu; Quit Game below goes to the
                                // credits screen 0x14.
                                startTransition(0x0c);
                                return;
                            }
                            else if (menuSelection == 5)
                            {
                                homeGoals = 0;
                                awayGoals = 2;
                                if (tournamentStage > 0)
                                {
                                    addScore(homeGoals, awayGoals);
                                    saveData.saveGame(
                                        saveData.progress[1],
                                        currentScore,
                                        tournamentStage,
                                        homeTeam,
                                        awayTeam,
                                        homeGoals,
                                        awayGoals,
                                        leagueTable,
                                        fixtures,
                                        knockoutTeams,
                                        quarterTeams,
                                        semiTeams,
                                        saveData.stageIndex,
                                        saveData.userName,
                                        saveData.teamName
                                    );
                                }

                                Actor.penaltyMode = false;
                                Actor.freeKickMode = false;
                                startTransition(0x14);
                                return;
                            }
                        }
                    }
                    else if (subScreen == 1)
                    {
                        if (keyCode == -22 || keyCode == 22)
                        {
                            subScreen = 0;
                            repaintNeeded = true;
                            return;
                        }

                        if (gameAction == 6 || keyCode == 56 || gameAction == 5 || keyCode == 54)
                        {
                            // The Position list cycles 0..10 in both directions; right and down
                            // move forward, left and up back.
                            optionIndex = optionIndex < 10 ? ++optionIndex : 0;
                            animFrame = 0;
                            return;
                        }

                        if (gameAction == 1 || keyCode == 50 || gameAction == 2 || keyCode == 52)
                        {
                            optionIndex = optionIndex > 0 ? --optionIndex : 10;
                            animFrame = 0;
                            return;
                        }

                        if (gameAction == 8 || keyCode == -21 || keyCode == 21 || keyCode == -23 || keyCode == 23)
                        {
                            // The first confirm marks a player; the second swaps him with the
                            // player on show.
                            if (swapIndex == -1)
                            {
                                swapIndex = optionIndex;
                                return;
                            }

                            // swap the two selected players and their ratings
                            tempName = homePlayerNames[swapIndex];
                            // playerStats is shared static data, so the swapped ratings stay in
                            // place for this team and layoutPlayers reads the new speeds at the
                            // next layout.
                            tempStats = playerStats[homeTeam * 11 + swapIndex];

                            homePlayerNames[swapIndex] = homePlayerNames[optionIndex];
                            playerStats[homeTeam * 11 + swapIndex] = playerStats[homeTeam * 11 + optionIndex];

                            homePlayerNames[optionIndex] = tempName;
                            playerStats[homeTeam * 11 + optionIndex] = tempStats;

                            swapIndex = -1;
                            tempName = "";
                            tempStats = 0;
                            return;
                        }
                    }
                    else if (subScreen == 2)
                    {
                        if
                        (
                            keyCode == -22 || keyCode == 22
                            || keyCode == -21 || keyCode == 21
                            || keyCode == -23 || keyCode == 23
                        )
                        {
                            subScreen = 0;
                            repaintNeeded = true;
                            return;
                        }

                        // Left and right cycle the formation 0..5; the attack level is set to the
                        // same number.
                        if (gameAction == 2 || keyCode == 52)
                        {
                            formationCursor = formationCursor > 0 ? --formationCursor : 5;
                            animFrame = 0;
                        }
                        else if (gameAction == 5 || keyCode == 54)
                        {
                            formationCursor = formationCursor < 5 ? ++formationCursor : 0;
                            animFrame = 0;
                        }
                        tacticLevel = formationCursor;
                        return;
                    }
                }
                else if (screenState == 2)
                {
                    // Confirm and back both close the plain pause notice.
                    if (keyCode == -21 || keyCode == 21
                        || keyCode == -23 || keyCode == 23)
                    {
                        pauseRequested = false;
                        screenState = 0;
                        return;
                    }

                    if (keyCode == -22 || keyCode == 22)
                    {
                        pauseRequested = false;
                        screenState = 0;
                        return;
                    }
                }
                else if (!matchOver && screenState == 0)
                {
                    // resultTicks 2 means the result panel is finished, so this key leaves the
                    // match.
                    if (resultTicks == 2)
                    {
                        if (!Actor.penaltyMode)
                        {
                            // Game mode 81 returns straight to the menu without saving.
                            if (Actor.gameMode == 81)
                            {
                                Actor.drawPenaltyPending = false;
                                Actor.suddenDeath = false;
                                Actor.penaltyMode = false;
                                Actor.freeKickMode = false;
                                matchOver = true;
                                startTransition(0x0c);
                            }
                            else
                            {
                                Actor.suddenDeath = false;
                                matchOver = true;

                                if (tournamentStage > 0)
                                {
                                    addScore(homeGoals, awayGoals);
                                    saveData.saveGame(
                                        saveData.progress[1],
                                        currentScore,
                                        tournamentStage,
                                        homeTeam,
                                        awayTeam,
                                        homeGoals,
                                        awayGoals,
                                        leagueTable,
                                        fixtures,
                                        knockoutTeams,
                                        quarterTeams,
                                        semiTeams,
                                        saveData.stageIndex,
                                        saveData.userName,
                                        saveData.teamName
                                    );
                                }

                                // Next screen by stage: 0 back to team select for a friendly,
                                // 10-40 the group table, above 40 the knockout bracket.
                                if (tournamentStage == 0)
                                {
                                    startTransition(0x50);
                                }
                                else if (tournamentStage <= 0x28 && tournamentStage > 0)
                                {
                                    startTransition(0x53);
                                }
                                else
                                {
                                    startTransition(0x52);
                                }
                            }
                        }
                        else
                        {
                            Actor.drawPenaltyPending = false;
                            Actor.suddenDeath = false;
                            Actor.penaltyMode = false;
                            Actor.freeKickMode = false;
                            matchOver = true;
                            startTransition(0x0c);
                        }
                    }
                    else if
                    (
                        (keyCode == -21 || keyCode == 21 || keyCode == -23 || keyCode == 23)
                        && resultTicks == 0
                        && (SoccerMatch.aiChasing || Actor.freeKickMode || Actor.penaltyMode)
                    )
                    {
                        // A confirm key in live play, with no result panel running, opens the
                        // pause menu.
                        fadeStep = 0;
                        pauseRequested = true;
                        menuSelection = 0;
                        screenState = 1;
                        overlayActive = true;
                    }

                    // Movement and shooting reach the controlled player only while
                    // Actor.controlTeam is 1, no restart or shot is under way, no result panel or
                    // goal banner shows, the wipe is done and input is not locked.
                    if (Actor.controlTeam == 1
                        && !Actor.restartReady
                        && !Actor.shooting
                        && resultTicks == 0
                        && SoccerMatch.delayTimer == 0
                        && WipeAnimation.done
                        && !Actor.inputLocked)
                    {
                        Actor controlled = players[Actor.controlledIndex];

                        // Direction codes: 1 up, 2 down, 3 left, 4 right, then keys 1, 3, 7, 9
                        // give 5 up-left, 6 up-right, 7 down-left, 8 down-right. An attacking
                        // player keeps his direction, and a standing player in play asks to turn.
                        if (gameAction == 2 || keyCode == 52)
                        {
                            Actor.directionHeld = true;

                            if (!controlled.attacking)
                            {
                                Actor.direction = 3;
                            }

                            if (!controlled.running && controlled.inPlay && !Actor.tackling)
                            {
                                Actor.turnRequested = true;
                                return;
                            }
                        }
                        else if (gameAction == 5 || keyCode == 54)
                        {
                            Actor.directionHeld = true;

                            if (!controlled.attacking)
                            {
                                Actor.direction = 4;
                            }

                            if (!controlled.running && controlled.inPlay && !Actor.tackling)
                            {
                                Actor.turnRequested = true;
                                return;
                            }
                        }
                        else if (gameAction == 1 || keyCode == 50)
                        {
                            Actor.directionHeld = true;

                            if (!controlled.attacking)
                            {
                                Actor.direction = 1;
                            }

                            if (!controlled.running && controlled.inPlay && !Actor.tackling)
                            {
                                Actor.turnRequested = true;
                                return;
                            }
                        }
                        else if (gameAction == 6 || keyCode == 56)
                        {
                            Actor.directionHeld = true;

                            if (!controlled.attacking)
                            {
                                Actor.direction = 2;
                            }

                            if (!controlled.running && controlled.inPlay && !Actor.tackling)
                            {
                                Actor.turnRequested = true;
                                return;
                            }
                        }
                        else if (keyCode == 49)
                        {
                            Actor.directionHeld = true;

                            if (!controlled.attacking)
                            {
                                Actor.direction = 5;
                            }

                            if (!controlled.running && controlled.inPlay && !Actor.tackling)
                            {
                                Actor.turnRequested = true;
                                return;
                            }
                        }
                        else if (keyCode == 51)
                        {
                            Actor.directionHeld = true;

                            if (!controlled.attacking)
                            {
                                Actor.direction = 6;
                            }

                            if (!controlled.running && controlled.inPlay && !Actor.tackling)
                            {
                                Actor.turnRequested = true;
                                return;
                            }
                        }
                        else if (keyCode == 55)
                        {
                            Actor.directionHeld = true;

                            if (!controlled.attacking)
                            {
                                Actor.direction = 7;
                            }

                            if (!controlled.running && controlled.inPlay && !Actor.tackling)
                            {
                                Actor.turnRequested = true;
                                return;
                            }
                        }
                        else if (keyCode == 57)
                        {
                            Actor.directionHeld = true;

                            if (!controlled.attacking)
                            {
                                Actor.direction = 8;
                            }

                            if (!controlled.running && controlled.inPlay && !Actor.tackling)
                            {
                                Actor.turnRequested = true;
                                return;
                            }
                        }
                        else if (gameAction == 8 || keyCode == 53)
                        {
                            // Fire first starts the AI chase outside penalty and free kick modes.
                            // A player in play and free then either starts running, when the ball
                            // is not in play, or queues an automatic kick.
                            if (Actor.controlTeam == 1)
                            {
                                if (!SoccerMatch.aiChasing
                                    && !Actor.penaltyMode
                                    && !Actor.freeKickMode)
                                {
                                    SoccerMatch.aiChasing = true;
                                }

                                if
                                (
                                    controlled.inPlay
                                    && !controlled.hurt
                                    && !controlled.attacking
                                    && !Actor.shooting
                                    && !Actor.autoKickPending
                                    && !Actor.penaltyMode
                                    && !Actor.freeKickMode
                                )
                                {
                                    if (!SoccerMatch.inPlay)
                                    {
                                        Actor.restartPending = false;
                                        controlled.running = true;
                                    }
                                    else
                                    {
                                        Actor.restartPending = false;
                                        Actor.autoKickPending = true;
                                    }
                                }

                                // An attacking player with the ball not in play takes an automatic
                                // kick.
                                if (controlled.attacking && !SoccerMatch.inPlay)
                                {
                                    Actor.restartPending = false;
                                    Actor.autoKickPending = true;
                                    return;
                                }

                                // A pending restart is taken on fire at normal speed: an automatic
                                // kick outside set-piece modes, and a run-up while the ball is not
                                // yet in play.
                                if (Actor.restartPending
                                    && !Actor.shooting
                                    && !controlled.running
                                    && (controlled.inPlay || !Actor.penaltyMode))
                                {
                                    SoccerMatch.speedScale = 1;

                                    if (!Actor.penaltyMode && !Actor.freeKickMode)
                                    {
                                        Actor.autoKickPending = true;
                                    }

                                    if (!SoccerMatch.inPlay)
                                    {
                                        Actor.restartPending = false;
                                        controlled.running = true;
                                        return;
                                    }
                                }
                            }
                        }
                        else if (keyCode == 48 && !Actor.penaltyMode && !Actor.freeKickMode && SoccerMatch.aiChasing && !Actor.tackling && !Actor.inputLocked)
                        {
                            // Key 0 asks for a special kick in open play.
                            Actor.specialKick = true;
                            Actor.specialKickActive = true;
                            controlled.running = true;
                        }
                    }
                }
                // Match keys never fall through to other screens.
                return;
            }

            if (screenId == 0x0b || screenId == 0x0c)
            {
                int gameAction = getGameAction(keyCode);

                if (screenId == 0x0b)
                {
                    // On the title screen any key moves on to the menu.
                    startTransition(0x0c);
                    return;
                }

                if (selectMode > 0)
                {
                    System.out.println("select  mode 1");
                    // Options panel: back or fire closes it.
                    if (keyCode == -22 || keyCode == 22 || gameAction == 8 || keyCode == 53)
                    {
                        selectMode = 0;
                        return;
                    }

                    if (gameAction == 2 || keyCode == 52 || gameAction == 5 || keyCode == 54)
                    {
                        // left/right changes the selected option
                        if (optionCursor == 0)
                        {
                            if (introMusic.enabled)
                            {
                                introMusic.stop();
                            }

                            introMusic.toggle();
                            goalMusic.toggle();
                            return;
                        }

                        if (optionCursor == 1)
                        {
                            // Match length cycles 3, 6, 9, 3: from 9 the sum is 12, which wraps to
                            // 3.
                            if ((matchLength += 3) > 9)
                            {
                                matchLength = 3;
                                return;
                            }
                        }
                        else if (optionCursor == 2)
                        {
                            // Difficulty flips between 0 and 1.
                            difficulty = 1 - difficulty;
                            return;
                        }
                    }
                    else if (gameAction == 6 || keyCode == 56)
                    {
                        // Up and down clamp the options row to 0..2.
                        if (++optionCursor > 2)
                        {
                            optionCursor = 2;
                            return;
                        }
                    }
                    else if ((gameAction == 1 || keyCode == 50) && --optionCursor < 0)
                    {
                        optionCursor = 0;
                        return;
                    }
                }
                else if (menuOpen > 0)
                {
                    System.out.println(
                        new StringBuffer()
                            .append("select  mode 22wOption=")
                            .append(optionIndex)
                            .toString()
                    );
                    if (keyCode == -22 || keyCode == 22)
                    {
                        menuOpen = 0;
                        menuFlag = 0;
                        return;
                    }

                    if (keyCode == -21 || keyCode == 21
                        || keyCode == -23 || keyCode == 23
                        || gameAction == 8)
                    {
                        // Reset starts a new tournament at team select, screen 79 (0x4f).
                        if (optionIndex == 0)
                        {
                            System.out.println(
                                new StringBuffer()
                                    .append("22wOption=").append(optionIndex)
                                    .toString()
                            );

                            if (menuOpen > 0)
                            {
                                Actor.gameMode = 79;
                                changeScreen(79);
                                System.out.println("ws mode");
                            }
                        }
                        else if (optionIndex == 1 && menuOpen > 0)
                        {
                            // load Game resumes at the saved stage: the group table for 10-40, the
                            // bracket above 40. With no saved team it starts a new tournament; a
                            // saved team with stage 0 just closes the popup.
                            if (homeTeam >= 0)
                            {
                                if (tournamentStage <= 0x28 && tournamentStage > 0)
                                {
                                    Actor.gameMode = 83;
                                    changeScreen(83);
                                    System.out.println("group mode");
                                }
                                else if (tournamentStage > 0x28)
                                {
                                    Actor.gameMode = 82;
                                    changeScreen(82);
                                    System.out.println("KNOCKOUT mode");
                                }
                            }
                            else
                            {
                                Actor.gameMode = 79;
                                changeScreen(79);
                                System.out.println("KNOCKOUT mode");
                            }
                        }

                        menuOpen = 0;
                        menuFlag = 0;
                        return;
                    }

                    if (gameAction == 6 || keyCode == 56)
                    {
                        if (++optionIndex > 2)
                        {
                            optionIndex = 2;
                            return;
                        }
                    }
                    else if ((gameAction == 1 || keyCode == 50) && --optionIndex < 0)
                    {
                        optionIndex = 0;
                        return;
                    }
                }
                else
                {
                    if (gameAction == 8 || keyCode == 53
                        || keyCode == -21 || keyCode == 21
                        || keyCode == -23 || keyCode == 23)
                    {
                        // Confirm acts on the highlighted item in menuItems order; item 7 falls
                        // through to the wipe toward the credits screen.
                        if (menuCursor == 0)
                        {
                            // 80 is 0x50, the friendly team select.
                            changeScreen(80);
                            menuCursor = 0;
                            Actor.gameMode = 80;
                            return;
                        }

                        if (menuCursor == 1)
                        {
                            // World Soccer opens the three-item popup, which drawTitle grows open
                            // from slideStep 2; game mode 95 fixes difficulty 1 in its matches.
                            popupX = 20;
                            popupY = 30;
                            popupW = 88;
                            popupH = 46;
                            menuOpen = 1;
                            slideStep = 2;
                            Actor.gameMode = 95;
                            System.out.println("WCM mode");
                            return;
                        }

                        if (menuCursor == 2)
                        {
                            // Opens the options panel at selectY 94; drawTitle clips the panel
                            // from selectY - 11 and draws its rows only at 28.
                            selectMode = 1;
                            selectY = 94;
                            return;
                        }

                        if (menuCursor == 3)
                        {
                            // 50 is 0x32, the high score screen; slideStep 31 starts its slide.
                            changeScreen(50);
                            slideStep = 31;
                            return;
                        }

                        if (menuCursor == 4)
                        {
                            // 41 and 42 (0x29 and 0x2a) show the help and about texts from
                            // loadHelpText, scrolled to the top.
                            changeScreen(41);
                            loadHelpText(41);
                            scrollOffset = 0;
                            slideStep = 31;
                            return;
                        }

                        if (menuCursor == 5)
                        {
                            changeScreen(42);
                            loadHelpText(42);
                            scrollOffset = 0;
                            slideStep = 31;
                            return;
                        }

                        if (menuCursor == 6)
                        {
                            try
                            {
                                // Opens a platform request whose query carries the stored
                                // subscriber id and hash; failures are ignored.
                                midlet.platformRequest(
                                    new StringBuffer()
                                        .append("https://portal.example/Phone/index.asp?sub_id=")
                                        .append(subscriberId)
                                        .append("&hash=")
                                        .append(subscriberHash)
                                        .toString()
                                );
                                return;
                            }
                            catch (Exception e)
                            {
                                return;
                            }
                        }

                        startTransition(0x14);
                        return;
                    }

                    // Right or down moves the cursor on, left or up moves it back; both clamp at
                    // the ends.
                    if (gameAction != 2 && keyCode != 52 && gameAction != 1 && keyCode != 50)
                    {
                        if (gameAction == 5 || keyCode == 54 || gameAction == 6 || keyCode == 56)
                        {
                            if (++menuCursor > menuItems.length - 1)
                            {
                                menuCursor = (byte) (menuItems.length - 1);
                            }

                            // scroll the menu strip left when the item runs off screen
                            if (menuX[menuCursor] > 128 - TextRenderer.measureWidth(menuItems[menuCursor], 1))
                            {
                                menuX[menuCursor] = 128 - TextRenderer.measureWidth(menuItems[menuCursor], 1) - 15;

                                for (int i = menuCursor - 1; i >= 0; i--)
                                {
                                    menuX[i] = menuX[i + 1] - 15 - TextRenderer.measureWidth(menuItems[i], 1);
                                }
                                return;
                            }
                        }
                    }
                    else
                    {
                        if (--menuCursor < 0)
                        {
                            menuCursor = 0;
                        }

                        // Moving back onto a label past the left edge lays the strip out again
                        // from x 5: earlier labels are parked at -100 and later ones follow with
                        // 15 px gaps.
                        if (menuX[menuCursor] < 0)
                        {
                            for (int i = 0; i < menuCursor; i++)
                            {
                                menuX[i] = -100;
                            }

                            menuX[menuCursor] = 5;

                            for (int i = menuCursor + 1; i < 9; i++)
                            {
                                menuX[i] = menuX[i - 1] + TextRenderer.measureWidth(menuItems[i - 1], 1) + 15;
                            }
                            return;
                        }
                    }
                }
                return;
            }

            if (screenId == 0x32)
            {
                // high score screen
                if (keyCode == -22 || keyCode == 22)
                {
                    releaseImages();
                    startTransition(0x0c);
                    return;
                }

                if (keyCode == 21 || keyCode == -21 || keyCode == 23 || keyCode == -23)
                {
                    // Confirm starts the score upload: changeScreen(0x60) shows the connecting
                    // screen and starts the upload thread.
                    changeScreen(0x60);
                    repaint();
                    // serviceRepaints makes the connecting screen paint before this handler
                    // returns.
                    serviceRepaints();
                    return;
                }
            }
            else if (screenId == 0x61)
            {
                int gameAction = getGameAction(keyCode);

                // An upload error page is dismissed by any key.
                if (errorPending)
                {
                    errorPending = false;
                    changeScreen(50);
                    return;
                }

                // Up selects page 1, down page 2, back returns to the high scores.
                if (keyCode != -22 && keyCode != 22)
                {
                    if (gameAction != 1 && keyCode != 50)
                    {
                        if (gameAction == 6 || keyCode == 56)
                        {
                            hofTab = 2;
                        }
                        return;
                    }

                    hofTab = 1;
                    return;
                }

                changeScreen(50);
                return;
            }
            else if (screenId == 0x2a || screenId == 0x29)
            {
                int gameAction = getGameAction(keyCode);

                if (keyCode != -22 && keyCode != 22 && gameAction != 8)
                {
                    if (gameAction != 6 && keyCode != 56)
                    {
                        if ((gameAction == 1 || keyCode == 50) && scrollOffset < 0)
                        {
                            scrollOffset += 40;
                        }
                    }
                    else if (5 - scrollOffset / 10 < helpLines.length)
                    {
                        scrollOffset -= 40;
                        return;
                    }
                    return;
                }

                scrollPos = 0;
                changeScreen(0x0c);
                return;
            }
            else if (screenId == 0x50 || screenId == 0x4f)
            {
                int screen = screenId;
                int gameAction = getGameAction(keyCode);

                // Back while picking the home team leaves; while picking away it returns to the
                // home choice.
                if ((keyCode == -22 || keyCode == 22) && !selectingAway)
                {
                    startTransition(0x0c);
                    return;
                }

                if ((keyCode == -22 || keyCode == 22) && selectingAway)
                {
                    selectingAway = false;
                    teamCursor = homeTeam;
                    return;
                }

                // Confirming the home team switches to away picking, moves the cursor one team
                // back (0 wraps to 15) as the first away pick and draws the groups. For a
                // tournament (0x4f) only the home pick is needed: stage 10, score zero, group
                // table.
                if ((keyCode == 53 || gameAction == 8) && !selectingAway)
                {
                    selectingAway = true;
                    teamCursor = teamCursor > 0 ? --teamCursor : teamCount - 1;

                    if (!selectingAway)
                    {
                        homeTeam = teamCursor;
                    }
                    else
                    {
                        awayTeam = teamCursor;
                    }

                    shuffleFixtures();

                    if (screen == 0x4f)
                    {
                        awayTeam = teamCursor++;
                        tournamentStage = 10;
                        currentScore = 0;
                        changeScreen(0x53);
                        return;
                    }
                    return;
                }

                // Confirming the away team starts the match.
                if ((keyCode == 53 || gameAction == 8) && selectingAway)
                {
                    startTransition(0x5a);
                    return;
                }

                if (gameAction == 2 || keyCode == 52)
                {
                    if (teamCursor == 0)
                    {
                        teamCursor = teamCount - 1;
                    }
                    else
                    {
                        teamCursor--;
                    }

                    // skip the team already picked as home
                    if (teamCursor == homeTeam)
                    {
                        // In home mode homeTeam equals the previous cursor value, so this skip
                        // only applies while picking away; e.g. home 3 and away cursor 4: left
                        // lands on 3 and moves on to 2.
                        teamCursor = teamCursor == 0 ? teamCount - 1 : --teamCursor;
                    }

                    if (!selectingAway)
                    {
                        homeTeam = teamCursor;
                        return;
                    }

                    awayTeam = teamCursor;
                    return;
                }

                if (gameAction == 5 || keyCode == 54)
                {
                    if (teamCursor == teamCount - 1)
                    {
                        teamCursor = 0;
                    }
                    else
                    {
                        teamCursor++;
                    }

                    if (teamCursor == homeTeam)
                    {
                        teamCursor = teamCursor == teamCount - 1 ? 0 : ++teamCursor;
                    }

                    if (!selectingAway)
                    {
                        homeTeam = teamCursor;
                        return;
                    }

                    awayTeam = teamCursor;
                }
                return;
            }
            else if (screenId == 0x53)
            {
                handleGroupInput(keyCode);
                return;
            }
            else if (screenId == 0x52)
            {
                handleKnockoutInput(keyCode);
                return;
            }
            else if (screenId == 0x54)
            {
                // Any key on the champion screen clears the tournament, saves stage 0 with teams
                // and goals at -1, and shows the high scores.
                resetGroupTables();
                saveData.saveGame(
                    currentScore,
                    currentScore,
                    0,
                    -1,
                    -1,
                    -1,
                    -1,
                    leagueTable,
                    fixtures,
                    knockoutTeams,
                    quarterTeams,
                    semiTeams,
                    0,
                    saveData.userName,
                    saveData.teamName
                );
                changeScreen(0x32);
            }
        }
    }

    /**
     * Keeps directionHeld set while a direction key repeats in live play once frameCounter passes
     * 60.
     */
    public final void keyRepeated(int keyCode)
    {
        if (screenId == 0x5a)
        {
            if (!matchOver && screenState == 0 && frameCounter > 60)
            {
                int gameAction = 0;
                // Key codes -6 and -7 are not passed to getGameAction and count as no action.
                if (keyCode != -6 && keyCode != -7)
                {
                    gameAction = getGameAction(keyCode);
                }

                if
                (
                    gameAction == 2 || keyCode == 52
                    || gameAction == 5 || keyCode == 54
                    || gameAction == 1 || keyCode == 50
                    || gameAction == 6 || keyCode == 56
                    || keyCode == 55 || keyCode == 57
                    || keyCode == 49 || keyCode == 51
                )
                {
                    Actor.directionHeld = true;
                }
            }
        }
    }

    /**
     * Releasing a direction key on the match screen clears directionHeld, whatever the pause
     * state.
     */
    public final void keyReleased(int keyCode)
    {
        if (screenId == 0x5a)
        {
            int gameAction;

            if
            (
                (gameAction = getGameAction(keyCode)) == 2 || keyCode == 52
                || gameAction == 5 || keyCode == 54
                || gameAction == 1 || keyCode == 50
                || gameAction == 6 || keyCode == 56
                || keyCode == 55 || keyCode == 57
                || keyCode == 49 || keyCode == 51
            )
            {
                Actor.directionHeld = false;
            }
            return;
        }

        // On the high score screen, releasing confirm with a non-zero last score, stageIndex 0 and
        // an empty user name calls setCurrent(null); the name test comes down to userName being
        // empty.
        if (screenId == 0x32
            && (keyCode == -21
                || keyCode == 21
                || keyCode == -23
                || keyCode == 23)
            && saveData.progress[1] > 0
            && saveData.stageIndex == 0
            && ((saveData.userName.equals("")
                && saveData.teamName.equals(""))
                    || saveData.userName.equals("")))
        {
            midlet.display.setCurrent(null);
        }
    }

    /** Moves the shot power meter back and forth between 88 and 123. */
    public static int sway()
    {
        // From 92 going down, this call gives 88; on the next call the first test fails, the
        // direction flips and the same call adds 4, back to 92. At the top, 124 flips direction in
        // one call without moving.
        if (SoccerMatch.powerMeter > 88 && swayDirection)
        {
            SoccerMatch.powerMeter -= 4;
        }
        else
        {
            swayDirection = false;
        }

        if (SoccerMatch.powerMeter < 123 && !swayDirection)
        {
            SoccerMatch.powerMeter += 4;
        }
        else
        {
            swayDirection = true;
        }

        // The result is always 0; the work is the change to powerMeter.
        return 0;
    }

    /**
     * Places the aim marker over the target player, or clamps it to the
     * screen edge when the target is off screen. Returns 1 when clamped.
     */
    public final int clampTarget(int targetX, int targetY)
    {
        // A target whose box overlaps the screen gets the marker above the target actor itself, at
        // posX + 2, posY - 10, read from players rather than the arguments.
        if
        (
            targetX > -players[0].boxWidth
            && targetX < 128
            && targetY > -players[0].boxHeight
            && targetY < 128
        )
        {
            Actor.aimVisible = true;
            aimX = players[Actor.targetIndex].posX + 2;
            aimY = players[Actor.targetIndex].posY - 10;

            aimDirection = 1;
            return 0;
        }

        Actor.aimVisible = true;

        // Off screen, the marker clamps to the nearest edge, 118 at the right and bottom; e.g. a
        // target at (150, 60) gives (118, 60 + half the box height) with direction 3.
        if (targetX <= 0)
        {
            aimX = 0;
            aimY = targetY + players[0].boxHeight / 2;

            aimDirection = 2;
        }
        else if (targetX >= 128)
        {
            aimX = 118;
            aimY = targetY + players[0].boxHeight / 2;

            aimDirection = 3;
        }
        else if (targetY <= 29)
        {
            aimX = targetX;

            aimY = 0;
            aimDirection = 0;
        }
        else if (targetY >= 128)
        {
            aimX = targetX;

            aimY = 118;
            aimDirection = 1;
        }

        // Corner cases override the edge choice with directions 4-7.
        if (targetY <= -players[0].boxHeight / 2 && targetX <= 0)
        {
            aimX = 0;
            aimY = 0;
            aimDirection = 4;
        }
        else if (targetY <= -players[0].boxHeight / 2 && targetX >= 128 - players[0].boxWidth + 10)
        {
            aimX = 118;
            aimY = 0;

            aimDirection = 5;
        }
        else if (targetY >= 128 - players[0].boxHeight + 10 && targetX <= 0)
        {
            aimX = 0;
            aimY = 118;

            aimDirection = 6;
        }
        else if (targetY >= 128 - players[0].boxHeight + 10 && targetX >= 118)
        {
            aimX = 118;

            aimY = 118;
            aimDirection = 7;
        }

        return 1;
    }

    /**
     * Shifts the view by whole tiles. The scroll origin moves by (tilesX, tilesY) and each stored
     * position moves the other way in pixels, so actors, their five slots and both kickoff spots
     * stay in place on the field.
     */
    private static void scrollField(int tilesX, int tilesY)
    {
        Animator.scrollX += tilesX;
        Animator.scrollY += tilesY;

        int dx = -tilesX * Animator.tileWidth;
        int dy = -tilesY * Animator.tileHeight;

        for (int i = 0; i < 2; i++)
        {
            Actor.kickoffX[i] += dx;
            Actor.kickoffY[i] += dy;
        }

        // Only actors 0-21 are shifted here; the ball is not moved.
        for (int i = 0; i < 22; i++)
        {
            players[i].move(dx, dy);

            for (int j = 0; j < 5; j++)
            {
                players[i].slotX[j] += dx;
                players[i].slotY[j] += dy;
            }
        }
    }

    /**
     * Places all 22 actors for a kickoff, penalty or free kick and sets up control, goals and mark
     * points. It only works while SoccerMatch.resetPending is set; it returns true when nothing
     * was pending and false after a layout.
     */
    private static boolean layoutPlayers()
    {
        if (!SoccerMatch.resetPending)
        {
            return true;
        }

        // Animator and Actor are reset before any actor is placed.
        Animator.reset();
        Actor.reset();

        // Game mode 95 always plays at difficulty 1; other modes use the options setting.
        if (Actor.gameMode != 95)
        {
            Actor.difficulty = difficulty;
        }
        else
        {
            Actor.difficulty = 1;
        }

        homeIndex = 0;
        awayIndex = 0;
        // These scroll values cancel out of every position below: x = tileWidth * (3i + j) and y =
        // tileHeight * (j - 3i), a diagonal grid that does not depend on scroll. E.g. i 1, j 4
        // lands 7 tiles across and 1 tile down.
        Animator.scrollX = 7;
        Animator.scrollY = 29;

        // first pass: formation positions (slot 0)
        for (int i = 0; i < 8; i++)
        {
            // Row i runs from the user's keeper (i 0) to the other keeper (i 7); matching cells
            // take the next actor. Pass one gives rows of 1, 4, 4, 2, 2, 4, 4, 1 actors: 0, 1-4,
            // 5-8, 9-10, 11-12, 13-16, 17-20, 21.
            for (int j = 0; j < 12; j++)
            {
                int side = Actor.userTeam;

                if (homeIndex == 0 && j == 5 && i == 0)
                {
                    // Speed is the units digit of the rating; the user's side reads its own team's
                    // block, e.g. rating 878 gives speed 8.
                    players[homeIndex].speed = playerStats[(Actor.userTeam == 1 ? homeTeam : awayTeam) * 11 + homeIndex] % 10;

                    players[homeIndex].reset
                    (
                        Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                            - Animator.scrollX * Animator.tileWidth
                            + 25
                            + 8,
                        Animator.tileHeight * (j + Animator.scrollY - i * 3)
                            - Animator.scrollY * Animator.tileHeight,
                        homeIndex,
                        1,
                        side,
                        4,
                        0
                    );

                    homeIndex++;
                }
                else if (j % 3 == 1 && homeIndex < 9)
                {
                    if (i == 1)
                    {
                        players[homeIndex].speed = playerStats[(Actor.userTeam == 1 ? homeTeam : awayTeam) * 11 + homeIndex] % 10;

                        players[homeIndex].reset
                        (
                            Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                                - Animator.scrollX * Animator.tileWidth,
                            Animator.tileHeight * (j + Animator.scrollY - i * 3)
                                - Animator.scrollY * Animator.tileHeight,
                            homeIndex,
                            1,
                            side,
                            3,
                            0
                        );

                        homeIndex++;
                    }
                    else if (i == 2)
                    {
                        players[homeIndex].speed = playerStats[(Actor.userTeam == 1 ? homeTeam : awayTeam) * 11 + homeIndex] % 10;

                        players[homeIndex].reset
                        (
                            Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                                - Animator.scrollX * Animator.tileWidth,
                            Animator.tileHeight * (j + Animator.scrollY - i * 3)
                                - Animator.scrollY * Animator.tileHeight,
                            homeIndex,
                            1,
                            side,
                            2,
                            0
                        );
                        homeIndex++;
                    }
                }
                else if (i == 3
                    && homeIndex >= 9
                    && homeIndex < 11
                    && (j == 5 || j == 6))
                {
                    players[homeIndex].speed = playerStats[(Actor.userTeam == 1 ? homeTeam : awayTeam) * 11 + homeIndex] % 10;

                    players[homeIndex].reset
                    (
                        Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                            - Animator.scrollX * Animator.tileWidth
                            - 10,
                        Animator.tileHeight * (j + Animator.scrollY - i * 3)
                            - Animator.scrollY * Animator.tileHeight
                            + 10,
                        homeIndex,
                        1,
                        side,
                        1,
                        0
                    );

                    if (j == 5)
                    {
                        // The two forwards, 9 and 10, also fix the kickoff spots, 90 px right of
                        // and 20 px above their grid cells.
                        Actor.kickoffX[0] =
                            Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                                - Animator.scrollX * Animator.tileWidth
                                + 100
                                - 10;

                        Actor.kickoffY[0] =
                            Animator.tileHeight * (j + Animator.scrollY - i * 3)
                                - Animator.scrollY * Animator.tileHeight
                                - 30
                                + 10;
                    }
                    else if (j == 6)
                    {
                        Actor.kickoffX[1] =
                            Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                                - Animator.scrollX * Animator.tileWidth
                                + 100
                                - 10;

                        Actor.kickoffY[1] =
                            Animator.tileHeight * (j + Animator.scrollY - i * 3)
                                - Animator.scrollY * Animator.tileHeight
                                - 30
                                + 10;
                    }

                    homeIndex++;
                }
                else if ((j == 5 || j == 7)
                    && homeIndex >= 11
                    && homeIndex < 13
                    && i == 4)
                {
                    // The other side reads the opponent's ratings backwards, 21 - index, so actor
                    // 11 takes slot 10 and actor 21 slot 0.
                    players[homeIndex].speed = playerStats[(Actor.userTeam == 1 ? awayTeam : homeTeam) * 11 + 21 - homeIndex] % 10;

                    players[homeIndex].reset
                    (
                        Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                            - Animator.scrollX * Animator.tileWidth
                            - 10,
                        Animator.tileHeight * (j + Animator.scrollY - i * 3)
                            - Animator.scrollY * Animator.tileHeight
                            + 10,
                        homeIndex,
                        1,
                        side == 2 ? 1 : 2,
                        1,
                        0
                    );
                    homeIndex++;
                }
                else if (j % 3 == 2 && homeIndex >= 13 && homeIndex < 21)
                {
                    if (i == 5)
                    {
                        players[homeIndex].speed = playerStats[(Actor.userTeam == 1 ? awayTeam : homeTeam) * 11 + 21 - homeIndex] % 10;

                        players[homeIndex].reset
                        (
                            Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                                - Animator.scrollX * Animator.tileWidth,
                            Animator.tileHeight * (j + Animator.scrollY - i * 3)
                                - Animator.scrollY * Animator.tileHeight,
                            homeIndex,
                            1,
                            side == 2 ? 1 : 2,
                            2,
                            0
                        );
                        homeIndex++;
                    }
                    else if (i == 6)
                    {
                        players[homeIndex].speed = playerStats[(Actor.userTeam == 1 ? awayTeam : homeTeam) * 11 + 21 - homeIndex] % 10;

                        players[homeIndex].reset
                        (
                            Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                                - Animator.scrollX * Animator.tileWidth,
                            Animator.tileHeight * (j + Animator.scrollY - i * 3)
                                - Animator.scrollY * Animator.tileHeight,
                            homeIndex,
                            1,
                            side == 2 ? 1 : 2,
                            3,
                            0
                        );
                        homeIndex++;
                    }
                }
                else if (j == 6 && i == 7 && homeIndex == 21)
                {
                    players[homeIndex].speed = playerStats[(Actor.userTeam == 1 ? awayTeam : homeTeam) * 11 + 21 - homeIndex] % 10;

                    players[homeIndex].reset
                    (
                        Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                            - Animator.scrollX * Animator.tileWidth,
                        Animator.tileHeight * (j + Animator.scrollY - i * 3)
                            - Animator.scrollY * Animator.tileHeight,
                        homeIndex,
                        1,
                        side == 2 ? 1 : 2,
                        4,
                        0
                    );

                    homeIndex++;
                }
            }
        }

        // second pass: alternative positions (slot 1)
        for (int i = 0; i < 8; i++)
        {
            // Pass two fills slot 1 of every actor (last argument 1) with a second shape of 1, 5,
            // 4, 1, 1, 4, 5, 1 actors per row; speeds are not set again.
            for (int j = 0; j < 12; j++)
            {
                int side = Actor.userTeam;

                if (awayIndex == 0 && j == 5 && i == 0)
                {
                    players[awayIndex].reset
                    (
                        Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                            - Animator.scrollX * Animator.tileWidth
                            + 25
                            + 8,
                        Animator.tileHeight * (j + Animator.scrollY - i * 3)
                            - Animator.scrollY * Animator.tileHeight,
                        awayIndex,
                        1,
                        side,
                        4,
                        1
                    );

                    awayIndex++;
                }
                else if (j % 2 == 0 && awayIndex < 6 && j > 1 && i == 1)
                {
                    players[awayIndex].reset
                    (
                        Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                            - Animator.scrollX * Animator.tileWidth,
                        Animator.tileHeight * (j + Animator.scrollY - i * 3)
                            - Animator.scrollY * Animator.tileHeight,
                        awayIndex,
                        1,
                        side,
                        3,
                        1
                    );
                    awayIndex++;
                }
                else if (j % 3 == 1 && awayIndex >= 6 && awayIndex < 10 && i == 2)
                {
                    players[awayIndex].reset
                    (
                        Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                            - Animator.scrollX * Animator.tileWidth,
                        Animator.tileHeight * (j + Animator.scrollY - i * 3)
                            - Animator.scrollY * Animator.tileHeight,
                        awayIndex,
                        1,
                        side,
                        3,
                        1
                    );
                    awayIndex++;
                }
                else if (i == 3 && awayIndex == 10 && j == 4)
                {
                    players[awayIndex].reset
                    (
                        Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                            - Animator.scrollX * Animator.tileWidth,
                        Animator.tileHeight * (j + Animator.scrollY - i * 3)
                            - Animator.scrollY * Animator.tileHeight,
                        awayIndex,
                        1,
                        side,
                        1,
                        1
                    );
                    awayIndex++;
                }
                else if (j == 6 && awayIndex == 11 && i == 4)
                {
                    players[awayIndex].reset
                    (
                        Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                            - Animator.scrollX * Animator.tileWidth,
                        Animator.tileHeight * (j + Animator.scrollY - i * 3)
                            - Animator.scrollY * Animator.tileHeight,
                        awayIndex,
                        1,
                        side == 2 ? 1 : 2,
                        1,
                        1
                    );
                    awayIndex++;
                }
                else if (j % 3 == 1 && awayIndex >= 12 && awayIndex < 16 && i == 5)
                {
                    players[awayIndex].reset
                    (
                        Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                            - Animator.scrollX * Animator.tileWidth,
                        Animator.tileHeight * (j + Animator.scrollY - i * 3)
                            - Animator.scrollY * Animator.tileHeight,
                        awayIndex,
                        1,
                        side == 2 ? 1 : 2,
                        2,
                        1
                    );
                    awayIndex++;
                }
                else if (j % 2 == 0 && awayIndex >= 16 && awayIndex < 21 && j > 1 && i == 6)
                {
                    players[awayIndex].reset
                    (
                        Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                            - Animator.scrollX * Animator.tileWidth,
                        Animator.tileHeight * (j + Animator.scrollY - i * 3)
                            - Animator.scrollY * Animator.tileHeight,
                        awayIndex,
                        1,
                        side == 2 ? 1 : 2,
                        3,
                        1
                    );
                    awayIndex++;
                }
                else if (j == 6 && i == 7 && awayIndex == 21)
                {
                    players[awayIndex].reset
                    (
                        Animator.tileWidth * (i * 3 + Animator.scrollX + j)
                            - Animator.scrollX * Animator.tileWidth,
                        Animator.tileHeight * (j + Animator.scrollY - i * 3)
                            - Animator.scrollY * Animator.tileHeight,
                        awayIndex,
                        1,
                        side == 2 ? 1 : 2,
                        4,
                        1
                    );
                    awayIndex++;
                }
            }
        }

        // Normal play scrolls the view 15 tiles right and 9 up; the penalty and free kick setups
        // below scroll their own amounts instead.
        if (!Actor.penaltyMode && !Actor.freeKickMode)
        {
            scrollField(15, -9);
        }

        // Kickoff: the kicking side's two forwards go to the kickoff spots, the ball is set 5 px
        // right of and 20 px below the taker (actor 10 or 12), who becomes the controlled player,
        // and the other forward is the pass target.
        if (Actor.kickoffSide == 1)
        {
            players[9].posX = Actor.kickoffX[0];
            players[9].posY = Actor.kickoffY[0];

            players[10].posX = Actor.kickoffX[1];
            players[10].posY = Actor.kickoffY[1];

            players[22].reset(players[10].posX + 5, players[10].posY + 20, 22, 0, 0, 5, 0);

            SoccerMatch.passTarget = players[9];
            SoccerMatch.backupTarget = players[9];

            Actor.targetIndex = 9;
            Actor.lastTargetIndex = 9;
            Actor.specialKick = false;
            Actor.controlledIndex = 10;
            Actor.controlTeam = players[10].team;
            SoccerMatch.ball = players[22];
            SoccerMatch.activePlayer = players[10];
            SoccerMatch.goalLeft = players[0];
            SoccerMatch.goalRight = players[21];
            SoccerMatch.nearestRival = players[11];

            players[9].moveCommand = 8;
            players[10].moveCommand = 5;
        }
        else if (Actor.kickoffSide == 2)
        {
            players[11].posX = Actor.kickoffX[0];
            players[11].posY = Actor.kickoffY[0];

            players[12].posX = Actor.kickoffX[1];
            players[12].posY = Actor.kickoffY[1];

            players[22].reset(players[12].posX + 5, players[12].posY + 20, 22, 0, 0, 5, 0);

            SoccerMatch.passTarget = players[11];
            SoccerMatch.backupTarget = players[11];

            Actor.targetIndex = 11;
            Actor.lastTargetIndex = 11;
            Actor.specialKick = false;

            Actor.controlledIndex = 12;
            Actor.controlTeam = players[12].team;

            SoccerMatch.ball = players[22];
            SoccerMatch.activePlayer = players[12];
            SoccerMatch.goalLeft = players[0];
            SoccerMatch.goalRight = players[21];
            SoccerMatch.nearestRival = players[9];

            players[11].moveCommand = 8;
            players[12].moveCommand = 5;
        }

        if (Actor.penaltyMode)
        {
            // Penalty layout: every call swaps Actor.userTeam, so the two sides take turns.
            Actor.eventCode = 1;
            Actor.clockHeld = true;
            scrollField(25, -18);

            SoccerMatch.setupGoalKick(SoccerMatch.activePlayer.team);

            frameCounter = 0;
            kickoffReady = true;
            SoccerMatch.aiChasing = true;
            SoccerMatch.resetMatch();

            SoccerMatch.rightGoalFree = false;

            // sides alternate between penalty shots
            if (Actor.userTeam == 2)
            {
                Actor.userTeam = 1;
            }
            else if (Actor.userTeam == 1)
            {
                Actor.userTeam = 2;
            }
            System.out.println(new StringBuffer().append("training reset--").append(Actor.userTeam).toString());

            SoccerMatch.nearZoneStart = 5;
            SoccerMatch.nearZoneEnd = 6;
            SoccerMatch.farZoneEnd = 2;
            SoccerMatch.farZoneStart = 1;
        }
        else if (Actor.freeKickMode)
        {
            // Free kick layout: the user is always side 1, aiming at actor 21's goal.
            Actor.eventCode = 1;

            scrollField(23, -16);

            frameCounter = 0;
            kickoffReady = true;
            SoccerMatch.aiChasing = true;
            SoccerMatch.resetMatch();
            SoccerMatch.rightGoalFree = false;
            Actor.userTeam = 1;

            SoccerMatch.nearZoneStart = 5;
            SoccerMatch.nearZoneEnd = 6;
            SoccerMatch.farZoneEnd = 2;
            SoccerMatch.farZoneStart = 1;
            SoccerMatch.goalRight = players[21];
            SoccerMatch.passTarget = players[21];

            Actor.specialKick = false;
        }

        // The chase is switched off after the setups above switched it on, so every layout ends
        // with it off.
        SoccerMatch.aiChasing = false;
        // Field anchors, grid spans and goal image positions are fixed offsets from the slot-0
        // positions of actors 0 and 21, so they follow whatever scroll was applied above.
        Actor.anchorX[0] = players[0].slotX[0] - 360 + 65;
        Actor.anchorY[0] = players[0].slotY[0] - 120 + 49;

        Actor.gridSpan[0] = Actor.anchorX[0];
        Actor.gridSpanB[0] = Actor.anchorY[0] - 50 + 12;

        Actor.anchorX[1] = players[0].slotX[0] + 300 - 62;
        Actor.anchorY[1] = players[0].slotY[0] + 100 + 7;

        Actor.gridSpan[1] = Actor.anchorX[1];
        Actor.gridSpanB[1] = Actor.anchorY[1] + 15;

        Actor.anchorX[2] = players[21].slotX[0] - 360 + 86;
        Actor.anchorY[2] = players[21].slotY[0] - 120 + 25;

        Actor.anchorX[3] = players[21].slotX[0] + 300 - 41;
        Actor.anchorY[3] = players[21].slotY[0] + 100 - 17;

        Actor.leftGoalX = players[0].slotX[0] - 60 - 18;
        Actor.leftGoalY = players[0].slotY[0] - 20 + 12;

        Actor.rightGoalX = players[21].slotX[0] - 36 + 10;
        Actor.rightGoalY = players[21].slotY[0] - 70 + 18;

        // Each actor gets a mark point per slot near another actor's slot, offset by
        // SoccerMatch.randomRange(5, 30) in x and in y; e.g. actor 1 marks near actor 11 and actor
        // 11 near actor 1.
        for (int slot = 0; slot < 2; slot++)
        {
            jitterPlayer(0, 0, slot);
            jitterPlayer(1, 11, slot);
            jitterPlayer(2, 6, slot);
            jitterPlayer(3, 7, slot);
            jitterPlayer(4, 12, slot);
            jitterPlayer(5, 13, slot);
            jitterPlayer(6, 14, slot);
            jitterPlayer(7, 15, slot);
            jitterPlayer(8, 16, slot);
            jitterPlayer(9, 17, slot);
            jitterPlayer(10, 20, slot);
            jitterPlayer(11, 1, slot);
            jitterPlayer(12, 4, slot);
            jitterPlayer(13, 5, slot);
            jitterPlayer(14, 6, slot);
            jitterPlayer(15, 7, slot);
            jitterPlayer(16, 8, slot);
            jitterPlayer(17, 9, slot);
            jitterPlayer(18, 14, slot);
            jitterPlayer(19, 15, slot);
            jitterPlayer(20, 12, slot);
            jitterPlayer(21, 21, slot);
        }

        System.out.println("finish load initplayerpos");
        // Starts an opening wipe and clears the pending flag, so the next call returns at once.
        WipeAnimation.start(0, 0, 128, 128, 8, 0);
        SoccerMatch.resetPending = false;
        resultTicks = 0;

        return false;
    }

    /**
     * Builds animation frames into Actor.frames starting at loadProgress and
     * returns the index of the last frame created.
     */
    private static int loadSpriteFrames(
        byte[] paletteBytes,
        byte[] tileBytes,
        int width,
        int height,
        int colors,
        int frameCount,
        int rowCount,
        int mode
    )
    {
        // stage records how far decoding got, for the error report.
        int stage = 0;

        try
        {
            int tile = 0;

            // Mode 0 first adds three rows of frameCount frames from tiles col, frameCount * 4 +
            // col and frameCount * 3 + col, with 4 as the encoder's seventh argument; mode 1 adds
            // two rows from col + frameCount * row; mode 2 adds none. E.g. frameCount 2, rowCount
            // 5, mode 0 builds 6 + 10 = 16 frames.
            if (mode == 0)
            {
                stage = 1;
                for (int row = 0; row < 3; row++)
                {
                    for (int col = 0; col < frameCount; col++)
                    {
                        if (row == 2)
                        {
                            Actor.frames[loadProgress] = PngEncoder.encode(width, height, colors, tileBytes, paletteBytes, 0, 4, frameCount * 3 + col, 0);
                        }
                        else if (row == 1)
                        {
                            Actor.frames[loadProgress] = PngEncoder.encode(width, height, colors, tileBytes, paletteBytes, 0, 4, (frameCount << 2) + col, 0);
                        }
                        else if (row == 0)
                        {
                            Actor.frames[loadProgress] = PngEncoder.encode(width, height, colors, tileBytes, paletteBytes, 0, 4, col + 0, 0);
                        }

                        loadProgress++;
                    }
                }
                stage++;
            }
            else if (mode == 1)
            {
                stage = 10;
                for (int row = 0; row < 2; row++)
                {
                    for (int col = 0; col < frameCount; col++)
                    {
                        Actor.frames[loadProgress] = PngEncoder.encode(width, height, colors, tileBytes, paletteBytes, 0, 4, col + frameCount * row, 0);

                        loadProgress++;
                    }
                }
                stage++;
            }

            stage = 100;
            // Every mode then adds rowCount * frameCount frames from tile 0 upward, with 0 as the
            // seventh argument.
            for (int row = 0; row < rowCount; row++)
            {
                for (int col = 0; col < frameCount; col++)
                {
                    Actor.frames[loadProgress] = PngEncoder.encode(width, height, colors, tileBytes, paletteBytes, 0, 0, tile, 0);

                    loadProgress++;
                    tile++;
                }
            }
        }
        catch (Exception e)
        {
            // On failure the frames built so far are kept and the last built index is still
            // returned, so the next call carries on from loadProgress.
            System.out.println(
                new StringBuffer()
                    .append("internal image creation error=")
                    .append(loadProgress)
                    .append(",output=")
                    .append(e.toString())
                    .toString()
            );
            new StringBuffer()
                .append("shit ").append(loadProgress).append(" ").append(stage).append(" ").append(paletteBytes.length).append(" ").append(tileBytes.length)
                .append(" ").append(width).append(" ").append(height).append(" ").append(loadProgress);

            return loadProgress - 1;
        }

        // Returns the index of the last frame built, e.g. 15 after the first 16-frame call
        // starting at loadProgress 0.
        return loadProgress - 1;
    }

    /**
     * Builds every match graphic, then creates or reuses the actors and lays them out. Resource
     * loading sits in one try, so an error skips the remaining images while the actor setup below
     * still runs.
     */
    private static boolean loadImages()
    {
        try
        {
            System.gc();
            Animator.releaseTiles();
            System.out.println("loadimage start");
            // Frames are built again from slot 0 for every match.
            loadProgress = 0;

            spriteDataA = PngEncoder.readResource("/AFKeeper.p", 0x33);
            spriteDataB = PngEncoder.readResource("/AF001.p", 0x33);
            spriteDataC = PngEncoder.readResource("/AF004.p", 0x33);

            tileData = PngEncoder.readResource("/AF001.d", 0x0f96);

            // Frame sets in order, each stored as its last index: action, ball, keeper catch, run,
            // throw, idle, keeper save, win and sad poses, then the ball; 192 frames in all.
            Actor.homeActionFrames = loadSpriteFrames(spriteDataB, tileData, 0x13, 0x15, spriteColors, 2, 5, 0);
            Actor.awayActionFrames = loadSpriteFrames(spriteDataC, tileData, 0x13, 0x15, spriteColors, 2, 5, 0);

            System.out.println("22");
            tileData = null;

            tileData = PngEncoder.readResource("/PB001.d", 0x0df2);

            Actor.homeBallFrames = loadSpriteFrames(spriteDataB, tileData, 0x11, 0x15, spriteColors, 2, 5, 0);
            Actor.awayBallFrames = loadSpriteFrames(spriteDataC, tileData, 0x11, 0x15, spriteColors, 2, 5, 0);
            Actor.keeperBallFrames = loadSpriteFrames(spriteDataA, tileData, 0x11, 0x15, spriteColors, 2, 5, 0);

            System.out.println("33");
            tileData = null;

            tileData = PngEncoder.readResource("/GFC.d", 0x0cf0);
            Actor.keeperCatchFrames = loadSpriteFrames(spriteDataA, tileData, 0x17, 0x12, spriteColors, 2, 2, 1);

            System.out.println("44");
            tileData = null;

            tileData = PngEncoder.readResource("/Run001.d", 0x09d8);
            Actor.homeRunFrames = loadSpriteFrames(spriteDataB, tileData, 12, 21, spriteColors, 2, 5, 0);
            Actor.awayRunFrames = loadSpriteFrames(spriteDataC, tileData, 0x0c, 0x15, spriteColors, 2, 5, 0);
            Actor.keeperRunFrames = loadSpriteFrames(spriteDataA, tileData, 0x0c, 0x15, spriteColors, 2, 5, 0);

            System.out.println("66");
            tileData = null;

            tileData = PngEncoder.readResource("/ThroIn001.d", 0x0600);

            Actor.homeThrowFrames = loadSpriteFrames(spriteDataB, tileData, 0x10, 0x18, spriteColors, 2, 2, 1);
            Actor.awayThrowFrames = loadSpriteFrames(spriteDataC, tileData, 0x10, 0x18, spriteColors, 2, 2, 1);

            System.out.println("77");
            tileData = null;

            tileData = PngEncoder.readResource("/Iddle001.d", 0x044c);
            Actor.homeIdleFrames = loadSpriteFrames(spriteDataB, tileData, 0x0b, 0x14, spriteColors, 1, 5, 0);
            Actor.awayIdleFrames = loadSpriteFrames(spriteDataC, tileData, 0x0b, 0x14, spriteColors, 1, 5, 0);
            Actor.keeperIdleFrames = loadSpriteFrames(spriteDataA, tileData, 0x0b, 0x14, spriteColors, 1, 5, 0);

            System.out.println("88");
            tileData = null;

            tileData = PngEncoder.readResource("/GDSC.d", 0x03f0);
            Actor.keeperSaveFrames = loadSpriteFrames(spriteDataA, tileData, 0x0e, 0x12, spriteColors, 2, 2, 1);

            System.out.println("99");
            tileData = null;

            tileData = PngEncoder.readResource("/Win001.d", 0xfd);

            Actor.homeWinFrames = loadSpriteFrames(spriteDataB, tileData, 0x0b, 0x17, spriteColors, 1, 1, 2);
            Actor.awayWinFrames = loadSpriteFrames(spriteDataC, tileData, 0x0b, 0x17, spriteColors, 1, 1, 2);

            System.out.println("000");
            tileData = null;

            tileData = PngEncoder.readResource("/Ssad001.d", 0xb4);
            Actor.homeSadFrames = loadSpriteFrames(spriteDataB, tileData, 9, 0x14, spriteColors, 1, 1, 2);
            Actor.awaySadFrames = loadSpriteFrames(spriteDataC, tileData, 9, 0x14, spriteColors, 1, 1, 2);

            System.out.println("0001");
            tileData = null;

            tileData = PngEncoder.readResource("/SField.d", 0x04c8);
            // Field, corner, arrow, goal and banner images are only built when null, so images
            // that releaseImages kept are reused.
            if (fieldImageA == null)
            {
                fieldImageA = PngEncoder.encode(0x22, 0x24, 256, tileData, paletteData, 0, 0, 0, 0);
            }

            if (fieldImageB == null)
            {
                fieldImageB = PngEncoder.encode(0x22, 0x24, 256, tileData, paletteData, 0, 4, 0, 0);
            }

            System.out.println("0002");
            tileData = null;

            tileData = PngEncoder.readResource("/Coner.d", 0x01e0);
            if (Actor.cornerImages[0] == null)
            {
                Actor.cornerImages[0] = PngEncoder.encode(0x18, 10, 0x0100, tileData, paletteData, 0x00, 2, 0x00, 0x00);
            }

            if (Actor.cornerImages[1] == null)
            {
                Actor.cornerImages[1] = PngEncoder.encode(0x18, 10, 0x0100, tileData, paletteData, 0x00, 0x00, 1, 0x00);
            }

            if (Actor.cornerImages[2] == null)
            {
                Actor.cornerImages[2] = PngEncoder.encode(0x18, 10, 0x0100, tileData, paletteData, 0x00, 2, 1, 0x00);
            }

            if (Actor.cornerImages[3] == null)
            {
                Actor.cornerImages[3] = PngEncoder.encode(0x18, 10, 0x0100, tileData, paletteData, 0x00, 0x00, 0x00, 0x00);
            }

            System.out.println("0003");
            tileData = null;

            Actor.flagImages[0] = Image.createImage("/flag.png");

            System.out.println("0004");
            tileData = null;

            tileData = PngEncoder.readResource("/Ball.d", 0x4b);
            Actor.ballFrames = loadSpriteFrames(paletteData, tileData, 0x3, 0x3, 0x0100, 0x4, 0x1, 0x2);

            System.out.println("0005");
            tileData = null;

            tileData = PngEncoder.readResource("/arrow1.d", 0x3f);

            if (arrowImagesB[0] == null)
            {
                arrowImagesB[0] = PngEncoder.encode(0x07, 0x09, 0x0100, tileData, paletteData, 0x00, 0x00, 0x00, 0x00);
            }

            if (arrowImagesB[1] == null)
            {
                arrowImagesB[1] = PngEncoder.encode(0x07, 0x09, 0x0100, tileData, paletteData, 0x00, 2, 0x00, 0x00);
            }

            if (arrowImagesB[2] == null)
            {
                arrowImagesB[2] = PngEncoder.encode(0x07, 0x09, 0x0100, tileData, paletteData, 0x00, 3, 0x00, 0x00);
            }

            if (arrowImagesB[3] == null)
            {
                arrowImagesB[3] = PngEncoder.encode(0x07, 0x09, 0x0100, tileData, paletteData, 0x00, 1, 0x00, 0x00);
            }

            System.out.println("0006");
            tileData = null;

            tileData = PngEncoder.readResource("/arrow2.d", 0x31);

            if (arrowImagesB[4] == null)
            {
                arrowImagesB[4] = PngEncoder.encode(0x07, 0x07, 0x0100, tileData, paletteData, 0x00, 0x00, 0x00, 0x00);
            }

            if (arrowImagesB[5] == null)
            {
                arrowImagesB[5] = PngEncoder.encode(0x07, 0x07, 0x0100, tileData, paletteData, 0x00, 1, 0x00, 0x00);
            }

            if (arrowImagesB[6] == null)
            {
                arrowImagesB[6] = PngEncoder.encode(0x07, 0x07, 0x0100, tileData, paletteData, 0x00, 3, 0x00, 0x00);
            }

            if (arrowImagesB[7] == null)
            {
                arrowImagesB[7] = PngEncoder.encode(0x07, 0x07, 0x0100, tileData, paletteData, 0x00, 2, 0x00, 0x00);
            }

            tileData = null;

            System.out.println("0007");
            if (goalImage == null)
            {
                goalImage = Image.createImage("/goal_new.png");
            }

            if (Actor.boardImage == null)
            {
                Actor.boardImage = Image.createImage("/BoardR.png");
            }

            if (goalBannerImage == null)
            {
                goalBannerImage = Image.createImage("/Goal.png");
            }

            if (refereeImage == null)
            {
                refereeImage = Image.createImage("/Referee.png");
            }

            if (blackDiderImage == null)
            {
                blackDiderImage = Image.createImage("/BlackDider36.png");
            }

            tileData = PngEncoder.readResource("/LRUD.d", 0x1c);

            if (arrowImages[0] == null)
            {
                arrowImages[0] = PngEncoder.encode(0x04, 0x07, 0x0100, tileData, paletteData, 0x00, 1, 0x00, 0x00);
            }

            if (arrowImages[1] == null)
            {
                arrowImages[1] = PngEncoder.encode(0x04, 0x07, 0x0100, tileData, paletteData, 0x00, 3, 0x00, 0x00);
            }

            if (arrowImages[2] == null)
            {
                arrowImages[2] = PngEncoder.encode(0x04, 0x07, 0x0100, tileData, paletteData, 0x00, 0x00, 0x00, 0x00);
            }

            if (arrowImages[3] == null)
            {
                arrowImages[3] = PngEncoder.encode(0x04, 0x07, 0x0100, tileData, paletteData, 0x00, 2, 0x00, 0x00);
            }

            System.out.println("fiinish");
        }
        catch (Exception e)
        {
            System.out.println(
                new StringBuffer()
                    .append("image creation error=")
                    .append(e.getMessage())
                    .toString()
            );
            System.gc();
        }

        // spriteGroup is created on first use; otherwise its play state is cleared and the
        // existing actors are reused.
        if (spriteGroup == null)
        {
            spriteGroup = new SoccerMatch();
        }
        else
        {
            SoccerMatch.clearPlayState();
        }

        Actor.reset();
        int index = 0;

        Animator.scrollX = 26;
        Animator.scrollY = 0x1d;

        // Creates any missing actor, 0-10 on side 1 and 11-21 on side 2, spread 30 px across and
        // 10 px down per player; existing actors keep their objects and layoutPlayers places them.
        for (int team = 0; team < 2; team++)
        {
            for (int j = 0; j < 11; j++)
            {
                if (index < 11)
                {
                    if (players[index] == null)
                    {
                        players[index] = new Actor(0x012c + j * 3 * 10, 0x46 + j * 10, index, 1, 1, 3);
                        spriteGroup.insertSorted(players[index]);
                    }
                }
                else if (players[index] == null)
                {
                    players[index] = new Actor(0x0140 + j * 3 * 10, 0x32 + j * 10, index, 1, 2, 3);
                    spriteGroup.insertSorted(players[index]);
                }

                index++;
            }
        }

        players[10].moveCommand = 5;

        // The ball, actor 22, is created once; afterwards it is parked off screen at (-50, -50)
        // until the layout places it.
        if (players[22] == null)
        {
            players[22] = new Actor(players[10].posX + 5, players[10].posY + 20, index, 0, 0, 5);
            spriteGroup.insertSorted(players[22]);
        }
        else
        {
            players[22].setPosition(-50, -50);
        }

        Actor.eventCode = 0;
        Actor.restartTimer = 0;
        Actor.eventTimer = 0;
        Actor.kickoffSide = 1;
        Actor.userTeam = 1;

        // Goals start far off screen, at -2000, until layoutPlayers computes them.
        Actor.leftGoalX = -2000;
        Actor.leftGoalY = -2000;
        Actor.rightGoalX = -2000;
        Actor.rightGoalY = -2000;

        // Game mode 81 turns on penalties and 99 free kicks; any other mode clears both.
        if (Actor.gameMode == 81)
        {
            Actor.penaltyMode = true;
        }
        else if (Actor.gameMode == 99)
        {
            Actor.freeKickMode = true;
        }
        else
        {
            Actor.penaltyMode = false;
            Actor.freeKickMode = false;
        }

        // Set-piece modes skip the intro: kickoff is marked ready and the shot count starts at
        // zero.
        if (Actor.penaltyMode || Actor.freeKickMode)
        {
            Actor.eventCode = 1;
            frameCounter = 0;

            kickoffReady = true;
            SoccerMatch.aiChasing = true;
            SoccerMatch.resetMatch();
            Actor.penaltyCount = 0;
        }

        SoccerMatch.resetMatch();
        // layoutPlayers only does its work if SoccerMatch.resetPending is set at this point.
        layoutPlayers();
        // actorCount is the group size after all insertions.
        Actor.actorCount = spriteGroup.size();

        return false;
    }

    /**
     * Gives actor target a mark point for one slot near the slot position of actor source.
     */
    private static void jitterPlayer(int target, int source, int slot)
    {
        // randomRange is called separately for x and y, so the two offsets differ.
        players[target].markX[slot] = players[source].slotX[slot] + SoccerMatch.randomRange(5, 30);
        players[target].markY[slot] = players[source].slotY[slot] + SoccerMatch.randomRange(5, 30);
    }

    /**
     * Ends or extends a shootout once the kick count reaches the limit, the goal banner is over
     * and no restart shows.
     */
    public static void checkPenalty()
    {
        if (SoccerMatch.delayTimer == 0 && Actor.penaltyCount >= Actor.penaltyLimit && !Actor.restartReady)
        {
            if (Actor.suddenDeath)
            {
                // Sudden death with unequal scores ends the shootout: the 60-tick result panel
                // starts, the clocks clear, the ball is held and penalty mode is switched off.
                if (homeGoals != awayGoals)
                {
                    resultTicks = 60;
                    SoccerMatch.resetPending = false;
                    fullTimeTicks = 0;
                    halfTimeTicks = 0;
                    SoccerMatch.aiChasing = false;
                    SoccerMatch.ballHeld = true;
                    Actor.restartReady = false;
                    Actor.restartPending = true;
                    Actor.penaltyCount = 0;

                    if (Actor.penaltyMode)
                    {
                        Actor.penaltyMode = false;
                    }

                    System.out.println("penaltycheckwinr=zzzzzzzzzzz");
                    return;
                }

                // Level scores: the count drops to one below the limit, so one more kick brings it
                // back and this check runs again; e.g. with a limit of 5 it resets to 4.
                Actor.penaltyCount = Actor.penaltyLimit - 1;
                SoccerMatch.resetMatch();
                Actor.restartPending = true;
                System.out.println("death match penaltycheckwinr");
                return;
            }

            // Outside sudden death the count drops to two below the limit, so this mode never ends
            // here.
            Actor.penaltyCount = Actor.penaltyLimit - 2;
            SoccerMatch.resetMatch();
            Actor.restartPending = true;
            System.out.println("training mode penalty");
            System.out.println(new StringBuffer().append("training mode Sprite.penaltyshotcount=").append(Actor.penaltyCount).toString());
            System.out.println(new StringBuffer().append("training mode Sprite.penaltyshotvalue=").append(Actor.penaltyLimit).toString());
        }
    }

    /**
     * Fills helpLines for the about screen (0x2a) or the help screen (0x29); any other screen
     * leaves helpLines unchanged.
     */
    private void loadHelpText(int screen)
    {
        if (screen == 0x2a)
        {
            helpLines = new String[]
            {
                "",
                "Developed by:",
                "Bluefin Studio",
                "www.bluefin.example",
            };
            return;
        }

        if (screen == 0x29)
        {
            helpLines = new String[]
            {
                "Challenge the best",
                "16 teams in world",
                "soccer mode!",
                "",
                "Control",
                "Move player in 8 ",
                "directions, press 5",
                "to pass or shoot.",
                "",
                "Key Config",
                "1 - up left",
                "2 - up",
                "3 - up right",
                "4 - left",
                "6 - right",
                "7 - down left",
                "8 - down",
                "9 - down right",
                "5 - shoot/ passing",
            };
        }
    }

    /**
     * Starts a screen change. screenId is parked on a holding screen and a RequestThread is
     * started with the requested screen.
     */
    public final void changeScreen(int screen)
    {
        overlayActive = true;
        // loadProgress restarts so the loading bar begins empty.
        loadProgress = 0;

        // 0x1e has no case in paint, so only the background shows; the match and the title get
        // 0x1f, the loading bar, instead.
        screenId = 0x1e;
        overlayActive = false;

        if (screen != 0x5a && screen != 0x0b)
        {
            // 0x60 is the score upload: enterScreen(0x20) shows the connecting screen and starts
            // the upload thread.
            if (screen == 0x60)
            {
                enterScreen(0x20);
            }
        }
        else
        {
            if (screen == 0x5a)
            {
                new StringBuffer().append(teamCodes[homeTeam]).append(" VS ").append(teamCodes[awayTeam]);
            }
            screenId = 0x1f;
        }

        new RequestThread(this, screen).start();
    }

    /**
     * Blocks input and starts a full-screen wipe that carries the target screen; nothing in this
     * method turns input back on.
     */
    private static void startTransition(int screen)
    {
        inputEnabled = false;
        WipeAnimation.start(0, 0, 128, 128, 8, screen);
    }

    /**
     * Loads images and state for a screen, starts the opening wipe (except for the title) and sets
     * screenId last, so paint only sees the new screen once it is set up.
     */
    public final void enterScreen(int screen)
    {
        // Below stage 70 every screen change frees the cached images first.
        if (tournamentStage < 70)
        {
            releaseImages();
        }
        repaintNeeded = true;

        // Match start: score and clock reset, the score text is rebuilt, names are copied for both
        // teams, then every match graphic and actor is built.
        if (screen == 0x5a)
        {
            introMusic.stop();
            homeGoals = 0;
            awayGoals = 0;

            // Penalty mode labels the sides User and Com; otherwise the codes are used, e.g. teams
            // 2 and 5 give "BRA 0 GER 0".
            if (!Actor.suddenDeath && Actor.penaltyMode)
            {
                scoreText.delete(0, textLength);
                scoreText.append(new StringBuffer().append("User ").append(homeGoals)
                    .append(" Com ").append(awayGoals).toString());
                textLength = scoreText.length();
            }
            else
            {
                scoreText.delete(0, textLength);
                scoreText.append(new StringBuffer().append(teamCodes[homeTeam].substring(0, 3))
                    .append(" ").append(homeGoals)
                    .append(" ").append(teamCodes[awayTeam].substring(0, 3))
                    .append(" ").append(awayGoals).toString());
                textLength = scoreText.length();
            }

            resultTicks = 0;
            elapsedTime = 0;
            // 720 ticks and a scale of 8 per length unit, so the shown minute always ends at 90.
            timeLimit = matchLength * 720;
            timeScale = matchLength << 3;
            screenState = 0;
            menuSelection = 0;
            overlayActive = false;
            pauseRequested = false;
            matchOver = false;
            frameCounter = 0;
            kickoffReady = false;

            // Each team's eleven names start at team * 11 in allPlayerNames.
            System.arraycopy(allPlayerNames, homeTeam * 11, homePlayerNames, 0, 11);
            System.arraycopy(allPlayerNames, awayTeam * 11, awayPlayerNames, 0, 11);

            loadImages();

            if (lastHomeTeam != homeTeam)
            {
                lastHomeTeam = homeTeam;
            }

            if (lastAwayTeam != awayTeam)
            {
                lastAwayTeam = awayTeam;
            }
        }
        else if (screen == 0x0b)
        {
            // Title screen: drops the launcher menu and its image, then loads the title image and
            // the palette used by later encoding.
            midlet.menu.titleImage = null;
            midlet.menu = null;

            System.gc();

            menuX[0] = 5;
            random = new Random(System.currentTimeMillis());

            String gid = "";

            try
            {
                titleImage = Image.createImage("/Title.i");
                paletteData = PngEncoder.readResource("/Unipal.p", 0x0300);

                gid = midlet.getAppProperty("gid");
                String uid = midlet.getAppProperty("uid");

                saveData = new GameStorage(gid, uid);
            }
            catch (Exception e)
            {
                // As in the constructor, a failure still creates the save with an empty uid.
                saveData = new GameStorage(gid, "");
            }

            introMusic.play();
            frameCounter = 0;

            midlet.display.setCurrent(midlet.game);
        }
        else if (screen == 0x0c)
        {
            // Menu screen: loads the menu images, sets the option defaults and then restores the
            // saved tournament, which overwrites homeTeam and awayTeam.
            releaseImages();

            graphics.setFont(Font.getFont(0, 0, 8));

            // The intro tune restarts only once a match has been loaded before, i.e. when
            // Actor.ballFrames is non-zero.
            if (Actor.ballFrames != 0)
            {
                introMusic.play();
            }

            try
            {
                releaseImages();

                blackDiderImage = Image.createImage("/BlackDider36.png");
                bigTitleImage = Image.createImage("/BigTitleBlock.png");
                titleImage = Image.createImage("/Title.i");
                infoBoxImage = Image.createImage("/InfoTextbox.i");
                selectBoxImages[0] = Image.createImage("/SelectBox1.i");
                selectBoxImages[1] = Image.createImage("/SelectBox2.i");
                selectBoxImages[2] = Image.createImage("/SelectBox3.i");

                tileData = PngEncoder.readResource("/LRUD.d", 0x1c);
                arrowImages[0] = PngEncoder.encode(0x04, 0x07, 0x0100, tileData, paletteData, 0x00, 1, 0x00, 0x00);
                arrowImages[1] = PngEncoder.encode(0x04, 0x07, 0x0100, tileData, paletteData, 0x00, 3, 0x00, 0x00);
                arrowImages[2] = PngEncoder.encode(0x04, 0x07, 0x0100, tileData, paletteData, 0x00, 0x00, 0x00, 0x00);
                arrowImages[3] = PngEncoder.encode(0x04, 0x07, 0x0100, tileData, paletteData, 0x00, 2, 0x00, 0x00);
                tileData = null;

                System.gc();
            }
            catch (Exception e)
            {
                System.out.println("IMAGE Not Found2");
            }

            graphics.setFont(Font.getFont(0, 0, 8));

            swayStep = 1;
            matchLength = 6;
            formationCursor = 3;
            tacticLevel = 3;
            pointsPerTier = 10;
            pointsMultiplier = 5;
            homeTeam = -1;
            awayTeam = -1;

            // restore the last saved tournament, if any
            loadSaveState();

            // Lays the menu strip out left to right from menuX[0] with 15 px gaps; e.g. label
            // widths 40 and 45 give x 5, 60 and 120.
            for (int i = 1; i < 9; i++)
            {
                menuX[i] = menuX[i - 1] + TextRenderer.measureWidth(menuItems[i - 1], 1) + 15;
            }

            optionCursor = 0;
            optionIndex = 0;
            selectMode = 0;
            menuOpen = 0;
            menuFlag = 0;
            scrollPos = 0;
            frameCounter = 0;
        }
        else if (screen == 0x2a || screen == 0x29
            || screen == 0x32 || screen == 0x46 || screen == 0x61)
        {
            // Help, about, high score and Hall of Fame screens share the arrow images, reset the
            // page and the selection, and restart frameCounter.
            hofTab = 1;

            tileData = PngEncoder.readResource("/LRUD.d", 0x1c);
            arrowImages[0] = PngEncoder.encode(0x04, 0x07, 0x0100, tileData, paletteData, 0x00, 1, 0x00, 0x00);
            arrowImages[1] = PngEncoder.encode(0x04, 0x07, 0x0100, tileData, paletteData, 0x00, 3, 0x00, 0x00);
            arrowImages[2] = PngEncoder.encode(0x04, 0x07, 0x0100, tileData, paletteData, 0x00, 0x00, 0x00, 0x00);
            arrowImages[3] = PngEncoder.encode(0x04, 0x07, 0x0100, tileData, paletteData, 0x00, 2, 0x00, 0x00);
            tileData = null;

            System.gc();

            // Only the help and about screens have text; 0x61 also calls loadHelpText, which
            // leaves helpLines as it was.
            if (screen != 0x32 && screen != 0x46)
            {
                loadHelpText(screen);
            }
            menuSelection = 0;
            frameCounter = 0;
        }
        else if (screen == 0x4f || screen == 0x50)
        {
            // Team select: the friendly screen 0x50 clears the stage, 0x4f keeps it. Both reset
            // the cursor, set both teams to 0, clear the lose flag and reset the tournament
            // tables.
            if (screen == 0x50)
            {
                tournamentStage = 0;
            }

            try
            {
                releaseImages();

                flagImage = Image.createImage("/SFlag.png");
                blackDiderImage = Image.createImage("/BlackDider36.png");
                infoBoxImage = Image.createImage("/InfoTextbox.i");

                tileData = PngEncoder.readResource("/InfoBox.d", 0x64);
                infoBoxImages[0] = PngEncoder.encode(0x0a, 0x0a, 0x0100, tileData, paletteData, 0x00, 0x00, 0x00, 0x00);
                infoBoxImages[1] = PngEncoder.encode(0x0a, 0x0a, 0x0100, tileData, paletteData, 0x00, 1, 0x00, 0x00);
                infoBoxImages[2] = PngEncoder.encode(0x0a, 0x0a, 0x0100, tileData, paletteData, 0x00, 2, 0x00, 0x00);
                infoBoxImages[3] = PngEncoder.encode(0x0a, 0x0a, 0x0100, tileData, paletteData, 0x00, 3, 0x00, 0x00);
                tileData = null;

                flagBoxImages[0] = Image.createImage("/FlagTextBox.png");
                flagBoxImages[1] = Image.createImage("/FlagBox1.png");
                flagBoxImages[2] = Image.createImage("/FlagBox3.png");

                System.out.println("fm load image");

                tileData = PngEncoder.readResource("/LRUD.d", 0x1c);
                arrowImages[0] = PngEncoder.encode(4, 7, 0x0100, tileData, paletteData, 0, 1, 0, 0);
                arrowImages[1] = PngEncoder.encode(4, 7, 0x0100, tileData, paletteData, 0, 3, 0, 0);
                arrowImages[2] = PngEncoder.encode(4, 7, 0x0100, tileData, paletteData, 0, 0, 0, 0);
                arrowImages[3] = PngEncoder.encode(4, 7, 0x0100, tileData, paletteData, 0, 2, 0, 0);
                tileData = null;

                System.gc();
            }
            catch (Exception e)
            {
                System.out.println("IMAGE Not Found");
            }

            selectingAway = false;
            teamCursor = 0;
            awayTeam = 0;
            homeTeam = 0;
            loseFlag = false;

            resetGroupTables();

            System.out.println("fm run finish");
        }
        else if (screen == 0x52)
        {
            // found becomes 1 when homeTeam is among the eight teams of the bracket.
            int found = 0;

            try
            {
                if (titleImage == null)
                {
                    titleImage = Image.createImage("/Title.i");
                }

                if (infoBoxImage == null)
                {
                    infoBoxImage = Image.createImage("/InfoTextbox.i");
                }

                if (flagImage == null)
                {
                    flagImage = Image.createImage("/SFlag.png");
                }

                if (blackDiderImage == null)
                {
                    blackDiderImage = Image.createImage("/BlackDider36.png");
                }

                tileData = PngEncoder.readResource("/LRUD.d", 0x1c);
                arrowImages[0] = PngEncoder.encode(4, 7, 0x0100, tileData, paletteData, 0, 1, 0, 0);
                arrowImages[1] = PngEncoder.encode(4, 7, 0x0100, tileData, paletteData, 0, 3, 0, 0);
                arrowImages[2] = PngEncoder.encode(4, 7, 0x0100, tileData, paletteData, 0, 0, 0, 0);
                arrowImages[3] = PngEncoder.encode(4, 7, 0x0100, tileData, paletteData, 0, 2, 0, 0);
                tileData = null;

                System.gc();
            }
            catch (Exception e)
            {
                System.out.println("error occur");
            }

            // the top two teams of each group go through
            if (tournamentStage == 0x28)
            {
                knockoutTeams[0] = leagueTable[0][0];
                knockoutTeams[1] = leagueTable[1][0];
                knockoutTeams[2] = leagueTable[4][0];
                knockoutTeams[3] = leagueTable[5][0];
                knockoutTeams[4] = leagueTable[8][0];
                knockoutTeams[5] = leagueTable[9][0];
                knockoutTeams[6] = leagueTable[12][0];
                knockoutTeams[7] = leagueTable[13][0];
            }

            for (int i = 0; i < 8; i++)
            {
                if (knockoutTeams[i] == homeTeam)
                {
                    found = 1;
                }
            }

            // After a knockout match (stage above 40) the played score is recorded. A loss sets
            // loseFlag; a win copies homeTeam into the next round's slot, e.g. knockoutTeams[5]
            // feeds quarterTeams[2].
            if (tournamentStage > 0x28 && found != 0)
            {
                if (simulateMatch(homeTeam, awayTeam, 3) == -1)
                {
                    loseFlag = true;
                }
                else if (tournamentStage == 0x32)
                {
                    for (int i = 0; i < 8; i++)
                    {
                        if (knockoutTeams[i] == homeTeam)
                        {
                            quarterTeams[i / 2] = homeTeam;
                        }
                    }
                }
                else if (tournamentStage == 0x3c)
                {
                    for (int i = 0; i < 4; i++)
                    {
                        if (quarterTeams[i] == homeTeam)
                        {
                            semiTeams[i / 2] = homeTeam;
                        }
                    }
                }
                else if (tournamentStage == 0x46)
                {
                    finalTeam = homeTeam;
                }
            }
            else if (found == 0)
            {
                // A team missing from the eight went out in the groups.
                loseFlag = true;
            }
        }
        else if (screen == 0x53)
        {
            // Group screen: betterTeams counts the user's own place, so a value above 2 means at
            // least two other teams rank higher.
            int betterTeams = 1;

            popupX = 1;
            popupY = 18;
            popupW = 126;
            popupH = 80;

            try
            {
                flagImage = Image.createImage("/SFlag.png");
                infoBoxImage = Image.createImage("/InfoTextbox.i");
                blackDiderImage = Image.createImage("/BlackDider36.png");

                tileData = PngEncoder.readResource("/LRUD.d", 0x1c);
                arrowImages[0] = PngEncoder.encode(4, 7, 0x0100, tileData, paletteData, 0, 1, 0, 0);
                arrowImages[1] = PngEncoder.encode(4, 7, 0x0100, tileData, paletteData, 0, 3, 0, 0);
                arrowImages[2] = PngEncoder.encode(4, 7, 0x0100, tileData, paletteData, 0, 0, 0, 0);
                arrowImages[3] = PngEncoder.encode(4, 7, 0x0100, tileData, paletteData, 0, 2, 0, 0);
                tileData = null;

                System.gc();
            }
            catch (Exception e)
            {
            }

            int row;
            int group;
            // row is the user's table row and group its block of four.
            groupIndex = group = (row = findGroupIndex(homeTeam)) / 4;

            // From stage 20 on, the match just played is recorded first; at stage 10 none has been
            // played yet.
            if (tournamentStage > 10)
            {
                simulateMatch(homeTeam, awayTeam, 3);
            }

            // after three games, lose if two other teams of the group rank higher
            if (leagueTable[row][1] >= 3)
            {
                // Another team ranks higher with more points, or equal points and a better goal
                // difference; e.g. two teams on 6 points above the user's 4 put betterTeams at 3.
                for (int i = 0; i < 4; i++)
                {
                    if (leagueTable[(group << 2) + i][0] != homeTeam
                        && (leagueTable[(group << 2) + i][6] > leagueTable[row][6]
                            || leagueTable[(group << 2) + i][6] == leagueTable[row][6] && leagueTable[(group << 2) + i][5] > leagueTable[row][5]))
                    {
                        betterTeams++;
                    }
                }

                if (betterTeams > 2)
                {
                    loseFlag = true;
                }
            }

            // Sorting comes after the check, so row stays valid while counting.
            sortGroups();
        }
        else if (screen != 0x54)
        {
            // 0x14 reloads the title image for the credits screen; 0x20 starts the upload thread.
            if (screen == 0x14)
            {
                frameCounter = 0;

                try
                {
                    titleImage = Image.createImage("/Title.i");
                }
                catch (Exception e)
                {
                }
            }
            else if (screen == 0x20)
            {
                loaderThread = null;
                loaderThread = new Thread(this);
                loaderThread.start();
            }
        }

        // Every screen except the title starts with an opening wipe.
        if (screen != 0x0b)
        {
            WipeAnimation.start(0, 0, 128, 128, 8, 0);
        }

        screenId = screen;
    }

    /**
     * Drops cached images and decode buffers, then asks for garbage collection. paletteData and
     * spriteDataA are kept; each screen reloads the rest it needs.
     */
    public static void releaseImages()
    {
        try
        {
            spriteDataB = null;
            spriteDataC = null;

            if (Actor.frames != null)
            {
                int length = Actor.frames.length;
                for (int i = 0; i < length; i++)
                {
                    Actor.frames[i] = null;
                }
            }

            goalImage = null;

            if (Animator.tileImages != null)
            {
                int length = Animator.tileImages.length;
                for (int i = 0; i < length; i++)
                {
                    Animator.tileImages[i] = null;
                }
            }

            titleImage = null;
            blackDiderImage = null;
            bigTitleImage = null;
            fieldImageA = null;
            fieldImageB = null;
            goalImage = null;
            refereeImage = null;
            goalBannerImage = null;
            flagImage = null;

            if (arrowImages != null)
            {
                arrowImages[0] = null;
                arrowImages[1] = null;
                arrowImages[2] = null;
                arrowImages[3] = null;
            }

            if (flagBoxImages != null)
            {
                int length = flagBoxImages.length;
                for (int i = 0; i < length; i++)
                {
                    flagBoxImages[i] = null;
                }
            }

            if (selectBoxImages != null)
            {
                selectBoxImages[0] = null;
                selectBoxImages[1] = null;
                selectBoxImages[2] = null;
            }

            if (infoBoxImages != null)
            {
                infoBoxImages[0] = null;
                infoBoxImages[1] = null;
                infoBoxImages[2] = null;
                infoBoxImages[3] = null;
            }

            if (arrowImagesB != null)
            {
                int length = arrowImagesB.length;
                for (int i = 0; i < length; i++)
                {
                    arrowImagesB[i] = null;
                }
            }

            tileData = null;
        }
        catch (Exception e)
        {
            System.out.println("finish999");
        }
        System.gc();
    }

    /**
     * Clears the bracket slots to -1 and zeroes all seven columns of the 16 table rows.
     */
    private static void resetGroupTables()
    {
        finalTeam = -1;

        for (int i = 0; i < 8; i++)
        {
            knockoutTeams[i] = -1;
            // i / 2 and i / 4 let one loop of 8 clear the 4 quarter and 2 semi slots as well.
            quarterTeams[i / 2] = -1;
            semiTeams[i / 4] = -1;

            if (i < 7)
            {
                // Column 0 holds team ids, so after this every row names team 0 until
                // shuffleFixtures fills them.
                for (int team = 0; team < 16; team++)
                {
                    leagueTable[team][i] = 0;
                }
            }
        }
    }

    /** Draws the formation diagram; the highlighted position blinks. */
    private static void drawTeamFormation(int x, int y, String formation, int highlight)
    {
        // Two field halves frame the diagram, the left one 34 px to the left of x.
        graphics.drawImage(fieldImageA, x - 34, y, 20);
        graphics.drawImage(fieldImageB, x, y, 20);
        graphics.setColor(0, 255, 255);

        // Four-part names such as 4-4-1-1 have length 7: digit 6 gives one or two strikers and
        // digit 4 one more behind them. Three-part names such as 4-4-2 end in digit 4. Strikers
        // are numbered after the defenders and midfield.
        if (formation.length() == 7)
        {
            if (formation.charAt(6) == '2')
            {
                // A dot's height is 0 on the blink phase when its number equals highlight, so the
                // chosen player flashes.
                graphics.fillRect(x + 22, y + 12, 2, highlight == 2 + defenderCount + midfieldCount && blinkCounter % 4 > 1 ? 0 : 2);
                graphics.fillRect(x + 22, y + 24, 2, highlight == 3 + defenderCount + midfieldCount && blinkCounter % 4 > 1 ? 0 : 2);
            }
            else
            {
                graphics.fillRect(x + 22, y + 17, 2, highlight == 2 + defenderCount + midfieldCount && blinkCounter % 4 > 1 ? 0 : 2);
            }

            graphics.fillRect(x + 14, y + 17, 2, highlight == 1 + defenderCount + midfieldCount && blinkCounter % 4 > 1 ? 0 : 2);
        }
        else if (formation.charAt(4) == '2')
        {
            graphics.fillRect(x + 22, y + 12, 2, highlight == 1 + defenderCount + midfieldCount && blinkCounter % 4 > 1 ? 0 : 2);
            graphics.fillRect(x + 22, y + 24, 2, highlight == 2 + defenderCount + midfieldCount && blinkCounter % 4 > 1 ? 0 : 2);
        }
        else
        {
            graphics.fillRect(x + 16, y + 17, 2, highlight == 1 + defenderCount + midfieldCount && blinkCounter % 4 > 1 ? 0 : 2);
        }

        // Five in midfield split into two wide and three central dots; four sit in a single
        // column.
        if (formation.charAt(2) == '5')
        {
            for (int i = 1; i < 3; i++)
            {
                graphics.fillRect(x - 12, y + i * 12, 2, highlight == i + defenderCount && blinkCounter % 4 > 1 ? 0 : 2);
            }

            for (int i = 3; i < 6; i++)
            {
                graphics.fillRect(x + 3, y + 12 * (i - 3) + 5, 2, highlight == i + defenderCount && blinkCounter % 4 > 1 ? 0 : 2);
            }
        }
        else if (formation.charAt(2) == '4')
        {
            for (int i = 1; i < 5; i++)
            {
                graphics.fillRect(x - 5, y + i * 7, 2, highlight == i + defenderCount && blinkCounter % 4 > 1 ? 0 : 2);
            }
        }

        // Defenders count from 1, and the keeper, drawn last, is number 0. E.g. 3-5-2 with
        // defenderCount 3 and midfieldCount 5: keeper 0, defenders 1-3, midfield 4-8, strikers
        // 9-10.
        if (formation.charAt(0) == '5')
        {
            for (int i = 1; i < 6; i++)
            {
                graphics.fillRect(x - 23, y + i * 6, 2, highlight == i && blinkCounter % 4 > 1 ? 0 : 2);
            }
        }
        else if (formation.charAt(0) == '4')
        {
            for (int i = 1; i < 5; i++)
            {
                graphics.fillRect(x - 23, y + i * 7, 2, highlight == i && blinkCounter % 4 > 1 ? 0 : 2);
            }
        }
        else if (formation.charAt(0) == '3')
        {
            for (int i = 1; i < 4; i++)
            {
                graphics.fillRect(x - 23, y + i * 9, 2, highlight == i && blinkCounter % 4 > 1 ? 0 : 2);
            }
        }

        graphics.fillRect(x - 32, y + 17, 2, highlight == 0 && blinkCounter % 4 > 1 ? 0 : 2);
    }

    /**
     * Draws the help or about text with the same slide-in as the high score screen, plus blinking
     * scroll hints.
     */
    private void drawHelp()
    {
        if (titleImage != null)
        {
            graphics.drawImage(titleImage, offsetX, 16, 20);
        }

        TextRenderer.drawText("WORLD SOCCER 2006", 7, 5, 0x02, 0);

        if (slideStep <= 21)
        {
            graphics.setClip(0, slideStep * 3, 128, (21 - slideStep) * 6);
            graphics.setColor(4, 38, 68);
            graphics.fillRect(0, 25, 128, 60);
            graphics.setColor(80, 255, 80);
            graphics.fillRect(0, 24, 128, 1);
            graphics.fillRect(0, 85, 128, 1);
            graphics.setColor(0, 132, 0);
            graphics.fillRect(0, 15, 128, 1);
            graphics.fillRect(0, 95, 128, 1);
            graphics.setColor(0, 193, 0);
            graphics.fillRect(0, 16, 128, 1);
            graphics.fillRect(0, 94, 128, 1);
        }

        // Up to five lines from index -scrollOffset / 10, each 10 px lower; adding scrollOffset
        // puts the first visible line at y 29.
        if (slideStep <= 1)
        {
            int last;
            if ((last = -scrollOffset / 10 + 5) > helpLines.length)
            {
                last = helpLines.length;
            }

            for (int i = -scrollOffset / 10; i < last; i++)
            {
                // a line after an empty line is drawn as a heading
                if (i != 0 && helpLines[i - 1].equals(""))
                {
                    // Headings sit 5 px further left and 1 px higher than body lines.
                    TextRenderer.drawText(helpLines[i], 5, 29 + i * 10 + scrollOffset - 1, 0x02, 0);
                }
                else
                {
                    TextRenderer.drawText(helpLines[i], 10, 29 + i * 10 + scrollOffset, 1, 0);
                }
            }

            // Blinking hints: up while scrolled down, down while more lines lie below the five
            // shown.
            if (frameCounter % 4 > 1)
            {
                if (scrollOffset < 0)
                {
                    graphics.drawImage(arrowImages[0], 124, 76, 40);
                }

                if (4 - scrollOffset / 10 < helpLines.length - 1)
                {
                    graphics.drawImage(arrowImages[1], 124, 82, 40);
                }
            }
        }
        else
        {
            // Until the panel is open the text is held back while slideStep falls by 2 per paint.
            slideStep -= 2;
        }

        TextRenderer.drawText("Back", 125, 105, 1, 2);
    }

    /**
     * Draws the title screen (11) or the menu screen (12) with its options panel, World Soccer
     * popup and scrolling label strip.
     */
    private void drawTitle()
    {
        if (titleImage != null && screenId != 11)
        {
            graphics.drawImage(titleImage, offsetX, 16, 20);
        }

        graphics.setColor(0, 132, 0);
        graphics.fillRect(0, 15, 128, 1);
        graphics.fillRect(0, 95, 128, 1);
        graphics.setColor(0, 193, 0);
        graphics.fillRect(0, 16, 128, 1);
        graphics.fillRect(0, 94, 128, 1);

        // Screen 11 is the press-any-key title, with a prompt blinking on frameCounter % 10.
        if (screenId == 11)
        {
            graphics.drawImage(titleImage, 64, 22, 17);

            if (frameCounter % 10 < 5)
            {
                TextRenderer.drawText("Press Any Key", 64, 97, 1, 1);
            }

            TextRenderer.drawText("2006@bluefin studio", 64, 107, 1, 1);
            return;
        }

        TextRenderer.drawText("WORLD SOCCER 2006", 7, 5, 0x02, 0);

        if (selectMode > 0)
        {
            // The options panel clips from selectY - 11; its rows draw only at selectY 28, with
            // the arrows at the chosen row every 26 px.
            graphics.setClip(0, selectY - 11, 128, 94);

            for (int i = 1; i <= 10; i++)
            {
                graphics.drawImage(selectBoxImages[1], 10, 16 + i * 7, 20);
            }

            graphics.drawImage(selectBoxImages[0], 10, 16, 20);
            graphics.drawImage(selectBoxImages[2], 10, 80, 20);

            if (selectY == 28)
            {
                for (int i = 0; i < 6; i++)
                {
                    if (i % 2 > 0)
                    {
                        graphics.setColor(4, 38, 68);
                        graphics.fillRect(17, 15 + i * 13, 50, 12);
                        // Odd rows hold values and even rows labels: rows 1, 3 and 5 show sound,
                        // match length and difficulty.
                        TextRenderer.drawText(i == 1 ? introMusic.enabled ? "On" : "Off" : i == 3 ? String.valueOf(matchLength) : difficulty == 0 ? "Easy" : "Hard", 41, 18 + i * 13, 0x02, 0x01);
                    }
                    else
                    {
                        TextRenderer.drawText(i == 0 ? "Sound" : i == 2 ? "Time" : "Difficulty", 18, 20 + i * 13, 0x02, 0);
                    }
                }

                graphics.drawImage(arrowImages[2], frameCounter % 4 > 1 ? 21 : 20, 30 + optionCursor * 26, 20);
                graphics.drawImage(arrowImages[3], frameCounter % 4 > 1 ? 56 : 57, 30 + optionCursor * 26, 20);
            }

            graphics.setClip(0, 0, 128, 128);
        }
        else if (menuOpen > 0)
        {
            for (int col = 0; col < 4; col++)
            {
                for (int row = 0; row < 4; row++)
                {
                    graphics.drawImage(blackDiderImage, col * 36, 16 + row * 36, 20);
                }
            }

            // The popup opens from the middle: the clip is slideStep * 2 high around y 60 and
            // grows by 5 per paint up to 30; the labels appear once it is fully open.
            graphics.setClip(0, 60 - slideStep, 128, slideStep << 1);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(popupX, popupY, popupW, popupH);
            graphics.setColor(0, 193, 0);
            graphics.fillRect(popupX + 2, popupY + 2, popupW - 4, popupH - 4);

            for (int i = 0; i < 3; i++)
            {
                if (optionIndex == i)
                {
                    graphics.setColor(0, 220, 0);
                }
                else
                {
                    graphics.setColor(176, 211, 217);
                }

                graphics.fillRect(popupX + 5, popupY + i * 12 + 5, popupW - 10, 12);
            }

            graphics.setColor(0, 0, 0);
            graphics.drawRect(popupX + 1, popupY + 1, popupW - 3, popupH - 3);
            graphics.drawRect(popupX + 4, popupY + 4, popupW - 9, popupH - 9);
            graphics.fillRect(popupX + 5, popupY + 17, popupW - 10, 1);
            graphics.fillRect(popupX + 5, popupY + 29, popupW - 10, 1);

            if (slideStep < 30)
            {
                slideStep += 5;
            }
            else
            {
                for (int i = 0; i < 3; i++)
                {
                    graphics.setColor(4, 38, 68);
                    graphics.fillRect(popupX + 20, popupY + 7 + i * 12, 50, 9);

                    if (menuOpen > 0)
                    {
                        TextRenderer.drawText(i == 0 ? "Reset" : i == 1 ? "load Game" : "Back", popupX + 45, popupY + 9 + i * 12, 1, 1);
                    }
                    else
                    {
                        TextRenderer.drawText(i == 0 ? "Free kick" : i == 1 ? "Penalty" : "Back", popupX + 45, popupY + 9 + i * 12, 1, 1);
                    }
                }
            }
        }

        // Labels are drawn at their strip positions; the current one gets a blinking line above
        // and below.
        for (int i = 0; i < 8; i++)
        {
            TextRenderer.drawText(menuItems[i], menuX[i], 103, 1, 0);
            graphics.setColor(80, 255, 80);
            graphics.fillRect(menuX[menuCursor], 100, TextRenderer.measureWidth(menuItems[menuCursor], 1), frameCounter % 2 > 0 ? 2 : 1);
            graphics.fillRect(menuX[menuCursor], 103 + TextRenderer.smallCharHeight + 1, TextRenderer.measureWidth(menuItems[menuCursor], 1), frameCounter % 2 > 0 ? 2 : 1);

            // With no panel open, the current item is also printed large at y 83.
            if (selectMode <= 0 && menuOpen <= 0)
            {
                graphics.setColor(4, 38, 68);
                graphics.fillRect(0, 81, TextRenderer.measureWidth(menuItems[0], 2) + 20, 13);
                graphics.drawImage(bigTitleImage, TextRenderer.measureWidth(menuItems[0], 2) + 20, 83, 20);
                TextRenderer.drawText(menuItems[menuCursor], 10, 83, 0x02, 0);
            }
            else
            {
                graphics.setColor(4, 38, 68);
                graphics.fillRect(0, 96, 128, 32);
                TextRenderer.drawText("Back", 125, 105, 1, 2);
            }
        }
    }

    /**
     * Champion screen: blinking text over a row of seven winning-pose sprites.
     */
    private static void drawChampion()
    {
        graphics.setColor(98, 206, 20);
        graphics.fillRect(0, 0, 128, 128);

        if (frameCounter % 5 > 1)
        {
            TextRenderer.drawText("Champion!", 64, 20, 0x02, 0x01);
            TextRenderer.drawText("Congratulations", 64, 35, 0x02, 0x01);
            TextRenderer.drawText("Thanks for playing", 64, 45, 0x02, 0x01);
        }

        // Sprites stand 19 px apart, every other one 15 px lower.
        for (int i = 0; i < 7; i++)
        {
            graphics.drawImage(Actor.frames[Actor.homeWinFrames], i * 19, 64 + (i % 2 == 0 ? 0 : 15), 20);
        }

        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 128, 16);
        graphics.fillRect(0, 100, 128, 28);
    }

    /**
     * Draws the uploaded ranking or, when the upload failed, the error text; always returns true.
     */
    private boolean drawHallOfFame()
    {
        graphics.setColor(4, 38, 68);
        graphics.fillRect(0, 0, 128, 128);
        TextRenderer.drawText("Hall of Fame", 64, 4, 0x02, 0x01);

        // five entries per page
        if (!errorPending)
        {
            // Ten entries, five per page by hofTab; table row 0 holds the status, so entry n reads
            // row n. An error drawing an entry, such as a short table, just leaves that entry out.
            for (int i = 0; i < 10; i++)
            {
                try
                {
                    if (i < 5 && hofTab == 1)
                    {
                        TextRenderer.drawText(
                            new StringBuffer()
                                .append(i + 1)
                                .append(". ")
                                .append(hallOfFameTable[i + 1][0])
                                .toString(),
                            20,
                            16 + i * 18,
                            1,
                            0
                        );

                        TextRenderer.drawText(
                            hallOfFameTable[i + 1][1],
                            45,
                            16 + (i * 18 + 10 - 1),
                            1,
                            0
                        );

                        // The arrow points toward the other page.
                        graphics.drawImage(arrowImages[1], 64, 107, 17);
                    }
                    else if (i >= 5 && i < 10 && hofTab == 2)
                    {
                        TextRenderer.drawText(
                            new StringBuffer()
                                .append(i + 1)
                                .append(". ")
                                .append(hallOfFameTable[i + 1][0])
                                .toString(),
                            20,
                            16 + (i - 5) * 18,
                            1,
                            0
                        );

                        TextRenderer.drawText(
                            hallOfFameTable[i + 1][1],
                            45,
                            16 + ((i - 5) * 18 + 10 - 1),
                            1,
                            0
                        );

                        graphics.drawImage(arrowImages[0], 64, 107, 17);
                    }
                }
                catch (Exception e)
                {
                    // ignore
                }
            }

            TextRenderer.drawText("Back", 125, 105, 1, 2);
            return true;
        }

        // Error page: errorMessage is wrapped into 10 px lines of up to 15 characters.
        TextRenderer.drawText("Error Message", 64, 34, 0x02, 0x01);

        String text = errorMessage;
        Graphics g = graphics;
        int len = text.length();
        int y = 54;

        try
        {
            int j = 0;

            // For "unable to connect to host" (25 characters) the last space at or before index 15
            // is at 9, so "unable to" is drawn and j moves to 10; 10 + 15 is not below 25, so
            // "connect to host" ends it.
            while (j < len)
            {
                // wrap at the last space within the next 15 characters
                if (j + 15 < len)
                {
                    int idx = text.lastIndexOf(' ', j + 15);
                    int next = idx + 1;
                    if (idx < j)
                    {
                        // no space to wrap at: break the word after 15 characters
                        idx = next = j + 15;
                    }
                    TextRenderer.drawText(text.substring(j, idx), 64, y, 1, 0x1);
                    j = next;
                }
                else
                {
                    TextRenderer.drawText(text.substring(j), 64, y, 1, 0x1);
                    j = len;
                }

                y += 10;
            }

            g.setClip(0, 0, 128, 128);
            return true;
        }
        catch (Exception e)
        {
            // ignore
        }

        return true;
    }

    /**
     * Draws team select: home flag box always, away box and VS only on the friendly screen 80.
     */
    private void drawTeamSelect(byte screen)
    {
        if (titleImage != null)
        {
            graphics.drawImage(titleImage, 0, 16, 20);
        }

        // Dither darkens the title art behind the selector.
        for (int col = 0; col < 4; col++)
        {
            for (int row = 0; row < 3; row++)
            {
                graphics.drawImage(blackDiderImage, col * 36, 16 + row * 36, 20);
            }
        }

        graphics.setColor(80, 255, 80);
        graphics.fillRect(0, 1, 84, 1);
        graphics.fillRect(0, 14, 84, 1);
        graphics.fillRect(0, 16, 84, 1);
        graphics.setColor(0, 163, 0);
        graphics.fillRect(0, 2, 84, 1);
        graphics.drawImage(infoBoxImage, 84, 1, 20);
        graphics.setColor(0, 132, 0);
        graphics.fillRect(0, 95, 128, 1);
        graphics.setColor(0, 193, 0);
        graphics.fillRect(0, 94, 128, 1);

        TextRenderer.drawText("Select Team", 10, 5, 0x02, 0);

        graphics.drawImage(flagBoxImages[0], 2, 23, 20);
        graphics.drawImage(flagBoxImages[1], 4, 35, 20);
        graphics.drawImage(flagBoxImages[2], 6, 49, 20);

        if (screen == 80)
        {
            graphics.drawImage(flagBoxImages[0], 68, 52, 20);
            graphics.drawImage(flagBoxImages[1], 70, 64, 20);
            graphics.drawImage(flagBoxImages[2], 72, 78, 20);
        }

        // the flag strip holds one 11 pixel high flag per team
        graphics.setClip(25, 40, 15, 11);
        // The strip is shifted up 11 px per team so only that team's flag lies in the 15 x 11
        // clip; e.g. team 3 is drawn at y 40 - 33 = 7.
        graphics.drawImage(flagImage, 25, 40 - 11 * homeTeam, 20);

        if (screen == 80)
        {
            graphics.setClip(90, 70, 15, 11);
            graphics.drawImage(flagImage, 90, 70 - 11 * awayTeam, 20);
        }

        graphics.setClip(0, 0, 128, 128);

        // While the home team is picked, the arrows and the code follow teamCursor; while away is
        // picked the home code stays fixed and the away cursor moves.
        if (!selectingAway)
        {
            graphics.drawImage(arrowImages[2], frameCounter % 4 > 1 ? 10 : 11, 42, 20);
            graphics.drawImage(arrowImages[3], frameCounter % 4 > 1 ? 48 : 47, 42, 20);
            TextRenderer.drawText(teamCodes[teamCursor], 33, 27, 1, 1);
        }
        else if (screen == 80)
        {
            TextRenderer.drawText(teamCodes[homeTeam], 33, 27, 1, 1);
            graphics.drawImage(arrowImages[3], frameCounter % 4 > 1 ? 115 : 116, 72, 24);
            graphics.drawImage(arrowImages[2], frameCounter % 4 > 1 ? 87 : 86, 72, 24);
            TextRenderer.drawText(teamCodes[teamCursor], 96, 56, 1, 1);
        }

        if (screen == 80)
        {
            graphics.setColor(133, 255, 255);
            graphics.setFont(Font.getFont(0, 1, 16));
            graphics.drawString(" VS ", 52, 54, 0);
        }

        graphics.setColor(4, 38, 68);
        graphics.fillRect(0, 96, 128, 32);
        TextRenderer.drawText("Back", 125, 105, 1, 2);
    }

    /**
     * Draws the knockout bracket, the current round's flags and the lose panel, with header and
     * footer bars drawn last.
     */
    private static void drawKnockout()
    {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 128, 128);
        graphics.setClip(0, 17, 128, 76);

        // Only the current round's flags are drawn: stage 40 eight at x 5, 16 px apart; 50 four at
        // x 44, 32 apart; 60 two at x 64, 64 apart; 70 the finalist at x 100. The user's team
        // blinks.
        for (int i = 0; i < 8; i++)
        {
            if (tournamentStage == 40 && knockoutTeams[i] != -1)
            {
                // E.g. slot 2 at stage 40 with no scroll clips at y 57.
                graphics.setClip(5, bracketOffset + 25 + (i << 4), 15, 11);

                if (homeTeam != knockoutTeams[i])
                {
                    graphics.drawImage(flagImage, 5, bracketOffset + 25 + (i << 4) - 11 * knockoutTeams[i], 20);
                }
                else if (frameCounter % 4 > 1 && knockoutTeams[i] != -1)
                {
                    graphics.drawImage(flagImage, 5, bracketOffset + 25 + (i << 4) - 11 * knockoutTeams[i], 20);
                }
            }
            else if (tournamentStage == 50)
            {
                graphics.setClip(44, bracketOffset + 25 + (i / 2 << 5), 15, 11);

                if (homeTeam != quarterTeams[i / 2] && quarterTeams[i / 2] != -1)
                {
                    graphics.drawImage(flagImage, 44, bracketOffset + 25 + (i / 2 << 5) - 11 * quarterTeams[i / 2], 20);
                }
                else if (frameCounter % 4 > 1 && quarterTeams[i / 2] != -1)
                {
                    graphics.drawImage(flagImage, 44, bracketOffset + 25 + (i / 2 << 5) - 11 * quarterTeams[i / 2], 20);
                }
            }
            else if (tournamentStage == 60)
            {
                graphics.setClip(64, bracketOffset + 41 + (i / 4 << 6), 15, 11);

                if (homeTeam != semiTeams[i / 4] && semiTeams[i / 4] != -1)
                {
                    graphics.drawImage(flagImage, 64, bracketOffset + 41 + (i / 4 << 6) - 11 * semiTeams[i / 4], 20);
                }
                else if (frameCounter % 4 > 1 && semiTeams[i / 4] != -1)
                {
                    graphics.drawImage(flagImage, 64, bracketOffset + 41 + (i / 4 << 6) - 11 * semiTeams[i / 4], 20);
                }
            }
            else if (tournamentStage == 70)
            {
                graphics.setClip(100, bracketOffset + 128 - 47, 15, 11);

                if (frameCounter % 4 > 1 && finalTeam != -1)
                {
                    graphics.drawImage(flagImage, 100, bracketOffset + 128 - 47 - 11 * finalTeam, 20);
                }
            }

            graphics.setClip(0, 0, 128, 128);
        }

        // bracket lines
        graphics.setColor(255, 255, 255);

        // Bracket lines for eight, four and two entries; all of them shift with bracketOffset.
        for (int i = 0; i < 8; i++)
        {
            graphics.fillRect(flagImage.getWidth() + 5, bracketOffset + 30 + (i << 4), 20, 2);

            if (i % 2 == 0)
            {
                graphics.fillRect(40, bracketOffset + 30 + (i / 2 << 5), 2, 18);
            }
        }

        for (int i = 0; i < 4; i++)
        {
            graphics.fillRect(40, bracketOffset + 38 + (i << 5), 20, 2);

            if (i % 2 == 0)
            {
                graphics.fillRect(60, bracketOffset + 38 + (i / 2 << 6), 2, 34);
            }
        }

        for (int i = 0; i < 2; i++)
        {
            graphics.fillRect(61, bracketOffset + 54 + (i << 6), 20, 2);

            if (i == 0)
            {
                graphics.fillRect(80, bracketOffset + 54, 2, 66);
                graphics.fillRect(80, bracketOffset + 85, 20, 2);
            }
        }

        // The up hint shows at -32 or below and the down hint at -32 or above, so both show at the
        // middle position.
        if (bracketOffset <= -32 && arrowImages[0] != null)
        {
            graphics.drawImage(arrowImages[0], 123, 28, 40);
        }

        if (bracketOffset >= -32 && arrowImages[1] != null)
        {
            graphics.drawImage(arrowImages[1], 123, 84, 40);
        }

        if (loseFlag)
        {
            graphics.setColor(4, 38, 68);
            graphics.fillRect(0, 34, 128, 60);
            graphics.setColor(0, 132, 0);
            graphics.fillRect(0, 33, 128, 1);
            graphics.fillRect(0, 94, 128, 1);
            graphics.setColor(0, 193, 0);
            graphics.fillRect(0, 32, 128, 1);
            graphics.fillRect(0, 95, 128, 1);
            TextRenderer.drawText("Sorry, you lose", 64, 44, 0x02, 0x01);
            TextRenderer.drawText("please try again!", 64, 69, 0x02, 0x01);
        }

        // Header and footer are redrawn last so bracket lines scrolled under them are hidden.
        graphics.setColor(4, 38, 68);
        graphics.fillRect(0, 0, 128, 16);
        graphics.fillRect(0, 93, 128, 35);
        graphics.setColor(80, 255, 80);
        graphics.fillRect(0, 1, 90, 1);
        graphics.fillRect(0, 14, 90, 1);
        graphics.fillRect(0, 16, 90, 1);
        graphics.setColor(0, 163, 0);
        graphics.fillRect(0, 2, 90, 1);
        TextRenderer.drawText("Knockout Stage", 10, 5, 0x02, 0);
        graphics.setColor(0, 132, 0);
        graphics.fillRect(0, 93, 128, 1);
        graphics.setColor(0, 193, 0);
        graphics.fillRect(0, 94, 128, 1);
        TextRenderer.drawText("Next", 3, 105, 1, 0);
        TextRenderer.drawText("Back", 125, 105, 1, 2);
    }

    /**
     * Draws the table of the group at groupIndex with flags, six stat columns and the sliding
     * group title.
     */
    private void drawGroupStage()
    {
        graphics.setColor(4, 38, 68);
        graphics.fillRect(0, 0, 128, 128);
        graphics.setColor(80, 255, 80);
        graphics.fillRect(0, 1, 84, 1);
        graphics.fillRect(0, 14, 84, 1);
        graphics.fillRect(0, 16, 84, 1);
        graphics.setColor(0, 163, 0);
        graphics.fillRect(0, 2, 84, 1);
        graphics.drawImage(infoBoxImage, 84, 1, 20);
        graphics.setColor(4, 38, 68);
        graphics.fillRect(0, 95, 128, 33);
        graphics.setColor(0, 132, 0);
        graphics.fillRect(0, 99, 128, 1);
        graphics.setColor(0, 193, 0);
        graphics.fillRect(0, 100, 128, 1);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(popupX, popupY, popupW, popupH);
        graphics.setColor(0, 128, 0);
        graphics.fillRect(popupX + 2, popupY + 2, popupW - 4, popupH - 4);
        graphics.setColor(4, 38, 68);
        graphics.fillRect(popupX + 5, popupY + 5, popupW - 10, 10);

        for (int i = 0; i < 3; i++)
        {
            graphics.fillRect(popupX + 10, popupY + 30 + i * 15, 108, 1);
        }

        for (int i = 0; i < 6; i++)
        {
            graphics.fillRect(popupX + 25 + (i << 4), popupY + 18, 1, 55);
        }

        graphics.setColor(0, 0, 0);
        graphics.drawRect(popupX + 1, popupY + 1, popupW - 3, popupH - 3);
        graphics.drawRect(popupX + 4, popupY + 4, popupW - 9, popupH - 9);

        for (int i = 0; i < 6; i++)
        {
            TextRenderer.drawText(statLabels[i], popupX + 32 + i * 16, popupY + 8, 1, 1);
        }

        // Groups 0-3 are lettered A-D.
        char groupLetter = (char) (65 + groupIndex);

        for (int i = 0; i < 4; i++)
        {
            graphics.setClip(popupX + 6, popupY + 17 + i * 15, 15, 11);

            // Row i of the group is leagueTable[groupIndex * 4 + i]; the user's flag blinks.
            if (leagueTable[(groupIndex << 2) + i][0] != homeTeam)
            {
                graphics.drawImage(flagImage, popupX + 6, popupY + 17 + i * 15 - 11 * leagueTable[(groupIndex << 2) + i][0], 20);
            }
            else if (frameCounter % 4 > 1)
            {
                graphics.drawImage(flagImage, popupX + 6, popupY + 17 + i * 15 - 11 * leagueTable[(groupIndex << 2) + i][0], 20);
            }

            graphics.setClip(0, 0, 128, 128);

            // Columns 1-6 of the row: played, won, drawn, lost, goal difference, points.
            for (int j = 0; j < 6; j++)
            {
                TextRenderer.drawText(String.valueOf(leagueTable[(groupIndex << 2) + i][j + 1]), popupX + 32 + j * 16, popupY + 20 + i * 15, 1, 1);
            }
        }

        TextRenderer.drawText(new StringBuffer().append("Group ").append(groupLetter).toString(), popupX + 10 + scrollDelta, 5, 0x02, 0);

        if (scrollDelta < 5)
        {
            scrollDelta += 10;
        }

        graphics.drawImage(arrowImages[2], frameCounter % 4 > 1 ? 2 : 3, 5, 20);
        graphics.drawImage(arrowImages[3], frameCounter % 4 > 1 ? 61 : 60, 5, 20);

        if (loseFlag)
        {
            graphics.setColor(4, 38, 68);
            graphics.fillRect(0, 34, 128, 60);
            graphics.fillRect(0, 33, 128, 1);
            graphics.fillRect(0, 94, 128, 1);
            graphics.setColor(0, 193, 0);
            graphics.fillRect(0, 32, 128, 1);
            graphics.fillRect(0, 95, 128, 1);
            TextRenderer.drawText("Sorry, you lose", 64, 44, 0x02, 0x01);
            TextRenderer.drawText("please try again!", 64, 69, 0x02, 0x01);
        }

        TextRenderer.drawText("Next", 3, 105, 1, 0);
        TextRenderer.drawText("Back", 125, 105, 1, 2);
    }

    /** Draws random groups and builds the three group rounds (home * 100 + away). */
    private void shuffleFixtures()
    {
        int[] is = new int[16];

        for (int i = 0; i < 16; i++)
        {
            is[i] = i;
        }

        for (int i = 0; i < 16; i++)
        {
            int a = is[Math.abs(random.nextInt() % 16)];
            int b = is[Math.abs(random.nextInt() % 16)];
            int tmp = is[a];
            is[a] = is[b];
            is[b] = tmp;
        }

        // The drawn order becomes table column 0: rows 0-3 form group A, 4-7 B, 8-11 C, 12-15 D.
        for (int i = 0; i < 16; i++)
        {
            leagueTable[i][0] = is[i];
        }

        // A group's teams a, b, c, d play ab and cd in round one, ac and bd in round two, ad and
        // bc in round three, so each pair meets once. A fixture stores home * 100 + away, e.g. 3
        // and 12 give 312, read back with / 100 and % 100.
        fixtures[0] = is[0] * 100 + is[1];
        fixtures[1] = is[2] * 100 + is[3];
        fixtures[2] = is[4] * 100 + is[5];
        fixtures[3] = is[6] * 100 + is[7];
        fixtures[4] = is[8] * 100 + is[9];
        fixtures[5] = is[10] * 100 + is[11];
        fixtures[6] = is[12] * 100 + is[13];
        fixtures[7] = is[14] * 100 + is[15];
        fixtures[8] = is[0] * 100 + is[2];
        fixtures[9] = is[1] * 100 + is[3];
        fixtures[10] = is[4] * 100 + is[6];
        fixtures[11] = is[5] * 100 + is[7];
        fixtures[12] = is[8] * 100 + is[10];
        fixtures[13] = is[9] * 100 + is[11];
        fixtures[14] = is[12] * 100 + is[14];
        fixtures[15] = is[13] * 100 + is[15];
        fixtures[16] = is[0] * 100 + is[3];
        fixtures[17] = is[1] * 100 + is[2];
        fixtures[18] = is[4] * 100 + is[7];
        fixtures[19] = is[5] * 100 + is[6];
        fixtures[20] = is[8] * 100 + is[11];
        fixtures[21] = is[9] * 100 + is[10];
        fixtures[22] = is[12] * 100 + is[15];
        fixtures[23] = is[13] * 100 + is[14];
    }

    /**
     * Draws text in light blue with a 1 px black outline.
     */
    private static void drawOutlinedText(String s, int x, int y, int anchor)
    {
        // Black copies one pixel left, up, right and down form the outline before the coloured
        // text goes on top.
        graphics.setColor(0, 0, 0);
        graphics.drawString(s, x - 1, y, anchor);
        graphics.drawString(s, x, y - 1, anchor);
        graphics.drawString(s, x + 1, y, anchor);
        graphics.drawString(s, x, y + 1, anchor);
        graphics.setColor(163, 224, 255);
        graphics.drawString(s, x, y, anchor);
    }

    /**
     * Restores the tournament from saveData into the static state.
     */
    private static void loadSaveState()
    {
        // Fields are read in the same order as saveGame's second to twelfth arguments: score,
        // stage, the two teams, the two goal counts, then table, fixtures and bracket. The
        // saveData names are used as they stand.
        currentScore = saveData.level;
        tournamentStage = saveData.team;
        homeTeam = saveData.wins;
        awayTeam = saveData.draws;
        homeGoals = saveData.ranking;
        awayGoals = saveData.points;

        for (int i = 0; i < 16; i++)
        {
            for (int j = 0; j < 7; j++)
            {
                leagueTable[i][j] = saveData.squadData[i][j];
            }
        }

        for (int i = 0; i < 24; i++)
        {
            fixtures[i] = saveData.playerIds[i];
        }

        for (int i = 0; i < 8; i++)
        {
            knockoutTeams[i] = saveData.substitutes[i];
        }

        for (int i = 0; i < 4; i++)
        {
            quarterTeams[i] = saveData.tactics[i];
        }

        semiTeams[0] = saveData.cupFlags[0];
        semiTeams[1] = saveData.cupFlags[1];
    }

    /** Orders each group of four by points. */
    private static void sortGroups()
    {
        // Each block of four is sorted by points (column 6) alone, highest first, by swapping
        // whole row arrays; equal points are not compared further. Trace points [1, 2, 3]: i 1
        // gives [2, 1, 3], i 2 gives [3, 1, 2] then [3, 2, 1].
        for (int i = 0; i < 4; i++)
        {
            for (int j = 0; j < i; j++)
            {
                if (leagueTable[i][6] > leagueTable[j][6])
                {
                    int[] row = leagueTable[i];
                    leagueTable[i] = leagueTable[j];
                    leagueTable[j] = row;
                }
            }
        }

        for (int i = 4; i < 8; i++)
        {
            for (int j = 4; j < i; j++)
            {
                if (leagueTable[i][6] > leagueTable[j][6])
                {
                    int[] row = leagueTable[i];
                    leagueTable[i] = leagueTable[j];
                    leagueTable[j] = row;
                }
            }
        }

        for (int i = 8; i < 12; i++)
        {
            for (int j = 8; j < i; j++)
            {
                if (leagueTable[i][6] > leagueTable[j][6])
                {
                    int[] row = leagueTable[i];
                    leagueTable[i] = leagueTable[j];
                    leagueTable[j] = row;
                }
            }
        }

        for (int i = 12; i < 16; i++)
        {
            for (int j = 12; j < i; j++)
            {
                if (leagueTable[i][6] > leagueTable[j][6])
                {
                    int[] row = leagueTable[i];
                    leagueTable[i] = leagueTable[j];
                    leagueTable[j] = row;
                }
            }
        }
    }

    /**
     * Returns the team's row in leagueTable.
     */
    private static int findGroupIndex(int team)
    {
        // Returns 0 when the team is not found, which is the same value as the first row.
        for (int i = 0; i < 16; i++)
        {
            if (leagueTable[i][0] == team)
            {
                return i;
            }
        }

        return 0;
    }

    /**
     * Mode 1 and 2 pick random scores from team strength, mode 3 uses the
     * played score. Modes 1 and 3 update the table; mode 3 returns -1 on a
     * loss. Mode 2 returns goalsA * 10 + goalsB with no draw.
     */
    private int simulateMatch(int teamA, int teamB, int mode)
    {
        int[] goals = new int[2];

        // Mode 3 takes the played score and clears homeGoals and awayGoals.
        if (mode != 1 && mode != 2)
        {
            if (mode == 3)
            {
                goals[0] = homeGoals;
                goals[1] = awayGoals;
                awayGoals = 0;
                homeGoals = 0;
            }
        }
        else
        {
            // Random goals from 0 to strength - 1, with strength as the tens digit; e.g. 65 gives
            // 0-5 and 12 always gives 0. No table entry has a tens digit of 0.
            goals[0] = Math.abs(random.nextInt() % (teamStrength[teamA] / 10));
            goals[1] = Math.abs(random.nextInt() % (teamStrength[teamB] / 10));
        }

        if (mode != 2)
        {
            // Modes 1 and 3 update both rows: 3 points and a win to the winner, the margin added
            // to and taken from goal difference, a point each for a draw, and a game played for
            // both.
            int rowA = findGroupIndex(teamA);
            int rowB = findGroupIndex(teamB);

            if (goals[0] > goals[1])
            {
                leagueTable[rowA][6] += 3;
                leagueTable[rowA][2]++;
                leagueTable[rowA][5] += goals[0] - goals[1];
                leagueTable[rowB][4]++;
                leagueTable[rowB][5] -= goals[0] - goals[1];
            }
            else if (goals[0] < goals[1])
            {
                leagueTable[rowB][6] += 3;
                leagueTable[rowB][2]++;
                leagueTable[rowB][5] += goals[1] - goals[0];
                leagueTable[rowA][4]++;
                leagueTable[rowA][5] -= goals[1] - goals[0];
            }
            else
            {
                leagueTable[rowA][6]++;
                leagueTable[rowA][3]++;
                leagueTable[rowB][6]++;
                leagueTable[rowB][3]++;
            }

            leagueTable[rowA][1]++;
            leagueTable[rowB][1]++;

            // Only a defeat of teamA returns -1; a draw counts as 0.
            if (mode == 3 && goals[0] < goals[1])
            {
                return -1;
            }

            return 0;
        }

        // Mode 2 breaks a draw with one more goal for a random side. Scores stay below 10 (at most
        // 5 + 1), so goalsA * 10 + goalsB decodes with / 10 and % 10; e.g. 3-1 returns 31.
        if (goals[0] == goals[1])
        {
            goals[Math.abs(random.nextInt() % 2)]++;
        }

        return goals[0] * 10 + goals[1];
    }

    /**
     * Group screen keys. Left and right cycle groups 0-3 and restart the title slide, back returns
     * to the menu, confirm continues the tournament.
     */
    private void handleGroupInput(int keyCode)
    {
        int gameAction = getGameAction(keyCode);

        if (keyCode != -21 && keyCode != 21 && keyCode != -23 && keyCode != 23)
        {
            if (keyCode != -22 && keyCode != 22)
            {
                if (gameAction != 2 && keyCode != 52)
                {
                    if (gameAction == 5 || keyCode == 54)
                    {
                        if (++groupIndex > 3)
                        {
                            groupIndex = 0;
                        }
                        scrollDelta = -5;
                    }
                    return;
                }

                if (--groupIndex < 0)
                {
                    groupIndex = 3;
                }
                scrollDelta = -5;
                return;
            }

            changeScreen(12);
            return;
        }

        // Not out: for stages 10, 20 and 30 the other seven fixtures of that round are simulated
        // and the user's fixture gives awayTeam; then the match starts and the stage moves up 10.
        // At stage 40 the groups are over and the knockout screen follows.
        if (!loseFlag)
        {
            if (tournamentStage <= 30)
            {
                // simulate the other matches of the round and find the next opponent
                if (tournamentStage == 10)
                {
                    for (int i = 0; i < 8; i++)
                    {
                        if (fixtures[i] / 100 != homeTeam && fixtures[i] % 100 != homeTeam)
                        {
                            simulateMatch(fixtures[i] / 100, fixtures[i] % 100, 1);
                        }
                        else
                        {
                            awayTeam = fixtures[i] / 100 == homeTeam ? fixtures[i] % 100 : fixtures[i] / 100;
                        }
                    }
                }
                else if (tournamentStage == 20)
                {
                    for (int i = 8; i < 16; i++)
                    {
                        if (fixtures[i] / 100 != homeTeam && fixtures[i] % 100 != homeTeam)
                        {
                            simulateMatch(fixtures[i] / 100, fixtures[i] % 100, 1);
                        }
                        else
                        {
                            awayTeam = fixtures[i] / 100 == homeTeam ? fixtures[i] % 100 : fixtures[i] / 100;
                        }
                    }
                }
                else if (tournamentStage == 30)
                {
                    for (int i = 16; i < 24; i++)
                    {
                        if (fixtures[i] / 100 != homeTeam && fixtures[i] % 100 != homeTeam)
                        {
                            simulateMatch(fixtures[i] / 100, fixtures[i] % 100, 1);
                        }
                        else
                        {
                            awayTeam = fixtures[i] / 100 == homeTeam ? fixtures[i] % 100 : fixtures[i] / 100;
                        }
                    }
                }

                startTransition(90);
                tournamentStage += 10;
            }
            else
            {
                changeScreen(82);
            }
        }
        else
        {
            // Out: the tables are cleared, a zeroed tournament is saved (stage 0, teams -1) and
            // the high score screen follows.
            resetGroupTables();
            saveData.saveGame(currentScore, currentScore, 0, -1, -1, -1, -1, leagueTable, fixtures, knockoutTeams, quarterTeams, semiTeams, 0, saveData.userName, saveData.teamName);
            changeScreen(50);
        }

        repaint();
    }

    /**
     * Knockout screen keys. Up and down scroll the bracket 32 px at a time between 0 and -64, back
     * returns to the menu, confirm plays on.
     */
    private void handleKnockoutInput(int keyCode)
    {
        int gameAction = getGameAction(keyCode);

        if (keyCode != -22 && keyCode != 22)
        {
            if (keyCode != -21 && keyCode != 21 && keyCode != -23 && keyCode != 23)
            {
                if (gameAction != 1 && keyCode != 50)
                {
                    if ((gameAction == 6 || keyCode == 56) && bracketOffset > -64)
                    {
                        bracketOffset -= 32;
                    }
                }
                else if (bracketOffset < 0)
                {
                    bracketOffset += 32;
                    return;
                }
            }
            else
            {
                // Out, or past the final, ends the tournament: tables cleared, a zeroed save, then
                // the high scores.
                if (loseFlag || tournamentStage > 80)
                {
                    resetGroupTables();
                    saveData.saveGame(currentScore, currentScore, 0, -1, -1, -1, -1, leagueTable, fixtures, knockoutTeams, quarterTeams, semiTeams, 0, saveData.userName, saveData.teamName);
                    startTransition(50);
                    return;
                }

                // simulate the other ties and find the next opponent
                if (tournamentStage == 40)
                {
                    // Stage 40 pairs knockoutTeams 0-1, 2-3, 4-5 and 6-7. Winners of the simulated
                    // ties go to quarterTeams[i / 2], and the user's pairing gives awayTeam.
                    for (int i = 0; i < 8; i += 2)
                    {
                        if (knockoutTeams[i] != homeTeam && knockoutTeams[i + 1] != homeTeam)
                        {
                            int result;
                            if ((result = simulateMatch(knockoutTeams[i], knockoutTeams[i + 1], 2)) / 10 > result % 10)
                            {
                                quarterTeams[i / 2] = knockoutTeams[i];
                            }
                            else
                            {
                                quarterTeams[i / 2] = knockoutTeams[i + 1];
                            }
                        }
                        else
                        {
                            awayTeam = knockoutTeams[i] == homeTeam ? knockoutTeams[i + 1] : knockoutTeams[i];
                        }
                    }
                }
                else if (tournamentStage == 50)
                {
                    // Stage 50 does the same for the quarter pairs into semiTeams.
                    for (int i = 0; i < 4; i += 2)
                    {
                        if (quarterTeams[i] != homeTeam && quarterTeams[i + 1] != homeTeam)
                        {
                            int result;
                            if ((result = simulateMatch(quarterTeams[i], quarterTeams[i + 1], 2)) / 10 > result % 10)
                            {
                                semiTeams[i / 2] = quarterTeams[i];
                            }
                            else
                            {
                                semiTeams[i / 2] = quarterTeams[i + 1];
                            }
                        }
                        else
                        {
                            awayTeam = quarterTeams[i] == homeTeam ? quarterTeams[i + 1] : quarterTeams[i];
                        }
                    }
                }
                else if (tournamentStage == 60)
                {
                    // Stage 60: the other semi decides finalTeam, or the user's semi gives the
                    // opponent.
                    if (semiTeams[0] != homeTeam && semiTeams[1] != homeTeam)
                    {
                        int result;
                        finalTeam = (result = simulateMatch(quarterTeams[0], quarterTeams[1], 2)) / 10 > result % 10 ? semiTeams[0] : semiTeams[1];
                    }
                    else
                    {
                        awayTeam = semiTeams[0] == homeTeam ? semiTeams[1] : semiTeams[0];
                    }
                }

                // Stages below 70 go on to a match; at 70 the champion screen follows.
                if (tournamentStage < 70)
                {
                    startTransition(90);
                }
                else
                {
                    startTransition(84);
                }

                // Only stages up to 60 move on, so the stage stays 70 after the final.
                if (tournamentStage <= 60)
                {
                    tournamentStage += 10;
                    return;
                }
            }
            return;
        }

        changeScreen(12);
    }

    /**
     * Adds the points for a won tournament match to currentScore.
     */
    private static void addScore(int scored, int conceded)
    {
        scoredGoals = scored;
        concededGoals = conceded;

        // later rounds are worth more
        if (tournamentStage <= 40)
        {
            pointsPerTier = 10;
            pointsMultiplier = 1;
        }
        else if (tournamentStage <= 50)
        {
            pointsPerTier = 25;
            pointsMultiplier = 2;
        }
        else if (tournamentStage <= 60)
        {
            pointsPerTier = 50;
            pointsMultiplier = 4;
        }
        else
        {
            pointsPerTier = 100;
            pointsMultiplier = 10;
        }

        if (scoredGoals - concededGoals > 0)
        {
            currentScore += (scoredGoals - concededGoals) * pointsPerTier + scoredGoals * pointsMultiplier;
        }
    }

    // Uploads the last score and shows the Hall of Fame (or the error) it brings back.
    public final void run()
    {
        // Runs on loaderThread. The table submitScore returns carries "true" in row 0, column 0 on
        // success.
        hallOfFameTable = scoreUploader.submitScore(saveData.progress[1]);

        if (hallOfFameTable[0][0].equals("true"))
        {
            // On success the save is written again with the stored values, passing 1 where other
            // calls pass saveData.stageIndex.
            saveData.saveGame(saveData.progress[1], saveData.level, saveData.team, saveData.wins, saveData.draws, saveData.ranking, saveData.points, leagueTable, fixtures, knockoutTeams, quarterTeams, semiTeams, 1, saveData.userName, saveData.teamName);
        }
        else
        {
            // On failure row 0, column 1 becomes the message the error page shows.
            errorMessage = hallOfFameTable[0][1];
            errorPending = true;
        }

        // Either way the Hall of Fame screen follows; it shows the error page while errorPending
        // is set.
        changeScreen(0x61);
    }

    /**
     * Public wrapper; returns layoutPlayers' result, true when no reset was pending.
     */
    public static boolean relayoutPlayers()
    {
        return layoutPlayers();
    }
}
