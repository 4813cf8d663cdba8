/*
 * Callback that receives words line by line, between start and end calls.
 */
package unnamed;

import com.artifex.mupdfdemo.TextWord;

public interface LineVisitor
{
    void onStartLine();
    void onWord(TextWord word);
    void onEndLine();
}
