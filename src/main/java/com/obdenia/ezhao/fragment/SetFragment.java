/*
 * Runs the settings page, which shows the stored avatar, two switches for alarm tone and
 * vibration, an about entry and a logout button. Tapping the avatar opens a popup offering camera
 * or album; the chosen picture's path is saved under the "user" preference in onActivityResult,
 * and onResume redraws the avatar from avatarPath. The fragment itself handles clicks on the
 * avatar, the popup entries and logout, while the switches, the about entry and the dialog buttons
 * use helper listeners built with this fragment.
 */
package com.obdenia.ezhao.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdenia.ezhao.activity.BondedSetingActivity;
import com.obdenia.ezhao.utils.FileUtils;
import com.obdenia.ezhao.utils.PictureUtils;
import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * 设置 fragment
 */
public class SetFragment extends BaseFragment implements View.OnClickListener {


	@ViewInject(R.id.frgament_set_icon)
	private ImageView avatarIcon;
	@ViewInject(R.id.App_remind_sound)
	CheckBox soundCheck;
	@ViewInject(R.id.App_remind_sound_vibrat)
	CheckBox vibrateCheck;
	@ViewInject(R.id.about_us)
	private RelativeLayout aboutLayout;
	@ViewInject(R.id.set_exit)
	private Button exitButton;


