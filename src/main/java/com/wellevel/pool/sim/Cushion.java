package com.wellevel.pool.sim;

/**
 * A cushion between two pockets: its rail face first, then the jaws at both pocket mouths.
 */
public final class Cushion {

	private final CushionEdge[] edges;

	public Cushion(CushionEdge... edges) {
		this.edges = edges;
	}

	public CushionEdge[] getEdges() {
		return edges;
	}
}
