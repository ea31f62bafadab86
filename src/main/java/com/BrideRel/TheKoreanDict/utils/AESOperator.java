/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using the UTF-8 bytes of a
 * string key as the raw AES key. The String overloads convert between text and Base64 without line
 * wrapping, then delegate to the byte[] overloads. The byte[] overloads build the key, the IV and
 * a new Cipher on every call. Both directions use the same constant IV string, so a ciphertext
 * only decrypts with the same key through this class.
 */
package com.BrideRel.TheKoreanDict.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESOperator{

    /**
     * 指定解码字符
     */
   public static final String CODE_TYPE="UTF-8";
    /**
     * 指定加密算法为AES
     */
    private static final String AES = "AES";
    /**
     * 指定生成数据的算法为SHA1PRNG
     */
    private static final String SHA1PRNG ="SHA1PRNG";
    /**
     * CBC模式
     */
    private static final String CBC_PKCS5_PADDING="AES/CBC/PKCS5Padding";
    /**
     * 进行加密
     * @param keybyte 加密密钥，按UTF-8取字节作为AES密钥
     * @param contentstr 被加密的str
     * @return Base64编码的密文，内容为空时原样返回，加密失败时返回null
     */

    public static  String encrypt(final String keybyte,String contentstr) {
        // Null or empty content comes back unchanged without reaching the cipher, so null in gives
        // null out.
        if(TextUtils.isEmpty(contentstr)){
            return contentstr;
        }
        try {
            byte[] contentbyte =contentstr.getBytes(CODE_TYPE);
            byte[] arrB=encrypt(keybyte,contentbyte);

            return new String(Base64.encode(arrB,Base64.NO_WRAP),CODE_TYPE);
        }catch (Exception e){
            e.printStackTrace();
        }
      // Any failure is printed and turned into null, for example a key whose UTF-8 length is not
      // 16, 24 or 32 bytes, which makes cipher.init throw.
      return  null;
    }

    public static byte[] encrypt(final String key,final byte[] b) throws Exception {
        // The IV string has 16 ASCII characters, giving the 16 bytes that CBC needs for the AES
        // block size. Decryption must build exactly the same bytes.
        IvParameterSpec iv = new IvParameterSpec("0392039203920300".getBytes(CODE_TYPE));
        //AES_CBC_PKCS5PADDING
        byte[] raw = key.getBytes(CODE_TYPE);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
        Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec,iv);
        // PKCS5 padding always adds 1 to 16 bytes, so 5 input bytes give 16 output bytes and 16
        // input bytes give 32.
        return cipher.doFinal(b);
    }

    public static String decrypt(final String key,final String str){
        if(TextUtils.isEmpty(str)){

            return str;
        }
        try {

            // Expects Base64 without line breaks, as encrypt produces.
            byte[] byteraw=Base64.decode(str.getBytes(CODE_TYPE),Base64.NO_WRAP);
            byte[] arrB=decrypt(key,byteraw);
            return new String(arrB);
        }catch (Exception e){
            e.printStackTrace();
        }
            return  null;
    }


    public static byte[] decrypt(final String key,  byte[] raw) throws Exception {
        IvParameterSpec iv = new IvParameterSpec("0392039203920300".getBytes(CODE_TYPE));
        //AES_CBC_PKCS5PADDING
        byte[] raws = key.getBytes(CODE_TYPE);
        SecretKeySpec skeySpec = new SecretKeySpec(raws, AES);
        Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);

        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        // A wrong key or altered ciphertext usually fails the padding check here and throws, which
        // the String overload turns into null.
        return cipher.doFinal(raw);
    }

}
