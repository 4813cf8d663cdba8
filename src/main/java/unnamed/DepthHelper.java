/*
 * A Serializable holder for the chart's bars and options. Writing it works only when every kept
 * element and the options object are themselves Serializable, since Java serialization walks the
 * whole graph.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a stock screen caches of a K-line chart on disk: the bars shown and the chart settings,
 * written and read back as one object.
 */
public class DepthHelper implements Serializable {

    /**
     * Raw list. Its element type is whatever the chart passes in.
     */
    private List datas;
    private ChartOptions options;

    /** Keeps a copy of the bars, so later changes of the chart's list don't reach the cache. */
    public void setDatas(List datas) {
        // A null list stays null rather than becoming an empty copy.
        this.datas = datas == null ? null : new ArrayList(datas);
    }

    /**
     * Alias of setDatas, so it copies too.
     */
    public void setData(List datas) {
        setDatas(datas);
    }

    public List getData() {
        return datas;
    }

    public void setOptions(ChartOptions options) {
        this.options = options;
    }

    public ChartOptions getOptions() {
        return options;
    }
}
