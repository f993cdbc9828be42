// Stand-in for the real game server's oxo (tic-tac-toe) part (outside this project): played as
// Connect4Rules plays connect four, on a 3 by 3 board where every free square is offered and three
// in a row win; a full board is a tie.
package com.wellevel.stubs.server;

import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.shared.protocol.games.oxo.OxoRules;

import java.util.ArrayList;
import java.util.List;

public class OxoGameRules extends Connect4Rules {

	public OxoGameRules() {
		super(OxoRules.BOARD_WIDTH, OxoRules.BOARD_HEIGHT, 3, OxoRules.MessageType.ON_GAME_STATUS);
	}

	/** Every free square. */
	@Override
	List<Square> offered(Integer[][] board) {
		List<Square> free = new ArrayList<>();

		for (int x = 0; x < OxoRules.BOARD_WIDTH; x++) {
			for (int y = 0; y < OxoRules.BOARD_HEIGHT; y++) {
				if (board[x][y] == null) {
					free.add(new Square(x, y));
				}
			}
		}
		return free;
	}
}
