/*
 * Runs the game's fixed-rate tick on a java.util.Timer thread. Every tick first asks
 * SoccerCanvas.relayoutPlayers() whether to proceed. On the match screen (id 90) it updates
 * sprites, credits goals, counts match time and marks half and full time. On screen 20 it ends the
 * MIDlet after a short delay, and on several menu screens it sways a horizontal offset. Then it
 * steps the shared wipe transition and forces a synchronous repaint. All state passes through
 * static fields of SoccerCanvas, SoccerMatch and Actor.
 */
import java.util.TimerTask;

import javax.microedition.midlet.MIDletStateChangeException;

public final class GameTimerTask extends TimerTask {

    private final SoccerCanvas gameScreen;

    public GameTimerTask(SoccerCanvas gscreen) {
        this.gameScreen = gscreen;
    }

    public final void run() {
        // When relayoutPlayers() returns false, the whole tick is skipped, including the repaint.
        if (!SoccerCanvas.relayoutPlayers()) {
            Thread.yield();
            return;
        }
        if (!SoccerCanvas.overlayActive && SoccerCanvas.screenId != 30) {
            // The counter wraps from 9999 back to 49, not to 0.
            if (++SoccerCanvas.frameCounter == 9999) {
                SoccerCanvas.frameCounter = 49;
            }
            if (SoccerCanvas.screenId == 90) {
                if (!SoccerCanvas.pauseRequested) {
                    if (SoccerCanvas.spriteGroup.update(SoccerCanvas.pitch)) {
                        Animator.update();
                    }
                    // Only when an event is active and a target actor is set is its position
                    // handed to clampTarget.
                    if (Actor.targetIndex >= 0 && Actor.eventCode != 0) {
                        gameScreen.clampTarget(SoccerCanvas.players[Actor.targetIndex].posX, SoccerCanvas.players[Actor.targetIndex].posY);
                    }
                    if (!SoccerMatch.rightGoalFree || !SoccerMatch.leftGoalFree) {
                        SoccerCanvas.sway();
                    }
                    if (Actor.penaltyMode) {
                        SoccerCanvas.checkPenalty();
                    }
                    // Match time advances only after kickoff while aiChasing is set, and never
                    // while the clock is held, a restart is pending or the stage is cleared.
                    if (SoccerCanvas.kickoffReady && SoccerMatch.aiChasing && !Actor.clockHeld && !Actor.restartReady && !Actor.stageCleared) {
                        SoccerCanvas.elapsedTime++;
                    }
                    if (SoccerMatch.ballHeld && SoccerMatch.delayTimer > 50) {
                        // The whistle holds the ball, so no celebration will end the banner: end it as one does.
                        SoccerMatch.delayTimer = 50;
                    }
                    if (SoccerMatch.delayTimer == 50) {
                        // Nets swap at half time and between penalty kicks: the side that conceded, Actor.concedingTeam, decides.
                        if (Actor.rightGoalHit) {
                            if (Actor.concedingTeam == 2) {
                                SoccerCanvas.homeGoals++;
                            } else {
                                SoccerCanvas.awayGoals++;
                            }
                            Actor.rightGoalHit = false;
                        } else if (Actor.leftGoalHit) {
                            if (Actor.concedingTeam == 1) {
                                SoccerCanvas.awayGoals++;
                            } else {
                                SoccerCanvas.homeGoals++;
                            }
                            Actor.leftGoalHit = false;
                        }
                        // During penalties before sudden death the label reads User/Com; otherwise
                        // it uses the first three characters of each team code, so every code
                        // needs at least three. textLength must match the buffer's current length
                        // for delete to empty it.
                        if (!Actor.suddenDeath && Actor.penaltyMode) {
                            gameScreen.scoreText.delete(0, SoccerCanvas.textLength);
                            gameScreen.scoreText.append(new StringBuffer().append("User ").append(SoccerCanvas.homeGoals).append(" Com ").append(SoccerCanvas.awayGoals).toString());
                            SoccerCanvas.textLength = gameScreen.scoreText.length();
                        } else {
                            gameScreen.scoreText.delete(0, SoccerCanvas.textLength);
                            gameScreen.scoreText.append(new StringBuffer().append(gameScreen.teamCodes[SoccerCanvas.homeTeam].substring(0, 3)).append(" ").append(SoccerCanvas.homeGoals).append(" ").append(gameScreen.teamCodes[SoccerCanvas.awayTeam].substring(0, 3)).append(" ").append(SoccerCanvas.awayGoals).toString());
                            SoccerCanvas.textLength = gameScreen.scoreText.length();
                        }
                        SoccerCanvas.goalMusic.play();
                    } else if (SoccerMatch.delayTimer == 1) {
                        SoccerMatch.ball.velocityX = 0;
                        SoccerMatch.ball.velocityY = 0;
                    }
                    // These tests are equalities, so they fire on every tick that elapsedTime sits
                    // at the mark, for example while the clock is held. With timeLimit 3000, half
                    // time is at 1500.
                    if (SoccerCanvas.elapsedTime == (SoccerCanvas.timeLimit >> 1)) {
                        SoccerCanvas.halfTimeTicks = 20;
                        Actor.resetOnResume = true;
                    } else if (SoccerCanvas.elapsedTime == SoccerCanvas.timeLimit) {
                        SoccerCanvas.fullTimeTicks = 20;
                    }
                }
            } else if (SoccerCanvas.screenId == 20) {
                // On this screen the counter also advances at the top of the tick, so it moves by
                // two per tick. Starting from 0, the 31st tick calls destroyApp.
                if (SoccerCanvas.frameCounter++ > 60) {
                    try {
                        SoccerCanvas.midlet.destroyApp(false);
                    } catch (MIDletStateChangeException e) {
                    }
                }
            } else if (SoccerCanvas.screenId == 11 || SoccerCanvas.screenId == 12 || SoccerCanvas.screenId == 50 || SoccerCanvas.screenId == 70 || SoccerCanvas.screenId == 79 || SoccerCanvas.screenId == 80 || SoccerCanvas.screenId == 42 || SoccerCanvas.screenId == 41) {
                int frame = SoccerCanvas.frameCounter;
                if ((frame & 0) == 0) {
                    // offsetX moves one step per tick and reverses at -10 and at 20, so it swings
                    // between those bounds.
                    if (gameScreen.offsetX <= -10 && gameScreen.swayStep < 0) {
                        gameScreen.swayStep = 1;
                    } else if (gameScreen.offsetX >= 20 && gameScreen.swayStep > 0) {
                        gameScreen.swayStep = -1;
                    }
                    gameScreen.offsetX += gameScreen.swayStep;
                }
                if (SoccerCanvas.screenId == 12) {
                    // While selectMode is positive, selectY slides up 16 per tick and stops at 28.
                    if (SoccerCanvas.selectMode > 0 && gameScreen.selectY > 28) {
                        gameScreen.selectY -= 16;
                        if (gameScreen.selectY < 28) {
                            gameScreen.selectY = 28;
                        }
                    }
                }
            }
        } else if (SoccerCanvas.screenId == 90 && ++SoccerCanvas.blinkCounter == 9999) {
            SoccerCanvas.blinkCounter = 49;
        }
        // When the wipe reports 1, direction 0 re-enables input and restarts the frame counter.
        // Any other direction changes screen, except on screen 31, first releasing images while
        // tournamentStage is below 70.
        if (WipeAnimation.update() == 1) {
            if (WipeAnimation.direction == 0) {
                if (SoccerCanvas.screenId == 90) {
                    SoccerCanvas.matchOver = false;
                }
                SoccerCanvas.frameCounter = 0;
                SoccerCanvas.inputEnabled = true;
            } else if (SoccerCanvas.screenId != 31) {
                if (SoccerCanvas.tournamentStage < 70) {
                    SoccerCanvas.releaseImages();
                }
                gameScreen.changeScreen(WipeAnimation.direction);
            }
        }
        gameScreen.repaint();
        // serviceRepaints blocks until the pending paint has run, so each tick's frame is drawn
        // before run() returns.
        gameScreen.serviceRepaints();
    }
}
