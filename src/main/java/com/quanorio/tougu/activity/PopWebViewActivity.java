/*
 * Shows a web page in a centred popup window instead of full screen, on top of the WebViewActivity
 * behaviour. On create the window is sized to 90% of screen width and 1.5 times that height, and
 * it does not close on outside touch. The activity registers itself as the layout-exchange
 * listener, so later size reports keep that width and take the reported height. Each finish bumps
 * a tip counter through configPresenter. A static helper starts it with "title" and "url" extras.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.presenter.IConfigPresenter;

import java.net.MalformedURLException;
import java.net.URL;

public class PopWebViewActivity extends WebViewActivity implements SimpleWebViewActivity.LayoutExchangeListener
{
    private static final String TAG = "PopWebViewActivity";

    private static float zone_arg = 9.0f / 10;
    private DisplayMetrics dm;

    IConfigPresenter configPresenter = new IConfigPresenter(this);

    @Override
    public void onLayoutChanger(int width, int height)
    {
        if (dm == null)
        {
            dm = getResources().getDisplayMetrics();
        }
        // Width stays at 90% of the screen and only the height follows the content; on a
        // 1080px-wide screen the width is 972.
        getWindow().setLayout(dm.widthPixels * 9 / 10, height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hideTitle();

        dm = getResources().getDisplayMetrics();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Worked example: 1080px wide gives 1080*9/10 = 972 wide and 972*3/2 = 1458 tall, using
        // integer division.
        getWindow().setLayout(dm.widthPixels * 9 / 10, dm.widthPixels * 9 / 10 * 3 / 2);
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        Log.e(TAG, "dm.widthPixels->" + dm.widthPixels + "dm.height->" + dm.heightPixels);
        // Touches outside the popup do not close it; it must be closed explicitly.
        setFinishOnTouchOutside(false);
        setLayoutExchangeListener(this);
    }

    public static void gotoWebViewActivity(Context context, String title, String url)
    {
        Intent it = new Intent(context, PopWebViewActivity.class);
        it.putExtra("title", title);
        it.putExtra("url", url);
        context.startActivity(it);

    }

    /**
     * 获取屏幕宽度
     */
    public static int getWinWidth(Context ac)
    {

        return MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;

    }

    /**
     * 获取屏幕高度
     */
    public static int getWinHeight(Context ac)
    {

        return MyApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * Appends width and height query parameters, starting with '?' when the URL has no query and
     * '&' when it does. With a 1080px screen, width=972 and height=972*4/3=1296. Null, blank or
     * malformed URLs come back unchanged.
     */
    private static String addUrlVar(String url)
    {
        if (url != null)
        {
            int urlLength = url.trim().length();
            try
            {
                if (urlLength > 0)
                {
                    URL url1 = new URL(url);

                    String param = url1.getQuery();
                    if (param == null || param.trim().length() <= 0)
                    {
                        return url + "?width=" + getWinWidth(MyApplication.getInstance()) * 9 / 10 + "&height=" + getWinWidth(MyApplication.getInstance()) * 9 / 10 * 4 / 3;
                    } else
                    {
                        return url + "&width=" + getWinWidth(MyApplication.getInstance()) * 9 / 10 + "&height=" + getWinWidth(MyApplication.getInstance()) * 9 / 10 * 4 / 3;
                    }
                }
            } catch (MalformedURLException e)
            {

            }
        }
        return url;
    }

    @Override
    public void finish()
    {
        super.finish();

        // Reads the stored count, adds one and writes it back each time the popup finishes.
        int count=configPresenter.getTipCountByKey();
        count++;
        configPresenter.setTipCountByKey(count);
    }
}
