/*
 * Collects stock codes into one favourites request body, sends it through a connection service and
 * reports the reply to an optional listener. Callers add codes with setSyncObj, can set a
 * listener, then call sendRequest. A returned favourites body arrives as action 2000 with that
 * body, and an error arrives as action 2001 with 0. stopSyncMyStock destroys the connection
 * service that the constructor created.
 */
package unnamed;

import android.content.Context;

import com.quanorio.modular.data.DataType.StockCode;
import com.quanorio.modular.dataRequest.CommonBody;
import com.quanorio.modular.dataRequest.JsonFavoriteBody;
import com.quanorio.tougu.AppOper;
import com.quanorio.tougu.minchart.SSConnectMgrService;

public class FavoriteSyncManager {
	public static final int OPT_Sync=0;
	public static final int OPT_Add=1;
	public static final int OPT_Delete=2;
	public static final int OPT_Join=3;
	private Context m_context;
	JsonFavoriteBody  reqJFBody;
	private SSConnectMgrService ssConnectMgr;
	public FavoriteSyncManager(Context context){
		m_context=context;
		ssConnectMgr=new SSConnectMgrService(m_context);
		reqJFBody=new JsonFavoriteBody();
	}
	public void setSyncObj(StockCode stockCode){
		reqJFBody.addToStocks(stockCode);
	}
	public void sendRequest(){
		try{
		if(ssConnectMgr!=null)
		{
			reqJFBody.initReqLength();
			ssConnectMgr.getData(40051,
					0, reqJFBody, 3, true, new RequestCallback() {
						
						@Override
						public void showInfo(int nError, String cause) {
							// The listener field is read only when the reply arrives, so a
							// listener set after sendRequest is still notified.
							if(listener!=null)
								listener.OnAction(2001, 0);
						}
						
						@Override
						public void processRetData(CommonBody obj) {
							// A reply of any other body type is dropped without telling the
							// listener.
							if (obj instanceof JsonFavoriteBody) {
								final JsonFavoriteBody jfBody=(JsonFavoriteBody) obj;
								 
								if(listener!=null)
									listener.OnAction(2000, jfBody);
							}
						}
					});
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void setListener(AppOper listener) {
		this.listener = listener;
	}
	public void stopSyncMyStock(){
		if(ssConnectMgr!=null)
			ssConnectMgr.onDestroy();
	}
	AppOper listener;
	 
}
