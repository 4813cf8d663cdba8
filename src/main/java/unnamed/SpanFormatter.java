/*
 * Wraps IAskListPresenter: the three format methods all return handleAskStr(text) unchanged, and
 * extractCodes scans the text with the STOCK pattern.
 */
package unnamed;

import android.text.SpannableString;

import com.quanorio.tougu.presenter.IAskListPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the text of a notice, question or answer with its web links tappable (as
 * IAskListPresenter.handleAskStr), and finds the stocks a text names as "name(code)".
 */
public class SpanFormatter extends IAskListPresenter {

    /** A stock in a text: its name followed by its six-digit code in brackets. */
    private static final Pattern STOCK = Pattern.compile("[^\\s(（)）,，。;；:：]+\\(\\d{6}\\)");

    public SpanFormatter(RequestSender host) {
        super(host);
    }

    public SpannableString format(String text) {
        return handleAskStr(text);
    }

    public SpannableString toSpannable(String text) {
        return handleAskStr(text);
    }

    public SpannableString formatContent(String text) {
        return handleAskStr(text);
    }

    /** The stocks named in the text, as "name(code)", in order. */
    public List<String> extractCodes(String text) {
        // Null text gives an empty list, never null.
        List<String> codes = new ArrayList<String>();
        if (text != null) {
            // The name is the run just before "(" that holds no space, bracket, comma, full stop,
            // semicolon or colon, in ASCII or full-width form: "buy ABC(600000), then" yields
            // "ABC(600000)". The code's brackets must be ASCII, so "ABC（600000）" is not found.
            Matcher m = STOCK.matcher(text);
            while (m.find()) {
                // group() is the whole match, name and code together, not the six digits alone.
                codes.add(m.group());
            }
        }
        return codes;
    }

    public List<String> extractStocks(String text) {
        return extractCodes(text);
    }
}
