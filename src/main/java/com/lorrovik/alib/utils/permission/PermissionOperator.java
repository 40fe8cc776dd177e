/*
 * Holds the state of one runtime-permission request: a list of permissions built up by chained
 * calls, a result callback and a pending flag. Callers add permissions through appoint or its
 * group shortcuts, set a callback, then call a subclass's request(). startRequest sets the pending
 * flag and either returns the ungranted permissions or answers the callback at once. Once a
 * request is pending, appoint and callback change nothing. sendCallback delivers the result and
 * destroy then clears every field, so one instance serves a single request.
 */
package com.lorrovik.alib.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;

public abstract class PermissionOperator{

    /**
     * Request code that PermissionUtil.handleResult compares against to recognise results meant
     * for this operator.
     */
    static final int permission_request = 38689;
    protected    PermissionCallback   permissionCallback;
    protected    ArrayList<String>    permissionList;
    private   Context            mContext;
    /**
     * Set by startRequest and cleared by destroy. While it is true, appoint and callback return
     * early and PermissionUtil.with hands back this same operator.
     */
    protected boolean              mHasCurrentPermissionsRequest;

    protected PermissionOperator(Context context) {
        this.mContext = context;
        permissionList = new ArrayList<>();
    }

    /**
     * After this the instance holds no list or context. Because the pending flag is now false, the
     * next PermissionUtil.with call builds a new operator.
     */
    void destroy(){
        mContext = null;
        if (permissionList != null) {
            permissionList.clear();
            permissionList = null;
        }
        permissionCallback = null;
        mHasCurrentPermissionsRequest=false;
    }


    public boolean ismHasCurrentPermissionsRequest(){
        return mHasCurrentPermissionsRequest;
    }

    /**
     * 返回授权列表给回调 释放资源
     * @param permissions
     */
    void sendCallback(String[] permissions){
        // The callback receives the denied permissions, which is an empty array when nothing is
        // missing. destroy runs even without a callback, so the pending flag is always cleared.
        if(permissionCallback!=null){
            permissionCallback.callback(permissions);
        }
        destroy();
    }

    /**
     * 设置权限授权回调
     * @param callback
     * @return
     */
    public PermissionOperator callback(PermissionCallback callback){
        // While a request is running the callback cannot be swapped, so its result still reaches
        // the original receiver.
        if(mHasCurrentPermissionsRequest){
            return this;
        }

        permissionCallback = callback;
        return this;
    }

    public abstract void request();

    /**
     * Marks the request pending and returns the permissions not granted yet. When none is missing
     * (or below API 23) it calls back at once with an empty array and returns null.
     */
    String[] startRequest() {
        mHasCurrentPermissionsRequest = true;
        ArrayList<String> missing = new ArrayList<>();
        // Example: the list is [CAMERA, READ_CONTACTS] and CAMERA is already granted, so this
        // returns [READ_CONTACTS].
        for (String permission : permissionList) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Below API 23 permissions are granted at install, so the empty answer is sent even when
        // the check found missing entries.
        if (!PermissionUtil.checkSDKVersion() || missing.isEmpty()) {
            sendCallback(new String[0]);
            return null;
        }
        return missing.toArray(new String[missing.size()]);
    }

    /**
     * 添加权限数组
     *
     * @param needFilterNormalPermission
     * @param permissions
     * @return
     */
    public PermissionOperator appoint(boolean needFilterNormalPermission,String... permissions){
        if(mHasCurrentPermissionsRequest){
            return this;
        }
        // Filtering keeps only entries found in PermissionGroup.ALL.
        if (needFilterNormalPermission) {
            permissions = PermissionUtil.filterNormalPermissions(permissions);
        }
        // Duplicates are not removed, so adding the same group twice lists its permissions twice.
        Collections.addAll(permissionList, permissions);
        return this;
    }

    /**
     * 自动添加清单文件xml中权限
     *
     * @return
     */
    public PermissionOperator xml() {
        // The manifest permissions are already limited to PermissionGroup.ALL. Filtering them
        // again leaves them unchanged.
        return appoint(true, PermissionUtil.getXmlPermissions(mContext));
    }

    /**
     * 添加组件权限
     * @return
     */
    public PermissionOperator all() {
        // Every group is added unfiltered.
        return appoint(false , PermissionGroup.ALL);
    }

    public PermissionOperator calendar() {
        return appoint(false, PermissionGroup.CALENDAR);
    }

    public PermissionOperator camera() {
        return appoint(false, PermissionGroup.CAMERA);
    }

    public PermissionOperator contacts() {
        return appoint(false, PermissionGroup.CONTACTS);
    }

    public PermissionOperator location() {
        return appoint(false, PermissionGroup.LOCATION);
    }

    public PermissionOperator microphone() {
        return appoint(false, PermissionGroup.MICROPHONE);
    }

    public PermissionOperator phone() {
        return appoint(false, PermissionGroup.PHONE);
    }

    public PermissionOperator sensors() {
        return appoint(false, PermissionGroup.SENSORS);
    }

    public PermissionOperator sms() {
        return appoint(false, PermissionGroup.SMS);
    }

    public PermissionOperator storage() {
        return appoint(false, PermissionGroup.STORAGE);
    }
}
