/*
 * Drives the refund application view. Each load or submit method subscribes to a repository
 * Observable, ties it to the lifecycle through RxTransformers.bindLifecycle, and forwards the
 * result or the error message to the view. Submitting with photos runs in two stages: the photos
 * are uploaded and their addresses gathered in a field, and when the upload stream completes the
 * form is sent with those addresses joined by commas. Every public entry point, and the form
 * submission, returns silently once onDestroy has dropped the repository.
 */
package com.lorriza.zdm.view.order.refundAction.apply;

import android.content.Context;
import android.graphics.Bitmap;

import com.sylarix.androidframe.common.collection.CollectionUtils;
import com.sylarix.androidframe.framework.mvp.base.presenter.BasePresenter;
import com.sylarix.androidframe.rx.BaseSubscriber;
import com.sylarix.androidframe.rx.RxTransformers;
import com.sylarix.module.http.HttpResult;
import com.lorriza.zdm.model.javabean.order.OrderBean;
import com.lorriza.zdm.model.javabean.order.RefundAccountBean;
import com.lorriza.zdm.model.javabean.order.RefundCauseBean;
import com.lorriza.zdm.model.javabean.order.RefundGiftListBean;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class RefundApplyPresenterImpl extends BasePresenter<RefundApplyContract.RefundApplyView> implements RefundApplyContract.RefundApplyPresenter {
    /**
     * Created in the constructor and set to null by onDestroy; the null checks in each method
     * depend on this.
     */
    private RefundApplyRepositoryImpl repository;

    public RefundApplyPresenterImpl(Context context) {
        super(context);
        repository = new RefundApplyRepositoryImpl();
    }

    @Override
    public void onDestroy() {
        // After this, calls from the view and late upload completions do nothing instead of
        // starting requests.
        repository = null;
    }


    @Override
    public void loadRefundCauses(int firstLvCauseId, int secondLvCauseId) {
        if (repository == null) {
            return;
        }
        // context is cast to the lifecycle type that bindLifecycle expects, so a context of any
        // other class throws ClassCastException here.
        repository.getRefundCauses(context, firstLvCauseId, secondLvCauseId)
                .compose(RxTransformers.bindLifecycle((com.trello.rxlifecycle.components.a.a_2) context, getView()))
                .subscribe(new BaseSubscriber<List<RefundCauseBean>>(getView()) {
                    @Override
                    public void onSuccess(List<RefundCauseBean> result) {
                        getView().showRefundCauses(result);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Load failures are shown through showMessage from BaseView; only the form
                        // submission uses showError.
                        getView().showMessage(e.getMessage());
                    }
                });
    }

    @Override
    public void loadOrder(String orderId, String memberId) {
        if (repository == null) {
            return;
        }
        repository.getOrder(context, orderId, memberId)
                .compose(RxTransformers.bindLifecycle((com.trello.rxlifecycle.components.a.a_2) context, getView()))
                .subscribe(new BaseSubscriber<OrderBean>(getView()) {
                    @Override
                    public void onSuccess(OrderBean result) {
                        getView().showOrder(result);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        getView().showMessage(e.getMessage());
                    }
                });
    }


    @Override
    public void loadRefundAccount(String orderId, int accountType, String bankAccount, final String accountName) {
        if (repository == null) {
            return;
        }
        repository.getRefundAccount(context, orderId, accountType, bankAccount, accountName)
                .compose(RxTransformers.bindLifecycle((com.trello.rxlifecycle.components.a.a_2) context, getView()))
                .subscribe(new BaseSubscriber<RefundAccountBean>(getView()) {
                    @Override
                    public void onSuccess(RefundAccountBean result) {
                        // accountName is final so the subscriber can hand it back to the view
                        // unchanged, alongside the fetched account.
                        getView().showRefundAccount(result, accountName);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        getView().showMessage(e.getMessage());
                    }
                });
    }

    @Override
    public void loadRefundGifts(String orderId, String memberId) {
        if (repository == null) {
            return;
        }

        repository.getRefundGifts(context, orderId, memberId)
                .compose(RxTransformers.bindLifecycle((com.trello.rxlifecycle.components.a.a_2) context, getView()))
                .subscribe(new BaseSubscriber<RefundGiftListBean>(getView()) {
                    @Override
                    public void onSuccess(RefundGiftListBean result) {
                        // This is the only load whose success may deliver null, since the
                        // repository emits null for an empty reply.
                        getView().showRefundGifts(result);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        getView().showMessage(e.getMessage());
                        // After the message, the view still gets showRefundGifts, with null, so it
                        // also learns of the failure through the gift callback.
                        getView().showRefundGifts(null);
                    }
                });
    }

    @Override
    public void submitRefundDetails(String orderId, String refundCauseId, String refundRefundCauseId, String customerMoney, String customerContactPhone, String customerRemarks, RefundAccountBean refundAccountBean) {
        if (repository == null) {
            return;
        }
        repository.submitRefundDetails(context, orderId, refundCauseId, refundRefundCauseId,
                customerMoney, customerContactPhone, customerRemarks, refundAccountBean)
                .compose(RxTransformers.bindLifecycle((com.trello.rxlifecycle.components.a.a_2) context, getView()))
                .subscribe(new BaseSubscriber<HttpResult>(getView()) {
                    @Override
                    public void onSuccess(HttpResult result) {
                        // The details submission reports through showRefundSubmitted, unlike the
                        // form submission, which uses showSubmitResult.
                        getView().showRefundSubmitted(result);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        getView().showMessage(e.getMessage());
                    }
                });
    }


    /**
     * 先提交图片，再提交售后申请
     *
     * @param refundCauseId      退款原因
     * @param customerRemarks      备注
     * @param imageCollector       图片集合
     */
    @Override
    public void submitRefundWithPhotos(final int type, final String orderId, final String refundCauseId,
                                       final String refundRefundCauseId, final String refundMoney,
                                       final String delayDays,
                                       final String customerContactPhone, final String customerRemarks, final RefundAccountBean refundAccountBean, ArrayList<Bitmap> imageCollector) {
        if (repository == null) {
            return;
        }

        // The upload path needs at least one bitmap for its stream ever to complete, so an empty
        // list must go straight to the form.
        if (CollectionUtils.isEmpty(imageCollector)) {
            //没有选择图片就不用上传了
            submitRefundRequest(type, orderId, refundCauseId, refundRefundCauseId, refundMoney, "", delayDays,
                    customerContactPhone, customerRemarks, refundAccountBean);
        } else {
            // The address list is a field reused across submissions, so it is emptied first;
            // otherwise addresses from an earlier attempt would be sent again.
            uploadedPhotoUrls.clear();

            // uploadPhotos resets the repository's counter when called, and subscribing starts the
            // uploads. A plain Subscriber gathers the single addresses across onNext calls.
            repository.uploadPhotos(context, imageCollector)
                    .compose(RxTransformers.bindLifecycle((com.trello.rxlifecycle.components.a.a_2) context, getView()))
                    .subscribe(new Subscriber<String>() {


                        @Override
                        public void onCompleted() {
                            // Joins the addresses in arrival order, so ["a", "b", "c"] becomes
                            // "a,b,c"; if every upload failed the string stays "" and the form is
                            // still sent.
                            String urls = "";
                            for (int j = 0; j < uploadedPhotoUrls.size(); j++) {
                                if (j != 0) {
                                    urls += ",";
                                }
                                urls += uploadedPhotoUrls.get(j);
                            }
                            // The final request reuses the arguments captured as finals, with urls
                            // in the refundImg slot.
                            submitRefundRequest(type, orderId, refundCauseId, refundRefundCauseId, refundMoney, urls, delayDays,
                                    customerContactPhone, customerRemarks, refundAccountBean);
                        }

                        // Upload failures do not arrive here; PhotoUploadCallback toasts them and
                        // counts them toward onCompleted.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String photoUrl) {
                            // Each item is a URL emitted by PhotoUploadCallback.
                            addUploadedPhoto(photoUrl);
                        }
                    });
        }
    }

    /**
     * Collects addresses between the uploadPhotos call and onCompleted; every call of
     * submitRefundWithPhotos on this presenter shares it.
     */
    private ArrayList<String> uploadedPhotoUrls = new ArrayList<>();

    private void addUploadedPhoto(String photoUrl) {
        uploadedPhotoUrls.add(photoUrl);
    }

    /**
     * 提交 售后申请
     */
    private void submitRefundRequest(int type, String orderId, String refundCauseId,
                                     String refundRefundCauseId, String refundMoney, String urls,
                                     String delayDays,
                                     String customerContactPhone, String customerRemarks, RefundAccountBean refundAccountBean) {
        // This can run from the upload stream's onCompleted after onDestroy, which is why the null
        // check is repeated.
        if (repository == null) {
            return;
        }

        repository.submitRefundForm(context, type, orderId, refundCauseId, refundRefundCauseId, refundMoney,
                urls, delayDays, customerContactPhone, customerRemarks, refundAccountBean)
                .compose(RxTransformers.bindLifecycle((com.trello.rxlifecycle.components.a.a_2) context, getView()))
                .subscribe(new BaseSubscriber<HttpResult>(getView()) {
                    @Override
                    public void onSuccess(HttpResult result) {
                        getView().showSubmitResult(result);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Failures of the final submission go to showError rather than
                        // showMessage.
                        getView().showError(e.getMessage());
                    }
                });
    }

}
