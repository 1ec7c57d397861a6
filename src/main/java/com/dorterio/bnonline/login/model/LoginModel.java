/*
 * Login response whose data holds the access and refresh tokens, agent fields and the user
 * profile.
 */
package com.dorterio.bnonline.login.model;

import android.text.TextUtils;

import com.dorterio.bnonline.mvp.model.BaseModel;
import com.dorterio.bnonline.person.model.PersonModel;

public class LoginModel extends BaseModel{
    public Token data;
    public static class Token{
        public String accessToken;
        public String refreshToken;
        /**
         * 代理人信息
         */
        public String agentCode;
        public String gentFlag;
        public String saleChnl;
        public Object firstLogin;
        public PersonModel.User vipUser;

        /**
         * True only when accessToken is neither null nor empty, since TextUtils.isEmpty treats
         * null as empty.
         */
        public boolean isToken(){
            return !TextUtils.isEmpty(accessToken);
        }

    }
}
