/*
 * Builds a 4-by-3 numeric keypad: a white header with a logo and the label "安全键盘", then four
 * horizontal rows of key cells, all stacked in one vertical root layout. The constructor must call
 * initRows, createButtons and assembleRows in that order, because assembly reads the row and cell
 * arrays that the first two fill. A key press goes through KeyClickListener to the AppOper set by
 * setListener, tagged with the view id that each button was given. The root appears only after
 * setLinearLayout supplies a container and setShow places the root inside it; release then drops
 * the view references.
 */
package com.quanorio.myviews.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.AppOper;

import unnamed.Resources2;

/**
 * @Description: 纯数字键盘，布局类。在需要数字键盘的地方均可调用此类实例化键盘对象，按键消息通过AppOper监听回调。
 */
@SuppressLint("ViewConstructor")
public class PasswordKeyboardLayout extends LinearLayout{
	private Context context;				//上下文
	private int totalWidth;					//键盘总宽度
	private int totalHeight;				//键盘总高度
	private int horizontalGap;				//键盘按键水平间隔
	private int verticalGap;				//键盘按键垂直间隔
	private int textSizePx;					//字体大小
	private int sidePaddingPx;				//留白
	/**
	 * These three arrays are sized from keyLabels, so index [i][j] in each one belongs to the key
	 * keyLabels[i][j].
	 */
	private LinearLayout[] rowLayouts;      //矩阵的行
	private LinearLayout[][] cellLayouts;     //每个键的单元格
	private MyButton[][] buttons;       	//每个键
	private MyButton searchButton;          //查询按钮
	private int margin ;
	private static LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	// 键位：
	//  123 
	//  456 
	//  789 
	//  空 0 删除
	private final String[][] keyLabels = new String[][]{
														{"1","2","3"},
														{"4","5","6"},
														{"7","8","9"},									
														{"","0","back"}
													};
	
	/**
	 * Holder supplied by setLinearLayout; while it is null, setShow does nothing.
	 */
	LinearLayout container;
	private AppOper listener;
	private final int textColor = 0xff030303;
	/**
	 * It is this root, not the PasswordKeyboardLayout itself, that setShow places in container.
	 */
	LinearLayout rootLayout;    //主layout
	private View bindView;
	
	public PasswordKeyboardLayout(Context context,int totalWidth,int totalHeight,int margin){
		super(context);
		this.context = context;             //上下文
		this.totalWidth = totalWidth;       //键盘总宽度
		this.totalHeight = totalHeight;     //键盘总高度
		// The gaps are fixed at one pixel; createButtons subtracts them from the total size before
		// dividing the rest among the keys.
		this.horizontalGap = 1;             //横向间隔
		this.verticalGap = 1;               //竖向间隔
		this.margin = margin;               //上下边距
		textSizePx = AppInfo.dip2px(context, 9);             //字体大小
		sidePaddingPx = AppInfo.dip2px(context, 8);
		// Order matters: assembleRows adds the rows and cells that the two earlier calls create.
		initRows();     
		createButtons(); 
		assembleRows();
		setOrientation(LinearLayout.VERTICAL);
	}
	
	
	public void setListener(AppOper listener) {
		this.listener = listener;
	}

	/**
	 * @Description: 创建主布局及各行布局
	 *
	 */
	private void initRows(){
		rootLayout = new LinearLayout(context);      //主layout
		rootLayout.setBackgroundColor(Color.parseColor("#C0C5CC"));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rowLayouts = new LinearLayout[keyLabels.length];    //层数
		for(int i=0; i<keyLabels.length; i++){              //i个LinearLayout
			rowLayouts[i] = new LinearLayout(context);      
			rowLayouts[i].setOrientation(LinearLayout.HORIZONTAL);  //水平排列
			// Each cell pads only its bottom by verticalGap, so the first row adds the matching
			// gap above itself.
			if(i == 0){                                      
					rowLayouts[i].setPadding(0,verticalGap,0, 0);
			}
		}
	}
	
