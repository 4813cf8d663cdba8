package unnamed;

/**
 * A broker's rating of a diagnosed stock, and when it was written.
 */
public class ZhenguRate {
    private String csname;
    private String invest_rating;
    private String writedate;

    public String getCsname() {
        return csname;
    }

    public String getInvest_rating() {
        return invest_rating;
    }

    public String getWritedate() {
        return writedate;
    }
}
