/*
 * Wraps each payment HTTP request made through ActivityStack in an RxJava 1 Observable:
 * subscribing sends the request, onSuccess emits one parsed value and completes, and onError or
 * onFailure end the stream with a Throwable. Two error shapes are used: some requests put plain
 * text in the message, while others put a JSON document, from noAnswer or the server response,
 * that PayPresenterImpl parses back. Nothing is cached, so every subscription sends a fresh
 * request.
 */
package com.lorriza.zdm.view.pay.common;

import android.content.Context;

import com.sylarix.androidframe.utils.json.JsonUtils;
import com.sylarix.module.http.HttpCallback;
import com.sylarix.module.http.JsonResponse;
import com.lorriza.zdm.api.ActivityStack;
import com.lorriza.zdm.model.javabean.pay.BusinessPayMethodBean;
import com.lorriza.zdm.model.javabean.pay.WaitPayInfoBean;

import rx.Observable;
import rx.Subscriber;

public class PayModelImpl implements PayContract.PayModel {
	/**
	 * Message for transport errors where no response body arrived; it is used either as plain text
	 * or inside the JSON built by noAnswer.
	 */
	private static final String NO_ANSWER = "网络请求失败";

	/** No answer, as response JSON with the status as its code. */
	private static Throwable noAnswer(int statusCode) {
		// Example: status 500 gives the message {"code":"500","msg":NO_ANSWER text}, with the code
		// quoted as a string, which is the shape the presenter hands to new JSONObject.
		return new Throwable("{\"code\":\"" + statusCode + "\",\"msg\":\"" + NO_ANSWER + "\"}");
	}

	@Override
	public Observable<BusinessPayMethodBean> fetchPayMethod(final Context context, final String orderNo) {
		return Observable.create(new Observable.OnSubscribe<BusinessPayMethodBean>() {
			@Override
			public void call(final Subscriber<? super BusinessPayMethodBean> subscriber) {
				// Errors from this request are plain text, so the presenter shows them as a toast
				// instead of parsing them.
				ActivityStack.getInstance().getBusinessPayMethod(orderNo, new HttpCallback(context, false, false) {
					@Override
					public void onSuccess(JsonResponse responseJson) throws Exception {
						// The data field is mapped onto BusinessPayMethodBean by JsonUtils; if
						// that throws, the exception leaves onSuccess, which is declared to throw,
						// and nothing is emitted.
						BusinessPayMethodBean methodBean = JsonUtils.getInstance().fromJson(responseJson.getData(), BusinessPayMethodBean.class);
						subscriber.onNext(methodBean);
						subscriber.onCompleted();
					}

					@Override
					public void onError(int statusCode) {
						subscriber.onError(new Throwable(NO_ANSWER));
					}

					@Override
					public void onFailure(JsonResponse responseJson) {
						// The base failure handling runs before the subscriber sees the error.
						super.onFailure(responseJson);
						subscriber.onError(new Throwable(responseJson.getMessage()));
					}
				});
			}
		});
	}

	@Override
	public Observable<WaitPayInfoBean> fetchWaitPayInfo(final Context context, final String order) {
		return Observable.create(new Observable.OnSubscribe<WaitPayInfoBean>() {
			public void call(final Subscriber<? super WaitPayInfoBean> subscriber) {
				// Both error paths here produce JSON text, which loadWaitPayInfo in the presenter
				// relies on when it builds a JsonResponse.
				ActivityStack.getInstance().getWaitPayInfo(order, new HttpCallback(context, false, false) {
					@Override
					public void onSuccess(JsonResponse responseJson) throws Exception {
						WaitPayInfoBean waitPayInfo = JsonUtils.getInstance().fromJson(responseJson.getData(), WaitPayInfoBean.class);
						subscriber.onNext(waitPayInfo);
						subscriber.onCompleted();
					}

					@Override
					public void onError(int statusCode) {
						subscriber.onError(noAnswer(statusCode));
					}

					@Override
					public void onFailure(JsonResponse response) {
						super.onFailure(response);
						// The whole response JSON, not just its message, becomes the error text so
						// the presenter can rebuild a JsonResponse from it.
						subscriber.onError(new Throwable(response.getJson().toString()));
					}
				});
			}
		});
	}

