/*
 * On open the screen starts three loads through the presenter: either the customer's own group for
 * groupId or the given group detail, then the product's open groups, then the product detail. Each
 * answer comes back through a View callback that fills one text view or the member list. The group
 * detail shown sets skuConfig.sourceId and the product shown sets the product field; both are
 * handed to SkuConfirmListener when the SKU dialog opens. Buying runs loadProductSku first, and
 * only its answer opens the dialog. The activity passes itself to that listener, and submit
 * progress and results come back through onSubmitStart and onSubmitResult.
 */
package com.lorriza.zdm.view.group.deatil;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorriza.zdm.R;
import com.lorriza.zdm.base.BasePresenterActivity;
import com.lorriza.zdm.model.javabean.group.CustomerModel;
import com.lorriza.zdm.model.javabean.group.GroupOnDetailBean;
import com.lorriza.zdm.model.javabean.group.GroupOnListBean;
import com.lorriza.zdm.model.javabean.productDetail.ProDetailBean;
import com.lorriza.zdm.model.javabean.productDetail.ProSkuInfoBean;
import com.lorriza.zdm.presenter.product.sku.SkuCallback;
import com.lorriza.zdm.presenter.product.sku.SkuConfig;
import com.lorriza.zdm.view.productDetail.NewProdetailSkuDialog;
import com.sylarix.androidframe.common.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 拼团详情: the group buy with its members, the product's open groups, the product, and ordering
 * it from its SKU dialog. Extras: itemId, skuId, groupId and/or groupDetailId; optional regionCode,
 * shopId, storeId, addressId.
 */
