/*
 * Builds an on-screen keyboard with a numeric pad and a QWERTY letter pad. It collects typed keys
 * into a buffer of at most six characters and reports key actions to an AppOper listener through
 * OnAction(8, id). The constructor sizes everything from the given width, height and padding, then
 * builds the rows, buttons and cells and nests them into the two pads. Neither pad is added to
 * this layout: setLinearLayout must supply a container before setShow can put a pad into it.
 * setListener must come first too, since most keys call the listener without a null check.
 */
package com.quanorio.myviews.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.AppOper;

import unnamed.Resources2.DrawableRes;

@SuppressLint("ViewConstructor")
public class ChangeCodeLayout extends LinearLayout {
	private Context context = null;
	/**
	 * Static, so one instance is shared by every keyboard; here it serves only as the letter pad's
	 * layout params.
	 */
	private static LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	
	LinearLayout numberPad;
	LinearLayout letterPad;
	
	LinearLayout[] numberRows;

	LinearLayout[][] numberCells;

	LinearLayout[] letterRows;
	LinearLayout[][] letterCells;
	
	MyButton[][] numberButtons;
	MyButton[][] letterButtons;
	
	MyButton numberSearchButton;
	MyButton letterSearchButton;
	LinearLayout container;
	
	private AppOper listener;
	
	private final int textColor = 0xff000000;
	
	/**
	 * The labels also choose each button's id in buildButtons. Keep every row five keys wide,
	 * because the arrays and button widths are sized from the first row.
	 */
	private final String[][] numberKeys = { 
		{"600", "1", "2", "3", "back"}, 
		{"601", "4", "5", "6", "clear"},
		{"000", "7", "8", "9", "hide"},
		{"002", "300", "0", "abc", "search"} };
	
	/**
	 * Rows differ in length. The arrays are sized by the ten-key first row, so shorter rows leave
	 * their trailing slots null.
	 */
	private final String[][] letterKeys = { { "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", }, 
			{ "A", "S", "D", "F", "G", "H", "J", "K", "L" },
			{ "ST", "Z", "X", "C", "V", "B", "N", "M", "back" },
			{ "123", " ", "search" } }; 

	private int width;
	private int height;
	private int gap;
	private int rowGap;
	private int padding;
	
	private int largeTextSize ;
	private int smallTextSize ;
	
	/**
	 * Holds the typed text. Key presses append only while it stays within six characters.
	 */
	private StringBuffer messageBuffer;
	
	public ChangeCodeLayout(Context context, int w, int h, int paddingSize) {
		super(context);
		this.context = context;
		this.width = w;
		this.height = h;
		// gap is 2% of the width and rowGap 3.5% of the height, both truncated: w=500 gives gap
		// 10, and h=300 gives (int)1050.0/100 = 10.
		this.gap = w * 2 / 100;
		this.rowGap =(int)(h * 3.5f) / 100;
		this.padding = paddingSize;
		
		// Types 4 and 5 get the smaller 5 and 4 dip sizes. Type 3 uses 9 for both, and every other
		// value uses 9 and 8.
		switch (AppInfo.mScreenType) {
		case 1:
			largeTextSize = AppInfo.dip2px(context, 9);
			smallTextSize = AppInfo.dip2px(context, 8);
			break;
		case 2:
			largeTextSize = AppInfo.dip2px(context, 9);
			smallTextSize = AppInfo.dip2px(context, 8);
			break;
		case 3:
			largeTextSize = AppInfo.dip2px(context, 9);
			smallTextSize = AppInfo.dip2px(context, 9);
			break;
		case 4:
		case 5:
			largeTextSize = AppInfo.dip2px(context, 5);
			smallTextSize = AppInfo.dip2px(context, 4);
			break;
		default:
			largeTextSize = AppInfo.dip2px(context, 9);
			smallTextSize = AppInfo.dip2px(context, 8);
			break;
		}
		
		messageBuffer = new StringBuffer();
		
		// Order matters: initLayouts creates the rows, buildButtons fills the cell arrays, and
		// assembleLayouts adds those cells to the rows.
		initLayouts();//初始化行和键盘
		buildButtons();//构建键盘上的按钮
		assembleLayouts();//组合形成键盘
		
		this.setOrientation(VERTICAL);
	}
	
	public void setListener(AppOper listener){
		this.listener=listener;
	}
	
