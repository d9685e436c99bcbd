/*
 * Encrypts strings with DESede in ECB mode with PKCS5 padding, using one key and one Cipher built
 * from the fixed password when the class loads. Cipher text travels as Base64, and
 * getDecryptedString reverses getDESEncryptedBase64String.
 */
package anylink.common.util;

import anylink.common.base.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 处理数据的 3DES (DESede) 加密、解密<br>
*/

public class CipherUtil {

    private static final String password = "REPLACE_WITH_24_BYTE_KEY";

    private static SecretKey secretKey;

    private static Cipher desCipher;

    private static String ALGORITHM = "DESede"; // 算法名称

    static {
        // If this block fails, the error is only printed and the key and cipher stay null, so
        // encryption then returns null and decryption throws.
        try {
            // 使用固定密钥
            byte[] key = password.getBytes();
            DESedeKeySpec desKeySpec = new DESedeKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(getAlgorithm());
            secretKey = keyFactory.generateSecret(desKeySpec);

            desCipher = Cipher.getInstance(getAlgorithm() + "/ECB/PKCS5Padding");

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Only the static block reads this name, and it has already run by the time this method can be
     * called, so the existing key and cipher keep their algorithm.
     */
    public static void setAlgorithm(String algorithm) {
        ALGORITHM = algorithm;
    }

    public static String getAlgorithm() {
        return ALGORITHM;
    }

    /**
     * 加密函数<br>
     *
     * @param text
     * @return 加密后的字节, 出错时返回 null
     */
    public static byte[] encryptByDES(String text) {
        try {
            // The same Cipher serves both directions, so it is set to the mode before each use;
            // failures are logged and give null.
            desCipher.init(Cipher.ENCRYPT_MODE, secretKey); // 初始化为加密模式

            // The text is encoded with the platform default charset, as is the String rebuilt on
            // decryption, so a round trip relies on both sides using the same default.
            return desCipher.doFinal(text.getBytes());
        } catch (Exception e) {
            Logger.debug(e);
        }

        return null;
    }

    /**
     * 加密后BASE64编码的String表达<br>
     *
     * @param text
     * @return
     */
    public static String getDESEncryptedBase64String(String text) {
        return new String(Base64Coder.encode(encryptByDES(text)));
    }

    /**
     * 解密函数<br>
     *
     * @param bytes
     * @return
     */
    public static byte[] decryptByDES(byte[] bytes) throws Exception {
        desCipher.init(Cipher.DECRYPT_MODE, secretKey);

        return desCipher.doFinal(bytes);
    }

    /**
     * 解密后还原成String<br>
     *
     * @param encoded
     * @return
     */
    public static String getDecryptedString(String encoded) throws Exception {
        return new String(decryptByDES(Base64Coder.decode(encoded))); // 解码并解密,返回原String
    }

    public static void main(String[] args) throws Exception {
        String encrypted = CipherUtil.getDESEncryptedBase64String("df");
        System.out.println(encrypted);
        String decrypted = CipherUtil.getDecryptedString(encrypted);
        System.out.println(decrypted);
        System.out.println("df".equals(decrypted));

    }

}
