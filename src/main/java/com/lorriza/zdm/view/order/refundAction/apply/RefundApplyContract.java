/*
 * Declares the three roles of the refund application: a view that displays refund causes, the
 * refund account, the order, gifts and submit outcomes; a repository that turns each server
 * request into an Observable; and a presenter that connects the two. RefundApplyPresenterImpl and
 * RefundApplyRepositoryImpl implement the presenter and repository roles.
 */
package com.lorriza.zdm.view.order.refundAction.apply;

import android.content.Context;
import android.graphics.Bitmap;

import com.sylarix.androidframe.framework.mvp.base.BaseView;
import com.sylarix.module.http.HttpResult;
import com.lorriza.zdm.model.javabean.order.OrderBean;
import com.lorriza.zdm.model.javabean.order.RefundAccountBean;
import com.lorriza.zdm.model.javabean.order.RefundCauseBean;
import com.lorriza.zdm.model.javabean.order.RefundGiftListBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class RefundApplyContract {

    /**
     * Failures outside the photo-submit path reach the view through showMessage, inherited from
     * BaseView, not through showError.
     */
    public interface RefundApplyView extends BaseView {
        void showRefundCauses(List<RefundCauseBean> causes);

        void showRefundAccount(RefundAccountBean refundAccountBean, String accountName);

        void showOrder(OrderBean orderBean);

        /**
         * May receive null, because the repository emits null for an empty reply and the presenter
         * passes null after a failed load.
         */
        void showRefundGifts(RefundGiftListBean giftList);

        void showError(String message);

        /**
         * Receives the reply to submitRefundForm, which is reached through submitRefundWithPhotos;
         * showRefundSubmitted receives the reply to submitRefundDetails.
         */
        void showSubmitResult(HttpResult result);

        void showRefundSubmitted(HttpResult result);
    }

    public interface RefundApplyRepository {
        Observable<List<RefundCauseBean>> getRefundCauses(Context context, int parentId, int typeId);

        Observable<RefundAccountBean> getRefundAccount(Context context, String orderId, int payType, String bankAccount, String accountName);

        Observable<RefundGiftListBean> getRefundGifts(Context context, String orderId, String memberId);

        Observable<OrderBean> getOrder(Context context, String orderId, String memberId);

        /**
         * refundImg carries the uploaded photo addresses joined by commas, or an empty string when
         * no photos were chosen.
         */
        Observable<HttpResult> submitRefundForm(Context context, int orderType, String orderId, String refundCauseId, String refundRefundCauseId,
                                                      String refundMoney, String refundImg, String delayTime,
                                                      String customerContactPhone, String customerRemarks, RefundAccountBean refundAccountBean);

        Observable<HttpResult> submitRefundDetails(Context context, String orderId, String refundCauseId,
                                                         String refundRefundCauseId, String customerMoney,
                                                         String customerContactPhone,
                                                         String customerRemarks, RefundAccountBean refundAccountBean);
    }

    public interface RefundApplyPresenter {
        void loadRefundCauses(int parentId, int type);

        void loadRefundAccount(String orderId, int payType, String bankAccount, String accountName);

        void loadRefundGifts(String orderId, String memberId);

        void loadOrder(String orderId, String memberId);

        void submitRefundDetails(String orderId, String refundCauseId, String refundRefundCauseId,
                                 String customerMoney, String customerContactPhone, String customerRemarks, RefundAccountBean refundAccountBean);

        /**
         * An empty imageCollector skips uploading; otherwise every photo is uploaded before the
         * form is sent.
         */
        void submitRefundWithPhotos(int type, String orderId, String refundCauseId, String refundRefundCauseId, String refundMoney,
                                    String delayDays,
                                    String customerContactPhone, String customerRemarks,
                                    RefundAccountBean refundAccountBean, ArrayList<Bitmap> imageCollector);

    }

}
