/*
 * Encrypts and decrypts stored document text with AES in CBC mode. The key is derived once per
 * process with PBKDF2 from fixed constants and is shared by every instance. encode prepends the
 * random IV that the cipher picks to the ciphertext and Base64-encodes the result. decode splits
 * that IV back off before decrypting.
 */
package codec;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 저장 문서(doc_temp_save, doc_complete_save, doc_temshare_save 파일)의 암호화 변환기.
 * encode: 평문 -> Base64(IV 16바이트 + AES/CBC/PKCS5Padding 암호문), decode: 그 역변환.
 * 키는 앱 고유 문구에서 PBKDF2로 유도한다. 다른 방식으로 만든 텍스트를 decode하면 예외가 난다.
 */
public final class TextConverter {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_ALGORITHM = "PBKDF2WithHmacSHA256";
    private static final char[] PASSPHRASE = "jaitsign-document-store".toCharArray();
    private static final byte[] SALT = "jaitsign.doc.v1".getBytes(StandardCharsets.UTF_8);
    private static final int ITERATIONS = 10000;
    private static final int KEY_BITS = 256;
    private static final int IV_LENGTH = 16;

    /**
     * Shared by all instances and published through a volatile read. Two threads deriving it at
     * the same time just compute the same key twice, because every input is constant.
     */
    private static volatile SecretKey cachedKey;

    public final int mode;
    /**
     * One Cipher per converter, re-initialised on each call. A single converter must not run
     * encode or decode from two threads at once.
     */
    private final Cipher cipher;
    private final SecretKeyFactory keyFactory;

    public TextConverter(int mode) throws NoSuchAlgorithmException, NoSuchPaddingException {
        this.mode = mode;
        this.cipher = Cipher.getInstance(TRANSFORMATION);
        this.keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
    }

    private SecretKey key() throws InvalidKeySpecException {
        SecretKey key = cachedKey;
        if (key == null) {
            byte[] raw = keyFactory.generateSecret(new PBEKeySpec(PASSPHRASE, SALT, ITERATIONS, KEY_BITS)).getEncoded();
            key = new SecretKeySpec(raw, "AES");
            cachedKey = key;
        }
        return key;
    }

    public String encode(String text) throws InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // No IV is passed, so the provider generates a fresh random one per call. The same text
        // therefore encodes differently each time.
        cipher.init(Cipher.ENCRYPT_MODE, key());
        byte[] iv = cipher.getIV();
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // Example: a 5-byte text pads to one 16-byte block, so out is 16 IV bytes plus 16
        // ciphertext bytes, 32 bytes, which Base64 turns into 44 characters.
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public String decode(String text) throws InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        byte[] in;
        try {
            in = Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 is rethrown as BadPaddingException, so callers handle the same
            // exception set as for a wrong key.
            throw new BadPaddingException("인코딩된 문서가 아닙니다: " + e.getMessage());
        }
        // At least one ciphertext block must follow the 16-byte IV.
        if (in.length <= IV_LENGTH) {
            throw new IllegalBlockSizeException("인코딩된 문서가 아닙니다.");
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(Arrays.copyOf(in, IV_LENGTH)));
        } catch (InvalidAlgorithmParameterException e) {
            throw new InvalidKeyException(e.getMessage(), e);
        }
        // Decrypts only the bytes after the IV. A wrong key or altered data normally fails here at
        // the padding check.
        byte[] body = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(body, StandardCharsets.UTF_8);
    }
}
