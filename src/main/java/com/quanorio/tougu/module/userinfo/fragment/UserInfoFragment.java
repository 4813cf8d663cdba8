/*
 * Shows the signed-in user's profile (head image, passport name, nickname, masked mobile number
 * and whether a password is set) and sends each panel tap to the screen that edits it. Changing
 * the head image runs in steps: the panel opens a bottom dialog, and the camera or gallery starts
 * with request 128 or 129. onActivityResult passes those codes to ImageCropUtils.handleResult, and
 * onPhotoCropped then uploads the file behind mCropParams.uri. The upload callback asks
 * mUserInfoPresenter to store the new head, and its success callback redraws the image and
 * broadcasts a refresh. mCropParams is the one object every step reads, so the capture target, the
 * uploaded file and the redrawn image share one uri.
 */
package com.quanorio.tougu.module.userinfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.dialog.BottomDialog;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.userinfo.activity.SettingPasswdActivity;
import com.quanorio.tougu.module.userinfo.activity.UpdateMobilePhoneActivity;
import com.quanorio.tougu.module.userinfo.activity.UpdateNickNameActivity;
import com.quanorio.tougu.module.userinfo.activity.UpdatePasswdActivity;
import com.quanorio.tougu.module.userinfo.presenter.UserInfoPresenter;
import com.quanorio.tougu.presenter.IFileUploadPresenter;
import com.quanorio.tougu.utils.FileUtils;

