/*
 * Models every moving sprite of a match: kind 0 is drawn as the ball and kind 1 as a team member.
 * Static fields hold the shared frame images and the match-wide flags and counters that the timer
 * task and other classes read and write. Each tick, update() moves the sprite, steps its frame
 * counter and picks a direction row. draw() then chooses an animation block from the current
 * flags, calls selectFrame to set box size, frame count and timing, and draws one image from the
 * shared frames array. Because only draw() calls selectFrame, update() works with the settings of
 * the most recent draw. overlapsSolid and overlapsHit test box overlap between two actors.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor {

    /**
     * Shared image pool. Each *Frames base below is the highest index of one animation block, and
     * draw() picks images counting downward from it as base - frameIndex - frameCount * row, so
     * every computed index must stay within 0..599.
     */
    public static Image[] frames = new Image[600];
    public static Image[] cornerImages = new Image[4];
    public static Image[] flagImages = new Image[3];
    public static Image boardImage;
    /**
     * Position inside the current block. update() lowers it by frameStep each period, then wraps
     * or clamps it into 0..frameCount-1.
     */
    public int frameIndex;
    /**
     * Set only through setBox, so it always describes the block chosen by the last selectFrame
     * call.
     */
    private int frameCount;
    public int frameStep;
    /**
     * Ticks between frame steps; 0 stops the animation entirely.
     */
    public int animPeriod;
    /**
     * Counts down once per update; a frame step happens when it reaches 0, and it is then reloaded
     * from animPeriod.
     */
    public int animCountdown;
    public static int actorCount = 0;
    /**
     * When true, stepping past either end of the block wraps to the other end; when false, the
     * index sticks at the end it reached.
     */
    private boolean loopAnim;
    public int posX;
    public int posY;
    public int boxWidth;
    public int boxHeight;
    public int spareOffset;
    public int velocityX;
    public int velocityY;
    /**
     * Recomputed on every update(); draw() skips the actor while it is true.
     */
    public boolean offScreen = false;
    /**
     * Direction row, 0..7, set from moveCommand in update(); it is multiplied by frameCount to
     * move into that row of a block.
     */
    private int animRow = 0;
    public static int cornerIndex = 0;
    public static int ballFrames;
    public static int homeRunFrames;
    public static int homeIdleFrames;
    public static int homeBallFrames;
    public static int homeActionFrames;
    public static int homeThrowFrames;
    public static int homeWinFrames;
    public static int homeSadFrames;
    public static int awayRunFrames;
    public static int awayIdleFrames;
    public static int awayBallFrames;
    public static int awayActionFrames;
    public static int awayThrowFrames;
    public static int awayWinFrames;
    public static int awaySadFrames;
    public static int keeperSaveFrames;
    public static int keeperIdleFrames;
    public static int keeperRunFrames;
    public static int keeperBallFrames;
    public static int keeperCatchFrames;
    public static boolean stageCleared = false;
    public static boolean goalKick = false;
    public static boolean bonusActive = false;
    /**
     * Starts at -1. Values 1..8 select animRow, and 3 and 4 also steer the throw rows in draw();
     * any other value leaves the row unchanged.
     */
    public int moveCommand = -1;
    /**
     * Team 1 draws from the home blocks and team 2 from the away blocks; role 4 overrides both
     * with the keeper blocks.
     */
    public int team;
    public int role;
    public static int difficulty;
    public static int levelStage = 0;
    public static int speedA = 1;
    public static int controlTeam = 1;
    public static int direction = 5;
    public boolean hitting;
    public static boolean musicOn = true;
    public boolean attacking = false;
    public boolean inPlay = false;
    public boolean running = false;
    public boolean turning = false;
    public boolean knockedDown = false;
    public boolean restartKick = false;
    public boolean jumping = false;
    public boolean falling = false;
    public boolean dying = false;
    public boolean hurt = false;
    public int speed;
    public static boolean goalCelebration = false;
    public static boolean cornerKick = false;
    public static boolean pauseFlag = false;
    public static boolean directionHeld = false;
    public static boolean boosted = false;
    public static boolean stunned = false;
    public static boolean ballOut = false;
    public static boolean facingUp = false;
    public static boolean facingDown = false;
    public static boolean leftLineOut = false;
    public static boolean rightLineOut = false;
    public int knockdownTicks = 0;
    public static int controlledIndex;
    public int teamSlot;
    public int kind;
    public static int maxTimer = 20;
    public static int scrollDx = 0;
    public static int scrollDy = 0;
    public static int tallyA = 0;
    public static int tallyB = 0;
    public static boolean soundOnA = true;
    public static boolean soundOnB = true;
    public static int[] gridSpan = new int[2];
    public static int[] gridSpanB = new int[2];
    /**
     * Six formation slots written by reset(); slot 0 is also where reset() places the actor.
     */
    public int[] slotX = new int[6];
    public int[] slotY = new int[6];
    public int[] markX = new int[6];
    public int[] markY = new int[6];
    public static int comboCount = 0;
    public static boolean eventPending = false;
    public static boolean clockHeld = false;
    public static boolean restartReady = false;
    /**
     * Shared by all actors, but update() advances it only on the actor whose teamSlot equals
     * controlledIndex.
     */
    private static int recoveryTicks = 0;
    public static int eventCode = 0;
    public static int leftGoalX = -2000;
    public static int leftGoalY = -2000;
    public static int rightGoalX = -2000;
    public static int rightGoalY = -2000;
    public static int shadowOffset = 0;
    public static int liftTicks = 0;
    public static int liftStep = 0;
    public static int totalA;
    public static int totalB;
    public int diveTicks = 0;
    public boolean diveDownRight = false;
    public boolean diveUpLeft = false;
    public boolean diveUpRight = false;
    public boolean diveDownLeft = false;
    public static boolean eventQueued = false;
    public static boolean eventHeld = false;
    /**
     * Read by draw() for a hurt role-4 actor: 0 shows the save block, while -1 and any other value
     * select different catch offsets.
     */
    public static int diveSide = 0;
    /**
     * While false the ball is not drawn, and an in-play role-4 actor that is not hitting shows its
     * save frames; draw() sets it true again when the hitting animation reaches frame 0.
     */
    public static boolean ballVisible = true;
    public static int nearestRivalIndex = -1;
    public static int nearestFreeRivalIndex = -1;
    public static int indexA;
    public static int targetIndex;
    public static int roleA;
    public static int roleB;
    public static boolean idleAnimating = false;
    public static boolean eventArmed = false;
    public static boolean kickSuppressed = false;
    public static boolean hitPending = false;
    public static boolean eventLatched = false;
    public static boolean eventSignalled = false;
    public static boolean eventMarked = false;
    public static boolean eventFlagged = false;
    public static boolean goalScored = false;
    public static boolean eventLogged = false;
    public static byte kickoffSide = 1;
    public static boolean penaltyMode = false;
    public static boolean optionEnabled = false;
    public static boolean eventNoted = false;
    public static int[] kickoffX = new int[2];
    public static int[] kickoffY = new int[2];
    public static boolean resetOnResume = false;
    public static boolean optionChosen = false;
    public static boolean optionLocked = false;
    public static boolean optionShown = false;
    public static boolean optionSaved = false;
    public static boolean optionChanged = false;
    public static boolean suddenDeath = false;
    public static int cycleCount = 0;
    public static int concedingTeam;
    public static int penaltyLimit = 10;
    public static int penaltyCount = 0;
    public static int extraTally = 0;
    public static int bonusTally = 0;
    public static int roundTally = 0;
    public static boolean eventSeen = false;
    public static int stageTally = 0;
    public static boolean leftGoalHit = false;
    public static boolean rightGoalHit = false;
    public static int matchTally = 0;
    public static int[] anchorX = new int[4];
    public static int[] anchorY = new int[4];
    /**
     * Kept between draw calls: it changes only while facingDown or facingUp is set, otherwise the
     * throw row from the previous call is reused.
     */
    private int guardRow = 0;
    public static boolean aiEnabled = true;
    public static int lastTargetIndex;
    public static int gameMode;
    public static int userTeam;
    public static int boundDx;
    public static int boundDy;
    public static int waitTicks;
    public static int bannerTicks;
    public static int eventTimer;
    public static int restartTimer;
    public static boolean autoKickPending = false;
    public static boolean freeKickMode = false;
    public static boolean restartPending = false;
    public static boolean outOfBounds = false;
    public static boolean boundaryHit = false;
    public static boolean netHit = false;
    public static boolean nearGoal = false;
    public static boolean pushedAway = false;
    public static boolean leftLaneClear = false;
    public static boolean rightLaneClear = false;
    public static boolean leftKeeperFar = false;
    public static boolean leftKeeperNear = false;
    public static boolean rightKeeperFar = false;
    public static boolean rightKeeperNear = false;
    public static boolean drawPenaltyPending = false;
    public static boolean aimVisible = false;
    public static boolean ballMoving = false;
    public static boolean outHandled = false;
    public static boolean panHoldX = false;
    public static boolean panHoldY = false;
    public static boolean turnRequested = false;
    public static boolean specialKick = false;
    public static boolean specialKickActive = false;
    public static boolean shotPending = false;
    public static boolean tackling = false;
    public static boolean inputLocked = false;
    public static boolean shooting = false;
    public static boolean passLock = false;

    public Actor(int x, int y, int index, int kind, int side, int role) {
        reset(x, y, index, kind, side, role, 0);
    }

    // Places the actor on formation slot 0 (its start spot) or stores the alternative slot 1.
    public final void reset(int x, int y, int index, int kind, int side, int role, int slot) {
        slotX[slot] = x;
        slotY[slot] = y;
        teamSlot = index;
        this.kind = kind;
        team = side;
        this.role = role;
        if (slot == 0) {
            setPosition(x, y);
            setVelocity(0, 0);
            spareOffset = y;
            frameStep = 1;
            frameIndex = 0;
            jumping = false;
            running = false;
            hitting = false;
            attacking = false;
            hurt = false;
            inPlay = false;
            knockedDown = false;
        }
    }

    /**
     * Clears the match-wide event flags and counters. musicOn ends false and maxTimer ends at 10,
     * although their declarations start at true and 20. penaltyMode, suddenDeath and penaltyCount
     * are left as they are. roleA becomes 1 only when userTeam is 1, otherwise 2, and roleB takes
     * the other value; draw() compares team with roleA to choose keeper rows and catch offsets.
     */
    public static void reset() {
        goalCelebration = false;
        leftGoalHit = false;
        rightGoalHit = false;
        resetOnResume = false;
        tallyA = 0;
        tallyB = 0;
        scrollDx = 0;
        scrollDy = 0;
        eventSeen = false;
        cycleCount = 0;
        comboCount = 0;
        eventNoted = false;
        ballVisible = true;
        eventLogged = false;
        eventLatched = false;
        eventSignalled = false;
        restartReady = false;
        eventHeld = false;
        clockHeld = false;
        eventMarked = false;
        eventFlagged = false;
        pauseFlag = false;
        eventQueued = false;
        musicOn = false;
        directionHeld = false;
        boosted = false;
        stunned = false;
        ballOut = false;
        bonusActive = false;
        stageCleared = false;
        goalKick = false;
        cornerKick = false;
        eventArmed = false;
        eventPending = false;
        facingUp = false;
        facingDown = false;
        leftLineOut = false;
        rightLineOut = false;
        goalScored = false;
        idleAnimating = false;
        kickSuppressed = false;
        hitPending = false;
        maxTimer = 10;
        resetOnResume = false;
        soundOnA = true;
        soundOnB = true;
        if (userTeam == 1) {
            roleA = 1;
            roleB = 2;
        } else {
            roleA = 2;
            roleB = 1;
        }
    }

    // Sets the hit box and animation timing for the given frame base.
    private int selectFrame(int frame) {
        if (frame == ballFrames) {
            setBox(5, 5, 1, 3, true);
        } else if (frame == homeRunFrames || frame == awayRunFrames || frame == keeperRunFrames) {
            setBox(14, 21, 1, 2, true);
        } else if (frame != 0) {
            if (frame == homeIdleFrames || frame == awayIdleFrames || frame == keeperIdleFrames) {
                setBox(14, 20, 2, 1, false);
            } else if (frame == keeperBallFrames) {
                setBox(17, 21, 10, 2, false);
            } else if (frame == homeThrowFrames || frame == awayThrowFrames) {
                setBox(16, 24, 10, 2, false);
            } else if (frame == homeActionFrames || frame == awayActionFrames) {
                setBox(19, 21, 3, 2, true);
            } else if (frame == homeWinFrames || frame == awayWinFrames) {
                setBox(11, 23, 2, 1, true);
            } else if (frame == homeSadFrames || frame == awaySadFrames) {
                setBox(91, 20, 2, 1, false);
            } else if (frame == homeBallFrames || frame == awayBallFrames) {
                setBox(17, 21, 10, 2, false);
            } else if (frame == keeperSaveFrames) {
                setBox(14, 18, 2, 2, false);
            } else if (frame == keeperCatchFrames) {
                setBox(23, 18, 3, 2, false);
            }
        } else {
            setBox(21, 29, 2, 2, false);
        }
        return 0;
    }

    /**
     * Neither frameIndex nor animCountdown is reset here, so after a block switch the old index
     * remains until update() wraps it. This is why the idle and action draws use frameIndex %
     * frameCount.
     */
    private void setBox(int boxW, int boxH, int period, int frameCount, boolean loop) {
        boxWidth = boxW;
        boxHeight = boxH;
        animPeriod = period;
        this.frameCount = frameCount;
        loopAnim = loop;
    }

    public final void move(int dx, int dy) {
        posX += dx;
        posY += dy;
    }

    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    public final void setVelocity(int x, int y) {
        velocityX = x;
        velocityY = y;
    }

    /**
     * Runs once per tick. It marks the sprite off screen outside x -16..128 or y -30..128, steps
     * the animation, advances the shared recovery counter, applies velocity and picks the
     * direction row. Always returns 0.
     */
    public final int update() {
        if (posX < -16 || posX > 128
                || posY < -30 || posY > 128) {
            offScreen = true;
        } else {
            offScreen = false;
        }
        // With animPeriod 0 the && stops evaluation before the countdown is touched. With period
        // 2, a step happens on every second call.
        if (animPeriod > 0 && --animCountdown <= 0) {
            animCountdown = animPeriod;
            // The ball (kind 0) animates only while directionHeld is set and it is in play, or
            // while pauseFlag is set, or while idleAnimating is on with music off; every other
            // kind steps each period.
            if (((Actor.directionHeld && inPlay) || Actor.pauseFlag || (!Actor.musicOn && Actor.idleAnimating)) && kind == 0) {
                frameIndex -= frameStep;
            } else if (kind != 0) {
                frameIndex -= frameStep;
            }
            // Example with frameCount 2: looping turns index -1 into 1, non-looping keeps it at 0.
            // An index above range that an earlier, longer block left behind becomes 0 when
            // looping, or frameCount-1 when not.
            if (frameIndex > (frameCount - 1)) {
                frameIndex = (loopAnim ? 0 : frameCount - 1);
            } else if (frameIndex < 0) {
                frameIndex = (!loopAnim ? 0 : frameCount - 1);
            }
        }
        // After more than 20 ticks of recovery the pause, stun and shield states end.
        if (teamSlot == Actor.controlledIndex && Actor.restartReady) {
            // recoveryTicks climbs from 0 to 21 over 21 calls; the 22nd call clears the flags and
            // resets the counter.
            if (Actor.recoveryTicks > 20) {
                Actor.pauseFlag = false;
                Actor.restartReady = false;
                Actor.recoveryTicks = 0;
                Actor.stunned = false;
                Actor.ballOut = false;
                // Counts each completed recovery only while penaltyMode is on.
                if (Actor.penaltyMode) {
                    Actor.penaltyCount++;
                }
            } else {
                Actor.recoveryTicks++;
            }
        }
        // Velocity moves an actor only while it is out of play or attacking.
        if (!inPlay || attacking) {
            posX += velocityX;
            posY += velocityY;
        }
        // Commands 1..8 each pick one of the eight rows 0..7; -1 and any other value keep the last
        // row.
        switch (moveCommand) {
            case 1:
                animRow = 2;
                break;
            case 2:
                animRow = 3;
                break;
            case 3:
                animRow = 7;
                break;
            case 4:
                animRow = 4;
                break;
            case 5:
                animRow = 6;
                break;
            case 6:
                animRow = 0;
                break;
            case 7:
                animRow = 5;
                break;
            case 8:
                animRow = 1;
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Draws nothing while offScreen. Each branch calls selectFrame before indexing, so the
     * frameCount in the index belongs to the chosen block. Anchor 20 is Graphics.TOP |
     * Graphics.LEFT, so posX, posY is the image's top-left corner. Drawing also clears hurt and
     * restores ballVisible when an animation reaches frame 0, so these changes cannot happen while
     * the actor is off screen. Always returns true.
     */
    public final boolean draw(Graphics g) {
        if (!offScreen) {
            if (kind == 1) {
                if (role == 4) {
                    if (!hurt) {
                        // With the ball hidden and no hit under way, the save block is drawn in
                        // row 1 when team equals roleA and in row 2 otherwise.
                        if (inPlay && !ballVisible && !hitting) {
                            selectFrame(keeperSaveFrames);
                            g.drawImage(frames[(keeperSaveFrames - frameIndex) - (frameCount * (team == Actor.roleA ? 1 : 2))], posX, posY, 20);
                        } else if (hitting) {
                            // The run block loops downward, so frame 0 comes once per cycle;
                            // reaching it shows the ball again and clears hitPending.
                            if (frameIndex == 0) {
                                ballVisible = true;
                                hitPending = false;
                            }
                            selectFrame(keeperRunFrames);
                            g.drawImage(frames[(keeperRunFrames - frameIndex) - (frameCount * animRow)], posX, posY, 20);
                        } else if (running && frameIndex < frameCount && (!attacking || !restartKick)) {
                            selectFrame(keeperBallFrames);
                            g.drawImage(frames[(keeperBallFrames - frameIndex) - (frameCount * animRow)], posX, posY, 20);
                        } else {
                            selectFrame(keeperIdleFrames);
                            // The modulo keeps the index inside the single idle frame even when a
                            // longer block left frameIndex larger.
                            g.drawImage(frames[(keeperIdleFrames - (frameIndex % frameCount)) - (frameCount * animRow)], posX, posY, 20);
                        }
                    } else if (diveSide == 0) {
                        selectFrame(keeperSaveFrames);
                        g.drawImage(frames[(keeperSaveFrames - frameIndex) - ((team == Actor.roleA ? 1 : 2) * frameCount)], posX, posY, 20);
                        if (frameIndex == 0) {
                            hurt = false;
                        }
                    } else {
                        selectFrame(keeperCatchFrames);
                        // Four fixed offsets are used. For team roleA, diveSide -1 gives 3 and any
                        // other side gives 9; for the other team they give 0 and 6. Example:
                        // roleA, diveSide 1, frameIndex 1 draws keeperCatchFrames - 10.
                        if (team == Actor.roleA) {
                            g.drawImage(frames[(keeperCatchFrames - frameIndex) - (diveSide == -1 ? 3 : 9)], posX, posY, 20);
                        } else {
                            g.drawImage(frames[(keeperCatchFrames - frameIndex) - (diveSide == -1 ? 0 : 6)], posX, posY, 20);
                        }
                        if (frameIndex == 0) {
                            hurt = false;
                        }
                    }
                } else if (team == 1) {
                    if (!hurt) {
                        if (hitting) {
                            selectFrame(homeRunFrames);
                            g.drawImage(frames[(homeRunFrames - frameIndex) - (frameCount * animRow)], posX, posY, 20);
                        } else if (running && frameIndex < frameCount && !jumping && (!attacking || !restartKick)) {
                            selectFrame(homeBallFrames);
                            g.drawImage(frames[(homeBallFrames - frameIndex) - (frameCount * animRow)], posX, posY, 20);
                        } else if (attacking && !restartKick && !restartReady && !Actor.kickSuppressed) {
                            selectFrame(homeThrowFrames);
                            // facingDown picks row 1 for command 4 and row 3 otherwise; facingUp
                            // picks row 0 for command 3 and row 2 otherwise.
                            if (Actor.facingDown) {
                                if (moveCommand == 4) {
                                    guardRow = 1;
                                } else {
                                    guardRow = 3;
                                }
                            } else if (Actor.facingUp) {
                                if (moveCommand == 3) {
                                    guardRow = 0;
                                } else {
                                    guardRow = 2;
                                }
                            }
                            // Standing still shows the fixed frame base - 1 of the chosen row
                            // instead of animating.
                            if (!running) {
                                g.drawImage(frames[(homeThrowFrames - 1) - (frameCount * guardRow)], posX, posY, 20);
                            } else {
                                g.drawImage(frames[(homeThrowFrames - frameIndex) - (frameCount * guardRow)], posX, posY, 20);
                            }
                        } else if (restartKick) {
                            if (!running) {
                                selectFrame(homeIdleFrames);
                                g.drawImage(frames[(homeIdleFrames - (frameIndex % frameCount)) - (frameCount * animRow)], posX, posY, 20);
                            } else {
                                selectFrame(homeBallFrames);
                                g.drawImage(frames[(homeBallFrames - frameIndex) - (frameCount * animRow)], posX, posY, 20);
                            }
                        } else if (jumping) {
                            // The win and sad blocks ignore animRow: they are a single row indexed
                            // by frameIndex alone.
                            selectFrame(homeWinFrames);
                            g.drawImage(frames[homeWinFrames - frameIndex], posX, posY, 20);
                        } else if (goalCelebration && team == Actor.concedingTeam) {
                            selectFrame(homeSadFrames);
                            g.drawImage(frames[homeSadFrames - frameIndex], posX, posY, 20);
                        } else {
                            selectFrame(homeIdleFrames);
                            g.drawImage(frames[(homeIdleFrames - (frameIndex % frameCount)) - (frameCount * animRow)], posX, posY, 20);
                        }
                    } else {
                        selectFrame(homeActionFrames);
                        g.drawImage(frames[(homeActionFrames - (frameIndex % frameCount)) - (frameCount * animRow)], posX, posY, 20);
                    }
                } else if (team == 2) {
                    if (!hurt) {
                        if (hitting) {
                            selectFrame(awayRunFrames);
                            g.drawImage(frames[(awayRunFrames - frameIndex) - (frameCount * animRow)], posX, posY, 20);
                        } else if (running && frameIndex < frameCount && !attacking) {
                            selectFrame(awayBallFrames);
                            g.drawImage(frames[(awayBallFrames - frameIndex) - (frameCount * animRow)], posX, posY, 20);
                        } else if (attacking && !restartKick && !restartReady && !Actor.kickSuppressed) {
                            selectFrame(awayThrowFrames);
                            if (Actor.facingDown) {
                                if (moveCommand == 4) {
                                    guardRow = 1;
                                } else {
                                    guardRow = 3;
                                }
                            } else if (Actor.facingUp) {
                                if (moveCommand == 3) {
                                    guardRow = 0;
                                } else {
                                    guardRow = 2;
                                }
                            }
                            if (!running) {
                                g.drawImage(frames[(awayThrowFrames - 1) - (frameCount * guardRow)], posX, posY, 20);
                            } else {
                                g.drawImage(frames[(awayThrowFrames - frameIndex) - (frameCount * guardRow)], posX, posY, 20);
                            }
                        } else if (restartKick) {
                            if (!running) {
                                selectFrame(awayIdleFrames);
                                g.drawImage(frames[(awayIdleFrames - (frameIndex % frameCount)) - (frameCount * animRow)], posX, posY, 20);
                            } else {
                                selectFrame(awayBallFrames);
                                g.drawImage(frames[(awayBallFrames - frameIndex) - (frameCount * animRow)], posX, posY, 20);
                            }
                        } else if (jumping) {
                            selectFrame(awayWinFrames);
                            g.drawImage(frames[awayWinFrames - frameIndex], posX, posY, 20);
                        } else if (goalCelebration && team == Actor.concedingTeam) {
                            selectFrame(awaySadFrames);
                            g.drawImage(frames[awaySadFrames - frameIndex], posX, posY, 20);
                        } else {
                            selectFrame(awayIdleFrames);
                            g.drawImage(frames[(awayIdleFrames - (frameIndex % frameCount)) - (frameCount * animRow)], posX, posY, 20);
                        }
                    } else {
                        selectFrame(awayActionFrames);
                        g.drawImage(frames[(awayActionFrames - (frameIndex % frameCount)) - (frameCount * animRow)], posX, posY, 20);
                    }
                }
            } else if (kind == 0 && ballVisible) {
                selectFrame(ballFrames);
                g.setColor(0, 0, 0);
                g.fillRect(posX + 1, posY + 2, 2, 1);
                g.fillRect(posX, posY + 3, 4, 1);
                g.fillRect(posX + 1, posY + 4, 2, 1);
                g.drawImage(frames[ballFrames - frameIndex], posX, posY - shadowOffset, 20);
            }
        }
        return true;
    }

    /**
     * Tests only against a kind 0 actor and never against itself, using the mode 1 vertical rule.
     */
    public final boolean overlapsSolid(Actor other) {
        if (other == this || other.kind != 0) {
            return false;
        }
        return overlaps(other.posX, other.posY, other.boxWidth, other.boxHeight, 1);
    }

    /**
     * Tests against any other actor with the plain mode 0 rule.
     */
    public final boolean overlapsHit(Actor other) {
        if (other != this) {
            return overlaps(other.posX, other.posY, other.boxWidth, other.boxHeight, 0);
        }
        return false;
    }

    /**
     * Both axes use inclusive interval tests, so boxes that merely touch count as overlapping. The
     * x test uses this box width and the other's width ow. Mode 1 on a non-attacking actor checks
     * only the part of this box below the other's height. Example: ball 5 high, actor posY 100,
     * boxHeight 21: the ball's top oy matches from 100 to 121, while the full test accepts 95 to
     * 121.
     */
    private boolean overlaps(int ox, int oy, int ow, int oh, int mode) {
        if (mode == 1) {
            if (!attacking) {
                return ((ox >= posX && ox <= posX + boxWidth) || (posX >= ox && posX <= ox + ow))
                        && ((oy >= posY + oh && oy <= posY + boxHeight) || (posY + oh >= oy && posY + oh <= oy + oh));
            }
            return ((ox >= posX && ox <= posX + boxWidth) || (posX >= ox && posX <= ox + ow))
                    && ((oy >= posY && oy <= posY + boxHeight) || (posY >= oy && posY <= oy + oh));
        }
        return ((ox >= posX && ox <= posX + boxWidth) || (posX >= ox && posX <= ox + ow))
                && ((oy >= posY && oy <= posY + boxHeight) || (posY >= oy && posY <= oy + oh));
    }
}
