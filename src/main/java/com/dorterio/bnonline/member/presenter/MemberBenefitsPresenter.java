/*
 * Requests the member's gift details and turns them into five MemberRank entries, one per level,
 * each holding three benefit tiles. loadBenefitsInfo subscribes through addSubscription with the
 * user token. When the response's success field is the string "true", the callback builds the list
 * and passes it to the activity's onResponse. Other responses, failures and the finish event make
 * no call to the view.
 */
package com.dorterio.bnonline.member.presenter;

import android.text.TextUtils;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.member.MemberBenefitsUtil;
import com.dorterio.bnonline.member.model.BenefitsItem;
import com.dorterio.bnonline.member.model.MemberBenefitsModel;
import com.dorterio.bnonline.member.model.MemberRank;
import com.dorterio.bnonline.member.ui.MemberBenefitsActivity;
import com.dorterio.bnonline.mvp.model.BaseModelWrapper;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;

import java.util.ArrayList;
import java.util.List;

public class MemberBenefitsPresenter extends BasePresenter<MemberBenefitsActivity> {
    public MemberBenefitsPresenter(MemberBenefitsActivity view) {
        super(view);
    }

    public void loadBenefitsInfo() {
        addSubscription(apiStores.giftDetails(getToken()), new ApiCallback<BaseModelWrapper<MemberBenefitsModel>>() {
            @Override
            public void onSuccess(BaseModelWrapper<MemberBenefitsModel> modelWrapper) {
                // The success flag is compared as text, so only exactly "true" counts, and any
                // other value drops the response silently.
                if (TextUtils.equals("true", modelWrapper.success)) {
                    MemberBenefitsModel benefitsModel = modelWrapper.getData();
                    // The loop walks titleArr and indexes enTitleArr with the same i, so both
                    // arrays must keep the same length; five entries also match the five icons per
                    // kind in MemberBenefitsUtil.
                    String[] titleArr = new String[]{"新手上路", "健康先锋", "保障达人", "保险专家", "一代宗师"};
                    String[] enTitleArr = new String[]{"Ordinary", "Silver", "Gold", "Platinum", "Diamond"};
                    List<MemberRank> list = new ArrayList<>();
                    for (int i = 0; i < titleArr.length; i++) {
                        MemberRank memberRank = new MemberRank();
                        memberRank.setTitle(titleArr[i]);
                        memberRank.setEnTitle(enTitleArr[i]);
                        // 当前用户等级
                        memberRank.setRank(benefitsModel.getRank());
                        // Holds this entry's one-based level as text, so i = 0 gives "1"; the
                        // server rank and the gift ranks are compared against it as strings.
                        memberRank.setCurrentRank("" + (i + 1));
                        BenefitsItem.ReceiveType levelUpType = BenefitsItem.ReceiveType.NONE;
                        BenefitsItem.ReceiveType birthdayType = BenefitsItem.ReceiveType.NONE;
                        int levelUpIcon, birthdayIcon;
                        // A level is enabled when the user's rank exceeds the zero-based index,
                        // which covers this level and every level below it. For example, rank "3"
                        // enables i = 0, 1 and 2, giving those levels coloured icons and a
                        // TO_RECEIVE level-up tile, while levels 4 and 5 get the disabled
                        // drawables.
                        if (compareStr(benefitsModel.getRank(), "" + i)) {
                            levelUpType = BenefitsItem.ReceiveType.TO_RECEIVE;
                            levelUpIcon = MemberBenefitsUtil.getIconRes(i, MemberBenefitsUtil.MemberBenefitsIcon.LEVEL_UP);
                            birthdayIcon = MemberBenefitsUtil.getIconRes(i, MemberBenefitsUtil.MemberBenefitsIcon.BIRTHDAY);
                        } else {
                            levelUpIcon = R.drawable.icon_member_level_up_disable;
                            birthdayIcon = R.drawable.icon_member_birth_disable;
                        }
                        // 查看生日
                        if (TextUtils.equals(benefitsModel.getBirthday(), "1") && TextUtils.equals(benefitsModel.getRank(), memberRank.getCurrentRank()))
                            birthdayType = BenefitsItem.ReceiveType.TO_RECEIVE;

                        List<BenefitsItem> items = new ArrayList<>();
                        items.add(new BenefitsItem("JF010", "升级礼包", "", levelUpIcon, levelUpType));
                        items.add(new BenefitsItem("JF011", "生日礼包", "", birthdayIcon, birthdayType));
                        // This uses the four-argument constructor, so the tile's receiveType stays
                        // null and its icon is coloured whatever the rank.
                        items.add(new BenefitsItem("", "敬请期待", "", MemberBenefitsUtil.getIconRes(i, MemberBenefitsUtil.MemberBenefitsIcon.MORE)));
                        // A gift record for this level resets a tile to NONE: type "1" clears
                        // index 0 and type "2" clears index 1. This depends on the add order
                        // above.
                        if (benefitsModel.getGiftRecordList() != null) {
                            for (MemberBenefitsModel.GiftRecord giftRecord : benefitsModel.getGiftRecordList()) {
                                if (TextUtils.equals(giftRecord.getGiftRank(), memberRank.getCurrentRank())) {
                                    if (TextUtils.equals(giftRecord.getGiftType(), "1"))
                                        items.get(0).setReceiveType(BenefitsItem.ReceiveType.NONE);
                                    if (TextUtils.equals(giftRecord.getGiftType(), "2"))
                                        items.get(1).setReceiveType(BenefitsItem.ReceiveType.NONE);

                                }
                            }
                        }
                        memberRank.setBenefitsItems(items);
                        list.add(memberRank);
                    }
                    mvpView.onResponse(list);
                }
            }

            // Parses both strings as integers and returns true only when the first is larger. A
            // null or non-numeric value makes parsing throw and yields false, so an unparsable
            // rank shows every level disabled.
            private boolean compareStr(String str1, String str2) {
                boolean flag = false;
                try {
                    if (Integer.valueOf(str1) > Integer.valueOf(str2))
                        flag = true;
                } catch (Exception e) {

                }
                return flag;
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
