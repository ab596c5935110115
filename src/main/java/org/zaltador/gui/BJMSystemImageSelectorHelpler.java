/*
 * Lets native code ask for an image from the camera or the gallery, optionally cropped, and get
 * back a success flag. InvokeOpenImageSelectorMessage marks the helper busy and passes the request
 * parameters to a Handler. The Handler copies them into static fields and starts the camera or
 * picker activity. onActivityResult resolves the returned URI to a file path and either starts
 * ClipImageActivity or opens the gallery viewer. The clipped file is decoded, turned upright,
 * scaled to a size native code picks on the GL thread and written to outputPath. All state is
 * static, one request runs at a time, and the constructor must run first to set the activity and
 * Handler.
 */
package org.zaltador.gui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.GF.clipimage.ClipImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.zaltador.foundation.BJMFoundationDefine;

public class BJMSystemImageSelectorHelpler  implements PreferenceManager.OnActivityResultListener {
    /**
     * Built in InitHandler and null until a helper has been constructed, so
     * InvokeOpenImageSelectorMessage needs the constructor to have run.
     */
    private static Handler sSystemHandler = null;
    /**
     * Weak so the helper does not keep the activity alive; every use goes through get().
     */
    private static WeakReference<Activity> sActivity = null;
    /**
     * Crop size from the last request; when both sizes are nonzero, the picked image goes through
     * ClipImageActivity first.
     */
    private static int outputWidth = 0;
    private static int outputHeight = 0;
    /**
     * Destination of the final encoded file, written by DealFileData.
     */
    private static String outputPath;
    private static String compressFormat = "jpg";
    /**
     * Busy flag, set when a request is accepted and cleared when the request ends or is cancelled.
     */
    private static boolean isOperating = false;
    private static int quality = 75;
    /**
     * When set, onActivityResult reads photoUri instead of the result Intent.
     */
    private static boolean useCamera;
    /**
     * Where the camera was told to write the photo: a MediaStore content URI, or a file URI in the
     * camera folder as fallback.
     */
    private static Uri photoUri;
    
    /**
     * Replaces the static activity and Handler, so the helper built last is the one every static
     * call uses.
     */
    public BJMSystemImageSelectorHelpler(Activity activity){
        sActivity = new WeakReference<Activity>(activity);
        InitHandler();
    }
    
    /**
     * Ends the current request with the given outcome: clears the busy flag, then posts the result
     * to native code on the GL thread.
     */
    public static void Close(boolean _dealWith)
    {
        isOperating = false;
        postImageSelectResult(_dealWith);
    }
    
