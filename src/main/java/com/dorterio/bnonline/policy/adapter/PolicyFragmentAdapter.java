package com.dorterio.bnonline.policy.adapter;

import android.support.v4.app.FragmentManager;

import com.dorterio.bnonline.policy.model.FragmentInfoModel;
import com.dorterio.bnonline.policy.ui.PolicyFragment;
import com.dorterio.bnonline.product.view.adapter.FragmentAdapter;

import java.util.List;

/**
 * Policy status pager: the shared pager adapter over PolicyFragments, titled by each tab's title.
 */
public class PolicyFragmentAdapter extends FragmentAdapter {

    public PolicyFragmentAdapter(FragmentManager fm, List<PolicyFragment> fragments, List<FragmentInfoModel.DataBean> infos) {
        super(fm, fragments, infos);
    }
}
