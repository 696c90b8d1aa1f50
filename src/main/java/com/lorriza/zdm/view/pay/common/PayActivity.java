/*
 * On open the order id extra is parsed to an int, and the wait-pay info and the order status load
 * together. The wait-pay answer stores the order number and only then loads the pay methods. Those
 * methods fill a radio group whose buttons carry their PayMethod in the view tag. Paying needs
 * orderNo and a checked method, and confirming needs the virtualOrderId stored from the submit
 * answer. Closing and refunding send the text of the cause field. Closing, confirming and
 * refunding each reload the status when their answer comes.
 */
package com.lorriza.zdm.view.pay.common;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorriza.zdm.R;
import com.lorriza.zdm.base.BasePresenterActivity;
import com.lorriza.zdm.model.javabean.pay.BusinessPayMethodBean;
import com.lorriza.zdm.model.javabean.pay.WaitPayInfoBean;
import com.sylarix.androidframe.framework.mvp.base.MvpPresenter;
import com.sylarix.module.http.JsonResponse;

/**
 * Pays the order of the extra "orderId" (optional int extra "goodsModel"): shows its wait-pay info,
 * the business's pay methods and its status; the customer pays, confirms the payment, closes the
 * order or applies for a refund. What each answer brings is written out as it comes.
 */
public class PayActivity extends BasePresenterActivity implements PayContract.PayView, View.OnClickListener {
    /**
     * Labels are indexed directly by the order status code. Index 0 is empty and codes 1 to 6 are
     * labelled.
     */
    private static final String[] STATUS = {"", "待支付", "已支付待发货", "已发货", "已完成", "已关闭", "已申请退款"};
    private PayPresenterImpl presenter;
    /**
     * Kept as an int because loadOrderStatus, updateOrderStatus and applyRefund take it that way;
     * loadWaitPayInfo gets it back as a string.
     */
    private int orderId;
    private int goodsModel;
    /**
     * Set only by showWaitPayInfo. Pay and close send it, so they send null until that answer has
     * come.
     */
    private String orderNo;
    /**
     * Set from the submit answer and sent by the confirm button; it is null until a payment
     * request has been answered.
     */
    private String virtualOrderId;
    private TextView error;
    private TextView info;
    private TextView status;
    private TextView result;
    private RadioGroup methods;
    private EditText cause;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected MvpPresenter newPresenter() {
        return presenter = new PayPresenterImpl(this);
    }

    @Override
    protected void onInitialize() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        getStatusBarHelper().setToolbar(toolbar, true);
        setupToolbar(toolbar, "订单支付");
        error = findViewById(R.id.pay_error);
        info = findViewById(R.id.pay_info);
        status = findViewById(R.id.pay_status);
        result = findViewById(R.id.pay_result);
        methods = findViewById(R.id.pay_methods);
        cause = findViewById(R.id.pay_cause);
        for (int id : new int[]{R.id.pay_submit, R.id.pay_confirm, R.id.pay_close, R.id.pay_refund}) {
            findViewById(id).setOnClickListener(this);
        }
        // The extra is a string that must hold a decimal number, or Integer.parseInt throws.
        orderId = Integer.parseInt(getIntent().getStringExtra("orderId"));
        // goodsModel defaults to 1 when the extra is absent.
        goodsModel = getIntent().getIntExtra("goodsModel", 1);
        presenter.loadWaitPayInfo(String.valueOf(orderId));
        presenter.loadOrderStatus(orderId, goodsModel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_submit:
                // With nothing checked the id is -1, findViewById finds no view, and the click
                // does nothing.
                View checked = methods.findViewById(methods.getCheckedRadioButtonId());
                if (checked != null) {
                    BusinessPayMethodBean.PayMethod method = (BusinessPayMethodBean.PayMethod) checked.getTag();
                    presenter.submitPayment(orderNo, method.getPayType(), method.getPayChannel(), "", "");
                }
                break;
            case R.id.pay_confirm:
                presenter.updateOrderStatus(orderId, virtualOrderId);
                break;
            case R.id.pay_close:
                presenter.closeOrder(orderNo, cause.getText().toString());
                break;
            case R.id.pay_refund:
                presenter.applyRefund(orderId, cause.getText().toString());
                break;
        }
    }

    @Override
    public void showWaitPayInfo(WaitPayInfoBean waitPayInfo) {
        orderNo = waitPayInfo.getOrderNo();
        long left = waitPayInfo.getRemainTime();
        // remainTime is split into minutes and seconds, e.g. 125 gives 02:05; minutes above 99
        // show as three digits.
        info.setText(String.format("订单号 %s\n应付 ¥%s\n剩余支付时间 %02d:%02d", orderNo, waitPayInfo.getPayMoney(),
                left / 60, left % 60));
        // Pay methods are looked up by the order number, so they load only after this answer.
        presenter.loadPayMethod(orderNo);
    }

    @Override
    public void showPayMethod(BusinessPayMethodBean methodBean) {
        // Appended, so the business name follows the wait-pay text set just before.
        info.append("\n商家 " + methodBean.getBusinessName());
        methods.removeAllViews();
        for (BusinessPayMethodBean.PayMethod method : methodBean.getPayMethods()) {
            RadioButton button = new RadioButton(this);
            button.setText(method.getName());
            button.setTag(method);
            methods.addView(button);
        }
        // RadioGroup gives each added button an id, which lets the first method be checked by
        // default so paying works without a choice.
        methods.check(methods.getChildAt(0).getId());
    }

    @Override
    public void showOrderStatus(int orderStatus) {
        status.setText("订单状态：" + STATUS[orderStatus]);
    }

    @Override
    public void showErrorState(boolean isError) {
        error.setVisibility(isError ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPayResult(JsonResponse bean) {
        result.setText("支付信息：" + bean.getMessage() + "（" + bean.getCode() + "）");
    }

    @Override
    public void showSubmitResult(int payType, JsonResponse bean) {
        // The virtual order id is read from data.virtualOrderId in the raw JSON and kept for the
        // confirm button; optString gives "" when that key is missing.
        virtualOrderId = bean.getJson().optJSONObject("data").optString("virtualOrderId");
        result.setText("支付请求（渠道 " + payType + "）：" + bean.getData());
    }

    @Override
    public void showSubmitError(int payType, JsonResponse bean) {
        result.setText("支付未提交（渠道 " + payType + "）：" + bean.getMessage());
    }

    @Override
    public void showPayError(JsonResponse bean) {
        result.setText("操作失败：" + bean.getMessage());
    }

    @Override
    public void showPayText(String text) {
        result.setText("订单已关闭" + text);
        presenter.loadOrderStatus(orderId, goodsModel);
    }

    @Override
    public void onOrderStatusUpdated() {
        result.setText("支付结果已确认");
        presenter.loadOrderStatus(orderId, goodsModel);
    }

    @Override
    public void onRefundApplied() {
        result.setText("退款申请已提交");
        presenter.loadOrderStatus(orderId, goodsModel);
    }
}
