package codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.security.GeneralSecurityException;

import org.junit.Test;

/** 저장 문서 암호(TextConverter)의 왕복 변환과, 이 변환기로 만들지 않은 텍스트의 거부. */
public class TextConverterTest {

    @Test
    public void decodeInvertsEncodeAndRejectsForeignText() throws Exception {
        String doc = "<form-info id=\"F01\" name=\"수술동의서\" version=\"2\">환자: 홍길동</form-info>";
        String stored = new TextConverter(1).encode(doc);
        assertNotEquals(doc, stored);
        // 다른 인스턴스(다른 화면)에서 읽어도 같은 문서가 나와야 한다.
        assertEquals(doc, new TextConverter(1).decode(stored));

        // 평문 XML, 너무 짧은 Base64, 암호문이 아닌 Base64는 모두 javax.crypto/java.security 예외.
        for (String foreign : new String[] {doc, "QUJD", "aGVsbG8gd29ybGQsIHRoaXMgaXMgbm90IGFuIGVuY29kZWQgZG9jdW1lbnQ="}) {
            try {
                new TextConverter(1).decode(foreign);
                fail("decoded foreign text: " + foreign);
            } catch (GeneralSecurityException expected) {
                // 호출부의 catch 절이 받는 예외
            }
        }
    }
}