import unnamed.CropCallback;
import unnamed.CropParams;
import unnamed.ImageCropUtils;
import unnamed.UserManager;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener, CropCallback {
    private UserInfoPresenter mUserInfoPresenter;
    private ImageView userheadIv;
    private TextView userNameTv, nickNameTv, phonenumTv, passwdTv;
    private View userHeadPanel, nickNamePanel, phonenumPanel, passwdPanel;
    /**
     * Crop settings shared by the camera intent, the gallery crop intent, the crop callbacks and
     * the head success handler; it is created once in onCreateView and never replaced in this
     * class.
     */
    private CropParams mCropParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //去掉默认标题栏
        hideTitle();
        setContent(R.layout.userinfo_activity_userinfo);
        // Must exist before any head flow starts, since getImageFromCamera, getImageFromAlbum,
        // onPhotoCropped and onUpdateHeadSuccess all dereference it.
        mCropParams = new CropParams();
        initPresenter();
        initViews(view);
        return view;
    }

    private void initPresenter() {
        // Anonymous subclass so the presenter's results land directly on this fragment's views;
        // each override calls super first and then updates the UI.
        mUserInfoPresenter = new UserInfoPresenter(this) {
            @Override
            public void onUpdateHeadSuccess() {
                super.onUpdateHeadSuccess();
                showToast(UserInfoFragment.this.getString(R.string.tip_headpic_upload_success));
                //上传头像成功
                Bitmap bitmap = ImageCropUtils.decodeUriAsBitmap(getContext(), mCropParams.uri);
                if (bitmap != null) {
                    userheadIv.setImageBitmap(bitmap);
                }
                //发送广播，通知其它页面也去刷新头像
                getContext().sendBroadcast(new Intent("JRJ_FRESH_HEAD_ACTION"));
            }

            @Override
            public void onUpdateHeadError() {
                super.onUpdateHeadError();
                showToast(UserInfoFragment.this.getString(R.string.tip_headpic_upload_fail));
            }

            @Override
            public void getIsPasswordEmptySuccess(boolean isEmpty) {
                super.getIsPasswordEmptySuccess(isEmpty);
                // The tag mirrors the text for onClick: "0" means no password yet, "1" means one
                // exists.
                if (isEmpty) {
                    passwdTv.setText("未设置");
                    passwdTv.setTag("0");
                } else {
                    passwdTv.setText("修改");
                    passwdTv.setTag("1");
                }
            }
        };
        //注册上传头像变化监听
        mIFileUploadPresenter = new IFileUploadPresenter(this) {
            @Override
            public void onSuccessed(String url) {
                super.onSuccessed(url);
                mUserInfoPresenter.updateHead(headUrl, UserManager.getInstance().getUserId());
            }

            @Override
            public void onFailed() {
                // Upload failure only shows a toast; the head image and crop settings stay as they
                // were.
                Toast.makeText(getContext(), "上传头像失败", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private IFileUploadPresenter mIFileUploadPresenter;

    @Override
    protected void onLoad() {
        super.onLoad();
        fillData();
    }

    /**
     * Reads everything from UserManager at load time, so coming back to this screen shows the
     * latest stored values; the password state is the only field requested through the presenter,
     * and its answer arrives in getIsPasswordEmptySuccess.
     */
    private void fillData() {
        imageLoader.downLoadImage(UserManager.getInstance().getHeadPath(), userheadIv);
        userNameTv.setText(UserManager.getInstance().getPassportName());
        setNickName(UserManager.getInstance().getNickName());
        setPhoneNum(UserManager.getInstance().getMobile());
        mUserInfoPresenter.requestPasswordEmptyState();
    }

    private void initViews(View view) {
        userHeadPanel = view.findViewById(R.id.mine_userhead_panel);
        nickNamePanel = view.findViewById(R.id.mine_nickname_panel);
        phonenumPanel = view.findViewById(R.id.mine_phonenum_panel);
        passwdPanel = view.findViewById(R.id.mine_passwd_panel);

        userHeadPanel.setOnClickListener(this);
        nickNamePanel.setOnClickListener(this);
        phonenumPanel.setOnClickListener(this);
        passwdPanel.setOnClickListener(this);

        userheadIv = (ImageView) view.findViewById(R.id.mine_userhead);
        userNameTv = (TextView) view.findViewById(R.id.mine_username);
        nickNameTv = (TextView) view.findViewById(R.id.mine_nickname);
        phonenumTv = (TextView) view.findViewById(R.id.mine_phonenum);
        passwdTv = (TextView) view.findViewById(R.id.mine_passwd);
        // Starts as "not set" until requestPasswordEmptyState answers, so a tap before the reply
        // opens the set-password screen.
        passwdTv.setTag("0");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mine_userhead_panel:
                headClicked();
                break;
            case R.id.mine_nickname_panel:
                UpdateNickNameActivity.gotoUpdateNickNameActivityForResult(this, 3);
                break;
            case R.id.mine_phonenum_panel:
                // The last argument tells the phone screen whether a mobile number already exists:
                // 0 when it is empty, 1 otherwise.
                UpdateMobilePhoneActivity.gotoUpdateMobilePhoneActivityForResult(this, 3, TextUtils.isEmpty(UserManager.getInstance().getMobile()) ? 0 : 1);
                break;
            case R.id.mine_passwd_panel:
                // Appending "" turns a missing tag into "null", which falls to the update branch
                // instead of throwing.
                if ("0".equals(passwdTv.getTag() + "")) {
                    SettingPasswdActivity.gotoSettingPasswdActivityForResult(Activity.RESULT_FIRST_USER, this, UserManager.getInstance().getMobile());
                } else {
                    //已经设置过密码
                    UpdatePasswdActivity.gotoUpdatePasswdActivityForResult(this);
                }
                break;
            default:
                break;
        }
    }

    private void headClicked() {
        BottomDialog dialog = new BottomDialog(getActivity());
        dialog.setText1(R.string.phoneSelect1);
        dialog.setText2(R.string.phoneSelect2);
        dialog.setOnConfirmListener(new BottomDialog.OnConfirmListener() {
            @Override
            public void onConfirm(int index) {
                // Index 0 is the first dialog row (camera) and 1 the second (album); any other
                // index does nothing.
                switch (index) {
                    case 0:
                        getImageFromCamera();
                        break;
                    case 1:
                        getImageFromAlbum();
                        break;
                }
            }
        });
        dialog.show();
    }

    public void getImageFromCamera() {
        // The camera writes its photo to mCropParams.uri, so it needs mounted external storage;
        // without it only a warning toast appears.
        if (FileUtils.isSdCardMounted()) {
            Intent cameraIntent = ImageCropUtils.buildCaptureIntent(mCropParams.uri);
            startActivityForResult(cameraIntent, 128);
        } else {
            showToast(R.string.warn_no_sdcard);
        }
    }

    public void getImageFromAlbum() {
        //创建单独的一个意图，用于取得相册图片后执行意图
        Intent intent = ImageCropUtils.buildCropFromGalleryIntent(mCropParams);
        // Request 129 comes back through onActivityResult and is passed to the crop handler
        // together with 128 and 127.
        startActivityForResult(intent, 129);
    }

    //-- 常用的Activity resultCode
    public static final int RESULT_OK = Activity.RESULT_OK;
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
    public static final int RESULT_FIRST_USER = Activity.RESULT_FIRST_USER;

    public void setPhoneNum(String phoneNum) {
        if (phonenumTv != null && !TextUtils.isEmpty(phoneNum)) {
            // Masks the middle four of eleven consecutive digits: 13812345678 becomes 138****5678;
            // a shorter string has no match and shows unchanged. Null or empty input and a missing
            // view are ignored.
            phonenumTv.setText(phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
    }

    /**
     * An empty nickname keeps the current text rather than blanking it.
     */
    public void setNickName(String nickName) {
        if (nickNameTv != null && !TextUtils.isEmpty(nickName)) {
            nickNameTv.setText(nickName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("test", "resultCode = " + resultCode + ", data = " + data);
        //各自Fragment可以扩展onActivityResult以处理自己的resultcode
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled camera, crop or edit screen leaves the
        // page as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10001) {//修改手机号码
                if (data != null) {
                    String returnPhone = data.getStringExtra("returnphone");
                    setPhoneNum(returnPhone);
                }
            } else if (requestCode == 128
                    || requestCode == 127
                    || requestCode == 129) {
                //调用截取头像包处理
                ImageCropUtils.handleResult(UserInfoFragment.this, requestCode, resultCode, data);
            } else if (requestCode == 10002) {//修改昵称
                if (data != null) {
                    String nickName = data.getStringExtra("nickname");
                    setNickName(nickName);
                    //发送广播，通知其它页面也去刷新昵称
                    getContext().sendBroadcast(new Intent("JRJ_FRESH_NICKNAME_ACTION"));
                }
            } else if (requestCode == 10005) {//密码状态
                // A missing "state" extra reads as 0, which shows the password as not set.
                int state = data.getIntExtra("state", 0);
                if (state == 0) {
                    passwdTv.setText("未设置");
                    passwdTv.setTag("0");
                } else {
                    passwdTv.setText("修改");
                    passwdTv.setTag("1");
                }
            }
        }
    }

    /**
     * 取消截取头像
     */
    @Override
    public void onCropCancel() {
        Log.i("test", "onCropCancel");
    }

    /**
     * 头像截取成功后，上传截取后的文件
     *
     * @param uri
     */
    @Override
    public void onPhotoCropped(Uri uri) {
        //调用上传图片接口
        String filePath = mCropParams.uri.getPath();
        mIFileUploadPresenter.uploadHeadIcon(filePath);
    }

    /**
     * 截取头像失败
     */
    @Override
    public void onCropFailed(String message) {
        // Crop failure, like cancel, is only logged; no toast or upload follows.
        Log.i("test", "onCropFailed message = " + message);
    }

    /**
     * getTargetContext and getCropParams let the crop code reached through handleResult use this
     * fragment and the same CropParams instance as the rest of the head flow.
     */
    @Override
    public Fragment getTargetContext() {
        return this;
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }
}
