/*
 * Collects an order review (a 1–5 star rating, text, an anonymous flag and up to five photo
 * previews) and posts it to the server. Star taps in onClick set rating, and the camera and
 * gallery buttons start activities whose results come back through onActivityResult. Each returned
 * image is uploaded at once by uploadcomment, and its server id is appended to pic. upComment then
 * sends those ids with the rest of the review, so photos must finish uploading before submit for
 * their ids to be included. The crop and file helpers form a second photo path that writes to a
 * fixed file and returns under request code 0.
 */
package com.drarevel.cc.yuncoffee.myorders;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.drarevel.cc.JavaBean.UploadPic;
import com.drarevel.cc.Request.AddComment;
import com.drarevel.cc.yuncoffee.R;
import com.drarevel.cc.yuncoffee.comment.CommentSuccessActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarevel.cc.yuncoffee.Util.Domain;

public class CommentActivity extends Activity implements OnClickListener {
	/**
	 * The five comment_pic views act as star buttons handled by onClick, and ord_com_camara and
	 * ord_com_tuku start the camera and the gallery.
	 */
	private ImageView comment_pic1, comment_pic2, comment_pic3, comment_pic4, comment_pic5, ord_com_camara, ord_com_tuku;
	private EditText ord_com_com;
	private CheckBox ord_niming;
	private Button ord_commit;
	private String us, userid, shop_id, order_id, is_anonymous;
	/**
	 * Holds 0 until a star is tapped, then 1 to 5; upComment sends double this value.
	 */
	private int rating;// 描述相符的值
	private RatingBar com_ra;
	/**
	 * The iv views show thumbnails of uploaded photos in upload order and are made visible one by
	 * one as uploads succeed.
	 */
	private ImageView iv1, iv2, iv3, iv4, iv5, comment_back;
	private AddComment addcomment = new AddComment();
	/**
	 * Request code for the camera; the gallery pick in event uses the literal 2, and 0 is used by
	 * the crop paths.
	 */
	private final int PIC_FROM_CAMERA = 1;
	private final int PIC_FROM_LOCALPHOTO = 0;
	/**
	 * Target for the crop and camera helpers; it must be set before setIntentParams runs, because
	 * that method puts it in as the output location.
	 */
	private Uri photoUri;
	/**
	 * Server-returned picture names kept in upload order; they are used as image URLs for the
	 * previews.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Server ids of uploaded pictures; it is rebuilt one slot longer on every successful upload
	 * and sent with the review.
	 */
	private String[] pic = {};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		init();
		event();
	}

	private void event() {
		// 提交
		ord_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				upComment();
			}
		});
		// 相机
		ord_com_camara.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// No EXTRA_OUTPUT is set, so the camera returns only a small bitmap in the "data"
				// extra, which onActivityResult reads; photoUri here is not passed to the intent.
				Intent intentcamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				startActivityForResult(intentcamera, PIC_FROM_CAMERA);
			}
		});
		// 相册
		ord_com_tuku.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intenttuku = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 2 is matched by the second case in onActivityResult.
				startActivityForResult(intenttuku, 2);

			}
		});
		comment_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The five star views share the activity's own onClick, which tells them apart by view id.
		comment_pic1.setOnClickListener(this);
		comment_pic2.setOnClickListener(this);
		comment_pic3.setOnClickListener(this);
		comment_pic4.setOnClickListener(this);
		comment_pic5.setOnClickListener(this);

	}

	private void init() {
		// The launching intent must carry these four extras; each is copied into the AddComment
		// and UploadPic payloads.
		us = getIntent().getExtras().getString("us");
		userid = getIntent().getExtras().getString("user_id");
		shop_id = getIntent().getExtras().getString("shop_id");
		order_id = getIntent().getExtras().getString("order_id");

		comment_pic1 = (ImageView) findViewById(R.id.comment_pic1);
		comment_pic2 = (ImageView) findViewById(R.id.comment_pic2);
		comment_pic3 = (ImageView) findViewById(R.id.comment_pic3);
		comment_pic4 = (ImageView) findViewById(R.id.comment_pic4);
		comment_pic5 = (ImageView) findViewById(R.id.comment_pic5);
		ord_com_com = (EditText) findViewById(R.id.ord_com_com);
		ord_niming = (CheckBox) findViewById(R.id.ord_niming);
		ord_commit = (Button) findViewById(R.id.ord_commit);
		ord_com_camara = (ImageView) findViewById(R.id.ord_com_camara);
		ord_com_tuku = (ImageView) findViewById(R.id.ord_com_tuku);
		iv1 = (ImageView) findViewById(R.id.ac_iv1);
		iv2 = (ImageView) findViewById(R.id.ac_iv2);
		iv3 = (ImageView) findViewById(R.id.ac_iv3);
		iv4 = (ImageView) findViewById(R.id.ac_iv4);
		iv5 = (ImageView) findViewById(R.id.ac_iv5);
		comment_back = (ImageView) findViewById(R.id.comment_back);

	}

	/**
	 * Sends the whole review as a single form field "s" holding addcomment.toString(), so the
	 * server format is defined by AddComment.
	 */
	private void upComment() {
		String url = Domain.DOMAIN + "Home/addcomment";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		addcomment.setComment_content(ord_com_com.getText().toString());
		// Doubles the star count, so three stars send "6" and no tap sends "0".
		addcomment.setComment_score(rating * 2 + "");
		addcomment.setOrder_id(order_id);
		addcomment.setShop_id(shop_id);
		addcomment.setUs(us);
		addcomment.setUserid(userid);
		// Sends the ids gathered so far; an upload still in flight when submit is pressed is not
		// included.
		addcomment.setPic(pic);
		// The checkbox maps to the string "1" when checked and "0" otherwise.
		if (ord_niming.isChecked()) {
			is_anonymous = "1";
		} else {
			is_anonymous = "0";
		}
		addcomment.setIs_anonymous(is_anonymous);
		params.put("s", addcomment.toString());
		Log.i("aaa", addcomment.toString());
		client.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("onFailure", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("onSuccess", response.toString());
				try {
					Boolean status = response.getBoolean("status");
					// Only a true "status" opens the success screen and closes this one; false
					// leaves the form open for another try.
					if(status){
						Intent it = new Intent(CommentActivity.this,
								CommentSuccessActivity.class);
						startActivity(it);
						finish();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

		});
	}

	/**
	 * Creates the fixed file pinlun/pinlun.png under external storage, points photoUri at it, then
	 * starts either a gallery pick with crop (type 0) or a camera capture written to that file
	 * (type 1). Any exception is only logged.
	 */
	private void doHandlerPhoto(int type) {
		try {
			String pathName = "pinlun";
			String fileName = "pinlun.png";
			File pictureFileDir = new File(Environment
					.getExternalStorageDirectory(), "/" + pathName);
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			File picFile = new File(pictureFileDir, fileName);
			// The file is created ahead of time so the crop or camera activity has an existing
			// target at photoUri.
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			photoUri = Uri.fromFile(picFile);

			// 0->相册 1->照相
			if (type == PIC_FROM_LOCALPHOTO) {
				Intent intent = getCropImageIntent();
				startActivityForResult(intent, PIC_FROM_LOCALPHOTO);
			} else if (type == PIC_FROM_CAMERA) {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(cameraIntent, PIC_FROM_CAMERA);
			}
		} catch (Exception e) {
			Log.i("HandlerPicError", "处理图片出现错误");
		}

	}

	/**
	 * Builds a content pick for any image type with the shared crop options, so the cropped result
	 * is written to photoUri.
	 */
	public Intent getCropImageIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		setIntentParams(intent);
		return intent;
	}

	/**
	 * Asks the system crop activity to crop the image already at photoUri; the result returns
	 * under PIC_FROM_LOCALPHOTO.
	 */
	private void cropImageUriByTakePhoto() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		startActivityForResult(intent, PIC_FROM_LOCALPHOTO);
	}

	/**
	 * Requests a square 1:1 crop scaled to 600 by 600 pixels and saved as PNG at photoUri. With
	 * return-data false, the result is delivered in that file and not in the returned intent.
	 */
	private void setIntentParams(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the camera code (1) and the gallery code (2) are handled; a result for code 0
		// reaches the outer default and is ignored.
		switch (requestCode) {
		case PIC_FROM_CAMERA:
			switch (resultCode) {
			case Activity.RESULT_OK:
				String sdStatus = Environment.getExternalStorageState();
				// Stops before touching storage when external storage is not mounted, so nothing
				// is saved or uploaded.
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
					Log.v("TestFile",
							"SD card is not avaiable/writeable right now");
					return;
				}
				// This is the thumbnail from the camera intent in event, which set no output file.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				new File("/sdcard/comment/").mkdirs(); // 创建照片的存储目录

				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
				// The name comes from the current time to the second, for example
				// yyyyMMdd_HHmmss.jpg, so two captures within the same second share one file.
				String name = format.format(new Date()) + ".jpg";
				String camera_file_path = "/sdcard/comment/" + name;
				FileOutputStream b = null;
				try {
					b = new FileOutputStream(camera_file_path);
					// Quality 100 gives the largest JPEG; the stream is closed before the file is
					// uploaded so the upload reads the complete data.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 保存拍摄照片
					b.close();
					try {
						File ftuku = new File(camera_file_path);
						// Upload errors are only printed; the user gets a toast only when saving
						// fails.
						uploadcomment(ftuku);
					} catch (Exception e) {

						e.printStackTrace();
					}

				} catch (IOException e1) {
					e1.printStackTrace();
					Toast.makeText(CommentActivity.this, "照片保存失败",
							Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
			break;
		case 2:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// 获得图片的uri
				Uri original_uri = data.getData();
				// Reads the first row of the picked item by column position; column 1 is used as a
				// file path.
				Cursor cursor = getContentResolver().query(original_uri, null,
						null, null, null);
				cursor.moveToFirst();
				String document_id = cursor.getString(0);

				String imgPath = cursor.getString(1); // 获取图片的路径
				String otherStuff = cursor.getString(2);
				String dataColumn = cursor.getString(3);
				cursor.close();

				try {
					File ftuku = new File(imgPath);
					// Control then falls into default and leaves the inner switch, which has no
					// other effect.
					uploadcomment(ftuku);
				} catch (Exception e) {
					e.printStackTrace();
				}
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns null when the stream cannot be opened, and otherwise whatever BitmapFactory decodes.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Writes the bitmap as PNG at quality 100 to "/sdcard/" plus filename and returns the result
	 * of compress.
	 */
	public static boolean saveBitmap2file(Bitmap bmp, String filename) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		int quality = 100;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream("/sdcard/" + filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bmp.compress(format, quality, stream);
	}

	/**
	 * Posts one image as the multipart field "fupload[]" next to the "s" payload. On success it
	 * records the returned id and pic_name and refreshes the previews.
	 */
	private void uploadcomment(File file) throws Exception {
		String url = Domain.DOMAIN + "Home/commendpics";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		UploadPic up = new UploadPic();

		up.setOrder_id(order_id);
		up.setShop_id(shop_id);
		up.setUs(us);
		up.setUserid(userid);

		Log.i("aaaaa", up.toString());

		params.put("s", up.toString());
		params.put("fupload[]", file);
		client.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("onSuccess", response.toString());
				try {
					String id = response.getString("id");
					String pic_name = response.getString("pic_name");
					list.add(pic_name);
					// The array grows by one on each success, so after three uploads pic holds
					// three ids in arrival order.
					pic = Arrays.copyOf(pic, pic.length + 1);
					pic[pic.length - 1] = id;
					// Each branch reloads every preview up to the current count; with six or more
					// names no branch matches, and the first five previews stay as they were.
					if (list.size() == 1) {
						IVloader(list.get(0), iv1);
						iv1.setVisibility(View.VISIBLE);
					} else if (list.size() == 2) {
						IVloader(list.get(0), iv1);
						IVloader(list.get(1), iv2);
						iv1.setVisibility(View.VISIBLE);
						iv2.setVisibility(View.VISIBLE);
					} else if (list.size() == 3) {
						IVloader(list.get(0), iv1);
						IVloader(list.get(1), iv2);
						IVloader(list.get(2), iv3);
						iv1.setVisibility(View.VISIBLE);
						iv2.setVisibility(View.VISIBLE);
						iv3.setVisibility(View.VISIBLE);
					} else if (list.size() == 4) {
						IVloader(list.get(0), iv1);
						IVloader(list.get(1), iv2);
						IVloader(list.get(2), iv3);
						IVloader(list.get(3), iv4);
						iv1.setVisibility(View.VISIBLE);
						iv2.setVisibility(View.VISIBLE);
						iv3.setVisibility(View.VISIBLE);
						iv4.setVisibility(View.VISIBLE);
					} else if (list.size() == 5) {
						IVloader(list.get(0), iv1);
						IVloader(list.get(1), iv2);
						IVloader(list.get(2), iv3);
						IVloader(list.get(3), iv4);
						IVloader(list.get(4), iv5);
						iv1.setVisibility(View.VISIBLE);
						iv2.setVisibility(View.VISIBLE);
						iv3.setVisibility(View.VISIBLE);
						iv4.setVisibility(View.VISIBLE);
						iv5.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * Uses the shared ImageLoader singleton, which must already be set up elsewhere for
	 * displayImage to work.
	 */
	private void IVloader(String url, ImageView iv) {
		ImageLoader loader = ImageLoader.getInstance();
		loader.displayImage(url, iv);
	}

	@Override
	public void onClick(View v) {
		// Each case lights the tapped star and every star before it, dims the rest and sets rating
		// to that star's position; tapping the fourth star, for example, gives rating 4.
		switch (v.getId()) {
		case R.id.comment_pic1:
			comment_pic1.setImageResource(R.drawable.pic_rating_2);
			comment_pic2.setImageResource(R.drawable.pic_rating_1);
			comment_pic3.setImageResource(R.drawable.pic_rating_1);
			comment_pic4.setImageResource(R.drawable.pic_rating_1);
			comment_pic5.setImageResource(R.drawable.pic_rating_1);
			rating = 1;
			break;
		case R.id.comment_pic2:
			comment_pic1.setImageResource(R.drawable.pic_rating_2);
			comment_pic2.setImageResource(R.drawable.pic_rating_2);
			comment_pic3.setImageResource(R.drawable.pic_rating_1);
			comment_pic4.setImageResource(R.drawable.pic_rating_1);
			comment_pic5.setImageResource(R.drawable.pic_rating_1);
			rating = 2;
			break;
		case R.id.comment_pic3:
			comment_pic1.setImageResource(R.drawable.pic_rating_2);
			comment_pic2.setImageResource(R.drawable.pic_rating_2);
			comment_pic3.setImageResource(R.drawable.pic_rating_2);
			comment_pic4.setImageResource(R.drawable.pic_rating_1);
			comment_pic5.setImageResource(R.drawable.pic_rating_1);
			rating = 3;
			break;
		case R.id.comment_pic4:
			comment_pic1.setImageResource(R.drawable.pic_rating_2);
			comment_pic2.setImageResource(R.drawable.pic_rating_2);
			comment_pic3.setImageResource(R.drawable.pic_rating_2);
			comment_pic4.setImageResource(R.drawable.pic_rating_2);
			comment_pic5.setImageResource(R.drawable.pic_rating_1);
			rating = 4;
			break;
		case R.id.comment_pic5:
			comment_pic1.setImageResource(R.drawable.pic_rating_2);
			comment_pic2.setImageResource(R.drawable.pic_rating_2);
			comment_pic3.setImageResource(R.drawable.pic_rating_2);
			comment_pic4.setImageResource(R.drawable.pic_rating_2);
			comment_pic5.setImageResource(R.drawable.pic_rating_2);
			rating = 5;
			break;
		}
	}
}
