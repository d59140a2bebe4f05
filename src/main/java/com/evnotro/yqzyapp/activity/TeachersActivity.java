/*
 * Screen that greets the stored user, lists teachers fetched by the presenter with the member
 * token, and saves a tapped teacher's picture into the phone's gallery. Saving is a relay through
 * one main-thread Handler. Glide delivers a Bitmap as a message, a worker thread writes it as a
 * PNG and posts the path back with arg1 set to 1, and the Handler then registers the file with
 * MediaStore and the media scanner. Tapping a teacher also reports the tap through
 * addTeacherRecord. A second list lets the user pick up to three images after a storage permission
 * check, and a feedback button checks only that its text is not blank.
 */
package com.evnotro.yqzyapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.OSS;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evnotro.yqzyapp.BaseImplActivity;
import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.adapter.TeachersItemAdapter;
import com.evnotro.yqzyapp.adapter.UploadInfoImageAdapter;
import com.evnotro.yqzyapp.listener.OnDialogClickListener;
import com.evnotro.yqzyapp.listener.OnItemSubClick;
import com.evnotro.yqzyapp.listener.UploadImageListener;
import com.evnotro.yqzyapp.listener.UploadImageSubListener;
import com.evnotro.yqzyapp.mvp.TeachersBean;
import com.evnotro.yqzyapp.utils.Logger;
import com.evnotro.yqzyapp.utils.ToolsUtil;
import com.evnotro.yqzyapp.utils.Utility;
import com.evnotro.yqzyapp.view.GlideEngine;
import com.evnotro.yqzyapp.view.ImageFileCompressEngine;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.interfaces.OnQueryAllAlbumListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TeachersActivity extends BaseImplActivity implements PermissionUtils.SimpleCallback {
    private TextView tv_teacher_student_name;
    private TextView tv_main_msg_count;
    private TextView tv_teacher_now_time;
    private RecyclerView rv_teacher_list;
    private RecyclerView rv_perfect_info_album;
    private TextView tv_feedback_to_hm;
    private EditText editTextTextPersonName2;
    private TeachersItemAdapter teachersItemAdapter;
    private OSS oss;
    //检查所需权限
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Images picked so far. The album adapter shows this list, and its size compared with
     * CHOOSE_IMG_MAX_COUNT gives how many more may be picked.
     */
    private ArrayList<LocalMedia> selImgList = new ArrayList<>();
    /**
     * getUploadImgUrl joins these entries into one comma-separated string.
     */
    private ArrayList<String> imgUrlList = new ArrayList<>();
    private int CHOOSE_IMG_MAX_COUNT = 3;
    /**
     * Request code that onActivityResult matches to accept picker results.
     */
    private final int CHOOSE_IMG_REQUEST = 265;
    private UploadInfoImageAdapter imgAdapter;
    private List<TeachersBean> teacherList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachers);
        initView();
        initListener();
        initData();
    }

    protected void initData() {
        this.showMsgProgressDialog();
        // The list arrives through getTeacherListSuccess, which dismisses the progress dialog
        // shown here.
        mPresenter.getTeacherList(ToolsUtil.getInstance().getMembertoken());
    }

    @Override
    public void getTeacherListSuccess(List<TeachersBean> data) {
        super.getTeacherListSuccess(data);
        this.dismissProgressDialog();
        // A null or empty reply leaves the current list on screen. Otherwise the list is cleared
        // and refilled in place, and the adapter is told to redraw.
        if (data != null && data.size() > 0) {
            teacherList.clear();
            teacherList.addAll(data);
            teachersItemAdapter.notifyDataSetChanged();
        }
    }

    protected void initListener() {
        tv_feedback_to_hm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only text shows the prompt and stops. Any other text only
                // gets a success toast, since this method does not send the text anywhere.
                if (TextUtils.isEmpty(editTextTextPersonName2.getText().toString().trim())) {
                    showToast("请填写你的评价~ (0/50)", Gravity.CENTER);
                    return;
                }
                showToast("提交成功");
            }
        });
    }

    @Override
    public void requestSuccess(String msg) {
        super.requestSuccess(msg);
        showToast(msg, Gravity.CENTER);
    }


    private UploadImageListener uploadListener = new UploadImageSubListener() {
        @Override
        public void onItemClick(String name, int position) {
            // Free slots are the maximum minus the photos already picked. For example, 3 - 1 = 2
            // images may still be picked.
            int availCount = CHOOSE_IMG_MAX_COUNT - selImgList.size();
            // Only the item named "1" opens the picker. If storage permission is missing, the user
            // is asked first; on confirmation, the permission request reports back to this
            // activity's onGranted or onDenied.
            if ("1".equals(name)) {
                if (!hasStoragePermission()) {
                    confirmNormalDialog("", "上传照片需要获取存储权限，是否继续", "继续", false, new OnDialogClickListener() {
                        @Override
                        public void onDialogClick() {
                            PermissionUtils.permission(permissions).callback(TeachersActivity.this).request();
                        }

                        @Override
                        public void onDialogCancel() {

                        }
                    });
                    return;
                }
                openImgGallery(TeachersActivity.this, availCount, CHOOSE_IMG_REQUEST);
            }
        }

        @Override
        public void onItemDelClick(String name, int position) {
            // The guard only checks that the list is not empty, so position must come from the
            // adapter's current list.
            if (selImgList.size() > 0) {
                selImgList.remove(position);
                imgAdapter.setData(selImgList);
            }
        }

        @Override
        public void onUploadFailure() {

        }
    };

    /**
     * Joins the stored URLs with commas between them: ["a", "b"] gives "a,b", a single URL gives
     * itself, and an empty list gives "".
     */
    private String getUploadImgUrl() {
        StringBuilder sb = new StringBuilder();
        for (String s : imgUrlList) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    private void initSaveBitmap(String url) {
        // Corners are rounded with a 60-pixel radius before the bitmap is handed on, and the
        // default icon is used for a null URL or a failed load.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(60))
                .fallback(R.drawable.icon_subject_default)
                .error(R.drawable.icon_subject_default);
        Glide.with(this).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // A new Message leaves arg1 at 0, which the Handler reads as a Bitmap still to be
                // written to a file.
                Message message = new Message();
                message.obj = resource;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Created on the main thread, so handleMessage runs there. It tells the two message kinds
     * apart by arg1: 1 means obj is a saved file path, and any other value means obj is a Bitmap.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.arg1 == 1) {
                    File file = new File((String) msg.obj);
                    //通知相册更新
                    try {
                        // Adds a copy to MediaStore under the file's name so it appears in the
                        // gallery. If the file is missing, the error is only logged, and the
                        // broadcast and toast still run.
                        MediaStore.Images.Media.insertImage(getContentResolver(),
                                file.getAbsolutePath(), file.getName(), null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The scan broadcast asks the media scanner to index the file so the gallery
                    // picks it up.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    sendBroadcast(intent);
                    Toast.makeText(TeachersActivity.this, "学管老师微信保存成功，您可以在相册中查看", Toast.LENGTH_LONG).show();
                    Logger.loge("", "图片保存图库成功:" + msg.obj);
                } else {
                    saveBitmapToFile((Bitmap) msg.obj);
                }
            }
        }
    };

    private void saveBitmapToFile(Bitmap curBitmap) {
        // Files go under the app's own external files directory in ktf/img, and mkdirs creates any
        // missing folders on the way.
        String path = getExternalFilesDir("").getAbsolutePath() + File.separator + "ktf" +
                File.separator + "img" + File.separator;
        File saveFile = new File(path);
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }
        // The name comes from the current milliseconds, one for each save.
        String fileName = System.currentTimeMillis() + ".png";
        Logger.loge("", "path:" + path + "|fileName:" + fileName);

        //新建线程进行保存
        new Thread(new Runnable() {
            public void run() {
                // Writing runs off the main thread, and try-with-resources closes the stream even
                // when compress or flush throws.
                File imgFile = new File(path, fileName);
                try (FileOutputStream fos = new FileOutputStream(imgFile)) {
                    //压缩图片
                    curBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    // The path is posted only after the bitmap is written and flushed. It carries
                    // arg1 = 1 so the Handler moves on to the gallery step rather than saving
                    // again.
                    fos.flush();

                    Message msg = new Message();
                    msg.obj = imgFile.getAbsolutePath();
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                    Logger.loge("", "图片生成成功:" + imgFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    // This code runs on the worker thread, so the failure toast goes through
                    // runOnUiThread.
                    runOnUiThread(() -> showToast("图片保存失败", Gravity.CENTER));
                }
            }
        }).start();
    }

    private boolean hasStoragePermission() {
        // Below Android 6.0 storage permission is granted at install, so only newer versions check
        // at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.isGranted(permissions)) {
            Logger.loge("face_play", "permissions");
            return false;
        }
        return true;
    }

    @Override
    public void onGranted() {
        // Uses the same free-slot count as the picker listener: with two images picked, 3 - 2 = 1
        // more may be chosen.
        int availCount = CHOOSE_IMG_MAX_COUNT - selImgList.size();
        openImgGallery(TeachersActivity.this, availCount, CHOOSE_IMG_REQUEST);
    }

    @Override
    public void onDenied() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and null intents are ignored. Picked items are appended, and because
        // the picker was limited to the free slots, the list stays within three.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == CHOOSE_IMG_REQUEST) {
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                selImgList.addAll(result);
                imgAdapter.setData(selImgList);
            }
        }
    }

    protected void initView() {
        tv_teacher_student_name = findViewById(R.id.tv_teacher_student_name);
        tv_main_msg_count = findViewById(R.id.tv_main_msg_count);
        tv_teacher_now_time = findViewById(R.id.tv_teacher_now_time);
        rv_teacher_list = findViewById(R.id.rv_teacher_list);
        rv_perfect_info_album = findViewById(R.id.rv_perfect_info_album);
        tv_feedback_to_hm = findViewById(R.id.tv_feedback_to_hm);
        editTextTextPersonName2 = findViewById(R.id.editTextTextPersonName2);

        // The adapters get the same list objects this activity later fills: teacherList and
        // selImgList.
        teachersItemAdapter = new TeachersItemAdapter(this, teacherList, onItemClickCallback);
        rv_teacher_list.setAdapter(teachersItemAdapter);
        imgAdapter = new UploadInfoImageAdapter(this, uploadListener, CHOOSE_IMG_MAX_COUNT);
        rv_perfect_info_album.setAdapter(imgAdapter);
        imgAdapter.setData(selImgList);

        String mName = getIntent().getStringExtra("name");
        // Greets the user by the stored nickname and shows the current date from Utility.
        tv_teacher_student_name.setText("你好，" + "“" + ToolsUtil.getInstance().getUserBean(this).getNickname() + "”" + "同学！");
        tv_teacher_now_time.setText(Utility.StringNowDate());
    }

    private OnItemSubClick onItemClickCallback = new OnItemSubClick() {
        @Override
        public void onItemClick(int position) {
            // The position indexes teacherList. A teacher without a picture URL only gets a toast,
            // and neither the download nor the record call is made.
            String wxpic = teacherList.get(position).getWxpic();
            if (!TextUtils.isEmpty(wxpic)) {
                initSaveBitmap(wxpic);
                addTeacherRecord(teacherList.get(position).getId());
            } else {
                showToast("数据为空", Gravity.CENTER);
            }
        }
    };

    private void addTeacherRecord(String id) {
        mPresenter.addTeacherRecord(ToolsUtil.getInstance().getMembertoken(), id);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_teachers;
    }

    /**
     * 打开相册
     */
    private void openImgGallery(Activity activity, int maxSelectNum, int requestCode) {
        // The first call loads all image folders with an empty callback. The second opens the
        // gallery for images only, with a camera entry, preview, the Glide image engine and
        // compression, locked to portrait, and returns the selection to onActivityResult with
        // requestCode.
        PictureSelector.create(activity)
                .dataSource(SelectMimeType.ofImage())
                .buildMediaLoader()
                .loadAllAlbum(new OnQueryAllAlbumListener<LocalMediaFolder>() {
                    @Override
                    public void onComplete(List<LocalMediaFolder> result) {
                    }
                });
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .setMaxSelectNum(maxSelectNum) //最大选择数量
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) //屏幕方向
                .isDisplayCamera(true)
                .setCompressEngine(new ImageFileCompressEngine())
                .isPreviewImage(true)
                .forResult(requestCode);
    }
}
