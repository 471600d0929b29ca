/*
 * Lets the user name a bonded device and choose its picture, then stores the name, address and
 * image path through DeviceStore. onCreate inflates the layout, injects fields and builds the
 * photo popup before wiring listeners, an order initViews depends on because it uses the popup's
 * text views. The popup starts the camera or a gallery pick, and their results set imagePath.
 * onResume decodes imagePath into the round icon, then restores any stored icon and name for the
 * same address. Confirming with a non-blank name saves the device under an id counted in
 * SharedPreferences and opens MainActivity.
 */
package com.obdenia.ezhao.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdenia.ezhao.bean.DeviceItem;
import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.ezhao.tool.MyApplication;
import com.obdenia.ezhao.utils.FileUtils;
import com.obdenia.ezhao.utils.PictureUtils;
import com.obdenia.ezhao.utils.RoundImageView;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * 设备绑定设置界面
 */
public class BondedSetingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 头像的布局
     */
	@ViewInject(R.id.frgament_good_icon)
    private RoundImageView iconImage;
    @ViewInject(R.id.bonded_set_confirm)
	private TextView confirmButton;
    @ViewInject(R.id.good_name_text)
    private EditText nameEdit;
    @ViewInject(R.id.bonded_text_key)
    private TextView keyText;
    @ViewInject(R.id.bonded_text_wallet)
    private TextView walletText;
    @ViewInject(R.id.bonded_text_laptop)
    private TextView laptopText;
    @ViewInject(R.id.bonded_text_suitcase)
    private TextView suitcaseText;
    @ViewInject(R.id.bonded_text_haversack)
    private TextView haversackText;
    @ViewInject(R.id.bonded_text_other)
    private TextView otherText;
    
    private String name;
    /**
     * Path of the chosen or captured picture; null until the camera or a crop result sets it.
     */
    private String imagePath = null;
    /**
     * 照相机PopupWindow
     */
    private PopupWindow popupWindow;
    //相册
    private TextView albumText;
    //拍照
    private TextView takePictureText;
    //取消
    private TextView cancelText;

    /**
     * Bluetooth address from the launching intent, used as the key for loading and saving the
     * device.
     */
    private String deviceAddress;
    private DeviceStore deviceStore = new DeviceStore();
    
    /**
     * Decodes a file scaled down by a whole-number sample size. The first pass reads only the
     * bounds and the second decodes pixels. Each side is divided by its target and the smaller
     * quotient is used, so both sides stay at least the target size. Example: a 1000 by 800 image
     * with targets of 170 gives 5 and 4, so a sample size of 4 yields 250 by 200. A picture
     * smaller than the target gives 0, which decodes at full size.
     */
    public static Bitmap decodeSampledBitmap(String pathName, int dstHeight, int dstWidth) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        
        // With inJustDecodeBounds set, this call fills opts.outHeight and outWidth without
        // building pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
        
        int actualHeight = opts.outHeight;
        int actualWidth = opts.outWidth;
        
        //打印查看压缩前的图片的高度和宽度
        Log.i("------压缩前的高度", actualHeight+""+actualWidth);
        
        //获取压缩的比例
        int yRatio = actualHeight / dstHeight;
        int xRatio = actualWidth / dstWidth;
        
        //取较小的比例作为最终的比例
        int ratio = yRatio <= xRatio ? yRatio : xRatio;
        
        //重新设置压缩的比例
        opts.inSampleSize = ratio;
        
        //记得要讲此选项关闭
        //重新生成bitmap
        opts.inJustDecodeBounds = false;
        // If the flag stayed true, this second call would again return no bitmap.
        bitmap = BitmapFactory.decodeFile(pathName, opts);
        
        //打印查看压缩后的图片的高度和宽度
        Log.i("-------压缩后的高度", opts.outHeight+""+opts.outWidth);
        
        return bitmap;
    }

	private void initViews() {
        // Set here in onCreate, before onResume's restore methods query by it.
        deviceAddress = getIntent().getStringExtra("BLE_DEVICE_ADDRESS");

		// These three views come from the popup, so initPopup must have run first or they would be
		// null.
		takePictureText.setOnClickListener(this);
		albumText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		iconImage.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		keyText.setOnClickListener(this);
		walletText.setOnClickListener(this);
		laptopText.setOnClickListener(this);
		suitcaseText.setOnClickListener(this);
		haversackText.setOnClickListener(this);
		otherText.setOnClickListener(this);
		nameEdit.setOnClickListener(this);

        // Opened here once; the restore methods and saveNextId use this store later.
        deviceStore.open(this);
	}

	private void initPopup() {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(
				R.layout.post_daily_picture_choose_dialog, null);
		takePictureText = (TextView) popupView
				.findViewById(R.id.textview_dialog_take_picture);
		albumText = (TextView) popupView.findViewById(R.id.textview_dialog_album);
		cancelText = (TextView) popupView
				.findViewById(R.id.textview_dialog_cancel);
		
		popupWindow = new PopupWindow(
				popupView,
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		// Not focusable but touchable outside; taps that reach the activity are dismissed in
		// onTouchEvent.
		popupWindow.setFocusable(false);
		popupWindow.update();
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.popupAnimation);
	}

	private void loadPicture() {
		// Shows the picked picture scaled toward 170 pixels a side, leaving the icon unchanged
		// when decoding yields null.
		Bitmap bitmap = decodeSampledBitmap(imagePath, 170, 170);
		if (bitmap != null) {
			iconImage.setImageBitmap(bitmap);
		}
	}

	private void restoreImage() {

		// Loads by address, then walks the static DeviceStore.devices list. Each entry with an
		// icon path overwrites the image, so the last one wins. Because this runs after
		// loadPicture, a stored icon replaces a newly picked one on screen.
		deviceStore.loadDevicesByAddress(deviceAddress);
		for (DeviceItem device : DeviceStore.devices) {
		    
		    String path = device.getDeviceIcon();
		    
			if (path != null) {
				Bitmap bitmap = decodeSampledBitmap(new File(path).getAbsolutePath(), 170, 170);
				if (bitmap != null) {
					iconImage.setImageBitmap(bitmap);
				}

			}
		}
	}

	private void restoreName() {

        // The name is copied only from entries that also have an icon path, and the last such
        // entry wins.
        deviceStore.loadDevicesByAddress(deviceAddress);
        for (DeviceItem device : DeviceStore.devices) {
            
            String path = device.getDeviceIcon();
            
            if (path != null) {
                String name = device.getDeviceName();
                if (name != null) {
                    nameEdit.setText(name);
                }
            }
        }
    }
	
	private void saveNextId() {

		// Reads the id counter with a default of 1 and advances it only when addDevice reports
		// success; for example, the first save uses id 1 and stores 2. commit writes
		// synchronously.
		SharedPreferences prefsNextId = getSharedPreferences("ids", MODE_PRIVATE);
		SharedPreferences.Editor nextIdEditor = prefsNextId.edit();
		int nextId = prefsNextId.getInt("", 1);
		if (deviceStore.addDevice(nextId, name, deviceAddress, imagePath)) {
		    nextId += 1;
            nextIdEditor.putInt("", nextId);
            nextIdEditor.commit();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, crop or gallery activity changes nothing.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case PictureUtils.REQUEST_CROP:
				if (PictureUtils.imageUri != null) {
					try {
						// new File(URI) needs an absolute file: URI; the resulting path becomes
						// the icon decoded on the next resume.
						URI uri = new URI(PictureUtils.imageUri.toString());
						File file = new File(uri);
						imagePath = file.toString();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}

				}
				break;
			case 5002:
				if (data != null && data.getData() != null) {
					// The gallery content URI is handed to PictureUtils.processImage.
					PictureUtils.processImage(this, data.getData());
				}
				break;
			// The camera's request code 1113 lands here; its file path was already stored in
			// imagePath before launch.
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bonded_set_confirm: // completed
		    name = nameEdit.getText().toString();
			// Blank or whitespace-only names are rejected; MainActivity opens whether or not
			// addDevice accepted the record.
			if (name != null && name.trim().length() != 0) {
				saveNextId();//save name, image path and device address
            startActivity(new Intent(BondedSetingActivity.this, MainActivity.class));
			} else {
				showToast("");
			}
            
			break;

		case R.id.frgament_good_icon:// item image selection
			// Shown only if not already open, anchored to the bottom centre of the window.
			if (popupWindow != null && !popupWindow.isShowing()) {
				// Show the PopupWindow
				popupWindow.showAtLocation((View) findViewById(R.id.frgament_good_icon), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;

		case R.id.bonded_text_key: {
			// Each preset label copies its own text into the name field, replacing what was typed.
			String keyName = keyText.getText().toString();
			nameEdit.setText(keyName);
			break;
		}

		case R.id.bonded_text_wallet: {
			String walletName = walletText.getText().toString();
			nameEdit.setText(walletName);
			break;
		}

		case R.id.bonded_text_laptop: {
			String laptopName = laptopText.getText().toString();
			nameEdit.setText(laptopName);
			break;
		}

		case R.id.bonded_text_suitcase: {
			String suitcaseName = suitcaseText.getText().toString();
			nameEdit.setText(suitcaseName);
			break;
		}

		case R.id.bonded_text_haversack: {
			String haversackName = haversackText.getText().toString();
			nameEdit.setText(haversackName);
			break;
		}

		case R.id.bonded_text_other: {
			String otherName = otherText.getText().toString();
			nameEdit.setText(otherName);
			break;
		}
			
		case R.id.textview_dialog_take_picture:
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The capture writes straight to this file, so imagePath is set now and onResume
			// decodes it when the camera returns.
			File cameraFile = FileUtils.createImageFile();

            if (cameraFile != null) {
                imagePath = cameraFile.getAbsolutePath();
            }

            // Without a file nothing is launched, but the popup is still dismissed below.
            if (cameraFile != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile));
                startActivityForResult(cameraIntent, 1113);
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }			
			break;

		case R.id.textview_dialog_album:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// 5002 matches the gallery branch in onActivityResult.
			startActivityForResult(intent, 5002);
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;

		case R.id.textview_dialog_cancel:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonded_set);
		ViewUtils.inject(this);
		initPopup();
		initViews();
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including the return from the camera or gallery, in this order.
		loadPicture();
		restoreImage();
        restoreName();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the non-focusable popup reach here and close it.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return super.onTouchEvent(event);
	}

}
