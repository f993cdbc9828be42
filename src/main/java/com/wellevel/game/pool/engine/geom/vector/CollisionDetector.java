package com.wellevel.game.pool.engine.geom.vector;

import com.wellevel.shared.games.table.physics.space.Vector3;

/**
 * Swept contact tests for balls moving one frame from a start to an end position, and the
 * equal-mass elastic exchange between two touching balls. The 2-D methods serve pool, the 3-D
 * ones bocce. A contact is only reported while the moving ball approaches, so a pair left at
 * contact distance after a hit is not found again.
 */
public final class CollisionDetector {

	public CollisionDetector() {
	}

	/**
	 * Returns the centre at first touch of a ball of the given radius moving from "from" to "to"
	 * with the edge from edgeStart to edgeEnd (its face or one of its ends), written into out, or
	 * null when it does not touch. The line test works for any slope, so it serves diagonal and
	 * axis-aligned edges alike.
	 */
	public MutableVector2 findCushionContact(double radius, MutableVector2 from, MutableVector2 to,
			MutableVector2 edgeStart, MutableVector2 edgeEnd, Boolean diagonal, MutableVector2 out) {
		double dx = to.x - from.x;
		double dy = to.y - from.y;
		double ex = edgeEnd.x - edgeStart.x;
		double ey = edgeEnd.y - edgeStart.y;
		double length = Math.sqrt(ex * ex + ey * ey);
		// unit normal of the edge, turned towards the side the ball comes from
		double nx = -ey / length;
		double ny = ex / length;
		double side = (from.x - edgeStart.x) * nx + (from.y - edgeStart.y) * ny;
		if (side < 0.0) {
			nx = -nx;
			ny = -ny;
			side = -side;
		}
		double best = Double.MAX_VALUE;
		double approach = dx * nx + dy * ny;
		if (approach < 0.0) {
			double t = Math.max(0.0, (radius - side) / approach);
			if (t <= 1.0) {
				double px = from.x + t * dx;
				double py = from.y + t * dy;
				double s = ((px - edgeStart.x) * ex + (py - edgeStart.y) * ey) / (length * length);
				if (s >= 0.0 && s <= 1.0)
					best = t;
			}
		}
		best = Math.min(best, pointContact(radius * radius, from.x, from.y, 0.0, dx, dy, 0.0, edgeStart.x, edgeStart.y, 0.0));
		best = Math.min(best, pointContact(radius * radius, from.x, from.y, 0.0, dx, dy, 0.0, edgeEnd.x, edgeEnd.y, 0.0));
		if (best > 1.0)
			return null;
		out.set(from.x + best * dx, from.y + best * dy);
		return out;
	}

	/**
	 * Returns the point, written into out, where the centre moving from "from" to "to" first comes
	 * within the square root of contactDistSq of other, or null.
	 */
	public MutableVector2 findBallContact(double contactDistSq, MutableVector2 from, MutableVector2 to,
			MutableVector2 other, MutableVector2 out) {
		double dx = to.x - from.x;
		double dy = to.y - from.y;
		double t = pointContact(contactDistSq, from.x, from.y, 0.0, dx, dy, 0.0, other.x, other.y, 0.0);
		if (t > 1.0)
			return null;
		out.set(from.x + t * dx, from.y + t * dy);
		return out;
	}

	/**
	 * Equal-mass elastic exchange along the line through both centres: out[0] and out[1] receive
	 * the new velocities of the first and second ball.
	 */
	public void resolveBallPair(MutableVector2 p1, MutableVector2 v1, MutableVector2 p2, MutableVector2 v2,
			MutableVector2[] out) {
		double nx = p2.x - p1.x;
		double ny = p2.y - p1.y;
		double length = Math.sqrt(nx * nx + ny * ny);
		nx /= length;
		ny /= length;
		double k = (v1.x - v2.x) * nx + (v1.y - v2.y) * ny;
		double x1 = v1.x - k * nx, y1 = v1.y - k * ny;
		double x2 = v2.x + k * nx, y2 = v2.y + k * ny;
		if (out[0] == null)
			out[0] = new MutableVector2(0.0, 0.0);
		if (out[1] == null)
			out[1] = new MutableVector2(0.0, 0.0);
		out[0].set(x1, y1);
		out[1].set(x2, y2);
	}

	/**
	 * As findBallContact, in space: a ball high in the air passes over the balls on the ground.
	 */
	public Vector3 detectCollision(double diameter, double contactDistSq, Vector3 from, Vector3 to, Vector3 other,
			Vector3 out) {
		double dx = to.x - from.x;
		double dy = to.y - from.y;
		double dz = to.z - from.z;
		double t = pointContact(contactDistSq, from.x, from.y, from.z, dx, dy, dz, other.x, other.y, other.z);
		if (t > 1.0)
			return null;
		out.setPosition(from.x + t * dx, from.y + t * dy, from.z + t * dz);
		return out;
	}

	/**
	 * As resolveBallPair, in space.
	 */
	public void resolveImpulse(Vector3 p1, Vector3 v1, Vector3 p2, Vector3 v2, Vector3[] out) {
		double nx = p2.x - p1.x;
		double ny = p2.y - p1.y;
		double nz = p2.z - p1.z;
		double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
		nx /= length;
		ny /= length;
		nz /= length;
		double k = (v1.x - v2.x) * nx + (v1.y - v2.y) * ny + (v1.z - v2.z) * nz;
		double x1 = v1.x - k * nx, y1 = v1.y - k * ny, z1 = v1.z - k * nz;
		double x2 = v2.x + k * nx, y2 = v2.y + k * ny, z2 = v2.z + k * nz;
		if (out[0] == null)
			out[0] = new Vector3();
		if (out[1] == null)
			out[1] = new Vector3();
		out[0].setPosition(x1, y1, z1);
		out[1].setPosition(x2, y2, z2);
	}

	public static Double distanceSq(Vector3 a, Vector3 b) {
		double dx = a.x - b.x;
		double dy = a.y - b.y;
		double dz = a.z - b.z;
		return dx * dx + dy * dy + dz * dz;
	}

	/**
	 * Smallest t in [0, 1] at which the point (p + t·d) is at distance sqrt(distSq) of c while
	 * approaching it (0 when it already overlaps), or Double.MAX_VALUE when there is none.
	 */
	private static double pointContact(double distSq, double px, double py, double pz, double dx, double dy,
			double dz, double cx, double cy, double cz) {
		double fx = px - cx;
		double fy = py - cy;
		double fz = pz - cz;
		double a = dx * dx + dy * dy + dz * dz;
		double b = 2.0 * (fx * dx + fy * dy + fz * dz);
		double c = fx * fx + fy * fy + fz * fz - distSq;
		if (a == 0.0 || b >= 0.0)
			return Double.MAX_VALUE;
		if (c <= 0.0)
			return 0.0;
		double disc = b * b - 4.0 * a * c;
		if (disc < 0.0)
			return Double.MAX_VALUE;
		double t = (-b - Math.sqrt(disc)) / (2.0 * a);
		return (t <= 1.0) ? t : Double.MAX_VALUE;
	}
}