	private void initLayouts() {
		// 数字键盘布局
		numberPad = new LinearLayout(context);
		numberPad.setBackgroundColor(0xffdedef3);
		numberPad.setOrientation(LinearLayout.VERTICAL);
		// 字母键盘布局
		letterPad = new LinearLayout(context);
		letterPad.setBackgroundColor(0xffdedef3);
		letterPad.setOrientation(LinearLayout.VERTICAL);
		letterPad.setLayoutParams(buttonParams);
		
		numberRows = new LinearLayout[numberKeys.length];

		for (int i = 0; i < numberKeys.length; i++) {
			numberRows[i] = new LinearLayout(context);
			numberRows[i].setOrientation(LinearLayout.HORIZONTAL);
			// Every cell already adds rowGap below its button. So only the first row gets top
			// padding, and the last row's bottom padding is reduced by rowGap, leaving exactly
			// padding below it.
			if (i == 0) {
				numberRows[i].setPadding(0,padding, 0, 0);
			} else if (i == (numberKeys.length - 1)) {
				numberRows[i].setPadding(0, 0, 0, padding - rowGap);
			}
		}

		letterRows = new LinearLayout[letterKeys.length];
		for (int i = 0; i < letterKeys.length; i++) {
			letterRows[i] = new LinearLayout(context);
			letterRows[i].setOrientation(LinearLayout.HORIZONTAL);
			if (i == 0) {
				letterRows[i].setPadding(0,padding, 0, 0);
			} else if (i == (letterKeys.length - 1)) {
				letterRows[i].setPadding(0, 0, 0, padding - rowGap);
			}
		}
	}
	
	/**
	 * 获取文字高度
	 * @param textHeight
	 * @return
	 */
	public int getTextHeight(int textHeight){
		Paint paint = new Paint();
		paint.setTextSize(textHeight);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Ascent is negative, so descent minus ascent is the full line height, rounded up.
		return (int)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
	}
	
	/**
	 * 得到文字长度
	 * @param textHeight
	 * @param txt
	 * @return
	 */
	private int getTextWidth(int textHeight,String txt){
		Paint paint = new Paint();
		paint.setTextSize(textHeight);	
		return (int)paint.measureText(txt);
	}
	
