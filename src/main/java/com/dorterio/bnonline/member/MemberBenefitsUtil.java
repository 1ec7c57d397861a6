/*
 * Maps a benefit kind and a zero-based level index to one of five drawable resource IDs, so each
 * member level can show its own icon for the level-up, birthday, adviser and more tiles.
 */
package com.dorterio.bnonline.member;

import com.dorterio.bnonline.R;

public class MemberBenefitsUtil {
    public enum MemberBenefitsIcon {
        LEVEL_UP, BIRTHDAY, ADVISER, MORE
    }

    /**
     * Builds all four five-entry tables on every call and returns the entry at index for the
     * chosen kind; for example, index 2 with BIRTHDAY gives icon_member_birth_3, and an index
     * outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public static int getIconRes(int index, MemberBenefitsIcon icon) {
        int[] levelUpIcons = new int[]{R.drawable.icon_member_level_up, R.drawable.icon_member_level_up_2
                , R.drawable.icon_member_level_up_3, R.drawable.icon_member_level_up_4, R.drawable.icon_member_level_up_5};

        int[] birthIcons = new int[]{R.drawable.icon_member_birth, R.drawable.icon_member_birth_2
                , R.drawable.icon_member_birth_3, R.drawable.icon_member_birth_4, R.drawable.icon_member_birth_5};

        int[] adviserIcons = new int[]{R.drawable.icon_member_adviser, R.drawable.icon_member_adviser_2
                , R.drawable.icon_member_adviser_3, R.drawable.icon_member_adviser_4, R.drawable.icon_member_adviser_5};

        int[] moreIcons = new int[]{R.drawable.icon_member_more, R.drawable.icon_member_more_2
                , R.drawable.icon_member_more_3, R.drawable.icon_member_more_4, R.drawable.icon_member_more_5};

        switch (icon) {
            case LEVEL_UP:
                return levelUpIcons[index];
            case BIRTHDAY:
                return birthIcons[index];
            case ADVISER:
                return adviserIcons[index];
            case MORE:
                return moreIcons[index];
        }
        // No enum value reaches this line because the switch handles all four, and a null icon
        // throws NullPointerException at the switch instead.
        return 0;
    }
}
