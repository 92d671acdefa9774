/*
 * Requests every permission the app declares in its manifest through AppActivity. It then checks
 * each one and issues a second request for those not granted at that moment. Both requests use
 * request code 1, so result handling in the activity cannot tell them apart by code.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManager {
    protected AppActivity appActivity = null;
    private String tag = "TAG";
    public PermissionManager (AppActivity app) {
        appActivity = app;
    }
    /**
     * 权限检测
     */
    public void checkPermissionList() {
        //获取 AndroidManifest文件中申请的权限
        List<String> permissionListName = this.getAllDeclaredPermissions(appActivity);
        //将List 转为 数组
        String[] permissionArray = new String[permissionListName.size()];
        permissionListName.toArray(permissionArray);
        Log.e(tag, "============初次申请所有权限========="+ Arrays.toString(permissionArray));
        //初次申请所有权限
        permissionApply(permissionArray);

        //检查是否拥有所有权限
        //存储未申请成功的权限
        List<String> missingPermissions = new ArrayList<>();
        // The check walks the same declared list in order, so the second request keeps manifest
        // order; for example, declared [CAMERA, INTERNET] with only CAMERA not granted yields a
        // second request of [CAMERA].
        for (String p : permissionListName) {
            Log.e(tag, "检查权限:" +p);
            boolean status = checkPermission(p);
            Log.e(tag, "权限:" +p+"状态=>"+status);
            if (!status) {
                Log.e(tag, "缺失~:" +p);
                missingPermissions.add(p);
            }
        }
        //第二次检查 当部分权限申请失败 第二次申请
        if (!missingPermissions.isEmpty()){
            String[] list = new String[missingPermissions.size()];
            missingPermissions.toArray(list);
            permissionApply(list);
        }
    }
    /**
     * 申请权限
     * @param permissionPer 需要申请的权限
     */
    private void permissionApply(final String[] permissionPer){
        Log.e(tag, Arrays.toString(permissionPer));
        appActivity.requestPermissions(permissionPer,1);
    }

    /**
     * Returns an empty list, never null, when the package lookup fails or the manifest declares no
     * permissions.
     */
    private List<String> getAllDeclaredPermissions(Context context) {
        List<String> retList = new ArrayList<>();
        try {
            PackageInfo pack = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pack.requestedPermissions != null) {
                for (String permission : pack.requestedPermissions) {
                    Log.d(tag, permission);
                    retList.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return retList;
    }
    /**
     * 单个权限检查
     * @param permission 需要检测的权限
     * @return true:存在,false:不存在
     */
    private boolean checkPermission(String permission){
        // Only PERMISSION_GRANTED counts as present; any other state returns false.
        return appActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
