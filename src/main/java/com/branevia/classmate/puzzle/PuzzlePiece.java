package com.branevia.classmate.puzzle;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

/**
 * Puzzle piece view holding its size and target coordinates. A piece starts movable.
 */
public class PuzzlePiece extends AppCompatImageView {
    public int pieceWidth, pieceHeight;
    public int xCoord, yCoord;
    // Determine if the puzzle piece is or
    // not on its correct place
    public boolean canMove = true;

    public PuzzlePiece(Context context) {
        super(context);
    }
}
