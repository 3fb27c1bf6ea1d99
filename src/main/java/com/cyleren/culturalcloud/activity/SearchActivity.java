/*
 * Search screen with a type selector popup, a text box, hot-search tags and a result grid.
 * onCreate binds the views first, because the popup setup writes the selector label and the
 * network callback touches the tag views. It then fills the six type entries and requests the hot
 * terms. A search sends the box text plus the type code of the selected entry, hides the tags, and
 * shows either a no-data status or the grid. Tapping a result opens a detail screen chosen by its
 * ascription code. Clearing the text or picking a type brings the hot tags back only for type "0".
 */
package com.cyleren.culturalcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.cyleren.culturalcloud.R;
import com.cyleren.culturalcloud.adapter.SearchAdapter;
import com.cyleren.culturalcloud.adapter.SearchResultAdapter;
import com.cyleren.culturalcloud.entity.SearchType;
import com.cyleren.culturalcloud.frame.BaseActivity;
import com.cyleren.culturalcloud.frame.CustomToast;
import com.cyleren.culturalcloud.net.API;
import com.cyleren.culturalcloud.net.Code;
import com.cyleren.culturalcloud.net.Response;
import com.cyleren.culturalcloud.net.ResponseCallback;
import com.cyleren.culturalcloud.net.api.HomePage;
import com.cyleren.culturalcloud.net.model.SearchData;
import com.cyleren.culturalcloud.net.model.SearchResult;
import com.cyleren.culturalcloud.ui.StatusLayout;
import com.cyleren.culturalcloud.ui.TitleBar;
import com.cyleren.culturalcloud.utils.DensityUtil;
import com.cyleren.culturalcloud.utils.KeyboardUtil;
import com.cyleren.culturalcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 搜索页面
     *
     * @param context
     */
    public static void startThis(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initView();
        initPopupWindow();
        initData();
    }

    private void initData() {
        // Requests the hot search terms once per onCreate; each term's name becomes one tag.
        API.create(HomePage.class).getSearchContent().enqueue(new ResponseCallback<Response<SearchData>>(this) {
            @Override
            public void onResponseSuccess(Call<Response<SearchData>> call, retrofit2.Response<Response<SearchData>> response) {
                // response.body() is used without a null check, so a success callback is expected
                // to carry a body.
                if (response.body().getCode() == Code.ERROR_SUCCESS) {
                    if (response.body().getData() != null) {
                        if (response.body().getData().getHotInfo() != null && response.body().getData().getHotInfo().size() > 0) {
                            // hotInfoList is cleared before refilling, but tags is only appended
                            // to. It starts empty because this request runs once per activity
                            // instance.
                            hotInfoList.clear();
                            hotInfoList.addAll(response.body().getData().getHotInfo());
                            for (int i = 0; i < hotInfoList.size(); i++) {
                                tags.add(hotInfoList.get(i).getName());
                            }
                            tagContainerLayout.setTags(tags);
                        } else {
                            // An empty or missing hot list hides only the heading. A null data
                            // object leaves the tag area untouched.
                            tagTitleTv.setVisibility(View.GONE);
                        }
                    }
                } else {
                    CustomToast.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onResponseError(Call<Response<SearchData>> call, retrofit2.Response<Response<SearchData>> response, String msg) {
                CustomToast.showShort(msg);
            }
        });
    }

    private TitleBar v_title;
    private TagContainerLayout tagContainerLayout;
    private TextView selectedTv;
    private ImageView stateIV;
    private GridView gridView;
    private EditText editText;
    //软键盘
    private KeyboardUtil keyboardUtil;
    private TextView tagTitleTv;
    private ArrayList<String> tags = new ArrayList<>();
    private SearchResultAdapter searchResultAdapter;
    /**
     * Shared with searchResultAdapter. It is cleared and refilled in place, so the adapter sees
     * new results after notifyDataSetChanged.
     */
    private List<SearchResult.Info> infoList;
    private StatusLayout statusLayout;

    private void initView() {
        v_title = findViewById(R.id.v_title);
        v_title.showBackButton();
        tagContainerLayout = findViewById(R.id.tagView);
        selectedTv = findViewById(R.id.selected_textView);
        stateIV = findViewById(R.id.stateIv);
        editText = findViewById(R.id.search_edit);
        // Bound to the search box and used to hide the soft keyboard before each request.
        keyboardUtil = new KeyboardUtil(this, editText);
        tagTitleTv = findViewById(R.id.tag_title);
        gridView = findViewById(R.id.gridView);
        infoList = new ArrayList<>();
        statusLayout = findViewById(R.id.no_data_layout);

        searchResultAdapter = new SearchResultAdapter(this, infoList);
        gridView.setAdapter(searchResultAdapter);

        selectedTv.setOnClickListener(this);
        findViewById(R.id.search_icon).setOnClickListener(this);

        final SearchActivity activity = this;
        // Only the keyboard's search action starts a search. Returning true consumes it; any other
        // action returns false and gets the default handling.
        editText.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                activity.search();
                return true;
            }
            return false;
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an emptied box resets the layout, and the status area is hidden in both
                // branches. The selected type decides whether the hot tags return: type "0" shows
                // them, every other type shows neither tags nor status. selectList is filled in
                // initPopupWindow during onCreate, before any typing can reach this.
                if (StringUtils.isEmpty(editable.toString())) {
                    if (selectList.get(selectedPosition).getType().equals("0")) {
                        tagContainerLayout.setVisibility(View.VISIBLE);
                        tagTitleTv.setVisibility(View.VISIBLE);
                        statusLayout.setVisibility(View.GONE);
                    } else {
                        tagContainerLayout.setVisibility(View.GONE);
                        tagTitleTv.setVisibility(View.GONE);
                        statusLayout.setVisibility(View.GONE);
                    }
                }
            }

        });

        //搜索标签
        tagContainerLayout.setOnTagClickListener(new TagView.OnTagClickListener() {

            @Override
            public void onTagClick(int position, String text) {
                // The tag text becomes the query and is searched immediately, using whatever type
                // is currently selected.
                editText.setText(text);
                search();
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ascription codes use the same values as the type codes in selectList; any code
                // other than 1, 2, 3, 4 or 6 does nothing. The association screen takes an int id,
                // so its string id is parsed here, and a non-numeric id would throw
                // NumberFormatException.
                switch (infoList.get(position).getAscription()) {
                    //直播
                    case 1:
                        LiveVideoDetailActivity.startThis(SearchActivity.this, infoList.get(position).getId());
                        break;
                    //点播
                    case 2:
                        AudioVisualDetailActivity.startThis(SearchActivity.this, infoList.get(position).getId());
                        break;
                    //活动
                    case 3:
                        ActivityDetailActivity.startThis(SearchActivity.this, infoList.get(position).getId());
                        break;
                    //社团
                    case 4:
                        AssociationDetailActivity.startThis(SearchActivity.this, Integer.parseInt(infoList.get(position).getId()));
                        break;
                    //场馆
                    case 6:
                        VenueDetailActivity.startThis(SearchActivity.this, infoList.get(position).getId());
                        break;

                }
            }
        });

    }

    private View popupwindowView;
    private PopupWindow popupWindow;
    private List<SearchType> selectList = new ArrayList<>();
    private SearchAdapter searchAdapter;
    private List<SearchData.HotInfo> hotInfoList = new ArrayList<>();
    private int selectedPosition = 0;

    private void initPopupWindow() {
        popupwindowView = LayoutInflater.from(this).inflate(R.layout.popupwindow_search, null);
        // The width is 70dp converted to pixels, and the height wraps the list. Setting the popup
        // focusable lets it take key input, so the back key closes it.
        popupWindow = new PopupWindow(popupwindowView, DensityUtil.dip2px(70), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        ListView view = popupwindowView.findViewById(R.id.ListView);

        // Pairs of display name and type code. The code is sent as the search type, and "0" also
        // decides whether the hot tags are shown. Index 0 is the default selection.
        selectList.add(new SearchType("全部", "0"));
        selectList.add(new SearchType("活动", "3"));
        selectList.add(new SearchType("场馆", "6"));
        selectList.add(new SearchType("社团", "4"));
        selectList.add(new SearchType("视频", "2"));
        selectList.add(new SearchType("播放", "1"));


        searchAdapter = new SearchAdapter(SearchActivity.this, selectList);
        view.setAdapter(searchAdapter);

        // Starts the selector label at the default entry, matching selectedPosition 0.
        selectedTv.setText(selectList.get(0).getName());

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedTv.setText(selectList.get(position).getName());
                // selectedPosition indexes selectList and is read later by search() and by the
                // text watcher.
                selectedPosition = position;
                popupWindow.dismiss();
                // Clears the old query when the type changes. The visibility set below mirrors the
                // watcher's empty-text case for the new type.
                editText.setText("");
                if (selectList.get(position).getType().equals("0")) {
                    tagContainerLayout.setVisibility(View.VISIBLE);
                    tagTitleTv.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.GONE);
                } else {
                    tagContainerLayout.setVisibility(View.GONE);
                    tagTitleTv.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.GONE);
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the open arrow however the popup closes, pairing with the pack-up arrow
                // set in onClick when it is shown.
                stateIV.setImageResource(R.mipmap.search_category_arrow_open);
            }
        });
    }

    private void showPopupWindow() {
        // The -50 and 10 are pixel offsets from the selector label's lower-left corner.
        popupWindow.showAsDropDown(selectedTv, -50, 10);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selected_textView:
                showPopupWindow();
                stateIV.setImageResource(R.mipmap.search_category_arrow_pack_up);

                break;
            case R.id.search_icon:
                search();
                break;
        }
    }

    private void search() {
        // With an empty box, only a prompt is shown and no request is sent.
        if (StringUtils.isEmpty(editText.getText().toString())) {
            CustomToast.showShort("请输入搜索内容");
        } else {
            keyboardUtil.hideKeyboard();
            // Sends the raw box text and the selected type code, without trimming.
            API.create(HomePage.class).search(editText.getText().toString(), selectList.get(selectedPosition).getType()).enqueue(new ResponseCallback<Response<SearchResult>>(this) {
                @Override
                public void onResponseSuccess(Call<Response<SearchResult>> call, retrofit2.Response<Response<SearchResult>> response) {
                    if (response.body().getCode() == Code.ERROR_SUCCESS) {
                        // Any successful reply hides the hot tags, whether or not results came
                        // back.
                        tagContainerLayout.setVisibility(View.GONE);
                        tagTitleTv.setVisibility(View.GONE);
                        // Null data, a null list and an empty list all count as no results. In
                        // that case infoList and the grid keep their previous items, and only the
                        // status layout switches to its no-data message.
                        if (response.body().getData() == null || response.body().getData().getInfo() == null || response.body().getData().getInfo().size() <= 0) {
                            statusLayout.setVisibility(View.VISIBLE);
                            statusLayout.setStatus(StatusLayout.STATUS_NO_DATA);
                            statusLayout.setStatusMessage("亲，没有找到你想要的内容~");
                        } else {
                            infoList.clear();
                            infoList.addAll(response.body().getData().getInfo());
                            searchResultAdapter.notifyDataSetChanged();
                            // The adapter is refreshed first, then the status layout is shown in
                            // its OK state.
                            statusLayout.setVisibility(View.VISIBLE);
                            statusLayout.setStatus(StatusLayout.STATUS_OK);
                        }
                    } else {
                        CustomToast.showShort(response.body().getMsg());
                    }
                }

                @Override
                public void onResponseError(Call<Response<SearchResult>> call, retrofit2.Response<Response<SearchResult>> response, String msg) {
                    CustomToast.showShort(msg);
                }
            });
        }
    }
}