	@Override
	public Observable<String> confirmPayment(final Context context, final int orderId, final String virtualOrderId) {
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(final Subscriber<? super String> subscriber) {
				// Emits the response's data string on success; the presenter does not read it.
				ActivityStack.getInstance().confirmPayment(orderId, virtualOrderId, new HttpCallback(context, false, false) {
					@Override
					public void onSuccess(JsonResponse responseJson) throws Exception {
						subscriber.onNext(responseJson.getData());
						subscriber.onCompleted();
					}

					@Override
					public void onError(int statusCode) {
						// This path emits a Throwable without a message.
						subscriber.onError(new Throwable());
					}

					@Override
					public void onFailure(JsonResponse responseJson) {
						super.onFailure(responseJson);
						subscriber.onError(new Throwable(responseJson.getMessage()));
					}
				});
			}
		});
	}

	@Override
	public Observable<String> closeOrder(final Context context, final String orderNo, final String closeCause) {
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(final Subscriber<? super String> subscriber) {
				ActivityStack.getInstance().closeOrder(orderNo, closeCause, new HttpCallback(context, false, false) {
					@Override
					public void onSuccess(JsonResponse responseJson) throws Exception {
						// Emits an empty string, so showPayText receives "" after a successful
						// close.
						subscriber.onNext("");
						subscriber.onCompleted();
					}

					@Override
					public void onError(int statusCode) {
						subscriber.onError(noAnswer(statusCode));
					}

					@Override
					public void onFailure(JsonResponse responseJson) {
						super.onFailure(responseJson);
						// JSON error text, matching the JSONObject parse in the presenter's
						// closeOrder failure handler.
						subscriber.onError(new Throwable(responseJson.getJson().toString()));
					}
				});
			}
		});
	}

	@Override
	public Observable<Integer> fetchOrderStatus(final Context context, final int orderId,final int goodsModel) {
		return Observable.create(new Observable.OnSubscribe<Integer>() {
			@Override
			public void call(final Subscriber<? super Integer> subscriber) {
				ActivityStack.getInstance().getOrderStatus(orderId,goodsModel, new HttpCallback(context) {
					@Override
					public void onSuccess(JsonResponse responseJson) throws Exception {
						// Only the orderStatus field of the response is emitted.
						int statusCode = responseJson.getInt("orderStatus");
						subscriber.onNext(statusCode);
						subscriber.onCompleted();
					}

					@Override
					public void onError(int statusCode) {
						// Transport errors yield the plain NO_ANSWER text rather than the JSON
						// from noAnswer.
						subscriber.onError(new Throwable(NO_ANSWER));
					}

					@Override
					public void onFailure(JsonResponse responseJson) {
						super.onFailure(responseJson);
						subscriber.onError(new Throwable(responseJson.getMessage()));
					}
				});
			}
		});
	}

	@Override
	public Observable<String> applyRefund(final Context context, final int orderId, final String reason) {
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(final Subscriber<? super String> subscriber) {
				// Plain-text errors; the presenter shows them as a toast.
				ActivityStack.getInstance().applyRefund(orderId, reason, new HttpCallback(context, false, false) {
					@Override
					public void onSuccess(JsonResponse responseJson) throws Exception {
						subscriber.onNext(responseJson.getData());
						subscriber.onCompleted();
					}

					@Override
					public void onError(int statusCode) {
						subscriber.onError(new Throwable(NO_ANSWER));
					}

					@Override
					public void onFailure(JsonResponse responseJson) {
						super.onFailure(responseJson);
						subscriber.onError(new Throwable(responseJson.getMessage()));
					}
				});
			}
		});
	}

	@Override
	public Observable<String> submitPayment(final Context context, final String orderNo, final int payType, final int payChannel, final String payNo,
									 final String deductMoney) {
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(final Subscriber<? super String> subscriber) {
				ActivityStack.getInstance().submitPayment(orderNo, payType, payChannel, payNo, deductMoney, new HttpCallback(context, false, false) {

					@Override
					public void onSuccess(final JsonResponse responseJson) throws Exception {
						// Emits the full response JSON as text instead of just its data, so the
						// presenter can rebuild a JsonResponse for showSubmitResult.
						subscriber.onNext(responseJson.getJson().toString());
						subscriber.onCompleted();

					}

					@Override
					public void onError(int statusCode) {
						subscriber.onError(noAnswer(statusCode));
					}

					@Override
					public void onFailure(JsonResponse responseJson) {
						super.onFailure(responseJson);
						// Failures also carry full JSON text; together with noAnswer this keeps
						// both error paths parseable by the presenter.
						subscriber.onError(new Throwable(responseJson.getJson().toString()));
					}
				});

			}
		});
	}
}
