/*
 * String codes "1" to "4" for audiovisual categories. The note on the constant named training
 * marks it 讲座 (lecture), which lines up with lectureInfo in AudiovisualData.
 */
package com.cyleren.culturalcloud.net.model;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({AudiovisualType.music, AudiovisualType.chinaPlay, AudiovisualType.relics, AudiovisualType.training})
@Retention(RetentionPolicy.SOURCE)
public @interface AudiovisualType {

    String music = "1";           //音乐
    String chinaPlay = "2";        //戏曲
    String relics = "3";           //非遗
    String training = "4";         //讲座



}
