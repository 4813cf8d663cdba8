/*
 * Read-only values for one concept of a diagnosed stock; there are no setters, and any field left
 * unset reads as 0 or null.
 */
package unnamed;

/**
 * A concept (theme) a diagnosed stock belongs to: how related the stock is (0..1), its rank in the concept, and the month gains (%) of the stock and of the concept.
 */
public class ZhenguConcept {
    private String name;
    private double related;
    /**
     * Rank of the stock within the concept; stockcount is how many stocks that ranking covers, and
     * nothing here checks that the rank stays within it.
     */
    private int stockindex;
    private int stockcount;
    private double stock_monthpl;
    private double plate_monthpl;

    public String getName() {
        return name;
    }

    public double getRelated() {
        return related;
    }

    public int getStockindex() {
        return stockindex;
    }

    public int getStockcount() {
        return stockcount;
    }

    public double getStock_monthpl() {
        return stock_monthpl;
    }

    public double getPlate_monthpl() {
        return plate_monthpl;
    }
}
