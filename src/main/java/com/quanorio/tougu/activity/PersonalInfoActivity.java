/*
 * Shows the signed-in user's profile and lets them replace their avatar. onCreate binds the views,
 * then bindUserInfo fills in the name, masked phone and avatar from UserManager. Tapping the
 * avatar row offers camera or gallery, and the result goes to ImageCropUtils, which reports back
 * through the CropCallback methods. onPhotoCropped uploads the file through pathCallback, whose
 * success calls uploadCallback.updateHead. A successful update shows a toast and sends a
 * FRESH_HEAD_ACTION broadcast.
 */
package com.quanorio.tougu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.dialog.BottomDialog;
import com.quanorio.tougu.module.userinfo.presenter.UserInfoPresenter;
import com.quanorio.tougu.presenter.IFileUploadPresenter;

import unnamed.UserManager;
import unnamed.CropCallback;
import unnamed.ImageCropUtils;
import unnamed.CropParams;
import unnamed.TradeHelper;
import unnamed.StorageUtils;
import unnamed.StringUtils;

public class PersonalInfoActivity extends BaseActivity implements CropCallback {

    @Bind(R.id.iv_head_pic)
    ImageView ivHeadPic;
    @Bind(R.id.tv_head_pic_tip)
    TextView tvNickNameTip;
    @Bind(R.id.vg_head_pic)
    RelativeLayout vgHeadPic;
    @Bind(R.id.tv_nick_name)
    TextView tvNickName;

    @Bind(R.id.vg_nick_name)
    LinearLayout vgNickName;
    @Bind(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @Bind(R.id.vg_phone_num)
    LinearLayout vgPhoneNum;
    private TradeHelper imageLoader;

    /**
     * Holds the crop settings, including the uri the camera writes to and the cropped image is
     * read from; ImageCropUtils reaches it through getCropParams.
     */
    CropParams imageHelper;
    private String picPath;


    IFileUploadPresenter pathCallback = new IFileUploadPresenter(this) {
        @Override
        public void onSuccessed(String path) {
            super.onSuccessed(path);
            // Second step of the avatar change: after the file upload succeeds, headUrl and the
            // current user id are sent to update the profile.
            uploadCallback.updateHead(headUrl, UserManager.getInstance().getUserId());
        }

        @Override
        public void onFailed() {
            // toast: 上传失败
            Toast.makeText(PersonalInfoActivity.this,"上传头像失败",Toast.LENGTH_SHORT).show();
        }
    };

    UserInfoPresenter uploadCallback = new UserInfoPresenter(this) {
        @Override
        public void onUpdateHeadSuccess() {
            //toast : 上传成功
            super.onUpdateHeadSuccess();
            showToast(getString(R.string.tip_headpic_upload_success));
            // The broadcast lets other screens that show the avatar reload it.
            sendBroadcast(new Intent("FRESH_HEAD_ACTION"));

        }

        public void onSuccessNoResult() {
            //toast : 上传成功
            showToast(getString(R.string.tip_headpic_upload_success));
            sendBroadcast(new Intent("FRESH_HEAD_ACTION"));

        }

        @Override
        public void onUpdateHeadError() {
            //toast : 上传失败
            showToast(getString(R.string.tip_headpic_upload_fail));
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jrj_activity_personal_info);
        // Binding must follow setContentView so the bound views exist; the binder fails if any of
        // them is missing.
        ButterKnife.bind(this);
        imageLoader = new TradeHelper(this);
        imageHelper = new CropParams();

        setTitleText("个人资料");
        setupListeners();
        bindUserInfo();
    }


    private void setupListeners() {
        vgHeadPic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.vg_head_pic:
                showPicDialog();
                break;
        }
    }

    private void bindUserInfo() {
        UserManager um = UserManager.getInstance();
        String nickname;
        // Falls back to the user name when no nickname is set; the name row and the avatar tip
        // both show the result.
        if (StringUtils.isEmpty(um.getNickName())) {
            nickname = um.getUserName();
        } else {
            nickname = um.getNickName();
        }

        tvNickName.setText(nickname);
        tvNickNameTip.setText(nickname);
        String phoneNum = um.getMobile();

        phoneNum = maskPhone(phoneNum);
        tvPhoneNum.setText(phoneNum);
        imageLoader.loadImage(um.getHeadPath(), ivHeadPic, R.drawable.icon_self_default, R.drawable.icon_self_default);
    }

    /**
     * Only 11-character numbers are masked, so "12345678901" becomes "123****8901"; other values,
     * including null or empty, are returned unchanged.
     */
    private String maskPhone(String phoneNum) {
        //隐藏中间四位数字
        if (!StringUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
            StringBuffer sb = new StringBuffer();
            sb.append(phoneNum.substring(0, 3)).append("****").append(phoneNum.substring(7));
            return sb.toString();
        }
        return phoneNum;
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The path comes from imageHelper.uri, the same file the preview below decodes; the upload
        // starts before the preview is shown.
        picPath = imageHelper.uri.getPath();
        uploadHeadPic();
        Bitmap bitmap = ImageCropUtils.decodeUriAsBitmap(PersonalInfoActivity.this, imageHelper.uri);
        if (bitmap != null) {
            ivHeadPic.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String msg) {
    }

    @Override
    public CropParams getCropParams() {
        return imageHelper;
    }

    @Override
    public Activity getTargetContext() {
        return this;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    private void uploadHeadPic() {
        // Sends the file at picPath; the result arrives in pathCallback.onSuccessed or onFailed.
        pathCallback.uploadHeadIcon(picPath);
    }

    void showPicDialog() {
        BottomDialog dialog = new BottomDialog(PersonalInfoActivity.this);
        dialog.setText1(R.string.phoneSelect1);
        dialog.setText2(R.string.phoneSelect2);
        dialog.setOnConfirmListener(new BottomDialog.OnConfirmListener() {

            @Override
            public void onConfirm(int position) {
                // Position 0 is camera and 1 is gallery, matching the order of setText1 and
                // setText2.
                if (position == 0) {// 相机
                    takePhoto();
                } else if (position == 1) {// 相册
                    openGallery();
                }
            }
        }
        );
        dialog.show();

    }

    public void openGallery() {
        // 选择相册
        Intent intent = ImageCropUtils.buildCropFromGalleryIntent(imageHelper);
        startActivityForResult(intent, 129);
    }

    public void takePhoto() {
        // Camera capture needs external storage because the photo is written to imageHelper.uri;
        // without it only a warning is shown.
        if (StorageUtils.hasSdcard()) {
            Intent intent = ImageCropUtils.buildCaptureIntent(imageHelper.uri);
            startActivityForResult(intent, 128);
        } else {
            showToast(R.string.warn_no_sdcard);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 127: crop, 128: camera, 129: gallery
        if (resultCode == RESULT_OK && (requestCode == 127 || requestCode == 128 || requestCode == 129)) {
            // Only successful results for the three crop-flow request codes are forwarded;
            // cancelled results and other codes are ignored here.
            ImageCropUtils.handleResult(this, requestCode, resultCode, data);
        }
    }
}
