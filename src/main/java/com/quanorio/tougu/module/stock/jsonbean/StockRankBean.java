/*
 * Plain getter/setter holder for one ranking row: a name and code, stockPlRank and newPriceRank as
 * doubles, and an integer stockState.
 */
package com.quanorio.tougu.module.stock.jsonbean;

public class StockRankBean {
    private String nameRank;
    private String codeRank;
    private double stockPlRank;
    private double newPriceRank;
    /**
     * A primitive int, so an unset state reads 0.
     */
    private int stockState;

    public int getStockState() {
        return stockState;
    }

    public void setStockState(int stockState) {
        this.stockState = stockState;
    }

    public String getNameRank() {
        return nameRank;
    }

    public void setNameRank(String nameRank) {
        this.nameRank = nameRank;
    }

    public String getCodeRank() {
        return codeRank;
    }

    public void setCodeRank(String codeRank) {
        this.codeRank = codeRank;
    }

    public double getNewPriceRank() {
        return newPriceRank;
    }

    public void setNewPriceRank(double newPriceRank) {
        this.newPriceRank = newPriceRank;
    }

    public double getStockPlRank() {
        return stockPlRank;
    }

    public void setStockPlRank(double stockPlRank) {
        this.stockPlRank = stockPlRank;
    }

    @Override
    public String toString() {
        // Prints the name, code and newPriceRank only; stockPlRank and stockState do not appear in
        // the output.
        return "StockRankBean [nameRank = " + nameRank + ", codeRank = " + codeRank + ", newPriceRank = " + newPriceRank +
                "]";
    }
}
