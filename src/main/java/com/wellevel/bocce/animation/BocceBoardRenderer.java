/*
 * Paints the bocce table onto a client canvas. onScale builds scaled off-screen Painters for the
 * sand board, balls, target marker, push buttons and height marker from named images, and onPaint
 * redraws the whole scene in a fixed order on each call. Ball positions, team results and the
 * selected or pending ball are read from TableState and ShotController. The aim arrow, height arc,
 * power wedge and button follow InputHandler's current ShotInput only while setAimVisible(true)
 * holds. onScale has to run before the first onPaint, because the drawing steps use the Painters
 * it creates.
 */
package com.wellevel.bocce.animation;

import com.wellevel.games.shared.table.bocce.BocceRules;
import com.wellevel.games.shared.table.bocce.ShotInput;
import com.wellevel.shared.games.table.physics.space.Vector3;
import com.wellevel.game.pool.engine.geom.point.Point2D;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.Painter;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.pool.math.ButtonLabel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Paints the bocce board, its balls and the aiming controls.
 */
public final class BocceBoardRenderer
	implements ImageFitControl.ImageListener {
	private static final ClientCore.Color BOARD_COLOR = ClientCore.Color.KAKI;

	private static final ClientCore.Color ARROW_COLOR = ClientCore.Color.WHITE;
	private static final ClientCore.Color ARROW_EDGE_COLOR = ClientCore.Color.BLACK;
	private static final ClientCore.Color GUIDE_COLOR = ClientCore.Color.WHITE;

	private static final ClientCore.Color LINE_COLOR = ClientCore.Color.BLACK;
	private static final ClientCore.Color AIM_COLOR = ClientCore.Color.BLACK;
	private static final ClientCore.Color SELECTION_COLOR = ClientCore.Color.PINK;
	private static final ClientCore.Color AIM_LINE_COLOR = ClientCore.Color.GREEN;

	private Painter board, whiteBallImage, yellowBallImage;
	private Image whiteBallSprite, yellowBallSprite;
	
	private Painter targetImage;
	private Painter buttonOnImage, buttonOffImage;

	private Painter heightImage;

	private boolean aimVisible;
	/**
	 * Reused on every paint so drawing allocates no new list; drawBalls refills it from TableState
	 * each frame.
	 */
	private final List<Ball> sortedBalls = new ArrayList<Ball>(100);
	private final Comparator<Ball> scoreComparator = new Comparator<Ball>() {
		@Override
		public int compare(Ball o1, Ball o2) {
			return compareHeights(o1, o2);
		}
		
		public int compareHeights(Ball o1, Ball o2) {
			// Heights are compared exactly, so balls at different z are ordered by height;
			// sorting ascending draws higher balls last, on top.
			return Double.compare(o1.position.z, o2.position.z);
		}
	};

	/**
	 * Not final because drawAimArrow replaces these with the points ButtonLabel.rotate returns,
	 * then overwrites their coordinates again on the next frame.
	 */
	private Point2D arrowTip = new Point2D(0.0, 0.0);
	private Point2D arrowLeft = new Point2D(0.0, 0.0);
	private Point2D arrowRight = new Point2D(0.0, 0.0);
	private final Point2D arrowOrigin = new Point2D(0.0, 0.0);

	private ClientCore imageFactory;

	private ShotController playerData;
	private TableState gameState;
	private InputHandler shotInput;
	private BocceMoveAnimator animator;

	public BocceBoardRenderer(ClientCore imageFactory,
			ShotController playerData, TableState gameState,
			InputHandler shotInput, BocceMoveAnimator animator) {
		this.imageFactory = imageFactory;
		this.playerData = playerData;
		this.gameState = gameState;
		this.shotInput = shotInput;
		this.animator = animator;

		aimVisible = false;
	}

	/**
	 * The board is 700 by 465 units times the scale; the ball, button, marker and target sizes
	 * below scale the same way.
	 */
	private final void createBoard(double scaleX, double scaleY) {
		board = imageFactory.createPainter(
				(int) (700.0 * scaleX),
				(int) (465.0 * scaleY));
		board.setAntialias(false);

		Image sand = imageFactory.getImage("bocce_sand");

		// Tiles a square grid of count by count sand images, where count is the larger per-axis
		// tile count. With a 700 by 465 board and 100 by 100 tiles, countX is 8 and countY is 5,
		// so 64 tiles are drawn and the rows past the fifth fall outside the board.
		int countX, countY;
		countX = (int) (board.getWidth() / sand.getWidth() + 1);
		countY = (int) (board.getHeight() / sand.getHeight() + 1);
		int count = new Double(countX).intValue();
		count = (int) Math.max(count, countY);

		for (int x = 0; x < count; x++) {
			for (int y = 0; y < count; y++) {
				double drawX = x * sand.getWidth();
				double drawY = y * sand.getHeight();
				board.drawImage(sand, drawX, drawY);
			}
		}

		board.setFont(ClientCore.Color.BLACK);
		board.setAlpha(170);

		board.clipRect(0, 0, board.getWidth(), board.getHeight());
	}

	/**
	 * Ball diameter is 19.375 units, so drawBall offsets by the radius 9.6875 to centre this image
	 * on the ball's position.
	 */
	private final Painter createBallImage(String id, double scaleX,
			double scaleY) {
		Painter ball = imageFactory.createPainter(
				(int) (19.375 * scaleX),
				(int) (19.375 * scaleY));
		ball.setAntialias(false);

		ball.drawImageScaled(imageFactory.getImage(id), 0.0, 0.0,
				ball.getWidth(), ball.getHeight());
		return ball;
	}
	
	/**
	 * Keeps the unscaled image, which drawBall stretches itself for airborne balls whose drawn
	 * size changes with height.
	 */
	private final Image loadImage(String id) {
		return imageFactory.getImage(id);
	}

	private final Painter createButtonImage(String id, double scaleX,
			double scaleY) {
		Painter button = imageFactory.createPainter(
				(int) (105.0 * scaleX),
				(int) (77.5 * scaleY));
		button.setAntialias(false);

		button.drawImageScaled(imageFactory.getImage(id), 0.0, 0.0,
				button.getWidth(), button.getHeight());
		return button;
	}

	/**
	 * Also stores the marker in heightImage; drawPowerArc offsets it by half its 38.75 size so it
	 * sits centred on the arc's peak.
	 */
	private final Painter createHeightImage(double scaleX, double scaleY) {
		heightImage = imageFactory.createPainter(
				(int) (38.75 * scaleX), (int) (38.75 * scaleY));
		heightImage.setAntialias(false);

		heightImage.drawImageScaled(imageFactory.getImage("bocce_height"),
				0.0, 0.0, heightImage.getWidth(), heightImage.getHeight());
		return heightImage;
	}

	/**
	 * drawTarget offsets this 11.625 image by 5.8125, half its size, to centre it on the cue ball.
	 */
	private final void createTargetImage(double scaleX, double scaleY) {
		targetImage = imageFactory.createPainter(
				(int) (11.625 * scaleX),
				(int) (11.625 * scaleY));
		targetImage.setAntialias(false);

		targetImage.drawImageScaled(imageFactory.getImage("bocce_target"),
				0.0, 0.0, targetImage.getWidth(), targetImage.getHeight());
	}

	/**
	 * Rebuilds every cached Painter at the new scale; each later call replaces all of them.
	 */
	@Override
	public final void onScale(double scaleX, double scaleY) {
		createBoard(scaleX, scaleY);
		whiteBallImage = createBallImage("bocce_ball_white", scaleX, scaleY);
		yellowBallImage = createBallImage("bocce_ball_yellow", scaleX, scaleY);

		whiteBallSprite = loadImage("bocce_ball_white");
		yellowBallSprite = loadImage("bocce_ball_yellow");
		
		createTargetImage(scaleX, scaleY);
		buttonOnImage = createButtonImage("push_button_on", scaleX, scaleY);
		buttonOffImage = createButtonImage("push_button_off", scaleX, scaleY);
		createHeightImage(scaleX, scaleY);
	}

	private final void drawBackground(Painter canvas) {
		canvas.setFont(BOARD_COLOR);
		// Clips to the same 700 by 587.95 area that getWidth and getHeight report.
		canvas.clipRect(0, 0, 700.0, 587.9545454545455);

		canvas.drawImage(board, 0, 0);
	}

	private final void drawBoardLines(Painter canvas) {
		double lineWidth = 4;
		canvas.setFont(LINE_COLOR);
		canvas.setLineWidth(lineWidth);
		// Three sides of a box at the left edge, with x from 2 to 46.5 and y from 186 to 279.
		// BocceMoveAnimator deactivates a ball with zero velocity whose x is at or below the same
		// 46.5.
		canvas.drawLine(2.0, 186.0, 46.5, 186.0);
		canvas.drawLine(46.5, 186.0, 46.5, 279.0);
		canvas.drawLine(46.5, 279.0, 2.0, 279.0);
	}

	private final void drawScoreLabels(Painter canvas) {
		for (int i = 0; i < BocceRules.TEAM_COUNT; i++) {
			// Team 0's label goes near the top and any other team's near the bottom, each written
			// as result / WIN_SCORE in that team's ball colour.
			double y = (i == 0) ? 61.47727272727273 : 421.92897727272725;
			String text = playerData.resultAt(i) + " / " +
					TableState.WIN_SCORE;
			ClientCore.Color color = null;
			switch (playerData.ballColorAt(i)) {
			case WHITE:
				color = ClientCore.Color.WHITE;
				break;
			case YELLOW:
				color = ClientCore.Color.YELLOW;
				break;
			}
			canvas.setFont(color);
			canvas.drawText(48.4375, y, 30.0, text);

		}
	}

	private final void drawBall(Painter canvas, Ball ball) {
		Image image = null;
		// Only a ball exactly on the ground uses the pre-scaled image; BocceMoveAnimator resets z
		// to exactly 0.0 when a ball lands, so a landed ball takes this branch.
		if (ball.position.z == 0.0) {
			switch (ball.color) {
			case WHITE:
				image = whiteBallImage;
				break;
			case YELLOW:
				image = yellowBallImage;
				break;
			}
			canvas.drawImage(image, ball.position.x - 9.6875,
					ball.position.y - 9.6875);
		} else {
			switch (ball.color) {
			case WHITE:
				image = whiteBallSprite;
				break;
			case YELLOW:
				image = yellowBallSprite;
				break;
			}
			// balls in the air are drawn larger the higher they are
			double scale = 1.0;
			// At z = 35 the diameter is 19.375 + 35 / 3.5 = 29.375, centred on the ball's x and y.
			double diameter = 19.375 * scale + ball.position.z / 3.5;
			double startX = ball.position.x - diameter / 2.0;
			double startY = ball.position.y - diameter / 2.0;
			double endX = startX + diameter;
			double endY = startY + diameter;
			canvas.drawImageScaled(image, startX, startY, endX, endY);
		}
	}

	/**
	 * Sorts a copy so TableState's own ball order stays untouched while airborne balls are drawn
	 * over grounded ones.
	 */
	private final void drawBalls(Painter canvas) {
		sortedBalls.clear();
		for (Ball ball : gameState.getBalls()) {
			sortedBalls.add(ball);
		}
		Collections.sort(sortedBalls, scoreComparator);

		for (Ball ball : sortedBalls) {
			drawBall(canvas, ball);
		}
	}

	private final void drawTarget(Painter canvas) {
		Ball cueBall = gameState.getCueBall();
		
		double startX = cueBall.position.x - 5.8125;
		double startY = cueBall.position.y - 5.8125;

		canvas.drawImage(targetImage, startX, startY);
	}

	private final void drawSelectedBall(Painter canvas) {
		// BocceMoveAnimator's score count sets the pending ball to each ball as it is scored, so
		// this ring, with the ball's radius 9.6875, marks the ball counted last.
		Ball selectedBall = gameState.getPendingBall();
		if (selectedBall != null) {
			double centerX = selectedBall.position.x;
			double centerY = selectedBall.position.y;
			canvas.setFont(SELECTION_COLOR);
			canvas.setLineWidth(5);
			canvas.drawPoint(centerX, centerY, 9.6875);
		}
	}

	/**
	 * Builds a triangle pointing along +x from the ball centre, with its base 38.75 out and 30.69
	 * wide and its tip 85.25 out. It then rotates all three points about the centre by the shot
	 * angle; at angle 0 the tip sits at (x + 85.25, y).
	 */
	private final void drawAimArrow(Painter canvas, ShotInput shot) {
		Ball selectedBall = gameState.getSelectedBall();
		if (selectedBall != null) {
			Vector3 centerPoint = gameState.getSelectedPosition();

			arrowTip.setX(centerPoint.x + 38.75 + 46.5);
			arrowTip.setY(centerPoint.y);

			arrowLeft.setX(centerPoint.x + 38.75);
			arrowLeft.setY(centerPoint.y - 15.345);

			arrowRight.setX(centerPoint.x + 38.75);
			arrowRight.setY(centerPoint.y + 15.345);

			arrowOrigin.setX(centerPoint.x);
			arrowOrigin.setY(centerPoint.y);

			arrowTip = ButtonLabel.rotate(arrowTip, shot.getAngle(),
					arrowOrigin);
			arrowLeft = ButtonLabel.rotate(arrowLeft, shot.getAngle(),
					arrowOrigin);
			arrowRight = ButtonLabel.rotate(arrowRight, shot.getAngle(),
					arrowOrigin);

			canvas.setFont(AIM_LINE_COLOR);
			canvas.fillCurve(arrowTip.getX(), arrowTip.getY(),
					arrowLeft.getX(), arrowLeft.getY(),
					arrowRight.getX(), arrowRight.getY());
		}
	}

	/**
	 * The box spans x 31.25 to 108.75 and y 487.73 to 565.23, 77.5 units high. Height 1 puts the
	 * peak at the top edge, and height 0 flattens the curve onto the bottom edge.
	 */
	private final void drawPowerArc(Painter canvas, ShotInput shot) {
		canvas.setFont(AIM_COLOR);
		canvas.setLineWidth(2);

		canvas.strokeRect(31.25, 487.72727272727275,
				108.75, 565.2272727272727);

		// parabola through the box's bottom corners whose top is at the
		// chosen height
		double peakY = 565.2272727272727 - 77.5 * shot.getHeight();
		// Solves a, c and y of a*x*x + c*x + y through (31.25, bottom), (108.75, bottom) and (70,
		// peakY). The zero terms come from both end points sharing the bottom y, and a works out
		// as -c / 140, which puts the vertex at x = 70. Height 0.5 gives peakY = 565.23 - 38.75 =
		// 526.48.
		double startSquared = Math.pow(31.25, 2.0);
		double endDelta = startSquared - Math.pow(108.75, 2.0);
		double peakDelta = startSquared - Math.pow(70.0, 2.0);
		final double cQuad = (565.2272727272727 - peakY -
				(565.2272727272727 - 565.2272727272727) * peakDelta /
				endDelta) / (31.25 - 70.0 - peakDelta *
						(31.25 - 108.75) / endDelta);
		final double aQuad = (565.2272727272727 - 565.2272727272727 -
				(31.25 - 108.75) * cQuad) / endDelta;
		final double y = 565.2272727272727 - startSquared * aQuad -
				cQuad * 31.25;

		Painter.Function function = new Painter.Function() {
			@Override
			public double evaluate(double x) {
				return aQuad * x * x + cQuad * x + y;
			}
		};

		canvas.setFont(GUIDE_COLOR);
		canvas.setLineWidth(5);
		canvas.plotFunction(function, 31.25, 108.75, 1);
		// Centres the 38.75 height marker on the peak point.
		canvas.drawImage(heightImage, 70.0 - 19.375, peakY - 19.375);
	}

	private final void drawPowerBar(Painter canvas, ShotInput shot) {
		Point2D pointA = new Point2D(140.0, 526.4772727272727);
		Point2D topCorner = new Point2D(525.0, 487.72727272727275);
		Point2D bottomCorner = new Point2D(525.0, 565.2272727272727);
		// Power moves the fill's right edge from x 140 to 525, and its top and bottom y come from
		// the lines joining point A to the two right corners. Power 0.5 gives x = 332.5, top y =
		// 507.10 and bottom y = 545.85, a triangle half as long as the outline.
		double powerBarX = 140.0 + 385.00000000000006 * shot.getPower();
		double powerBarTopSlope = (topCorner.getY() - pointA.getY()) /
				(topCorner.getX() - pointA.getX());
		double powerBarTopY = powerBarTopSlope * powerBarX +
				(pointA.getY() - pointA.getX() * powerBarTopSlope);
		Point2D pointB = new Point2D(powerBarX, powerBarTopY);
		double powerBarBottomSlope = (bottomCorner.getY() - pointA.getY()) /
				(bottomCorner.getX() - pointA.getX());
		double powerBarBottomY = powerBarBottomSlope * powerBarX +
				(pointA.getY() - pointA.getX() * powerBarBottomSlope);
		Point2D pointC = new Point2D(powerBarX, powerBarBottomY);

		// now draw that inside the powerbar
		canvas.setFont(ARROW_COLOR);
		canvas.fillCurve(pointA.getX(), pointA.getY(),
				pointB.getX(), pointB.getY(), pointC.getX(), pointC.getY());

		// The outline is always the full wedge, whatever the power.
		canvas.setFont(ARROW_EDGE_COLOR);
		canvas.setLineWidth(2);
		canvas.drawCurve(pointA.getX(), pointA.getY(),
				topCorner.getX(), topCorner.getY(),
				bottomCorner.getX(), bottomCorner.getY());
	}

	private final void drawButton(Painter canvas, ShotInput shot) {
		// The on image shows while the shot is blocked.
		boolean isOn = shot.isBlocked();
		Painter button = (isOn) ? buttonOnImage : buttonOffImage;
		canvas.drawImage(button, 556.25, 487.72727272727275);
	}

	/**
	 * Draws the aiming controls while they are visible.
	 * @param canvas
	 */
	private final void drawAim(Painter canvas) {
		if (aimVisible) {
			ShotInput shot = shotInput.getBallState();
			drawAimArrow(canvas, shot);
			drawPowerArc(canvas, shot);
			drawPowerBar(canvas, shot);
			drawButton(canvas, shot);
		}
	}

	/**
	 * Order sets the layering: the target goes under the balls, the selection ring over them, and
	 * the aim controls over everything.
	 */
	private final void drawAll(Painter canvas) {
		drawBackground(canvas);
		drawBoardLines(canvas);
		drawScoreLabels(canvas);
		drawTarget(canvas);
		drawBalls(canvas);
		drawSelectedBall(canvas);
		drawAim(canvas);
	}

	@Override
	public final void onPaint(Painter canvas) {
		drawAll(canvas);
	}

	/**
	 * Matches the clip that drawBackground sets.
	 */
	public final Double getWidth() {
		return 700.0;
	}

	public final Double getHeight() {
		return 587.9545454545455;
	}

	/**
	 * Unboxed into the primitive field, so null must not be passed.
	 */
	public final void setAimVisible(Boolean aimVisible) {
		this.aimVisible = aimVisible;
	}
}
