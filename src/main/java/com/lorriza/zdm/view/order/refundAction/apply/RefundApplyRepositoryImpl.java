/*
 * Wraps each callback-style server request made through ActivityStack in an RxJava Observable.
 * Subscribing sends the request, a successful reply is parsed from JSON with JsonParser and
 * emitted, and a failed reply becomes onError carrying the reply's message. Photo uploads are
 * handed to PhotoUploader, and the uploadedCount field is the counter its callbacks share to know
 * when a batch has finished.
 */
package com.lorriza.zdm.view.order.refundAction.apply;

import android.content.Context;
import android.graphics.Bitmap;

import com.sylarix.androidframe.common.collection.CollectionUtils;
import com.sylarix.androidframe.common.text.StringUtils;
import com.sylarix.androidframe.utils.json.JsonParser;
import com.sylarix.module.http.HttpResult;
import com.sylarix.module.http.ResponseCallback;
import com.lorriza.zdm.api.ActivityStack;
import com.lorriza.zdm.model.javabean.order.OrderBean;
import com.lorriza.zdm.model.javabean.order.RefundAccountBean;
import com.lorriza.zdm.model.javabean.order.RefundCauseBean;
import com.lorriza.zdm.model.javabean.order.RefundGiftListBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Holds no state apart from uploadedCount; each request method keeps what it needs in its captured
 * final parameters.
 */
public class RefundApplyRepositoryImpl implements RefundApplyContract.RefundApplyRepository {

