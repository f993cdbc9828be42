/*
 * Paints the chess board and its pieces for an ImageFitControl, reading all position, drag and
 * highlight state from the BoardModel. The constructor takes its geometry from the unscaled board
 * image. onScale rebuilds every image at the current scale, and it must run before onPaint,
 * because the image fields stay null until then. onPaint draws in layers: the board, the last-move
 * and selection highlights, then the pieces at rest, then the dragged piece, and finally the check
 * highlight on top. Squares come from the model indexed as [Y][X], so Y selects the column
 * throughout this class.
 */
package com.wellevel.client.chess;

import com.wellevel.shared.games.board.chess.BoardDimensions;
import com.wellevel.common.app.games.chess.Piece;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.Painter;
import com.wellevel.client.component.ImageFitControl;

public class BoardRenderer implements ImageFitControl.ImageListener
{
	/**
	 * Each table holds nine boundaries, so index+1 stays in range for any square index from 0 to
	 * 7.
	 */
	private static final double[] columnStarts={0.0,52.0,104.0,156.0,207.0,259.0,310.0,362.0,414.0};
	private static final double[] rowStarts={0.0,52.0,104.0,156.0,208.0,260.0,312.0,364.0,414.0};
	
	private static final ClientCore.Color MOVE_COLOR=ClientCore.Color.GREEN;
	private static final ClientCore.Color CHECK_COLOR=ClientCore.Color.RED;
	private static final ClientCore.Color SELECT_COLOR=ClientCore.Color.BLACK;
	
	//board
	private Image boardImage;
	
	//white pieces
	private Image whiteKingImage;
	private Image whiteQueenImage;
	private Image whiteRookImage;
	private Image whiteKnightImage;
	private Image whiteBishopImage;
	private Image whitePawnImage;
	
	//black pieces
	private Image blackKingImage;
	private Image blackQueenImage;
	private Image blackRookImage;
	private Image blackKnightImage;
	private Image blackBishopImage;
	private Image blackPawnImage;
	
	private ClientCore canvas;
	private BoardModel model;
	
	private double boardWidth;
	private double boardHeight;
	private double squareWidth;
	private double squareHeight;
	private double marginX;
	private double marginY;
	
	public BoardRenderer(ClientCore _canvas,BoardModel _model)
	{
		canvas=_canvas;
		model=_model;
		
		//intrinsic board dimensions
		Image image=canvas.getImage("chess_board");
		boardWidth=image.getWidth();
		boardHeight=image.getHeight();
		
		//calculate constants
		squareWidth=(0.95*boardWidth)/BoardDimensions.width;
		// The squares fill 95% of the board, and half of the remaining 5% of one square is the
		// margin. For a 400-pixel image and 8 columns, squareWidth is 0.95*400/8=47.5 and marginX
		// is 400/8*0.05/2=1.25.
		squareHeight=(0.95*boardHeight)/BoardDimensions.height;
		marginX=boardWidth/BoardDimensions.width*(1.0-0.95)/2.0;
		marginY=boardHeight/BoardDimensions.height*(1.0-0.95)/2.0;
	}
	
	private Image loadScaledImage(String name,double scaleX,double scaleY)
	{
		Image source=canvas.getImage(name);
		
		// The cast truncates the size, so a 400-pixel image at scale 0.555 becomes 222 pixels, not
		// 222.0 rounded up.
		int width=(int)(source.getWidth()*scaleX);
		int height=(int)(source.getHeight()*scaleY);
		
		Painter painter=canvas.createPainter(width,height);
		painter.setAntialias(false);
		painter.drawImageScaled(source,0.0,0.0,width,height);
		
		return painter;
	}
	
	/**
	 * Sizes each piece image to one scaled square rather than to the size of its source, so every
	 * piece fills its square whatever the source resolution.
	 */
	private Image loadSquareImage(String name,double scaleX,double scaleY)
	{
		Image source=canvas.getImage(name);
		Painter painter=canvas.createPainter((int)(squareWidth*scaleX),(int)(squareHeight*scaleY));
		painter.setAntialias(false);
		painter.drawImageScaled(source,0.0,0.0,squareWidth*scaleX,squareHeight*scaleY);
		return painter;
	}
	
	@Override
	public void onScale(double scaleX,double scaleY)
	{
		// Replaces every cached image, so each change of scale costs thirteen redraws of the
		// sources.
		boardImage=loadScaledImage("chess_board",scaleX,scaleY);
		whiteKingImage=loadSquareImage("chess_white_king",scaleX,scaleY);
		whiteQueenImage=loadSquareImage("chess_white_queen",scaleX,scaleY);
		whiteRookImage=loadSquareImage("chess_white_rook",scaleX,scaleY);
		whiteKnightImage=loadSquareImage("chess_white_knight",scaleX,scaleY);
		whiteBishopImage=loadSquareImage("chess_white_bishop",scaleX,scaleY);
		whitePawnImage=loadSquareImage("chess_white_pawn",scaleX,scaleY);
		blackKingImage=loadSquareImage("chess_black_king",scaleX,scaleY);
		blackQueenImage=loadSquareImage("chess_black_queen",scaleX,scaleY);
		blackRookImage=loadSquareImage("chess_black_rook",scaleX,scaleY);
		blackKnightImage=loadSquareImage("chess_black_knight",scaleX,scaleY);
		blackBishopImage=loadSquareImage("chess_black_bishop",scaleX,scaleY);
		blackPawnImage=loadSquareImage("chess_black_pawn",scaleX,scaleY);
	}
	
