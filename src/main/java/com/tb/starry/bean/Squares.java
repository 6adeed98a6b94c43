package com.tb.starry.bean;

import java.util.List;

/**
 * The safety area list. It stays null when the reply holds no squares.
 */
public class Squares extends Bean {

    List<Square> squares;

    public List<Square> getSquares() {
        return squares;
    }

    public void setSquares(List<Square> squares) {
        this.squares = squares;
    }

    @Override
    public String toString() {
        return "Squares{" +
                "squares=" + squares +
                '}';
    }
}
