/*
 * Wraps each group-buy and product request made through ActivityStack in an rx Observable, so
 * GroupDetailPresenter can bind it to a lifecycle and subscribe. Each Observable.create body
 * starts its request only when subscribed, and each subscription starts a new request. On success
 * the JSON data string is parsed with JsonHelper into the bean type and emitted before
 * onCompleted. On failure the callback's superclass runs first, and then the subscriber gets an
 * error whose message carries what the presenter needs. Group detail results pass through
 * applyDefaultStatus before they are emitted.
 */
package com.lorriza.zdm.view.group.deatil;

import android.content.Context;

import com.sylarix.androidframe.common.text.StringUtils;
import com.sylarix.androidframe.common.toast.ToastUtil;
import com.sylarix.androidframe.utils.json.JsonHelper;
import com.sylarix.module.common.HttpCallBack;
import com.sylarix.module.common.LogUtil;
import com.sylarix.module.common.ResponseResult;
import com.lorriza.zdm.api.ActivityStack;
import com.lorriza.zdm.core.AppSession;
import com.lorriza.zdm.model.javabean.group.GroupOnDetailBean;
import com.lorriza.zdm.model.javabean.group.GroupOnListBean;
import com.lorriza.zdm.model.javabean.productDetail.ProDetailBean;
import com.lorriza.zdm.model.javabean.productDetail.ProSkuInfoBean;

import java.util.Map;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;

/**************************************************
 * 描    述：获取拼团详情model
 **************************************************
 */
public class GroupDetailModel implements GroupDetailContract.Model {