	private void drawBoardImage(Painter painter)
	{
		painter.drawImage(boardImage,0.0,0.0);
	}
	
	private void drawPieceImage(Painter painter,int column,int row,Image piece,boolean isElevated)
	{
		double piecePosX=marginX+columnStarts[column];
		double piecePosY=marginY+rowStarts[row];
		
		//for elevated (dragged) pieces add the current drag offset value
		if(isElevated)
		{
			// The drag offset is a fraction of the board, so an offset of 0.1 on a 400-pixel board
			// moves the piece 40 pixels.
			piecePosX+=model.getOffsetX()*boardWidth;
			piecePosY+=model.getOffsetY()*boardHeight;
		}
		
		painter.drawImage(piece,piecePosX,piecePosY);
	}
	
	private void drawPiece(Painter painter,int column,int row,Piece piece,boolean isElevated)
	{
		Image image=null;
		
		// An EMPTY square returns before drawing. Any color other than WHITE gets the black image.
		switch(piece.getType())
		{
			case EMPTY:
				return;
			case KING:
				image=(piece.getColor()==BoardDimensions.PieceColor.WHITE ? whiteKingImage : blackKingImage);
				break;
			case QUEEN:
				image=(piece.getColor()==BoardDimensions.PieceColor.WHITE ? whiteQueenImage : blackQueenImage);
				break;
			case ROOK:
				image=(piece.getColor()==BoardDimensions.PieceColor.WHITE ? whiteRookImage : blackRookImage);
				break;
			case KNIGHT:
				image=(piece.getColor()==BoardDimensions.PieceColor.WHITE ? whiteKnightImage : blackKnightImage);
				break;
			case BISHOP:
				image=(piece.getColor()==BoardDimensions.PieceColor.WHITE ? whiteBishopImage : blackBishopImage);
				break;
			case PAWN:
				image=(piece.getColor()==BoardDimensions.PieceColor.WHITE ? whitePawnImage : blackPawnImage);
				break;
		}
		
		drawPieceImage(painter,column,row,image,isElevated);
	}
	
	private void drawPieces(Painter painter,boolean isElevated)
	{
		for(int col=0; col<BoardDimensions.width; col++)
		{
			for(int row=0; row<BoardDimensions.height; row++)
			{
				boolean elevate=false;
				
				// The model stores squares as [Y][X], so the column is compared with Y and the row
				// with X.
				if(model.getDraggedSquare()!=null && model.getDraggedSquare().getY().equals(col) && model.getDraggedSquare().getX().equals(row))
				{
					elevate=true;
				}
				
				// Each pass draws only the pieces whose elevate flag matches, so the two passes
				// together draw every piece exactly once.
				if(elevate==isElevated)
				{
					drawPiece(painter,col,row,model.getPiece(col,row),elevate);
				}
			}
		}
	}
	
	private void drawAllPieces(Painter painter)
	{
		drawPieces(painter,false);
		// The dragged piece is drawn in the second pass so that it appears above every resting
		// piece.
		drawPieces(painter,true);
	}
	
	private void drawHighlight(Painter painter,Square square,ClientCore.Color color)
	{
		painter.setColor(color);
		// 255/2 is integer division, giving 127 for half transparency; alpha is set back to 255 so
		// later drawing stays opaque.
		painter.setAlpha(255/2);
		// Y indexes the column table and X the row table, matching the model's [Y][X] layout; the
		// +1 takes the far edge one pixel further.
		painter.clipRect(columnStarts[square.getY().intValue()],rowStarts[square.getX().intValue()],columnStarts[square.getY().intValue()+1]+1.0,rowStarts[square.getX().intValue()+1]+1.0);
		painter.setAlpha(255);
	}
	
	private void drawLastMove(Painter painter)
	{
		if(model.getLastMove()!=null)
		{
			drawHighlight(painter,model.getLastMove().getTo().getSquare(),MOVE_COLOR);
		}
	}
	
	private void drawSelected(Painter painter)
	{
		if(model.getSelectedSquare()!=null)
		{
			drawHighlight(painter,model.getSelectedSquare(),SELECT_COLOR);
		}
	}
	
	private void drawCheck(Painter painter)
	{
		if(model.getHighlightSquare()!=null)
		{
			drawHighlight(painter,model.getHighlightSquare(),CHECK_COLOR);
		}
	}
	
	private void drawAll(Painter painter)
	{
		drawBoardImage(painter);
		// Highlights drawn before the pieces sit beneath them; the check highlight is drawn last
		// and lies over the pieces.
		drawLastMove(painter);
		drawSelected(painter);
		drawAllPieces(painter);
		drawCheck(painter);
	}
	
	@Override
	public void onPaint(Painter painter)
	{
		drawAll(painter);
	}
	
	public Double getWidth()
	{
		// Returns the unscaled image size taken in the constructor, not the size after onScale.
		return boardWidth;
	}
	
	public Double getHeight()
	{
		return boardHeight;
	}
}
