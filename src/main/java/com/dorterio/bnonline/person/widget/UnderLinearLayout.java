/*
 * Builds one tappable menu row from a PersonMenuBean, showing its icon and name in an inflated
 * layout, and routes a tap by the bean's menuType. Types 1, 2, 4 and 6 start an activity directly.
 * Types 3 and 5 start a PersonPresenter request and hand it this view. onResponse opens the
 * returned address in a web view, onResponseContactService shows a contact dialog and onError
 * shows a toast. Only the three-argument constructor sets the context and presenter and builds the
 * row.
 */
package com.dorterio.bnonline.person.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.discover.model.GoodsInfoDetail;
import com.dorterio.bnonline.mvp.main.BaseView;
import com.dorterio.bnonline.person.activity.EmptyActivity;
import com.dorterio.bnonline.person.activity.FrequentlyUseRecognizeeActivity;
import com.dorterio.bnonline.person.model.ContactServiceModel;
import com.dorterio.bnonline.person.presenter.PersonPresenter;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class UnderLinearLayout extends LinearLayout implements BaseView<GoodsInfoDetail> {

    /**
     * Set only by the three-argument constructor. Types 1 and 2, the contact dialog and the toast
     * use it, while types 4 and 6 and onResponse use getContext() instead.
     */
    private Context mContext;
    private PersonPresenter mPresenter;

    /**
     * The fields must be assigned before initData, because the click listener it installs reads
     * mContext and mPresenter when a tap arrives.
     */
    public UnderLinearLayout(Context context, PersonMenuBean underMenus, PersonPresenter presenter) {
        super(context);
        mContext = context;
        mPresenter = presenter;
        initData(underMenus);
    }

    /**
     * The attribute-based constructors do not call initData, so the layout has no row and both
     * fields stay null until initData is called.
     */
    public UnderLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnderLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UnderLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each call inflates and adds another row and replaces the click listener, so a second call
     * leaves two rows that share one handler.
     */
    @SuppressLint("ResourceAsColor")
    public void initData(final PersonMenuBean underMenus) {
        setOrientation(VERTICAL);
        // Inflated without a parent and then added as a child of this vertical layout, which makes
        // it the only visible content after the first call.
        View view = inflate(getContext(), R.layout.person_item_under, null);
        addView(view);
        TextView textView = (TextView) view.findViewById(R.id.person_item_tv);
        ImageView imageView = (ImageView) view.findViewById(R.id.person_item_iv);
        imageView.setImageResource(underMenus.iconId);
        textView.setText(underMenus.name);

        // The listener is set on the whole layout rather than the inflated row, so a tap anywhere
        // in it is handled.
        setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The menuType values map to actions as follows: 1 and 2 open screens, 3 and 5
                // call the presenter, and 4 and 6 open fixed web pages. Any other value starts
                // nothing but is still tracked below.
                if (1 == underMenus.menuType) {
                    Intent intent = new Intent(mContext, EmptyActivity.class);
                    mContext.startActivity(intent);
                } else if (2 == underMenus.menuType) {
                    Intent intent = new Intent(mContext, FrequentlyUseRecognizeeActivity.class);
                    mContext.startActivity(intent);
                } else if (3 == underMenus.menuType) {
                    // Passes this view to the presenter, which gives the request a target that has
                    // onResponse.
                    mPresenter.getMostBenefitsLoginUrl(UnderLinearLayout.this);
                } else if (4 == underMenus.menuType) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    // The page address goes under the "args" extra, which is the same key
                    // onResponse uses for a fetched address.
                    intent.putExtra("args", "https://app.example/cms/ArticleListCollection.html" );
                    getContext().startActivity(intent);
                } else if (5 == underMenus.menuType) {
                    mPresenter.getContactServiceInfo(UnderLinearLayout.this);
                } else if (6 == underMenus.menuType) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("args", "https://app.example/cms/About.html" );
                    getContext().startActivity(intent);
                }
                // Reports the click to analytics after every branch, including a tap whose
                // menuType matched no branch.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onResponse(GoodsInfoDetail response) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("args", response.data);
        getContext().startActivity(intent);
    }

    public void onResponseContactService(ContactServiceModel response) {
        List<ContactServiceModel.DataBean> list = response.getData();
        // When the list is empty, no dialog appears and the tap has no visible effect.
        if (list.size() > 0) {
            new ContactUsDialog(mContext, list).show();
        }
    }

    @Override
    public void onError(String msg) {
        // Shows any error message as a short toast, using the constructor's context.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The loading hooks do nothing, so no progress indicator appears while a presenter request
     * runs.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Activity getBContext() {
        return null;
    }
}
