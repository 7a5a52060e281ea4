/*
 * Lets the user replace or delete their profile picture. A camera shot or gallery pick is shown in
 * a rounded image view and uploaded on demand, while delete asks the server to remove the current
 * picture. Camera and gallery results arrive in onActivityResult, which fills globalPath and
 * photoFile: globalPath decides whether upload is enabled, and photoFile is the file uploadPicture
 * sends. Decoding for display also corrects EXIF rotation, and a rotated picture is written to a
 * cache copy that takes photoFile's place. A successful upload or delete updates the in-memory
 * user data and saves it as JSON in preferences.
 */
package com.melravik.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.backend.command.ProfileRemoveCommand;
import com.melravik.client.backend.command.ProfileUpload;
import com.melravik.client.backend.model.ProfileUploadResult;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.PopupManager;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

public class MyProfilePictureManagement_v4 extends VydaActivity {

	/**
	 * This is my Profile picture
	 */

	@InjectView(R.id.my_profile_picture_management_camera)
	LinearLayout					cameraButton;

	@InjectView(R.id.my_profile_picture_management_gallery)
	LinearLayout					galleryButton;

	@InjectView(R.id.my_profile_picture_management_delete)
	LinearLayout					deleteButton;

	@InjectView(R.id.my_profile_picture_management_back_btn)
	View							backButton;

	@InjectView(R.id.my_profile_picture_management_save_button)
	Button							uploadButton;

	@InjectView(R.id.my_profile_picture_management_image)
	RoundedImageView				profileImage;

	/**
	 * URL that setProfileImage loads into profileImage.
	 */
	private String					profileImageUrl;

	/**
	 * Empty means no picture is ready and keeps the upload button disabled. The camera path stores
	 * a path prefixed with "file:", the gallery path a plain file path, or "" when copyToCache
	 * fails.
	 */
	private String					globalPath								= "";

	/**
	 * Fallback URI for getRealPathFromURI when the result intent is null.
	 */
	private Uri						imageUri;
	/**
	 * File that uploadPicture sends. It is set from cameraFile or the gallery path, then replaced
	 * by a rotated cache copy when the picture needs turning.
	 */
	private File					photoFile;
	/**
	 * File the camera app writes into, kept so that onActivityResult can read the shot by its
	 * path.
	 */
	private File					cameraFile;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int			ACTION_MAKE_PHOTO						= 2;
	public static final int			ACTION_BROWSE_GALLERY					= 4;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.inject so the injected ids resolve. Every
		// later step uses the bound views.
		this.setContentView(R.layout.activity_my_profile_picture_management_v4);

		/** Butterknife */
		ButterKnife.inject(this);

		// get layout elements (text, buttons, labels)
		this.getAllLayoutElements();

		// communicate with API
		this.getAndSetDataFromApi();

		// initialize elemnts that needs to be initialized manually
		this.initializeCustomeLayoutElements();

		// attach click listener to buttons

		this.addListeners();

		// After addListeners: setOnClickListener makes the button clickable again.
		this.setSendButtonState();

