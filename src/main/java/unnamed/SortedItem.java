/*
 * Implemented by list entries so that a comparator can order them by getSortLetters().
 */
package unnamed;

/**
 * An entry of a list sorted by the first letter of its pinyin (SortLetterComparator): "@" sorts
 * first, "#" last.
 */
public interface SortedItem {
    String getSortLetters();
}
