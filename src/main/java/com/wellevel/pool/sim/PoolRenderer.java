/*
 * Draws the pool table, its balls and the shot controls into a Painter as an ImageListener.
 * onScale must run before any onPaint call, because it builds the cached table, cue stick and
 * button layers at the current scale. onPaint then draws the table layer, every active ball, and,
 * when setVisible(true) has been called, the overlay. The overlay reads the current ShotState from
 * the session and draws the stick, aim line, spin and strength controls, or a scratch message
 * while the cue ball is being placed. The aim line direction comes from
 * PoolAnimator.strikePosition.
 */
package com.wellevel.pool.sim;

import com.wellevel.game.pool.engine.geom.vector.MutableVector2;
import com.wellevel.game.pool.engine.geom.point.Point2D;
import com.wellevel.common.game.play.pool.ShotState;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.Painter;
import com.wellevel.client.component.ImageFitControl.ImageListener;
import com.wellevel.pool.math.ButtonLabel;

public final class PoolRenderer implements ImageListener
{
	private static final Color tableColor = Color.DARK_GREEN;
	private static final Color railHighlight = Color.WHITE;
	private static final Color railShadow = Color.BLACK;
	private static final Color whiteLine = Color.WHITE;
	private static final Color blackLine = Color.BLACK;
	private static final Color pocketShadow = Color.BLACK;
	private static final Color scratchTextColor = Color.WHITE;
	private static final Color aimLineColor = Color.WHITE;
	private static final Color aimDarkColor = Color.BLACK;
	private Painter tableLayer;
	private Image stickImage;
	private Painter buttonOnLayer;
	private Painter buttonOffLayer;
	private double stickOffset;
	private ClientCore graphics;
	private PoolTable table;
	private ScratchInput session;
	private PoolAnimator animator;
	private boolean visible;

	public PoolRenderer (ClientCore clientCore, PoolTable table, ScratchInput session, PoolAnimator animator)
	{
		this.graphics = clientCore;
		this.table = table;
		this.session = session;
		this.animator = animator;
		this.visible = false;
	}

	/**
	 * The table image is 875 × 500 units before scaling. The rest of the 691.67-unit height below
	 * it holds the controls.
	 */
	private final Painter createTableLayer (double scaleX, double scaleY)
	{
		double actualWidth = 875.0D;
		double actualHeight = 500.0D;

		this.tableLayer = this.graphics.createPainter(Integer.valueOf((int)(actualWidth * scaleX)), Integer.valueOf((int)(actualHeight * scaleY)));
		this.tableLayer.setAntialias(Boolean.valueOf(false));
		this.tableLayer.drawImageScaled(this.graphics.getImage("pool_table"), 0.0D, 0.0D, this.tableLayer.width().intValue(), this.tableLayer.height().intValue());
		return this.tableLayer;
	}

	private final Painter createButtonLayer (String imageName, double scaleX, double scaleY)
	{
		double actualWidth = 131.25D;
		double actualHeight = 125.0D;

		Painter layer = this.graphics.createPainter(Integer.valueOf((int)(actualWidth * scaleX)), Integer.valueOf((int)(actualHeight * scaleY)));
		layer.setAntialias(Boolean.valueOf(false));
		layer.drawImageScaled(this.graphics.getImage(imageName), 0.0D, 0.0D, layer.width().intValue(), layer.height().intValue());
		return layer;
	}

	/**
	 * Builds a square layer with side 2 × stick width + 27.78, with the stick drawn in its left
	 * half and centred vertically. The layer centre then lies one ball radius (13.89) past the
	 * stick tip, so rotating about the centre keeps the tip just behind the ball.
	 */
	private final Painter createStickLayer (double scaleX, double scaleY)
	{
		Image stick = this.graphics.getImage("pool_stick");
		// Uses the unscaled image width. drawStick subtracts half of this, stick width + 13.89,
		// from the cue position.
		this.stickOffset = (stick.getWidth().intValue() * 2 + 27.77777777777778D);

		double stickWidth = stick.getWidth().intValue() * scaleX;
		double stickHeight = stick.getHeight().intValue() * scaleY;
		double dim = 2.0D * stickWidth + 27.77777777777778D * scaleX;
		Painter layer = this.graphics.createPainter(Integer.valueOf((int)dim), Integer.valueOf((int)dim));
		layer.setAntialias(Boolean.valueOf(false));

		layer.drawImageScaled(this.graphics.getImage("transparent_square"), 0.0D, 0.0D, dim, dim);

		layer.drawImageScaled(stick, 0.0D, (dim - stickHeight) / 2.0D, stickWidth, (dim + stickHeight) / 2.0D);
		return layer;
	}