    /**
     * Writes the bitmap to outputPath in the chosen format. The bitmap is always recycled, so
     * callers must not use it afterwards. Returns false when the file cannot be written.
     */
    private static boolean DealFileData(Bitmap _bitmap)
    {
        Bitmap.CompressFormat format = GetCompressFormat();
        FileOutputStream out;
        
        boolean bRet = true;
        try {
            out = new FileOutputStream(outputPath);
            // compress returns false when encoding fails; quality counts for JPEG, while PNG is
            // lossless and ignores it.
            bRet = _bitmap.compress(format, quality, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            bRet = false;
        }

        if (!bRet) {
            BJMFoundationDefine
                    .LogD("System Image Selector: Fail to capture image from Album!");
        }
        
        bitmapRecycle(_bitmap);
        return bRet;
    }
    
    /**
     * Ends the request: the busy flag is cleared and the result posted, false when the file is
     * missing or does not decode.
     */
    public static  boolean DealFilePath(String _path)
    {
        Bitmap _bitmap = getScaleBitmapFromFile(_path);
        boolean bRet = false;
        if(_bitmap != null)
        {
            bRet = DealFileData(_bitmap);
            
            // DealFileData has already recycled the bitmap, and bitmapRecycle skips recycled
            // bitmaps, so this call does nothing then.
            bitmapRecycle(_bitmap);
        }
        isOperating = false;
        postImageSelectResult(bRet);
        
       return bRet;  
    }
    
    
    
    /**
     * Matches case-insensitively: "png" or "PNG" gives PNG, while "jpg" and any other value give
     * JPEG.
     */
    public static Bitmap.CompressFormat GetCompressFormat()
    {
        
        if (compressFormat.equalsIgnoreCase("jpg")) {
            return Bitmap.CompressFormat.JPEG;
        } else if (compressFormat.equalsIgnoreCase("png")) {
            return Bitmap.CompressFormat.PNG;
        } else {
            // default to jpg
            return Bitmap.CompressFormat.JPEG;
        }
    }
    
    /**
     * A Handler built without a Looper argument runs its messages on the thread that constructed
     * the helper, and that thread starts the camera or picker activity.
     */
    private static void InitHandler()
    {
        sSystemHandler = new Handler() {
            
            @Override
            public void handleMessage(final Message msg) {
                synchronized (this) {
                    switch (msg.what) {
                        case MSG_OPEN_IMAGE_SELECTOR_ACTIVITY: 
                            // Copied into statics because onActivityResult runs later and reads
                            // the request settings from there.
                            outputWidth =  msg.getData().getInt(PARAM_OUTPUT_WIDTH);
                            outputHeight = msg.getData().getInt(PARAM_OUTPUT_HEIGHT);
                            outputPath =  msg.getData().getString(PARAM_OUTPUT_PATH);
                            compressFormat = msg.getData().getString(PARAM_COMPRESS_FORMAT);
                            quality = msg.getData().getInt(PARAM_QUALITY);
                            useCamera = msg.getData().getBoolean(PARAM_USE_CAMERA);
                            
                            BJMFoundationDefine.LogD("MSG_OPEN_IMAGE_SELECTOR_ACTIVITY "+useCamera);
                            
                            if(useCamera)
                            {
                                Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // A failed insert must not leave an earlier request's photo as the target.
                                photoUri = null;
                                try {
                                    // Inserting a bare JPEG row into MediaStore gives a content
                                    // URI that the camera can write into.
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                    photoUri = sActivity.get()
                                            .getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                                // Fallback used when the insert returned null or threw.
                                if(photoUri == null){
                                    try{
                                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss"); 
                                        // Produces a name such as IMG_yyyyMMdd_HHmmss.jpg in local
                                        // time; without a writable camera folder photoUri stays null.
                                        String cameraPath = getSDCardPath("/DCIM/Camera");
                                        if (cameraPath != null)
                                            photoUri = Uri.fromFile(new File(cameraPath+"/IMG_"+df.format(new Date())+".jpg"));
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                                // No target at all: a toast is shown and the request ends as
                                // failed before any activity starts.
                                if(photoUri == null){
                                    Toast.makeText(sActivity.get(), "没有SD卡",Toast.LENGTH_SHORT).show();
                                    Close(false);
                                    break;
                                }
                                BJMFoundationDefine.LogD("MSG_OPEN_IMAGE_SELECTOR_ACTIVITY photoUri"+ photoUri.toString());
                                // EXTRA_OUTPUT makes the camera write to photoUri, so
                                // onActivityResult reads the photo from there.
                                camIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                sActivity.get().startActivityForResult(camIntent, INTENT_IMAGE_SELECTOR_ACTIVITY);
                                break;
                            }
                            else
                            {
                                
                                    BJMFoundationDefine.LogD("pick picture from gallery");
                                    // Only the ID column is queried, because the cursor is used
                                    // just to count gallery images.
                                    Cursor cursor = sActivity.get().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, null, null, null);
                                    if(cursor != null) {
                                        // If the gallery holds exactly one image, the request ends
                                        // as failed without opening the picker. Zero rows or a null
                                        // cursor still open it.
                                        if(cursor.getCount() == 1) {
                                            BJMFoundationDefine.LogD("have only one picture");
                                            Toast.makeText(sActivity.get(), "请您添加照片到图库",Toast.LENGTH_SHORT).show();
                                            cursor.close();
                                            Close(false);
                                            break;
                                        }
                                        cursor.close();
                                    }

                                    // The picker's result arrives in onActivityResult under
                                    // INTENT_IMAGE_SELECTOR_ACTIVITY, with the chosen URI in the
                                    // Intent data.
                                    Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    sActivity.get().startActivityForResult(pickIntent, INTENT_IMAGE_SELECTOR_ACTIVITY);
                            }
                                 
                     }
                }
            }
        };
    }
   
    
    
    /**
     * Entry point for native code. A request that arrives while another is running is logged and
     * dropped, and no result is posted for it.
     */
    public static void InvokeOpenImageSelectorMessage(int _outputWidth,
            int _outputHeight, 
            String _compressFormat, int _quality, String _outputPath, int _useCamera) {
        // isOperating is set here and cleared only by Close (which the failed requests call), by
        // DealFilePath, or by a cancelled result.
        if (isOperating) {
            BJMFoundationDefine.LogD("System Image Selector: is running. Skip request!");
        } else {
            isOperating = true;
            Message msg = new Message();
            msg.what = MSG_OPEN_IMAGE_SELECTOR_ACTIVITY;

            Bundle bundle = new Bundle();
            bundle.putInt(PARAM_OUTPUT_WIDTH,_outputWidth);
            bundle.putInt(PARAM_OUTPUT_HEIGHT,_outputHeight);
            bundle.putString(PARAM_COMPRESS_FORMAT,_compressFormat);
            bundle.putString(PARAM_OUTPUT_PATH,_outputPath);
            bundle.putInt(PARAM_QUALITY,_quality);
            // Any nonzero _useCamera selects the camera, and 0 selects the gallery.
            bundle.putBoolean(PARAM_USE_CAMERA,_useCamera!=0);
            
            msg.setData(bundle);
            sSystemHandler.sendMessage(msg);
        }
    }
    
    /**
     * Returns true only when it recycled the bitmap; a null or already recycled bitmap gives
     * false, so repeated calls do nothing.
     */
    public final static boolean bitmapRecycle(Bitmap bm) {
        if (bm == null || bm.isRecycled()) {
            return false;
        } else {
            bm.recycle();
            return true;
        }
    }
    
    /**
     * Returns the absolute path of the first volume whose _fixedPath subfolder (or the volume root
     * when null) is a writable directory, or null when none is. For a volume V and "/DCIM/Camera",
     * the folder tested is V/DCIM/Camera.
     */
    public static String getSDCardPath(String _fixedPath) {
        String sdCardPath = null;
        String[] volumePaths = getVolumePaths();
        /*** for simplicity Find Try Read write folder **/
    
        for (String volumePath : volumePaths) {
            String dirPath = volumePath;
            if (_fixedPath != null) {
                dirPath = volumePath + _fixedPath;
            }
            File dir = new File(dirPath);
        
            if (dir.isDirectory()) {
                if (dir.canWrite())
                {
                    // File has Write Permissions
                    String currentDateandTime = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                    // canWrite is not taken alone: a folder named test_ plus day, month, year and
                    // time is created and deleted, and only a successful create counts.
                    File tempFolder = new File(dirPath, "test_"+currentDateandTime);

                    if(tempFolder.mkdirs())
                    {
                         tempFolder.delete();
                         sdCardPath = dirPath;
                         break;
                    }
                        
                }
            }

        }
        
        if(sdCardPath!=null)
        return new File(sdCardPath).getAbsolutePath();
        return null;
    }
    
    /**
     * Decodes the image at a reduced sample size, turns it upright using its EXIF orientation,
     * then resizes it to the size native code asks for. Returns null when the file does not exist.
     */
    public final static Bitmap getScaleBitmapFromFile(String _FilePath) {
        Bitmap bmp = null;
        File file = new File(_FilePath);
        if (!file.exists())
            return null;
        int degree = readPictureDegree(_FilePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and returns
        // no pixels.
        options.inJustDecodeBounds = true;
        bmp = BitmapFactory.decodeFile(_FilePath, options);
        // The sample size is the longer side divided by 1024, so 4000x3000 gives 3. Under 1024 it
        // gives 0, which the decoder treats as no subsampling.
        options.inSampleSize = scaleBitmapSize(options.outWidth, options.outHeight);
        options.inInputShareable = true;
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(_FilePath, options);
       
        // After the full decode, outWidth and outHeight hold the subsampled size.
        int bmp_w = options.outWidth;
        int bmp_h = options.outHeight;
        if(degree!=0)
        {
            Log.i("BJMEngine", "getScaleBitmapFromFile, image rotated " + degree + " decoded w, h"+bmp_w + ","+bmp_h);
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap tempBitmap = bmp;
            bmp = Bitmap.createBitmap(tempBitmap, 0, 0,
                    tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
            bitmapRecycle(tempBitmap);
            
            // A quarter turn swaps the sides, so a 2000x1500 decode rotated by 90 is queried as
            // 1500x2000.
            if(degree == 90 || degree == 270 )
            {
                bmp_w = options.outHeight;
                bmp_h = options.outWidth;
            }
        }

        // Blocks until native code answers on the GL thread; a null answer, or one without two
        // positive values, keeps the current size.
        int[] resSize = runGLThreadForSize(bmp_w, bmp_h);
	
        if (resSize != null && resSize.length == 2 && resSize[0] > 0 && resSize[1] > 0) {
            final Bitmap temp = bmp;
            bmp = Bitmap.createScaledBitmap(temp, resSize[0], resSize[1], true);
            // createScaledBitmap may return the same bitmap when the size already matches, and
            // recycling it then would destroy the result.
            if (!bmp.equals(temp)) {
               bitmapRecycle(temp);
            }
        }
        return bmp;
    }
    
    /**
     * Calls StorageManager.getVolumePaths by reflection and returns null on any failure. It uses
     * the activity set by the constructor.
     */
    public static String[] getVolumePaths()
    {
        String[] volumePaths = null;
        try {  
            StorageManager storageManager = (StorageManager) sActivity.get()  
                    .getSystemService(Context.STORAGE_SERVICE);  
           Method getVolumePaths =  storageManager.getClass().getMethod("getVolumePaths");  
        volumePaths = (String[]) getVolumePaths.invoke(storageManager); 
        }catch (Exception e) {  
            e.printStackTrace();  
        }  
        
        return volumePaths;
    }
    
    /**
     * Looks up Cocos2dxActivity.runOnGLThread(Runnable) by name and returns null when the class or
     * method is absent. Callers invoke it on the held activity, so that activity must be a
     * Cocos2dxActivity.
     */
    private static Method getRunOnGLThreadMethod()
    {
        Method method = null;
        try {
            Class<?> cocos2dxActivityClass = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            method = cocos2dxActivityClass.getDeclaredMethod("runOnGLThread", Runnable.class);
        
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch(NoSuchMethodException e){
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return method;
    }
    
    /**
     * Queues nativeImageSelected(success) on the GL thread so that native code receives the
     * outcome there.
     */
    private static void postImageSelectResult(final boolean success) {
        try {
            Log.i("BJMEngine", "postImageSelectResult on gl thread");
            getRunOnGLThreadMethod().invoke(sActivity.get(), new Runnable() {
                @Override
                public void run() {
                    nativeImageSelected(success);
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Receives the final outcome of a request and is called only through postImageSelectResult.
     */
    private static native void nativeImageSelected(boolean _success);
    
    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees of rotation. A missing tag, a
     * mirrored orientation or a read error gives 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
    
    /**
     * Answer slot written by the GL thread and read back by runGLThreadForSize. It is reset to
     * null on each call so that an earlier answer is not returned.
     */
    private static int[] scaledSize = null;
    private static native int[] nativeQueryImageScaleSize(int width,int height);
    /**
     * Blocks the calling thread until the native query has run on the GL thread. The answered flag is
     * checked inside the lock, so an answer (null too) that arrived before the wait is not missed.
     */
    private static int[] runGLThreadForSize(final int outWidth, final int outHeight) {
        scaledSize = null;
        try {
            final Object block = new Object();
            // A one-element array lets the Runnable set the flag, since captured locals must be
            // final.
            final boolean[] answered = { false };
            getRunOnGLThreadMethod().invoke(sActivity.get(), new Runnable() {
                @Override
                public void run() {
                    synchronized(block) {
                        scaledSize = nativeQueryImageScaleSize(outWidth, outHeight);
                        answered[0] = true;
                        block.notify();
                    }
                }
            });

            synchronized(block) {
                while (!answered[0]) {
                    block.wait();
                }
            }
        } catch (Exception e) {
            // A missing GL method or an interrupted wait ends here, and the method returns
            // whatever scaledSize holds: null unless an answer arrived.
            e.printStackTrace();
        }
        return scaledSize;
    }
    
    public final static int scaleBitmapSize(int outWidth, int outHeight) {
        // Integer division by 1024 of the longer side, so 2048x1000 gives 2.
        return outWidth > outHeight ? outWidth/1024 : outHeight/1024;
    }
    
    /**
     * Request codes matched in onActivityResult; the clipping code is also passed to
     * ClipImageActivity as its "code" extra.
     */
    public static final int INTENT_IMAGE_SELECTOR_ACTIVITY = 12340;
    public static final int INTENT_IMAGE_CLIPPING_ACTIVITY = 12341;
    public static final int INTENT_IMAGE_CAPTURE_ACTIVITY = 12342;
    

    /**
     * The only message type the Handler handles.
     */
    public static final int MSG_OPEN_IMAGE_SELECTOR_ACTIVITY = 0x0000;
    /**
     * Bundle keys shared by InvokeOpenImageSelectorMessage and the Handler. Both sides use the
     * same constant, so the string values only need to be distinct.
     */
    private static final String PARAM_OUTPUT_WIDTH = "output_width";
    private static final String PARAM_OUTPUT_HEIGHT = "ouput_height";
    private static final String PARAM_COMPRESS_FORMAT = "compress_format";
    private static final String PARAM_QUALITY = "quality";
    private static final String PARAM_OUTPUT_PATH = "output_path";
    private static final String PARAM_USE_CAMERA = "use_camera";
    
    /**
     * Always returns false. A selector result that was not cancelled becomes a file path and goes
     * to cropping or the gallery viewer. A clipping result is processed into outputPath. A cancel
     * ends the request as failed.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
    	BJMFoundationDefine.LogD("OnActivityResult: requestCode:" + requestCode + ", resultCode:" + resultCode);
    	
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
		case INTENT_IMAGE_SELECTOR_ACTIVITY:
		    BJMFoundationDefine.LogD("INTENT_IMAGE_SELECTOR_ACTIVITY ret");
		    Uri realUri;
            String path = null;
            
            // The camera writes to photoUri, so the returned Intent is not read for camera
            // requests.
            if(useCamera)
            {
                realUri = photoUri;
            }
            else
            {
                realUri = data.getData(); 
            }
            			
		    if (realUri != null) {
                if(URLUtil.isFileUrl(realUri.toString()))
                {
                    path = realUri.getPath();
                    BJMFoundationDefine.LogD("return data is direct file path:"+path);
                } 
                else if(URLUtil.isContentUrl( realUri.toString()))
                {
                    String[] proj = { MediaStore.Images.Media.DATA };
                    // No cursor, no row or no data column leaves path null.
                    Cursor actualimagecursor = sActivity.get().getContentResolver().query(realUri,
                            proj, null, null, null);
                    if (actualimagecursor != null) {
                        int actual_image_column_index = actualimagecursor
                                .getColumnIndex(MediaStore.Images.Media.DATA);
                        if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst())
                            path = actualimagecursor.getString(actual_image_column_index);
                        actualimagecursor.close();
                    }
                    BJMFoundationDefine.LogD("path = "+path);
                } 
                else
                {
                    BJMFoundationDefine.LogD("Do not support uri = "+realUri.toString());
                }
                
                // Nothing to crop or show: the request ends as failed.
                if (path == null) {
                    Close(false);
                    break;
                }
                
                if(useCamera && path != null)
                {
                    //add pic to the pictures library
                    MediaScannerConnection.scanFile(sActivity.get(),  new String[] { path },  null, null); 
                }
                
                // With both crop sizes set, ClipImageActivity crops to outputWidth x outputHeight
                // into croptmp on the first writable volume, and the flow continues in the
                // clipping case.
                if (outputWidth != 0 && outputHeight != 0) {// 裁剪
                    String outpath = getSDCardPath(null) +"/croptmp";
                    BJMFoundationDefine.LogD("INTENT_IMAGE_SELECTOR_ACTIVITY outpath:"+outpath);
                    Intent inp = new Intent();
                    inp.putExtra("width", outputWidth);
                    inp.putExtra("height", outputHeight);
                    inp.putExtra("path", path);
                    inp.putExtra("outpath", outpath);
                    inp.putExtra("code", INTENT_IMAGE_CLIPPING_ACTIVITY);
                    ClipImageActivity.startActivity(sActivity.get(),inp);
                    
                    break;
                }
                else
                {
                    if(data == null && !useCamera )
                        break;
                   
                    // Without cropping, the single image is shown in the gallery viewer starting
                    // at index 0.
                    ArrayList<String > paths =new  ArrayList<String >();
                    paths.add(path);
                    BJMSystemGalleryHelpler.OpenGallery(paths, 0, true);
                }
		    }
	                	    
		    break;
		case INTENT_IMAGE_CLIPPING_ACTIVITY:
		    BJMFoundationDefine.LogD("INTENT_IMAGE_CLIPPING_ACTIVITY ret");
		    
		    // Built the same way as when cropping started, so it names the same file as long as
		    // the first writable volume is unchanged.
		    String outpath = getSDCardPath(null) +"/croptmp";
		    BJMFoundationDefine.LogD("INTENT_IMAGE_CLIPPING_ACTIVITY outpath:"+outpath);
		    // DealFilePath decodes, turns and scales croptmp, writes outputPath, clears the busy
		    // flag and posts the result.
		    DealFilePath(  outpath);
		    break;
            }
        } else {
            // Any cancel clears the busy flag, but only this helper's three request codes post a
            // failure to native code.
            isOperating = false;
            
            switch (requestCode) {
            case INTENT_IMAGE_SELECTOR_ACTIVITY:
            case INTENT_IMAGE_CLIPPING_ACTIVITY:
            case INTENT_IMAGE_CAPTURE_ACTIVITY:
                postImageSelectResult(false);
                break;
            default:
                break;
            }
        }
        
        return false;
    }
}
