package com.lorriza.zdm.view.productDetail;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorriza.zdm.R;
import com.lorriza.zdm.model.javabean.productDetail.ProSkuInfoBean;

import java.util.List;
import java.util.Map;

/**
 * Lists a product's SKUs to choose one with a count. Confirming hands the listener the given
 * params with "SkuId" and "ItemCount" put in; cancelling hands them on as they are.
 */
public class NewProdetailSkuDialog extends Dialog {

    public interface SkuDialogListener {
        void onSkuConfirmed(Map<String, Object> skuParams, Button button);

        void onSkuCancelled(Map<String, Object> skuParams, Button button);
    }

    /**
     * The SKU named by params' "SkuId" is chosen at first, else the first one.
     */
    public NewProdetailSkuDialog(Context context, ProSkuInfoBean skuInfo, final Map<String, Object> params,
                                 final SkuDialogListener listener) {
        super(context);
        setContentView(R.layout.dialog_sku);
        final RadioGroup group = findViewById(R.id.sku_group);
        final List<ProSkuInfoBean.Sku> skus = skuInfo.getSkuList();
        for (int i = 0; i < skus.size(); i++) {
            ProSkuInfoBean.Sku sku = skus.get(i);
            RadioButton rb = new RadioButton(context);
            rb.setId(i + 1);
            rb.setText(sku.getSkuName() + "  ¥" + sku.getPrice() + "  库存" + sku.getStock());
            group.addView(rb);
            if (i == 0 || sku.getSkuId().equals(params.get("SkuId"))) {
                group.check(i + 1);
            }
        }
        final EditText countEt = findViewById(R.id.sku_count);
        final Button confirm = findViewById(R.id.sku_confirm);
        final Button cancel = findViewById(R.id.sku_cancel);
        confirm.setOnClickListener(v -> {
            params.put("SkuId", skus.get(group.getCheckedRadioButtonId() - 1).getSkuId());
            params.put("ItemCount", countEt.getText().toString());
            dismiss();
            listener.onSkuConfirmed(params, confirm);
        });
        cancel.setOnClickListener(v -> {
            dismiss();
            listener.onSkuCancelled(params, cancel);
        });
    }
}