	/**
	 * 构建键盘上的按钮
	 */
	private void buildButtons() {
		// Each row holds n buttons and n+1 gaps, because every cell pads gap on its left and the
		// last cell also pads its right. Width 500, gap 10 and 5 keys give (500-60)/5 = 88. Height
		// 300, padding 20, rowGap 10 and 4 rows give (300-40-30)/4 = 57.
		int buttonWidth = (width - (numberKeys[0].length + 1) * gap)/ numberKeys[0].length;
		int buttonHeight = (height - padding * 2 - (numberKeys.length - 1) * rowGap)/ numberKeys.length;
		
		LayoutParams numberButtonParams = new LayoutParams(buttonWidth, buttonHeight);
		
		numberButtons = new MyButton[numberKeys.length][numberKeys[0].length];
		numberCells = new LinearLayout[numberKeys.length][numberKeys[0].length];
		for (int i = 0; i < numberKeys.length; i++) {
			for (int j = 0; j < numberKeys[i].length; j++) {
				numberButtons[i][j] = new MyButton(context);
				numberCells[i][j] = new LinearLayout(context);
				
				if (j == (numberKeys[i].length - 1)) {
					numberCells[i][j].setPadding(gap, 0,gap, rowGap);
				} else {
					numberCells[i][j].setPadding(gap, 0,0, rowGap);
				}
				
				// Special keys get a fixed label and an id the click handler acts on: hide 5,
				// search 15, clear 8, abc 4 and back 3. The search button is kept for
				// setSearchAvilable.
				if (numberKeys[i][j].equals("hide")) {
					numberButtons[i][j].setText("隐藏");
					numberButtons[i][j].setBackgroundResources(DrawableRes.numbuttonbg,DrawableRes.numbuttonbg_s);
					numberButtons[i][j].setId(5);
				} else if (numberKeys[i][j].equals("search")) {
					numberButtons[i][j].setText("搜索");
					numberButtons[i][j].setId(15);
					numberButtons[i][j].setBackgroundResources(DrawableRes.numbuttonbg,DrawableRes.numbuttonbg_s);
					numberSearchButton = numberButtons[i][j];
				} else if (numberKeys[i][j].equals("clear")) {
					numberButtons[i][j].setText("清空");
					numberButtons[i][j].setId(8);
					numberButtons[i][j].setBackgroundResources(DrawableRes.numbuttonbg,DrawableRes.numbuttonbg_s);
				} else if (numberKeys[i][j].equals("abc")) {
					numberButtons[i][j].setId(4);
					numberButtons[i][j].setText("ABC");
					numberButtons[i][j].setBackgroundResources(DrawableRes.numbuttonbg,DrawableRes.numbuttonbg_s);
				} else if (numberKeys[i][j].equals("back")) {
					numberButtons[i][j].setText("");
					numberButtons[i][j].setId(3);
					numberButtons[i][j].setBackgroundResources(DrawableRes.keyboard_del,DrawableRes.keyboard_del);
				} else {
					// The prefix keys 600, 601, 300, 000 and 002 get ids 12, 16, 10, 9 and 11,
					// which the handler turns into an auto-completed prefix. Plain digits get id
					// 999 and are appended as typed.
					if (numberKeys[i][j].equals("600")) {
						numberButtons[i][j].setId(12);
						numberButtons[i][j].setBackgroundResources(DrawableRes.numbuttonbg,DrawableRes.numbuttonbg_s);
					} else if (numberKeys[i][j].equals("601")) {
						numberButtons[i][j].setId(16);
						numberButtons[i][j].setBackgroundResources(DrawableRes.numbuttonbg,DrawableRes.numbuttonbg_s);
					} else if (numberKeys[i][j].equals("300")) {
						numberButtons[i][j].setId(10);
						numberButtons[i][j].setBackgroundResources(DrawableRes.numbuttonbg,DrawableRes.numbuttonbg_s);
					} else if (numberKeys[i][j].equals("000")) {
						numberButtons[i][j].setId(9);
						numberButtons[i][j].setBackgroundResources(DrawableRes.numbuttonbg,DrawableRes.numbuttonbg_s);
					} else if (numberKeys[i][j].equals("002")) {
						numberButtons[i][j].setId(11);
						numberButtons[i][j].setBackgroundResources(DrawableRes.numbuttonbg,DrawableRes.numbuttonbg_s);
					} else {
						numberButtons[i][j].setId(999);
						numberButtons[i][j].setBackgroundResources(DrawableRes.numbuttonbg,DrawableRes.numbuttonbg_n);
					}
					numberButtons[i][j].setText(numberKeys[i][j]);
				}
				
				numberButtons[i][j].setLayoutParams(numberButtonParams);

				// Word keys use the small text size; digits and prefixes use the large size in
				// bold.
				if (numberKeys[i][j].equals("search") || numberKeys[i][j].equals("abc")
						|| numberKeys[i][j].equals("clear") || numberKeys[i][j].equals("hide")) {
					numberButtons[i][j].setTextSize(smallTextSize);
				} else {
					numberButtons[i][j].setTextSize(largeTextSize);
					numberButtons[i][j].setTypeface(Typeface.DEFAULT_BOLD);
				}

				numberButtons[i][j].setTextColor(textColor);
				// Each button gets its own listener instance; they share state only through the
				// outer layout's buffer.
				numberButtons[i][j].setOnClickListener(new KeyClickListener());
				numberCells[i][j].addView(numberButtons[i][j]);
			}
		}
		
		// The bottom letter row divides the width left after its four gaps into four units: width
		// 500 and gap 10 give (500-40)/4 = 115, and the space key takes two units, 230. Letter
		// keys take their width from the ten-key top row: (500-110)/10 = 39.
		int SpecialbuttonWidth = (width - (letterKeys[letterKeys.length-1].length + 1) * gap)/ 4;
		buttonWidth = (width - (letterKeys[0].length + 1) * gap)/ letterKeys[0].length;
		buttonHeight = (height - padding * 2- (letterKeys.length - 1) * rowGap) / letterKeys.length;
		LayoutParams letterButtonParams = new LayoutParams(buttonWidth, buttonHeight);

		// ST and back widen to one and a half keys plus half a gap: (int)(39*1.5+5) = 63 with the
		// numbers above.
		LayoutParams bigButtonParams = new LayoutParams((int) (buttonWidth * 1.5f + gap / 2), buttonHeight);
		LayoutParams bottomSpaceParams = new LayoutParams(SpecialbuttonWidth, buttonHeight);
		LayoutParams bottomButtonParams = new LayoutParams(SpecialbuttonWidth*2, buttonHeight);

		letterButtons = new MyButton[letterKeys.length][letterKeys[0].length];
		letterCells = new LinearLayout[letterKeys.length][letterKeys[0].length];

		for (int i = 0; i < letterKeys.length; i++) {
			for (int j = 0; j < letterKeys[i].length; j++) {
				letterButtons[i][j] = new MyButton(context);
				letterCells[i][j] = new LinearLayout(context);
				
				// 设置按钮的间距
				if (j == 0) {
					letterCells[i][j].setPadding(gap, 0,0, rowGap);
				} else if (j == (letterKeys[i].length - 1)) {
					letterCells[i][j].setPadding(gap, 0,gap, rowGap);
				} else {
					letterCells[i][j].setPadding(gap, 0,0, rowGap);
				}
				
				// 设置按钮文字和id

				if (letterKeys[i][j].equals("search")) {
					letterButtons[i][j].setTextSize(smallTextSize);
					letterButtons[i][j].setText("搜索");
					letterButtons[i][j].setTextColor(textColor);
					letterButtons[i][j].setId(15);
					letterSearchButton = letterButtons[i][j];
				} else if (letterKeys[i][j].equals(" ")) {		
					// 空格键
					letterButtons[i][j].setTextSize(smallTextSize);
					letterButtons[i][j].setText("空格");
					letterButtons[i][j].setTextColor(textColor);
					letterButtons[i][j].setId(999);
					// Its drawn string is a blank, so getMyText returns a space and the handler
					// appends it; the visible label comes from setText.
					letterButtons[i][j].setDrawText(letterKeys[i][j], 0, 0, 10, textColor);
				} else if (letterKeys[i][j].equals("123")) {
					letterButtons[i][j].setTextSize(smallTextSize);
					letterButtons[i][j].setText("123");
					letterButtons[i][j].setTextColor(textColor);
					letterButtons[i][j].setId(7);
				} else if (letterKeys[i][j].equals("back") || letterKeys[i][j].equals("ST")) {
					// NOTHING
				} else {
					// Letter keys paint their letter with MyButton's own paint instead of setText.
					// x centres the text width in the button, and y puts the baseline one line
					// height above the bottom edge, then 4 dip lower.
					int INIT_FONT_WEIGHT = AppInfo.dip2px(context, 20);
					int x = (buttonWidth - getTextWidth(INIT_FONT_WEIGHT,letterKeys[i][j])) / 2;
					int y = buttonHeight - getTextHeight(INIT_FONT_WEIGHT)	+ AppInfo.dip2px(context, 4);
					letterButtons[i][j].setDrawText(letterKeys[i][j], x, y + 0,	INIT_FONT_WEIGHT, textColor);
					letterButtons[i][j].setId(999);
				}

				//设置背景
				if (letterKeys[i][j].equals("back")) {
					// The text step above skipped back and ST, so they get their ids here: back
					// gets 3 and the delete image, ST gets 13 and its label.
					letterButtons[i][j].setId(3);
					letterButtons[i][j].setText("");
					letterButtons[i][j].setBackgroundResources(DrawableRes.keyboard_del,DrawableRes.keyboard_del);
				} else if (letterKeys[i][j].equals("123") || letterKeys[i][j].equals("ST") || letterKeys[i][j].equals("search")) {
					if (letterKeys[i][j].equals("ST")) {
						letterButtons[i][j].setId(13);
						letterButtons[i][j].setBackgroundResources(DrawableRes.numbuttonbg,DrawableRes.numbuttonbg_s);
						letterButtons[i][j].setText("ST");
						letterButtons[i][j].setTextColor(textColor);
					} else {
						letterButtons[i][j].setBackgroundResources(DrawableRes.numbuttonbg,DrawableRes.numbuttonbg_s);
					}
				} else {
					letterButtons[i][j].setBackgroundResources(DrawableRes.numbuttonbg,DrawableRes.numbuttonbg_n);
				}
				
				//设置按钮尺寸
				if (i == (letterKeys.length - 1)) {
					if (letterKeys[i][j].equals(" ")) {
						letterButtons[i][j].setLayoutParams(bottomButtonParams);
					} else {
						letterButtons[i][j].setLayoutParams(bottomSpaceParams);
					}

				} else if (letterKeys[i][j].equals("ST")|| letterKeys[i][j].equals("back")) {
					letterButtons[i][j].setLayoutParams(bigButtonParams);
				} else {
					if (letterKeys[i][j].equals("A")) {
						// Indents the second row by half a key plus half a gap on top of the usual
						// gap: (10+39)/2+10 = 34. This replaces the cell's padding, so the A cell
						// loses its rowGap bottom padding.
						letterCells[i][j].setPadding((gap + buttonWidth) / 2 + gap, 0, 0, 0);
					}
					letterButtons[i][j].setLayoutParams(letterButtonParams);
				}
				//设置点击监听事件
				letterButtons[i][j].setOnClickListener(new KeyClickListener());
				letterCells[i][j].addView(letterButtons[i][j]);
			}
		}
	}
	
