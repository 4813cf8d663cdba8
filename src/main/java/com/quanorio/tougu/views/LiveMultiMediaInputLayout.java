/*
 * Builds a chat-style input bar from an inflated layout: a text field created in code, a send
 * button, rows of left and right icons, and a bottom container that holds one media panel at a
 * time. Taps on the field, the send button and the icons all go through onClick. It first lets an
 * optional pre-listener veto the tap, then switches between the soft keyboard and an icon's panel,
 * and records which one is showing in openFlag. Each icon's ImageView carries its IconInfo as its
 * tag, and that IconInfo's isOpen flag marks whether its panel is showing. Typed text decides
 * whether the send button or the right icons are visible, and collected insert items are handed to
 * the send listener together with the field.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.views.live.LiveGroupLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.InsertItem;
import unnamed.PointLogManager;
import unnamed.PresentItemBase;

/**
 * 直播间使用的类似微信的消息和多媒体输入布局
 */
public class LiveMultiMediaInputLayout extends LinearLayout implements View.OnClickListener {
	/**
	 * Pixel sizes converted from dip in initParentView. They must be set before addEditTextView
	 * runs, because that method reads them for padding and height.
	 */
	private int space_10;
	private int space_5;
	private int space_3;
	private int space_32;
	/**
	 * openFlag holds one of these three values: nothing open, soft keyboard open, or media panel
	 * open.
	 */
	private static final int FLAG_OPEN_NO = -1;
	private static final int FLAG_OPEN_SOFT = 0;
	private static final int FLAG_OPEN_MEDIA = 1;

	/**
	 * Fixed id given to the text field, so onClick can tell the field apart from the send button
	 * and the icons.
	 */
	private static final int INPUT_ICON_ID = 10003;

	public int openFlag = FLAG_OPEN_NO;
	/**
	 * addLogTag reads this value to choose which log key a tap records. It uses 0 and 1.
	 */
	public int type = 0;

	private Context context;

	private MyTouchEditText input;
	private TextView send;
	private LinearLayout rightIconLayout;
	private LinearLayout leftIconLayout;
	private LinearLayout llTopContent;
	private FrameLayout mediaContainer;
	private FrameLayout edittextLayout;
	private LinearLayout.LayoutParams lpLeft;
	private LinearLayout.LayoutParams lpRight;
	private OnClickPreListener onClickPreListener;
	private OnItemInsertDoneListener insertDoneListener;

	/**
	 * HashSet, so items that are equal are kept once. Only clearInput empties it, and onSend
	 * receives this same set object.
	 */
	private Set<InsertItem> insertSet = new HashSet<InsertItem>();

	private OnSenderClickListener senderListener;

	/**
	 * @param context
	 */
	public LiveMultiMediaInputLayout(Context context) {
		super(context);
		this.context = context;
		initParentView();
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public LiveMultiMediaInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initParentView();
	}

	public Set<InsertItem> getInsertSet() {
		return insertSet;
	}

	/**
	 * Order matters here: sizes are computed first, the containers are looked up, addEditTextView
	 * then uses both, and the inflated view is attached last.
	 */
	private void initParentView() {
		space_10 = CommonUtils.dipToPixels(context, 10);
		space_5 = CommonUtils.dipToPixels(context, 5);
		space_3 = CommonUtils.dipToPixels(context, 3);
		space_32 = CommonUtils.dipToPixels(context, 32);
		// Because the layout is inflated with a null root, the layout attributes on the XML root
		// are not applied. The addView call at the end gives it this LinearLayout's default params
		// instead.
		View contentView = LayoutInflater.from(context).inflate(R.layout.live_input_layout, null);
		llTopContent = (LinearLayout) contentView.findViewById(R.id.ll_inptut_content);
		leftIconLayout = (LinearLayout) contentView.findViewById(R.id.ll_inptut_left_icon);
		rightIconLayout = (LinearLayout) contentView.findViewById(R.id.ll_inptut_right_icon);
		edittextLayout = (FrameLayout) contentView.findViewById(R.id.fl_input_edittext);
		mediaContainer = (FrameLayout) contentView.findViewById(R.id.fl_input_bottom);

		// One params object is shared by every icon in a row. Left icons get a right margin and
		// right icons get a left margin, so both rows keep space_10 away from the field.
		lpLeft = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpLeft.rightMargin = space_10;
		lpRight = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpRight.leftMargin = space_10;

		addEditTextView();

		send = (TextView) contentView.findViewById(R.id.tv_input_send);
		send.setOnClickListener(this);
		// Starts hidden because the field starts empty. setSendVisibility shows it once there is
		// text.
		send.setVisibility(View.GONE);

		addView(contentView);
	}

