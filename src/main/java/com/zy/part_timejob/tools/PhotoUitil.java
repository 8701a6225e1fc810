/*
 * Starts the system camera, gallery and crop screens for a result, then processes the bitmaps.
 * JPEG quality is lowered in steps until a size cap is met, and previews are also downsampled.
 * Avatars are cut to a centred circle, and backgrounds are shrunk and box-blurred. The intent
 * helpers only launch activities: the caller's onActivityResult must match the request code and
 * read the result as each helper describes.
 */
package com.zy.part_timejob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：拍照、相册、裁剪、压缩、圆形头像、模糊背景
 */
public class PhotoUitil {

	/** 压缩后预览图的大小上限(KB) */
	private static final int PREVIEW_MAX_KB = 100;
	/** 预览图最长边(像素) */
	private static final int PREVIEW_MAX_SIDE = 800;
	/** 上传图片的大小上限(KB)，getBitmapQualitiy按它选质量 */
	private static final int UPLOAD_MAX_KB = 300;

	/**
	 * 拍照。照片保存到 getExternalCacheDir()/fileName，onActivityResult里从这个文件读取
	 */
	public static void camera(Activity activity, int requestCode, String fileName) {
		File dirFile = activity.getExternalCacheDir();
		// The camera app writes straight into this directory, so it has to exist before the intent
		// is sent.
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// Handing the camera app a file Uri makes it save the full-size photo there instead of
		// returning only a small thumbnail in the intent.
		Uri imageFileUri = Uri.fromFile(new File(dirFile, fileName));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);// 指定照片要保存的路径
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 从相册选择，onActivityResult里 data.getData() 是图片的Uri
	 */
	public static void gallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪头像（正方形），结果以Bitmap放在 data.getParcelableExtra("data")
	 */
	public static void crop(Activity activity, Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Read access is enough here because the crop result comes back inside the intent, not
		// through the uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		// With return-data true the cropped bitmap travels inside the result intent, which keeps
		// the output at a small 300x300.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪顶部大图（43:25，1080x624），裁剪结果写回uri所指的文件，不返回数据
	 */
	public static void cropTop(Activity activity, Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Write access is granted too because the crop screen writes its result back to this same
		// uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 43);
		intent.putExtra("aspectY", 25);
		intent.putExtra("outputX", 1080);
		intent.putExtra("outputY", 624);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// CompressFormat.JPEG.toString() gives the name "JPEG", and that name is the value the
		// extra carries.
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 压缩成预览用的小图。总是返回一个新的Bitmap，调用者可以回收原图
	 */
	public static Bitmap compressImage(Bitmap image) {
		// The quality chosen is the highest step whose JPEG is at most about 100 KB, as found by
		// getQuality.
		int quality = getQuality(image, PREVIEW_MAX_KB);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The image is compressed once more at that quality to produce the bytes that are decoded
		// below.
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		byte[] data = baos.toByteArray();
		// 按最长边缩小
		BitmapFactory.Options options = new BitmapFactory.Options();
		int side = Math.max(image.getWidth(), image.getHeight());
		options.inSampleSize = 1;
		// The sample size doubles until the longest side fits 800: a 3000-pixel side tries 1
		// (3000), 2 (1500) and 4 (750), then stops at 4, so the preview is about 750 pixels on
		// that side.
		while (side / options.inSampleSize > PREVIEW_MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		// inSampleSize shrinks the image while decoding, so a full-size copy is never built from
		// these bytes.
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * 读取uri处的图片，读完关闭打开的流
	 */
	public static Bitmap decodeUri(Context context, Uri uri) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		// A null stream returns a null bitmap instead of failing.
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			// Runs even when decoding throws, so the stream is closed on every path after it
			// opens.
			in.close();
		}
	}

	/**
	 * 上传前JPEG压缩的质量(10-100)：图片越大，质量越低
	 */
	public static int getBitmapQualitiy(Bitmap bitmap) {
		return getQuality(bitmap, UPLOAD_MAX_KB);
	}

	/**
	 * 从100开始每次降10，直到JPEG大小不超过maxKB（最低10）
	 */
	private static int getQuality(Bitmap bitmap, int maxKB) {
		int quality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Size is counted in whole KB by integer division, so up to 1023 bytes over the cap still
		// passes, and the loop stops at 10 even if the JPEG is still too big. For example, 520 KB
		// at 100, 350 KB at 90 and 280 KB at 80 against a 300 KB cap returns 80.
		while (baos.size() / 1024 > maxKB && quality > 10) {
			quality -= 10;
			// reset discards the previous JPEG, so size() measures only the new attempt.
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return quality;
	}

	/**
	 * 圆形头像：取中间的正方形，裁成圆；没有图片（地址为空）时返回null
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		// For a 400x300 bitmap the square side is 300, with left 50 and top 0, so equal strips are
		// cut from both sides.
		int left = (width - side) / 2;
		int top = (height - side) / 2;

		// ARGB_8888 keeps an alpha channel, so the corners outside the circle stay transparent.
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent before the circle mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// 只保留圆内的图片
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + side, top + side);
		Rect dst = new Rect(0, 0, side, side);
		canvas.drawBitmap(bitmap, src, dst, paint);
		// The input bitmap is left unchanged; the result is a separate side-by-side bitmap.
		return output;
	}

	/**
	 * 模糊背景：缩小后做三次横向+纵向的均值(box)模糊
	 */
	@SuppressWarnings("deprecation")
	public static Drawable BoxBlurFilter(Bitmap bitmap) {
		// A radius of 5 averages 11 pixels per pass, and three passes of a box blur approach a
		// Gaussian blur.
		int radius = 5;
		int iterations = 3;
		// 缩小到宽度不超过200，模糊更快，显示时拉伸也更柔和
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width > 200) {
			// Height scales with width and is at least 1: 1080x624 becomes 200x115, since
			// 624*200/1080 is 115 after integer division.
			height = Math.max(1, height * 200 / width);
			width = 200;
		}
		Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
		int[] inPixels = new int[width * height];
		int[] outPixels = new int[width * height];
		// Pixels are read as ARGB ints, row after row, with a stride of width.
		small.getPixels(inPixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < iterations; i++) {
			// Each blur call transposes its output. The first call blurs along rows and leaves the
			// image transposed in outPixels. The second call blurs the former columns and
			// transposes back into inPixels, so inPixels is upright after every iteration.
			blur(inPixels, outPixels, width, height, radius);
			blur(outPixels, inPixels, height, width, radius);
		}
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// inPixels holds the final upright image here, at width by height.
		blurred.setPixels(inPixels, 0, width, 0, 0, width, height);
		return new BitmapDrawable(blurred);
	}

	/**
	 * 一维均值模糊：对每一行求半径radius内的平均值，结果转置写入out（宽高互换），
	 * 所以调用两次就完成横向和纵向
	 */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		// The window size is 2*radius+1, which is 11 for radius 5, and each output channel is the
		// window sum divided by it.
		int tableSize = 2 * radius + 1;
		for (int y = 0; y < height; y++) {
			int outIndex = y;
			int ta = 0, tr = 0, tg = 0, tb = 0;
			int rowStart = y * width;
			// Positions outside the row are clamped, so edge pixels count more than once: at the
			// left end the first pixel fills the six slots from -5 to 0.
			for (int i = -radius; i <= radius; i++) {
				int rgb = in[rowStart + clamp(i, 0, width - 1)];
				ta += (rgb >> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}
			for (int x = 0; x < width; x++) {
				// Starting at y and stepping by height stores the result at out[x*height + y], the
				// transpose of the input.
				out[outIndex] = ((ta / tableSize) << 24) | ((tr / tableSize) << 16)
						| ((tg / tableSize) << 8) | (tb / tableSize);
				// 窗口右移一格：加上新进入的像素，减去移出的像素
				int rgb1 = in[rowStart + clamp(x + radius + 1, 0, width - 1)];
				// At x=0 with radius 5 this adds pixel 6 and removes clamped -5, which is pixel 0,
				// leaving exactly the clamped window -4..6 that x=1 needs.
				int rgb2 = in[rowStart + clamp(x - radius, 0, width - 1)];
				ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
				tr += ((rgb1 >> 16) & 0xff) - ((rgb2 >> 16) & 0xff);
				tg += ((rgb1 >> 8) & 0xff) - ((rgb2 >> 8) & 0xff);
				// Each channel sum stays at most 11*255 for radius 5, so the running totals fit
				// easily in an int.
				tb += (rgb1 & 0xff) - (rgb2 & 0xff);
				outIndex += height;
			}
		}
	}

	private static int clamp(int x, int a, int b) {
		// For example, clamp(-3, 0, 199) is 0, clamp(205, 0, 199) is 199 and clamp(42, 0, 199) is
		// 42.
		return (x < a) ? a : (x > b) ? b : x;
	}
}
