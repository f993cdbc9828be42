package com.wellevel.client.chess;

import com.wellevel.shared.games.board.chess.BoardDimensions;
import com.wellevel.common.app.games.chess.Piece;
import com.wellevel.common.app.games.chess.PieceEntry;
import com.wellevel.shared.games.board.chess.Move;
import com.wellevel.shared.games.board.chess.GameState;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.component.ImageFitControl;

import java.util.Collection;

/**
 * Client board state: the piece grid plus the last move, selection, highlight, drag offset and
 * orientation used by the renderer.
 */
public class BoardModel
{
	private Piece[][] squares;
	private BoardRenderer renderer;
	
	//most recently played move, can be null at the start of a game
	private Move lastMove;
	
	//collection of moves, reset whenever the board changes
	private Collection<Move> moves;
	
	//square of the piece being dragged, drawn on top with the drag offset, or null
	private Square draggedSquare;
	
	//drag offset as a fraction of the board size,
	//multiplied by the board dimensions in the renderer
	private double offsetX;
	private double offsetY;
	
	private Square selectedSquare;
	private Square highlightSquare;
	
	//is the board's orientation flipped?
	private Boolean flipped;
	
	public BoardModel(ClientCore core)
	{
		// The first index is the column and takes Square.getY(). The second is the row and takes
		// getX(). setPosition, applyMove and the renderer all index this way.
		squares=new Piece[BoardDimensions.width][BoardDimensions.height];
		renderer=new BoardRenderer(core,this);
		flipped=false;
		
		// After clear, every cell holds a Piece, so getPiece and applyMove never meet a null cell.
		clear();
	}
	
	public void clear()
	{
		for(int col=0; col<BoardDimensions.width; col++)
		{
			for(int row=0; row<BoardDimensions.height; row++)
			{
				// Each cell gets its own Piece because applyMove changes cells in place with
				// setType and setColor.
				squares[col][row]=new Piece(null,BoardDimensions.PieceType.EMPTY);
			}
		}
		
		lastMove=null;
		moves=null;
		draggedSquare=null;
		selectedSquare=null;
		highlightSquare=null;
	}
	
	public void setPosition(GameState position)
	{
		clear();
		
		for(PieceEntry entry:position.getEntries())
		{
			// flipSquare changes the entry's square in place. Passing the same Position twice
			// flips those squares twice.
			flipSquare(entry.getSquare());
			squares[entry.getSquare().getY()][entry.getSquare().getX()]=entry.getPiece();
		}
	}
	
	public void applyMove(Move move)
	{
		// Converts the move's squares in place to board orientation. The same PieceMove must not
		// be applied twice, because a second flip undoes the first.
		recordMove(move);
		
		//clear from square
		squares[move.getFrom().getSquare().getY()][move.getFrom().getSquare().getX()].setType(BoardDimensions.PieceType.EMPTY);
		
		//place in to square
		squares[move.getTo().getSquare().getY()][move.getTo().getSquare().getX()].setType(move.getTo().getPiece().getType());
		squares[move.getTo().getSquare().getY()][move.getTo().getSquare().getX()].setColor(move.getTo().getPiece().getColor());
		
		//clear capture square, if any
		if(move.getCapture()!=null)
		{
			squares[move.getCapture().getY()][move.getCapture().getX()].setType(BoardDimensions.PieceType.EMPTY);
		}
		
		//place a rook of the moving side on the rook square, if any
		if(move.getRookFrom()!=null)
		{
			squares[move.getRookFrom().getY()][move.getRookFrom().getX()].setType(BoardDimensions.PieceType.ROOK);
			squares[move.getRookFrom().getY()][move.getRookFrom().getX()].setColor(move.getTo().getPiece().getColor());
		}
		
		//square to highlight after this move, if any
		highlightSquare=move.getHighlightSquare();
		
		lastMove=move;
		moves=null;
	}
	
	public Piece getPiece(Integer col,Integer row)
	{
		return squares[col][row];
	}
	
	public Move getLastMove()
	{
		return lastMove;
	}
	
	public ImageFitControl.ImageListener getRenderer()
	{
		return renderer;
	}
	
	public Double getWidth()
	{
		return renderer.getWidth();
	}
	
	public Double getHeight()
	{
		return renderer.getHeight();
	}
	
	/**
	 * Affects only squares converted afterwards. Cells already on the board are not remapped.
	 */
	public void setFlipped(Boolean state)
	{
		flipped=state;
	}
	
	private Integer flipIndex(Integer index)
	{
		// height is used for both axes. With height 8, index 2 maps to 5 and 0 maps to 7.
		return BoardDimensions.height-1-index;
	}
	
	//mirrors one coordinate of the square depending on the orientation, ignores null
	public Square flipSquare(Square square)
	{
		if(square!=null)
		{
			// One coordinate is mirrored in either orientation, so the unflipped view is not the
			// identity either.
			if(flipped)
			{
				square.setY(flipIndex(square.getY()));
			}
			else
			{
				square.setX(flipIndex(square.getX()));
			}
		}
		
		return square;
	}
	
	public Move recordMove(Move move)
	{
		flipSquare(move.getFrom().getSquare());
		flipSquare(move.getTo().getSquare());
		flipSquare(move.getCapture());
		flipSquare(move.getRookFrom());
		flipSquare(move.getHighlightSquare());
		
		return move;
	}
	
	/**
	 * Every move is converted in place, and the same collection is returned.
	 */
	public Collection<Move> recordMoves(Collection<Move> moves)
	{
		for(Move move:moves)
		{
			recordMove(move);
		}
		
		return moves;
	}
	
	public Square getDraggedSquare()
	{
		return draggedSquare;
	}
	
	public void setDraggedSquare(Square square)
	{
		draggedSquare=square;
	}
	
	public double getOffsetX()
	{
		return offsetX;
	}
	
	public void setOffsetX(double _offsetX)
	{
		offsetX=_offsetX;
	}
	
	public double getOffsetY()
	{
		return offsetY;
	}
	
	public void setOffsetY(double _offsetY)
	{
		offsetY=_offsetY;
	}
	
	public Square getSelectedSquare()
	{
		return selectedSquare;
	}
	
	public void setSelectedSquare(Square square)
	{
		selectedSquare=square;
	}
	
	public Square getHighlightSquare()
	{
		return highlightSquare;
	}
}