	/**
	 * 添加左边的图标
	 * 
	 * @param rightIcon
	 * @return
	 */
	public ImageView addLeftIcon(IconInfo rightIcon) {
		// How the click is wired depends on which IconInfo field is set, checked in this order: an
		// own listener (this layout never sees those clicks), then a ready panel view, then a
		// non-empty imageInfos list, which is turned into a LiveGroupLayout stored back into
		// rightIcon.view. If none of these is set, the icon gets no click handler. The tag must
		// always be an IconInfo, because setDefaultAllIcon reads resId from every child's tag.
		ImageView iconImg = new ImageView(context);
		iconImg.setImageResource(rightIcon.resId);
		iconImg.setTag(rightIcon);
		leftIconLayout.addView(iconImg, lpLeft);
		if (rightIcon.listener != null) {
			iconImg.setOnClickListener(rightIcon.listener);
		} else if (rightIcon.view != null) {
			iconImg.setOnClickListener(this);
			if (rightIcon.itemClickListener != null && rightIcon.view instanceof LiveGroupLayout) {
				((LiveGroupLayout) rightIcon.view).setOnItemClickListener(rightIcon.itemClickListener);
			}
		} else if (rightIcon.imageInfos != null && rightIcon.imageInfos.size() > 0) {
			iconImg.setOnClickListener(this);
			rightIcon.view = getMediaList(rightIcon.imageInfos, rightIcon.itemClickListener);
		}
		return iconImg;
	}

	/**
	 * 添加右边的图标
	 * 
	 * @param rightIcon
	 * @return
	 */
	public ImageView addRightIcon(IconInfo rightIcon) {
		// Works the same way as addLeftIcon but adds to the right row. That whole row is hidden
		// while the field has text.
		ImageView iconImg = new ImageView(context);
		iconImg.setImageResource(rightIcon.resId);
		iconImg.setTag(rightIcon);
		rightIconLayout.addView(iconImg, lpRight);
		if (rightIcon.listener != null) {
			iconImg.setOnClickListener(rightIcon.listener);
		} else if (rightIcon.view != null) {
			iconImg.setOnClickListener(this);
			if (rightIcon.itemClickListener != null && rightIcon.view instanceof LiveGroupLayout) {
				((LiveGroupLayout) rightIcon.view).setOnItemClickListener(rightIcon.itemClickListener);
			}
		} else if (rightIcon.imageInfos != null && rightIcon.imageInfos.size() > 0) {
			iconImg.setOnClickListener(this);
			rightIcon.view = getMediaList(rightIcon.imageInfos, rightIcon.itemClickListener);
		}
		return iconImg;
	}

