/*
 * Lets the user edit their nickname, personal note, phone and portrait, then saves all of them to
 * the server in a single request. The current values come in through the "personBean" extra. Text
 * fields are edited in PersonalSettingInfoActivity and come back through onActivityResult, keyed
 * by request codes 10, 20 and 30. The portrait comes from the album (code 0) or the camera (code
 * 1). Whatever each path leaves in the TextViews and in the fileName and bitmap fields is what
 * editInformation uploads when the complete button is pressed.
 */
package com.elsavel.alreadyknow.ui.main.home.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.home.person.PersonBean;
import com.elsavel.alreadyknow.ui.main.home.mine.personalsetting.PersonalPwdChangeActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.personalsetting.PersonalSettingInfoActivity;
import com.elsavel.alreadyknow.util.BitmapUtils;
import com.elsavel.alreadyknow.util.MediaUtils;
import com.elsavel.alreadyknow.util.PopupUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.util.ToolImages;
import com.elsavel.alreadyknow.util.photo.FileUtils;
import com.elsavel.alreadyknow.util.photo.ImageUtils;
import com.elsavel.alreadyknow.util.photo.InfoHelper;
import com.elsavel.alreadyknow.util.photo.StringUtils;
import com.elsavel.alreadyknow.widget.imageview.CircleImageView;

import java.io.File;

/**
 * <p>
 * 功能：个人设置界面
 * </p>
 */
