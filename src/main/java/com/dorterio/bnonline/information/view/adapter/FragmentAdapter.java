package com.dorterio.bnonline.information.view.adapter;

import android.support.v4.app.FragmentManager;

import com.dorterio.bnonline.information.model.CategoryInfoTitleModel;
import com.dorterio.bnonline.information.view.InformationFragment;

import java.util.List;

/**
 * Article category pager: the product pager adapter over InformationFragments, titled by label.
 */
public class FragmentAdapter extends com.dorterio.bnonline.product.view.adapter.FragmentAdapter {

    public FragmentAdapter(FragmentManager fm, List<InformationFragment> fragments, List<CategoryInfoTitleModel> titles) {
        super(fm, fragments, titles);
    }
}
