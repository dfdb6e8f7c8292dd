package com.mivaro.base.login.utils;

import com.mivaro.framework.security.asymmetric.impl.RSACoder;
import com.mivaro.framework.security.digest.impl.Base64Coder;

/**
 * 加密工具
 */
public class SNEncryptionUtil {
    /**
     * 使用公钥加密
     *
     * @param plainText     明文
     * @param publicKeyText 公钥
     * @return Base64 编码的密文
     * @throws Exception
     */
    public static String encryptRSA(String plainText, String publicKeyText)
            throws Exception {
        // Round-tripping through UTF-8 gives back the same text for well-formed strings. The
        // encrypted input is its UTF-8 bytes.
        String enString = new String(plainText.getBytes("UTF-8"), "UTF-8");
        RSACoder rsaCoder = new RSACoder();
        byte[] bt = rsaCoder.encryptByPublicKey(enString.getBytes("UTF-8"), publicKeyText);
        // The ciphertext is returned as Base64 text.
        return Base64Coder.encryptBase64String(bt);
    }

    /**
     * 使用密钥解密
     *
     * @param plainText     Base64 编码的密文
     * @param publicKeyText 私钥
     * @return 明文
     * @throws Exception
     */
    public static String decryptRSA(String plainText, String publicKeyText)
            throws Exception {
        RSACoder rsaCoder = new RSACoder();
        String outString = null;

        // plainText must be Base64 ciphertext. The key argument named publicKeyText is passed to
        // decryptByPrivateKey.
        byte[] bt = rsaCoder.decryptByPrivateKey(
                Base64Coder.decryptBase64(plainText), publicKeyText);
        outString = new String(bt, "UTF-8");
        return outString;
    }


    /**
     * 使用秘钥签名
     *
     * @param plainText     待签名内容
     * @param publicKeyText 私钥
     * @return 签名
     * @throws Exception
     */
    public static String signRSA(String plainText, String publicKeyText)
            throws Exception {
        RSACoder rsaCoder = new RSACoder();
        String outString = null;
        // getBytes() uses the platform default charset, which on Android is UTF-8.
        String bt = rsaCoder.sign(plainText.getBytes(), publicKeyText);
        outString = bt;
        return outString;
    }
}
