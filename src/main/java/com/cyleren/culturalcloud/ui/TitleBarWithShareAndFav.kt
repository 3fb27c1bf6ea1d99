/*
 * Adds a favourite toggle and a share action to the title bar menu, and keeps the favourite icon
 * in step with the item's checked state. Each constructor inflates the menu and installs default
 * listeners. The favourite toggle only flips locally until initFav replaces it with a
 * login-checked, server-backed version. The share action opens a dialog with whatever ShareEntity
 * initShareEntity has stored so far, so it should be called before the user can press share.
 */
package com.cyleren.culturalcloud.ui

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import com.cyleren.culturalcloud.R
import com.cyleren.culturalcloud.activity.LoginActivity
import com.cyleren.culturalcloud.core.UserHelper
import com.cyleren.culturalcloud.dialog.ActivityDetailShareDialog
import com.cyleren.culturalcloud.frame.CustomToast
import com.cyleren.culturalcloud.net.API
import com.cyleren.culturalcloud.net.Response
import com.cyleren.culturalcloud.net.ResponseCallback
import com.cyleren.culturalcloud.net.api.Common
import com.cyleren.culturalcloud.net.model.ShareEntity
import retrofit2.Call
import java.util.HashMap

class TitleBarWithShareAndFav: TitleBar {

    private val menu_fav: MenuItem
    private val menu_share: MenuItem
    /**
     * Stays null until the share request answers with code 200, and the share dialog is given the
     * value as it is at click time, null included.
     */
    private var shareEntity: ShareEntity?=null

    /**
     * All three constructors run the same setup, so any change to the menu or default listeners
     * has to be made in each.
     */
    constructor(context: Context?) : super(context) {
        inflateMenu(R.menu.menu_activity_detail)
        menu_fav = menu.findItem(R.id.menu_fav)
        menu_share = menu.findItem(R.id.menu_share)
        menu_fav.setOnMenuItemClickListener {
            it.isChecked = !it.isChecked
            refreshFav()
            // Returning false leaves the click unconsumed, so other menu click handling still
            // runs.
            false
        }
        menu_share.setOnMenuItemClickListener {
            ActivityDetailShareDialog(this.context,shareEntity).show()
            false
        }
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflateMenu(R.menu.menu_activity_detail)
        menu_fav = menu.findItem(R.id.menu_fav)
        menu_share = menu.findItem(R.id.menu_share)
        menu_fav.setOnMenuItemClickListener {
            it.isChecked = !it.isChecked
            refreshFav()
            false
        }
        menu_share.setOnMenuItemClickListener {
            ActivityDetailShareDialog(this.context,shareEntity).show()
            false
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateMenu(R.menu.menu_activity_detail)
        menu_fav = menu.findItem(R.id.menu_fav)
        menu_share = menu.findItem(R.id.menu_share)
        menu_fav.setOnMenuItemClickListener {
            it.isChecked = !it.isChecked
            refreshFav()
            false
        }
        menu_share.setOnMenuItemClickListener {
            ActivityDetailShareDialog(this.context,shareEntity).show()
            false
        }
    }

    /**
     * The icon is not tied to the checked state, so this has to be called after every change to
     * isChecked.
     */
    internal fun refreshFav(){
        menu_fav.setIcon(if(menu_fav.isChecked){
            R.mipmap.nav_collection_selected
        }else{
            R.mipmap.nav_collection_normal
        })
    }

    /**
     * Replaces the constructor's favourite listener and returns this, so it can be chained with
     * setDefaultFav.
     */
    fun initFav(lifecycleOwner: LifecycleOwner,favApi: FavRequestCreator):TitleBarWithShareAndFav{
        menu_fav.setOnMenuItemClickListener {

            // The login check runs before the toggle, so a logged-out click leaves the checked
            // state and icon unchanged.
            if(!UserHelper.hasLogin()){
                LoginActivity.startThis(context, LoginActivity.TYPE_DEFAULT)
                return@setOnMenuItemClickListener false
            }

            // The state flips before the request is sent, and the error callback flips it back.
            it.isChecked = !it.isChecked
            refreshFav()
            // Cleared while the request is in flight and restored in both callbacks.
            it.isCheckable = false
            // The argument follows the new state: an unchecked item that is clicked becomes
            // checked and sends 0, while a checked item that is clicked sends 1.
            favApi.onCreate(if(!it.isChecked) 1 else 0).enqueue(object : ResponseCallback<Response<HashMap<String,String>>>(lifecycleOwner){

                override fun onResponseSuccess(call: Call<Response<HashMap<String, String>>>, response: retrofit2.Response<Response<HashMap<String, String>>>) {

                    // The success toast is chosen from the state set before the request.
                    if(it.isChecked){
                        CustomToast.showShort("收藏成功！")
                    }else{
                        CustomToast.showShort("取消成功！")
                    }
                    it.isCheckable = true
                }

                override fun onResponseError(call: Call<Response<HashMap<String, String>>>, response: retrofit2.Response<Response<HashMap<String, String>>>?, error: String) {

                    CustomToast.showShort(error)
                    it.isCheckable = true
                    // Undoes the earlier toggle and redraws the icon, so the UI matches the state
                    // the server kept.
                    it.isChecked = !it.isChecked
                    refreshFav()
                }
            })

            false

        }
        return this
    }

    /**
     * Sets the starting state without any network call.
     */
    fun setDefaultFav(isFav:Boolean):TitleBarWithShareAndFav{
        menu_fav.isChecked = isFav
        refreshFav()
        return this
    }

    fun initShareEntity(id:String,shareType:Int,lifecycleOwner: LifecycleOwner){
        API.create(Common::class.java).getShareEntity(id,shareType).enqueue(object :ResponseCallback<Response<ShareEntity>>(lifecycleOwner){

            override fun onResponseSuccess(call: Call<Response<ShareEntity>>, response: retrofit2.Response<Response<ShareEntity>>) {
                // Only code 200 stores the entity. Any other code shows the server message and
                // leaves the previous value, and a null body throws here.
                if(response.body()!!.code ==200){
                    shareEntity = response.body()!!.data
                }else{
                    CustomToast.showShort(response.body()!!.msg)
                }
            }

            override fun onResponseError(call: Call<Response<ShareEntity>>, response: retrofit2.Response<Response<ShareEntity>>?, error: String) {

                CustomToast.showShort(error)
            }

        })
    }
}
