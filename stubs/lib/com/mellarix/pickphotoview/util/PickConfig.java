// Stand-in for PickConfig (com.mellarix.pickphotoview), not served here: only the members this app calls.
package com.mellarix.pickphotoview.util;

public class PickConfig {
    /** Request code of the picker's startActivityForResult. */
    public static final int PICK_PHOTO_DATA = 0x5521;
    /** Result extra: the picked file paths as an ArrayList<String>. */
    public static final String INTENT_IMG_LIST_SELECT = "intent_img_list_select";
}
