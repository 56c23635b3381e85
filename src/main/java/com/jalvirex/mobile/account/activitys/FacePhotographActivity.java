/*
 * Runs a camera screen: it previews through a FaceEditPhotoView, captures a picture and, once the
 * user confirms, processes it in a task started through TFSDKManager. That task reads the captured
 * bytes from State, scales them to a small bitmap and encodes it as a base64 data URI. It saves
 * the bitmap as a JPEG under PATH and sends the data URI to the web page through the Cordova
 * callback stored in CameraPlugin. Static fields (byteImage, base64Str, hasPhoto, imageType, the
 * instance reference) share state with other classes, and onPause/onResume rebuild the button
 * layout from hasPhoto and scanFlag. Failures go to mHandler, which shows a toast and finishes the
 * activity.
 */
package com.jalvirex.mobile.account.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldalor.opensdk.TFSDKManager;
import com.caldalor.tap.plugin.CameraPlugin;
import com.jalvirex.mobile.account.base.State;
import com.jalvirex.mobile.account.base.utils.DirectoryLoader;
import com.jalvirex.mobile.account.tools.FaceEditPhotoView;
import com.jalvirex.mobile.account.tools.ImageUtil;
import com.jalvirex.mobile.account.tools.PictureUtils;
import com.vallavan.openaccount.sdk.ResourceUtil;
import com.vallavan.openaccount.sdk.base.CallBack;
import com.vallavan.openaccount.sdk.base.MessageAction;
import com.vallavan.openaccount.sdk.widget.DialogFrame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/**
 * 拍照界面
 */
public class FacePhotographActivity extends Activity
{
	private static final String TAG = "FacePhotographActivity";
	private FaceEditPhotoView photoView = null;
	private TextView ok = null;
	private TextView cancel = null;
	private LinearLayout mLinearLayout = null;
	private Button getPhoto = null;
	private Button getFrontPhoto;
	private Button getBehindPhoto;

	private String filename;
	/**
	 * Static and reassigned on every onCreate as the first external storage path plus
	 * "/mobiletrader"; saveBitmap and deletePicture combine it with filename, so both address the
	 * same file.
	 */
	private static String PATH = "";

	private Dialog failDialog;

	/**
	 * Holds the last encoded image as a data URI; handlePhoto's task sets it before uploadImage
	 * reads it.
	 */
	public static String base64Str = null;
	public static byte[] byteImage;
	private String errorInfo = null;
	/**
	 * Message codes for mHandler; each case shows a toast and finishes the activity.
	 */
	private static final int MSG_SELECT_FAILED = 1;
	private static final int MSG_TAKE_FAILED = 2;
	/**
	 * Set to "1" by ok, after which onPause keeps the shutter button hidden instead of showing it.
	 */
	private String scanFlag;
	private Dialog noticeDialog;

	private Handler mHandler;

	public static String imageType;
	public static String jsessionid;

	private RelativeLayout mRelaTop;

	/**
	 * Holds FRONT_CAMERA or BEHIND_CAMERA and is passed back to photoView.open when the user
	 * retakes, so a retake reopens the same camera.
	 */
	private int camerStatus; // 前置-后置
	private final static int BEHIND_CAMERA=0;
	private final static int FRONT_CAMERA=1;

	/**
	 * Read in onResume to restore the retake state; ok, cancel and the cancel-label listener clear
	 * it.
	 */
	public static boolean hasPhoto = false;

	public static FacePhotographActivity facePhotographActivity;

