/*
 * Shows a dialog for naming a new stock combination and picking one of eight colours, then asks
 * the server to create it. onAttach creates the RequestManager that send and cancel delegate to,
 * and onDetach cancels its pending requests. onCreateView inflates and binds the layout and
 * installs the name filters. A swatch click records the colour, and onConfirm validates name and
 * colour before calling groupAdd on combinationCallback. On success the new combination is stored
 * locally for the user, the group list is synced and the dialog dismisses itself.
 */
package com.quanorio.tougu.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.newstock.GroupAddResult;
import com.quanorio.tougu.presenter.IMyStockGroupPresenter;
import com.quanorio.tougu.service.JrjNetDataService;
import com.quanorio.tougu.stock.dao.MyStockCombination;

import unnamed.Analytics;
import unnamed.CombinationDao;
import unnamed.RequestSender;
import unnamed.RequestManager;
import unnamed.StringUtils;
import unnamed.UserManager;

public class DialogAddCombination extends DialogFragment implements RequestSender {

    private static final String TAG = DialogAddCombination.class
            .getName();
    @Bind(R.id.et_comb_name)
    EditText etCombName;
    @Bind(R.id.color_e344f2)
    View colorE344f2;
    @Bind(R.id.color_55aff4)
    View color55aff4;
    @Bind(R.id.color_f23576)
    View colorF23576;
    @Bind(R.id.color_fece1e)
    View colorFece1e;
    @Bind(R.id.color_a56b6b)
    View color56b6b;
    @Bind(R.id.color_1decdb)
    View color1decdb;
    @Bind(R.id.color_763cce)
    View color763cce;
    @Bind(R.id.color_ed5b28)
    View colorEd5b28;
    @Bind(R.id.bt_add_comb)
    Button btAddComb;

    /**
     * Filled in initViews in swatch order and used only to clear every swatch's animation on each
     * selection.
     */
    private View[] colorViews = null;
    /**
     * 0 means no colour has been picked yet; onConfirm refuses to submit while it is 0.
     */
    private int selectedColor = 0;
    /**
     * Exists only between onAttach and onDetach.
     */
    private RequestManager presenter;
    /**
     * Grows the chosen swatch from 1x to 1.2x around its centre; the constructor sets a 100 ms
     * duration and fill-after, so the swatch stays enlarged.
     */
    private ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        presenter = new RequestManager(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending requests are cancelled before the reference is dropped.
        presenter.cancelAll();
        presenter = null;

    }

