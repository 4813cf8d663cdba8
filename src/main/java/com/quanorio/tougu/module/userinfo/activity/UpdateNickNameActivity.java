/*
 * Screen for setting or changing the user's nickname. onCreate reads bizType from the launching
 * intent and picks the title by whether a stored nickname exists. Submit sends the typed name
 * through UserInfoPresenter. When the result code is 0, the name is stored and saved through
 * UserManager and a refresh broadcast is sent. The next step then depends on bizType: 3 returns
 * the name to the caller, 0 opens the login page, and 2 opens phone setup when no mobile is
 * stored, or the login page otherwise. Pressing back in flows 0 and 2 also opens the login page.
 */
package com.quanorio.tougu.module.userinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.quanorio.myviews.NewButton;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.userinfo.presenter.UserInfoPresenter;
import com.quanorio.tougu.net.result.BaseResult;
import com.quanorio.tougu.views.ClearEditText;

import unnamed.UserManager;

/**
 * 修改昵称的页面
 */
public class UpdateNickNameActivity extends BaseActivity {

    //startactivty forresult
    public static final int REQUESTCODE = 10002;

    private UserInfoPresenter mUserInfoPresenter;

    private NewButton btnSubmit;
    private ClearEditText cet_nick_name;
    //业务类型：0、2 设置完成后进入后续页面，3=修改昵称后返回新昵称
    private int bizType = 0;
    //标题：修改昵称或设置昵称
    private String title = "";
    //用该key来接收返回结果
    public static final String RETURNNICKNAME = "nickname";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 0, the flow that goes on to the login page.
        bizType = getIntent().getIntExtra("bizType", 0);
        if (!TextUtils.isEmpty(UserManager.getInstance().getNickName())) {
            title = "修改昵称";
        } else {
            title = "设置昵称";
        }
        this.setTitle(title);
        setContentView(R.layout.update_nickname);
        initViews();
        initPresenter();
    }

    private void initViews() {
        btnSubmit = (NewButton) findViewById(R.id.btn_submit);
        btnSubmit.setEnabled(false);
        cet_nick_name = (ClearEditText) findViewById(R.id.cet_nick_name);
        btnSubmit.setOnClickListener(this);
        cet_nick_name.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });
        // Prefills the current nickname and puts the cursor after its last character, so editing
        // starts at the end.
        if (!TextUtils.isEmpty(UserManager.getInstance().getNickName())) {
            cet_nick_name.setText(UserManager.getInstance().getNickName());
            cet_nick_name.setSelection(UserManager.getInstance().getNickName().length());
        }
    }

    private void initPresenter() {
        mUserInfoPresenter = new UserInfoPresenter(this) {
            @Override
            public void onUpdateUserInfoSuccess(BaseResult result) {
                super.onUpdateUserInfoSuccess(result);
                // A non-zero result code gets only the presenter's base handling here.
                if (result.getResultCode() == 0) {
                    // The stored nickname is read before it is overwritten below, so the toast
                    // tells a change apart from a first-time set.
                    if (!TextUtils.isEmpty(UserManager.getInstance().getNickName())) {
                        showToast("昵称修改成功");
                    } else {
                        showToast("昵称设置成功");
                    }
                    // Stores the field text, read again here, then saves the whole user object.
                    UserManager.getInstance().setNickName(cet_nick_name.getText().toString());
                    UserManager.getInstance();
                    UserManager.saveUserInfo(UpdateNickNameActivity.this, UserManager.getInstance());
                    //通知刷新新昵称
                    Intent intent = new Intent("JRJ_FRESH_NICKNAME_ACTION");
                    sendBroadcast(intent);
                    if (3 == bizType) {
                        //修改昵称成功后,返回新的昵称
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(RETURNNICKNAME,cet_nick_name.getText().toString());
                        UpdateNickNameActivity.this.setResult(Activity.RESULT_OK,returnIntent);
                        UpdateNickNameActivity.this.finish();
                    } else if (0 == bizType) {
                        NewLoginActivity.gotoNewLoginActivity(UpdateNickNameActivity.this);
                        UpdateNickNameActivity.this.finish();
                    } else if (2 == bizType) {
                        if (TextUtils.isEmpty(UserManager.getInstance().getMobile())) {
                            //没有手机号时，设置完成再跳转到手机号设置
                            UpdateMobilePhoneActivity.gotoUpdateMobilePhoneActivityForResult(UpdateNickNameActivity.this, bizType, 0);
                            UpdateNickNameActivity.this.finish();
                        } else {
                            NewLoginActivity.gotoNewLoginActivity(UpdateNickNameActivity.this);
                            UpdateNickNameActivity.this.finish();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Flows 0 and 2 open the login page before super finishes this screen. Flow 3 returns with
        // no result set, which arrives as RESULT_CANCELED.
        if (0 == bizType || 2 == bizType) {
            NewLoginActivity.gotoNewLoginActivity(UpdateNickNameActivity.this);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left1:
            case R.id.title_right2:
                onBackPressed();
                break;
            case R.id.btn_submit:
                String nickname = cet_nick_name.getText().toString();
                // Submit is already disabled on empty text, but an empty name still gets a toast
                // here instead of a request.
                if (TextUtils.isEmpty(nickname)) {
                    showToast("没有输入昵称，请重新填写");
                } else {
                    mUserInfoPresenter.updateUserInfo(true, nickname, "");
                }
                break;
            default:
                break;
        }

    }

    /**
     * @param fromActivity  从哪个页面而来的
     * @param bizType       业务类别
     */
    public static void gotoUpdateNickNameActivityForResult(Activity fromActivity, int bizType) {
        Intent intent = new Intent();
        // With CLEAR_TOP, an existing instance of this screen in the task has the activities above
        // it cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bizType", bizType);
        intent.setClass(fromActivity, UpdateNickNameActivity.class);
        fromActivity.startActivityForResult(intent, REQUESTCODE);
    }

    /**
     * Fragment overload: the result goes back to the fragment's onActivityResult with REQUESTCODE.
     */
    public static void gotoUpdateNickNameActivityForResult(Fragment fromFragment, int bizType) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bizType", bizType);
        intent.setClass(fromFragment.getActivity(), UpdateNickNameActivity.class);
        fromFragment.startActivityForResult(intent, REQUESTCODE);
    }


}
