/*
 * Shows the user service agreement as a bundled HTML asset in a WebView, under a nav bar whose
 * right button is hidden and whose left button goes back.
 */
package com.quanorio.stock.trade.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanorio.stock.trade.net.request.HttpGet;

import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;
import unnamed.Resources2.StringRes;

public class UserServiceProtocolFragment extends BaseFragment implements 
		View.OnClickListener {
	private static final String TAG = UserServiceProtocolFragment.class.getName();
	private TextView navTitle;
	private TextView navLeft;
	private TextView navRight;
	private WebView helpContent;
	private HttpGet contentHttpGet;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(LayoutRes.trade_fragment_web_container, container, false);

		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		navTitle = (TextView) view.findViewById(IdRes.nav_title);
		// The title comes from a string resource through app, which BaseFragment is expected to
		// provide.
		navTitle.setText(app.getString(StringRes.nav_title_user_service_ptotocol));

		navLeft = (TextView) view.findViewById(IdRes.nav_left);
		// The left button shows no text and acts only as the back control through onClick.
		navLeft.setText(null);
		navRight = (TextView)view.findViewById(IdRes.nav_right);
		navRight.setVisibility(View.GONE);
		navLeft.setOnClickListener(this);
		helpContent = (WebView) view.findViewById(IdRes.content);
		// The asset is read as UTF-8 so that non-ASCII text in the HTML displays correctly.
		helpContent.getSettings().setDefaultTextEncodingName("utf-8") ;
		helpContent.loadUrl("file:///android_asset/userServiceProtocol.html");
	}
	
	

	@Override
	public void onClick(View v) {
		if(v.getId() == IdRes.nav_left){
			back();
		}
	}
}
