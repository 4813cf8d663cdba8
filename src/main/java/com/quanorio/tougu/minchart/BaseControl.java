package com.quanorio.tougu.minchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quanorio.tougu.AppOper;

public class BaseControl extends View {
  public AppOper appOper;
  public  Paint g = null;
  // MinChart, StockPriceView and TgKLine draw with this name for the same paint.
  public  Paint drawPaint = null;
  public final int TOUCH_OFFSET = 30;
  
  public BaseControl(Context context, AttributeSet attrs) {
    super(context, attrs); 
    g = new Paint();
    drawPaint = g;
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    // Subclasses draw by overriding paint; this field g is a Paint, while paint's parameter g is
    // the Canvas.
    paint(canvas);
  }
  
  public void paint(Canvas g){
    
  }

  public void repaint(){
    // Safe to call from non-UI threads, since it only queues a redraw.
    postInvalidate();
  }
  
  public void setListener(AppOper appOper){
    this.appOper = appOper;
  }
  /**
   * 画竖直点线
   * @param g
   * @param linePaint
   * @param x
   * @param startY
   * @param len
   */
  public void drawPointColLine(Canvas g,
                               Paint linePaint,
                               int x,
                               int startY,
                               int len){
    // Draws one-pixel segments at odd coordinates only, giving a dotted line with a 2-pixel
    // period; for a negative start, index%2 is -1, so odd negative positions are skipped.
    for(int index = startY; index < startY + len; index++){
      if(index%2 == 1)
        g.drawLine(x,index,x,index+1,linePaint);
    }
  }
  
  /**
   * 画横直点线
   * @param g
   * @param linePaint
   * @param startX
   * @param y
   * @param len
   */
  public void drawPointRowLine(Canvas g,
                               Paint linePaint,
                               int startX,
                               int y,
                               int len){
    // Same odd-coordinate rule as the vertical version: startX=3, len=4 draws segments at 3 and 5.
    for(int index = startX;index < startX + len; index++){
      if(index%2 == 1)
        g.drawLine(index,y,index+1,y,linePaint);
    }
  }

  /**
   * 画横直点线, 每8像素画一段4像素长的线
   * @param g
   * @param linePaint
   * @param startX
   * @param y
   * @param len
   */
  public void drawStartPointRowLine(Canvas g,
                               Paint linePaint,
                               int startX,
                               int y,
                               int len){
    // Dashes start only where the absolute x is a multiple of 8, so a line starting at 5 first
    // draws at 8; the last dash may reach up to 3 pixels past startX+len.
    for(int index = startX;index < startX + len; index++){
      if(index%8 == 0)
        g.drawLine(index,y,index+4,y,linePaint);
    }
  }
}