	/**
	 * Rebuilds all four cached layers. Until this first runs, the layer fields are null.
	 */
	@Override
	public final void onScale (double scaleX, double scaleY)
	{
		this.tableLayer = createTableLayer(scaleX, scaleY);
		this.stickImage = createStickLayer(scaleX, scaleY);
		this.buttonOnLayer = createButtonLayer("push_button_on", scaleX, scaleY);
		this.buttonOffLayer = createButtonLayer("push_button_off", scaleX, scaleY);
	}

	private final void drawTable (Painter painter)
	{
		painter.setColor(tableColor);

		// The clip is the full 875 × 691.67 area reported by getTableWidth and getTableHeight.
		painter.clipRect(0.0D, 0.0D, 875.0D, 691.6666666666666D);

		painter.drawImage(this.tableLayer, 0.0D, 0.0D);
	}

	private final void drawBall (Painter painter, Ball ball)
	{
		// Pocketed balls are cleared from active by PoolAnimator and are not drawn.
		if (!ball.active) return;

		Color color = null;
		Color shine = Color.WHITE;

		switch (ball.color)
		{
			case WHITE:
				color = Color.WHITE;
				shine = Color.GRAY;
				break;
			case BLACK:
				color = Color.BLACK;
				break;
			case RED:
				color = Color.RED;
				break;
			case BLUE:
				color = Color.BLUE;
				break;
			default:
				break;
		}

		painter.setColor(color);
		painter.fillCircle(ball.position.x, ball.position.y, 13.88888888888889D);

		painter.setLineWidth(1.0D);
		painter.setColor(aimDarkColor);
		painter.drawPoint(ball.position.x, ball.position.y, 13.88888888888889D);

		painter.setColor(shine);
		// The highlight is a third of the radius (4.63 out of 13.89), up and left of the centre,
		// drawn at alpha 75 and then restored to opaque.
		double x = ball.position.x - 4.62962962962963D;
		double y = ball.position.y - 4.62962962962963D;

		painter.setAlpha(75);
		painter.fillCircle(x, y, 4.62962962962963D);
		painter.setAlpha(255);
	}

	private final void drawBalls (Painter painter)
	{
		for (Ball ball : this.table.getBalls())
		{
			drawBall(painter, ball);
		}
	}

	private final void drawScratch (Painter painter, ShotState shot)
	{
		painter.setColor(scratchTextColor);
		painter.drawText(90.27777777777777D, 609.7222222222223D, 50.0D, "** scratch **");
	}

	private final void drawStick (Painter painter, ShotState shot)
	{
		MutableVector2 cue = this.table.getCuePosition();
		Image rotatedStick = this.stickImage.rotate(shot.getAngle().doubleValue());
		painter.drawImage(rotatedStick, cue.x - this.stickOffset / 2.0D, cue.y - this.stickOffset / 2.0D);
	}

	private final void drawAimLine (Painter painter, ShotState shot)
	{
		painter.setColor(aimLineColor);
		painter.setLineWidth(1.0D);

		MutableVector2 cue = this.table.getCuePosition();
		double startX = cue.x;
		double startY = cue.y;

		// Only the direction is used. (8, 0) turned by the shot angle is normalized and stretched
		// to 5000 units, so the line reaches past any cushion.
		MutableVector2 point = this.animator.strikePosition(shot, Double.valueOf(1.0D));
		point.normalize();
		point.scale(5000.0D);

		double endX = startX + point.x;
		double endY = startY + point.y;

		// Cushions 0, 1, 3 and 5 supply the left, top, right and bottom bounds, so the table must
		// have at least six cushions.
		double left = this.table.getCushions()[0].getEdges()[0].end().x;
		double top = this.table.getCushions()[1].getEdges()[0].end().y;

		double right = this.table.getCushions()[3].getEdges()[0].end().x;
		double bottom = this.table.getCushions()[5].getEdges()[0].end().y;

		painter.drawRoundRect(left, top, right, bottom);

		painter.drawLine(startX, startY, endX, endY);
		painter.reset();
	}