    /**
     * 获取拼团列表
     */
    @Override
    public Observable<GroupOnListBean> loadGroupList(final Context context, final int pageNum, final int pageSize, final String itemId, final String skuId) {

        return Observable.create(new Observable.OnSubscribe<GroupOnListBean>() {

            @Override
            public void call(final Subscriber<? super GroupOnListBean> subscriber) {
                // The user id is joined to an empty string, so it is sent as its text form
                // whatever its type; page number and size come from the presenter's paging state.
                ActivityStack.getInstance().getGroupOnList("" + AppSession.getUserId(), pageNum, pageSize, itemId, skuId, "1", new HttpCallBack(context, false, false) {
                    @Override
                    public void onResult(ResponseResult result) throws Exception {
                        // No item is emitted when the result is null, its data is empty or parsing
                        // yields null; the subscriber still completes, so the presenter gets
                        // completion without a list.
                        if (result != null && !StringUtils.isEmpty(result.getData())) {
                            GroupOnListBean groupOnListBean = JsonHelper.getInstance().fromJson(result.getData(), GroupOnListBean.class);
                            if (groupOnListBean != null) {
                                subscriber.onNext(groupOnListBean);
                            }
                        }
                        // Completion always follows any item, so a subscriber sees at most one
                        // item per request.
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFailure(ResponseResult result) {
                        super.onFailure(result);
                        // Only the server message is kept, so the presenter can show it directly
                        // as a toast.
                        subscriber.onError(new Throwable(result.getMessage()));
                    }
                });
            }
        });

    }

    /**
     * 获取拼团详情数据
     */
    @Override
    public Observable<GroupOnDetailBean> loadGroupDetail(final Context context, final String groupDetailId, final String groupId) {

        return Observable.create(new Observable.OnSubscribe<GroupOnDetailBean>() {

            @Override
            public void call(final Subscriber<? super GroupOnDetailBean> subscriber) {
                ActivityStack.getInstance().getGroupDetail(groupDetailId, groupId, new HttpCallBack(context, false, false) {
                    @Override
                    public void onResult(ResponseResult result) throws Exception {
                        if (result != null && !StringUtils.isEmpty(result.getData())) {
                            GroupOnDetailBean groupOnDetailBean = JsonHelper.getInstance().fromJson(result.getData(), GroupOnDetailBean.class);
                            if (groupOnDetailBean != null) {
                                // The second argument is true whenever a groupDetailId was passed,
                                // and it decides whether a missing groupDetailStatus is filled in;
                                // a retry from the presenter always passes a non-empty id.
                                applyDefaultStatus(groupOnDetailBean, !StringUtils.isEmpty(groupDetailId));
                                subscriber.onNext(groupOnDetailBean);
                            }
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFailure(ResponseResult result) {
                        super.onFailure(result);
                        // Here the whole response JSON becomes the error message, unlike the other
                        // requests, because GroupDetailPresenter parses it back into a
                        // ResponseResult to check for the special code and read groupDetailId.
                        subscriber.onError(new Throwable(result.getJsonObject().toString()));
                    }
                });
            }
        });
    }

    /**
     * A groupStatus of STATE_NONE becomes "3". A null groupDetailStatus becomes "1" only when no
     * groupDetailId was given. Otherwise it stays null and is only logged.
     */
    private void applyDefaultStatus(GroupOnDetailBean groupOnDetailBean, boolean hasGroupDetailId) {
        if (groupOnDetailBean.getGroupStatus() == StatusDef.STATE_NONE) {
            groupOnDetailBean.setGroupStatus("3");
            LogUtil.e("GroupOnDetailWork", "groupStatus 为null");
        }

        // Checked independently of groupStatus. Example: with no groupDetailId, a groupStatus
        // equal to STATE_NONE and a null groupDetailStatus, the bean leaves with "3" and "1", and
        // both messages are logged.
        if (groupOnDetailBean.getGroupDetailStatus() == null) {
            if (!hasGroupDetailId) {
                groupOnDetailBean.setGroupDetailStatus("1");
            }
            // The log is written whether or not the default was applied.
            LogUtil.e("GroupOnDetailWork", "groupDetailStatus 为null");
        }
    }

    /**
     * 获取拼团详情ID
     */
    @Override
    public Observable<String> loadGroupDetailId(final Context context, final String groupId) {

        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(final Subscriber<? super String> subscriber) {
                ActivityStack.getInstance().getGroupDetailId(groupId, new HttpCallBack(context, false, false) {
                    @Override
                    public void onResult(ResponseResult result) throws Exception {
                        // Emits getResult() as is, without the parse and emptiness checks used by
                        // the other requests, then completes.
                        subscriber.onNext(result.getResult());
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFailure(ResponseResult result) {
                        super.onFailure(result);
                        // A special-code failure puts the response's groupDetailId field into the
                        // error message, and the presenter passes that message to View.showError.
                        // If the field cannot be read, the JSONException is only printed.
                        if (result.isSpecialCode()) {
                            try {
                                String groupDetailId = result.getString("groupDetailId");
                                subscriber.onError(new Throwable(groupDetailId));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any other failure is reported only as a toast from here, and the
                            // subscriber is not called.
                            ToastUtil.show(context, result.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取产品详情数据
     */
    @Override
    public Observable<ProDetailBean> loadProductDetail(final Context context, final String itemId,
                                                       final String skuId,
                                                       final double cityLatitude,
                                                       final double cityLongitude,
                                                       final String regionCode) {
        return Observable.create(new Observable.OnSubscribe<ProDetailBean>() {
            @Override
            public void call(final Subscriber<? super ProDetailBean> subscriber) {
                // The coordinates and region code are passed through as given; the remaining four
                // arguments are fixed values for this screen.
                ActivityStack.getInstance().getProductDetail(itemId, skuId, cityLatitude, cityLongitude, regionCode, "", "", "", "0", new HttpCallBack(context, false, false) {
                    @Override
                    public void onResult(ResponseResult result) throws Exception {
                        // Same emit-or-just-complete rule as the group list: only a non-null
                        // parsed ProDetailBean is emitted.
                        if (result != null && !StringUtils.isEmpty(result.getData())) {
                            ProDetailBean proDetailBean = JsonHelper.getInstance().fromJson(result.getData(), ProDetailBean.class);
                            if (proDetailBean != null) {
                                subscriber.onNext(proDetailBean);
                            }
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFailure(ResponseResult result) {
                        super.onFailure(result);
                        subscriber.onError(new Throwable(result.getMessage()));
                    }
                });
            }
        });
    }

    /**
     * 获取商品SKU数据
     */
    @Override
    public Observable<ProSkuInfoBean> loadProductSku(final Context context, final Map<String, Object> params) {
        return Observable.create(new Observable.OnSubscribe<ProSkuInfoBean>() {
            @Override
            public void call(final Subscriber<? super ProSkuInfoBean> subscriber) {
                // The caller's params map goes to ActivityStack unchanged, and this method adds no
                // keys.
                ActivityStack.getInstance().getProductSku(params, new HttpCallBack(context, false, false) {
                    @Override
                    public void onResult(ResponseResult result) throws Exception {
                        // A response with no data, or with data that parses to null, completes
                        // without an item, so the presenter gets no SKU bean to show.
                        if (result != null && !StringUtils.isEmpty(result.getData())) {
                            ProSkuInfoBean skuInfoBean = JsonHelper.getInstance().fromJson(result.getData(), ProSkuInfoBean.class);
                            if (skuInfoBean != null) {
                                subscriber.onNext(skuInfoBean);
                            }
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFailure(ResponseResult result) {
                        super.onFailure(result);
                        subscriber.onError(new Throwable(result.getMessage()));
                    }
                });
            }
        });
    }
}
