package unnamed;

import java.io.Serializable;

/** The chart settings of a stock screen, cached on disk together with the chart's bars. */
public class ChartOptions implements Serializable {
}