    /**
     * firstLvCauseId and secondLvCauseId are passed straight to the request, and the presenter
     * forwards its own two arguments unchanged.
     */
    @Override
    public Observable<List<RefundCauseBean>> getRefundCauses(final Context context, final int firstLvCauseId,
                                                      final int secondLvCauseId) {
        // Observable.create defers the request until subscription, and each new subscription sends
        // the request again.
        return Observable.create(new Observable.OnSubscribe<List<RefundCauseBean>>() {
            @Override
            public void call(Subscriber<? super List<RefundCauseBean>> subscriber) {
                emit(subscriber);
            }

            // The subscriber parameter is final so the anonymous ResponseCallback can still use it
            // when the reply arrives.
            public void emit(final Subscriber<? super List<RefundCauseBean>> subscriber) {
                // The two false arguments fill the same slots that PhotoUploadCallback names
                // showProgress and cancelable; every request in this class passes false, false.
                ActivityStack.getInstance().getRefundCauses(firstLvCauseId, secondLvCauseId,
                        new ResponseCallback(context, false, false) {
                            @Override
                            public void onResult(int resultCount) {
                            }

                            @Override
                            public void onSuccess(HttpResult result) throws Exception {
                                // A missing or empty reply skips onNext but still completes, so
                                // subscribers can finish without receiving an item.
                                if (result != null && !StringUtils.isEmpty(result.getContent())) {
                                    // The list is parsed from the reply's "refundResonList" field,
                                    // not from the whole content.
                                    List<RefundCauseBean> refundCauses = JsonParser.getInstance().parseList(result.getString("refundResonList"), RefundCauseBean.class);
                                    subscriber.onNext(refundCauses);
                                }
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(HttpResult result) {
                                // super.onFailure runs first; the reply's message is then wrapped
                                // in a plain Throwable so subscribers can read it with getMessage.
                                super.onFailure(result);
                                subscriber.onError(new Throwable(result.getMessage()));
                            }
                        });
            }
        });
    }

    /**
     * Fetches through the order-list request and reduces the result to a single order.
     */
    @Override
    public Observable<OrderBean> getOrder(final Context context, final String orderId, final String memberId) {
        return Observable.create(new Observable.OnSubscribe<OrderBean>() {
            @Override
            public void call(Subscriber<? super OrderBean> subscriber) {
                emit(subscriber);
            }

            public void emit(final Subscriber<? super OrderBean> subscriber) {
                ActivityStack.getInstance().getOrderList(orderId, memberId, new ResponseCallback(context, false, false) {
                    @Override
                    public void onResult(int resultCount) {
                    }

                    @Override
                    public void onSuccess(HttpResult result) throws Exception {
                        if (result != null && !StringUtils.isEmpty(result.getContent())) {

                            // Only the first entry of "orderList" is emitted; an empty or missing
                            // list completes without an item.
                            List<OrderBean> orderBeans = JsonParser.getInstance().parseList(result.getString("orderList"), OrderBean.class);
                            if (!CollectionUtils.isEmpty(orderBeans)) {
                                OrderBean orderBean = orderBeans.get(0);
                                subscriber.onNext(orderBean);
                            }

                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpResult result) {
                        super.onFailure(result);
                        subscriber.onError(new Throwable(result.getMessage()));
                    }
                });
            }
        });
    }

    /**
     * accountType and bankAccount go only to the server, while the presenter also hands
     * accountName back to the view.
     */
    @Override
    public Observable<RefundAccountBean> getRefundAccount(final Context context, final String orderId, final int accountType, final
    String bankAccount, final String accountName) {
        return Observable.create(new Observable.OnSubscribe<RefundAccountBean>() {
            @Override
            public void call(Subscriber<? super RefundAccountBean> subscriber) {
                emit(subscriber);
            }

            public void emit(final Subscriber<? super RefundAccountBean> subscriber) {
                ActivityStack.getInstance().getRefundAccount(orderId, accountType, bankAccount, accountName, new ResponseCallback(context, false, false) {
                    @Override
                    public void onResult(int resultCount) {
                    }

                    @Override
                    public void onSuccess(HttpResult result) throws Exception {
                        if (result != null && !StringUtils.isEmpty(result.getContent())) {
                            // Unlike the cause and order requests, the account is parsed from the
                            // whole reply content rather than from a named field.
                            RefundAccountBean refundAccountBean = JsonParser.getInstance().parseObject(result.getContent(), RefundAccountBean.class);
                            subscriber.onNext(refundAccountBean);
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpResult result) {
                        super.onFailure(result);
                        subscriber.onError(new Throwable(result.getMessage()));
                    }
                });

            }
        });
    }

    @Override
    public Observable<RefundGiftListBean> getRefundGifts(final Context context, final String orderId, final String memberId) {
        return Observable.create(new Observable.OnSubscribe<RefundGiftListBean>() {
            @Override
            public void call(Subscriber<? super RefundGiftListBean> subscriber) {
                emit(subscriber);
            }

            public void emit(final Subscriber<? super RefundGiftListBean> subscriber) {
                ActivityStack.getInstance().getRefundGifts(orderId, memberId, new ResponseCallback(context, false, false) {
                    @Override
                    public void onResult(int resultCount) {
                    }

                    @Override
                    public void onSuccess(HttpResult result) throws Exception {
                        // Starts as null and is emitted even when the reply is empty, so on
                        // success this stream delivers exactly one item, possibly null, before
                        // completing.
                        RefundGiftListBean refundGiftListBean = null;
                        if (result != null && !StringUtils.isEmpty(result.getContent())) {
                            refundGiftListBean = JsonParser.getInstance().parseObject(result.getContent(), RefundGiftListBean.class);
                        }
                        subscriber.onNext(refundGiftListBean);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(HttpResult result) {
                        super.onFailure(result);
                        subscriber.onError(new Throwable(result.getMessage()));
                    }
                });
            }
        });
    }

    /**
     * Used once the photo uploads finish; delayTime carries the presenter's delayDays value.
     */
    @Override
    public Observable<HttpResult> submitRefundForm(final Context context, final int orderType, final String orderId, final String refundCauseId, final String refundRefundCauseId,
                                                         final String refundMoney, final String refundImg, final String delayTime,
                                                         final String customerContactPhone, final String customerRemarks, final RefundAccountBean refundAccountBean) {

        return Observable.create(new Observable.OnSubscribe<HttpResult>() {
            @Override
            public void call(Subscriber<? super HttpResult> subscriber) {
                emit(subscriber);
            }

            public void emit(final Subscriber<? super HttpResult> subscriber) {
                // Arguments are forwarded in the order the contract declares; refundImg is the
                // comma-joined address string or "".
                ActivityStack.getInstance().submitRefundForm(orderType, orderId, refundCauseId,
                        refundRefundCauseId, refundMoney,
                        refundImg, delayTime, customerContactPhone,
                        customerRemarks, refundAccountBean, new ResponseCallback(context, false, false) {
                            @Override
                            public void onResult(int resultCount) {
                            }

                            @Override
                            public void onSuccess(HttpResult result) throws Exception {
                                // The reply is emitted as is, without parsing, and then the stream
                                // completes.
                                subscriber.onNext(result);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(HttpResult result) {
                                super.onFailure(result);
                                subscriber.onError(new Throwable(result.getMessage()));
                            }
                        });
            }
        });
    }

    /**
     * Serves the presenter's submitRefundDetails path, which sends no photos.
     */
    @Override
    public Observable<HttpResult> submitRefundDetails(final Context context, final String orderId, final String refundCauseId, final String refundRefundCauseId,
                                                            final String customerMoney, final String customerContactPhone, final String customerRemarks, final RefundAccountBean refundAccountBean) {
        return Observable.create(new Observable.OnSubscribe<HttpResult>() {
            @Override
            public void call(Subscriber<? super HttpResult> subscriber) {
                emit(subscriber);
            }

            public void emit(final Subscriber<? super HttpResult> subscriber) {
                // Follows the same pattern as submitRefundForm, but without order type, photos or
                // delay time.
                ActivityStack.getInstance().submitRefundDetails(orderId, refundCauseId, refundRefundCauseId,
                        customerMoney, customerContactPhone,
                        customerRemarks, refundAccountBean, new ResponseCallback(context, false, false) {
                            @Override
                            public void onResult(int resultCount) {
                            }

                            @Override
                            public void onSuccess(HttpResult result) throws Exception {

                                subscriber.onNext(result);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(HttpResult result) {
                                super.onFailure(result);
                                subscriber.onError(new Throwable(result.getMessage()));
                            }
                        });
            }
        });
    }

    /**
     * 退货退款-上传图片
     */
    int uploadedCount;

    /**
     * Resets the shared counter when called rather than when subscribed, then returns a stream
     * whose subscription starts one upload per bitmap. The counter tracks one batch at a time,
     * since each PhotoUploadCallback compares it with that batch's size.
     */
    public Observable<String> uploadPhotos(final Context context, ArrayList<Bitmap> bitmaps) {
        uploadedCount = 0;
        // PhotoUploader receives this repository so its callbacks can increment uploadedCount
        // here.
        return Observable.create(new PhotoUploader(this, bitmaps, context));
    }

}