	private PopupWindow popupWindow;
	private TextView takePictureText;
	private TextView albumText;
	private TextView cancelText;
	private View rootView;
	private File photoFile;
	private long lastClickTime = 0;
	private String avatarPath = null;
	/**
	 * 读取存储的头像
	 */
	private void loadAvatar() {
		// The path defaults to an empty string; when no bitmap decodes, the layout's default image
		// stays.
		avatarPath = PrefUtils.getString(getActivity(), "user", "");
		Bitmap avatar = BondedSetingActivity.decodeSampledBitmap(avatarPath, 170, 170);
		if(avatar != null){
			avatarIcon.setImageBitmap(avatar);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initSwitches() {
		// Both default to true, the same defaults DeviceFragment_6 reads, so an unset preference
		// shows a checked box.
		boolean isToneEnable = PrefUtils.getBoolean(getActivity(), "warning_tone", true);
		boolean isVibrateEnable = PrefUtils.getBoolean(getActivity(), "warning_vibrat", true);

		soundCheck.setChecked(isToneEnable);
		vibrateCheck.setChecked(isVibrateEnable);

		// 监听事件
		// 关于我们
		aboutLayout.setOnClickListener(new SetFragmentAboutUsListener(this));
		// 提示音开关
		soundCheck.setOnCheckedChangeListener(new SetFragmentToneListener(this));
		// 震动开关
		vibrateCheck.setOnCheckedChangeListener(new SetFragmentVibrateListener(this));

		// Logout is handled in onClick, in the set_exit case.
		exitButton.setOnClickListener(this);
	}

	/**
	 * 弹出“是否退出登录”dialog
	 */
	private void showLogoutDialog(){
		new AlertDialog.Builder(getActivity())
				.setMessage("是否退出登录？")
				.setTitle("提示")
				.setPositiveButton("退出", new SetFragmentLoginDialogListener(this))
				.setNegativeButton("取消", new SetFragmentNoopDialogListener(this))
				.show();

	}
	/**
	 * 关闭提示铃音后的提示
	 */
	final void showSoundWarning(){
		new AlertDialog.Builder(getActivity())
				.setMessage("关闭App提示音后您将不再听到手机的报警声音")
				.setTitle("提示")
				.setPositiveButton("确定", new SetFragmentNoopDialogListener2(this))
				.setNegativeButton("取消", new SetFragmentEnableToneListener(this))
				.show();
	}

	/**
	 * 关闭震动提示后的提示
	 */
	final void showVibrateWarning(){
		new AlertDialog.Builder(getActivity())
				.setMessage("关闭App震动提示后您的手机的将不再发出报警震动")
				.setTitle("提示")
				.setPositiveButton("确定", new SetFragmentNoopDialogListener3(this))
				.setNegativeButton("取消", new SetFragmentEnableVibrateListener(this))
				.show();
	}

	/**
	 * 初始化弹出框
	 */
	private void initPopup(){
		// The popup view is inflated without a parent and later shown at full width and content
		// height.
		View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.post_daily_picture_choose_dialog, null);
		takePictureText = (TextView) view.findViewById(R.id.textview_dialog_take_picture);
		albumText = (TextView) view.findViewById(R.id.textview_dialog_album);
		cancelText = (TextView) view.findViewById(R.id.textview_dialog_cancel);

		popupWindow = new PopupWindow(view , ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key events such as back, and outside touches are allowed
		// to reach it.
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.popupAnimation);
	}

	private void bindPopupListeners() {
		takePictureText.setOnClickListener(this);
		albumText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		// The avatar, the popup entries and logout all route to onClick.
		avatarIcon.setOnClickListener(this);


	}
	/**
	 * 刷新头像显示
	 */
	private void refreshAvatar() {
		// Redraws from the in-memory avatarPath, which onActivityResult may have just changed; the
		// preference is not read again.
		Bitmap avatar = BondedSetingActivity.decodeSampledBitmap(avatarPath, 170, 170);
		if(avatar != null){
			avatarIcon.setImageBitmap(avatar);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_set, container, false);
		ViewUtils.inject(this, rootView);

		// 绑定控件
		initSwitches();
		// The popup must exist before bindPopupListeners, which sets listeners on its text views.
		initPopup();
		bindPopupListeners();
		// 读取头像
		loadAvatar();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so a newly chosen avatar appears here.
		refreshAvatar();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 5002 (album) crops the picture; request 1113 (camera) saves the photo's path once
		// it is taken.
		if(resultCode != Activity.RESULT_CANCELED){
		switch (requestCode){
			case 5002:
				// The picked URI is handed to PictureUtils.processImage, but the stored path comes
				// from PictureUtils.imageUri, which is read even when data is null.
				if(data != null){
					if(data.getData() != null) {
						PictureUtils.processImage(getActivity(), data.getData());
					}
				}
				if(PictureUtils.imageUri != null){
					try {
						// imageUri is parsed into a java.net.URI and turned into a File to get an
						// absolute path, which becomes the stored avatar.
						avatarPath = new File(new URI(PictureUtils.imageUri.toString())).getAbsolutePath();
						if(avatarPath != null) {
							PrefUtils.putString(getActivity(), "user", avatarPath);
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
				break;
			case 1113:
				// photoFile was created when the camera was launched; its path is stored here and
				// refreshAvatar reads the image back from it.
				avatarPath = photoFile.getAbsolutePath();
				PrefUtils.putString(getActivity(), "user", avatarPath);
				break;

				default:

		}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.frgament_set_icon:
				// The isShowing check keeps a second tap from showing the popup again; it opens at
				// the bottom, centred horizontally.
				if(popupWindow != null && !popupWindow.isShowing()){
					popupWindow.showAtLocation((View) v.findViewById(R.id.frgament_set_icon), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			case R.id.textview_dialog_take_picture:
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// If no file can be created, the camera is not launched, but the popup still
				// closes.
				photoFile = FileUtils.createImageFile();
				// The photo's path replaces the avatar in onActivityResult, once the photo is taken.
				if(photoFile != null){
					Uri uri = Uri.fromFile(photoFile);
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT , uri);
					startActivityForResult(takePictureIntent, 1113);
				}
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				break;
			case R.id.textview_dialog_album:
				Intent pictureIntent = new Intent();
				pictureIntent.setType("image/*");
				pictureIntent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(pictureIntent, 5002);
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				break;
			case R.id.textview_dialog_cancel:
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				break;
			case R.id.set_exit:
				showLogoutDialog();
				break;
		}
	}
}
