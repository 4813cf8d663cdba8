/*
 * Picks the words that fall inside a selection box from rows of text words and reports them
 * through a LineVisitor. A line counts when its first word overlaps the box vertically. Each line
 * gets horizontal bounds from its position in the box. The visitor gets onStartLine, then each
 * word that overlaps those bounds, then onEndLine.
 */
package unnamed;

import android.graphics.RectF;

import com.artifex.mupdfdemo.TextWord;

import java.util.ArrayList;

public class TextSelector
{
    private final TextWord mText[][];
    private final RectF mSelectBox;

    public TextSelector(TextWord[][] text, RectF selectBox)
    {
        mText = text;
        mSelectBox = selectBox;
    }

    public void select(LineVisitor visitor)
    {
        if (mText == null || mSelectBox == null)
            return;

        ArrayList<TextWord[]> lines = new ArrayList<TextWord[]>();
        for (TextWord[] line: mText)
        {
            // The first word's top and bottom stand for the whole line, so every row must be
            // non-empty.
            if (line[0].bottom > mSelectBox.top && line[0].top < mSelectBox.bottom)
                lines.add(line);
        }

        for (TextWord[] line: lines)
        {
            // A line that sticks out above the box starts at the box's left edge. One that sticks
            // out below ends at its right edge. When it does both, min and max allow a box dragged
            // right to left. Lines fully inside take every word.
            boolean firstLine = line[0].top < mSelectBox.top;
            boolean lastLine = line[0].bottom > mSelectBox.bottom;

            float left, right;
            if (firstLine && lastLine)
            {
                left = Math.min(mSelectBox.left, mSelectBox.right);
                right = Math.max(mSelectBox.left, mSelectBox.right);
            }
            else if (firstLine)
            {
                left = mSelectBox.left;
                right = Float.POSITIVE_INFINITY;
            }
            else if (lastLine)
            {
                left = Float.NEGATIVE_INFINITY;
                right = mSelectBox.right;
            }
            else
            {
                left = Float.NEGATIVE_INFINITY;
                right = Float.POSITIVE_INFINITY;
            }

            visitor.onStartLine();
            for (TextWord word: line)
            {
                if (word.right > left && word.left < right)
                    visitor.onWord(word);
            }
            visitor.onEndLine();
        }
    }
}
