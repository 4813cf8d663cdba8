/*
 * Contract between a trade or quote page and its host: token, sizing, title, real-time service
 * start and stop, and control of row count, load state, refresh and visibility.
 */
package unnamed;

public interface TradeCallback {
	public String getToken();
	
	/**
	 * Parameter order is height first, then width.
	 */
	public void setSize(int height, int width);
	
	//设置标题
	public void setTitle(String title);
	
	//时时服务启动
	public void onStart();
	
	//时时服务停止
	public void onStop();

	//重设页面数据条数
	public void reset();
	
	//获取页面数据条数
	public int getCount();
	
	//获取页面加载状态
	public int getState();
	
	//刷新行情
	public void refresh();
	
	//清空行情页面
	public void clear();
	
	//显示页面
	public void show();
	
	//隐藏页面
	public void hide();
}
