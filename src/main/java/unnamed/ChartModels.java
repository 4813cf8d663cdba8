/*
 * Data holders passed through ChartListeners callbacks: DrawContext carries a canvas, bounds and
 * an arbitrary data object, and IndexedValue pairs an index with an arbitrary value.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

public class ChartModels {
    /**
     * Both classes here are non-static inner classes, so creating one needs an enclosing
     * ChartModels instance, as in models.new DrawContext(data).
     */
    public class DrawContext {

        private Rect bounds;
        private Canvas canvas;
        private Object data;

        public DrawContext(Object data) {
            this.data = data;
        }

        public void setCanvas(Canvas canvas) {
            this.canvas = canvas;
        }

        public void setBounds(Rect bounds) {
            this.bounds = bounds;

        }
    }

    public class IndexedValue {
        int index;
        Object value;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }
}
