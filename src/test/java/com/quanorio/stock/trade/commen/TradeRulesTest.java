/*
 * Checks the account state text and account type derived from parsed account replies, and the
 * price and amount step helpers acting on an EditText.
 */
package com.quanorio.stock.trade.commen;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.quanorio.stock.trade.service.account.response.AccountDetailResponse;
import com.quanorio.stock.trade.utils.AccountUtils;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.TradeOperUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the trade part: account states read from the server, and the +/- steps of an order. */
@RunWith(RobolectricTestRunner.class)
public class TradeRulesTest {

    private static AccountDetailResponse account(String data) {
        // Wraps the data object in a success envelope so it parses as a full server reply.
        return JSONUtils.parseObject("{\"retcode\":0,\"data\":" + data + "}", AccountDetailResponse.class);
    }

    @Test
    public void accountAnswerGivesTheStateShownToTheUser() {
        // accountStatus "1" with accountType "2" gives the real name, a " | " separator and a
        // fixed status text, along with the first self-checking type.
        AccountDetailResponse opening = account("{\"accountStatus\":\"1\",\"accountType\":\"2\",\"realName\":\"张三\"}");
        assertEquals("张三 | 转户申请提交成功", AccountUtils.getStrByAccountStatus(opening.getData()));
        assertEquals(AccountUtils.TYPE_SELF_CHECKING_1, AccountUtils.getAccountType(opening.getData()));

        // Status 202 shows the fund id masked and gives the other-bound type. Status 7, below,
        // shows the fund id in full and gives the default type.
        AccountDetailResponse bound = account("{\"status\":202,\"realName\":\"张三\",\"fundId\":\"8801\"}");
        assertEquals("张三 | 资金账号:********", AccountUtils.getStrByAccountStatus(bound.getData()));
        assertEquals(AccountUtils.TYPE_OTHER_BINDED, AccountUtils.getAccountType(bound.getData()));
        AccountDetailResponse other = account("{\"status\":7,\"realName\":\"张三\",\"fundId\":\"8801\"}");
        assertEquals("张三 | 资金账号:8801", AccountUtils.getStrByAccountStatus(other.getData()));
        assertEquals(AccountUtils.TYPE_DEFAULT, AccountUtils.getAccountType(other.getData()));
    }

    @Test
    public void priceAndAmountStepsNeverGoToZeroOrBelow() {
        EditText price = new EditText(RuntimeEnvironment.getApplication());
        // For HUIGOU the step is 0.001, and stepping down from 0.001 leaves it at 0.001. For STOCK
        // the step is 0.01, so 10.00 becomes 9.99.
        price.setText("0.001");
        TradeOperUtil.decPrice(price, "HUIGOU");
        assertEquals("0.001", price.getText().toString());
        TradeOperUtil.incPrice(price, "HUIGOU");
        assertEquals("0.002", price.getText().toString());
        price.setText("10.00");
        TradeOperUtil.decPrice(price, "STOCK");
        assertEquals("9.99", price.getText().toString());

        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        // An empty HUIGOU amount stepped up becomes 100000. An amount of 500 stepped down with "0"
        // ends at 0, not below.
        amount.setText("");
        TradeOperUtil.incAmount(amount, "HUIGOU", "1");
        assertEquals("100000", amount.getText().toString());
        amount.setText("500");
        TradeOperUtil.decAmount(amount, "HUIGOU", "0");
        assertEquals("0", amount.getText().toString());
    }
}
