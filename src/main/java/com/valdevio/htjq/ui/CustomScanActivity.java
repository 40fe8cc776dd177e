/*
 * Scans QR codes either live through the camera or from a gallery picture. The zxing-embedded
 * CaptureManager drives the camera preview and decoding on the DecoratedBarcodeView, and the
 * activity forwards its lifecycle calls to it. The torch button only asks for a change, and the
 * view's TorchListener callbacks keep isLightOn and the button label in step. A picture picked
 * from the album is loaded as a bitmap and decoded with ParsingQRCode. A successful decode is sent
 * back to the caller with the same extras a camera scan uses, and the activity then finishes.
 */
package com.valdevio.htjq.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.orhanobut.logger.Logger;
import com.lorrovik.alib.ui.photopicker.model.Photo;
import com.lorrovik.alib.utils.ToastUtils;
import com.valdevio.htjq.R;
import com.valdevio.htjq.utils.ParsingQRCode;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class CustomScanActivity extends Activity implements DecoratedBarcodeView.TorchListener {


    @BindView(R.id.dbv_custom)
    DecoratedBarcodeView mDBV;
    @BindView(R.id.topbar_left_img)
    ImageButton topbarLeftImg;
    @BindView(R.id.topbar_left_text)
    TextView topbarLeftText;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_switch)
    TextView swichLight;
    @BindView(R.id.topbar_right_img)
    ImageButton topbarRightImg;
    @BindView(R.id.topbar_right_text)
    TextView topbarRightText;

    private static final int REQUEST_CODE_SCAN_GALLERY = 1;
    private CaptureManager captureManager;   //扫描结果接收处理类
    private boolean isLightOn = false;         //记录手电筒是否处于打开状态
    private static final String TAG = "CustomScanActivity";

    /**
     * captureManager is assigned only in onCreate, so these lifecycle forwards assume onCreate has
     * already run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();//暂停Camera与绘图线程
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();//开启Camera与绘图线程
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();//回收一切相关资源
    }

    /**
     * Lets CaptureManager save its state, so initializeFromIntent can restore it from
     * savedInstanceState when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    /**
     * The barcode view gets each key first; only keys it does not consume fall through to the
     * default Activity handling, such as back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mDBV.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scan);
        // bind fills the @BindView fields through CustomScanActivity_ViewBinding, so it must run
        // before initTitle and before any use of mDBV or swichLight below.
        ButterKnife.bind(this);  //控件绑定
        initTitle();
        mDBV.setTorchListener(this);

        if (!hasFlash()) {
            swichLight.setVisibility(View.GONE);
        }
        // The manager reads scan options from the launching intent and restores saved state, then
        // decode starts continuous decoding; camera results are handled by CaptureManager, not by
        // onResultHandler.
        captureManager = new CaptureManager(this, mDBV);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
        swichLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {      //点击切换手电筒开启与关闭
                // The click only requests a change; isLightOn flips later in onTorchOn or
                // onTorchOff, so if the view does not carry out the request, the flag and label
                // stay as they were.
                if (isLightOn) {
                    mDBV.setTorchOff();
                } else {
                    mDBV.setTorchOn();
                }
            }
        });
        topbarLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        topbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pick reuses IntentIntegrator.REQUEST_CODE, the only code onActivityResult
                // acts on, so cancelled picks and other codes are ignored.
                Intent intent = Intent.createChooser(
                        new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        "选择二维码图片");
                startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
            }
        });

    }

    private void onPicChoosed(List<Photo> photoList) {
        if (null == photoList || photoList.size() == 0 || TextUtils.isEmpty(photoList.get(0).getSourcePath())) {
            Logger.i("没有图片啊！！！");
        } else {
            File file = new File(photoList.get(0).getSourcePath());
            if (!file.exists() || file.length() == 0) Logger.i("文件不存在啊！！！");


        }
    }

    /**
     * Shows the left back image and text, the album text on the right and the title;
     * topbarRightImg is left as the layout sets it.
     */
    private void initTitle() {
        topbarLeftImg.setVisibility(View.VISIBLE);
        topbarRightText.setVisibility(View.VISIBLE);
        topbarRightText.setText("相册");
        title.setVisibility(View.VISIBLE);
        title.setText("扫描二维码");
        topbarLeftText.setVisibility(View.VISIBLE);
        topbarLeftText.setText("返回");
    }

    @Override
    public void onTorchOn() {
        isLightOn = true;
        swichLight.setText("关闭闪光灯");
    }

    @Override
    public void onTorchOff() {
        isLightOn = false;
        swichLight.setText("打开闪光灯");
    }

    /**
     * 判断是否有闪光灯
     */
    private boolean hasFlash() {
        // Checked once in onCreate: on a device without a camera flash the torch switch is hidden,
        // so its click handler cannot fire.
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs both RESULT_OK and the gallery request code. It takes the picked image's uri from
        // data, looks up a file path for it, then loads the full bitmap and passes both to
        // scanningImage.
        if (resultCode == RESULT_OK && requestCode == IntentIntegrator.REQUEST_CODE) {

            ContentResolver resolver = getContentResolver();

            // 照片的原始资源地址
            Uri originalUri = data.getData();

            Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
            // This stays "" without a cursor, a row or a path column; the bitmap below is loaded
            // from the uri, not from this path.
            String img_path = "";
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1)
                // 将光标移至开头 ，获取图片的绝对路径
                img_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

            if (cursor != null) cursor.close();

            try {
                // getBitmap decodes the whole image from the content uri; if it throws an
                // IOException, a toast reports the failure and the scanner stays open.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                scanningImage(img_path, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.show("二维码解析失败");
            }
        }

    }

    /**
     * 解析二维码图片
     */
    public void scanningImage(String imgPath, Bitmap bitmap) {
        try {
            // Any exception from decoding or from reading the result is caught here and only shown
            // as a toast, so the user can try again.
            Result result = ParsingQRCode.decodeFromPhoto(bitmap);
            Log.d(TAG, "---result---" + result.getText() + "---format----" + result.getBarcodeFormat());
            onResultHandler(imgPath, result);
        } catch (Exception e) {
            Log.d(TAG, e.getLocalizedMessage());
            e.printStackTrace();
            ToastUtils.show("二维码解析失败");
        }
    }

    /**
     * Packs the result under the Intents.Scan keys, so a caller reads gallery and camera scans the
     * same way, then returns RESULT_OK and finishes.
     */
    private void onResultHandler(String imagePath, Result result) {
        Intent resultIntent = new Intent(Intents.Scan.ACTION);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        resultIntent.putExtra(Intents.Scan.RESULT, result.toString());
        resultIntent.putExtra(Intents.Scan.RESULT_FORMAT, result.getBarcodeFormat().toString());
        byte[] rawBytes = result.getRawBytes();
        if (rawBytes != null && rawBytes.length > 0) {
            resultIntent.putExtra(Intents.Scan.RESULT_BYTES, rawBytes);
        }
        Map<ResultMetadataType, ?> metadata = result.getResultMetadata();
        if (metadata != null) {
            if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                resultIntent.putExtra(Intents.Scan.RESULT_UPC_EAN_EXTENSION,
                        metadata.get(ResultMetadataType.UPC_EAN_EXTENSION).toString());
            }
            // These casts rely on zxing storing the orientation as a Number and the
            // error-correction level as a String; a missing key just skips that extra.
            Number orientation = (Number) metadata.get(ResultMetadataType.ORIENTATION);
            if (orientation != null) {
                resultIntent.putExtra(Intents.Scan.RESULT_ORIENTATION, orientation.intValue());
            }
            String ecLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
            if (ecLevel != null) {
                resultIntent.putExtra(Intents.Scan.RESULT_ERROR_CORRECTION_LEVEL, ecLevel);
            }
            @SuppressWarnings("unchecked")
            Iterable<byte[]> byteSegments = (Iterable<byte[]>) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
            if (byteSegments != null) {
                // Segments get numbered keys from 0 in iteration order; three segments become the
                // prefix plus 0, 1 and 2.
                int i = 0;
                for (byte[] byteSegment : byteSegments) {
                    resultIntent.putExtra(Intents.Scan.RESULT_BYTE_SEGMENTS_PREFIX + i, byteSegment);
                    i++;
                }
            }
        }
        // onActivityResult always passes a non-null path, so this extra is set even when the
        // lookup failed and the path is the empty string.
        if (imagePath != null) {
            resultIntent.putExtra(Intents.Scan.RESULT_BARCODE_IMAGE_PATH, imagePath);
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