	/**
	 * 按钮的点击事件,由这个类来监听所有键盘上的点击事件
	 */
	class KeyClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Keys with drawn text report their letter through getMyText. Other keys fall back to
			// their visible label, so the 600 key yields a three-character key.
			MyButton b = (MyButton) v;
			int id = b.getId();
			String key = b.getMyText();
			if (key == null) //普通按钮
				key = b.getText().toString();
			
			if (id == 4) {
				//切换键盘为字母盘
				ChangeCodeLayout.this.setShow(false);
			} else if (id == 7) {
				//切换键盘为数字模式
				ChangeCodeLayout.this.setShow(true);
			} else if (id == 3) {
				//退格事件
				int len = messageBuffer.length();
				if (len > 0) {
					messageBuffer.replace(messageBuffer.length() - 1, messageBuffer.length(), "");
				}
				// Reports id 999 here rather than 3.
				listener.OnAction(8, 999);
			} else {
				int toAddLen = key != null ? key.length() : 0;//按键文字的长度
				int len = messageBuffer.length();// 输入的长度
				// A key is taken only while fewer than six characters are typed and its text
				// length still fits within six. For example, 1 typed plus the three-character
				// label of 600 gives 4, which is allowed.
				if (len < 6 && (len + toAddLen < 7)) {
					if (id == 999) {
						//普通按键输入
						messageBuffer.append(key);
					} else if (id == 2) {
						messageBuffer.append("*");
					}
					// Prefix keys append only while the buffer is shorter than four characters, or
					// shorter than five for ST. So buffer 5 plus the 600 key becomes 5600, while
					// with 4 characters typed the key adds nothing but is still reported.
					len = messageBuffer.length();// 更新输入的长度
					
					// 自动补全
					if (len < 4 || (id == 13 && len < 5)) {
						if (id == 12) {
							messageBuffer.append("600");
						} else if (id == 16) {
							messageBuffer.append("601");
						} else if (id == 10) {
							messageBuffer.append("300");
						} else if (id == 9) {
							messageBuffer.append("000");
						} else if (id == 11) {
							messageBuffer.append("002");
						} else if (id == 13) {
							messageBuffer.append("ST");
						} else if (id == 14) {
							messageBuffer.append("*ST");
						}
					}
					// Ids 5, 6, 15 and 8 are reported below whatever the buffer length, so they
					// are skipped here to avoid reporting twice. Clear only reports id 8; the
					// buffer itself is not emptied in this class.
					if (id != 5 && id != 6 && id != 15 && id != 8)
						listener.OnAction(8, id);
				}

				if (id == 5 
						|| id == 6 
						|| id == 15
						|| id == 8 ) {
					listener.OnAction(8, id);
				}

			}
		}
	}
	
	
	public String getMessage() {
		// Returns an empty string when no buffer exists.
		if (messageBuffer != null)
			return messageBuffer.toString();
		else
			return "";
	}
	
	/**
	 * Unlike key input, this replaces the whole text with no length limit.
	 */
	public void setMessage(String msg) {
		messageBuffer.delete(0, messageBuffer.length());
		messageBuffer.append(msg);
	}

	private void assembleLayouts() {
		for (int i = 0; i < numberKeys.length; i++) {
			for (int j = 0; j < numberKeys[i].length; j++) {
				numberRows[i].addView(numberCells[i][j]);
			}
			numberPad.addView(numberRows[i]);
		}
		for (int i = 0; i < letterKeys.length; i++) {
			for (int j = 0; j < letterKeys[i].length; j++) {
				letterRows[i].addView(letterCells[i][j]);
			}
			letterPad.addView(letterRows[i]);
		}
	}
	
	public void setShow(boolean visible) {
		// Does nothing until setLinearLayout has set a container. The chosen pad replaces whatever
		// the container held.
		if (container != null) {
			container.removeAllViews();
			if (visible)
				container.addView(numberPad);// 数字键盘
			else
				container.addView(letterPad);// 字母键盘
		}
	}
	
	public void setLinearLayout(LinearLayout kayout) {
		// Empties the old container first, so the pads are detached from it and can be added to
		// the new container, since a view has only one parent. The new container stays empty until
		// setShow is called.
		if (container != null)
			container.removeAllViews();

		container = kayout;
	}
	
	public void setSearchAvilable(boolean available) {
		// Enables or disables both search keys together; each is null-checked.
		if (letterSearchButton != null)
			letterSearchButton.setEnabled(available);
		if (numberSearchButton != null)
			numberSearchButton.setEnabled(available);
	}
}
