/*
 * Supplies the favourite request for a collect flag as an unsent Retrofit call.
 */
package com.cyleren.culturalcloud.ui

import com.cyleren.culturalcloud.net.Response

import java.util.HashMap

import retrofit2.Call

interface FavRequestCreator {
    fun onCreate(collectFlag: Int): Call<Response<HashMap<String, String>>>
}
