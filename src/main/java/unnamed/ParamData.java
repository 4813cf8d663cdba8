/*
 * Wraps a string-to-string map of query parameters behind a getter and a setter; the map is stored
 * as given, so getParamData returns null until one is set.
 */
package unnamed;

import java.util.Map;

/**
 * The query parameters a web page passes back to the app with a link (e.g. "returnUrl", where to
 * go once the page is done).
 */
public class ParamData {

    private Map<String, String> paramData;

    public Map<String, String> getParamData() {
        return paramData;
    }

    public void setParamData(Map<String, String> paramData) {
        this.paramData = paramData;
    }
}
