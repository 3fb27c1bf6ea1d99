/*
 * Lets a BaseActivity pick one image as a File. pick first asks for camera and storage permissions
 * and, once they are granted, opens a single-selection photo picker. The result comes back only
 * through onActivityResult, which the host activity must forward to this object. That method hands
 * the first selected path, as a File, to the acceptor that pick stored.
 */
package com.cyleren.culturalcloud.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import com.cyleren.culturalcloud.R
import com.cyleren.culturalcloud.frame.Acceptor
import com.cyleren.culturalcloud.frame.BaseActivity
import com.cyleren.culturalcloud.frame.PermissionCompat
import com.mellarix.pickphotoview.PickPhotoView
import com.mellarix.pickphotoview.util.PickConfig
import java.io.File
import java.util.ArrayList

class ImagePicker(val activity:BaseActivity){

    /**
     * Set on each call to pick and read later in onActivityResult, so pick must come first.
     */
    lateinit var acceptor:Acceptor<File>
    fun pick(acceptor: Acceptor<File>){
        this.acceptor = acceptor

        PermissionCompat
                .Builder(activity)
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setRunnableOnSuccess(Runnable {
                    // The picker opens only from the permission success runnable, so denying any
                    // of the three permissions shows no picker.
                    PickPhotoView.Builder(activity)
                            //可选择图片数量
                            .setPickPhotoSize(1)
                            //是否点击放大图片查看
                            .setClickSelectable(true)
                            //是否显示拍照入口
                            .setShowCamera(true)
                            //每行显示列数
                            .setSpanCount(3)
                            //状态栏文字颜色
                            .setLightStatusBar(true)
                            //状态栏颜色
                            .setStatusBarColor(R.color.colorPrimaryDark)
                            //toolbar 颜色
                            .setToolbarColor(R.color.colorPrimary)
                            //toolbar文字颜色
                            .setToolbarTextColor(R.color.colorTxtGrey)
                            //toolbar选择指示器颜色
                            .setSelectIconColor(R.color.colorTxtGrey)
                            //是否可以选择gif
                            .setShowGif(false)
                            .start()
                })
                .build().request()

    }


    /**
     * Cancelled results, missing data, other request codes and intents without the selection extra
     * are all ignored without calling the acceptor.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(resultCode == Activity.RESULT_CANCELED){
            return
        }

        if(data==null) return
        try {
            if (requestCode == PickConfig.PICK_PHOTO_DATA && data.hasExtra(PickConfig.INTENT_IMG_LIST_SELECT)) { // 在这里获取图片
                // The cast is not checked, so an extra of another type throws and is caught below.
                val selectPaths = data.getSerializableExtra(PickConfig.INTENT_IMG_LIST_SELECT) as ArrayList<String>

                // With the pick size set to 1, only the first path is used, and an empty list does
                // nothing.
                if(selectPaths.size>0){
                    val file = File(selectPaths[0])
                    // A path whose file does not exist is dropped silently.
                    if(file.exists()){
                        acceptor.accept(file)
                    }
                }

            }
        } catch (e: Exception) {
            // Any exception while reading the result, including one thrown by the acceptor, is
            // printed and not rethrown.
            e.printStackTrace()
        }
    }
}