	/**
	 * @Description: 创建各个按键的按钮
	 *
	 */
	private void createButtons(){//按键矩阵
		// Four horizontal gaps surround three keys, e.g. totalWidth 301 gives (301 - 4*1)/3 = 99
		// px per key.
		int each_width = (totalWidth - (keyLabels[0].length+1)*horizontalGap)/keyLabels[0].length;//每个宽度自适应
		// Both margins and the three gaps between the four rows are removed first, e.g.
		// totalHeight 400 and margin 10 give (400 - 20 - 3)/4 = 94 px (integer division).
		int each_height = (totalHeight - (2*margin) - (keyLabels.length-1)*verticalGap)/keyLabels.length; //每个高度自适应
		// All twelve buttons share this single params object.
		LayoutParams params = new LayoutParams(each_width, each_height);
		buttons = new MyButton[keyLabels.length][keyLabels[0].length];//4*3
		cellLayouts = new LinearLayout[keyLabels.length][keyLabels[0].length];//4*3
			for(int i=0; i<keyLabels.length; i++){ //4
			for(int j=0; j<keyLabels[i].length; j++){//3
				buttons[i][j] = new MyButton(context); 
				cellLayouts[i][j]= new LinearLayout(context);
				// Only the last column also pads its right side, which gives the (columns+1) gaps
				// counted in the width formula.
				if(j==keyLabels[i].length-1)
					cellLayouts[i][j].setPadding(horizontalGap,0,horizontalGap, verticalGap);
				else
					cellLayouts[i][j].setPadding(horizontalGap,0,0, verticalGap);
				
				// 按键id：1 删除键，3 空白键，4 数字键
				if(keyLabels[i][j].equals("back")){
					// The back key shows only its drawable, so the label it reports comes from
					// getMyText or from this empty text.
					buttons[i][j].setText("");
					buttons[i][j].setId(1);
					buttons[i][j].setBackgroundResources(Resources2.DrawableRes.keyboard_del1_press, Resources2.DrawableRes.keyboard_del1);
				}else{
					if(keyLabels[i][j].equals("")){
						buttons[i][j].setId(3);
						buttons[i][j].setBackgroundResources(Resources2.DrawableRes.password_numbuttonbg_s, Resources2.DrawableRes.password_numbuttonbg_s);
					}
					else{
						buttons[i][j].setId(4);
						buttons[i][j].setBackgroundResources(Resources2.DrawableRes.password_numbuttonbg, Resources2.DrawableRes.password_numbuttonbg_n);
					}
					buttons[i][j].setText(keyLabels[i][j]);
				}
				
				buttons[i][j].setLayoutParams(params);
				buttons[i][j].setTextSize(textSizePx);
				buttons[i][j].setTextColor(textColor);
				buttons[i][j].setOnClickListener(new KeyClickListener());
				cellLayouts[i][j].addView(buttons[i][j]);
			}
		}
	}
	
	/**
	 * @Description: 把各个按钮组装行
	 *
	 */
	private void assembleRows(){
		// The header is added first, so it sits above the key rows.
		addHeader();
		for(int i=0; i<keyLabels.length; i++){//4
			for(int j=0; j<keyLabels[i].length; j++){//3
				rowLayouts[i].addView(cellLayouts[i][j]);
			}
			rootLayout.addView(rowLayouts[i]);//每行放入主layout
		}
	}
	
	/**
	 * 头部布局
	 */
	private void addHeader(){
		LinearLayout ll = new LinearLayout(context);
		ll.setBackgroundColor(Color.WHITE);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER);
		int padding =  AppInfo.dip2px(context, 3);
		ll.setPadding(padding, padding, padding, padding);
		ImageView iv = new ImageView(context);
		LayoutParams l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv.setImageDrawable(context.getResources().getDrawable(Resources2.DrawableRes.trade_safe_logo));
		ll.addView(iv,l);
		TextView tv = new TextView(context);
		tv.setText("安全键盘");
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setTextSize(AppInfo.dip2px(context,5));
		tv.setPadding(AppInfo.dip2px(context,3), 0, 0, 0);
		ll.addView(tv,l);
		rootLayout.addView(ll);
	}

	/**
	 * @Description: 把键盘布局放入绑定的容器中显示
	 *
	 */
	public void setShow(boolean isShow) {
		if(container == null) return;
		// Clearing the container first leaves the keypad as its only child.
		container.removeAllViews();
		container.addView(rootLayout);
	}
	
	/**
	 * 绑定的main的 LinearLayout
	 */
	public void setLinearLayout(LinearLayout p){
		// Detaching rootLayout from the old holder lets a later setShow add it to the new one,
		// since Android refuses to add a view that still has a parent.
		if(container != null) container.removeAllViews();
		container = p;
	}

	/**
	 * @Description: 释放资源
	 *
	 */
	public void release() {
		// Only the view references are dropped; container, listener and bindView are kept.
		for(int i=0; i<keyLabels.length; i++){ 
			rowLayouts[i] = null;
		}
		for(int i=0; i<keyLabels.length; i++){ //4
			for(int j=0; j<keyLabels[i].length; j++){//3
				buttons[i][j] = null;
				cellLayouts[i][j] = null;
			}
		}
		rootLayout = null;;
	}
	
	class KeyClickListener implements OnClickListener{
    	@Override
    	public void onClick(View viewIn) {
    		// Only createButtons attaches this listener, so every view it receives is a MyButton.
    		MyButton myButton = ( MyButton)viewIn;
    		int ID = myButton.getId();
			// The label from getMyText is preferred; when it is null, the button's visible text is
			// used.
			String myText = myButton.getMyText();
			if(myText == null){
				myText = myButton.getText().toString();
			}

    		if (ID == 1) {
    			if(listener != null) listener.OnAction(1, myText);
    		}else if(ID == 4) {
    			if(listener != null) listener.OnAction(4,myText);
    		}
    	}
    }
	
	public void setSearchAvilable(boolean b){
		if(searchButton != null) searchButton.setEnabled(b);
	}

	public View getBindView() {
		return bindView;
	}

	public void setBindView(View bindView) {
		this.bindView = bindView;
	}
	
}
