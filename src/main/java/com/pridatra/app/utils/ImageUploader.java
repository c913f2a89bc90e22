/*
 * Uploads a list of images to OSS one at a time. Each upload starts from the success or failure
 * callback of the one before it, so the list is walked in index order. Failed items are collected
 * in failedItems and reported through UploadCallback, whose onAllUploaded receives that list after
 * the last index. cancel clears the listener and sets a flag that stops any further index from
 * starting. uploadResized runs the same chain but first recompresses each file to about the
 * requested size at JPEG quality 50.
 */
package com.pridatra.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ServiceException;
import com.pridatra.app.model.AliyunUploadListener;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.ui.ActivityBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageUploader {

	private static final String TAG = ImageUploader.class.getSimpleName();
	
	/**
	 * 待上传图片列表
	 */
	private List<ImageItem> items;
	
	/**
	 * 上传失败的图片
	 */
	private List<ImageItem> failedItems = new ArrayList<>();
	
	/**
	 * Null after cancel, or after the two-argument constructor until setListener is called; every
	 * callback checks it first.
	 */
	private UploadCallback listener;
	
	private Activity activity;
	
	/**
	 * Set by cancel and checked before each upload starts and before the chain moves to the next
	 * index.
	 */
	private boolean cancelled;
	
	/**
	 * 上传回调接口
	 */
	public interface UploadCallback {
		/**
		 * currentSize and totalSize are passed on unchanged from the OSS upload progress callback.
		 */
		void onItemProgress(ImageItem image, int currentSize, int totalSize);
		void onItemUploaded(ImageItem image);
		void onItemFailed(ImageItem image);
		/**
		 * Receives the uploader's own failedItems list, the same object it keeps adding to.
		 */
		void onAllUploaded(List<ImageItem> failedImages);
	}
	
	public ImageUploader(Activity activity, List<ImageItem> imageList, UploadCallback mListener) {
		this.items = imageList;
		this.activity = activity;
		setListener(mListener);
	}
	
	/**
	 * Leaves listener null; call setListener before startUpload to receive callbacks.
	 */
	public ImageUploader(ActivityBase activity, List<ImageItem> imageList) {
		this.items = imageList;
		this.activity = activity;
	}
	
	/**
	 * 设置上传回调接口
	 */
	public void setListener(UploadCallback mListener) {
		this.listener = mListener;
	}
	
	/**
	 * 取消上传
	 */
	public void cancel() {
		// With the listener cleared, an upload already running reports nothing further.
		setListener(null);
		cancelled = true;
	}
	
	/** 
	 * 启动上传 
	 */
	public void startUpload() {
		uploadItem(0);
	}
	
	public void uploadItem(final int index) {
		// An out-of-range index ends the chain silently; with an empty list nothing uploads and
		// onAllUploaded never fires.
		if(cancelled || items == null || index >= items.size()) return;
		final ImageItem img = items.get(index); try {
			OssUploadTask task = new OssUploadTask(img.localPath, img.cloudKey, img.bucketName, activity, new AliyunUploadListener() {
				@Override
				public void onSuccess(String key, String imgUri) {
					if(listener != null) {
						listener.onItemUploaded(img);
						// With a listener, the last index fires onAllUploaded and returns; without
						// one, the call below runs and stops at the range check.
						if(index == items.size() - 1) {
							listener.onAllUploaded(failedItems);
							return;
						}
					}
					if(!cancelled) uploadItem(index + 1);
				}
				
				@Override
				public void onProgress(String key, int progress, int totalSize) {
					if(listener != null) listener.onItemProgress(img, progress, totalSize);
				}
				
				@Override
				public void onFailure(String key, ServiceException error) {
					failedItems.add(img);
					// The next upload is started before onItemFailed is delivered for this image.
					if(!cancelled) uploadItem(index + 1);
					if(listener != null) {
						listener.onItemFailed(img);
						if(index == items.size() - 1 && !cancelled) {
							listener.onAllUploaded(failedItems);
						}
					}
				}
			});
			// A FileNotFoundException thrown while creating or starting the task is handled below
			// like an upload failure.
			if(!cancelled) task.upload();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			failedItems.add(img);
			if(!cancelled) uploadItem(index + 1);
			if(listener != null) {
				listener.onItemFailed(img);
				if(index == items.size() - 1 && !cancelled) {
					listener.onAllUploaded(failedItems);
				}
			}
		}
	}
	
	/**
	 * Same chain as uploadItem, but each item's localPath is first replaced by a resized copy, and
	 * the item keeps that new path.
	 */
	public void uploadResized(final int index, final int reqWidth, final int reqHeight) {
		if(cancelled || items == null || index >= items.size()) return;
		final ImageItem img = items.get(index);
		if(img != null && !TextUtils.isEmpty(img.localPath)) {
			String path = resizeImage(img.localPath, reqWidth, reqHeight);
			// An empty result leaves localPath unchanged, so the original file is uploaded.
			if(!TextUtils.isEmpty(path)) img.localPath = path;
		}
		try {
			OssUploadTask task = new OssUploadTask(img.localPath, img.cloudKey, img.bucketName, activity, new AliyunUploadListener() {
				@Override
				public void onSuccess(String key, String imgUri) {
					if(listener != null) {
						listener.onItemUploaded(img);
						if(index == items.size() - 1) {
							listener.onAllUploaded(failedItems);
							return;
						}
					}
					if(!cancelled) uploadResized(index + 1, reqWidth, reqHeight);
				}
				
				@Override
				public void onProgress(String key, int progress, int totalSize) {
					if(listener != null) listener.onItemProgress(img, progress, totalSize);
				}
				
				@Override
				public void onFailure(String key, ServiceException error) {
					// A client error (no network, no OSS client) comes without a server error.
					String errorMsg = error != null ? error.getMessage() : null;
					// Each failure is sent to Bugly and the error log with its cloud key before
					// the chain moves on.
					BuglyReporter.report(new Throwable("图片上传失败: "+errorMsg + ",CloudKey: "+key));
                    LogUtils.error(TAG, "图片上传失败: "+errorMsg + ",CloudKey: "+key);
					failedItems.add(img);
					if(!cancelled) uploadResized(index + 1, reqWidth, reqHeight);
					if(listener != null) {
						listener.onItemFailed(img);
						if(index == items.size() - 1 && !cancelled) {
							listener.onAllUploaded(failedItems);
						}
					}
				}
			});
			if(!cancelled) task.upload();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			failedItems.add(img);
			if(!cancelled) uploadResized(index + 1, reqWidth, reqHeight);
			if(listener != null) {
				listener.onItemFailed(img);
				if(index == items.size() - 1 && !cancelled) {
					listener.onAllUploaded(failedItems);
				}
			}
		}
	}
	
	/**
	 * 上传之前压缩图片
	 * @param filepath: 待上传图片的本地路径
	 * @param reqWidth: 压缩图片的目标宽度
	 * @param reqHeight: 压缩图片的目标高度
	 * @return 压缩后图片的路径；找不到文件时返回原路径，路径为空时返回null
	 */
	private String resizeImage(String filepath, int reqWidth, int reqHeight) {
		String compressPath = null;
		if (!TextUtils.isEmpty(filepath)) {
			String filename = System.currentTimeMillis()+ ".jpeg";
			String filepath2 = FileUtils.getImageDir() + "/"+ filename;
			FileOutputStream fos = null;
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A bounds-only decode reads the width and height without allocating pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filepath, opts);
				opts.inJustDecodeBounds = false;
				int image_width = opts.outWidth;
				int imageHeight = opts.outHeight;
				Float widthF = new Float(image_width);
				Float heightF = new Float(imageHeight);
				int inSampleSize = 0; // 设置缩放比例
				// The larger ratio sets the sample size. For example, 4000x3000 to 800x800 gives
				// ratios 5 and 3.75, so inSampleSize is 5, which BitmapFactory may round down to a
				// power of two (4).
				float ratio = widthF / reqWidth;
				float ratio2 = heightF / reqHeight;
				if (ratio > ratio2) {// 宽的缩放比例比较大
					inSampleSize = Math.round(ratio);
				} else {// 高的缩放比例大
					inSampleSize = Math.round(ratio2);
				}
				// 设置采样率
				opts.inSampleSize = inSampleSize > 0 ? inSampleSize: 1;
				// 生成压缩后的Bitmap
				Bitmap bitmap = BitmapFactory.decodeFile(filepath, opts);
				// 压缩好比例大小后再进行质量压缩
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// If decoding failed, the original path is returned.
				if (bitmap == null) return filepath;
				// The sampled bitmap is re-encoded as JPEG at quality 50, shrinking the file
				// further.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				FileUtils.createFile(filepath2);
				fos = new FileOutputStream(new File(filepath2));
				fos.write(baos.toByteArray());// 将压缩后的图片以字节流的形式写入文件中
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Any exception returns the original path.
				return filepath;
			} catch (IOException e) {
				e.printStackTrace();
                LogUtils.error(TAG, e.getMessage());
				return filepath;
			} catch (Exception e) {
				e.printStackTrace();
                LogUtils.error(TAG, e.getMessage());
				return filepath;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Reached only when every step succeeded, so the path returned points at the new JPEG.
			compressPath = filepath2;
		}
		return compressPath;
	}
	
	/**
	 * 封装图片列表项
	 */
	public static class ImageItem implements Comparable<Object> {
		
		/**
		 * Sort key used by compareTo.
		 */
		public int imageId;
		
		/** 关联的ItemView */
		public ImageView imageView;
		
		/** 本地上传图片路径 */
		public String localPath;
		
		/** 服务器保存key */
		public String cloudKey;
		
		/** 阿里云 bucket名称 */
		public String bucketName;
		
		/** 图片地址 */
		public String imgUri;
		
		public long tag;
		
		@Override
		public int compareTo(Object other) {
			// The cast means comparing with anything other than an ImageItem throws
			// ClassCastException before compareById runs.
			return compareById((ImageItem) other);
		}

		@Override
		public String toString() {
			return "Image{" +
					"imageID=" + imageId +
					", imageView=" + imageView +
					", localPath='" + localPath + '\'' +
					", cloudKey='" + cloudKey + '\'' +
					", bucketName='" + bucketName + '\'' +
					", imgUri='" + imgUri + '\'' +
					'}';
		}

		public int compareById(ImageItem other) {
			if(other == null || !(other instanceof ImageItem)) return 0;
			// Orders by ascending imageId; for example, ids 3 and 7 give -4, and a null other
			// compares as equal.
			return imageId - other.imageId;
		}
	}
}
