package unnamed;

import android.view.View;

/**
 * Base for holders whose subclass inflates layout before any lookup. Calling findViewById before
 * that throws.
 */
public abstract class BaseViewHolder {
	public View layout;
	public View findViewById(int id){
		return layout.findViewById(id);
	}
	public View getLayout() {
		return layout;
	}
}
