/*
 * Drives the payment screen: each PayPresenter method subscribes to one PayModelImpl Observable
 * through the RxUtils scheduler transformer, using the context and the attached view, and turns
 * the outcome into PayView calls. Where the model's error text is JSON, failure handlers parse it
 * into a JsonResponse for the view; where it is plain text, they show it as a toast. The model is
 * built in the constructor and dropped in detachView, so requests are valid only between the two.
 */
package com.lorriza.zdm.view.pay.common;

import android.content.Context;

import com.sylarix.androidframe.framework.mvp.base.presenter.BasePresenter;
import com.sylarix.androidframe.rxjava.BaseSubscriber;
import com.sylarix.androidframe.rxjava.RxUtils;
import com.sylarix.module.http.JsonResponse;
import com.lorriza.zdm.model.javabean.pay.BusinessPayMethodBean;
import com.lorriza.zdm.model.javabean.pay.WaitPayInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenterImpl extends BasePresenter<PayContract.PayView> implements PayContract.PayPresenter {
    /**
     * Set to null by detachView; every request method dereferences it.
     */
    private PayModelImpl model;

    public PayPresenterImpl(Context context) {
        super(context);
        model = new PayModelImpl();
    }

    @Override
    public void detachView() {
        // After this no request method may be called, as each one starts from model.
        model = null;
    }

    @Override
    public void loadPayMethod(String orderNo) {
        model.fetchPayMethod(context, orderNo)
                .compose(RxUtils.applySchedulers((com.trello.rxlifecycle.components.a.a_2) context, getView()))
                .subscribe(new BaseSubscriber<BusinessPayMethodBean>(getView()) {
                    @Override
                    public void onSuccess(BusinessPayMethodBean methodBean) {
                        getView().showPayMethod(methodBean);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The model's plain-text error goes to a toast, and then the view switches
                        // to its error state.
                        getView().showToast(e.getMessage());
                        getView().showErrorState(true);
                    }
                });
    }

    @Override
    public void loadWaitPayInfo(String orderId) {
        model.fetchWaitPayInfo(context, orderId).compose(RxUtils.applySchedulers((com.trello.rxlifecycle.components.a.a_2) context, getView()))
                .subscribe(new BaseSubscriber<WaitPayInfoBean>(getView()) {
                    @Override
                    public void onSuccess(WaitPayInfoBean waitPayInfo) {
                        getView().showWaitPayInfo(waitPayInfo);

                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // The message is JSON from either noAnswer or the server response, so it
                        // is rebuilt into a JsonResponse and passed to showPayResult; a parse
                        // failure is only logged, and the error state is still shown.
                        try {
                            JSONObject jsonObject = new JSONObject(throwable.getMessage());
                            getView().showPayResult(new JsonResponse(jsonObject));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getView().showErrorState(true);
                    }
                });
    }

    @Override
    public void updateOrderStatus(int orderId, String virtualOrderId) {
        // Success and failure both call onOrderStatusUpdated, so the view moves on whether or not
        // the confirmation succeeded.
        model.confirmPayment(context, orderId, virtualOrderId).compose(RxUtils.applySchedulers((com.trello.rxlifecycle.components.a.a_2) context, getView()))
                .subscribe(new BaseSubscriber<String>(getView()) {
                    @Override
                    public void onSuccess(String data) {
                        getView().onOrderStatusUpdated();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        getView().onOrderStatusUpdated();
                    }
                });
    }

    @Override
    public void closeOrder(String orderNo, String closeCause) {
        model.closeOrder(context, orderNo, closeCause)
                .compose(RxUtils.applySchedulers((com.trello.rxlifecycle.components.a.a_2) context, getView()))
                .subscribe(new BaseSubscriber<String>(getView()) {
                    @Override
                    public void onSuccess(String data) {
                        // data is always the empty string that the model emits for a closed order.
                        getView().showPayText(data);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Same JSON rebuild as in loadWaitPayInfo, but routed to showPayError.
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            getView().showPayError(new JsonResponse(jsonObject));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        getView().showErrorState(true);
                    }
                });
    }

    @Override
    public void loadOrderStatus(int orderId,int goodsModel) {
        model.fetchOrderStatus(context, orderId, goodsModel)
                .compose(RxUtils.applySchedulers((com.trello.rxlifecycle.components.a.a_2) context, getView()))
                .subscribe(new BaseSubscriber<Integer>(getView()) {
                    @Override
                    public void onSuccess(Integer statusCode) {
                        getView().showOrderStatus(statusCode);
                    }

                    // A failed status fetch makes no view call, so the displayed status stays as
                    // it was.
                    @Override
                    public void onFailure(Throwable e) {
                    }
                });
    }

    @Override
    public void applyRefund(int orderId, String reason) {
        model.applyRefund(context, orderId, reason)
                .compose(RxUtils.applySchedulers((com.trello.rxlifecycle.components.a.a_2) context, getView()))
                .subscribe(new BaseSubscriber<String>(getView()) {
                    @Override
                    public void onSuccess(String resultJson) {
                        // The model's data string is not used; only the signal that the refund was
                        // accepted matters here.
                        getView().onRefundApplied();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        getView().showToast(e.getMessage());
                    }
                });
    }

    @Override
    public void submitPayment(String orderNo, final int payType, final int payChannel, String payNo, String deductMoney) {
        // payType is sent to the model, while payChannel is what both view callbacks receive as
        // their int argument.
        model.submitPayment(context, orderNo, payType, payChannel, payNo, deductMoney)
                .compose(RxUtils.applySchedulers((com.trello.rxlifecycle.components.a.a_2) context, getView()))
                .subscribe(new BaseSubscriber<String>(getView()) {
                    @Override
                    public void onSuccess(String payResult) {
                        try {
                            // payResult is the full response JSON, so it is parsed back into a
                            // JsonResponse; if parsing fails, nothing reaches the view.
                            JSONObject resultObject = new JSONObject(payResult);
                            getView().showSubmitResult(payChannel, new JsonResponse(resultObject));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        try {
                            // For a transport error the message is the JSON from noAnswer, so
                            // status 404, for example, yields code "404" in the JsonResponse
                            // passed to showSubmitError.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            getView().showSubmitError(payChannel, new JsonResponse(jsonObject));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }
}
