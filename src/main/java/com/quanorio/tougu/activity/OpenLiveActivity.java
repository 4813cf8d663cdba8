/*
 * Lets a logged-in user open a live room by picking one category and entering a title, then
 * posting them to the open-live URL. The category ids and names come from two parallel string
 * arrays in the intent, and onCreate pairs them into typeList. The grid's click handler keeps
 * exactly one item selected and records its id in selectedTypeId. postOpenLive checks the
 * selection, the title and the login in turn, then sends the request. On a status of 1 it
 * broadcasts OPEN_LIVE_ACTION with the user id and closes the screen.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.live.OpenLiveResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.LiveUrls;
import unnamed.UserManager;

public class OpenLiveActivity extends SimpleBaseActivity {

    public static final String OPEN_LIVE_ACTION = "JRJ_OPEN_LIVE_ACTION";
    public static final String OPEN_LIVE_USERID = "OPEN_LIVE_USERID";
    public static final String BUNDLE_PARAM_LIVE_TYPES = "BUNDLE_PARAM_LIVE_TYPES";
    public static final String BUNDLE_PARAM_LIVE_TYPE_NAME = "BUNDLE_PARAM_LIVE_TYPE_NAME";

    private static final String TAG = OpenLiveActivity.class.getName();

    private FrameLayout typeContainer;
    private TextView liveCancel;
    private TextView liveOpen;
    private EditText etZhuti;

    private String[] liveTypes = {"1", "2", "3", "4", "5", "6"};
    private String[] liveTypeNames = {"A股", "港股", "美股", "基金", "贵金属", "其他"};

    private List<LiveTypeItem> typeList = new ArrayList<LiveTypeItem>();

    private GridViewAdapter mAdapter;

    private String selectedTypeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_open);

        // The default arrays are always replaced by the extras here. If an extra is missing the
        // field becomes null, and the check below closes the screen.
        liveTypes = getIntent().getStringArrayExtra(BUNDLE_PARAM_LIVE_TYPES);
        liveTypeNames = getIntent().getStringArrayExtra(BUNDLE_PARAM_LIVE_TYPE_NAME);

        // Both arrays must be non-empty and of equal length. Otherwise a toast is shown and the
        // activity finishes before any view is wired.
        if (liveTypes == null || liveTypes.length == 0
                || liveTypeNames == null || liveTypeNames.length == 0
                || liveTypes.length != liveTypeNames.length) {
            Toast.makeText(this, "无效直播类型", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        // Pairs ids and names by index, so id liveTypes[i] is shown with the label
        // liveTypeNames[i].
        for (int i = 0; i < liveTypes.length; i++) {
            typeList.add(new LiveTypeItem(liveTypes[i], liveTypeNames[i]));
        }

        initViews();
    }

    private void initViews() {
        typeContainer = (FrameLayout) findViewById(R.id.type_container);
        liveCancel = (TextView) findViewById(R.id.live_cancel);
        liveCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                finish();
            }
        });
        liveOpen = (TextView) findViewById(R.id.live_open);
        liveOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postOpenLive();
            }
        });
        etZhuti = (EditText) findViewById(R.id.et_zhuti);

        initLiveTypes();
    }

    private void initLiveTypes() {
        MyGrideView gvAppView = new MyGrideView(this);
        gvAppView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gvAppView.setColumnWidth(-1);
        // Four columns, so the six default categories would fill two rows.
        gvAppView.setNumColumns(4);
        gvAppView.setVerticalSpacing(dipToPixels(10));
        gvAppView.setHorizontalSpacing(dipToPixels(10));
        gvAppView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new GridViewAdapter(this);
        gvAppView.setAdapter(mAdapter);
        gvAppView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The id equals the position because getItemId returns i, and this guard skips any
                // id outside the list.
                if (id < 0 || id >= typeList.size()) return;

                // Single selection: only the tapped item is marked, and its type id becomes
                // selectedTypeId.
                for (int i = 0; i < typeList.size(); i++) {
                    if (i == id) {
                        typeList.get(i).setSelected(true);
                        selectedTypeId = typeList.get(i).getType();
                    } else {
                        typeList.get(i).setSelected(false);
                    }
                }
                // Rebinds the cells so getView applies the new checked states.
                mAdapter.notifyDataSetChanged();
            }
        });
        typeContainer.addView(gvAppView);
    }

    private int dipToPixels(int dipValue) {
        // applyDimension returns a float and the cast truncates; 7dp at density 1.5 gives 10.5, so
        // 10 px.
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dipValue, getResources().getDisplayMetrics());

        return px;
    }

    private void postOpenLive() {
        // The checks run in order (category, then title, then login), and the first one that fails
        // returns without sending anything.
        if (StringUtils.isEmpty(selectedTypeId)) {
            Toast.makeText(OpenLiveActivity.this, "请选择直播类型", Toast.LENGTH_SHORT).show();
            return;
        }

        String zhuti = etZhuti.getText().toString();

        if (StringUtils.isBlank(zhuti)) {
            Toast.makeText(OpenLiveActivity.this, "请输入直播主题", Toast.LENGTH_SHORT).show();
            return;
        }

        //check user status
        if (!UserManager.getInstance().isLogin()) {

            // Opens the login screen and stops. The chosen category and typed title stay in place,
            // so the user can tap open again after logging in.
            Intent intent=new Intent(OpenLiveActivity.this, NewLoginActivity.class);
            startActivity(intent);
            return;
        }

        // The user id is sent as the room id "rid" and is also put in the success broadcast. It is
        // final so the anonymous listener can read it.
        final String userId= UserManager.getInstance().getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("rid", userId);//roomid
        params.put("cid", selectedTypeId);//liveType
        params.put("title", zhuti);//title
        // 1 = POST
        JsonRequest<OpenLiveResult> req = new JsonRequest<OpenLiveResult>(
                1,
                LiveUrls.OPEN_LIVE,
                params,
                new RequestHandlerListener<OpenLiveResult>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // The progress dialog is tied to this request and closed in onEnd.
                        showDialog(request, "直播开启中...");
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        hideDialog(request);
                    }

                    @Override
                    public void onSuccess(String url, OpenLiveResult openLiveResult) {

                        // Only status 1 counts as success. Any other status shows the server's
                        // info text followed by "~", and a null result shows a generic failure
                        // message.
                        if (openLiveResult != null && openLiveResult.getStatus() == 1) {
                            Toast.makeText(getContext(), openLiveResult.getInfo(), Toast.LENGTH_SHORT).show();
                            hideSoftInput();
                            Intent intent = new Intent(OPEN_LIVE_ACTION);
                            intent.putExtra(OPEN_LIVE_USERID, userId);
                            // Any receiver registered for OPEN_LIVE_ACTION learns which user
                            // opened a room before this screen closes.
                            sendBroadcast(intent);
                            OpenLiveActivity.this.finish();

                        } else if (openLiveResult != null) {
                            Toast.makeText(getContext(), openLiveResult.getInfo() + "~", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getContext(), "直播室开启失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String
                            errorStr, Object reponseMessage) {
                        // Runs the base listener's failure handling first, then shows the failure
                        // toast.
                        super.onFailure(url, statusCode, errorStr, reponseMessage);
                        Toast.makeText(getContext(), "直播室开启失败", Toast.LENGTH_SHORT).show();
                    }
                },
                OpenLiveResult.class
        );

        send(req);
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard before teardown so it does not stay open over the previous screen.
        hideSoftInput();
        super.onDestroy();
    }

    class GridViewAdapter extends BaseAdapter {

        private Context context;

        public GridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return typeList.size();
        }

        @Override
        public Object getItem(int i) {
            return typeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id, which the grid click handler depends on.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            LiveTypeItem type = typeList.get(i);
            ViewHolder holder;

            // Builds a cell only when no recycled view is passed in, and caches it in a holder
            // stored as the view's tag.
            if (view == null) {

                CheckedTextView typeView = new CheckedTextView(context);

                typeView.setGravity(Gravity.CENTER);
                typeView.setBackgroundResource(R.drawable.selector_checked_textview);
                // The same selector resource supplies the background and the text colour list. If
                // parsing the colours throws, the error is ignored and the default text colour
                // stays.
                XmlResourceParser xml = getResources().getXml(R.drawable.selector_checked_textview);
                try {
                    typeView.setTextColor(ColorStateList.createFromXml(getResources(), xml));
                } catch (Exception e) {
                }

                typeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                typeView.setPadding(0, dipToPixels(7), 0, dipToPixels(7));

                view = typeView;

                holder = new ViewHolder();
                holder.type = typeView;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.type.setText(type.getTypeName());
            // The checked state is set in both branches because a recycled cell may still carry
            // the previous item's state.
            if (type.isSelected()) {
                holder.type.setChecked(true);
            } else {
                holder.type.setChecked(false);
            }

            return view;
        }

        class ViewHolder {
            CheckedTextView type;
        }
    }

    class MyGrideView extends GridView {

        public MyGrideView(Context context) {
            super(context);
        }

        public MyGrideView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2.
            // AT_MOST with this huge bound lets the grid measure its full height with every row.
            int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightSpec);
        }
    }

    /**
     * One selectable category: its id for the request, its label for the grid, and whether it is
     * the current choice.
     */
    class LiveTypeItem {
        private String type;
        private String typeName;
        private boolean selected;

        public LiveTypeItem(String type, String typeName) {
            this.type = type;
            this.typeName = typeName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

}