public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.layout_head_left)
    private View leftView; // 左边部分

    @ViewInject(R.id.textView_head_right)
    private TextView rightText; // 右边部分

    @ViewInject(R.id.head_text)
    private TextView headText; // 标题

    @ViewInject(R.id.layout_head_portrait)
    private View headView; // 头像布局

    @ViewInject(R.id.circleImageView_setting_head)
    private CircleImageView headImage; // 头像

    @ViewInject(R.id.layout_nickname)
    private View nameView; // 昵称布局

    @ViewInject(R.id.layout_explain)
    private View explainView; // 个人说明布局

    @ViewInject(R.id.layout)
    private View layout; // 整个布局

    @ViewInject(R.id.setting_name_textView)
    private TextView nameText; // 昵称

    @ViewInject(R.id.setting_explain_textView)
    private TextView explainText; // 个人说明

    @ViewInject(R.id.layout_pwd)
    private View pwdView; // 修改密码布局

    @ViewInject(R.id.layout_phone)
    private View phoneView; // 手机布局

    @ViewInject(R.id.setting_phone_textView)
    private TextView phoneText; // 手机

    private PersonBean bean = null; // 个人信息数据

    private static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;// 当选择头像模式为从相册中选取时，传递给相册的请求码
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;// 当选择头像模式为拍照时，传递给照相机的请求码

    private ImageLoader imageLoader = ImageLoader.getInstance(); // 图片加载工具类
    /**
     * Path of the chosen image: set from the album result, or to the latest gallery image when the
     * camera is started.
     */
    private String thisLarge = null; // 指定大图片显示的路径
    /**
     * File the camera is asked to write to; set in startPhoto before launching and read back when
     * the camera returns.
     */
    private String theSmall = null; // 指定拍照时生成的小图片的路径
    private String fileName = null; // 文件名称
    private Bitmap bitmap = null; // 位图
    
    @Override
    public void setView() {
        setContentView(R.layout.activity_personal_setting); // 页面
    }

    @Override
    public void initView() {
        // The caller must supply this extra, since the lines below read its fields without a null
        // check.
        bean = (PersonBean) getIntent().getSerializableExtra("personBean"); // 改变值
        leftView.setVisibility(View.VISIBLE); // 左边的布局设置为可见
        rightText.setVisibility(View.VISIBLE); // 右边布局设置为可见
        rightText.setText(getResources().getString(R.string.complete)); // 完成
        headText.setText(getResources().getString(R.string.personal_my_setting)); // 标题
        imageLoader.displayImage(bean.getPortrait(), headImage, ToolImages.getOptionsHead()); // 显示头像
        nameText.setText(bean.getNickName()); // 昵称
        explainText.setText(bean.getNote()); // 个人说明
        phoneText.setText(bean.getPhone()); // 手机
        // Starts from the current portrait, so pressing complete without picking a photo resends
        // the existing image and name.
        fileName = FileUtils.getFileName(bean.getPortrait()); // 文件名称
        bitmap = InfoHelper.getScaleBitmap(mContext, bean.getPortrait()); // 位图
    }

    @Override
    public void setListener() {
        leftView.setOnClickListener(this); // 左边的键
        rightText.setOnClickListener(this); // 右边的键
        headView.setOnClickListener(this); // 头像一栏
        nameView.setOnClickListener(this); // 昵称
        explainView.setOnClickListener(this); // 个人说明
        pwdView.setOnClickListener(this); // 修改密码
        phoneView.setOnClickListener(this); // 手机
    }

    /**
     * <p>
     * Description: 编辑个人设置
     * </p>
     */
    @SuppressWarnings("deprecation")
    private void editInformation() {
        showLoadingDialog(); // 等待界面
        String params = ""; // 参数
        JSONObject parent = new JSONObject();
        JSONObject child = new JSONObject();
        try {
            child.put("id", TokenUtils.getUserId(PersonalSettingActivity.this)); // 用户标识
            // Reads the values from the TextViews, which are what the sub-screens and
            // onActivityResult update, so every field is sent whether or not it changed.
            child.put("nickName", nameText.getText().toString()); // 昵称
            child.put("note", explainText.getText().toString()); // 个人说明
            child.put("phone", phoneText.getText().toString()); // 电话
            // Sent as Base64 text inside the JSON; with no bitmap an empty string is sent.
            child.put("portrait", bitmap == null ? "" : BitmapUtils.Bitmap2StrByBase64(bitmap)); // 头像（Base64编码）
            child.put("portraitName", fileName); // 文件名称
            parent.put("params", child);
            parent.put("deviceId", "");
            parent.put("mobileNum", "");
            parent.put("token", TokenUtils.getToken(PersonalSettingActivity.this));
            params = parent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Request code 37 sends the reply to the case below; on success the screen closes.
        httpSingleRequest("https://app.earlynews.example/app/user/editInformation", true, params, PersonalSettingActivity.this, 37);
    }

    @Override
    public void onHttpReqConnSuccess(byte[] result, int what) {
        super.onHttpReqConnSuccess(result, what);
        JSONObject json = null;
        try {
            json = JSONObject.parseObject(new String(result));
            switch (what) {
            case 37:
                if (json.getBoolean("success")) {
                    showToast("设置成功");
                    onBackPressed();
                } else {
                    showToast(json.getString("message"));
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.net_dataerror);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_head_left: // 左边的按钮
            onBackPressed(); // 后退
            break;
        case R.id.textView_head_right: // 右边的按钮（完成）
            editInformation();
            break;
        case R.id.layout_head_portrait: // 头像一栏
        // 设置头像
            PopupUtils.showPhotoPopupWindow(PersonalSettingActivity.this, layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAlbum(); // 开启相册
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPhoto(); // 开启相机
                }
            });
            break;
        case R.id.layout_nickname: // 昵称
            Intent intent = new Intent(PersonalSettingActivity.this, PersonalSettingInfoActivity.class);
            // The extra value tells PersonalSettingInfoActivity which field it edits: 0 for
            // nickname, 1 for note, 2 for phone. Each field has its own request code (10, 20, 30),
            // so the result lands in the right TextView.
            intent.putExtra("extra", 0);
            intent.putExtra("text", nameText.getText().toString());
            startActivityForResult(intent, 10);
            break;
        case R.id.layout_explain: // 个人说明
            Intent explainIntent = new Intent(PersonalSettingActivity.this, PersonalSettingInfoActivity.class);
            explainIntent.putExtra("extra", 1);
            explainIntent.putExtra("text", explainText.getText().toString());
            startActivityForResult(explainIntent, 20);
            break;
        case R.id.layout_pwd: // 修改密码
            startActivity(new Intent(PersonalSettingActivity.this, PersonalPwdChangeActivity.class));
            break;
        case R.id.layout_phone: // 手机
            Intent phoneIntent = new Intent(PersonalSettingActivity.this, PersonalSettingInfoActivity.class);
            phoneIntent.putExtra("extra", 2);
            phoneIntent.putExtra("text", phoneText.getText().toString());
            startActivityForResult(phoneIntent, 30);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 10, 20 and 30 do not overlap the image codes 0 and 1, so each result goes
        // to exactly one branch. Cancelled results leave everything unchanged.
        if (requestCode == 10) { // 昵称
            if (resultCode == RESULT_OK) {
                nameText.setText(data.getStringExtra("info")); // 昵称
            }
        } else if (requestCode == 20) { // 个人说明
            if (resultCode == RESULT_OK) {
                explainText.setText(data.getStringExtra("info")); // 个人说明
            }
        } else if (requestCode == 30) { // 手机
            if (resultCode == RESULT_OK) {
                phoneText.setText(data.getStringExtra("info")); // 手机
            }
        } else if (requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD) { // 相册
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri thisUri = data.getData();
                    // Tries the direct path lookup first and falls back to resolving the Uri
                    // through the content provider when that comes back blank.
                    String thePath = InfoHelper.getAbsolutePathFromNoStandardUri(thisUri); // 如果是标准Uri
                    if (StringUtils.isBlank(thePath)) {
                        thisLarge = ImageUtils.getAbsoluteImagePath(thisUri, PersonalSettingActivity.this);
                    } else {
                        thisLarge = thePath;
                    }
                    String type = MediaUtils.getContentType(FileUtils.getFileFormat(thisLarge));
                    // Only files whose extension maps to the "photo" type are accepted; anything
                    // else shows a toast and keeps the old portrait.
                    if (!"photo".equals(type)) {
                        Toast.makeText(mContext, "请选择图片文件！", Toast.LENGTH_SHORT).show();
                    } else {
                        fileName = FileUtils.getFileName(thisLarge); // 文件名称
                        // Replacing bitmap and fileName here is what makes the next save upload
                        // the new picture.
                        bitmap = ImageUtils.loadImgThumbnail(fileName, 3, PersonalSettingActivity.this); // 设置图片
                        imageLoader.displayImage("file://" + thisLarge, headImage, ToolImages.getOptionsHead());
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_GETIMAGE_BYCAMERA) { // 相机
            if (resultCode == RESULT_OK) {
                fileName = FileUtils.getFileName(theSmall); // 文件名称
                // The camera wrote its full image to theSmall because of EXTRA_OUTPUT, so the
                // image is read from that path and not from data.
                bitmap = InfoHelper.getScaleBitmap(mContext, theSmall); // 设置图片
                imageLoader.displayImage("file://" + theSmall, headImage, ToolImages.getOptionsHead());
            }
        }
    }

    /**
     * <p>
     * Description: 开启相机拍照
     * </p>
     */
    public void startPhoto() {
        Intent imageCaptureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        String camerName = InfoHelper.getFileName();
        // This local fileName hides the field of the same name, so the field keeps its value until
        // the camera result arrives.
        String fileName = "DCIM/Camera/alreadyknow" + camerName + ".jpg";
        File camerFile = new File(InfoHelper.getCamerPath(), fileName);
        theSmall = InfoHelper.getCamerPath() + fileName;
        thisLarge = ImageUtils.getLatestImage(PersonalSettingActivity.this);
        Uri originalUri = Uri.fromFile(camerFile);
        // EXTRA_OUTPUT asks the camera app to save the picture to this file, which is why theSmall
        // had to be set before launching.
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
        startActivityForResult(imageCaptureIntent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    /**
     * <p>
     * Description: 开启相册
     * </p>
     */
    public void startAlbum() {
        // ACTION_PICK on the external images collection, narrowed to image MIME types, opens a
        // gallery picker whose result arrives with request code 0.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYSDCARD);
    }

}
