/*
 * Detail screen for one stored device. It shows the device's saved name and icon and lets the user
 * replace the icon by camera, or by gallery followed by crop. It also toggles the disconnect
 * reminder preference and deletes the device through dialogs. The row is chosen by the "num" extra
 * and read from DeviceStore. imagePath is the state that loading, picking and saving all pass
 * through before saveImage writes it back for that row. Image requests return through
 * onActivityResult, keyed by the request codes launched in onClick.
 */
package com.obdenia.ezhao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.ezhao.bean.DeviceItem;
import com.obdenia.ezhao.tool.MyApplication;
import com.obdenia.ezhao.utils.FileUtils;
import com.obdenia.ezhao.utils.PictureUtils;
import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.ezhao.utils.RoundImageView;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

//进入单个设备界面,含修改背景图实现自定义按钮等类
public class GoodsActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.bonded_good_icon)
	private RoundImageView icon;
	@ViewInject(R.id.good_device_name)
	private TextView deviceNameText;
	@ViewInject(R.id.good_disconnect_alert)
	private RelativeLayout disconnectAlert;
	@ViewInject(R.id.good_delete_device)
	private TextView deleteDeviceText;
	@ViewInject(R.id.good_toggle_isconnected)
	CheckBox toggleConnected;
	
	DeviceStore database = new DeviceStore();
	int deviceNum;
	private String deviceName;
	private PopupWindow popupWindow;
	private TextView takePictureText;
	private TextView albumText;
	private TextView cancelText;
	/**
	 * Absolute path of the current icon. It is set from the database, from the new camera file
	 * before launch, or from the crop result, and saveImage stores it.
	 */
	private String imagePath =null;

	//设置断开连接提醒开关
	private void initToggle() {
		// View injection happens here, so initToggle must run right after setContentView and
		// before any other method touches the injected views.
		ViewUtils.inject(this);
		// CallOutActivity reads the same preference key on pause. It defaults to true when unset.
		boolean remind = PrefUtils.getBoolean(this, "disconnect_remind",
				true);
		toggleConnected.setChecked(remind);

	}

	//读取单个设备背景图
	private void loadImage(int num) {
		database.loadDevicesById(num);

		if (database.devices.size() > 0) {

			// Every row with an icon path is decoded at 250x250, so with several rows the last
			// one's image and path remain.
			for (DeviceItem item : database.devices) {

				if (item.getDeviceIcon() != null) {

					File image = new File(item.getDeviceIcon());

					imagePath = image.getAbsolutePath();
					
					Bitmap bitmap = BondedSetingActivity.decodeSampledBitmap(image
							.getAbsolutePath(), 250, 250);
					if (bitmap != null) {
						icon.setImageBitmap(bitmap);

					} 

				} 
			}
		}

		else {
			// Reached only when no row matches the number.
			showToast("数据库查询失败");

		}

	}

	//读取单个设备的设定名称
	private void refreshName(Integer num) {
		database.loadDevicesById(num);
		if (database.devices.size() > 0) {
			for (DeviceItem item : database.devices) {
				String name = item.getDeviceName();
				if (name != null && name.length() > 0) {
					deviceName = name;
				}
			}
		}
		
		// Set even when no name was found, so deviceName may still be null here.
		deviceNameText.setText(deviceName);

	}

	//初始化摄像弹出框
	private void initPopup() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(
				R.layout.post_daily_picture_choose_dialog, null);

		takePictureText = (TextView) popupView
				.findViewById(R.id.textview_dialog_take_picture);
		albumText = (TextView) popupView.findViewById(R.id.textview_dialog_album);
		cancelText = (TextView) popupView.findViewById(R.id.textview_dialog_cancel);

		popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// The popup is not focusable but is outside-touchable. onTouchEvent also dismisses it when
		// the screen is touched.
		popupWindow.setFocusable(false);
		popupWindow.update();
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		
	}

	//设置摄像框点击事件
	private void bindClickListeners() {
		takePictureText.setOnClickListener(this);
		albumText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		icon.setOnClickListener(this);

	}

	//设置背景图显示条件
	private void showIcon() {

		// Decoded again at 170x170 from whatever imagePath holds when the screen resumes,
		// including a newly saved icon.
		Bitmap bitmap = BondedSetingActivity.decodeSampledBitmap(imagePath,170,
				170);
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);

		} 

	}

	//初始化设置开关监听
	private void bindSwitchListeners()

	{

		disconnectAlert.setOnClickListener(new DisconnectTipClickListener(
				this));
		deleteDeviceText.setOnClickListener(new DeleteDeviceClickListener(this));
		toggleConnected
				.setOnCheckedChangeListener(new DisconnectRemindCheckListener(
						this));

	}

	//设备删除操作
	final void showDeleteDialog() {

		// Both dialog buttons get listener objects that hold this activity. The confirm listener
		// carries out the delete.
		new AlertDialog.Builder(this)
				.setMessage("是否删除设备？")
				.setTitle("提示")
				.setPositiveButton("确定",
						new DeleteDeviceDialogListener(this))
				.setNegativeButton("取消",
						new EmptyDialogClickListener(this)).show();

	}

	//断开开关控制弹窗
	final void showDisconnectDialog() {
		new AlertDialog.Builder(this).setMessage("设置断开连接关闭时您将听不到防丢器报警声音，确定关闭吗？")
				.setTitle("提示")

				.setPositiveButton("确定", new CloseRemindConfirmListener(this))
				.setNegativeButton("取消", new CloseRemindCancelListener(this))
				.show();

	}

	//存储背景图路径至数据库
	private void saveImage(){
		if(imagePath!=null){
			database.updateDeviceIcon(imagePath, deviceNum);
		} else {
		showToast("文件已损坏!");
		}
	}
	
	//处理图片选择的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for every request code.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			// 5002 is the gallery request from onClick. The chosen image goes to the crop step
			// rather than being saved directly.
			case 5002:
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						
						PictureUtils.cropImage(this, data.getData());
						
					}

				}
				break;
			// The crop result is read from PictureUtils.imageUri, which is turned into a file path
			// through java.net.URI before saving.
			case PictureUtils.REQUEST_CROP:
				if (PictureUtils.imageUri != null) {
				try {
					URI imageUri = new URI(PictureUtils.imageUri.toString());
					File file = new File(imageUri);
					imagePath = file.getAbsolutePath();
					if(imagePath!=null){
						
						saveImage();
					}
					
						
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
				
				break;
			// 1113 is the camera request. imagePath was already set to the target file before
			// launch, so it is saved as it is.
			case 1113:
				saveImage();
				break;
						
			}
		}
	}

	//弹窗点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_dialog_take_picture:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to this file. If the file cannot be created, the camera is not
			// started, but the popup still closes.
			File f = FileUtils.createImageFile();
			if (f != null) {
				imagePath = f.getAbsolutePath();
			}

			if (f != null) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				startActivityForResult(intent,
						1113);
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			
			break;

		case R.id.textview_dialog_album:
			Intent albumIntent = new Intent();
			albumIntent.setType("image/*");
			albumIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(albumIntent, 5002);

			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;

		case R.id.textview_dialog_cancel:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		
		case R.id.bonded_good_icon:
			// Shows the chooser at the bottom of the screen only when it is not already open.
			if (popupWindow != null && popupWindow.isShowing() == false) {
				popupWindow.showAtLocation(
						(View) findViewById(R.id.bonded_good_icon),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			
			break;
		
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		// Order matters: initToggle injects views that the next three calls use, and the store
		// must be opened before loadImage and refreshName query it.
		initToggle();
		bindSwitchListeners();
		initPopup();
		bindClickListeners();
		database.open(this);
		// Defaults to 1 when the extra is missing.
		deviceNum = getIntent().getIntExtra("num", 1);
		MyApplication.getInstance().addActivity(this);
		loadImage(deviceNum);
		refreshName(deviceNum);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	//刷新单个设备背景图
	@Override
	protected void onResume() {
		super.onResume();
		showIcon();
		
	}

	//增加触屏事件，popwindow显示时点击页面空白处隐藏
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return super.onTouchEvent(event);
	}
	
	
}
