/*
 * Presenter for the search results screen. onSearch posts the keyword and paging values as a JSON
 * body to the search endpoint, and getToDetail fetches one goods item's details using the stored
 * token. Both calls show loading before the request and hide it in onFinish. A response counts as
 * success only when resultCode is "0" (search) or isSuccess() holds (details). Any other response
 * sends its resultMsg to onError, and a null model sends a generic message from getErrorMessage.
 */
package com.dorterio.bnonline.search.presenter;

import com.dorterio.bnonline.discover.model.GoodsInfoDetail;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;
import com.dorterio.bnonline.search.model.SearchDataBean;
import com.dorterio.bnonline.search.ui.SearchDataActivity;
import com.dorterio.bnonline.search.vo.SearchVo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SearchDataPresenter extends BasePresenter<SearchDataActivity> {

	public SearchDataPresenter(SearchDataActivity mvpView) {
	    super(mvpView);
	}

	/**
	 * 搜索结果
	 * @param keyWord 关键字
	 * @param current  第几页
	 * @param size  每页几条
	 */
	public void onSearch(String keyWord,int current, int size) {
		mvpView.showLoading();
		SearchVo searchVo=new SearchVo();
		searchVo.current=current;
		searchVo.keyWord=keyWord;
		searchVo.size=size;
		// Serializes the SearchVo carrying keyWord, current and size into the JSON string sent as
		// the request body.
		String json=toJSON(searchVo);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
		addSubscription(apiStores.getSearchDataList(body),new ApiCallback<SearchDataBean>() {
			@Override
			public void onSuccess(SearchDataBean model) {
				// Comparing from the "0" literal avoids a NullPointerException when resultCode is
				// null.
				if (model != null && "0".equals(model.resultCode)) {
					mvpView.onResponse(model);
				} else {
					if (model != null) {
						mvpView.onError(model.resultMsg);
					} else {
						// A null model has no message of its own, so the presenter's generic error
						// text is shown.
						mvpView.onError(getErrorMessage());
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				mvpView.onError(msg);
			}

			@Override
			public void onFinish() {
				// onFinish hides the loading indicator whether the request succeeded or failed.
				mvpView.hideLoading();
			}
		});
	}

	/**
	 * 请求商品详情
	 *
	 * @param goodsId
	 */
	public void getToDetail(String goodsId) {
		mvpView.showLoading();
		addSubscription(apiStores.getGoodInfo(getToken(), goodsId), new ApiCallback<GoodsInfoDetail>() {
			@Override
			public void onSuccess(GoodsInfoDetail model) {
				if (model != null && model.isSuccess()) {
					// A successful response with null data calls neither onResponseInfoDetail nor
					// onError.
					if (model.data != null) {
						mvpView.onResponseInfoDetail(model);
					}
				} else {
					if (model == null) {
						mvpView.onError(getErrorMessage());
					} else {
						mvpView.onError(model.resultMsg);
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				mvpView.onError(msg);
			}

			@Override
			public void onFinish() {
				mvpView.hideLoading();
			}
		});
	}

}
