package unnamed;

import java.util.List;

/**
 * A stock's ranking within its industry board (by price or by circulating market value): its
 * value, position out of the total, and the board's value groups with how many stocks fall in
 * each.
 */
public class RankingResponse {
    private double price;
    private double gap;
    private int pos;
    private int total;
    private String boardName;
    private List<Group> groupsList;

    public double getPrice() {
        return price;
    }

    public double getGap() {
        return gap;
    }

    public int getPos() {
        return pos;
    }

    public int getTotal() {
        return total;
    }

    public String getBoardName() {
        return boardName;
    }

    public List<Group> getGroupsList() {
        return groupsList;
    }

    /** One value group: its upper bound, a representative value and its stock count. */
    public static class Group {
        private double maxprice;
        private double price;
        private int number;

        public double getMaxprice() {
            return maxprice;
        }

        public double getPrice() {
            return price;
        }

        public int getNumber() {
            return number;
        }
    }
}
