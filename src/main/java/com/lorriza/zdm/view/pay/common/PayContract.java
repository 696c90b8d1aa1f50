/*
 * Ties the payment screen's three MVP layers together: a PayPresenter call runs the matching
 * PayModel request, and its result or error comes back through a PayView callback. PayModel
 * methods return RxJava Observables and take a Context, so the presenter chooses how to subscribe
 * and on which schedulers.
 */
package com.lorriza.zdm.view.pay.common;

import android.content.Context;

import com.sylarix.androidframe.framework.mvp.base.BaseView;
import com.sylarix.module.http.JsonResponse;
import com.lorriza.zdm.model.javabean.pay.BusinessPayMethodBean;
import com.lorriza.zdm.model.javabean.pay.WaitPayInfoBean;

import rx.Observable;

public class PayContract {
    /**
     * Callbacks the presenter invokes; the pay and submit variants receive JsonResponse objects
     * the presenter has already rebuilt, and the int in the submit pair is whatever the presenter
     * passes in.
     */
    public interface PayView extends BaseView {

        void onOrderStatusUpdated();

        void onRefundApplied();

        void showPayResult(JsonResponse bean);

        void showSubmitResult(int payType, JsonResponse bean);

        void showPayError(JsonResponse bean);

        void showSubmitError(int payType, JsonResponse bean);

        void showPayMethod(BusinessPayMethodBean methodBean);

        void showWaitPayInfo(WaitPayInfoBean waitPayInfo);

        void showPayText(String text);

        void showOrderStatus(int status);

        void showErrorState(boolean isError);

    }

    /**
     * Each method starts one request and returns nothing; any result arrives later through
     * PayView.
     */
    public interface PayPresenter {
        void loadOrderStatus(int orderId,int goodsModel);

        void updateOrderStatus(int orderId, String virtualOrderId);

        void loadPayMethod(String orderNo);

        void submitPayment(String orderId, int payType, int payChannel, String payNo, String deductMoney);

        void closeOrder(String orderNo, String closeCause);

        void applyRefund(int orderId, String reason);

        void loadWaitPayInfo(String orderId);
    }

    /**
     * In PayModelImpl each Observable emits one value and then completes, or fails with a
     * Throwable whose message the presenter reads.
     */
    public interface PayModel {
        Observable<Integer> fetchOrderStatus(Context context, int orderId,int goodsModel);

        Observable<String> confirmPayment(Context context, int orderId, String virtualOrderId);

        Observable<BusinessPayMethodBean> fetchPayMethod(Context context, String orderNo);

        Observable<String> closeOrder(Context context, String orderNo, String closeCause);

        Observable<String> applyRefund(Context context, int orderId, String reason);

        Observable<WaitPayInfoBean> fetchWaitPayInfo(Context context, String order);

        Observable<String> submitPayment(Context context, String orderId, int payType, int payChannel, String payNo,
                                  String deductMoney);
    }

}