	/**
	 * Draws a white disc of radius 62.5 with a small cross at its centre, plus a marker of radius
	 * 15.625. The marker is placed spinAmount × 62.5 above the centre and then passed to
	 * ButtonLabel.rotate with the spin angle about the centre. For example, spin 0.4 puts it 25
	 * units above before rotation.
	 */
	private final void drawSpinIndicator (Painter painter, ShotState shot)
	{
		double centerX = 90.27777777777777D;
		double centerY = 595.8333333333334D;
		double scaleY = 62.5D;
		double barrelRadius = 7.8125D;

		painter.setColor(whiteLine);
		painter.fillCircle(centerX, centerY, scaleY);
		painter.setColor(blackLine);

		painter.setLineWidth(2.0D);
		painter.drawPoint(centerX, centerY, scaleY);
		painter.setColor(pocketShadow);

		painter.drawLine(centerX, centerY - barrelRadius, centerX, centerY + barrelRadius);
		painter.drawLine(centerX - barrelRadius, centerY, centerX + barrelRadius, centerY);

		double circleRadius = 15.625D;

		double pivotY = centerY;
		double pivotX = centerX;

		double circleCenterY = pivotY - shot.getSpinAmount().doubleValue() * scaleY;
		Point2D c = new Point2D(Double.valueOf(pivotX), Double.valueOf(pivotY));

		Point2D rotated = ButtonLabel.rotate(new Point2D(Double.valueOf(pivotX), Double.valueOf(circleCenterY)), shot.getSpinAngle().doubleValue(), c);

		painter.setColor(pocketShadow);
		painter.fillCircle(rotated.getX(), rotated.getY(), circleRadius);
	}

	/**
	 * Outlines the triangle a, b, c and fills the part from apex a to x = 180.56 + 525 × strength.
	 * For example, strength 0.5 gives x ≈ 443.06, with edge points at y ≈ 564.58 and 627.08.
	 */
	private final void drawRailMarkers (Painter painter, ShotState shot)
	{
		Point2D a = new Point2D(Double.valueOf(180.55555555555554D), Double.valueOf(595.8333333333334D));
		Point2D b = new Point2D(Double.valueOf(705.5555555555555D), Double.valueOf(533.3333333333334D));
		Point2D c = new Point2D(Double.valueOf(705.5555555555555D), Double.valueOf(658.3333333333334D));

		double width = 525.0D;
		double px = 180.55555555555554D + width * shot.getStrength().doubleValue();

		// ms and m are the slopes of edges a–b and a–c. Both are evaluated at px to find where the
		// fill stops.
		double ms = (b.getY() - a.getY()) / (b.getX() - a.getX());
		double bottomy = ms * px + (a.getY() - ms * a.getX());

		Point2D bottomPoint = new Point2D(Double.valueOf(px), Double.valueOf(bottomy));

		double m = (c.getY() - a.getY()) / (c.getX() - a.getX());
		double topy = m * px + (a.getY() - m * a.getX());

		Point2D topPoint = new Point2D(Double.valueOf(px), Double.valueOf(topy));

		painter.setColor(railHighlight);
		painter.fillCurve(a.getX(), a.getY(), bottomPoint.getX(), bottomPoint.getY(), topPoint.getX(), topPoint.getY());

		painter.setColor(railShadow);
		painter.setLineWidth(2.0D);
		painter.drawCurve(a.getX(), a.getY(), b.getX(), b.getY(), c.getX(), c.getY());
	}

	private final void drawButton (Painter painter, ShotState shot)
	{
		double px = 733.3333333333334D;
		double py = 533.3333333333334D;

		// The on image is chosen while the go control is pressed, otherwise the off image.
		Painter button = shot.isGoPressed() ? this.buttonOnLayer : this.buttonOffLayer;
		painter.drawImage(button, px, py);
	}

	private final void drawOverlay (Painter painter)
	{
		if (!this.visible) return;

		ShotState shot = this.session.getState();

		// While the cue ball is being placed, only the scratch text replaces the aiming controls.
		// The button is drawn in both cases.
		if (shot.isPlacing())
		{
			drawScratch(painter, shot);
		}
		else
		{
			drawStick(painter, shot);
			drawAimLine(painter, shot);
			drawSpinIndicator(painter, shot);
			drawRailMarkers(painter, shot);
		}

		drawButton(painter, shot);
	}

	private final void drawTableScene (Painter painter)
	{
		drawTable(painter);
		drawBalls(painter);
		drawOverlay(painter);
	}

	@Override
	public final void onPaint (Painter painter)
	{
		drawTableScene(painter);
	}

	/**
	 * These sizes match the clip rectangle used in drawTable.
	 */
	public final Double getTableWidth ()
	{
		return Double.valueOf(875.0D);
	}

	public final Double getTableHeight ()
	{
		return Double.valueOf(691.6666666666666D);
	}

	public final void setVisible (Boolean visible)
	{
		this.visible = visible.booleanValue();
	}
}