	/**
	 * Returns the instance stored by the latest onCreate, or null if none has run.
	 */
	public static FacePhotographActivity getInstance() {
		if (facePhotographActivity != null) {
			return facePhotographActivity;
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before anything else so getInstance can reach this activity while it is being
		// set up.
		facePhotographActivity = this;
		// 获取sd卡下一级文件夹集合，取第一个文件夹路径
		PATH = DirectoryLoader.getExtSDCardPaths().get(0) + "/mobiletrader";
		setContentView(ResourceUtil.getResourseIdByName(getPackageName(),
				"layout", "face_photograph"));

		photoView = (FaceEditPhotoView) findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "pv_view"));
		ok = (TextView) findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "btn_photo_ok"));
		cancel = (TextView) findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "btn_photo_cancel"));
		getPhoto = (Button) findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "btn_get_photo"));
		getFrontPhoto = (Button) findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "btn_getfront_photo"));
		getBehindPhoto = (Button) findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "btn_getbehind_photo"));
		mLinearLayout = (LinearLayout) findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "linear"));
		mRelaTop = (RelativeLayout) findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "rela_top"));

		// Alpha 100 of 255 leaves the bar's background partly transparent over the preview.
		mLinearLayout.getBackground().setAlpha(100);
		imageType = getIntent().getStringExtra("img_type");
		if(imageType.equals("3")){//手持证件照为前置摄像头
			camerStatus=FRONT_CAMERA;
			getBehindPhoto.setVisibility(View.VISIBLE);
			getFrontPhoto.setVisibility(View.GONE);
			mRelaTop.setVisibility(View.GONE);
			// The cancel button's label doubles as state: "取消" releases the camera and leaves,
			// while "重拍" calls cancel(v) to drop the shot, reopen the camera and reset the label.
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(cancel.getText().equals("取消")){
						photoView.close();
						hasPhoto = false;
						finish();
					}else if(cancel.getText().equals("重拍")){
						cancel(v);
					}
				}
			});
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ok(v);
				}
			});
		}else{
			// Other image types only swap in landscape backgrounds; camerStatus keeps its default
			// 0, which is BEHIND_CAMERA.
			getPhoto.setBackgroundResource(ResourceUtil.getResourseIdByName(getPackageName(), "drawable", "take_photo_land_draw"));
			ok.setBackgroundResource(ResourceUtil.getResourseIdByName(getPackageName(), "drawable", "ok_land_draw"));
			cancel.setBackgroundResource(ResourceUtil.getResourseIdByName(getPackageName(), "drawable", "cancel_land_draw"));
		}

		// Computed once per onCreate as a fourteen-digit timestamp, an underscore and the type, so
		// type "3" gives a name ending in "_3.jpg".
		filename = getFileName(imageType);
		// Built in onCreate, so it handles messages on the main thread even when the task callback
		// sends them.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SELECT_FAILED:
					try {
						Toast.makeText(FacePhotographActivity.this, "获取图片失败,请重新从相册选择", Toast.LENGTH_LONG).show();
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case MSG_TAKE_FAILED:
					try {
						Toast.makeText(FacePhotographActivity.this, "获取图片失败，请重新调用系统相机进行拍摄", Toast.LENGTH_LONG).show();
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			};
		};
	}

	// 前置
	public void getFrontPhoto(View view){
		FaceEditPhotoView.ifFoucs = false;
		getBehindPhoto.setVisibility(View.VISIBLE);
		getFrontPhoto.setVisibility(View.GONE);
		camerStatus=FRONT_CAMERA;
		// The view is closed before it is reopened with the other camera index, so only one camera
		// is held at a time.
		photoView.close();
		photoView.open(FRONT_CAMERA);
	}
	// 后置
	public void getBehindPhoto(View view){
		FaceEditPhotoView.ifFoucs = false;
		getBehindPhoto.setVisibility(View.GONE);
		getFrontPhoto.setVisibility(View.VISIBLE);
		camerStatus=BEHIND_CAMERA;
		photoView.close();
		photoView.open(BEHIND_CAMERA);
	}

	// 拍照
	public void getPhoto(View view) {
		try {
			// Disabled so a second tap cannot start another capture; it is re-enabled here only
			// when takePicture throws.
			getPhoto.setEnabled(false);
			photoView.takePicture();
		} catch (Exception e) {
			e.printStackTrace();
			getPhoto.setEnabled(true);
			Toast.makeText(this, "获取图片失败，请重新调用系统相机进行拍摄", Toast.LENGTH_LONG).show();
		}
	}

   // 确定
	public void ok(View view) {
		// Marks that processing has started, so a later onPause keeps the shutter hidden.
		scanFlag = "1";
		hasPhoto = false;
		ImageView mQrLineView = (ImageView)findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "picture_scan_line"));
		ImageView mAssistView = (ImageView)findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "assist"));
		TextView cancelView = (TextView)findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "btn_photo_cancel"));
		TextView okView = (TextView)findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "btn_photo_ok"));
		TextView noticeView = (TextView)findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "sign_notice"));
		TextView mNoticeView = (TextView)findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "text_notice"));
		mNoticeView.setVisibility(View.INVISIBLE);
		noticeView.setVisibility(View.VISIBLE);
		mQrLineView.setVisibility(View.VISIBLE);

		mAssistView.setVisibility(View.INVISIBLE);
		cancelView.setVisibility(View.INVISIBLE);
		okView.setVisibility(View.INVISIBLE);

		// X stays at full scale while Y grows from 0 to 1, and the pivot is the view's top-left
		// corner, so the line sweeps downward, restarting every 2000 ms until the activity ends.
		ScaleAnimation animation= new ScaleAnimation(1.0f, 1.0f, 0, 1.0f);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(2000);
		mQrLineView.startAnimation(animation);
		// Starts processing only after the buttons are hidden, so the user cannot confirm or
		// retake while the task runs.
		handlePhoto();
	}

	// 取消
	public void cancel(View view) {
		FaceEditPhotoView.ifFoucs = false;
		// Drops the static bytes of the discarded shot before the camera reopens.
		byteImage=null;
		photoView.close();
		photoView.open(camerStatus);

		getPhoto.setVisibility(View.VISIBLE);
		ok.setVisibility(View.INVISIBLE);
		cancel.setText("取消");
		hasPhoto = false;
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Releases the camera before finishing; the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			photoView.close();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		// Releases the camera whenever the screen stops being visible.
		photoView.close();
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resets to the pre-capture layout; onResume puts back the retake layout if hasPhoto is
		// still set.
		cancel.setText("取消");
		ok.setVisibility(View.GONE);
		if ("1".equals(scanFlag)) {
			getPhoto.setVisibility(View.INVISIBLE);
		} else {
			getPhoto.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasPhoto) {
			cancel.setText("重拍");
			ok.setVisibility(View.VISIBLE);
			getPhoto.setVisibility(View.INVISIBLE);
		}
	}

	// 获取拍照图片
	public void handlePhoto() {
		// Waiting dialog shown while the task runs; every exit path of the callback tries to
		// dismiss it.
		final DialogFrame dialog = new DialogFrame(this);
		try {
			dialog.waitDialog("请稍等...", "影像正在处理中", false); // 启动对话框
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			TFSDKManager.getInstance().startTask(
					new CallBack.SchedulerCallBack() {
						@Override
						public void handler(MessageAction upMsg) {
							// Always reads the newest capture from State, replacing whatever
							// byteImage held before.
							byteImage = State.getState()
									.getByteImage();
							Bitmap bitmap = null;
							try {
								System.gc();
								if (byteImage == null) {
									mHandler.sendEmptyMessage(MSG_TAKE_FAILED);
									dialog.unWaitDialog();
									return;
								}
								// Downscaled through PictureUtils with 500 by 500 as the target
								// size before encoding, which keeps the base64 string small.
								bitmap = PictureUtils
										.getSmallBitmapView(byteImage,
												500, 500);
								base64Str = ImageUtil.bitmapToBase64(bitmap);
								// The prefix turns the bare base64 text into a data URI the page
								// can use directly.
								base64Str = "data:image/jpg;base64,"+base64Str;
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(MSG_TAKE_FAILED);
								dialog.unWaitDialog();
								return;
							}
							// Called even when bitmap is null; saveBitmap returns early in that
							// case.
							saveBitmap(bitmap);
							// 获取完图片后将结果回传给页面；获取失败时不回传
							if (bitmap != null) mHandler.post(new Runnable() {
								public void run() {
									uploadImage();
								}
							});

							try {
								if (dialog != null) { // 处理完成后关闭对话框
									dialog.unWaitDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(MSG_TAKE_FAILED);
		}
	}

	public void deletePicture() {
		// Resolves the same PATH and filename that saveBitmap writes to.
		File f = new File(PATH, filename);
		if (f.isFile() && f.exists()) {
			f.delete();
		}
	}

	public void saveBitmap(Bitmap bm) {
		// 图片获取失败时没有可保存的内容
		if (bm == null) {
			return;
		}
		File f = new File(PATH, filename);
		File dir = f.getParentFile();
		// mkdir creates only the last directory level, so the storage root must already exist.
		if (!dir.exists()) {
			dir.mkdir();
		}

		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(f);
			try {
				// JPEG at quality 85; the finally block closes the stream even if compress or
				// flush throws.
				bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
				out.flush();
			} finally {
				out.close();
			}

		} catch (FileNotFoundException e) {
			Log.d(TAG, "CameraActivity中图片保存文件错误", e);
		} catch (IOException e) {
			Log.d(TAG, "CameraActivity中图片保存磁盘错误", e);
		}
	}

	/**
	 * 获取文件名
	 * @param type
	 * @return
	 */
	private String getFileName(String type) {
		String dtf = "yyyyMMddHHmmss";
		SimpleDateFormat format = new SimpleDateFormat(dtf);//dtf为上面定义的日期和时间的模式
		String name = format.format(new Date());
		name = name+"_"+type;
		return name + ".jpg";
	}

	/**
	 * 回传拍照图片
	 */
	private void uploadImage(){
		//将base64结果通过插件回传给页面
		try {

			JSONObject jsonObj=new JSONObject();
			// error_no "0" together with status OK reports success to the page.
			jsonObj.put("base64",base64Str);
			jsonObj.put("error_no","0");
			PluginResult pr =new PluginResult(PluginResult.Status.OK,jsonObj);
			CameraPlugin.staWebview.sendPluginResult(pr,CameraPlugin.cordovaCallbackId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The activity finishes even if sending the result threw. The result code tells
		// CameraActivity to close without deleting the photo saved here under the same name.
		setResult(RESULT_FIRST_USER);
		finish();
	}

}
