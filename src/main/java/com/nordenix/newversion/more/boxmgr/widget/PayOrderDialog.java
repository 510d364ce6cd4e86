/*
 * A centred dialog that lists payment types. Each row shows the type's icon and text with the same
 * price, and a tapped row is reported to the listener set by setOnPayDialogClick. The list, price
 * and context come only from the three-argument constructor. showPayOrderDialog shows the dialog
 * on that context, which must be a FragmentActivity. BaseDialogFragmentPanel drives the setup:
 * onCreateView registers the layout and this object as the callback, and onCreateViewOk then fills
 * in the title and attaches the adapter.
 */
package com.nordenix.newversion.more.boxmgr.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.newversion.more.boxmgr.presenter.UpgradeContentPresenter;
import com.nordenix.ui.BaseDialogFragmentPanel;

import java.util.List;

public class PayOrderDialog extends BaseDialogFragmentPanel implements BaseDialogFragmentPanel.OnCreateView {
    private List<UpgradeContentPresenter.IUpgradeContentModel.PayType> payTypeList;
    /**
     * Used both to show the dialog and to inflate its rows.
     */
    private Context context;
    private OnPayDialogClickListener clickListener;
    /**
     * An integer price, shown divided by 100 in every row.
     */
    private int price;

    public interface OnPayDialogClickListener {
        void onDialogClick(UpgradeContentPresenter.IUpgradeContentModel.PayType payType);
    }

    public PayOrderDialog(Context context, List<UpgradeContentPresenter.IUpgradeContentModel.PayType> payTypeList, int price) {
        this.payTypeList = payTypeList;
        this.context = context;
        this.price = price;
    }

    /**
     * Used when Android re-creates the shown dialog, e.g. after the screen turns. The list, price
     * and listener are not kept, so such a dialog closes itself in onCreate.
     */
    public PayOrderDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A first show passes null here, so only re-created instances are dismissed.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and this callback must be registered before the base class builds the view.
        // That registration is what leads to onCreateViewOk.
        setContentView(R.layout.common_system_open_list_dialog, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateViewOk(View view) {
        settWindowAnimations(-1);
        setGravity(Gravity.CENTER);
        ((TextView) findViewById(R.id.tv_title)).setText(getContext().getResources().getString(R.string.common_systemAlertTopView_payType));
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new PayTypeAdapter());
        // Rows are drawn without dividers between them.
        listView.setDividerHeight(0);
    }

    public void showPayOrderDialog() {
        // Set before showing, so a tap outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        super.showDialog((FragmentActivity) context);
    }

    private class PayTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list gives an empty dialog instead of an exception.
            return payTypeList == null ? 0 : payTypeList.size();
        }

        @Override
        public Object getItem(int i) {
            return payTypeList == null ? null : payTypeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PayTypeViewHolder payTypeViewHolder;
            // Row views are recycled. A view is inflated only when none is offered, and its holder
            // is stored in the tag so later reuse skips the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.v3_dialog_pay_order_item, parent, false);
                payTypeViewHolder = new PayTypeViewHolder(convertView);
                convertView.setTag(payTypeViewHolder);
            } else {
                payTypeViewHolder = (PayTypeViewHolder) convertView.getTag();
            }

            // The click listener is replaced on every call so that a recycled view reports the
            // type at its current position. clickListener is read at click time, so it only has to
            // be set before the first tap.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onDialogClick(payTypeList.get(position));
                }
            });
            payTypeViewHolder.bind(payTypeList.get(position), price);
            return convertView;
        }

        private class PayTypeViewHolder {
            private ImageView payIconView;
            private TextView payTitleView;
            private TextView payPriceView;

            PayTypeViewHolder(View view) {
                payIconView = (ImageView) view.findViewById(R.id.v3_pay_order_item_image);
                payTitleView = (TextView) view.findViewById(R.id.v3_pay_order_item_title);
                payPriceView = (TextView) view.findViewById(R.id.v3_pay_order_item_price);
            }

            void bind(UpgradeContentPresenter.IUpgradeContentModel.PayType payType, int price) {
                payIconView.setImageResource(payType.getPayIcon());
                payTitleView.setText(payType.getPayInfo());
                // Float division keeps at least one decimal: 1999 shows as "¥19.99元" and 500 as
                // "¥5.0元".
                payPriceView.setText("¥" + price / 100.f + "元");
            }
        }
    }

    /**
     * Returns this, so the call can be chained between the constructor and showPayOrderDialog.
     */
    public PayOrderDialog setOnPayDialogClick(OnPayDialogClickListener listener) {
        this.clickListener = listener;
        return this;
    }
}