		Functions.trackView("myvyda.myprofile.changephoto", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Derives the upload button's look and clickability from globalPath alone. An empty path gives
	 * the transparent inactive style; any other value gives the filled style with white text.
	 */
	private void setSendButtonState() {
		if (this.globalPath.equalsIgnoreCase("")) {
			this.uploadButton.setClickable(false);
			this.uploadButton
					.setBackgroundDrawable(this
							.getResources()
							.getDrawable(R.drawable.button_vyda_transparent_rounded_v4));
			this.uploadButton.setTextColor(this.getResources().getColor(
					R.color.inactive_button_color));
		} else {
			this.uploadButton.setClickable(true);
			this.uploadButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.button_vyda_rounded_v4));
			this.uploadButton.setTextColor(this.getResources().getColor(
					R.color.white));
		}
	}

	/**
	 * Camera and gallery both go through getPicture with codes 0 and 1, while delete calls
	 * deletePicture directly.
	 */
	private void addListeners() {

		this.cameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				MyProfilePictureManagement_v4.this.getPicture(0);

			}
		});

		this.galleryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				MyProfilePictureManagement_v4.this.getPicture(1);

			}
		});

		this.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				MyProfilePictureManagement_v4.this.deletePicture();
			}
		});

		this.backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				MyProfilePictureManagement_v4.this.onBackPressed();

			}
		});

		this.uploadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// The progress popup opened here is closed by either callback in uploadPicture.
				PopupManager.showProgress(MyProfilePictureManagement_v4.this);
				MyProfilePictureManagement_v4.this.uploadPicture();

			}

		});

	}

	/**
	 * Sends photoFile with the stored access token. The response is parsed as ProfileUploadResult.
	 * Only when it reports success and user data is loaded does the returned value become
	 * picture_large and get saved under "user_data". The sent toast follows every HTTP success.
	 */
	private void uploadPicture() {
		ProfileUpload.post(
				this,
				PrefManager.getInstance(this).getString("accesstoken"),
				this.photoFile,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(final int statusCode,
							final Header[] headers,
							final String responseString) {
						PopupManager.hideProgress();

						final ProfileUploadResult result = new Gson().fromJson(
								responseString, ProfileUploadResult.class);
						if (result != null
								&& result.isSuccess()
								&& DataContext.getInstance(
										MyProfilePictureManagement_v4.this)
										.getUserData() != null) {
							DataContext.getInstance(
									MyProfilePictureManagement_v4.this)
									.getUserData().getMyData().picture_large = result
									.getData();
							PrefManager.getInstance(MyProfilePictureManagement_v4.this).setString("user_data",
									new Gson().toJson(DataContext.getInstance(MyProfilePictureManagement_v4.this).getUserData()));
						}

						Toast.makeText(
								MyProfilePictureManagement_v4.this,
								MyProfilePictureManagement_v4.this
										.getString(R.string.my_profile_picture_sent),
								Toast.LENGTH_LONG).show();

					}

					@Override
					public void onFailure(final int statusCode,
							final Header[] headers,
							final String responseString, final Throwable throwable) {
						PopupManager.hideProgress();
						PopupManager.showError(
								MyProfilePictureManagement_v4.this,
								MyProfilePictureManagement_v4.this
										.getString(R.string.my_profile_picture_upload_error),
								Toast.LENGTH_SHORT);

					}
				});
	}

	/**
	 * Shows progress, then asks the server to remove the picture, sending the access token and the
	 * app's language string. On success the local picture_large is cleared, the user data is saved
	 * again and the view is reset to the default drawable. On failure a network error is shown and
	 * local data is left as it was.
	 */
	private void deletePicture() {
		PopupManager.showProgress(this);

		ProfileRemoveCommand.post(
				this,
				PrefManager.getInstance(this).getString("accesstoken"),
				this.getString(R.string.language),
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(final int statusCode,
							final Header[] headers,
							final String responseString) {
						PopupManager.hideProgress();
						DataContext.getInstance(
								MyProfilePictureManagement_v4.this)
								.getUserData().getMyData().picture_large = null;
						PrefManager.getInstance(MyProfilePictureManagement_v4.this).setString("user_data",
								new Gson().toJson(DataContext.getInstance(MyProfilePictureManagement_v4.this).getUserData()));

						MyProfilePictureManagement_v4.this.profileImage
								.setImageResource(R.drawable.profile_default_pic2);

					}

					@Override
					public void onFailure(final int statusCode,
							final Header[] headers,
							final String responseString, final Throwable throwable) {
						// return error
						PopupManager.hideProgress();
						PopupManager.showError(
								MyProfilePictureManagement_v4.this,
								MyProfilePictureManagement_v4.this
										.getString(R.string.message_server_or_network_error),
								Toast.LENGTH_SHORT);

					}
				});
	}

	/**
	 * Maps 0 to the camera, 1 to a gallery picker and 2 to deletion; any other value does nothing.
	 */
	private void getPicture(final int pos) {

		switch (pos) {
		// Take a picture
		case 0:
			this.dispatchTakePictureIntent();
			break;
		// Select file
		case 1:
			final Intent gintent = new Intent();
			gintent.setType("image/*");
			gintent.setAction(Intent.ACTION_GET_CONTENT);

			this.startActivityForResult(gintent,
					MyProfilePictureManagement_v4.ACTION_BROWSE_GALLERY);
			break;

		case 2:
			this.deletePicture();

			break;

		default:
			break;
		}
	}

	/**
	 * Starts the camera only when some app can handle ACTION_IMAGE_CAPTURE and a target file was
	 * created. Otherwise the tap does nothing visible.
	 */
	private void dispatchTakePictureIntent() {
		final Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
			// Create the File where the photo should go
			this.cameraFile = null;
			try {
				this.cameraFile = this.createImageFile();
			} catch (final IOException ex) {
				// Error occurred while creating the File
				ex.printStackTrace();
			}
			// Continue only if the File was successfully created
			if (this.cameraFile != null) {
				// With EXTRA_OUTPUT the camera writes the full-size image into cameraFile. The
				// result is then read from that file by path, not from the returned intent.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
						this, "com.melravik.client.fileprovider", this.cameraFile));
				// Grants the camera app write access to the FileProvider URI. The authority string
				// must match the provider declared for the app, or getUriForFile throws.
				takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				this.startActivityForResult(takePictureIntent,
						MyProfilePictureManagement_v4.ACTION_MAKE_PHOTO);
			}
		}

	}

	/**
	 * Builds a unique JPEG in the app's files/pictures folder. createTempFile adds a random part
	 * between the "JPEG_<timestamp>_" prefix and ".jpg", so two shots taken in the same second
	 * still get distinct files.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		final String imageFileName = "JPEG_" + timeStamp + "_";
		// The app's own folder, shared with the camera through the FileProvider (picture_paths).
		final File storageDir = new File(this.getFilesDir(), "pictures");
		// mkdirs returns false when the folder already exists, which is harmless here. If the
		// folder is still missing, createTempFile throws IOException.
		storageDir.mkdirs();
		final File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);

		// Remember the file: path, this enables the upload button
		this.globalPath = "file:" + image.getAbsolutePath();
		return image;
	}

	/**
	 * Decodes the file in two passes: first the bounds only, then the pixels at a sample size
	 * chosen from the view's size. Example: a 200x200 view and a 1600x1200 photo give min(8, 6) =
	 * 6, and the decoder rounds inSampleSize down to a power of two, so it keeps every 4th pixel.
	 * If the view has not been laid out yet (0 width or height), 400 is used. A null decode falls
	 * back to the default picture.
	 */
	private void setPic(final ImageView mImageView,
			final String mCurrentPhotoPath) {
		// Get the dimensions of the View
		int targetW = mImageView.getWidth();
		int targetH = mImageView.getHeight();

		try {

			// Get the dimensions of the bitmap
			final BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

			final int photoW = bmOptions.outWidth;
			final int photoH = bmOptions.outHeight;

			// Determine how much to scale down the image
			int scaleFactor = 400;
			if (targetW != 0 && targetH != 0) {
				scaleFactor = Math.min(photoW / targetW, photoH / targetH);
			}

			// Decode the image file into a Bitmap sized to fill the view
			bmOptions.inJustDecodeBounds = false;
			// A value of 1 or less means no subsampling. A photo smaller than the view produces
			// this, since the integer division yields 0.
			bmOptions.inSampleSize = scaleFactor;
			bmOptions.inPurgeable = true;

			Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath,
					bmOptions);
			bitmap = this.rotateIfNeeded(mCurrentPhotoPath, bitmap);
			if (bitmap != null) {
				mImageView.setImageBitmap(bitmap);
			} else {
				mImageView
						.setImageResource(R.drawable.profile_default_pic2);
			}

		} catch (final ArithmeticException e) {
			mImageView.setImageResource(R.drawable.profile_default_pic2);
		}

	}

	/**
	 * Returns the bitmap unchanged when the EXIF header cannot be read. Otherwise the rotation
	 * comes from the orientation tag.
	 */
	private Bitmap rotateIfNeeded(final String mCurrentPhotoPath,
			Bitmap bitmap) {
		// we mast correct the orientation!
		ExifInterface ei = null;
		try {
			ei = new ExifInterface(mCurrentPhotoPath);
		} catch (final IOException e) {
			// no orientation available
		}
		if (ei == null) {
			return bitmap;
		}
		// ExifInterface.ORIENTATION_NORMAL (1) if no value is found
		final int orientation = ei.getAttributeInt(
				ExifInterface.TAG_ORIENTATION, 1);
		// 90, 180 and 270 degrees are corrected. Mirrored orientations keep the bitmap as
		// decoded.
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			bitmap = this.rotateImage(bitmap, 90);
			break;

		case ExifInterface.ORIENTATION_ROTATE_180:
			bitmap = this.rotateImage(bitmap, 180);
			break;

		case ExifInterface.ORIENTATION_ROTATE_270:
			bitmap = this.rotateImage(bitmap, 270);
			break;

		default: // other orientations, do nothing
		}
		return bitmap;
	}

	/**
	 * Rotates source about the origin, and createBitmap with the matrix shifts the result back
	 * into place, so a 300x200 bitmap turned 90 degrees becomes 200x300. The true flag filters
	 * pixels during the transform.
	 */
	public Bitmap rotateImage(final Bitmap source, final float angle) {
		final Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		final Bitmap bmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
		// Writes the full-size picture, rotated, as a quality-100 JPEG to a copy in the cache
		// folder that replaces photoFile, so the file sent by uploadPicture has the same
		// orientation as the one shown.
		final Bitmap full = BitmapFactory.decodeFile(this.photoFile.getAbsolutePath());
		// When photoFile cannot be decoded, only the display copy is rotated and photoFile stays
		// as it was.
		if (full != null) {
			final Bitmap rotated = Bitmap.createBitmap(full, 0, 0, full.getWidth(),
					full.getHeight(), matrix, true);
			this.saveRotatedFile(rotated, this.photoFile.getName());
		}
		return bmp;
	}

	/**
	 * Writes bmp into the cache folder under the given name, overwriting any earlier copy.
	 * photoFile points at it only after compress has run without throwing; on any exception
	 * photoFile keeps its old value. The stream is closed in finally either way.
	 */
	private void saveRotatedFile(final Bitmap bmp, final String name) {
		FileOutputStream stream = null;
		try {

			final File target = new File(this.getCacheDir(), name);
			stream = new FileOutputStream(target);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			this.photoFile = target;
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) {

					stream.close();
				}

			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Any result other than RESULT_OK, such as a cancelled camera or picker, leaves the screen
	 * unchanged.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case MyProfilePictureManagement_v4.ACTION_MAKE_PHOTO:
				// cameraFile is null only if createImageFile threw before the camera was launched.
				if (this.cameraFile != null) {
					this.photoFile = this.cameraFile;
					this.setPic(this.profileImage,
							this.photoFile.getAbsolutePath());
					// globalPath was already set in createImageFile, so this call enables upload.
					this.setSendButtonState();
				} else {
					Toast.makeText(this,
							this.getString(R.string.message_generic_error),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case MyProfilePictureManagement_v4.ACTION_BROWSE_GALLERY:
				// data may be null here; getRealPathFromURI then falls back to imageUri.
				this.globalPath = this.getRealPathFromURI(data, requestCode);
				// Most pickers give no file path: the picture is then copied to a file to upload.
				if (!new File(this.globalPath).isFile() && data != null) {
					this.globalPath = this.copyToCache(data.getData());
				}
				this.setSendButtonState();
				// photoFile must be assigned before setPic. Any rotation is read from photoFile and
				// saved to a cache copy, which then replaces photoFile.
				this.photoFile = new File(this.globalPath);
				this.setPic(this.profileImage, this.globalPath);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column. It is only called
	 * from the gallery case, so on SDK 19 and above the second branch runs. There the last path
	 * segment is split on ':' and the part after it is used as the row id: "image:42" gives the
	 * selection "_id=42", which is queried against the table chosen by getStorageUri.
	 */
	@SuppressLint("NewApi")
	private String getRealPathFromURI(final Intent data, final int request) {
		final Uri contentUri = ((data != null) ? data.getData() : this.imageUri);

		if (Build.VERSION.SDK_INT < 19
				|| (Build.VERSION.SDK_INT > 20 && request == MyProfilePictureManagement_v4.ACTION_MAKE_PHOTO)) {
			final String[] proj = { MediaStore.Images.Media.DATA };
			// getColumnIndexOrThrow throws IllegalArgumentException when the DATA column is
			// absent. moveToFirst positions the cursor on the single expected row.
			final Cursor cursor = this.managedQuery(contentUri, proj, null,
					null, null);
			final int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} else {
			// Returned unchanged when the lookup fails or the cursor is empty. It names no file, so
			// onActivityResult then copies the picture instead.
			String filePath = "path";
			try {
				// Any exception in this block, including a segment without ':', is caught and
				// leaves filePath unchanged.
				this.getContentResolver().takePersistableUriPermission(
						contentUri, 0);
				final String wholeID = contentUri.getLastPathSegment();
				final String id = wholeID.split(":")[1];
				final String[] column = { MediaStore.Images.Media.DATA };
				// where id is equal to
				final String sel = MediaStore.Images.Media._ID + "=" + id;
				final Uri uri = this.getStorageUri();
				final Cursor cursor = this.managedQuery(uri, column, sel, null,
						null);
				final int columnIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);

				if (cursor.moveToFirst()) {
					filePath = cursor.getString(columnIndex);
				}

			} catch (final Exception e) {
				e.printStackTrace();
			}
			return filePath;
		}

	}

	/**
	 * Copies the picked picture into the cache folder and returns the copy's path, or "" when it
	 * cannot be read (the upload then stays disabled).
	 */
	private String copyToCache(final Uri uri) {
		try {
			// createTempFile gives a fresh name for each pick, so earlier copies are not
			// overwritten.
			final File file = File.createTempFile("picked_", ".jpg", this.getCacheDir());
			final InputStream in = this.getContentResolver().openInputStream(uri);
			final FileOutputStream out = new FileOutputStream(file);
			final byte[] buf = new byte[8192];
			// Copies 8 KB chunks until read returns 0 or -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return file.getAbsolutePath();
		} catch (final Exception e) {
			return "";
		}
	}

	/**
	 * Chooses the internal media table unless external storage is reported as mounted.
	 */
	private Uri getStorageUri() {
		return !Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED) ? MediaStore.Images.Media.INTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	private void getAndSetDataFromApi() {

		// This is the only assignment to profileImageUrl. The empty value makes
		// prepareProfileImage return before it loads anything.
		this.profileImageUrl = "";
	}

	private void getAllLayoutElements() {

		// Loads the stored picture_large URL with disk caching, shows the default picture while
		// loading, decodes as RGB_565 (2 bytes per pixel) and ignores EXIF orientation.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.profile_default_pic2)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false)
				.build();

		// A null anywhere in the user-data chain throws NullPointerException, which is caught
		// here, so the view keeps its layout default.
		try {
			ImageLoader.getInstance().displayImage(
					DataContext.getInstance(this).getUserData().data.mydata.picture_large,
					this.profileImage, options);
		} catch (final NullPointerException e) {
			e.printStackTrace();

		}

	}

	private void initializeCustomeLayoutElements() {
		this.prepareProfileImage();
	}

	private void prepareProfileImage() {

		// Skips loading when the view is missing or the URL is empty.
		if (this.profileImage == null
				|| this.profileImageUrl.equalsIgnoreCase("")) {
			return;
		}
		this.setProfileImage();
	}

	private void setProfileImage() {
		ImageLoader.getInstance()
				.displayImage(this.profileImageUrl, this.profileImage);
	}

	/**
	 * Always reports 0 as the fragment container id.
	 */
	@Override
	public int getFragmentContainer() {
		return 0;
	}

}
