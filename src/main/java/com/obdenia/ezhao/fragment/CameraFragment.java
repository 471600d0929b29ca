/*
 * Camera screen that drives a CameraContainer for photos and video, both from on-screen buttons
 * and from a remote key delivered through onRemoteKey. onCreateView binds the controls and shows
 * the latest saved thumbnail; the container then calls back onPhotoTaken and onThumbnailUpdate as
 * captures finish. The videoMode and recording flags and the two timestamps are the state shared
 * by the button handler and the remote-key path. Six broadcast receivers listen for Bluetooth GATT
 * actions only between onResume and onPause, and the same pair of calls turns the
 * "may_takepicture" preference on and off.
 */
package com.obdenia.ezhao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obdenia.ezhao.camera.AlbumAty;
import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.linj.CameraFileUtils;
import com.linj.album.view.FilterImageView;
import com.linj.camera.view.CameraContainer;
import com.linj.camera.view.CameraListener;
import com.linj.camera.view.CameraView;

import java.io.File;
import java.util.List;

/**
 * Camera
 */
public class CameraFragment extends BaseFragment implements View.OnClickListener, CameraListener
{

    private CameraContainer cameraContainer;

    private ImageView switchCameraView; // 转换前后摄像头

    private FilterImageView thumbnailView; // 缩略图

    private ImageView flashModeView; // 闪光灯

    private ImageView videoIcon;

    private ImageButton shutterCameraButton; // 拍照

    private ImageButton shutterRecordButton; // 录像

    private ImageButton switchModeButton; // 转换模式

    /**
     * False shows the photo shutter and header bar; true shows the record shutter. Only the mode
     * button changes it.
     */
    private boolean videoMode = false;

    /**
     * Becomes true only after startRecord reports success; stopRecording clears it.
     */
    private boolean recording = false; // 视频录制状态

    /**
     * Time of the last accepted remote key press, used for the 700 ms gap in onRemoteKey; it
     * starts at 0, so the first press always passes.
     */
    private long lastShutterTime = 0;
    /**
     * Time of the last photo request from either the button or the remote key; both paths need
     * more than 1000 ms since it before shooting again.
     */
    private long lastCaptureTime = 0;

    /**
     * Passed to the container and used to find the thumbnail folder, so both see the same value.
     */
    private String rootPath;

    /**
     * Created lazily on the first audible shutter and then reused; released in onDestroy.
     */
    private MediaPlayer clickPlayer;

    private View headerBar;

