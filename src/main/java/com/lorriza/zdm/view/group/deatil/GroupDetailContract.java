/*
 * Declares the three interfaces of a model-view-presenter split for the group-buy detail screen.
 * Model methods each take a Context and return an rx Observable for one remote request. Presenter
 * methods take only the screen's arguments, and GroupDetailPresenter turns each one into a model
 * call whose result goes to the matching View method. Failures reach the view through showError or
 * showToast rather than through the show methods.
 */
package com.lorriza.zdm.view.group.deatil;

import android.content.Context;

import com.sylarix.androidframe.framework.mvp.base.BaseView;
import com.lorriza.zdm.model.javabean.group.GroupOnDetailBean;
import com.lorriza.zdm.model.javabean.group.GroupOnListBean;
import com.lorriza.zdm.model.javabean.productDetail.ProDetailBean;
import com.lorriza.zdm.model.javabean.productDetail.ProSkuInfoBean;

import java.util.Map;

import rx.Observable;

/**************************************************
 * 描    述：拼团详情 contract
 **************************************************
 */

public class GroupDetailContract {


    public interface Model {

        /**
         * 加载拼团列表
         */
        Observable<GroupOnListBean> loadGroupList(Context context, int pageNum, int pageSize, String itemId, String skuId);

        /**
         * 加载拼团ID
         */
        Observable<String> loadGroupDetailId(Context context, String groupId);

        /**
         * 加载拼团详情
         */
        Observable<GroupOnDetailBean> loadGroupDetail(Context context, String groupDetailId, String groupId);

        /**
         * 加载产品详情
         */
        Observable<ProDetailBean> loadProductDetail(Context context, String itemId, String skuId, double latitude, double longitude, String regionCode);

        /**
         * 加载产品SKU
         */
        Observable<ProSkuInfoBean> loadProductSku(Context context, Map<String, Object> params);
    }

    public interface View extends BaseView {

        void showGroupList(GroupOnListBean groupOnListBean);

        /**
         * Takes no argument, because GroupDetailPresenter drops the loaded id and only signals
         * that the request succeeded.
         */
        void onGroupDetailIdLoaded();

        void showGroupDetail(GroupOnDetailBean groupOnDetailBean);

        /**
         * showImmediateBuy is whatever the caller passed to Presenter.loadProductDetail, handed
         * back unchanged with the result.
         */
        void showProductDetail(ProDetailBean detailBean, boolean showImmediateBuy);

        void showProductSku(ProSkuInfoBean skuInfoBean);

        void showError(String msg);
    }


    public interface Presenter {

        void loadGroupList(String itemId, String skuId);

        void loadGroupDetailId(String groupId);

        void loadGroupDetail(String groupDetailId, String groupId);

        void loadProductDetail(String itemId, String skuId, double latitude, double longitude, String regionCode, boolean showImmediateBuy);

        void loadProductSku(Map<String, Object> params);

    }
}
