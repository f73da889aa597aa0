/*
 * Runs a top-down soccer match one frame at a time over a Vector of Actor objects and paints them
 * in list order. When Actor.eventCode is set, update finds the ball, the goal actors and the
 * controlled player, picks pass targets and rivals by distance, and scrolls everything toward a
 * focus band. A second pass runs keeper saves, pickups, tackles, restarts, AI steering, kicks and
 * goals for each actor. Helpers share state through static fields and Actor's static flags more
 * than through return values. The velocity that applyMovement sets becomes the next frame's scroll
 * delta for anchors, goal points and slots.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The list order is the draw order; update swaps overlapping players so the one lower on screen is
 * drawn later, and insertSorted adds new actors by spareOffset.
 */
public final class SoccerMatch extends Vector {

	/**
	 * Player with the ball or under control; reassigned by the scan to the last in-play kind-1
	 * actor, on a ball pickup and when a penalty kicker is set up.
	 */
	public static Actor activePlayer;

	/**
	 * The actor of kind 0; the scan and each pickup reassign it, and most position and zone tests
	 * measure from it.
	 */
	public static Actor ball;

	/**
	 * Receiver of the next pass: the closest teammate not behind the carrier's heading, or the
	 * actor in slot 21 or 0 while the ball sits in front of that goal. Kicks aim at it.
	 */
	public static Actor passTarget;
	/**
	 * Second candidate receiver: the closest teammate other than the pass target that is not
	 * knocked down, chosen only while the right goal is free. Used when the pass target turns out
	 * unusable.
	 */
	public static Actor backupTarget;
	/**
	 * Actors in team slots 0 and 21, which the keeper code treats as the two keepers; their
	 * slotX[0] and slotY[0] are the reference points for shooting wedges, goal kicks and
	 * penalties.
	 */
	public static Actor goalLeft;
	public static Actor goalRight;

	/**
	 * Closest opponent of the team in control, kept by checkDistance mode 3; it takes over the
	 * ball when the ball goes out.
	 */
	public static Actor nearestRival;

	/**
	 * Closest opponent that also passes the ahead test of checkDistance mode 2 and is not
	 * nearestRival.
	 */
	private static Actor nearestFreeRival;

	/**
	 * Upper bound for speedLevel, recomputed from the controlled player's speed and
	 * Actor.difficulty.
	 */
	private static int maxSpeedLevel = 2;

	/**
	 * Multiplier of the running velocity in applyMovement; set to 2 on each pickup and raised by
	 * one at a time up to maxSpeedLevel.
	 */
	private static int speedLevel = 0;

	/**
	 * Counts in-play players as they are processed; the test reads the value before incrementing
	 * and resets it after 5, so every sixth pass raises speedLevel.
	 */
	private static int speedTicks = 0;

	/**
	 * Set right after a pickup so the same overlap with the ball cannot start another pickup;
	 * cleared when the player stops touching anything or a tackle happens.
	 */
	private static boolean collisionLatch = false;

	/**
	 * Screen size in pixels; the scroll bands and the off-screen test for the ball are measured
	 * against it.
	 */
	private static int screenWidth = 128;
	private static int screenHeight = 128;

	/**
	 * Direction that applyMovement last took while no kick was in flight, so a kicked ball keeps
	 * the direction it had when it left the foot.
	 */
	private static int lastState = 99;

	/**
	 * Starts at 88; shots aim (powerMeter - 136) * 90 / 35 pixels off a base point, so 88 gives
	 * -4320 / 35, which truncates to -123.
	 */
	public static int powerMeter = SoccerMatch.screenWidth - 40;

	/**
	 * True in open play; false while the ball lies in the shooting wedge of that goal, which makes
	 * that goal actor the pass target and switches kicks to goal aiming.
	 */
	public static boolean rightGoalFree = true;
	public static boolean leftGoalFree = true;

	/**
	 * Angle in degrees at which placeAroundPlayer sets the ball round the holder's feet; it moves
	 * by fixed steps each frame toward the facing angle instead of jumping there.
	 */
	private static int kickAngle = 270;

	/**
	 * Squared distance from kicker to pass target at the moment of the kick; it picks how many
	 * frames the ball rises.
	 */
	private long lastDistance = 0L;
	/**
	 * True while the height arc of a kick runs; kickTimer counts its rising frames.
	 */
	private static boolean kickActive = false;
	private static int kickTimer = 0;

	/**
	 * Many steps run only while it is 0; goal handling sets it to 50 or 550, and clearPlayState
	 * and resetMatch set it back to 0.
	 */
	public static int delayTimer = 0;
	public static int offsideTicks = 0;

	/**
	 * True while open play is live; AI chasing, tackles, dropping possession and the restart
	 * handler all depend on it.
	 */
	public static boolean aiChasing = false;

	/**
	 * When true, update does nothing and returns false.
	 */
	public static boolean ballHeld = false;

	public static boolean resetPending = false;

	/**
	 * Gate for the AI restart in updateAiPlayer: it goes from 0 to 1 the first time the taker is
	 * ready, and while it is 1 the restart direction is chosen and a random kick may fire.
	 */
	private static int idleCounter = 0;

	/**
	 * Counts successful random rolls before the penalty kicker shoots.
	 */
	private static int shotCounter = 0;

	// Scratch slot for the actor currently being examined.
	private Actor m;

	private static boolean isLocked = false;

	// Player that last took part in a restart.
	private Actor subject;

	/**
	 * Frames a controlled keeper has held the ball; past 150 he kicks on his own.
	 */
	private static int stuckCount = 0;

	/**
	 * Extra chase speed near a goal, set by stepOffsetCompute.
	 */
	private int stepOffset = 0;

	/**
	 * Overlapping actor found during the depth-order pass.
	 */
	private Actor neighbor;

	/**
	 * Velocity of the last player moved by applyMovement; update copies it to Actor.scrollDx and
	 * scrollDy for the next frame.
	 */
	private static int carryX;
	private static int carryY;
	/**
	 * Copy of the carry from the last frame without a stun; handleRestart subtracts it to undo the
	 * ball's last step when the ball went out.
	 */
	private static int pendingDx;
	private static int pendingDy;

	/**
	 * True while the view is still shifting toward its focus, false once the focus lies in the
	 * still band; AI kicks and penalty shots wait for false.
	 */
	public static boolean inPlay = false;

	/**
	 * Multiplier of every scroll step; 2 after a restart or goal so the view catches up faster, 1
	 * again once an automatic kick fires.
	 */
	public static int speedScale = 1;

	private static int shotLimit = 5;

	/**
	 * Countdown of 15 frames after the ball goes out before the restart becomes ready.
	 */
	private int holdTimer = 15;

	/**
	 * Frames the controlled player's held direction has stayed on; it is released after 21 unless
	 * Actor.boosted is set.
	 */
	private static int holdTicks = 0;

	/**
	 * 128 / 7 = 18 pixels, so zone 4 starts at 72 and zone 5 at 90.
	 */
	private static int columnWidth = SoccerMatch.screenWidth / 7;
	private static int rowHeight = SoccerMatch.screenHeight / 7;

	/**
	 * Band limits in rowHeight or columnWidth units for scrolling: heading up or left, the ball is
	 * left alone between 72 and 90; heading down or right, between 36 and 54.
	 */
	public static int nearZoneStart = 4;

	public static int nearZoneEnd = 5;

	public static int farZoneEnd = 3;

	public static int farZoneStart = 2;

	/**
	 * Running minimum distance for each checkDistance mode during one scan; 0 means no candidate
	 * yet, and update clears them at its end so each frame starts fresh.
	 */
	private int minDistCase1 = 0;
	private int minDistCase2 = 0;
	private int minDistCase3 = 0;

	/**
	 * Velocity chosen by setTarget before it is applied.
	 */
	private static int kickOffsetX = 0;
	private static int kickOffsetY = 0;

	private Actor swapFirst;

	private Actor swapSecond;

	/**
	 * Seeded with the clock so AI choices differ between runs.
	 */
	private static Random random = new Random(System.currentTimeMillis());

	/**
	 * Squared distance under which a keeper can grab the ball: 300 in open play, about 17 pixels,
	 * and 1100 in penalties or free kicks, about 33 pixels.
	 */
	private static int maxChaseDist = 300;

	/**
	 * Rolled from 1 to 5 for each keeper attempt; above 2 the keeper catches the ball, otherwise
	 * it stays loose, so 3 of 5 rolls catch. At 0 no grab is possible until recalcNeeded brings a
	 * new roll.
	 */
	private static int dribbleCount = 0;

	/**
	 * Asks the keeper code to roll a new dribbleCount.
	 */
	private static boolean recalcNeeded = false;

	/**
	 * Which of the four borders the ball is past on the latest check; clearCollisionFlags runs
	 * only when none of them is set.
	 */
	private static boolean leftBoundHit = false;
	private static boolean rightBoundHit = false;
	private static boolean upperBoundHit = false;
	private static boolean lowerBoundHit = false;

	/**
	 * slotX[0] and slotY[0] of the two goal actors, cached during the scan for the goal-mouth
	 * tests in checkGoalCollision.
	 */
	private static int goalLeftX;
	private static int goalLeftY;

	private static int goalRightX;
	private static int goalRightY;

	/**
	 * Scratch offsets for checkDirectionalCollision.
	 */
	private static int offsetX;
	private static int offsetY;

	/**
	 * Initial capacity 22 and growth step 5.
	 */
	public SoccerMatch() {
		super(22, 5);
	}

	/**
	 * Clears the kick arc, timers and possession flags and marks both goals free; positions stay
	 * as they are.
	 */
	public static void clearPlayState() {
		kickActive = false;
		kickTimer = 0;
		delayTimer = 0;
		offsideTicks = 0;
		aiChasing = false;
		ballHeld = false;
		resetPending = false;
		aiChasing = false;
		rightGoalFree = true;
		leftGoalFree = true;
	}

	/**
	 * Puts the scroll bands back to their defaults and sets Actor.eventCode so the next update
	 * rescans the actors. Tallies and scroll deltas are zeroed so nothing drifts on the next
	 * frame, and recalcNeeded makes the keepers roll a new dribbleCount.
	 */
	public static void resetMatch() {
		nearZoneStart = 4;
		nearZoneEnd = 5;
		farZoneEnd = 3;
		farZoneStart = 2;
		kickTimer = 0;
		delayTimer = 0;
		offsideTicks = 0;
		resetPending = true;
		Actor.eventCode = 1;
		aiChasing = false;
		Actor.directionHeld = false;
		inPlay = false;
		ballHeld = false;
		rightGoalFree = true;
		leftGoalFree = true;
		collisionLatch = false;
		kickActive = false;
		recalcNeeded = true;
		Actor.tallyA = 0;
		Actor.tallyB = 0;
		Actor.scrollDx = 0;
		Actor.scrollDy = 0;
	}

	// Keeps the ball at the player's feet, swinging it around toward the
	// direction the player is facing.
	private static void placeAroundPlayer(final Actor player, Actor target) {

		// Foot point of the holder; applyAvoidance measures from the same +5 and +13 offsets.
		int playerX = player.posX + 5;
		int playerY = player.posY + 13;

		// Each case first steps kickAngle toward the facing angle, then places the target on a
		// circle round the foot point; moving up from 270, for example, gives 210, 150, then 90,
		// where it stays.
		switch (player.moveCommand) {
		case 1:
			// up
			if (kickAngle == 360)
				kickAngle = 0;

			if (kickAngle > 110) {
				kickAngle = kickAngle - 60;
			} else if (kickAngle < 70) {
				kickAngle = kickAngle + 60;
			} else {
				kickAngle = 90;
			}

			target.posX = playerX;

			// Degrees become FixedMath angle units with 2 * halfPeriod as a full turn; the sine is
			// negated because screen y grows downward.
			int up = -(FixedMath
					.sin(kickAngle * (2 * FixedMath.halfPeriod) / 360)) / 1000;

			// Three extra pixels are added when the ball is not below the foot point.
			target.posY = playerY + (target.posY > playerY ? 0 : 3) + up;

			return;
		case 2:
			// down
			if (kickAngle == 0)
				kickAngle = 360;
			if (kickAngle > 290) {
				kickAngle = kickAngle - 40;
			} else if (kickAngle < 250) {
				kickAngle = kickAngle + 40;
			} else {
				kickAngle = 270;
			}

			target.posX = playerX;

			int down = -(FixedMath
					.sin(kickAngle * (2 * FixedMath.halfPeriod) / 360)) / 1000;

			target.posY = playerY - 1 + down;

			return;
		case 3:
			// left
			if (kickAngle > 200)
				kickAngle = kickAngle - 40;
			else if (kickAngle < 160) {
				kickAngle = kickAngle + 20;
			} else {
				kickAngle = 180;
			}

			target.posX = playerX
					+ (FixedMath.cos(kickAngle * (2 * FixedMath.halfPeriod)
							/ 360)) / 1000;

			target.posY = playerY + 2;
			return;
		case 4:
			// right
			if ((kickAngle < 360) && (kickAngle > 260)) {
				kickAngle = kickAngle + 40;
			} else if ((kickAngle > 0) && (kickAngle < 260)) {
				kickAngle = kickAngle - 40;
			} else {
				kickAngle = 360;
			}
			if (kickAngle > 360)
				kickAngle = 0;

			target.posX = playerX
					+ (FixedMath.cos(kickAngle * (2 * FixedMath.halfPeriod)
							/ 360)) / 1000;

			target.posY = playerY + 2;
			break;
		case 5:
			// up left
			if (kickAngle > 160)
				kickAngle = kickAngle - 40;
			else if (kickAngle < 115) {
				kickAngle = kickAngle + 40;
			} else {
				kickAngle = 135;
			}

			target.posX = playerX
					+ (FixedMath.cos(kickAngle * (2 * FixedMath.halfPeriod)
							/ 360)) / 1000;

			int upLeft = -(FixedMath
					.sin(kickAngle * (2 * FixedMath.halfPeriod) / 360)) / 1000;
			target.posY = playerY + (target.posY > playerY ? 0 : 2)
					+ upLeft;

			return;

		case 6:
			// up right
			if (kickAngle == 360)
				kickAngle = 0;

			// Trace: 90 becomes 50, then 45, where it stays.
			if ((kickAngle > 65) && (kickAngle < 180)) {
				kickAngle = kickAngle - 40;
			} else if ((kickAngle >= 25) && (kickAngle <= 270 || kickAngle >= 360)) {
				kickAngle = 45;
			} else {
				kickAngle = kickAngle + 40;
			}

			target.posX = playerX
					+ (FixedMath.cos(kickAngle * (2 * FixedMath.halfPeriod)
							/ 360)) / 1000;

			int upRight = -(FixedMath
					.sin(kickAngle * (2 * FixedMath.halfPeriod) / 360)) / 1000;
			target.posY = playerY + 2 + upRight;
			return;
		case 7:
			// down left
			if (kickAngle > 245)
				kickAngle = kickAngle - 40;
			else if ((kickAngle < 205)) {
				kickAngle = kickAngle + 40;
			} else {
				kickAngle = 225;
			}

			target.posX = playerX
					+ (FixedMath.cos(kickAngle * (2 * FixedMath.halfPeriod)
							/ 360)) / 1000;

			int downLeft = -(FixedMath
					.sin(kickAngle * (2 * FixedMath.halfPeriod) / 360)) / 1000;
			target.posY = playerY - 1 + downLeft;

			return;
		case 8:
			// down right
			if (kickAngle == 0)
				kickAngle = 360;
			// Trace: 0 becomes 360, then 320, then 315, where it stays.
			if (kickAngle > 335) {
				kickAngle = kickAngle - 40;
			} else if (kickAngle > 0 && kickAngle < 90) {
				kickAngle = kickAngle - 40;
			} else if (kickAngle < 295 && kickAngle > 90) {
				kickAngle = kickAngle + 40;
			} else {
				kickAngle = 315;
			}

			target.posX = playerX
					+ (FixedMath.cos(kickAngle * (2 * FixedMath.halfPeriod)
							/ 360)) / 1000;

			int downRight = -(FixedMath
					.sin(kickAngle * (2 * FixedMath.halfPeriod) / 360)) / 1000;
			target.posY = playerY + downRight;

			return;
		default:
			break;
		}

	}

