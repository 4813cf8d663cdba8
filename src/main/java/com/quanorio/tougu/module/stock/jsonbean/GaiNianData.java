/*
 * Plain getter/setter holder for one gainian entry: its name and code, a todaypl number, and four
 * firstStock fields for the code, name, Np and Pl of the first stock under it. There is no logic
 * beyond storing and returning values.
 */
package com.quanorio.tougu.module.stock.jsonbean;

public class GaiNianData {
    private String gainianName;
    private String gainianCode;
    /**
     * A primitive double, so it reads 0.0 when never set rather than null.
     */
    private double todaypl;
    private String firstStockCode;
    private String firstStockName;
    /**
     * Kept as a String while firstStockPl is a double, so callers must format or parse it
     * themselves.
     */
    private String firstStockNp;
    private double firstStockPl;

    public String getGainianName() {
        return gainianName;
    }

    public void setGainianName(String gainianName) {
        this.gainianName = gainianName;
    }

    public String getGainianCode() {
        return gainianCode;
    }

    public void setGainianCode(String gainianCode) {
        this.gainianCode = gainianCode;
    }

    public double getTodaypl() {
        return todaypl;
    }

    public void setTodaypl(double todaypl) {
        this.todaypl = todaypl;
    }

    public String getFirstStockCode() {
        return firstStockCode;
    }

    public void setFirstStockCode(String firstStockCode) {
        this.firstStockCode = firstStockCode;
    }

    public String getFirstStockName() {
        return firstStockName;
    }

    public void setFirstStockName(String firstStockName) {
        this.firstStockName = firstStockName;
    }

    public String getFirstStockNp() {
        return firstStockNp;
    }

    public void setFirstStockNp(String firstStockNp) {
        this.firstStockNp = firstStockNp;
    }

    public double getFirstStockPl() {
        return firstStockPl;
    }

    public void setFirstStockPl(double firstStockPl) {
        this.firstStockPl = firstStockPl;
    }

}
