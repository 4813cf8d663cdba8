/*
 * Orders items by sort letters: equal letters tie, "@" comes first, "#" last, others by
 * String.compareTo.
 */
package unnamed;

import java.util.Comparator;

/**
 * 根据A B C D这样的拼音排序
 */
public class SortLetterComparator implements Comparator<SortedItem> {
    @Override
    public int compare(SortedItem sortedItem, SortedItem sortedItem2) {
        if (sortedItem.getSortLetters().equals(sortedItem2.getSortLetters())) {
            return 0;
        }
        // Checked before the "#" branch, so "@" against "#" gives -1.
        if (sortedItem.getSortLetters().equals("@")
                || sortedItem2.getSortLetters().equals("#")) {
            return -1;
        } else if (sortedItem.getSortLetters().equals("#")
                || sortedItem2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return sortedItem.getSortLetters().compareTo(sortedItem2.getSortLetters());
        }
    }
}