	/**
	 * Places the controlled player for a kick near one goal. When direction matches goalRight's
	 * team but not goalLeft's outside penalty mode, he stands 90 right of and 30 above goalLeft's
	 * slot facing 7; otherwise 90 left of and 30 below goalRight's slot facing 6. That goal's
	 * keeper returns to its slot; when direction matches both teams neither is moved. Always
	 * returns true.
	 */
	public static boolean setupGoalKick(final int direction) {
		Actor.directionHeld = false;

		activePlayer.hitting = false;
		activePlayer.attacking = false;

		Actor.stageCleared = false;
		Actor.pauseFlag = false;
		activePlayer.dying = false;

		speedScale = 2;
		Actor.restartPending = true;
		ball.inPlay = true;
		activePlayer.inPlay = true;

		if (direction == goalRight.team && !Actor.penaltyMode) {
			if (direction != goalLeft.team) {
				Actor.direction = 7;
				activePlayer.moveCommand = 7;
				activePlayer.setPosition(goalLeft.slotX[0] + 90,
						goalLeft.slotY[0] - 30);
				goalLeft.setPosition(goalLeft.slotX[0], goalLeft.slotY[0]);
			}
		} else {
			Actor.direction = 6;
			activePlayer.moveCommand = 6;
			activePlayer.setPosition(goalRight.slotX[0] - 90,
					goalRight.slotY[0] + 30);
			goalRight.setPosition(goalRight.slotX[0], goalRight.slotY[0]);
		}

		// The ball goes to the same +10, +20 spot that steerPlayer uses for a restart taker.
		ball.setPosition(activePlayer.posX + 10, activePlayer.posY + 20);

		return true;
	}

	/**
	 * Called from the goal handling in update for a controlled player whose team differs from the
	 * goal actor's team. Always returns false.
	 */
	private static boolean checkKeeperBlock(final Actor player) {

		// Both border tests false means the player is inside the lines: he stops, a non-keeper
		// steps 12, 4 or -12, -4 by team, every key actor leaves play and the celebration starts.
		// Otherwise he starts jumping once, with a 50-frame delay, and goalScored is dropped.
		if (!checkDirectionalCollision(player, 2, 3, 0, 10, 10)
				&& !checkDirectionalCollision(player, 1, 4, 0, 30, 10)) {

			player.running = false;
			Actor.musicOn = true;
			Actor.restartPending = true;
			if (player.role != 4) {
				if (player.team == 1) {
					Actor.direction = 8;
					player.moveCommand = 8;
					player.move(12, 4);
				} else if (player.team == 2) {
					Actor.direction = 5;
					player.moveCommand = 5;
					player.move(-12, -4);
				}

			}
			Actor.ballMoving = false;
			Actor.pauseFlag = false;
			Actor.directionHeld = false;
			player.inPlay = false;
			goalRight.inPlay = false;
			goalLeft.inPlay = false;
			ball.inPlay = false;
			Actor.goalCelebration = true;
			player.hitting = true;

		} else if (!player.jumping) {
			Actor.goalCelebration = true;
			Actor.goalScored = false;
			delayTimer = 50;

			player.jumping = true;
		}

		return false;
	}

	/**
	 * Sets up a restart taker, but only while no kick is in flight and the actor is not already in
	 * play. With k 0 the actor moves to (i, j), the ball to 10 right and 20 below, and control
	 * passes to him; k 1 only resets the flags, as done for the ball before a goal kick.
	 */
	private static void steerPlayer(final Actor player, final int i,
			final int j, int k) {

		if (!Actor.pauseFlag && !player.inPlay) {

			if (k == 0) {
				Actor.restartPending = true;

				player.hitting = false;
				player.running = false;
				Actor.soundOnA = true;
				player.inPlay = true;
				player.posX = i;
				player.posY = j;
				ball.posX = i + 10;
				ball.posY = j + 20;
				Actor.controlledIndex = player.teamSlot;
				Actor.controlTeam = player.team;
			}

			// Shared by both values of k: knockdown and stun end, the ball is put in play, and
			// tallies and scroll deltas are zeroed so the taker starts still.
			Actor.restartPending = true;

			player.knockedDown = false;
			Actor.stunned = false;

			Actor.musicOn = false;

			ball.inPlay = true;

			Actor.pauseFlag = false;

			Actor.tallyA = 0;
			Actor.tallyB = 0;

			Actor.scrollDx = 0;
			Actor.scrollDy = 0;

			player.setVelocity(0, 0);

		}

	}

	/**
	 * Direction for a restart taken with facingUp set: 4 when leftLaneClear, else 2 when
	 * rightLaneClear, else 8.
	 */
	private static void selectKickStateLeft() {

		if (Actor.leftLaneClear) {
			Actor.direction = 4;
			return;
		}
		if (Actor.rightLaneClear) {
			Actor.direction = 2;
			return;
		}
		Actor.direction = 8;
	}

	/**
	 * Counterpart used with facingDown: 1, 3 or 5 by the same lane flags.
	 */
	private static void selectKickStateRight() {

		if (Actor.leftLaneClear) {
			Actor.direction = 1;
			return;
		}
		if (Actor.rightLaneClear) {
			Actor.direction = 3;
			return;
		}
		Actor.direction = 5;
	}

	// Handles the ball leaving the pitch and the restart that follows.
	private void handleRestart(Actor player) {
		// First frame after a border crossing: subject, and for the side lines the ball too, move
		// 30 pixels diagonally back before the restart starts; clearing boundaryHit keeps this to
		// once.
		if (Actor.boundaryHit && !Actor.restartReady && !Actor.ballOut
				&& !Actor.restartPending && !Actor.outOfBounds
				&& player.attacking && !Actor.goalScored) {
			if (Actor.facingDown) {
				this.subject.posX -= 30;
				this.subject.posY -= 30;
			} else if (Actor.facingUp) {
				this.subject.posX += 30;
				this.subject.posY += 30;
			} else if (Actor.leftLineOut) {
				this.subject.posX += 30;
				this.subject.posY -= 30;
				ball.posX -= 30;
				ball.posY += 30;
			} else if (Actor.rightLineOut) {
				this.subject.posX -= 30;
				this.subject.posY += 30;
				ball.posX += 30;
				ball.posY -= 30;
			}
			Actor.boundaryHit = false;
		}
		// While the ball is marked out: if it is still on screen and the actor handled is the
		// ball, it steps back by last frame's carry in pendingDx and pendingDy. Once fully off
		// screen, control goes to nearestRival, who with the ball is flagged attacking for the
		// restart.
		if (Actor.ballOut && !Actor.goalScored) {
			if (ball.posX >= -ball.boxWidth && ball.posX <= screenWidth
					&& ball.posY >= -ball.boxHeight && ball.posY <= screenHeight) {
				if (Actor.ballOut && player.kind == 0) {
					player.posX -= pendingDx;
					player.posY -= pendingDy;
					Actor.pauseFlag = false;
					Actor.directionHeld = false;
					Actor.tallyA = 0;
					Actor.tallyB = 0;
					Actor.scrollDx = 0;
					Actor.scrollDy = 0;
					Actor.ballOut = true;
				}
			} else {
				Actor.stunned = false;
				Actor.musicOn = false;
				Actor.ballOut = false;
				activePlayer.inPlay = false;
				Actor.directionHeld = false;
				Actor.pauseFlag = false;
				player.knockedDown = false;
				player.knockdownTicks = 0;
				activePlayer.knockedDown = false;
				activePlayer.hurt = false;
				ball.attacking = true;
				nearestRival.attacking = true;
				Actor.controlledIndex = nearestRival.teamSlot;
				Actor.controlTeam = nearestRival.team;
				ball.setVelocity(0, 0);
			}
		}
		// Controlled player with no restart in progress. If he is not holding, the four border
		// tests run with team 0 and a hit marks the ball out and sets nearestRival up. If he is
		// holding and a test with team 1 hits, he loses the ball and it is nudged across the line.
		if (nearestRival != null && player.teamSlot == Actor.controlledIndex
				&& !Actor.ballOut && !player.attacking && !ball.attacking
				&& !Actor.outOfBounds && delayTimer == 0
				&& !Actor.stageCleared && !Actor.restartPending) {
			if (!player.inPlay) {
				if (checkGoalCollision(ball, nearestRival, 1, 1, 0)
						|| checkGoalCollision(ball, nearestRival, 2, 2, 0)
						|| checkGoalCollision(ball, nearestRival, 2, 3, 0)
						|| checkGoalCollision(ball, nearestRival, 1, 4, 0)) {
					this.subject = player;
					if (!Actor.goalScored) {
						Actor.stunned = true;
					}
					Actor.musicOn = false;
					Actor.pauseFlag = false;
					Actor.directionHeld = false;
					Actor.tallyA = 0;
					Actor.tallyB = 0;
					Actor.scrollDx = 0;
					Actor.scrollDy = 0;
					Actor.ballOut = true;
					activePlayer.inPlay = false;
					ball.inPlay = false;
					ball.attacking = true;
					nearestRival.attacking = true;
				}
			} else if (player.inPlay && nearestRival.teamSlot != player.teamSlot
					&& !Actor.outOfBounds && delayTimer == 0
					&& (checkGoalCollision(ball, nearestRival, 1, 1, 1)
							|| checkGoalCollision(ball, nearestRival, 2, 2, 1)
							|| checkGoalCollision(ball, nearestRival, 2, 3, 1)
							|| checkGoalCollision(ball, nearestRival, 1, 4, 1))) {
				player.inPlay = false;
				ball.inPlay = false;
				player.running = false;
				activePlayer.attacking = false;
				player.knockedDown = false;
				player.knockdownTicks = 0;
				activePlayer.knockedDown = false;
				activePlayer.hurt = false;
				activePlayer.knockedDown = false;
				Actor.stunned = false;
				Actor.musicOn = false;
				Actor.pauseFlag = false;
				Actor.directionHeld = false;
				Actor.tallyA = 0;
				Actor.tallyB = 0;
				Actor.scrollDx = 0;
				Actor.scrollDy = 0;
				Actor.ballOut = false;
				this.subject = player;
				// The nudge follows the border flag that checkGoalCollision set: 5 pixels for
				// facingDown, 10 for the others.
				if (Actor.facingDown) {
					ball.posX += 5;
					ball.posY += 5;
				} else if (Actor.facingUp) {
					ball.posX -= 10;
					ball.posY -= 10;
				} else if (Actor.leftLineOut) {
					ball.posX -= 10;
					ball.posY += 10;
				} else if (Actor.rightLineOut) {
					ball.posX += 10;
					ball.posY -= 10;
				}
			}
		}
		// Carries out a restart once the controlled player and the ball are both flagged attacking
		// outside penalty mode; the actor handled must not be the ball.
		if (!Actor.penaltyMode && !Actor.ballOut && !Actor.restartReady
				&& !Actor.outOfBounds && player.kind != 0 && !Actor.goalScored
				&& !Actor.pauseFlag && player.attacking && ball.attacking
				&& player.teamSlot == Actor.controlledIndex) {
			// Once per restart, non-keeper opponents past any of the four restart-zone lines go
			// back to slot 0; pushedAway is cleared again when the ball is back inside.
			if (!Actor.pushedAway) {
				// move opponents standing inside the restart zone back to their slots
				for (int i = 0; i < Actor.actorCount; i++) {
					m = (Actor) elementAt(i);
					if (m.teamSlot != Actor.controlledIndex && m.kind == 1 && m.role != 4
							&& (checkDirectionalCollision(m, 2, 2, 0, 5, 2)
									|| checkDirectionalCollision(m, 1, 1, 0, 15, 5)
									|| checkDirectionalCollision(m, 1, 4, 0, 0, 10)
									|| checkDirectionalCollision(m, 2, 3, 0, 5, -3))) {
						m.setPosition(m.slotX[0], m.slotY[0]);
					}
				}
				Actor.pushedAway = true;
			}
			if (player.inPlay && !player.running) {
				Actor.pauseFlag = false;
			}
			rightGoalFree = true;
			leftGoalFree = true;
			Actor.outHandled = false;
			isLocked = false;
			player.hurt = false;
			Actor.ballVisible = true;
			// Pass-target fallbacks: a keeper target becomes the controlled player, and a target
			// equal to the taker becomes backupTarget.
			if (passTarget.role == 4 && rightGoalFree && leftGoalFree) {
				passTarget = activePlayer;
				Actor.soundOnB = true;
			}
			if (passTarget.teamSlot == player.teamSlot && player.role != 4) {
				passTarget = backupTarget;
			} else if (passTarget.role == 4) {
				passTarget = backupTarget;
			}
			// A keeper never takes this restart himself; rebinding the local player makes the pass
			// target take it.
			if (player.role == 4 && passTarget.role != 4) {
				player = passTarget;
			}
			// boundDx and boundDy hold the ball's offset from the crossed anchor, so the taker
			// stands 20 left of and 20 above the point where the ball crossed.
			if (Actor.facingUp) {
				if (player.team == Actor.roleA) {
					if (Actor.direction == 1 || Actor.direction == 4
							|| Actor.direction == 6 || Actor.direction == 8) {
						player.moveCommand = 3;
						if (Actor.soundOnB) {
							selectKickStateLeft();
						}
					} else {
						selectKickStateLeft();
					}
				}
				if (Actor.direction == 2 || Actor.direction == 3
						|| Actor.direction == 5 || Actor.direction == 7) {
					player.moveCommand = 4;
					if (Actor.soundOnB) {
						selectKickStateLeft();
					}
				} else {
					selectKickStateLeft();
				}
				steerPlayer(player, Actor.boundDx + Actor.anchorX[Actor.cornerIndex] - 20,
						Actor.boundDy + Actor.anchorY[Actor.cornerIndex] - 30 + 10, 0);
			} else if (Actor.facingDown) {
				if (player.team == Actor.roleA) {
					if (Actor.direction == 1 || Actor.direction == 4
							|| Actor.direction == 6 || Actor.direction == 8) {
						player.moveCommand = 4;
						if (Actor.soundOnB) {
							selectKickStateRight();
						}
					} else {
						selectKickStateRight();
					}
				}
				if (Actor.direction == 2 || Actor.direction == 3
						|| Actor.direction == 5 || Actor.direction == 7) {
					player.moveCommand = 3;
					if (Actor.soundOnB) {
						selectKickStateRight();
					}
				} else {
					selectKickStateRight();
				}
				// For facingDown the taker stands 5 left of and 5 above the crossing point.
				steerPlayer(player, Actor.boundDx + Actor.anchorX[Actor.cornerIndex] - 5,
						Actor.boundDy + Actor.anchorY[Actor.cornerIndex] - 15 + 10, 0);
			} else if (Actor.leftLineOut) {
				// Left goal line: a roleB taker gets a corner, placed at anchor 1 or just off
				// anchor 0 depending on the ball's wedge relative to goalLeft, and the keeper
				// flags bend his later sidestep. Any other team gets a goal kick by goalLeft
				// unless he already holds the ball.
				if (player.team == Actor.roleB) {
					player.restartKick = true;
					if (!inZone(ball, goalLeft, 3, 0, 0)) {
						Actor.leftKeeperFar = true;
						steerPlayer(player, Actor.anchorX[1], Actor.anchorY[1], 0);
						player.moveCommand = 6;
						Actor.direction = 6;
					} else {
						Actor.leftKeeperNear = true;
						steerPlayer(player, Actor.anchorX[0] - 10, Actor.anchorY[0] - 20, 0);
						player.moveCommand = 4;
						Actor.direction = 4;
					}
				} else if (!goalLeft.inPlay) {
					// Goal kick: the ball is only reset through steerPlayer, then the keeper
					// stands 20 right of and 20 above his slot with the ball 5 right of and 20
					// below him, and he gets control.
					steerPlayer(ball, goalLeft.slotX[0] + 20, goalLeft.slotY[0] - 20, 1);
					Actor.goalKick = false;
					Actor.leftLineOut = false;
					ball.attacking = false;
					Actor.musicOn = false;
					Actor.stageCleared = false;
					goalLeft.inPlay = true;
					Actor.direction = 6;
					Actor.soundOnB = true;
					goalLeft.posX = goalLeft.slotX[0] + 20;
					goalLeft.posY = goalLeft.slotY[0] - 20;
					ball.posX = goalLeft.posX + 5;
					ball.posY = goalLeft.posY + 20;
					player.attacking = false;
					goalLeft.inPlay = true;
					ball.inPlay = true;
					Actor.ballOut = false;
					Actor.directionHeld = false;
					Actor.pauseFlag = false;
					Actor.tallyA = 0;
					Actor.tallyB = 0;
					Actor.scrollDx = 0;
					Actor.scrollDy = 0;
					Actor.controlledIndex = goalLeft.teamSlot;
					Actor.controlTeam = goalLeft.team;
					rightGoalFree = true;
					leftGoalFree = true;
					Actor.restartPending = true;
				}
			} else if (Actor.rightLineOut) {
				if (player.team == Actor.roleA) {
					player.restartKick = true;
					if (!inZone(ball, goalRight, 3, 0, 0)) {
						Actor.rightKeeperFar = true;
						steerPlayer(player, Actor.anchorX[3] + 40, Actor.anchorY[3] - 20, 0);
						player.moveCommand = 3;
						Actor.direction = 3;
					} else {
						Actor.rightKeeperNear = true;
						steerPlayer(player, Actor.anchorX[2], Actor.anchorY[2] - 40, 0);
						player.moveCommand = 2;
						Actor.direction = 2;
					}
				} else if (!goalRight.inPlay) {
					// Mirror for the right keeper: 20 left of and 20 below his slot, with the ball
					// straight under him 24 pixels lower.
					steerPlayer(ball, goalRight.slotX[0] - 20, goalRight.slotY[0] + 20, 1);
					Actor.goalKick = false;
					Actor.rightLineOut = false;
					ball.attacking = false;
					Actor.musicOn = false;
					Actor.stageCleared = false;
					goalRight.inPlay = true;
					Actor.direction = 7;
					ball.inPlay = true;
					goalRight.posX = goalRight.slotX[0] - 20;
					goalRight.posY = goalRight.slotY[0] + 20;
					ball.posX = goalRight.slotX[0] - 20;
					ball.posY = goalRight.slotY[0] + 44;
					player.attacking = false;
					Actor.ballOut = false;
					Actor.directionHeld = false;
					Actor.soundOnB = true;
					Actor.pauseFlag = false;
					Actor.tallyA = 0;
					Actor.tallyB = 0;
					Actor.scrollDx = 0;
					Actor.scrollDy = 0;
					Actor.controlledIndex = goalRight.teamSlot;
					Actor.controlTeam = goalRight.team;
					rightGoalFree = true;
					leftGoalFree = true;
					Actor.restartPending = true;
				}
			} else {
				// No border flag is set, so all restart state is cleared and play continues.
				player.restartKick = false;
				Actor.cornerKick = false;
				Actor.goalKick = false;
				player.inPlay = false;
				ball.inPlay = false;
				player.hitting = true;
				player.attacking = false;
				ball.attacking = false;
				Actor.stageCleared = false;
				Actor.stunned = false;
				Actor.musicOn = false;
				Actor.ballOut = false;
				Actor.facingUp = false;
				Actor.facingDown = false;
				Actor.leftLineOut = false;
				Actor.rightLineOut = false;
				ball.inPlay = false;
				player.running = false;
			}
		}
		// Ends the restart once the ball is back inside all four borders; mode 1 writes each side
		// flag, so all four end false. restartPending stays while either keeper holds the ball.
		if (!Actor.goalScored && player.attacking && !Actor.restartPending
				&& !checkDirectionalCollision(ball, 1, 1, 1, 10, 10)
				&& !checkDirectionalCollision(ball, 2, 2, 1, 10, -10)
				&& !checkDirectionalCollision(ball, 2, 3, 1, 10, 20)
				&& !checkDirectionalCollision(ball, 1, 4, 1, 30, 10)) {
			player.restartKick = false;
			Actor.cornerKick = false;
			Actor.goalKick = false;
			if (!goalLeft.inPlay && !goalRight.inPlay) {
				Actor.restartPending = false;
			}
			player.inPlay = false;
			ball.inPlay = false;
			player.hitting = true;
			player.attacking = false;
			ball.attacking = false;
			Actor.stageCleared = false;
			Actor.stunned = false;
			Actor.musicOn = false;
			Actor.ballOut = false;
			Actor.facingUp = false;
			Actor.facingDown = false;
			Actor.leftLineOut = false;
			Actor.rightLineOut = false;
			ball.inPlay = false;
			player.running = false;
			Actor.pushedAway = false;
		}
	}

