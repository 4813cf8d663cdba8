/*
 * Groups callback interfaces through which chart code reports paging, selection, drawing,
 * indicator choice, scrolling and layout changes. Nested interfaces are implicitly static, so they
 * are implemented without a ChartListeners instance; MarkerListener declares no methods, so
 * implementing it adds no obligations.
 */
package unnamed;

public class ChartListeners {
    public interface MarkerListener {

    }

    public interface PageListener {
        void onPageChanged(int start, int end);
    }

    public interface EndIndexListener {
        void OnEndIndex();
    }

    public interface IndexChangeListener {
        void OnSelectedIndexChanged(ChartModels.IndexedValue indexValue);
    }

    public interface DrawListener {
        void onDraw(ChartModels.DrawContext drawContext);
    }

    public interface SubIndicatorListener {
        void onSubIndicatorSelected(ChartEnums.SubIndicator type);
    }

    public interface ScrollListener {
        void onScroll(float offsetX, float offsetY);
    }

    public interface LayoutListener {
        void onLayoutChanged(int top, int bottom, int left, int right);
    }

}
