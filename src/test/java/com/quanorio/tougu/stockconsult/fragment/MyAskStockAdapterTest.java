/*
 * Feeds MyAskStockAdapter questions that Gson parses from JSON shaped like the server's reply,
 * then checks the rows it builds. The question comes first, then each answer with a numbered tip,
 * or a single placeholder answer when there are none; showNoNet replaces all of them with one row.
 */
package com.quanorio.tougu.stockconsult.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.quanorio.tougu.stockconsult.pojo.StockQAWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdLoadTask;
import unnamed.AdapterItem;

/** The user's question as rows: the question, then its answers numbered, or one waiting row. */
@RunWith(RobolectricTestRunner.class)
public class MyAskStockAdapterTest {

    private MyAskStockAdapter adapter() {
        return new MyAskStockAdapter(RuntimeEnvironment.getApplication(), new AdLoadTask(RuntimeEnvironment.getApplication()));
    }

    /**
     * Used only at answer positions, 1 and up, where the item is an AdapterItem whose data is a
     * StockQAWrapper.Answer.
     */
    private StockQAWrapper.Answer answerAt(MyAskStockAdapter a, int position) {
        return (StockQAWrapper.Answer) ((AdapterItem) a.getItem(position)).data;
    }

    @Test
    public void answersFromTheServerAreNumberedInOrder() {
        StockQAWrapper res = new Gson().fromJson("{\"retCode\":0,\"data\":{\"ausername\":\"me\",\"content\":\"q\","
                + "\"answers\":[{\"content\":\"a1\"},{\"content\":\"a2\"}]}}", StockQAWrapper.class);
        MyAskStockAdapter a = adapter();
        a.showQuestion(res.getData());
        // One question row plus the two answers.
        assertEquals(3, a.getCount());
        assertTrue(a.hasQuestion());
        // Position 2 holds the second answer, hence tip number 2.
        assertEquals("答：2", answerAt(a, 2).nameTip);
        assertTrue(answerAt(a, 1).isRealData);
    }

    @Test
    public void unansweredQuestionGetsOneWaitingRowAndNoNetDropsIt() {
        StockQAWrapper res = new Gson().fromJson("{\"retCode\":0,\"data\":{\"content\":\"q\"}}", StockQAWrapper.class);
        MyAskStockAdapter a = adapter();
        a.showQuestion(res.getData());
        // The question row plus one waiting row that is marked as not real data.
        assertEquals(2, a.getCount());
        assertFalse(answerAt(a, 1).isRealData);
        a.showNoNet();
        // After showNoNet a single row of view type 3 is left, and the question is gone.
        assertEquals(1, a.getCount());
        assertEquals(3, a.getItemViewType(0));
        assertFalse(a.hasQuestion());
    }
}
