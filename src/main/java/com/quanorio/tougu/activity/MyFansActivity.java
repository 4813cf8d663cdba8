/*
 * Loads the fan list of the given user once, when the screen opens, and shows each fan's user name
 * in a plain list.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls3;
import unnamed.JsonRequest;
import unnamed.UserDetailResult;

/**
 * The fans of the user whose id is the extra "viewid" (an adviser seen from his home page), by
 * name, under the title "name" of the extra.
 */
public class MyFansActivity extends BaseActivity {

    /**
     * Backs the ArrayAdapter. Fans are added here and the adapter is then told to redraw, so this
     * must stay the same list object.
     */
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        setContentView(list);
        setTitleText(getIntent().getStringExtra("name"));

        // Asks from id "0" with "f" and the largest int as the page size. This one request is the
        // only one sent; there is no load-more.
        String url = String.format(ApiUrls3.FUNSNOSIGNLISTURL, getIntent().getStringExtra("viewid"), "0", "f", Integer.MAX_VALUE);
        send(new JsonRequest<UserDetailResult>(0, url, new RequestHandlerListener<UserDetailResult>(this) {
            @Override
            public void onSuccess(String response, UserDetailResult result) {
                // A null result or a missing list leaves the screen empty.
                if (result != null && result.getData() != null && result.getData().getList() != null) {
                    for (UserDetailResult.UserDetailInfo fan : result.getData().getList()) {
                        names.add(fan.getUserName());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, UserDetailResult.class));
    }
}
