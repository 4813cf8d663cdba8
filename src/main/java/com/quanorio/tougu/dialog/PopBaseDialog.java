/*
 * Provides a base popup that sizes its window from the screen width, plus a builder that inflates
 * a layout into a new instance with no title bar. Each construction applies the BaseDialog theme
 * and sizes the window. Callers read the inflated root view from the builder after create.
 */
package com.quanorio.tougu.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quanorio.stock.level2.R;

public class PopBaseDialog extends Dialog {

	private static final String TAG = PopBaseDialog.class.getSimpleName();
	protected Context context;

	public PopBaseDialog(Context context) {
		this(context, R.style.BaseDialog);
		// The private constructor already sets context and calls initView, so both steps run twice
		// here with the same result.
		this.context = context;
		initView();
	}

	private PopBaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}

	/**
	 * The window width is 80% of the screen width and the height is 4/3 of that width, using
	 * integer division. For example, a 1080-pixel-wide screen gives a window of 864 by 1152
	 * pixels.
	 */
	private void initView() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		lp.width = dm.widthPixels * 8 / 10;
		lp.height = (dm.widthPixels * 8 / 10) * 4 / 3;
		dialogWindow.setAttributes(lp);
	}

	public static class DialogBuilder {
		private Context context;
		private String title;

		public int getRootLayoutId() {
			return rootLayoutId;
		}

		public void setRootLayoutId(int rootLayoutId) {
			this.rootLayoutId = rootLayoutId;
		}

		private int rootLayoutId;
		private View rootView;

		public View getRootView() {
			return rootView;
		}

		public void setRootView(View rootView) {
			this.rootView = rootView;
		}

		public DialogBuilder(Context context) {
			this.context = context;
		}

		@SuppressLint("InflateParams")
		public PopBaseDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final PopBaseDialog dialog = new PopBaseDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			rootView = inflater.inflate(rootLayoutId, null);
			dialog.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return dialog;
		}

	}

}
