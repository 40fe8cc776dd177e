package com.lorrovik.alib.utils.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/****************************************
 * 功能说明:
 *      使用其他 APP 打开文件
 *****************************************/
public class FileOpen {

    // Appended to the package name. This must match the authorities value of the provider
    // declared in the manifest.
    private static final String AUTHORITY = ".utils.download.APKFileProvider";

    /**
     * 使用其他 APP 打开文件
     * @param activity
     * @param file
     */
    public static void openFileByOtherApp(Activity activity, File file){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = FileType.getMIMETypeByFile(file);
        Uri uri = Uri.fromFile(file);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // From 7.0 on a file uri may not leave the app: the viewer reads it through the provider
            uri = FileProvider.getUriForFile( activity.getApplicationContext(), activity.getPackageName() + AUTHORITY, file );
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, type);
        activity.startActivity(intent);
    }

    /**
     * 使用其他 APP 打开文件
     * @param activity
     * @param pathString
     */
    public static void openFileByOtherApp(Activity activity, String pathString){
        // A plain path or a file uri names a local file, which is opened as one
        Uri uri = Uri.parse( pathString );
        if( uri.getScheme() == null || "file".equals( uri.getScheme() ) ){
            openFileByOtherApp( activity, new File( uri.getScheme() == null ? pathString : uri.getPath() ) );
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The text after the last dot, lowercased, is used as the suffix. A path with no dot uses
        // the whole string.
        String [] suffixArr = pathString.split( "\\." );
        String type = FileType.getMIMETypeBySuffix( suffixArr[ suffixArr.length - 1 ].toLowerCase() );
        intent.setDataAndType( uri, type );
        activity.startActivity(intent);
    }

    /**
     * 完成安装 apk 操作
     * @param activity
     * @param apkFile
     */
    public static void installAPK(Activity activity, File apkFile){
        // A null file is ignored and nothing is started.
        if( apkFile == null ){
            return;
        }
        Log.i("###", "开始执行安装: " + apkFile.getAbsolutePath());
        Intent intent = new Intent( Intent.ACTION_VIEW);

        // Needed because the activity is started from the application context, not from the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   //添加flag

        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){ //判断版本大于等于7.0
            Log.w("###", "版本大于 N ，开始使用 fileProvider 进行安装");
            // 生成文件的uri，与manifest中的provider中的authorities属性相对应
            uri = FileProvider.getUriForFile( activity.getApplicationContext(), activity.getPackageName() + AUTHORITY, apkFile );
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(uri,"application/vnd.android.package-archive");    //执行的数据类型
        }else{
            Log.w("###", "正常进行安装");
            uri = Uri.fromFile(apkFile);  //获取文件file的Uri
            intent.setDataAndType(uri,"application/vnd.android.package-archive");    //设置Uri和类型
        }
        activity.getApplicationContext().startActivity(intent);
    }

}