    boolean connected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.camera, container, false);
        ViewUtils.inject(this, view);
        headerBar = view.findViewById(R.id.camera_header_bar);
        cameraContainer = (CameraContainer) view.findViewById(R.id.container);
        thumbnailView = (FilterImageView) view.findViewById(R.id.btn_thumbnail);
        videoIcon = (ImageView) view.findViewById(R.id.videoicon);

        shutterCameraButton = (ImageButton) view.findViewById(R.id.btn_shutter_camera);
        shutterRecordButton = (ImageButton) view.findViewById(R.id.btn_shutter_record);

        switchCameraView = (ImageView) view.findViewById(R.id.btn_switch_camera);
        flashModeView = (ImageView) view.findViewById(R.id.btn_flash_mode);
        switchModeButton = (ImageButton) view.findViewById(R.id.btn_switch_mode);
        // Every control routes through onClick, which tells them apart by view id.
        thumbnailView.setOnClickListener(this);
        shutterCameraButton.setOnClickListener(this);
        shutterRecordButton.setOnClickListener(this);

        flashModeView.setOnClickListener(this);
        switchModeButton.setOnClickListener(this);
        switchCameraView.setOnClickListener(this);
        rootPath = "test";
        // Set before refreshThumbnail runs, because that method builds its folder path from
        // rootPath.
        cameraContainer.setRootPath(rootPath);

        refreshThumbnail();
        return view;
    }

    /** 刷新缩略图 */
    private void refreshThumbnail()
    {
		// Only the first file in the list is shown; a null or empty list clears the thumbnail and
		// hides the video badge.
		List<File> files = CameraFileUtils.listFiles(CameraFileUtils.getFolderPath(getActivity(), CameraFileUtils.TYPE_THUMBNAIL, rootPath), ".jpg"); // 获取目录下的 jpg 文件
		if (files != null && files.size() > 0)
		{
            Bitmap bitmap = BitmapFactory.decodeFile(files.get(0).getAbsolutePath());
            // If the file cannot be decoded, the view and the badge keep whatever they showed
            // before.
            if(bitmap != null){
                thumbnailView.setImageBitmap(bitmap);
                // A path containing "video" marks a video thumbnail, so the badge is shown over
                // it.
                if (files.get(0).getAbsolutePath().contains("video"))
                {
                    videoIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    videoIcon.setVisibility(View.GONE);
                }
            }
        } else{
            thumbnailView.setImageBitmap(null);
            videoIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Turned off while paused; onResume sets it again from whether the fragment is hidden.
        PrefUtils.putBoolean(getActivity(),"may_takepicture",false);
        // Each receiver registered in onResume is unregistered here, so the two lists must stay in
        // step; unregistering a receiver that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(gattReceiver1);
        getActivity().unregisterReceiver(gattReceiver2);
        getActivity().unregisterReceiver(gattReceiver3);
        getActivity().unregisterReceiver(gattReceiver4);
        getActivity().unregisterReceiver(gattReceiver5);
        getActivity().unregisterReceiver(gattReceiver6);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Back in the foreground while the camera tab is chosen: key presses take photos again.
        PrefUtils.putBoolean(getActivity(), "may_takepicture", !isHidden());
        // Each receiver gets a fresh filter with the same 24 actions, so any one of them sees
        // every broadcast for suffixes 1 through 6.
        getActivity().registerReceiver(gattReceiver1, buildGattFilter());
        getActivity().registerReceiver(gattReceiver2, buildGattFilter());
        getActivity().registerReceiver(gattReceiver3, buildGattFilter());
        getActivity().registerReceiver(gattReceiver4, buildGattFilter());
        getActivity().registerReceiver(gattReceiver5, buildGattFilter());
        getActivity().registerReceiver(gattReceiver6, buildGattFilter());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // clickPlayer exists only if the shutter sound has played at least once.
        if (clickPlayer != null)
        {
            clickPlayer.release();
        }
    }

    @Override
    public void onPhotoTaken(Bitmap bitmap)
    {
        // Re-enables the shutter that onRemoteKey disables before it takes a picture.
        shutterCameraButton.setClickable(true);
    }

    @Override
    public void onThumbnailUpdate(Bitmap bitmap, boolean isVideo)
    {
        if(bitmap != null){
            // extractThumbnail scales and centre-crops to a 213 by 213 square; a null bitmap
            // leaves the view unchanged.
            Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap,
                    213, 213);
            thumbnailView.setImageBitmap(thumb);
            if (isVideo)
            {
                videoIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                videoIcon.setVisibility(View.GONE);
            }
        }
    }

    public void playShutterSound()
    {
        boolean shouldPlay = true;
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // A muted notification stream means silence, so no player is made or started.
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0)
        {
            shouldPlay = false;
        }
        if (shouldPlay)
        {
            if (clickPlayer == null)
            {
                clickPlayer = MediaPlayer.create(getActivity(), Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            }
            // MediaPlayer.create returns null if the sound cannot be loaded; then nothing plays,
            // and the next call tries again.
            if (clickPlayer != null)
            {
                clickPlayer.start();
            }
        }
    }

    public void onRemoteKey(String remoteKey)
    {
        // Only key "1" acts, and only when more than 700 ms have passed since the last accepted
        // press. Example: after a shot at 0 ms, a press at 500 ms is ignored (500 < 700), and a
        // press at 800 ms is accepted but takes no photo, since 800 is not over the 1000 ms
        // capture gap.
        if (remoteKey != null && "1".equals(remoteKey) && (System.currentTimeMillis() - lastShutterTime) > 700)
        {
            // Stamped even when the capture below is skipped, so each accepted press restarts the
            // 700 ms window.
            lastShutterTime = System.currentTimeMillis();
            if (!videoMode) // 拍照模式
            {
                long now = System.currentTimeMillis();
                if ((now - lastCaptureTime) > 1000)
                {
                    // Disabled until onPhotoTaken re-enables it.
                    shutterCameraButton.setClickable(false);
                    cameraContainer.takePicture(this);
                    lastCaptureTime = System.currentTimeMillis();
                }
            }
            else
            // 摄像模式
            {
                if (!recording)
                {
                    // The record button changes its look only if the container reports that
                    // recording began; otherwise recording stays false and the next press tries
                    // again.
                    recording = cameraContainer.startRecord(); // 准备 or 录制
                    if (recording)
                    {
                        shutterRecordButton.setBackgroundResource(R.drawable.btn_shutter_recording);
                    }
                }
                else
                {
                    stopRecording();
                }
            }
        }
    }

    /**
     * Tells the container to stop, then resets the flag and the button look; it is also called
     * when leaving video mode.
     */
    private void stopRecording()
    {
        cameraContainer.stopRecord(this);
        recording = false;
        shutterRecordButton.setBackgroundResource(R.drawable.btn_shutter_record);
    }

    @Override
    public void onClick(View source)
    {
        switch (source.getId())
        {
            // 点击缩略图
            case R.id.btn_thumbnail:
                // 跳转到相册页面:
                startActivity(new Intent(getActivity(), AlbumAty.class));
                break;
            // 点击录制按钮
            case R.id.btn_shutter_record:
                // Same start/stop toggle as the remote-key path uses in video mode.
                if (!recording)
                {
                    recording = cameraContainer.startRecord(); // 准备 or 录制
                    if (recording)
                    {
                        shutterRecordButton.setBackgroundResource(R.drawable.btn_shutter_recording);
                    }
                }
                else
                {
                    stopRecording();
                }
                break;
            // 点击拍照按钮
            case R.id.btn_shutter_camera:
                shutterCameraButton.setClickable(true);
                long now = System.currentTimeMillis();
                // Presses within 1000 ms of the last photo get a toast instead of a capture; the
                // shutter sound below plays in both cases.
                if ((now - lastCaptureTime) > 1000)
                {
                    lastCaptureTime = System.currentTimeMillis();
                    cameraContainer.takePicture(this);
                }
                else
                {
                    showToast("点的太快了");
                }
                playShutterSound();
                break;
            // 点击模式选择
            case R.id.btn_switch_mode:
                // Leaving video mode restores the photo controls and calls stopRecording, so the
                // recording flag and record button are reset even if nothing was being recorded.
                if (videoMode)
                {
                    switchModeButton.setImageResource(R.mipmap.ic_switch_camera);
                    shutterCameraButton.setVisibility(View.VISIBLE);
                    shutterRecordButton.setVisibility(View.GONE);
                    headerBar.setVisibility(View.VISIBLE);
                    videoMode = false;
                    cameraContainer.switchMode(0);
                    stopRecording();
                }
                else
                {
                    // Entering video mode hides the photo shutter and header bar; recording itself
                    // starts only from the record button or the remote key.
                    switchModeButton.setImageResource(R.mipmap.ic_switch_video);
                    shutterCameraButton.setVisibility(View.GONE);
                    shutterRecordButton.setVisibility(View.VISIBLE);
                    headerBar.setVisibility(View.GONE);
                    videoMode = true;
                    cameraContainer.switchMode(5);
                }
                break;
            // 点击前后摄像头
            case R.id.btn_switch_camera:
                cameraContainer.switchCamera();
                break;
            case R.id.btn_flash_mode: // 切换闪光灯
                // Cycles ON, OFF, AUTO, TORCH and back to ON, updating the icon to match; any
                // other mode is left as it is.
                if (cameraContainer.getFlashMode() == CameraView.FlashMode.ON)
                {
                    cameraContainer.setFlashMode(CameraView.FlashMode.OFF);
                    flashModeView.setImageResource(R.drawable.btn_flash_off);
                }
                else if (cameraContainer.getFlashMode() == CameraView.FlashMode.OFF)
                {
                    cameraContainer.setFlashMode(CameraView.FlashMode.AUTO);
                    flashModeView.setImageResource(R.drawable.btn_flash_auto);
                }
                else if (cameraContainer.getFlashMode() == CameraView.FlashMode.AUTO)
                {
                    cameraContainer.setFlashMode(CameraView.FlashMode.TORCH);
                    flashModeView.setImageResource(R.drawable.btn_flash_torch);
                }
                else if (cameraContainer.getFlashMode() == CameraView.FlashMode.TORCH)
                {
                    cameraContainer.setFlashMode(CameraView.FlashMode.ON);
                    flashModeView.setImageResource(R.drawable.btn_flash_on);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Created with the fragment and kept for its lifetime, so the same instances are registered
     * and unregistered each time.
     */
    private final BroadcastReceiver gattReceiver1 = new CameraReceiver(this);


    private final BroadcastReceiver gattReceiver2 = new CameraGattReceiver(this);

    private final BroadcastReceiver gattReceiver3 = new CameraGattReceiver3(this);

    private final BroadcastReceiver gattReceiver4 = new CameraGattReceiver4(this);

    private final BroadcastReceiver gattReceiver5 = new CameraGattReceiver5(this);

    private final BroadcastReceiver gattReceiver6 = new CameraGattReceiver6(this);

    /**
     * Four actions for each suffix from 1 to 6, 24 in all; a new filter is built for each
     * registration.
     */
    private static IntentFilter buildGattFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED1");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_DISCONNECTED1");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED1");

        intentFilter.addAction("com.example.le.ACTION_DATA_AVAILABLE1");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED2");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_DISCONNECTED2");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED2");

        intentFilter.addAction("com.example.le.ACTION_DATA_AVAILABLE2");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED3");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_DISCONNECTED3");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED3");

        intentFilter.addAction("com.example.le.ACTION_DATA_AVAILABLE3");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED4");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_DISCONNECTED4");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED4");

        intentFilter.addAction("com.example.le.ACTION_DATA_AVAILABLE4");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED5");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_DISCONNECTED5");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED5");

        intentFilter.addAction("com.example.le.ACTION_DATA_AVAILABLE5");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED6");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_DISCONNECTED6");

        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED6");

        intentFilter.addAction("com.example.le.ACTION_DATA_AVAILABLE6");
        return intentFilter;
    }

}