    public DialogAddCombination() {
        scaleAnimation.setDuration(100);
        scaleAnimation.setFillAfter(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.jrj_dialog_add_combination,
                container);
        // Binding must come before initViews, which reads the bound swatch fields.
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    private void initViews() {
        colorViews = new View[]{colorE344f2, color55aff4,
                colorF23576, colorFece1e, color56b6b, color1decdb,
                color763cce, colorEd5b28};

        // Filters run in order: the first strips characters, then LengthFilter caps the field at
        // 10. Java's \W class without the Unicode flag matches everything but ASCII letters,
        // digits and underscore. So typing "a b-1" inserts "ab1", and non-ASCII letters are
        // removed as well.
        etCombName.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if ("".equals(source)) {    // for backspace
                    return null;
                }

                // strip whitespace and non-word characters
                return source.toString().replaceAll("\\s+", "").replaceAll("\\W+", "");
            }
        }, new InputFilter.LengthFilter(10)
        });
    }

    @OnClick(R.id.bt_add_comb)
    public void onConfirm() {
        String name = etCombName.getText().toString();
        // Checks run in order: an empty name, then a name ending in "null" in any case (for
        // example "MyNULL"), then no colour. Only when all three pass is groupAdd called with the
        // current user id.
        if (StringUtils.isEmpty(name)) {
            MyApplication.getInstance()
                    .showToast("请输入组合名称");
        } else if (name.toLowerCase().endsWith("null")) {
            MyApplication.getInstance()
                    .showToast("组合名称不能为null");
        } else if (selectedColor == 0) {
            MyApplication.getInstance()
                    .showToast("请选择组合颜色");
        } else {
            combinationCallback.groupAdd(UserManager.getInstance().getUserId(), name.trim(), 
                    selectedColor);
        }

    }

    @OnClick({R.id.color_e344f2, R.id.color_55aff4,
            R.id.color_f23576, R.id.color_fece1e, R.id.color_a56b6b,
            R.id.color_1decdb, R.id.color_763cce, R.id.color_ed5b28})
    public void onColorSelect(View colorView) {
        //clear all the animations
        for (View view : colorViews) {
            view.clearAnimation();
        }
        //scale the selected view only
        colorView.startAnimation(scaleAnimation);
        // Each swatch id maps to the COLORS entry at its layout position, 0 through 7; an unknown
        // id leaves selectedColor unchanged.
        switch (colorView.getId()) {
            case R.id.color_e344f2:
                selectedColor = CombinationDao.COLORS[0];
                break;
            case R.id.color_55aff4:
                selectedColor = CombinationDao.COLORS[1];
                break;
            case R.id.color_f23576:
                selectedColor = CombinationDao.COLORS[2];

                break;
            case R.id.color_fece1e:
                selectedColor = CombinationDao.COLORS[3];
                break;
            case R.id.color_a56b6b:
                selectedColor = CombinationDao.COLORS[4];
                break;
            case R.id.color_1decdb:
                selectedColor = CombinationDao.COLORS[5];
                break;
            case R.id.color_763cce:
                selectedColor = CombinationDao.COLORS[6];
                break;
            case R.id.color_ed5b28:
                selectedColor = CombinationDao.COLORS[7];
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields, which is why the success callback checks etCombName
        // for null before using it.
        ButterKnife.unbind(this);
    }

    /**
     * onGroupAddSuccess builds the local record from its arguments and the group id in the
     * response, then updates the UI.
     */
    private IMyStockGroupPresenter combinationCallback = new IMyStockGroupPresenter(this) {

        @Override
        public void onGroupAddSuccess(String userId, String combinationName, int color,
                                                         GroupAddResult response) {
            MyStockCombination info = new MyStockCombination(response.getGroupid(),
                    userId, combinationName);
            info.setColor(color);
            CombinationDao.getInstance().add(
                    userId, info);
            MyApplication.getInstance()
                    .showToast("添加成功");
            Analytics.getInstance().onEvent(
                    "click_zixuan_zihesz");
            if (etCombName != null) {
                etCombName.setText(null);
            }
            // The activity may already be gone when the response arrives; the sync with argument 2
            // is skipped in that case.
            FragmentActivity mActivity = getActivity();
            if (mActivity != null) {
                JrjNetDataService
                        .SyncGroupList(mActivity,
                                UserManager.getInstance().getUserId(),
                                2);
            }
            dismiss();
        }
    };

    @Override
    public void send(Request<?> loadingHandle) {
        // Both request hooks delegate to the RequestManager, which exists only while the fragment
        // is attached.
        presenter.send(loadingHandle);
    }

    @Override
    public void cancel(Request<?> request) {
        presenter.cancel(request);
    }

    /**
     * These display hooks do nothing, so loading, dialog and toast signals from requests produce
     * no UI from this dialog.
     */
    @Override
    public void showDialog(Request<Object> baseRequestHandle) {

    }

    @Override
    public void showDialog(Request<Object> baseRequestHandle, String error) {

    }

    @Override
    public void hideDialog(Request<Object> baseRequestHandle) {

    }

    @Override
    public void showLoading(Request<Object> baseRequestHandle) {

    }

    @Override
    public void hideLoading(Request<Object> baseRequestHandle) {

    }

    @Override
    public void showToast(String errorInfo) {

    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, or null once the fragment is detached.
        return getActivity();
    }
}
