/*
 * Serves as the entry point to the permission helpers. It keeps one static operator and reuses it
 * while a request is pending, otherwise building a new one that matches the host type.
 * handleResult takes the system's permission result, collects the denied entries and hands them to
 * that operator, which calls back and resets. The remaining methods check grants through
 * PackageManager, read the manifest's requested permissions, and filter lists down to those in
 * PermissionGroup.ALL.
 */
package com.lorrovik.alib.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionUtil {

    private PermissionUtil(){}

    /**
     * Shared by the whole process. A with() call made during a pending request gets the earlier
     * operator back, even for another host, and its appoint and callback calls are ignored.
     */
    private static PermissionOperator operator;

    public static PermissionOperator with(Activity activity){
        if(operator==null||!operator.ismHasCurrentPermissionsRequest()) {
            operator = new PermissionOnActivityRequest(activity);
        }
        return operator;
    }
    /**
     * Same reuse rule as the Activity overload, for the androidx Fragment.
     */
    public static PermissionOperator with(Fragment fragment){
        if(operator==null||!operator.ismHasCurrentPermissionsRequest()) {
            operator = new PermissionOnFragmentV4Request(fragment);
        }
        return operator;
    }
    /**
     * Same reuse rule, for the platform android.app.Fragment.
     */
    public static PermissionOperator with(android.app.Fragment fragment){
        if(operator==null||!operator.ismHasCurrentPermissionsRequest()) {
            operator = new PermissionOnFragmentRequest(fragment);
        }
        return operator;
    }

    /**
     * 处理申请后的权限处理结果 选择性过滤
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // ignore empty results
        if (arrayIsEmpty(permissions)) {
            // An empty result is an interrupted request: the pending operator is dropped without a
            // callback, so the next with() starts a new one.
            if (requestCode == PermissionOperator.permission_request && operator != null) {
                operator.destroy();
            }
            return;
        }
        // 返回之前请求的请求码
        if (requestCode == PermissionOperator.permission_request && checkSDKVersion()) {
            // permissions and grantResults are parallel arrays. Example: [CAMERA, RECORD_AUDIO]
            // with [GRANTED, DENIED] gives [RECORD_AUDIO].
            List<String> no_permissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    no_permissions.add(permissions[i]);
                }
            }
            String[] permissionsDenied = no_permissions.toArray(new String[no_permissions.size()]);
            if (operator != null) {
                operator.sendCallback(permissionsDenied);
            }
        }
    }

    /**
     * 判断是否拥有权限
     * @param context
     * @param permission
     * @return
     */
    public static boolean isHavePermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        // Checks the grant for this app's own package name.
        boolean hasPermission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission(permission, context.getPackageName()));
        return hasPermission;
    }

    /**
     * 判断是否拥有权限
     * @param context
     * @param permissions
     * @return
     */
    public static boolean isHavePermissions(Context context,
                                            List<String> permissions){
        // Converts the list and delegates to the array overload.
        return isHavePermissions(context, permissions.toArray(new String[permissions.size()]));
    }
    /**
     * 判断是否拥有权限
     * @param context
     * @param permissions
     * @return
     */
    public static boolean isHavePermissions(Context context,
                                            String[] permissions){
        // Stops at the first permission not granted. An empty array leaves this true, so
        // notHavePermissions on an empty array returns false.
        boolean hasPermission = true;
        PackageManager pm = context.getPackageManager();
        for (String str_permission : permissions) {
            boolean granted = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission(str_permission, context.getPackageName()));
            if (!granted) {
                hasPermission = false;
                break;
            }
        }
        return hasPermission;
    }

    /**
     * 判断是否不存在权限
     * @param context
     * @param permission
     * @return
     */
    public static boolean notHavePermission(Context context, String permission) {
        return !isHavePermission(context, permission);
    }
    /**
     * 判断是否不存在权限
     * @param context
     * @param permissions
     * @return
     */
    public static boolean notHavePermissions(Context context,
                                             List<String> permissions){
        return !isHavePermissions(context, permissions);
    }
    /**
     * 判断是否不存在权限
     * @param context
     * @param permissions
     * @return
     */
    public static boolean notHavePermissions(Context context,
                                             String[] permissions){
        return !isHavePermissions(context, permissions);
    }

    /**
     * 从xml中获取权限
     * @param context
     * @return
     */
    public static String[] getXmlPermissions(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package name yields an empty array instead of an exception.
            return new String[0];
        }
        // With GET_PERMISSIONS, requestedPermissions holds the manifest's uses-permission entries.
        // It is null when the manifest declares none.
        String[] permissions = pi.requestedPermissions == null ? new String[0] : pi.requestedPermissions;
        // The HashSet drops duplicates, and the order of the returned array is not defined.
        Set<String> set = new HashSet<>();
        for (String permission : permissions) {
            if (checkIsDanderPermission(permission)) {
                set.add(permission);
            }
        }
        return set.toArray(new String[set.size()]);
    }

    /**
     * 判断sdk版本
     *
     * @return
     */
    public static boolean checkSDKVersion() {
        // API 23 (M) is where runtime permission requests begin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

    /**
     * 判断权限集合是否存在
     *
     * @param permissions
     * @return
     */
    public static boolean arrayIsEmpty(String[] permissions) {
        // A null array and a zero-length array both count as empty.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * 筛选权限数组
     * @param permissions 权限数组
     * @return 所有申请的权限中筛选出危险权限返回
     */
    public static String[] filterNormalPermissions(String[] permissions) {
        // Keeps the input order and any duplicates, unlike getXmlPermissions.
        List<String> list = new ArrayList<String>();
        for (String permission : permissions) {
            if (checkIsDanderPermission(permission)) {
                list.add(permission);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * 判断是否为危险权限
     * @param permission
     * @return
     */
    public static boolean checkIsDanderPermission(String permission) {
        // Linear scan with case-sensitive equals. Only exact matches of an entry in
        // PermissionGroup.ALL count.
        for (String pms : PermissionGroup.ALL) {
            if (pms.equals(permission))
                return true;
        }
        return false;
    }
}