	/**
	 * Only the right row is cleared. The left icons and any panel already open stay as they are.
	 */
	public void removeRightIcons() {
		rightIconLayout.removeAllViews();
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param dataList
	 * @return
	 */
	private LiveGroupLayout getMediaList(List<PresentItemBase> dataList, LiveGroupLayout.OnItemClickListener listener) {
		// Returns null for a null or empty list. Both callers only reach this with a non-empty
		// list.
		LiveGroupLayout mediaLayout = null;
		if (dataList != null && dataList.size() > 0) {
			mediaLayout = new LiveGroupLayout(context, dataList);
			mediaLayout.setOnItemClickListener(listener);
		}
		return mediaLayout;
	}

	private void addEditTextView() {
		input = new MyTouchEditText(context);
		input.setId(INPUT_ICON_ID);
		input.setTextColor(context.getResources().getColor(R.color.font_727272));
		input.setHintTextColor(context.getResources().getColor(R.color.font_b2b2b2));
		input.setBackgroundResource(R.drawable.shape_round_corner_input_bg);
		input.setPadding(space_5, space_3, space_5, space_3);
		input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// The field's height can grow with its content from 32dp up to three times that, 96dp.
		input.setMinHeight(space_32);
		input.setMaxHeight(space_32 * 3);
		// A touch on the field is routed through onClick(input), so the pre-listener can veto it,
		// and otherwise the keyboard opens after a 100 ms delay.
		input.setCustomTouchListener(new MyTouchEditText.OnTouchListener() {

			@Override
			public void onTouch() {
				onClick(input);
			}
		});
		input.addTextChangedListener(new TextWatcher() {
			int editStart;
			int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String editable = s.toString();
				setSendVisibility(editable);
			}
		});
		edittextLayout.addView(input, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	// ASCII 字符按半个字符计算长度
	private long calculateLength(CharSequence c) {
		// ASCII characters 1 to 126 count 0.5 each and every other character counts 1. For
		// example, "ab" plus one Chinese character gives 0.5 + 0.5 + 1 = 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		// Math.round rounds halves up, so "abc" gives 1.5, which becomes 2.
		return Math.round(len);
	}

	public void setHint(CharSequence hint) {
		input.setHint(hint);
	}

	public void setTextOfSend(CharSequence sendText) {
		send.setText(sendText);
	}

	@Override
	public void onClick(View view) {
		// If the pre-listener returns true, the tap is dropped before any keyboard, panel or send
		// handling.
		boolean isIntercept = false;
		if (onClickPreListener != null) {
			isIntercept = onClickPreListener.onClick(view);
		}
		if (isIntercept) {
			return;
		}

		int viewId = view.getId();
		if (viewId == INPUT_ICON_ID) {
			// After 100 ms, any open panel is closed (which also resets the icon images), then the
			// keyboard is shown.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					openFlag = FLAG_OPEN_SOFT;
					clearInputLayout();
					showSoftInput();
				}
			}, 100);
		} else if (viewId == R.id.tv_input_send) {
			if (senderListener != null) {
				// The listener gets the live text field, not a copy of its text, plus the insert
				// set, so it can read both and clear them itself.
				senderListener.onSend(send, input, insertSet);
			}
		} else if (view instanceof ImageView) {
			// Only icons whose IconInfo has a panel view reach this branch. Icons with their own
			// listener never come here.
			final ImageView imgView = (ImageView) view;
			final IconInfo iconInfo = (IconInfo) imgView.getTag();
			if (iconInfo != null && iconInfo.view != null) {
				addLogTag(iconInfo);
				// Tapping an icon whose panel is already open switches back to the keyboard.
				// clearInputLayout resets every icon because the container is visible at that
				// point.
				if (iconInfo.isOpen) {
					openFlag = FLAG_OPEN_SOFT;
					clearInputLayout();
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							showKeyboard();
						}
					});
				} else {
					// To open a panel, every other icon is reset first, then this one is marked
					// open and shows the keyboard image, so the next tap on it means "back to
					// keyboard". The keyboard is hidden right away, and the panel is attached 100
					// ms later.
					openFlag = FLAG_OPEN_MEDIA;
					setDefaultAllIcon();
					iconInfo.isOpen = true;
					imgView.setImageResource(R.drawable.btn_live_input_keyboard);
					hideSoftInput();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// Emptying the container first detaches the previous panel, since a
							// view can have only one parent. That lets the same IconInfo.view be
							// added again on a later tap.
							mediaContainer.removeAllViews();
							mediaContainer.setVisibility(View.VISIBLE);
							mediaContainer.addView(iconInfo.view);
						}
					}, 100L);
				}
			}
		}
	}

	private void addLogTag(IconInfo info) {
		// Only these three icon images record a log entry, and type decides which key is used. For
		// the first case, any type other than 1 uses the second key.
		switch (info.resId) {
		case R.drawable.btn_live_input_biaoqing:
			// 直播间的表情
			if (type == 1) {
				PointLogManager.getInstance().addPointLog("click_zbxqy_tgbq");
			} else {
				PointLogManager.getInstance().addPointLog("click_zbxqy_yhbq");
			}
			break;
		case R.drawable.btn_live_input_more:
			if (type == 1) {
				PointLogManager.getInstance().addPointLog("click_zbxqy_tgjh");
			}
			break;
		case R.drawable.btn_live_input_present:
			if (type == 0) {
				PointLogManager.getInstance().addPointLog("click_zbxqy_yhlw");
			}
			break;
		}

	}

	/**
	 * This does something only while a panel is showing. When the container is already hidden, the
	 * icon images are left untouched.
	 */
	private void clearInputLayout() {
		if (mediaContainer.getVisibility() == View.VISIBLE) {
			setDefaultAllIcon();
			mediaContainer.removeAllViews();
			mediaContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Restores each icon's own image, clears its isOpen flag, then re-syncs the send button with
	 * the current text.
	 */
	private void setDefaultAllIcon() {
		if (leftIconLayout.getChildCount() > 0) {
			for (int index = 0; index < leftIconLayout.getChildCount(); index++) {
				ImageView iconImge = (ImageView) leftIconLayout.getChildAt(index);
				IconInfo info = (IconInfo) iconImge.getTag();
				iconImge.setImageResource(info.resId);
				info.isOpen = false;
			}
		}

		if (rightIconLayout.getChildCount() > 0) {
			for (int index = 0; index < rightIconLayout.getChildCount(); index++) {
				ImageView iconImge = (ImageView) rightIconLayout.getChildAt(index);
				IconInfo info = (IconInfo) iconImge.getTag();
				iconImge.setImageResource(info.resId);
				info.isOpen = false;
			}
		}

		// Needed because resetting icons does not go through the text watcher, so the send button
		// and right row could otherwise fall out of step with the field.
		setSendVisibility(input.getText().toString());
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the field's window token to hide the keyboard for the window that holds this
		// layout.
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
	}

	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * After focusing the field, the delayed onClick call goes through the pre-listener and
	 * onClick's own 100 ms delay, so the keyboard opens about 200 ms later.
	 */
	public void showInput() {
		input.requestFocus();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onClick(input);
			}
		}, 100);
	}

	public void setOnSenderClickListener(OnSenderClickListener sendListener) {
		this.senderListener = sendListener;
	}

	/**
	 * 在所有的输入事件处理时的回调，根据返回值确定是否拦截操作，true代表拦截，false代表放行
	 * 
	 * @param onClickPreListener
	 */
	public void setOnClickPreListener(OnClickPreListener onClickPreListener) {
		this.onClickPreListener = onClickPreListener;
	}

	/**
	 * 获取插入数据完成时回调
	 * 
	 * @return
	 */
	public OnItemInsertDoneListener getOnItemInsertDoneListener() {
		return insertDoneListener;
	}

	/**
	 * 设置插入数据完成时回调
	 * 
	 * @param insertDoneListener
	 */
	public void setOnItemInsertDoneListener(OnItemInsertDoneListener insertDoneListener) {
		this.insertDoneListener = insertDoneListener;
	}

	public EditText getEditText() {
		return input;
	}

	/**
	 * 添加一个插入数据用来插入到最终的消息中
	 * 
	 * @param item
	 */
	public void addInsertData(InsertItem item) {
		this.insertSet.add(item);
	}

	/**
	 * 清空输入框
	 */
	public void clearInput() {
		// Setting empty text fires the watcher, which hides send and shows the right icons. The
		// insert set is cleared as well.
		input.setText("");
		insertSet.clear();
	}

	/**
	 * 重置输入頁面的状态
	 */
	public void resetInputView() {
		// Returns the bar to its closed state: nothing marked open, send enabled, any panel
		// removed and the keyboard hidden.
		openFlag = FLAG_OPEN_NO;
		setSendBtnEnabled(true);
		clearInputLayout();
		hideSoftInput();
	}

	/**
	 * 
	 * @param handler
	 */
	public void setPreStatus(Handler handler) {
		// Runs on the caller's handler after 1 s. It reopens the keyboard only if openFlag is
		// still FLAG_OPEN_SOFT at that moment.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (openFlag == FLAG_OPEN_SOFT) {
					showInput();
				}
			}
		}, 1000);
	}

	/**
	 * @return
	 */
	public View getSenderView() {
		return send;
	}

	/**
	 * 显示
	 */
	private void showKeyboard() {
		// Marks the keyboard as open, syncs the send button, makes sure the field is visible, then
		// focuses it before asking for the keyboard.
		openFlag = FLAG_OPEN_SOFT;
		setSendVisibility(input.getText().toString());
		if (input.getVisibility() == View.GONE) {
			input.setVisibility(View.VISIBLE);
		}
		input.requestFocus();
		showSoftInput();
	}

	private void setSendVisibility(String editable) {
		// After this runs, exactly one of the send button and the right icon row is visible: empty
		// text shows the icons, any text shows send.
		if (StringUtils.isEmpty(editable)) {
			send.setVisibility(View.GONE);
			rightIconLayout.setVisibility(View.VISIBLE);
		} else {
			send.setVisibility(View.VISIBLE);
			rightIconLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置发送按钮是否可点击
	 * 
	 * @param isEnabled
	 */
	public void setSendBtnEnabled(boolean isEnabled) {
		// Focusable, enabled and clickable are always set together, so a disabled button ignores
		// both taps and focus.
		send.setFocusable(isEnabled);
		send.setEnabled(isEnabled);
		send.setClickable(isEnabled);
	}

	public interface OnSenderClickListener {
		public void onSend(View sendView, EditText inputView, Set<InsertItem> insertSet);
	}

	/**
	 * 为了解决输入框事件繁多的处理，统一处理，根据返回值确定是否拦截后续操作
	 * 
	 */
	public interface OnClickPreListener {
		/**
		 * 
		 * @param view
		 * @return
		 */
		public boolean onClick(View view);
	}

	/**
	 * 用来表示图标
	 */
	public static class IconInfo {
		/**
		 * resId is also the default image that setDefaultAllIcon restores and the key addLogTag
		 * switches on. isOpen is changed by the layout, not by callers.
		 */
		public int resId;
		public View view;
		public List<PresentItemBase> imageInfos;
		public View.OnClickListener listener;
		public LiveGroupLayout.OnItemClickListener itemClickListener;
		public boolean isOpen = false;

		public IconInfo() {
			super();
		}

		/**
		 * @param resId
		 * @param listener
		 */
		public IconInfo(int resId, View.OnClickListener listener) {
			super();
			this.resId = resId;
			this.listener = listener;
		}

		public IconInfo(int resId, View view) {
			super();
			this.view = view;
			this.resId = resId;
		}

		/**
		 * @param resId
		 * @param view
		 * @param listener
		 */
		public IconInfo(int resId, View view, LiveGroupLayout.OnItemClickListener listener) {
			super();
			this.view = view;
			this.resId = resId;
			this.itemClickListener = listener;
		}

		/**
		 * view stays null here. addLeftIcon or addRightIcon builds it from imageInfos.
		 */
		public IconInfo(int resId, List<PresentItemBase> imageInfos, LiveGroupLayout.OnItemClickListener listener) {
			super();
			this.resId = resId;
			this.imageInfos = imageInfos;
			this.itemClickListener = listener;
		}

	}

	/**
	 * Has no methods. The layout only stores and returns this listener.
	 */
	public interface OnItemInsertDoneListener {
	}
}