	/**
	 * Restart direction for the AI from the lane flags and the ball's wedge relative to the goals;
	 * returns false when no lane rule applies, so the caller uses its default.
	 */
	private static boolean chooseThrowDirection(Actor player, Actor firstGoal,
			Actor secondGoal) {
		if (Actor.leftLaneClear && Actor.userTeam == 1) {
			if (inZone(ball, firstGoal, 4, 30, 15)) {
				player.moveCommand = 5;
				Actor.direction = 5;
			} else if (inZone(ball, firstGoal, 3, -55, -9)) {
				player.moveCommand = 2;
				Actor.direction = 2;
			} else {
				player.moveCommand = 7;
				Actor.direction = 7;
			}
			return true;
		}
		if (Actor.rightLaneClear && Actor.userTeam == 2) {
			if (inZone(ball, secondGoal, 4, 31, -5)) {
				player.moveCommand = 1;
				Actor.direction = 1;
			} else if (inZone(ball, secondGoal, 3, -50, -28)) {
				player.moveCommand = 8;
				Actor.direction = 8;
			} else {
				player.moveCommand = 6;
				Actor.direction = 6;
			}
			return true;
		}
		return false;
	}

	private static void updateAiPlayer(Actor player) {
		// A controlled keeper holding the ball counts frames; the test reads before incrementing,
		// so on the 152nd frame he starts a kick toward 5 or 8 by userTeam.
		if (player.teamSlot == Actor.controlledIndex && player.role == 4
				&& player.inPlay && stuckCount++ > 150) {
			player.running = true;
			if (Actor.userTeam == 1) {
				Actor.direction = 5;
			} else if (Actor.userTeam == 2) {
				Actor.direction = 8;
			}
			stuckCount = 0;
		}
		// Everything below applies only when the controlled player is on team 2 and free to act.
		if (player.teamSlot == Actor.controlledIndex && player.team == 2
				&& !Actor.pauseFlag && !Actor.restartReady && !player.hurt) {
			if (!Actor.rightLineOut && !Actor.facingUp && !Actor.facingDown
					&& !Actor.leftLineOut) {
				idleCounter = 0;
				// Open play with chasing on: non-keepers hold their direction and shoot when
				// inside a wedge of goalLeft (userTeam 1) or goalRight, while a keeper hands the
				// target on; the direction then comes from chooseThrowDirection or a fixed
				// default.
				if (aiChasing && !Actor.restartPending) {
					if (Actor.userTeam == 1) {
						if (player.role != 4) {
							Actor.directionHeld = true;
							player.hitting = true;
							if (player.inPlay && inZone(player, goalLeft, 1, 40, 25)) {
								player.running = true;
							}
						} else if (player.inPlay && player.role == 4
								&& player.team == goalRight.team) {
							if (passTarget.teamSlot == player.teamSlot
									&& backupTarget.team == goalRight.team) {
								passTarget = backupTarget;
								Actor.soundOnB = false;
							}
							Actor.direction = 3;
							player.moveCommand = 7;
							Actor.directionHeld = false;
							player.hitting = false;
						}
						if (player.role != 4
								&& !chooseThrowDirection(player, goalLeft, goalRight)) {
							Actor.direction = 7;
							player.moveCommand = 7;
						}
					} else {
						if (player.role != 4) {
							Actor.directionHeld = true;
							player.hitting = true;
							if (player.inPlay && inZone(player, goalRight, 2, -45, -25)) {
								player.running = true;
							}
						} else if (player.inPlay && player.role == 4
								&& player.team == goalLeft.team) {
							if (passTarget.teamSlot == player.teamSlot
									&& backupTarget.team == goalRight.team) {
								passTarget = backupTarget;
								Actor.soundOnB = false;
							}
							Actor.directionHeld = false;
							player.hitting = false;
							Actor.direction = 6;
							player.moveCommand = 6;
						}
						if (player.role != 4
								&& !chooseThrowDirection(player, goalRight, goalLeft)) {
							Actor.direction = 6;
							player.moveCommand = 6;
						}
					}
				} else {
					Actor.directionHeld = false;
					player.hitting = false;
					// Not chasing yet: face 5 and wait; the read-then-increment test starts
					// chasing and a kick on the 22nd frame.
					if (!Actor.restartPending) {
						player.moveCommand = 5;
						if (Actor.waitTicks++ > 20) {
							aiChasing = true;
							Actor.restartPending = false;
							player.running = true;
							Actor.waitTicks = 0;
						}
					}
				}
				// randomRange(0, 20) gives 21 values, so each frame a settled holder has a 1 in 21
				// chance to kick.
				if (Actor.waitTicks == 0 && !player.attacking && player.inPlay
						&& !player.hurt && !inPlay && randomRange(0, 20) == 0) {
					if (!aiChasing) {
						aiChasing = true;
					}
					if (Actor.restartPending) {
						Actor.restartPending = false;
					}
					if (!player.running) {
						player.running = true;
						return;
					}
				}
			} else {
				// A border flag is set, so the AI takes a restart.
				if (player.role != 4) {
					player.hitting = false;
				}
				// Once idleCounter is 1, a 1 in 21 roll fires the kick through
				// Actor.autoKickPending.
				if (randomRange(0, 20) == 0 && idleCounter == 1 && player.inPlay
						&& player.attacking && !player.hurt && !inPlay) {
					Actor.autoKickPending = true;
					Actor.restartPending = false;
					idleCounter = 0;
				}
				if (player.inPlay && player.attacking && !player.hurt && !inPlay
						&& idleCounter == 0 && idleCounter++ > 20) {
					idleCounter = 1;
				}
				// Waiting for the automatic kick: side-line restarts face by the taker's height
				// against the goal actor's height.
				if (!Actor.autoKickPending && idleCounter == 1) {
					if (Actor.leftLineOut) {
						if (player.posY > goalLeft.posY) {
							Actor.direction = 6;
							return;
						}
						Actor.direction = 4;
						return;
					}
					if (Actor.rightLineOut) {
						if (player.posY > goalRight.posY) {
							Actor.direction = 3;
							return;
						}
						Actor.direction = 7;
						return;
					}
					if (Actor.facingUp && !player.hitting
							&& player.teamSlot == Actor.targetIndex) {
						// randomRange(0, 10) yields 11 values; 0 to 4 and 10 give direction 2, 5
						// to 9 give 8, a 6 to 5 split.
						switch (randomRange(0, 10)) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
							Actor.direction = 2;
							player.moveCommand = 3;
							return;
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
							Actor.direction = 8;
							player.moveCommand = 4;
							return;
						default:
							Actor.direction = 2;
							player.moveCommand = 3;
							return;
						}
					}
					if (Actor.facingDown && !player.hitting
							&& player.teamSlot == Actor.targetIndex) {
						// Same roll: 0 to 4 give direction 1, 5 to 10 give 5.
						switch (randomRange(0, 10)) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
							Actor.direction = 1;
							player.moveCommand = 3;
							return;
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
							Actor.direction = 5;
							player.moveCommand = 4;
							return;
						default:
							Actor.direction = 5;
							player.moveCommand = 4;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Sets stepOffset from difficulty and Actor.nearGoal: 2 on difficulty 1 near a goal, 1 near a
	 * goal otherwise, 0 away from goals on other difficulties. On difficulty 1 away from goals it
	 * keeps its value, which updateDefender has just set to 0.
	 */
	private void stepOffsetCompute() {

		if (Actor.difficulty == 1) {
			if (Actor.nearGoal) {
				stepOffset = 2;
				return;
			}
		} else {
			if (Actor.nearGoal) {
				stepOffset = 1;
				return;
			}
			stepOffset = 0;
		}
	}

	private static void approachTargets(Actor player, int force, int mode,
			int spareForce, int holderMode) {
		// Players that are none of the nearest rival, free rival and pass target, or anyone while
		// the active keeper holds near a goal, move toward their own anchor in the given mode; the
		// result becomes hitting, true when they moved.
		if (player.teamSlot != Actor.nearestRivalIndex && player.teamSlot != Actor.nearestFreeRivalIndex
				&& player.teamSlot != Actor.targetIndex
				|| activePlayer.role == 4 && Actor.nearGoal) {
			player.hitting = applyAvoidance(player, player, force, mode);
		}
		// The pass target walks to its anchor at 5 pixels per axis in holderMode, and stands still
		// while a kick is in flight.
		if (player.teamSlot == Actor.targetIndex) {
			if (!Actor.pauseFlag) {
				player.hitting = applyAvoidance(player, player, 5, holderMode);
				return;
			}
			player.hitting = false;
		}
	}

	/**
	 * Per-frame AI of a non-ball actor: knocked-down players sit out, others return to formation
	 * or chase the ball.
	 */
	private void updateDefender(Actor player) {
		if (player.kind != 0) {
			if (player.knockedDown) {
				player.inPlay = false;
				player.knockdownTicks++;
				if (activePlayer.inPlay) {
					activePlayer.knockedDown = false;
				}
				// Counts frames on the ground; the 16th clears the knockdown and the player stands
				// up still.
				if (player.knockdownTicks > 15) {
					player.knockedDown = false;
					player.knockdownTicks = 0;
					Actor.soundOnA = true;
					player.hurt = false;
					player.hitting = false;
					player.running = false;
					return;
				}
			} else if (!player.knockedDown && player.role != 4) {
				// Cleared here so that stepOffsetCompute's unchanged case means 0.
				stepOffset = 0;
				if (!Actor.stunned && !player.inPlay && !player.hurt
						&& !player.attacking && !Actor.freeKickMode) {
					// In live play the nearest rival and free rival fail this test and chase the
					// ball at speed - 2 + stepOffset, keepers at 3; speed 7 with stepOffset 2
					// gives 7. Others go on to the inner test, whose chase step leaves out
					// stepOffset.
					if ((activePlayer.role == 4 && activePlayer.inPlay && Actor.nearGoal
							|| !aiChasing || Actor.restartPending || Actor.autoKickPending
							|| Actor.musicOn
							|| (!Actor.pauseFlag || Actor.maxTimer >= 10
									|| player.teamSlot == Actor.controlledIndex)
									&& player.teamSlot != Actor.nearestRivalIndex
									&& player.teamSlot != Actor.nearestFreeRivalIndex)
							&& (!activePlayer.attacking || player.teamSlot != Actor.targetIndex)
							&& (!activePlayer.attacking || player.teamSlot != Actor.lastTargetIndex)
							&& (!activePlayer.attacking || player.teamSlot != Actor.nearestRivalIndex)
							&& (!activePlayer.attacking || player.teamSlot != Actor.nearestFreeRivalIndex)) {
						if (activePlayer.role == 4 && activePlayer.inPlay && Actor.nearGoal
								|| !aiChasing || Actor.restartPending || Actor.autoKickPending
								|| !Actor.musicOn
								|| (player.teamSlot != Actor.controlledIndex || player.inPlay)
										&& player.teamSlot != Actor.nearestRivalIndex
										&& player.teamSlot != Actor.nearestFreeRivalIndex
										&& player.teamSlot != Actor.lastTargetIndex
										&& player.teamSlot != Actor.targetIndex
										&& (!activePlayer.attacking || player.teamSlot != Actor.targetIndex)
										&& (!activePlayer.attacking || player.teamSlot != Actor.lastTargetIndex)
										&& (!activePlayer.attacking || player.teamSlot != Actor.nearestRivalIndex)
										&& (!activePlayer.attacking || player.teamSlot != Actor.nearestFreeRivalIndex)) {
							if (player.role != 4 && player.teamSlot != Actor.controlledIndex
									&& !player.inPlay && player.kind == 1) {
								// Formation: the team with the ball, per levelStage and speedA set
								// later in update, heads for markX[0], markY[0] at 5 pixels per
								// axis, the other team for slotX[0], slotY[0] at 6.
								if (Actor.levelStage == 1 && player.team == Actor.roleA
										|| Actor.speedA == 1 && player.team == Actor.roleB) {
									approachTargets(player, 6, 3, 5, 3);
								}
								if (Actor.levelStage == 0 && player.team == Actor.roleA
										|| Actor.speedA == 0 && player.team == Actor.roleB) {
									approachTargets(player, 5, 4, 5, 4);
								}
							}
						} else {
							stepOffsetCompute();
							if (Actor.aiEnabled) {
								player.hitting = applyAvoidance(player, ball,
										player.role != 4 ? player.speed - 2 : 3, 1);
								return;
							}
						}
					} else {
						stepOffsetCompute();
						if (Actor.aiEnabled) {
							player.hitting = applyAvoidance(player, ball,
									player.role != 4 ? player.speed - 2 + stepOffset : 3, 1);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Advances the match one frame; returns false only when ballHeld is set.
	 */
	public final boolean update(final Animator anim) {
		if (ballHeld) {
			return false;
		}

		// The Animator frame leaving its allowed window counts as the ball going out and resets
		// the match state.
		if (Animator.frameX < 0 || Animator.frameY < 0 || Animator.frameX > 40
				|| Animator.frameY > Animator.frameHeight - Animator.footOffset - 4) {

			if (!Actor.goalScored) {
				Actor.stunned = true;
			}

			Actor.musicOn = false;
			Actor.pauseFlag = false;
			Actor.directionHeld = false;

			Actor.tallyA = 0;
			Actor.tallyB = 0;

			Actor.scrollDx = 0;
			Actor.scrollDy = 0;

			Actor.ballOut = true;
			activePlayer.inPlay = false;
			ball.inPlay = false;

			resetMatch();
		}

		// Hold after the ball goes out: on the first of 15 frames every runner stops and
		// non-keepers stop moving; on the 16th the restart becomes ready and scrolling speeds up.
		if (Actor.outOfBounds && !Actor.restartReady) {
			if (holdTimer > 0) {
				if (holdTimer == 15) {
					Actor.autoKickPending = false;
					Actor.directionHeld = false;
					Actor.pauseFlag = false;
					Actor.musicOn = false;
					Actor.soundOnA = true;

					for (int i = 0; i < Actor.actorCount; i++) {
						m = (Actor) elementAt(i);
						m.running = false;
						if (m.role != 4) {
							m.hitting = false;
						}
					}
				}
				holdTimer--;
			} else {
				speedScale = 2;
				holdTimer = 15;
				Actor.restartReady = true;
				Actor.outOfBounds = false;
			}
		}

		// Scans every actor to refresh roles and choose targets.
		if (Actor.eventCode != 0) {
			for (int i = 0; i < Actor.actorCount; i++) {

				m = (Actor) elementAt(i);

				// Later matches overwrite earlier ones, so the last in-play kind-1 actor in list
				// order becomes active.
				if (m.inPlay && m.kind == 1) {
					Actor.controlledIndex = m.teamSlot;
					Actor.controlTeam = m.team;
					activePlayer = m;
				}

				if (m.kind == 0) {
					ball = m;
				}

				if (m.teamSlot == 0) {
					goalLeft = m;
					goalLeftX = m.slotX[0];
					goalLeftY = m.slotY[0];
				}

				if (m.teamSlot == 21) {
					goalRight = m;
					goalRightX = m.slotX[0];
					goalRightY = m.slotY[0];
				}

				// Target choice runs only while no kick flies, the ball is not out and no
				// automatic kick waits; checkDistance keeps a running minimum, so the last actor
				// it accepts is the closest.
				if (!Actor.pauseFlag && !Actor.ballOut && !Actor.autoKickPending
						&& (!Actor.stageCleared || passTarget.teamSlot == activePlayer.teamSlot)) {

					// nearestRival: closest opponent of the controlling team that is neither a
					// keeper nor attacking.
					if (m.teamSlot != Actor.controlledIndex && m.kind != 0 && m.role != 4
							&& m.team != Actor.controlTeam && !m.attacking
							&& checkDistance(ball, m, 3)) {
						Actor.nearestRivalIndex = m.teamSlot;
						nearestRival = m;
					}

					if (m.teamSlot != Actor.controlledIndex && m.kind != 0 && m.role != 4
							&& m.team != Actor.controlTeam && m.teamSlot != Actor.nearestRivalIndex
							&& !m.attacking && checkDistance(ball, m, 2)) {
						Actor.nearestFreeRivalIndex = m.teamSlot;
						nearestFreeRival = m;
					}

					if (m.teamSlot != Actor.controlledIndex && m.kind != 0 && !Actor.pauseFlag
							&& m.team == Actor.controlTeam && m.teamSlot != Actor.targetIndex
							&& !m.attacking && !m.knockedDown && checkDistance(ball, m, 1)
							&& rightGoalFree) {
						Actor.lastTargetIndex = m.teamSlot;
						backupTarget = m;
					}

					// skip teammates that are behind the carrier's heading
					if (m.teamSlot != Actor.controlledIndex && !Actor.pauseFlag
							&& m.team == Actor.controlTeam) {
						switch (activePlayer.moveCommand) {
						case 1:
							if (m.posY > activePlayer.posY) {
								continue;
							}
							break;
						case 2:
							if (m.posY < activePlayer.posY) {
								continue;
							}
							break;
						case 3:
							if (m.posX > activePlayer.posX) {
								continue;
							}
							break;
						case 4:
							if (m.posX < activePlayer.posX) {
								continue;
							}
							break;
						case 5:
							if (m.posX > activePlayer.posX && m.posY > activePlayer.posY) {
								continue;
							}
							break;
						case 6:
							if (m.posX < activePlayer.posX && m.posY > activePlayer.posY) {
								continue;
							}
							break;
						case 7:
							if (m.posX > activePlayer.posX && m.posY < activePlayer.posY) {
								continue;
							}
							break;
						case 8:
							if (m.posX < activePlayer.posX && m.posY < activePlayer.posY) {
								continue;
							}
							break;
						default:
							break;
						}
					}

					// passTarget: closest free teammate that got past the heading filter above,
					// chosen only while both goals are free.
					if (m.teamSlot != Actor.controlledIndex && m.kind != 0 && !Actor.pauseFlag
							&& m.team == Actor.controlTeam && !m.attacking
							&& !m.knockedDown && checkDistance(ball, m, 1)
							&& rightGoalFree && leftGoalFree) {
						Actor.targetIndex = m.teamSlot;
						passTarget = m;
					}

					// An open goal overrides the pass target unless the holder is attacking or a
					// restart waits; soundOnB false makes the kick aim at it.
					if (!rightGoalFree && !activePlayer.attacking
							&& !Actor.restartPending) {
						Actor.targetIndex = 21;
						passTarget = goalRight;
						Actor.soundOnB = false;
					}

					if (!leftGoalFree && !activePlayer.attacking
							&& !Actor.restartPending) {
						Actor.targetIndex = 0;
						passTarget = goalLeft;
						Actor.soundOnB = false;
					}
				}
			}

			// scroll the view
			if (!Actor.restartReady && !Actor.outOfBounds) {
				if (!Actor.goalScored && delayTimer == 0) {
					if (!Actor.restartPending && !Actor.freeKickMode
							&& !Actor.penaltyMode) {
						if (!Actor.autoKickPending && activePlayer.role != 4) {
							if (!activePlayer.attacking && !Actor.cornerKick
									|| activePlayer.running) {
								// Scroll so the ball sits in a band set by the carrier's
								// direction: no shift while its y lies in 72 to 90 heading up, or
								// in 36 to 54 heading down, with the same x bands for left and
								// right; diagonals check both axes. Each step is 3 * speedScale
								// pixels.
								Actor focus = ball;
								int scale = speedScale;
								int dx = 0;
								int dy = 0;
								if (activePlayer.inPlay && Actor.autoKickPending) {
									activePlayer.running = true;
									Actor.autoKickPending = false;
									Actor.restartPending = false;
								}
								switch (Actor.direction) {
								case 1:
									if (focus.posY <= rowHeight * nearZoneStart) {
										dx = 0;
										dy = scale * 3;
										inPlay = true;
									} else if (focus.posY > rowHeight * nearZoneEnd) {
										dx = 0;
										dy = scale * -3;
										inPlay = true;
									} else {
										dx = 0;
										dy = 0;
										inPlay = false;
									}
									break;
								case 2:
									if (focus.posY >= rowHeight * farZoneEnd) {
										dx = 0;
										dy = scale * -3;
										inPlay = true;
									} else if (focus.posY < rowHeight * farZoneStart) {
										dx = 0;
										dy = scale * 3;
										inPlay = true;
									} else {
										dx = 0;
										dy = 0;
										inPlay = false;
									}
									break;
								case 3:
									if (focus.posX <= columnWidth * nearZoneStart) {
										dx = scale * 3;
										dy = 0;
										inPlay = true;
									} else if (focus.posX > columnWidth * nearZoneEnd) {
										dx = scale * -3;
										dy = 0;
										inPlay = true;
									} else {
										dx = 0;
										dy = 0;
										inPlay = false;
									}
									break;
								case 4:
									if (focus.posX >= columnWidth * farZoneEnd) {
										dx = scale * -3;
										dy = 0;
										inPlay = true;
									} else if (focus.posX < columnWidth * farZoneStart) {
										dx = scale * 3;
										dy = 0;
										inPlay = true;
									} else {
										dx = 0;
										dy = 0;
										inPlay = false;
									}
									break;
								case 5:
									if (focus.posY <= rowHeight * nearZoneStart) {
										dy = scale * 3;
										inPlay = true;
									} else if (focus.posY > rowHeight * nearZoneEnd) {
										dy = scale * -3;
										inPlay = true;
									} else {
										dy = 0;
										inPlay = false;
									}
									if (focus.posX <= columnWidth * nearZoneStart) {
										dx = scale * 3;
										inPlay = true;
									} else if (focus.posX > columnWidth * nearZoneEnd) {
										dx = scale * -3;
										inPlay = true;
									} else {
										dx = 0;
										inPlay = false;
									}
									break;
								case 6:
									if (focus.posY <= rowHeight * nearZoneStart) {
										dy = scale * 3;
										inPlay = true;
									} else if (focus.posY > rowHeight * nearZoneEnd) {
										dy = scale * -3;
										inPlay = true;
									} else {
										dy = 0;
										inPlay = false;
									}
									if (focus.posX >= columnWidth * farZoneEnd) {
										dx = scale * -3;
										inPlay = true;
									} else if (focus.posX < columnWidth * farZoneStart) {
										dx = scale * 3;
										inPlay = true;
									} else {
										dx = 0;
										inPlay = false;
									}
									break;
								case 7:
									if (focus.posY >= rowHeight * farZoneEnd) {
										dy = scale * -3;
										inPlay = true;
									} else if (focus.posY < rowHeight * farZoneStart) {
										dy = scale * 3;
										inPlay = true;
									} else {
										dy = 0;
										inPlay = false;
									}
									if (focus.posX <= columnWidth * nearZoneStart) {
										dx = scale * 3;
										inPlay = true;
									} else if (focus.posX > columnWidth * nearZoneEnd) {
										dx = scale * -3;
										inPlay = true;
									} else {
										dx = 0;
										inPlay = false;
									}
									break;
								case 8:
									if (focus.posY >= rowHeight * farZoneEnd) {
										dy = scale * -3;
										inPlay = true;
									} else if (focus.posY < rowHeight * farZoneStart) {
										dy = scale * 3;
										inPlay = true;
									} else {
										dy = 0;
										inPlay = false;
									}
									if (focus.posX >= columnWidth * farZoneEnd) {
										dx = scale * -3;
										inPlay = true;
									} else if (focus.posX < columnWidth * farZoneStart) {
										dx = scale * 3;
										inPlay = true;
									} else {
										dx = 0;
										inPlay = false;
									}
									break;
								default:
									break;
								}
								shiftAll(m, dx, dy);
							} else {
								// Holder attacking or in a corner and not yet running: centre the
								// view on the pass target.
								moveTowardBall(passTarget, speedScale);
							}
						} else {
							// An automatic kick waiting or a keeper in control: centre on the
							// ball.
							moveTowardBall(ball, speedScale);
						}
					} else if (!Actor.penaltyMode && !Actor.freeKickMode) {
						if (activePlayer.attacking && !Actor.autoKickPending) {
							moveTowardBall(passTarget, speedScale);
						} else {
							moveTowardBall(ball, speedScale);
						}
					} else if (!activePlayer.running && delayTimer == 0
							&& !Actor.goalScored && activePlayer.role != 4) {
						moveTowardBall(ball, speedScale);
					} else {
						moveTowardBall(ball, speedScale);
					}
				} else {
					// During a goal or a delay, centre on the active player.
					moveTowardBall(activePlayer, speedScale);
				}
			}
		}

		// translate formation anchors for screen scroll
		if (Actor.scrollDx != 0 || Actor.scrollDy != 0) {

			// Last frame's carry moves the four border anchors, the two grid spans and the goal
			// points along with the view.
			for (int i = 0; i < 4; ++i) {
				Actor.anchorX[i] += Actor.scrollDx;
				Actor.anchorY[i] += Actor.scrollDy;
				if (i < 2) {
					Actor.gridSpan[i] += Actor.scrollDx;
					Actor.gridSpanB[i] += Actor.scrollDy;
				}
			}

			Actor.leftGoalX += Actor.scrollDx;
			Actor.leftGoalY += Actor.scrollDy;
			Actor.rightGoalX += Actor.scrollDx;
			Actor.rightGoalY += Actor.scrollDy;
		}

		// Each actor updates itself, then its six slot and mark points shift by the same delta.
		for (int i = 0; i < Actor.actorCount; ++i) {

			Actor next = (Actor) elementAt(i);

			next.update();

			for (int j = 0; j < 6; ++j) {
				next.slotX[j] += Actor.scrollDx;
				next.slotY[j] += Actor.scrollDy;
				next.markX[j] += Actor.scrollDx;
				next.markY[j] += Actor.scrollDy;
			}

			// keep overlapping players drawn in depth order
			if (!next.offScreen) {
				int hit;
				if ((hit = findCollision(next, 2)) >= 0) {
					neighbor = (Actor) elementAt(hit);
					// Two overlapping players: the one higher on screen moves earlier in the list
					// so it is drawn first.
					if (next.kind == 1 && neighbor.kind == 1
							&& next.posY < neighbor.posY && i > hit) {
						swapElements(i, hit);
					}
				}
			}
		}

		int index = 0;

		while (index < Actor.actorCount) {

			// An exception for one actor is printed and the loop carries on with the next index.
			try {

				Actor current = (Actor) elementAt(index);

				// Penalty mode: slot 21 keeps goal, slot 10 shoots, every other non-ball actor is
				// parked on goalLeft's slot, and the direction is forced to 6 each frame.
				if (Actor.penaltyMode && Actor.penaltyCount <= Actor.penaltyLimit) {

					if (current.teamSlot == 21) {
						goalRight = current;
						passTarget = current;
					}

					Actor.directionHeld = false;
					Actor.direction = 6;
					rightGoalFree = false;
					Actor.eventCode = 1;
					Actor.direction = 6;
					Actor.kickoffSide = -1;
					Actor.goalKick = false;
					Actor.cornerKick = false;
					goalRight.running = false;

					if (current.teamSlot != 10 && current.teamSlot != 21 && current.kind != 0) {
						current.setPosition(goalLeft.slotX[0], goalLeft.slotY[0]);
					} else if (current.teamSlot == 10 && current.inPlay) {
						current.setPosition(goalRight.slotX[0] - 90,
								goalRight.slotY[0] + 30);
					}

					// When stageCleared is set and nothing else is pending, slot 10 gets control
					// and stands 90 left of and 30 below the keeper's slot with goalRight as
					// target.
					if (current.teamSlot == 10 && !current.running && !goalRight.inPlay
							&& Actor.stageCleared && !Actor.netHit
							&& !Actor.restartReady && !inPlay && delayTimer == 0) {

						Actor.ballVisible = true;
						Actor.rightLineOut = false;

						Actor.controlledIndex = current.teamSlot;
						Actor.controlTeam = current.team;

						activePlayer = current;

						current.attacking = false;

						Actor.stageCleared = false;
						passTarget = goalRight;

						Actor.targetIndex = goalRight.teamSlot;

						current.setPosition(goalRight.slotX[0] - 90,
								goalRight.slotY[0] + 30);
					}

					// AI kicker: with a 1 in 3 roll, the counter read before incrementing lets the
					// 7th successful roll shoot.
					if (!current.attacking && current.inPlay && !current.hurt
							&& activePlayer.team == 2 && !inPlay) {

						if (randomRange(0, 2) == 0 && shotCounter++ > 5) {
							current.running = true;
							shotCounter = 0;
							Actor.restartPending = false;
						}
						Actor.direction = 6;
						current.moveCommand = 6;
					}

					// An attacking holder and ball, or Actor.musicOn, resets the kick.
					if (!Actor.goalScored && delayTimer == 0 && !Actor.restartReady
							&& !Actor.outOfBounds && current.kind != 0
							&& !Actor.restartReady && !Actor.pauseFlag
							&& (current.attacking && ball.attacking || Actor.musicOn)) {
						resetMatch();
						Actor.restartPending = true;
						current.attacking = false;
						ball.attacking = false;
						goalRight.inPlay = false;
						activePlayer.inPlay = true;
						ball.inPlay = true;
						Actor.musicOn = false;
						System.out.println("---throw in penalty kick----");
					}

					// The keeper holding the ball ends the attempt: the count rises, and
					// resetMatch prepares the next kick until the limit is reached.
					if (goalRight.inPlay && !goalRight.hurt && !Actor.netHit
							&& !Actor.restartReady) {

						Actor.restartPending = true;
						Actor.ballVisible = false;
						goalRight.running = false;
						Actor.directionHeld = false;
						Actor.pauseFlag = false;
						activePlayer.running = false;
						goalRight.inPlay = true;
						ball.inPlay = true;
						recalcNeeded = true;

						if (!inPlay && current.teamSlot == 10 && !Actor.goalScored) {
							Actor.penaltyCount++;
							activePlayer = current;
							current.inPlay = true;
							ball.inPlay = true;
							goalRight.inPlay = false;
							if (Actor.penaltyCount < Actor.penaltyLimit) {
								resetMatch();
							}
						}
					} else if (Actor.restartReady) {
						goalRight.inPlay = false;
						ball.inPlay = false;
						activePlayer.inPlay = false;
					}
				}

				// Until chasing starts in open play, held input is dropped and the direction rests
				// at 5.
				if (!aiChasing && !Actor.penaltyMode && !Actor.freeKickMode) {
					Actor.directionHeld = false;
					if (!Actor.restartPending) {
						Actor.direction = 5;
					}
				}

				// track whether the ball is in front of either goal
				if (!Actor.stageCleared) {
					if (!Actor.restartPending && delayTimer == 0 && ball.inPlay) {

						// The right goal opens when the ball is in a wedge of the slot 20 actor
						// and inside goalRight's two wedges while roleA has the ball; the left
						// goal likewise with slot 1 and roleB. Slots 6 and 14 set the lane flags
						// used for restarts.
						if (current.teamSlot == 20) {
							if (!activePlayer.attacking
									&& activePlayer.team == Actor.roleA
									&& activePlayer.role != 4) {

								if (inZone(ball, current, 2, 0, 0)
										&& inZone(ball, goalRight, 4, -250, -55)
										&& inZone(ball, goalRight, 3, 140, 70)) {
									rightGoalFree = false;
								} else {
									rightGoalFree = true;
								}
							} else {
								rightGoalFree = true;
							}
						} else if (current.teamSlot == 1) {
							if (!activePlayer.attacking
									&& activePlayer.team == Actor.roleB
									&& activePlayer.role != 4) {
								if (inZone(ball, current, 1, 0, 0)
										&& inZone(ball, goalLeft, 4, -170, -70)
										&& inZone(ball, goalLeft, 3, 220, 55)) {
									leftGoalFree = false;
								} else {
									leftGoalFree = true;
								}
							} else {
								leftGoalFree = true;
							}
						} else if (current.teamSlot == 6) {
							if (inZone(ball, current, 1, 0, 0)) {
								Actor.leftLaneClear = true;
							} else {
								Actor.leftLaneClear = false;
							}
						} else if (current.teamSlot == 14) {
							if (inZone(ball, current, 2, 0, 0)) {
								Actor.rightLaneClear = true;
							} else {
								Actor.rightLaneClear = false;
							}
						}
					}
				} else {
					rightGoalFree = true;
					leftGoalFree = true;
				}

				// If a target has drifted to the other team, fall back to the active player.
				if (activePlayer.role != 4) {
					if (passTarget.team != Actor.controlTeam
							&& passTarget.role != 4 && rightGoalFree
							&& leftGoalFree) {
						passTarget = activePlayer;
						Actor.targetIndex = activePlayer.teamSlot;
						Actor.soundOnB = true;
					}

					if (backupTarget.team != Actor.controlTeam
							&& passTarget.role != 4 && rightGoalFree
							&& leftGoalFree) {
						backupTarget = activePlayer;
						Actor.lastTargetIndex = activePlayer.teamSlot;
						Actor.soundOnB = true;
					}
				}

				if (nearestFreeRival != null
						&& nearestFreeRival.team == Actor.controlTeam
						&& current.teamSlot != nearestFreeRival.teamSlot
						&& current.teamSlot != nearestRival.teamSlot
						&& current.team != Actor.controlTeam
						&& current.role != 4 && current.kind == 1) {
					nearestFreeRival = current;
				}

				if (Actor.pauseFlag) {
					Actor.ballMoving = false;
				}

				// goalkeepers
				if (!Actor.restartReady && current.role == 4) {
					// Keeper not holding the ball, or any keeper during a set piece.
					if (!current.inPlay
							&& (!Actor.restartPending || Actor.penaltyMode || Actor.freeKickMode)) {

						Actor target = ball;
						Actor holder = activePlayer;

						int gapX = current.posX - target.posX + 15;
						int gapY = current.posY - target.posY + 15;
						Math.abs(gapX);
						Math.abs(gapY);

						// Squared distance, compared with maxChaseDist without a square root.
						long dist = distanceSquared(current.posX, current.posY,
								target.posX, target.posY);

						// A new dribbleCount is rolled once per request; in set pieces the keeper
						// also jumps 0 to 6 pixels below his slot.
						if (!Actor.restartPending) {
							if (!Actor.penaltyMode && !Actor.freeKickMode) {
								maxChaseDist = 300;
								if (recalcNeeded) {
									dribbleCount = randomRange(1, 5);
									recalcNeeded = false;
								}
							} else {
								maxChaseDist = 1100;
								if (recalcNeeded) {
									int jumpY = randomRange(0, 6);
									dribbleCount = randomRange(1, 5);
									current.setPosition(current.slotX[0],
											current.slotY[0] + jumpY);
									recalcNeeded = false;
								}
							}
						}

						// Open-play keeper positioning: he comes out at 8 pixels per axis toward a
						// ball inside his three wedges when an opponent holds it or it is loose,
						// otherwise returns to his slot at 10; when stunned, running, hurt or
						// during a restart he drifts back at 4.
						if (!Actor.goalScored && !Actor.restartReady && !current.jumping
								&& !Actor.outOfBounds && !Actor.penaltyMode
								&& !Actor.freeKickMode && !Actor.stageCleared
								&& !Actor.restartPending && !current.inPlay) {

							if (!Actor.stunned && !current.running && !current.hurt
									&& !current.knockedDown
									&& (Actor.controlTeam != current.team || Actor.musicOn
											|| Actor.pauseFlag && Actor.maxTimer < 10
													&& current.teamSlot != Actor.controlledIndex)
									&& !Actor.leftLineOut && !Actor.rightLineOut
									&& !Actor.goalKick && !Actor.cornerKick) {

								if (current.role == 4 && current.teamSlot == 21) {

									if (inZone(target, current, 2, 33, 80)
											&& inZone(target, current, 3, 23, 70)
											&& inZone(target, current, 4, -260, -20)
											&& (holder.inPlay && holder.team != current.team
													|| !holder.inPlay || Actor.musicOn)) {
										current.hitting = applyAvoidance(current, target, 8, 1);
									} else {
										current.hitting = applyAvoidance(current, current, 10, 3);
									}

								} else if (current.role == 4 && current.teamSlot == 0) {

									if (inZone(target, current, 1, 245, 20)
											&& inZone(target, current, 3, 245, 20)
											&& inZone(target, current, 4, -50, -75)
											&& (holder.inPlay && holder.team != current.team
													|| !holder.inPlay || Actor.musicOn)) {
										current.hitting = applyAvoidance(current, target, 8, 1);
									} else {
										current.hitting = applyAvoidance(current, current, 10, 3);
									}
								}

							} else {
								current.hitting = applyAvoidance(current, current, 4, 3);
							}
						}

						// keeper grabs a ball that comes close enough
						if (!Actor.stageCleared && dist < maxChaseDist && !current.inPlay
								&& Actor.controlTeam != current.team && !current.hurt
								&& dribbleCount > 0) {
							// Ball within reach: the side it is on sets Actor.diveSide and the
							// dive pose, which guideHolder later uses to place the ball in his
							// hands; resetAfterShot then decides catch or parry.
							if (inZone(target, current, 3, 0, 0)) {
								if (current.team == Actor.roleB) {
									Actor.diveSide = 1;
									current.moveCommand = 7;
								} else {
									Actor.diveSide = -1;
									current.moveCommand = 6;
								}

								// In penalty mode the keeper also moves 15 left and 5 up, less the
								// scroll delta, and dives to side 1.
								if (Actor.penaltyMode) {
									current.posX -= 15 - Actor.scrollDx;
									current.posY -= 5 - Actor.scrollDy;
									Actor.diveSide = 1;
									current.moveCommand = 7;
								}
								if (!current.inPlay) {
									current.frameIndex = 1;
								}

								resetAfterShot(current);

							} else if (inZone(target, current, 4, 15, 5)) {
								if (current.team == Actor.roleB) {
									Actor.diveSide = -1;
									current.moveCommand = 7;
								} else {
									Actor.diveSide = 1;
									current.moveCommand = 6;
								}

								current.frameIndex = 1;

								if (Actor.penaltyMode) {
									current.posY += 15 - Actor.scrollDy;
									Actor.diveSide = -1;
									current.moveCommand = 7;
								}

								resetAfterShot(current);

							} else {
								resetAfterShot(current);
								Actor.diveSide = 0;
							}
						}
					} else if (current.inPlay && current.teamSlot == Actor.controlledIndex
							&& current.team == 2 && current.role == 4) {
						// A team 2 keeper holding the ball frees both goals and faces 7 for roleB,
						// 6 otherwise.
						rightGoalFree = true;
						leftGoalFree = true;
						if (current.team == Actor.roleB) {
							Actor.direction = 7;
							current.moveCommand = 7;
						} else {
							Actor.direction = 6;
							current.moveCommand = 6;
						}
					}
				}

				// Speed cap by difficulty: on difficulty 0 speeds up to 5 give 1, 6 and 7 give
				// speed - 5, 8 and more give 2; other difficulties give 2, speed - 4 or 3.
				if (current.teamSlot == Actor.controlledIndex && !activePlayer.attacking) {

					if (Actor.difficulty == 0) {
						if (current.speed < 6) {
							maxSpeedLevel = 1;
						} else if (current.speed > 7) {
							maxSpeedLevel = 2;
						} else {
							maxSpeedLevel = current.speed - 5;
						}
					} else if (current.speed < 6) {
						maxSpeedLevel = 2;
					} else if (current.speed > 7) {
						maxSpeedLevel = 3;
					} else {
						maxSpeedLevel = current.speed - 4;
					}

					// Input drives him: the direction becomes his command and the held flag his
					// hitting state.
					current.moveCommand = Actor.direction;
					current.hitting = Actor.directionHeld;
					Actor.controlTeam = current.team;
				} else if (!Actor.musicOn && !current.hitting && !current.attacking) {
					// Everyone else who is not busy turns to face the ball.
					classifyBallSide(current, ball.posX, ball.posY);
				}

				// soundOnB is true when the controlled player is his own pass target, which later
				// makes a kick go straight in the facing direction instead of toward a receiver.
				if (!Actor.passLock && !Actor.freeKickMode && rightGoalFree
						&& leftGoalFree) {
					if (Actor.controlledIndex == Actor.targetIndex) {
						Actor.soundOnB = true;
					} else {
						Actor.soundOnB = false;
					}
				}

				// Same wedges as the keeper code, so nearGoal is true whenever the ball is inside
				// either keeper's zone.
				if ((inZone(ball, goalLeft, 1, 245, 20)
						&& inZone(ball, goalLeft, 3, 245, 20)
						&& inZone(ball, goalLeft, 4, -50, -75))
						|| (inZone(ball, goalRight, 2, 33, 80)
								&& inZone(ball, goalRight, 3, 23, 70)
								&& inZone(ball, goalRight, 4, -260, -20))) {
					Actor.nearGoal = true;
				} else {
					Actor.nearGoal = false;
				}

				// Read-then-increment: a held direction is released on the 22nd counted frame
				// unless Actor.boosted is set.
				if (!Actor.boosted && current.teamSlot == Actor.controlledIndex
						&& holdTicks++ > 20) {
					holdTicks = 0;
					Actor.directionHeld = false;
				}

				// collisions between players and the ball
				if (!Actor.goalScored && !Actor.goalCelebration && !Actor.stageCleared
						&& !Actor.netHit) {

					int hit = -1;

					if (!current.offScreen) {
						// findCollision mode 1 returns the first overlapping actor; a pickup needs
						// that actor to be the ball.
						hit = findCollision(current, 1);
					}

					if (hit >= 0) {

						if (!Actor.restartPending && !current.knockedDown) {
							boolean latch = collisionLatch;
							Actor carrier = (Actor) elementAt(index);
							Actor other = (Actor) elementAt(hit);
							boolean grabbed;

							// Pickup: a free player touching a loose ball takes control, running
							// speed restarts at level 2 and the ball returns to ground height 4.
							if (other.kind == 0 && !carrier.hurt && !carrier.running
									&& !latch && !carrier.inPlay && !other.inPlay) {

								speedLevel = 2;
								Actor.tallyA = 0;
								Actor.tallyB = 0;
								Actor.shadowOffset = 4;

								carrier.diveTicks = 0;
								carrier.diveDownRight = false;
								carrier.diveUpLeft = false;
								carrier.diveUpRight = false;
								carrier.diveDownLeft = false;

								Actor.controlledIndex = carrier.teamSlot;
								Actor.controlTeam = carrier.team;

								ball.inPlay = true;
								carrier.inPlay = true;

								Actor.musicOn = false;
								Actor.directionHeld = true;
								carrier.running = false;
								Actor.pauseFlag = false;
								carrier.moveCommand = Actor.direction;
								Actor.soundOnA = true;
								Actor.restartPending = false;
								System.out.println(new StringBuffer()
										.append("collision=").append(carrier.teamSlot)
										.toString());

								// A keeper taking the ball when the active player is on the other
								// team hides it; a team 1 keeper also turns by userTeam.
								if (carrier.role == 4
										&& carrier.team != activePlayer.team) {
									Actor.ballVisible = false;
								} else {
									Actor.ballVisible = true;
								}

								if (carrier.role == 4) {
									Actor.directionHeld = false;
									if (carrier.team == 1) {
										if (Actor.userTeam == 1) {
											Actor.direction = 5;
											carrier.moveCommand = 5;
										} else if (Actor.userTeam == 2) {
											Actor.direction = 8;
											carrier.moveCommand = 8;
										}
									}
								}

								activePlayer = carrier;
								ball = other;
								grabbed = true;
							} else {
								grabbed = false;
							}
							// The latch stays true after a grab, so next frame's overlap is not
							// taken as a new pickup.
							collisionLatch = grabbed;
						}

						if (!Actor.freeKickMode) {

							// reorder for y sort
							if (current.posY + 22 > ball.posY && index < hit) {
								swapElements(index, hit);
							} else if (current.posY + 22 < ball.posY && index > hit) {
								swapElements(index, hit);
							}

							// tackle: an opponent takes the ball from the carrier
							if (current.teamSlot != activePlayer.teamSlot
									&& !Actor.stageCleared && !current.inPlay
									&& aiChasing && current.kind != 0
									&& !Actor.pauseFlag && !current.knockedDown
									&& current.team != activePlayer.team
									&& !current.knockedDown) {

								// Tackle: an opponent touching during live play knocks the holder
								// down (frame 4, hurt) and takes control and the ball.
								collisionLatch = false;
								Actor.tallyA = 0;
								Actor.tallyB = 0;
								Actor.scrollDx = 0;
								Actor.scrollDy = 0;

								current.hitting = false;
								activePlayer.hitting = false;

								current.running = false;
								Actor.pauseFlag = false;
								activePlayer.running = false;

								activePlayer.knockedDown = true;
								activePlayer.frameIndex = 4;
								activePlayer.hurt = true;
								activePlayer.dying = false;
								current.hurt = false;
								activePlayer.falling = false;

								current.inPlay = true;
								ball.inPlay = true;

								Actor.controlledIndex = current.teamSlot;
								Actor.controlTeam = current.team;

								activePlayer.inPlay = false;
								current.running = false;
								Actor.pauseFlag = false;
								Actor.controlledIndex = current.teamSlot;
								Actor.controlTeam = current.team;
							}
						}

					} else {

						// No overlap: the latch clears, and in live play a non-keeper that was
						// holding loses the ball.
						collisionLatch = false;
						current.running = false;
						if (current.inPlay && !current.knockedDown && current.kind != 0
								&& !Actor.restartPending && aiChasing
								&& current.role != 4) {
							current.inPlay = false;
							current.running = false;
						}

						// Hurt ends once the frame counter has run down to 0.
						if (current.hurt && current.frameIndex <= 0) {
							current.hurt = false;
							current.hitting = false;
							current.inPlay = false;
							current.running = false;
						}

						// The controlled player out of touch with the ball drops possession.
						if (Actor.controlledIndex == current.teamSlot && !Actor.musicOn
								&& !Actor.restartPending && aiChasing
								&& current.role != 4) {
							ball.inPlay = false;
							activePlayer.inPlay = false;
							current.running = false;
						}
					}
				}

				// Restarts are handled only in live play or set pieces, not during a celebration
				// or after the net is hit.
				if ((aiChasing || Actor.penaltyMode || Actor.freeKickMode)
						&& !Actor.goalCelebration && !Actor.netHit) {
					handleRestart(current);
				}

				// Nobody holds the ball while a kick is in flight.
				if (Actor.pauseFlag && current.inPlay) {
					current.inPlay = false;
				}

				if (current.kind == 1) {

					if (!Actor.goalScored && !Actor.outOfBounds && !Actor.penaltyMode
							&& !Actor.freeKickMode) {
						updateAiPlayer(current);
					}

					if (aiChasing && !Actor.goalScored && !Actor.restartReady
							&& !current.jumping && !Actor.outOfBounds
							&& delayTimer == 0 && !Actor.penaltyMode
							&& !Actor.freeKickMode) {
						updateDefender(current);
					} else {
						current.hitting = false;
					}

					// Records which side has the ball for updateDefender's formation choice; a
					// value written here reaches only actors handled after this one.
					if (current.team == Actor.roleB
							&& current.teamSlot == Actor.controlledIndex) {
						Actor.levelStage = 1;
						Actor.speedA = 0;
					} else if (current.team == Actor.roleA
							&& current.teamSlot == Actor.controlledIndex) {
						Actor.levelStage = 0;
						Actor.speedA = 1;
					}

					// A running holder releases the ball through isRestartDue; otherwise
					// guideHolder keeps it at his feet.
					if (!isRestartDue(current)) {
						guideHolder(current);
					}

					// Holding resets the kick timer to 22 and raises speedLevel on every sixth
					// pass.
					if (current.inPlay) {
						Actor.maxTimer = 22;
						Actor.idleAnimating = false;

						if (speedTicks++ >= 5) {
							if (speedLevel < maxSpeedLevel) {
								speedLevel++;
							}
							speedTicks = 0;
						}
					} else if (!activePlayer.inPlay) {
						Actor.idleAnimating = true;
					}

					// Flight over, with maxTimer below 0, or Actor.musicOn set: with musicOn the
					// player stops and the carry is cleared so the view stops moving; without it
					// musicOn is set and the pause ends.
					if (!current.running && (Actor.maxTimer < 0 || Actor.musicOn)) {
						if (Actor.musicOn) {
							Actor.passLock = false;
							if (current.teamSlot == Actor.controlledIndex && current.inPlay) {
								Actor.musicOn = false;
							}
							current.setVelocity(0, 0);
							carryX = 0;
							carryY = 0;
						} else {
							Actor.restartPending = false;
							current.running = false;
							Actor.pauseFlag = false;
							Actor.musicOn = true;
						}
					} else {
						// Kick by the controlled player toward a receiver other than himself;
						// soundOnA makes the aim run once per kick.
						if (current.running && current.teamSlot == Actor.controlledIndex
								&& passTarget.teamSlot != current.teamSlot) {

							if (!Actor.ballVisible) {
								Actor.ballVisible = true;
							}

							// aim the pass or the shot
							if (Actor.soundOnA) {
								int rawDy;
								int shift;
								// Pass: one eighth of the gap, so ball x 100 and target x 55 give
								// (100 - 55 - 5) >> 3 = 5.
								if (rightGoalFree && leftGoalFree) {
									Actor.tallyA = ball.posX - passTarget.posX - 5 >> 3;
									rawDy = ball.posY - passTarget.posY - 10;
									shift = 3;
								} else if (!Actor.nearGoal) {
									// Shot: aim at a point off the goal actor's slot; with
									// powerMeter 88 and the slot 0 goal the x offset is 60 + 30 -
									// 123 = -33 and the y offset 20 + 10 - 41 = -11.
									Actor.tallyA = ball.posX - (passTarget.slotX[0] + 60
											+ (passTarget.teamSlot == 0 ? 30 : 15)
											+ (powerMeter - 136) * 90 / 35) >> 3;
									rawDy = ball.posY - (passTarget.slotY[0] + 20
											+ (passTarget.teamSlot == 0 ? 10 : 5)
											+ (powerMeter - 136) * 30 / 35);
									shift = 3;
								} else {
									// Near a goal the shift is 2 for field players, a quarter of
									// the gap and so a faster ball, and 4 for keepers.
									Actor.tallyA = ball.posX - (passTarget.slotX[0] + 60
											+ (passTarget.teamSlot == 0 ? 30 : 15)
											+ (powerMeter - 136) * 90 / 35)
											>> (activePlayer.role != 4 ? 2 : 4);
									rawDy = ball.posY - (passTarget.slotY[0] + 20
											+ (passTarget.teamSlot == 0 ? 10 : 5)
											+ (powerMeter - 136) * 30 / 35);
									shift = activePlayer.role != 4 ? 2 : 4;
								}
								Actor.tallyB = rawDy >> shift;

								int dista = Math.abs(Actor.tallyA);
								int distb = Math.abs(Actor.tallyB);

								// Outside set pieces, a kick with both tallies within 25 flies for
								// 22 frames, a longer one for 7.
								if (!Actor.penaltyMode && !Actor.freeKickMode
										&& !Actor.suddenDeath) {
									if (dista <= 25 && distb <= 25) {
										Actor.maxTimer = 22;
									} else {
										Actor.maxTimer = 7;
									}
								}

								// lastDistance picks the rising frames: over 15000 gives 8, over
								// 10000 gives 6, over 6000 gives 4, over 3000 gives 2; a kick
								// straight ahead counts as 20000.
								if (!Actor.soundOnB) {
									lastDistance = distanceSquared(current.posX,
											current.posY, passTarget.posX,
											passTarget.posY);
								} else {
									lastDistance = 20000L;
								}
								Actor.liftStep = 2;

								if (lastDistance > 15000L) {
									Actor.liftTicks = 8;
								} else if (lastDistance > 10000L) {
									Actor.liftTicks = 6;
								} else if (lastDistance > 6000L) {
									Actor.liftTicks = 4;
								} else if (lastDistance > 3000L) {
									Actor.liftTicks = 2;
								} else {
									Actor.liftTicks = 0;
								}

								// Starts the height arc that runs at the end of update.
								kickTimer = 0;
								kickActive = true;
								Actor.soundOnA = false;
							}
						} else if (passTarget.teamSlot == current.teamSlot
								&& current.teamSlot == Actor.controlledIndex
								&& !Actor.freeKickMode) {
							// Controlled player who is his own target: one eighth of the gap
							// between ball and himself.
							Actor.tallyA = ball.posX - passTarget.posX - 5 >> 3;
							Actor.tallyB = ball.posY - passTarget.posY - 10 >> 3;
						}

						// Velocity for this frame; maxTimer serves as the flight speed while a
						// kick flies.
						applyMovement(current, Actor.maxTimer, Actor.tallyA,
								Actor.tallyB);
					}
				}

				// ball went into a goal
				if (Actor.goalScored && current.kind == 1
						&& current.teamSlot == Actor.controlledIndex) {
					// Goal handling for the controlled player; speedScale 2 makes the view catch
					// up faster.
					speedScale = 2;

					// With the right goal as open target, a scorer from another team goes through
					// checkKeeperBlock; otherwise a rival or pass target from the other team
					// celebrates.
					if (!rightGoalFree && leftGoalFree) {
						Actor.concedingTeam = goalRight.team;
						if (current.team != goalRight.team) {
							Actor.rightLineOut = true;
							checkKeeperBlock(current);
						} else if (current.team == goalRight.team) {
							Actor.rightLineOut = true;
							if (nearestRival.team != goalRight.team) {
								nearestRival.jumping = true;
							} else if (passTarget.team != goalRight.team) {
								passTarget.jumping = true;
							}
							Actor.goalCelebration = true;
							Actor.directionHeld = false;
							// A delay above 500 is cut to 50.
							if (delayTimer > 500) {
								delayTimer = 50;
							}
						}
					} else if (rightGoalFree && leftGoalFree) {
						// With both goals free, the flags set by checkGoalCollision decide which
						// goal was hit.
						if (Actor.rightGoalHit) {
							Actor.rightLineOut = true;
							Actor.concedingTeam = goalRight.team;
							if (nearestRival.team != goalRight.team) {
								nearestRival.jumping = true;
							} else if (passTarget.team != goalRight.team) {
								passTarget.jumping = true;
							}
							Actor.goalCelebration = true;
							Actor.directionHeld = false;
							if (delayTimer > 500) {
								delayTimer = 50;
							}
						}
						if (Actor.leftGoalHit) {
							Actor.leftLineOut = true;
							Actor.concedingTeam = goalLeft.team;
							if (nearestRival.team != goalLeft.team) {
								nearestRival.jumping = true;
							} else if (passTarget.team != goalLeft.team) {
								passTarget.jumping = true;
							}
							Actor.goalCelebration = true;
							if (delayTimer > 500) {
								delayTimer = 50;
							}
							Actor.directionHeld = false;
						}
					}

					if (!leftGoalFree && rightGoalFree) {
						if (current.team != goalLeft.team) {
							Actor.leftLineOut = true;
							Actor.concedingTeam = goalLeft.team;
							checkKeeperBlock(current);
						} else if (current.team == goalLeft.team) {
							Actor.leftLineOut = true;
							Actor.concedingTeam = goalLeft.team;
							if (nearestRival.team != goalLeft.team) {
								nearestRival.jumping = true;
							} else if (passTarget.team != goalLeft.team) {
								passTarget.jumping = true;
							}
							Actor.goalCelebration = true;
							if (delayTimer > 500) {
								delayTimer = 50;
							}
							Actor.directionHeld = false;
						}
					}
				}

			} catch (Exception err) {

				// Print and go on so one failing actor does not stop the frame.
				System.out.println(new StringBuffer()
						.append("error--------------------------")
						.append(err.getMessage()).toString());
			}

			index++;
		}

		// When the post-goal delay ends, prepare the kickoff: a new 550-frame delay, direction 8
		// held and the ball stopped; kickoffSide becomes 2 after the right goal and 1 after the
		// left, except in free-kick mode.
		if (delayTimer == 0 && Actor.goalScored && Actor.rightLineOut) {

			Actor.tallyA = 0;
			Actor.tallyB = 0;

			Actor.scrollDx = 0;
			Actor.scrollDy = 0;

			Actor.directionHeld = true;
			Actor.pauseFlag = false;

			Actor.direction = 8;

			Actor.musicOn = false;
			delayTimer = 550;

			// Sudden death always counts up; otherwise the count rises to penaltyLimit - 1 and
			// then wraps to 0, so with a limit of 5 it runs 1, 2, 3, 4, 0.
			if (Actor.penaltyMode && Actor.penaltyMode) {
				if (Actor.suddenDeath) {
					Actor.penaltyCount++;
				} else if (Actor.penaltyCount < Actor.penaltyLimit - 1) {
					Actor.penaltyCount++;
				} else {
					Actor.penaltyCount = 0;
				}
			}
			if (!Actor.freeKickMode) {
				Actor.kickoffSide = 2;
			}

			ball.velocityX = 0;
			ball.velocityY = 0;

		} else if (delayTimer == 0 && Actor.goalScored && Actor.leftLineOut) {

			Actor.tallyA = 0;
			Actor.tallyB = 0;

			Actor.scrollDx = 0;
			Actor.scrollDy = 0;
			Actor.directionHeld = true;
			Actor.pauseFlag = false;

			Actor.direction = 8;

			Actor.musicOn = false;
			delayTimer = 550;

			if (!Actor.freeKickMode) {
				Actor.kickoffSide = 1;
			}
			ball.velocityX = 0;
			ball.velocityY = 0;
		}

		// pendingDx keeps the carry from frames without a stun, so handleRestart can undo the step
		// that took the ball out.
		if (!Actor.stunned) {
			pendingDx = carryX;
			pendingDy = carryY;
		}

		// This frame's carry becomes the scroll delta the next update applies.
		Actor.scrollDx = carryX;
		Actor.scrollDy = carryY;

		// Height arc: from 4 the offset rises 2 per frame until kickTimer reaches liftTicks or the
		// offset reaches 16, then falls 2 per frame; with 6 rising frames it goes 6, 8, 10, 12,
		// 14, 12, down to 0, then -2 resets it to 4 and the kick ends.
		if (kickActive) {
			if (Actor.liftStep > 0 && ++kickTimer < Actor.liftTicks && Actor.shadowOffset < 16) {
				Actor.shadowOffset += Actor.liftStep;
			} else {
				Actor.liftStep = -2;
				if ((Actor.shadowOffset += Actor.liftStep) < 0) {
					Actor.shadowOffset = 4;
					kickActive = false;
				}
			}
		}

		// let the ball height settle once the kick has ended
		if (!kickActive && Actor.shadowOffset > 1) {
			// Also runs on the frame the arc ends, so 4 settles to 1 over three frames.
			--Actor.shadowOffset;
		}

		// Clears the running minima for the next frame's scan.
		minDistCase1 = 0;
		minDistCase2 = 0;
		minDistCase3 = 0;

		// Counts down the kick flight; below 0 the flight-over branch fires.
		Actor.maxTimer--;
		return true;

	}

	/**
	 * Moves every actor and its six slot and mark points by (i, j) and shifts the Animator by the
	 * same amount.
	 */
	private void shiftAll(final Actor actor, final int i, final int j) {

		for (int a = 0; a < Actor.actorCount; a++) {
			Actor shifted = (Actor) (this.elementAt(a));
			shifted.move(i, j);

			for (int j1 = 0; j1 < 6; j1++) {
				shifted.slotX[j1] += i;
				shifted.slotY[j1] += j;
				shifted.markX[j1] += i;
				shifted.markY[j1] += j;
			}
		}

		Animator.shift(i, j);

	}

	// Scrolls the view so that the given actor moves back toward the centre.
	private boolean moveTowardBall(final Actor actor, final int dir) {

		int v1;
		int v0;

		// Centre window: no shift when 54 < x < 72 and 54 < y < 72. Outside it the shift is 6 *
		// dir on the offending axis and 2 * dir on the other in corners; dir 2 with the actor at
		// (40, 80) shifts 12 and -4.
		if (actor.posX <= columnWidth * 3) {

			if (actor.posY < rowHeight * 3) {
				v0 = dir * 6;
				v1 = dir * 2;
				inPlay = true;
			} else if (actor.posY >= rowHeight << 2) {
				v0 = dir * 6;
				v1 = dir * -2;
				inPlay = true;
			} else {
				v0 = dir * 6;
				v1 = 0;
				inPlay = true;
			}

		} else if (actor.posX >= columnWidth << 2) {
			if (actor.posY < rowHeight * 3) {
				v0 = dir * -6;
				v1 = dir * 2;
				inPlay = true;
			} else if (actor.posY >= rowHeight << 2) {
				v0 = dir * -6;
				v1 = dir * -2;
				inPlay = true;
			} else {
				v0 = dir * -6;
				v1 = 0;
				inPlay = true;
			}

		} else if (actor.posY <= rowHeight * 3) {
			v0 = 0;
			v1 = dir * 6;
			inPlay = true;

		} else if (actor.posY >= rowHeight << 2) {
			v0 = 0;
			v1 = dir * -6;
			inPlay = true;

		} else {
			v0 = 0;
			v1 = 0;

			inPlay = false;

			// Once the focus is centred, a waiting automatic kick fires at normal scroll speed.
			if (Actor.autoKickPending) {
				speedScale = 1;
				activePlayer.running = true;

				Actor.autoKickPending = false;
				Actor.panHoldX = false;
				Actor.panHoldY = false;
				Actor.restartPending = false;
			}
		}

		// Always returns true.
		shiftAll(m, v0, v1);

		return true;
	}

	// Keeps the nearest candidate per mode: 1 teammate, 2 rival ahead, 3 rival.
	private boolean checkDistance(final Actor actor, final Actor target, int dir) {

		// Squared distance divided by 16; dx 80 and dy 60 give 10000 >> 4 = 625.
		int ySmall = target.posX - actor.posX;
		int yLarge = target.posY - actor.posY;

		int distance = ySmall * ySmall + yLarge * yLarge >> 4;

		switch (dir) {
		// Mode 1 accepts only values under 3000, about 219 pixels; the first call seeds the
		// minimum with its own distance.
		case 1:
			if (minDistCase1 == 0) {
				minDistCase1 = distance;
			}
			if (distance <= minDistCase1 && distance < 3000) {
				minDistCase1 = distance;
				return true;
			}
			// If the minimum is 3000 or more and actor's team is in control, the active player
			// becomes the target and soundOnB is set.
			if (minDistCase1 >= 3000 && actor.team == Actor.controlTeam
					&& !Actor.restartPending && rightGoalFree && leftGoalFree) {
				Actor.targetIndex = Actor.controlledIndex;
				passTarget = activePlayer;
				Actor.soundOnB = true;
			}
			break;
		case 2:
			if (minDistCase2 == 0) {
				minDistCase2 = distance;
			}
			if (distance <= minDistCase2) {
				int team = target.team;
				int aheadX = target.posX - actor.posX;
				int aheadY = target.posY - (actor.posY - actor.boxHeight / 2);

				// A closer rival counts only if it lies in the wedge for its team: aheadX below 3
				// * aheadY for roleA, above it for roleB, and at or below -3 * aheadY for team 3;
				// the minimum changes only on acceptance.
				if (aheadX < aheadY * 3 && team == Actor.roleA
						|| aheadX > aheadY * 3 && team == Actor.roleB
						|| team == 3 && aheadX <= -aheadY * 3) {
					minDistCase2 = distance;
					return true;
				}
			}
			break;
		case 3:
			if (minDistCase3 == 0) {
				minDistCase3 = distance;
			}
			// Mode 3 has no range limit.
			if (distance <= minDistCase3) {
				minDistCase3 = distance;
				return true;
			}
			break;
		default:
			break;
		}

		return false;

	}

	// Keeps the ball with the player who holds it.
	private static void guideHolder(final Actor holder) {

		// Runs for the controlled kind-1 holder while the ball is in play and no kick flies.
		if (holder.inPlay && !Actor.pauseFlag && holder.kind == 1
				&& holder.teamSlot == Actor.controlledIndex && ball.inPlay) {
			Actor.controlTeam = holder.team;

			// A keeper with the ball frees both goals; unhurt he faces 6 or 7 and the ball circles
			// his feet, while hurt after a save he holds it at the side given by Actor.diveSide:
			// -1 right edge, 1 left edge, 0 middle.
			if (holder.role == 4) {

				rightGoalFree = true;
				leftGoalFree = true;

				if (!holder.hurt) {
					if (activePlayer.role == 4 && !Actor.directionHeld) {
						if (Actor.userTeam == 1) {
							if (activePlayer.team == 1) {
								Actor.direction = 6;
							} else {
								Actor.direction = 7;
							}
						} else if (Actor.userTeam == 2) {
							if (activePlayer.team == 2) {
								Actor.direction = 6;
							} else {
								Actor.direction = 7;
							}
						}
					}

					// The holder's velocity is copied from the ball's, which was just cleared.
					ball.setVelocity(0, 0);
					holder.setVelocity(ball.velocityX, ball.velocityY);
					placeAroundPlayer(holder, ball);
					return;
				}

				if (Actor.diveSide == -1) {
					ball.setPosition(holder.posX + (holder.boxWidth - 5),
							holder.posY + 15);
					return;
				}
				if (Actor.diveSide == 1) {
					ball.setPosition(holder.posX, holder.posY + 15);
					return;
				}
				if (Actor.diveSide == 0) {
					ball.setPosition(holder.posX + 5, holder.posY + 20);
					return;
				}

			} else {
				// Open play or a corner: keep the ball at the feet, and replace a keeper pass
				// target with the holder.
				if (!holder.attacking || Actor.cornerKick) {
					if (passTarget.role == 4 && rightGoalFree && leftGoalFree) {
						passTarget = holder;
						Actor.soundOnB = true;
					}

					ball.setVelocity(0, 0);
					holder.setVelocity(ball.velocityX, ball.velocityY);
					placeAroundPlayer(holder, ball);
					return;
				}

				if (!Actor.cornerKick) {

					if (passTarget.role == 4 && rightGoalFree && leftGoalFree) {
						passTarget = holder;
						Actor.soundOnB = true;
					}

					ball.setVelocity(0, 0);
					holder.setVelocity(ball.velocityX, ball.velocityY);

					// Side restart: the ball sits at the holder's x or 13 to the right depending
					// on his command; any other command is first switched to 4 or 3 and the ball
					// is placed on a later frame.
					if (Actor.facingDown) {
						if (holder.moveCommand == 3) {
							ball.setPosition(holder.posX + 13, holder.posY);
							return;
						}
						if (holder.moveCommand == 4) {
							ball.setPosition(holder.posX, holder.posY);
							return;
						}
						holder.moveCommand = 4;
						return;
					}
					if (Actor.facingUp) {
						if (holder.moveCommand == 4) {
							ball.setPosition(holder.posX + 13, holder.posY);
							return;
						}
						if (holder.moveCommand == 3) {
							ball.setPosition(holder.posX, holder.posY);
							return;
						}
						holder.moveCommand = 3;
					}
				}
			}
		}
	}

	// Releases the ball when its holder kicks it.
	private static boolean isRestartDue(final Actor player) {

		// A running controlled holder has kicked: both leave play, pauseFlag marks the flight and
		// true tells update to skip guideHolder.
		if (player.running && player.inPlay && player.teamSlot == Actor.controlledIndex) {
			Actor.controlTeam = player.team;

			if (activePlayer.role == 4) {
				if (activePlayer.role == 4) {
					if (Actor.userTeam == 1) {
						if (activePlayer.team == 1) {
							Actor.direction = 6;
						} else {
							Actor.direction = 7;
						}
					} else if (Actor.userTeam == 2) {
						if (activePlayer.team == 2) {
							Actor.direction = 6;
						} else {
							Actor.direction = 7;
						}
					}
				}
				// A keeper's kick asks for a new keeper roll.
				recalcNeeded = true;
			}

			Actor.controlTeam = player.team;
			Actor.ballVisible = true;

			player.inPlay = false;
			ball.inPlay = false;

			Actor.pauseFlag = true;
			Actor.directionHeld = false;
			Actor.restartPending = false;
			return true;
		}

		return false;

	}

	/**
	 * Chooses a player's velocity: still when neither a direction is held nor a kick flies, (runX,
	 * runY) when running, and during a kick (tx, ty) straight ahead if soundOnB is set, else the
	 * aimed (kx, ky).
	 */
	private static void setTarget(final Actor player, final int runX,
			final int runY, final int tx, final int ty, final int kx,
			final int ky) {
		if (!Actor.directionHeld && !Actor.pauseFlag) {
			player.setVelocity(0, 0);
			return;
		}
		if (!Actor.pauseFlag) {
			kickOffsetX = runX;
			kickOffsetY = runY;
		} else if (Actor.soundOnB) {
			kickOffsetX = tx;
			kickOffsetY = ty;
		} else {
			kickOffsetX = kx;
			kickOffsetY = ky;
		}
		player.setVelocity(kickOffsetX, kickOffsetY);
	}

	/**
	 * Maps a direction to velocities for setTarget, then copies the result into carryX and carryY.
	 * Always returns false.
	 */
	private static boolean applyMovement(final Actor player,
			final int flightTime, final int vx, final int vy) {

		// lastState follows input only while no kick flies, so a kick keeps its starting
		// direction.
		if (!Actor.pauseFlag) {
			lastState = Actor.direction;
		}

		switch (lastState) {

		case 1:
			// Running speed is 3 * speedLevel on the main axis and 1 * speedLevel on the minor
			// axis of diagonals; speedLevel 2 heading 5 gives (6, 2).
			setTarget(player, 0, 3 * speedLevel, 0, flightTime, vx, vy);
			break;
		case 2:
			setTarget(player, 0, -3 * speedLevel, 0, -flightTime, vx, vy);
			break;
		case 3:
			setTarget(player, 3 * speedLevel, 0, flightTime, 0, vx, vy);
			break;
		case 4:
			setTarget(player, -3 * speedLevel, 0, -flightTime, 0, vx, vy);
			break;
		case 5:
			setTarget(player, 3 * speedLevel, 1 * speedLevel, flightTime,
					flightTime, vx, vy);
			break;
		case 6:
			setTarget(player, -3 * speedLevel, 1 * speedLevel, -flightTime,
					flightTime, vx, vy);
			break;
		case 7:
			setTarget(player, 3 * speedLevel, -1 * speedLevel, flightTime,
					-flightTime, vx, vy);
			break;
		case 8:
			setTarget(player, -3 * speedLevel, -1 * speedLevel, -flightTime,
					-flightTime, vx, vy);
			break;
		default:
			break;
		}

		if (player.teamSlot != Actor.controlledIndex) {
			boolean penalty = Actor.penaltyMode;
		}

		// The carry becomes next frame's scroll delta.
		carryX = player.velocityX;
		carryY = player.velocityY;

		return false;
	}

	/**
	 * Draws the actors in list order; an exception from one draw is swallowed so the rest still
	 * paint.
	 */
	public final void paint(final Graphics g) {

		for (int a = 0; a < Actor.actorCount; ++a) {
			try {
				((Actor) this.elementAt(a)).draw(g);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Exchanges two list entries, which swaps their draw order; always returns 0.
	 */
	private int swapElements(final int first, final int second) {
		swapFirst = (Actor) this.elementAt(first);
		swapSecond = (Actor) this.elementAt(second);
		this.setElementAt(swapSecond, first);
		this.setElementAt(swapFirst, second);
		return 0;
	}

	// Binary insertion by draw order.
	public final int insertSorted(final Actor actor) {
		int low = 0;
		int high = this.size();
		int mid = 0;
		int order;
		// midOrder starts one above order so an empty list inserts at index 0.
		int midOrder = (order = actor.spareOffset) + 1;

		// Binary search on spareOffset that stops at the first equal key.
		while (high > low) {
			mid = (low + high) / 2;
			midOrder = ((Actor) this.elementAt(mid)).spareOffset;
			if (order < midOrder) {
				high = mid;
			} else {
				low = mid + 1;
			}
			if (order == midOrder) {
				break;
			}
		}

		// Inserts after an equal or smaller key: 5 into [3, 5, 7] lands at index 2, and 9 into [3,
		// 7] at index 2.
		if (order >= midOrder) {
			++mid;
		}

		this.insertElementAt(actor, mid);
		return mid;

	}

	// Returns the index of the first actor touching the given one, or -1.
	private int findCollision(final Actor actor, final int dir) {
		// Mode 1 tests overlapsSolid, mode 2 overlapsHit; off-screen actors and the actor itself
		// are skipped, and a failing entry is printed and passed over.
		for (int a = 0; a < Actor.actorCount; a++) {

			try {
				m = (Actor) this.elementAt(a);

				if (!m.offScreen && m != actor) {
					if (dir == 1) {
						if (actor.overlapsSolid(m)) {
							return a;
						}
					} else if (dir == 2 && actor.overlapsHit(m)) {
						return a;
					}
				}

			} catch (Exception err) {

				System.out
						.println(new StringBuffer()
								.append("collision error--------------------------")
								.append(err.getMessage()).toString());
			}

		}

		return -1;

	}

	/**
	 * Squared distance, for comparing with squared thresholds without a square root.
	 */
	private static long distanceSquared(final int x1, final int y1,
			final int x2, final int y2) {
		return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);

	}

	/**
	 * Inclusive range: randomRange(1, 5) yields one of the 5 values 1 to 5.
	 */
	public static int randomRange(final int minn, final int maxx) {
		return minn + Math.abs(random.nextInt()) % (maxx + 1 - minn);
	}

	// Turns the player toward the given point.
	private static boolean classifyBallSide(final Actor player, final int ballX,
			final int ballY) {

		boolean blocked = false;

		// Faces the player toward a point: within the band from 15 above to 20 below it he faces 4
		// or 3 sideways, within the matching x band 2 or 1, otherwise a diagonal; player (50, 100)
		// and point (80, 90) give 4.
		if (player.posX < ballX && (player.posY < ballY + 20)
				&& (player.posY > ballY - 15)) {
			player.moveCommand = 4;
		} else if (player.posX > ballX && (player.posY < ballY + 20)
				&& (player.posY > ballY - 15)) {
			player.moveCommand = 3;
		} else if (player.posY < ballY && (player.posX < ballX + 20)
				&& ((player.posX > ballX - 15))) {
			player.moveCommand = 2;
		} else if (player.posY > ballY && ((player.posX < ballX + 20) && (player.posX > ballX - 15))) {
			player.moveCommand = 1;
		} else if (player.posX > ballX && player.posY > ballY) {
			player.moveCommand = 5;
		} else if (player.posX < ballX && player.posY > ballY) {
			player.moveCommand = 6;
		} else if (player.posX > ballX && player.posY < ballY) {
			player.moveCommand = 7;
		} else if (player.posX < ballX && player.posY < ballY) {
			player.moveCommand = 8;
		}

		// Always returns false and ends the hitting state.
		player.hitting = false;

		return blocked;
	}

	// Starts a sidestep when the player runs into the pitch border.
	private static void setDiveFlags(Actor player) {

		// The first border the player has crossed starts a sidestep of 20 frames, 2 for keepers,
		// in the matching direction; applyAvoidance carries it out.
		if (checkDirectionalCollision(player, 2, 3, 0, 10, -5)) {
			if (player.role != 4) {
				player.diveTicks = 20;
			} else {
				player.diveTicks = 2;
			}
			player.diveDownRight = true;
			return;
		}
		if (checkDirectionalCollision(player, 1, 4, 0, 0, 20)) {
			if (player.role != 4) {
				player.diveTicks = 20;
			} else {
				player.diveTicks = 2;
			}
			player.diveUpLeft = true;
			return;
		}
		if (checkDirectionalCollision(player, 1, 1, 0, 30, 10)) {
			if (player.role != 4) {
				player.diveTicks = 20;
			} else {
				player.diveTicks = 2;
			}
			player.diveUpRight = true;
			return;
		}
		if (checkDirectionalCollision(player, 2, 2, 0, 30, 10)) {
			if (player.role != 4) {
				player.diveTicks = 20;
			} else {
				player.diveTicks = 2;
			}
			player.diveDownLeft = true;
		}

	}

	// Moves the player toward (mode 1) or away from a target point; modes 3
	// and 4 use the target's anchor slots instead of its position.
	private static boolean applyAvoidance(Actor player, Actor target,
			int force, int mode) {

		int dx = 0;
		int dy = 0;
		int dis_x;
		int dis_y;

		// Mode 3 steers the player's foot point to target's slot 0 at force pixels per axis, with
		// no step once within force + 2; mode 4 does the same with mark 0.
		if (mode == 3) {
			dis_x = player.posX + 5 - target.slotX[0];
			dis_y = player.posY + 13 - target.slotY[0];

			if (dis_x - 2 > force)
				dx = force;
			else if (dis_x + 2 < -force)
				dx = -force;

			if (dis_y - 2 > force)
				dy = force;
			else if (dis_y + 2 < -force)
				dy = -force;

			setDiveFlags(player);

			if (player.hitting)
				classifyBallSide(player, target.slotX[0], target.slotY[0]);

		} else if (mode == 4) {
			dis_x = player.posX + 5 - target.markX[0];
			dis_y = player.posY + 13 - target.markY[0];

			if (dis_x - 2 > force)
				dx = force;
			else if (dis_x + 2 < -force)
				dx = -force;

			if (dis_y - 2 > force)
				dy = force;
			else if (dis_y + 2 < -force)
				dy = -force;

			setDiveFlags(player);

			if (player.hitting)
				classifyBallSide(player, target.markX[0], target.markY[0]);

		} else {
			// Other modes step force pixels per axis toward target's position whenever the gap
			// exceeds 4 pixels.
			dis_x = player.posX + 5 - target.posX;
			dis_y = player.posY + 13 - target.posY;

			if (dis_x - 2 > 2)
				dx = force;
			else if (dis_x + 2 < -2)
				dx = -force;

			if (dis_y - 2 > 2)
				dy = force;
			else if (dis_y + 2 < -2)
				dy = -force;

			setDiveFlags(player);

			// A player that moved last frame also turns to face the target.
			if (player.hitting)
				classifyBallSide(player, target.posX, target.posY);
		}

		// A running sidestep overrides the step; since posX -= dx follows, dx -6 and dy -2 move 6
		// right and 2 down. The keeper near and far flags from corner restarts turn it into a
		// straight move, and they clear when the sidestep ends.
		if (player.diveDownRight) {
			player.moveCommand = 8;

			if (player.diveTicks > 0) {
				if (!Actor.leftKeeperNear && !Actor.rightKeeperNear) {
					if (dy > 0) {
						dy = -2;
						dx = -6;
					} else {
						dy = -2;
						dx = -6;
					}
				} else {
					if (Actor.leftKeeperNear) {
						dy = 0;
						dx = -6;
					}
					if (Actor.rightKeeperNear) {
						dy = -6;
						dx = 0;
					}
				}
				player.diveTicks--;

			} else {
				player.diveDownRight = false;
				player.diveTicks = 0;

				if (Actor.leftKeeperNear) {
					Actor.leftKeeperNear = false;
				}
				if (Actor.rightKeeperNear) {
					Actor.rightKeeperNear = false;
				}
			}
		}

		if (player.diveUpLeft) {
			player.moveCommand = 5;

			if (player.diveTicks > 0) {
				if (!Actor.leftKeeperFar && !Actor.rightKeeperFar) {
					if (dy > 0) {
						dy = 2;
						dx = 6;
					} else {
						dy = 2;
						dx = 6;
					}
				} else {
					if (Actor.leftKeeperFar) {
						dy = 6;
						dx = 0;
					}
					if (Actor.rightKeeperFar) {
						dy = 0;
						dx = 6;
					}
				}
				player.diveTicks--;

			} else {
				player.diveUpLeft = false;
				player.diveTicks = 0;

				if (Actor.leftKeeperFar) {
					Actor.leftKeeperFar = false;
				}
				if (Actor.rightKeeperFar) {
					Actor.rightKeeperFar = false;
				}
			}
		}

		if (player.diveUpRight) {
			player.moveCommand = 6;

			if (player.diveTicks > 0) {
				if (!Actor.leftKeeperFar && !Actor.leftKeeperNear) {
					dy = 2;
					dx = -6;
				} else {
					if (Actor.leftKeeperFar) {
						dy = 6;
						dx = 0;
					}
					if (Actor.leftKeeperNear) {
						dy = 0;
						dx = -6;
					}
				}
				player.diveTicks--;

			} else {
				player.diveUpRight = false;
				player.diveTicks = 0;

				if (Actor.leftKeeperFar) {
					Actor.leftKeeperFar = false;
				}
				if (Actor.leftKeeperNear) {
					Actor.leftKeeperNear = false;
				}
			}
		}

		if (player.diveDownLeft) {
			player.moveCommand = 7;

			if (player.diveTicks > 0) {
				if (!Actor.rightKeeperNear && !Actor.rightKeeperFar) {
					dy = -2;
					dx = 6;
				} else {
					if (Actor.rightKeeperFar) {
						dy = 0;
						dx = 6;
					}
					if (Actor.rightKeeperNear) {
						dy = -6;
						dx = 0;
					}
				}
				player.diveTicks--;

			} else {
				player.diveDownLeft = false;
				player.diveTicks = 0;

				if (Actor.rightKeeperNear) {
					Actor.rightKeeperNear = false;
				}
				if (Actor.rightKeeperFar) {
					Actor.rightKeeperFar = false;
				}
			}
		}

		// Mode 1 moves toward the target; after a goal or during a restart stage it keeps a ring
		// instead: squared distance under 5000, about 71 pixels, backs away, 5000 to 10000 stands
		// still and returns false, beyond 10000 closes in.
		if (mode == 1) {
			if (!Actor.stageCleared && !Actor.goalScored || player.diveDownRight
					|| player.diveUpLeft || player.diveDownLeft || player.diveUpRight) {
				player.posX -= dx;
				player.posY -= dy;
			} else {
				long v7;
				if ((v7 = distanceSquared(player.posX, player.posY, target.posX,
						target.posY)) <= 10000L) {
					if (v7 >= 5000L)
						return false;

					player.posX += dx;
					player.posY += dy;
				} else {
					player.posX -= dx;
					player.posY -= dy;
				}
			}
		} else if (mode == 3 || mode == 4) {
			// Modes 3 and 4 always move toward the anchor.
			player.posX -= dx;
			player.posY -= dy;
		}

		// True when a step was computed, which callers store as hitting.
		if (dx == 0 && dy == 0) {
			return false;
		}

		return true;

	}

	/**
	 * Resolves a keeper's grab: with dribbleCount above 2 he keeps the ball and a restart is
	 * pending, otherwise the ball stays loose. Either way the active player loses it, the keeper
	 * is marked hurt, which blocks another grab, and dribbleCount is zeroed until the next roll.
	 */
	private static void resetAfterShot(final Actor player) {
		Actor.soundOnA = true;

		Actor.musicOn = false;
		if (dribbleCount > 2) {
			Actor.tallyA = 0;
			Actor.tallyB = 0;
			Actor.restartPending = true;
			player.inPlay = true;
			ball.inPlay = true;
			Actor.pauseFlag = false;
			Actor.directionHeld = false;
			player.hitting = false;
		} else {
			Actor.restartPending = false;
			player.inPlay = false;
			ball.inPlay = false;
			Actor.ballVisible = true;
		}

		activePlayer.inPlay = false;
		activePlayer.running = false;

		player.hurt = true;
		dribbleCount = 0;

	}

	/**
	 * Tests which side of a line of slope 1 in 3 through target slot 0 plus an offset the actor
	 * lies on: type 1 deltaX < 3 * deltaY, type 2 the opposite, types 3 and 4 with deltaY negated.
	 * Offset (0, 0) with the actor 10 right and 5 below the slot gives 10 < 15 for type 1.
	 */
	private static boolean inZone(final Actor ball, final Actor player,
			final int type, int minnX, int minnY) {

		int deltaX = ball.posX - (player.slotX[0] + minnX);
		int deltaY = ball.posY - (player.slotY[0] + minnY);

		switch (type) {
		case 1:
			if (deltaX < 3 * deltaY)
				return true;
			break;
		case 2:
			if (deltaX > 3 * deltaY)
				return true;
			break;
		case 3:
			if (deltaX < 3 * -deltaY)
				return true;
			break;
		case 4:
			if (deltaX > 3 * -deltaY)
				return true;
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Clears the four border flags and stageCleared, and takes actor out of the attacking state.
	 */
	private static void clearCollisionFlags(final Actor actor) {
		Actor.rightLineOut = false;
		Actor.facingUp = false;
		Actor.facingDown = false;
		Actor.leftLineOut = false;
		Actor.stageCleared = false;

		actor.attacking = false;
	}

	// Checks the ball against the four pitch borders; the goal mouths on the
	// two goal lines count as a goal instead of an out.
	private static boolean checkGoalCollision(final Actor ball,
			final Actor actor, final int goalIdx, final int goalType,
			final int team) {

		// Each case tests the ball against one border through Actor.anchorX and anchorY[goalIdx]
		// with the same 1 in 3 slope; true means out, false means inside or a goal.
		switch (goalType) {
		case 1: {
			int dx = ball.posX - Actor.anchorX[goalIdx];
			int dy = ball.posY - Actor.anchorY[goalIdx];
			int leftBound = ball.posX - (goalLeftX - 30 - 20);
			int topBound = ball.posY - (goalLeftY + 21 - 5);
			// goalLeftX + 70 - 30 - 40 + 8 is goalLeftX + 8, and rightBound >= -rightBound * 3
			// holds exactly when rightBound is 0 or more.
			int rightBound = ball.posX - (goalLeftX + 70 - 30 - 40 + 8);

			// Past the left goal line and outside the goal-mouth bounds counts as out; restart
			// data is stored only on the first crossing.
			if (dx <= dy * 3
					&& (leftBound <= -topBound * 3 || rightBound >= -rightBound * 3)) {

				System.out
						.println("action bound------------------------------------");

				// Once a goal is registered this returns false, so the goal cannot turn into an
				// out.
				if (Actor.leftGoalHit) {
					return false;
				}

				if (!Actor.stageCleared && !Actor.goalScored) {

					// boundDx, boundDy and cornerIndex record the crossing for handleRestart.
					Actor.boundDx = dx;
					Actor.boundDy = dy;
					Actor.cornerIndex = goalIdx;
					if (team == 1) {
						actor.attacking = true;
						ball.attacking = true;
					}
					Actor.boundaryHit = true;

					// roleA on this line gets a goal kick, any other team a corner.
					if (actor.team == Actor.roleA) {
						Actor.goalKick = true;
					} else {
						Actor.cornerKick = true;
					}

					Actor.controlledIndex = actor.teamSlot;
					Actor.controlTeam = actor.team;

					ball.inPlay = false;
					Actor.stageCleared = true;
					Actor.outOfBounds = true;
				}

				leftBoundHit = true;
				Actor.leftLineOut = true;

				return true;
			}
			// Past the line inside the goal-mouth bounds counts as a goal against goalLeft's team,
			// with tallies and scroll zeroed.
			if (dx <= dy * 3 && leftBound > -topBound * 3
					&& rightBound < -rightBound * 3) {

				Actor.concedingTeam = goalLeft.team;

				System.out
						.println("left collide goal!!!<<<<------------------------------------");

				if (!Actor.pauseFlag) {
					Actor.goalScored = true;
					Actor.directionHeld = false;
					Actor.pauseFlag = false;
					Actor.musicOn = true;
					Actor.netHit = false;
					Actor.leftLineOut = true;
					Actor.tallyA = 0;
					Actor.tallyB = 0;
					Actor.scrollDx = 0;
					Actor.scrollDy = 0;
					Actor.leftGoalHit = true;
				} else {
					Actor.leftLineOut = true;
					Actor.leftGoalHit = true;
					Actor.goalScored = true;
					Actor.directionHeld = false;
					Actor.pauseFlag = false;
					Actor.musicOn = true;
					Actor.netHit = false;
					Actor.tallyA = 0;
					Actor.tallyB = 0;
					Actor.scrollDx = 0;
					Actor.scrollDy = 0;
				}

				return false;
			}

			// Inside: clear this border's flag, and clear all line flags only if no other border
			// is still hit.
			leftBoundHit = false;
			if (!rightBoundHit && !upperBoundHit && !lowerBoundHit) {
				clearCollisionFlags(ball);
			}
			break;
		}

		case 2: {
			int dx = ball.posX - Actor.anchorX[goalIdx];
			int dy = ball.posY - Actor.anchorY[goalIdx];
			int leftBound = ball.posX - (goalRightX - 30);
			int topBound = ball.posY - (goalRightY - 18);
			int rightBound = ball.posX - (goalRightX + 51 - 15);

			// goalRightX + 51 - 15 is goalRightX + 36, and the rightBound test holds when the ball
			// x is at or beyond it.
			if (dx >= dy * 3
					&& (leftBound <= -topBound * 3 || rightBound >= -rightBound * 3)) {

				if (Actor.rightGoalHit) {
					return false;
				}

				if (!Actor.stageCleared && !Actor.goalScored) {

					if (team == 1) {
						actor.attacking = true;
						ball.attacking = true;
					}
					Actor.boundaryHit = true;

					// roleB on the right line gets a goal kick, others a corner.
					if (actor.team == Actor.roleB) {
						Actor.goalKick = true;
					} else {
						Actor.cornerKick = true;
					}
					Actor.boundDx = dx;
					Actor.boundDy = dy;
					Actor.cornerIndex = goalIdx;
					Actor.stageCleared = true;

					Actor.controlledIndex = actor.teamSlot;
					Actor.controlTeam = actor.team;

					ball.inPlay = false;

					Actor.outOfBounds = true;
				}

				rightBoundHit = true;
				Actor.rightLineOut = true;

				return true;
			}
			if (dx >= dy * 3 && leftBound > -topBound * 3
					&& rightBound < -rightBound * 3) {

				System.out
						.println("right collide goal!!!<<<<------------------------------------");

				Actor.concedingTeam = goalRight.team;

				if (!Actor.pauseFlag) {
					Actor.goalScored = true;
					Actor.directionHeld = false;
					Actor.pauseFlag = false;
					Actor.musicOn = true;
					Actor.netHit = false;
					Actor.rightLineOut = true;
					Actor.tallyA = 0;
					Actor.tallyB = 0;
					Actor.scrollDx = 0;
					Actor.scrollDy = 0;
					Actor.rightGoalHit = true;
				} else {
					Actor.rightLineOut = true;
					Actor.netHit = true;
					Actor.rightGoalHit = true;
					Actor.goalScored = true;
					Actor.directionHeld = false;
					Actor.pauseFlag = false;
					Actor.musicOn = true;
					Actor.netHit = false;
					Actor.tallyA = 0;
					Actor.tallyB = 0;
					Actor.scrollDx = 0;
					Actor.scrollDy = 0;
				}

				return false;
			}

			rightBoundHit = false;
			if (!leftBoundHit && !upperBoundHit && !lowerBoundHit) {
				clearCollisionFlags(ball);
			}
			break;
		}

		case 3: {
			int dx = ball.posX - Actor.anchorX[goalIdx];
			int dy = ball.posY - Actor.anchorY[goalIdx];
			// Side border with no goal mouth: any crossing is out and sets facingUp.
			if (dx <= -dy * 3) {

				if (!Actor.stageCleared) {
					if (team == 1) {
						actor.attacking = true;
						ball.attacking = true;
					}

					Actor.boundaryHit = true;
					Actor.boundDx = dx;
					Actor.boundDy = dy;

					Actor.cornerIndex = goalIdx;
					Actor.stageCleared = true;

					Actor.controlledIndex = actor.teamSlot;
					Actor.controlTeam = actor.team;

					ball.inPlay = false;

					Actor.outOfBounds = true;
				}
				upperBoundHit = true;
				Actor.facingUp = true;
				return true;
			}

			upperBoundHit = false;
			if (!leftBoundHit && !rightBoundHit && !lowerBoundHit) {
				clearCollisionFlags(ball);
			}
			break;
		}

		case 4: {
			int dx = ball.posX - Actor.anchorX[goalIdx];
			int dy = ball.posY - Actor.anchorY[goalIdx];
			// Other side border: any crossing is out and sets facingDown.
			if (dx >= -dy * 3) {

				if (!Actor.stageCleared) {
					if (team == 1) {
						actor.attacking = true;
						ball.attacking = true;
					}
					Actor.boundaryHit = true;
					Actor.boundDx = dx;
					Actor.boundDy = dy;

					Actor.cornerIndex = goalIdx;
					Actor.stageCleared = true;
					ball.inPlay = false;

					Actor.controlledIndex = actor.teamSlot;
					Actor.controlTeam = actor.team;

					Actor.outOfBounds = true;
				}

				lowerBoundHit = true;
				Actor.facingDown = true;

				return true;
			}

			lowerBoundHit = false;
			if (!leftBoundHit && !rightBoundHit && !upperBoundHit) {
				clearCollisionFlags(ball);
			}
			break;
		}

		default:
			break;
		}

		return false;
	}

	// Tests which side of a border line the player is on; with mode 1 the
	// matching side flag is updated as well.
	private static boolean checkDirectionalCollision(final Actor player,
			final int example, final int offset, final int mode,
			final int targetSize, final int refSize) {
		// Same slope tests as checkGoalCollision, measured from the player with the anchor shifted
		// by targetSize and refSize; mode 0 only tests, mode 1 also sets or clears the matching
		// border flag.
		switch (offset) {

		case 1:
			offsetX = player.posX - (Actor.anchorX[example] + targetSize);
			offsetY = player.posY - (Actor.anchorY[example] - refSize);

			if (offsetX < offsetY * 3) {
				if (mode == 1) {
					Actor.leftLineOut = true;
				}
				return true;
			}
			if (mode == 1) {
				Actor.leftLineOut = false;
			}
			break;

		case 2:
			offsetX = player.posX - (Actor.anchorX[example] + targetSize);
			offsetY = player.posY - (Actor.anchorY[example] - refSize);

			if (offsetX > offsetY * 3) {
				if (mode == 1) {
					Actor.rightLineOut = true;
				}
				return true;
			}
			if (mode == 1) {
				Actor.rightLineOut = false;
			}
			break;

		case 3:
			offsetX = player.posX - (Actor.anchorX[example] - targetSize);
			offsetY = player.posY - (Actor.anchorY[example] + refSize);

			if (offsetX < -offsetY * 3) {
				if (mode == 1) {
					Actor.facingUp = true;
				}
				return true;
			}
			if (mode == 1) {
				Actor.facingUp = false;
			}
			break;

		case 4:
			offsetX = player.posX - (Actor.anchorX[example] - targetSize);
			offsetY = player.posY - (Actor.anchorY[example] - refSize);

			if (offsetX > -offsetY * 3) {
				if (mode == 1) {
					Actor.facingDown = true;
				}
				return true;
			}
			if (mode == 1) {
				Actor.facingDown = false;
			}
			break;

		default:
			break;
		}

		return false;
	}
}