public class GroupDetailActivity extends BasePresenterActivity implements GroupDetailContract.View, SkuCallback {
    private GroupDetailPresenter presenter;
    /**
     * One SkuConfig serves the whole screen. Shop, store and address come from the extras,
     * sourceType is fixed to "1", and sourceId follows the group detail last shown. The same
     * object goes to every SkuConfirmListener this screen creates.
     */
    private final SkuConfig skuConfig = new SkuConfig();
    private ProDetailBean product;
    private String itemId, skuId, groupId, regionCode;
    private TextView errorTv, detailTv, listTv, productTv, resultTv;
    private LinearLayout membersLl;
    private View buyBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_detail;
    }

    @Override
    public GroupDetailPresenter newPresenter() {
        // The created presenter is kept in the field as well as returned, so the click listeners
        // and callbacks below can call it.
        return presenter = new GroupDetailPresenter(this);
    }

    @Override
    protected void onInitialize() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        getStatusBarHelper().setToolbar(toolbar, true);
        setupToolbar(toolbar, "拼团详情");
        errorTv = findViewById(R.id.group_error_tv);
        detailTv = findViewById(R.id.group_detail_tv);
        membersLl = findViewById(R.id.group_members_ll);
        listTv = findViewById(R.id.group_list_tv);
        productTv = findViewById(R.id.product_tv);
        resultTv = findViewById(R.id.order_result_tv);
        buyBtn = findViewById(R.id.product_buy_btn);
        Intent in = getIntent();
        itemId = in.getStringExtra("itemId");
        skuId = in.getStringExtra("skuId");
        groupId = in.getStringExtra("groupId");
        // A missing regionCode becomes an empty string, so both the product load and the SKU
        // params get "" rather than null.
        regionCode = in.hasExtra("regionCode") ? in.getStringExtra("regionCode") : "";
        skuConfig.shopId = in.getStringExtra("shopId");
        skuConfig.storeId = in.getStringExtra("storeId");
        skuConfig.addressId = in.getStringExtra("addressId");
        skuConfig.sourceType = "1";

        // Reloads the open groups for the same item and SKU.
        findViewById(R.id.group_more_btn).setOnClickListener(v -> presenter.loadGroupList(itemId, skuId));
        // Buying first fetches the SKU info for the item and region; the dialog opens only when
        // showProductSku answers.
        buyBtn.setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            params.put("itemId", itemId);
            params.put("regionCode", regionCode);
            presenter.loadProductSku(params);
        });

        // Without a groupDetailId the presenter first looks for the customer's own group of
        // groupId. The answer arrives as showError with the found id, or as onGroupDetailIdLoaded
        // when there is none, and either way the detail is loaded next.
        String groupDetailId = in.getStringExtra("groupDetailId");
        if (StringUtils.isEmpty(groupDetailId)) {
            presenter.loadGroupDetailId(groupId);
        } else {
            presenter.loadGroupDetail(groupDetailId, groupId);
        }
        presenter.loadGroupList(itemId, skuId);
        presenter.loadProductDetail(itemId, skuId, 0, 0, regionCode, true);
    }

    @Override
    public void showGroupList(GroupOnListBean bean) {
        // The header shows the page number and the total. Each row then shows the detail id, the
        // first customer's content, and members joined against members needed, e.g. "2/3" when two
        // of three have joined.
        StringBuilder sb = new StringBuilder("开团中 第" + bean.getPageNum() + "页 共" + bean.getTotal() + "个");
        for (GroupOnDetailBean g : bean.getList()) {
            sb.append('\n').append(g.getGroupDetailId()).append("  ").append(g.getCustomers().get(0).getContent())
                    .append("  ").append(g.getCustomers().size()).append('/').append(g.getNeedNum());
        }
        listTv.setText(sb);
    }

    /** The customer has no group of this group id: the group is shown by its id. */
    @Override
    public void onGroupDetailIdLoaded() {
        presenter.loadGroupDetail("", groupId);
    }

    @Override
    public void showGroupDetail(GroupOnDetailBean bean) {
        // Each detail shown overwrites the source id, so an order placed afterwards carries the id
        // of the group last shown.
        skuConfig.sourceId = bean.getGroupDetailId();
        detailTv.setText("拼团 " + shown(bean.getGroupId()) + " / " + shown(bean.getGroupDetailId()) + "\n拼团状态 "
                + bean.getGroupStatus() + "  团状态 " + shown(bean.getGroupDetailStatus()) + "  需" + bean.getNeedNum() + "人");
        // Member views from an earlier detail are cleared first, because more than one detail load
        // can follow the same start. A null customer list leaves the list empty.
        membersLl.removeAllViews();
        if (bean.getCustomers() != null) {
            for (CustomerModel customer : bean.getCustomers()) {
                GroupSuccessCustomerView view = new GroupSuccessCustomerView(this);
                view.setData(customer);
                membersLl.addView(view);
            }
        }
    }

    @Override
    public void showProductDetail(ProDetailBean detailBean, boolean showImmediateBuy) {
        // The product is kept for SkuConfirmListener when the SKU dialog opens; until this answer
        // comes, that listener would be given null.
        product = detailBean;
        productTv.setText(shown(detailBean.getItemName()) + " " + shown(detailBean.getSkuName()) + "  ¥"
                + shown(detailBean.getPrice()) + "\n商品类型 " + detailBean.getItemType() + "  拼团 "
                + shown(detailBean.getGroupActivityId()));
        // The buy button follows the flag passed back with the product.
        buyBtn.setVisibility(showImmediateBuy ? View.VISIBLE : View.GONE);
    }

    /** An absent value shows as nothing. */
    private static String shown(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void showProductSku(ProSkuInfoBean skuInfoBean) {
        Map<String, Object> params = new HashMap<>();
        // The dialog reads "SkuId" to preselect the SKU from the extras, and on confirm writes the
        // chosen SkuId and ItemCount back into this same map. These keys are capitalised, unlike
        // the params sent by the buy button.
        params.put("SkuId", skuId);
        params.put("RegionCode", regionCode);
        new NewProdetailSkuDialog(this, skuInfoBean, params,
                new SkuConfirmListener(this, product, skuConfig, this)).show();
    }

    /** The customer already has a group of this group id: msg is its group detail id. */
    @Override
    public void showError(String msg) {
        // Shows the existing group's id in the error text and then loads that group, so the screen
        // shows the group the customer is already in.
        errorTv.setText("已有拼团 " + msg);
        presenter.loadGroupDetail(msg, groupId);
    }

    @Override
    public void onSubmitStart() {
        resultTv.setText("提交中");
    }

    @Override
    public void onSubmitResult(int result, ContentValues data) {
        // data is written out through ContentValues' own toString.
        resultTv.setText("下单结果 " + result + "\n" + data);
    }
}
