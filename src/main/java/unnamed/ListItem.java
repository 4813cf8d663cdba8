/*
 * Plain data holder for one row. Only the title and the F10 open flag can be set after creation;
 * the other fields have getters alone.
 */
package unnamed;

/**
 * One row of a stock screen's information list: a news entry (title, picture, summary, date,
 * how it is shown) or an F10 section that opens and closes on a tap.
 */
public class ListItem {

    private String mNewsTitle;
    private String mPicUrl;
    private String mNewsSummary;
    private String mPubDate;
    private int showType;
    /**
     * Open state of the F10 section; it stays false until setmIsF10Open changes it.
     */
    private boolean mIsF10Open;

    public String getmNewsTitle() {
        return mNewsTitle;
    }

    public void setmNewsTitle(String mNewsTitle) {
        this.mNewsTitle = mNewsTitle;
    }

    public String getmPicUrl() {
        return mPicUrl;
    }

    public String getmNewsSummary() {
        return mNewsSummary;
    }

    public String getmPubDate() {
        return mPubDate;
    }

    public int getShowType() {
        return showType;
    }

    public boolean ismIsF10Open() {
        return mIsF10Open;
    }

    public void setmIsF10Open(boolean mIsF10Open) {
        this.mIsF10Open = mIsF10Open;
    }
}
