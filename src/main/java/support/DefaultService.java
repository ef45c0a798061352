package support;

/**
 * ImageHeaderParams 의 기본 파일 서비스 (Glide의 해당 클래스는 패키지 밖에서 쓸 수 없어 앱 쪽에 둔다).
 * 생성자의 int는 구분 번호일 뿐 동작에 쓰이지 않는다.
 */
public final class DefaultService {
    public DefaultService(int kind) {
    }
}
