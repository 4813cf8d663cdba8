package unnamed;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Base for holders whose subclass inflates layout before any lookup. Calling findViewById before
 * that throws. A holder made on a row view keeps it as layout and has its @Bind fields bound to it.
 */
public abstract class BaseViewHolder {
	public View layout;
	public BaseViewHolder() {
	}
	public BaseViewHolder(View view) {
		layout = view;
		ButterKnife.bind(this, view);
	}
	public View findViewById(int id){
		return layout.findViewById(id);
	}
	public View getLayout() {
		return layout;
	}

	/** Where a holder that builds its own row inflates layout; its constructor calls it. */
	public void init() {
	}
}
