/*
 * On open three loads start together: the order, the first-level refund causes and the gifts. The
 * order's answer then starts the refund-account load, because that load needs the order's pay
 * type. Choosing a first-level cause loads its children into the second radio group. Each radio
 * button's view id is its cause id, so the checked id is what gets submitted. Photos are collected
 * as bitmaps until submit, and a submit answer reloads the order.
 */
package com.lorriza.zdm.view.order.refundAction.apply;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorriza.zdm.R;
import com.lorriza.zdm.base.BasePresenterActivity;
import com.lorriza.zdm.core.AppSession;
import com.lorriza.zdm.model.javabean.order.OrderBean;
import com.lorriza.zdm.model.javabean.order.RefundAccountBean;
import com.lorriza.zdm.model.javabean.order.RefundCauseBean;
import com.lorriza.zdm.model.javabean.order.RefundGiftListBean;
import com.sylarix.androidframe.Component.photo.PhotoChooserDialog;
import com.sylarix.androidframe.Component.photo.PhotoPicker;
import com.sylarix.androidframe.framework.mvp.base.MvpPresenter;
import com.sylarix.module.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Refund application for the order of the extra "orderId": the order, causes (first level, then
 * the chosen one's second level), refund account and gifts, and the form. An order whose goods
 * are not sent goes with submitRefundDetails, any other with submitRefundWithPhotos and the
 * photos picked.
 */
public class RefundApplyActivity extends BasePresenterActivity implements RefundApplyContract.RefundApplyView {
    /**
     * Labels are indexed by order status code. Index 0 is empty, so codes 1 to 6 have labels, and
     * code 2 is the one submit sends without photos.
     */
    private static final String[] STATUS = {"", "待付款", "待发货", "已发货", "已完成", "已关闭", "退款申请中"};
    private RefundApplyPresenterImpl presenter;
    private String orderId;
    private OrderBean order;
    private RefundAccountBean account;
    /**
     * Every bitmap the picker delivers is added here and none is removed, so all photos picked
     * since the screen opened go with the submit.
     */
    private final ArrayList<Bitmap> photos = new ArrayList<>();
    private PhotoPicker picker;
    private TextView orderTv, accountTv, giftsTv, resultTv;
    private RadioGroup causeGroup, subCauseGroup;
    private Button photosBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_apply;
    }

    @Override
    public MvpPresenter newPresenter() {
        return presenter = new RefundApplyPresenterImpl(this);
    }

    @Override
    protected void onInitialize() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        getStatusBarHelper().setToolbar(toolbar, true);
        setupToolbar(toolbar, "申请退款");
        orderTv = findViewById(R.id.refund_order);
        accountTv = findViewById(R.id.refund_account);
        giftsTv = findViewById(R.id.refund_gifts);
        resultTv = findViewById(R.id.refund_result);
        causeGroup = findViewById(R.id.refund_causes);
        subCauseGroup = findViewById(R.id.refund_sub_causes);
        photosBtn = findViewById(R.id.refund_photos);
        causeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is -1 when clearCheck runs in showRefundCauses, so only a real choice,
                // a cause id above zero, loads second-level causes.
                if (checkedId > 0) {
                    presenter.loadRefundCauses(checkedId, 0);
                }
            }
        });
        // The picker starts its camera and gallery requests on this activity, which is why
        // onActivityResult hands the results back to it.
        picker = new PhotoPicker(this, "refund");
        picker.setOnBitmapListener(new PhotoPicker.OnBitmapListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                // A null bitmap adds nothing to the list but still refreshes the count on the
                // button.
                if (bitmap != null) {
                    photos.add(bitmap);
                }
                photosBtn.setText("添加图片 (" + photos.size() + ")");
            }
        });
        photosBtn.setText("添加图片 (0)");
        photosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PhotoChooserDialog(RefundApplyActivity.this, picker).show();
            }
        });
        findViewById(R.id.refund_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        orderId = getIntent().getStringExtra("orderId");
        presenter.loadOrder(orderId, AppSession.getUserId());
        // Parent id 0 asks for the first-level causes, and their answer fills causeGroup.
        presenter.loadRefundCauses(0, 0);
        presenter.loadRefundGifts(orderId, AppSession.getUserId());
    }

    private void submit() {
        if (order == null) {
            return;
        }
        // The checked button id is the cause id. With nothing checked it is -1, which is sent as
        // the string "-1".
        String cause = "" + causeGroup.getCheckedRadioButtonId();
        String subCause = "" + subCauseGroup.getCheckedRadioButtonId();
        String money = text(R.id.refund_money), phone = text(R.id.refund_phone), remarks = text(R.id.refund_remarks);
        if (order.getOrderStatus() == 2) {
            presenter.submitRefundDetails(orderId, cause, subCause, money, phone, remarks, account);
        } else {
            presenter.submitRefundWithPhotos(order.getOrderType(), orderId, cause, subCause, money, "", phone,
                    remarks, account, photos);
        }
    }

    /**
     * Reads the current text of the EditText with that id; a view of any other type would fail the
     * cast with a ClassCastException.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results never reach the picker, so its listener is not called for them.
        if (resultCode == RESULT_OK) {
            picker.handleResult(data, requestCode);
        }
    }

    /** First-level causes (parentId 0) fill the first group, the chosen one's children the second. */
    @Override
    public void showRefundCauses(List<RefundCauseBean> causes) {
        // The list is routed by its first entry, and parent id 0 means first level. An empty list
        // goes to subCauseGroup and empties it, e.g. for a cause without children.
        RadioGroup group = !causes.isEmpty() && causes.get(0).getParentId() == 0 ? causeGroup : subCauseGroup;
        // clearCheck fires causeGroup's listener with -1, which the check there ignores. Each new
        // button takes its cause id as its view id, and submit reads that id back.
        group.clearCheck();
        group.removeAllViews();
        for (RefundCauseBean cause : causes) {
            RadioButton button = new RadioButton(this);
            button.setId(cause.getCauseId());
            button.setText(cause.getCauseName());
            group.addView(button);
        }
    }

    @Override
    public void showRefundAccount(RefundAccountBean refundAccountBean, String accountName) {
        // The account is kept for submit, which sends it on both paths; it stays null until this
        // answer arrives.
        account = refundAccountBean;
        accountTv.setText("退款账户: " + account.getAccountTypeName() + " " + account.getBankAccount() + " "
                + account.getAccountName());
    }

    @Override
    public void showOrder(OrderBean orderBean) {
        order = orderBean;
        orderTv.setText("订单 " + order.getOrderNo() + "  " + order.getGoodsName() + "  ¥" + order.getOrderMoney()
                + "\n状态: " + STATUS[order.getOrderStatus()]);
        // The account can be loaded only once the order is known, since the load needs the order's
        // pay type. The reload after a submit therefore loads the account again too.
        presenter.loadRefundAccount(orderId, order.getPayType(), "", "");
    }

    @Override
    public void showRefundGifts(RefundGiftListBean giftList) {
        String gifts = "";
        if (giftList != null) {
            // A null list shows the 无 label. Each gift adds its name and count, e.g. a gift with
            // count 2 adds "name x2  ".
            for (RefundGiftListBean.Gift gift : giftList.getGiftList()) {
                gifts += gift.getGiftName() + " x" + gift.getGiftNum() + "  ";
            }
        }
        giftsTv.setText("退回赠品: " + (gifts.isEmpty() ? "无" : gifts));
    }

    @Override
    public void showError(String message) {
        resultTv.setText("提交失败: " + message);
    }

    @Override
    public void showSubmitResult(HttpResult result) {
        submitted("退货退款已提交: ", result);
    }

    @Override
    public void showRefundSubmitted(HttpResult result) {
        submitted("退款已提交: ", result);
    }

    /** Shows the answer and loads the order again, whose state then shows the refund. */
    private void submitted(String label, HttpResult result) {
        resultTv.setText(label + result.getMessage() + " " + result.getContent());
        presenter.loadOrder(orderId, AppSession.getUserId());
    }
}
