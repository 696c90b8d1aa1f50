/*
 * Implements the group-buy detail presenter. Each request becomes a GroupDetailModel Observable
 * that is bound to the view's lifecycle and subscribed with a BaseSubscriber, which forwards
 * results to the view. The model is created in the constructor and cleared in onDetach, and each
 * load method checks it first. Group list loads use the page state inherited from BasePresenter.
 * Group detail loads can retry themselves once with a groupDetailId taken from a special-code
 * failure.
 */
package com.lorriza.zdm.view.group.deatil;

import android.content.Context;

import com.sylarix.androidframe.common.text.StringUtils;
import com.sylarix.androidframe.framework.mvp.base.presenter.BasePresenter;
import com.sylarix.androidframe.rx.BaseSubscriber;
import com.sylarix.androidframe.rx.RxTransformers;
import com.sylarix.module.common.LogUtil;
import com.sylarix.module.common.ResponseResult;
import com.lorriza.zdm.model.javabean.group.GroupOnDetailBean;
import com.lorriza.zdm.model.javabean.group.GroupOnListBean;
import com.lorriza.zdm.model.javabean.productDetail.ProDetailBean;
import com.lorriza.zdm.model.javabean.productDetail.ProSkuInfoBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**************************************************
 * 描    述：新人拼团
 **************************************************
 */
public class GroupDetailPresenter extends BasePresenter<GroupDetailContract.View> implements
        GroupDetailContract.Presenter {

    private GroupDetailModel model;

    public GroupDetailPresenter(Context context) {
        super(context);

        // Each group list request asks for 15 entries.
        setPageSize(15);
        model = new GroupDetailModel();
    }

    @Override
    public void onDetach() {
        // Clearing the model turns each later load call into a no-op through the null checks
        // below.
        model = null;
    }




    @Override
    public void loadGroupDetailId(String groupId) {
        if (model != null) {
            // context is cast to the lifecycle type that bindLifecycle takes, so the presenter
            // must be built with a Context of that type or the cast throws ClassCastException;
            // every load below uses the same binding.
            model.loadGroupDetailId(context, groupId).compose(RxTransformers.bindLifecycle((com.trello.rxlifecycle.components.a.a_2) context, getView())).
                    subscribe(new BaseSubscriber<String>(getView()) {
                        @Override
                        public void onSuccess(String bean) {
                            getView().onGroupDetailIdLoaded();
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // For a special-code response the model puts groupDetailId in the
                            // message, so the view receives that id here through showError.
                            getView().showError(e.getMessage());
                        }
                    });
        }
    }

    @Override
    public void loadGroupDetail(String groupDetailId, final String groupId) {
        if (model != null) {
            model.loadGroupDetail(context, groupDetailId, groupId).compose(RxTransformers.bindLifecycle((com.trello.rxlifecycle.components.a.a_2) context, getView())).
                    subscribe(new BaseSubscriber<GroupOnDetailBean>(getView()) {
                        @Override
                        public void onSuccess(GroupOnDetailBean bean) {
                            getView().showGroupDetail(bean);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            try {
                                // The model's error message is the full response JSON, so it is
                                // parsed back into a ResponseResult; a message that is not JSON
                                // ends in the catch below with nothing shown.
                                JSONObject jsonObject = new JSONObject(e.getMessage());
                                ResponseResult result = new ResponseResult(jsonObject);
                                // The retry needs a non-empty groupId and passes an empty one
                                // itself, so it happens at most once. Example: loadGroupDetail("",
                                // "g1") fails with a special code carrying groupDetailId "d9",
                                // which calls loadGroupDetail("d9", ""). If that call also returns
                                // a special code, groupId is now empty and only a toast is shown.
                                if (result.isSpecialCode() && !StringUtils.isEmpty(groupId)) {
                                    // 取返回的groupDetailId，再走一次接口
                                    String groupDetail = result.getString("groupDetailId");
                                    if (!StringUtils.isEmpty(groupDetail)) {
                                        loadGroupDetail(groupDetail, "");
                                    } else {
                                        LogUtil.e("getNewCustomerGroupDetail", "未返回groupDetailId");
                                    }
                                } else {
                                    getView().showToast(result.getMessage());
                                }
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }

                        }
                    });
        }
    }

    @Override
    public void loadGroupList(String itemId, String skuId) {
        if (model != null) {
            model.loadGroupList(context, getPageIndex(), getPageSize(), itemId, skuId).compose(RxTransformers.bindLifecycle((com.trello.rxlifecycle.components.a.a_2) context, getView())).
                    subscribe(new BaseSubscriber<GroupOnListBean>(getView()) {
                        @Override
                        public void onSuccess(GroupOnListBean bean) {
                            // Page state moves on before the view is updated, so a loadGroupList
                            // call made from inside showGroupList already sees the state that
                            // nextPage() left.
                            nextPage();
                            getView().showGroupList(bean);
                        }

                        @Override
                        public void onFailure(Throwable e) {

                            // For this request the model's error message is the server message,
                            // shown as is.
                            getView().showToast(e.getMessage());
                        }
                    });
        }
    }

    @Override
    public void loadProductDetail(String itemId, String skuId, double cityLatitude, double cityLongitude, String regionCode, final boolean showImmediateBuy) {
        if (model != null) {
            model.loadProductDetail(context, itemId, skuId, cityLatitude, cityLongitude, regionCode).compose(RxTransformers.bindLifecycle((com.trello.rxlifecycle.components.a.a_2) context, getView())).
                    subscribe(new BaseSubscriber<ProDetailBean>(getView()) {
                        @Override
                        public void onSuccess(ProDetailBean bean) {
                            getView().showProductDetail(bean, showImmediateBuy);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            getView().showToast(e.getMessage());

                        }
                    });
        }
    }

    @Override
    public void loadProductSku(Map<String, Object> params) {
        if (model != null) {
            model.loadProductSku(context, params).compose(RxTransformers.bindLifecycle((com.trello.rxlifecycle.components.a.a_2) context, getView())).
                    subscribe(new BaseSubscriber<ProSkuInfoBean>(getView()) {
                        @Override
                        public void onSuccess(ProSkuInfoBean bean) {
                            getView().showProductSku(bean);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            getView().showToast(e.getMessage());
                        }
                    });
        }
    }
}
