package com.lb.duoduo.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The server checks what the app signs with these: the auth header's token
 * MD5(user_pwd + timestamp + secret), the SMS and upload signatures, and the stored password
 * MD5(MD5(pwd)) that LoginActivity (StringUtil.stringToMD5) and ResetPwdActivity
 * (CommonUtil.getMD5) must both produce.
 */
public class Md5Test {

    @Test
    public void lowercaseHexOf32Characters() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtil.getMD5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CommonUtil.getMD5(""));
        assertEquals("a8105204604a0b11e916f3879aae3b0b", CommonUtil.getMD5("密码"));
    }

    @Test
    public void allNamesGiveTheSameDigest() {
        String twice = CommonUtil.getMD5(CommonUtil.getMD5("123456"));
        assertEquals(twice, StringUtil.stringToMD5(StringUtil.stringToMD5("123456")));
        assertEquals(twice, StringUtils.sign(StringUtils.makeSign("123456")));
        assertEquals(twice, JsonUtils.hash(JsonUtil.hash("123456")));
    }

    @Test
    public void storedPasswordAndAuthToken() {
        assertEquals("14e1b600b1fd579f47433b88e8d85291", StringUtil.stringToMD5(StringUtil.stringToMD5("123456")));
        // user_pwd as stored, the timestamp in ms and the secret, joined with nothing
        assertEquals("2b254ca30ed3e1d685bd4d47ba258cad", CommonUtil.getMD5("14e1b600b1fd579f47433b88e8d85291" + "1500000000000" + "s3cret"));
    }
}
