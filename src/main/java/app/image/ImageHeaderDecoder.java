package app.image;

/**
 * ImageHeaderParams 가 받는 썸네일 조회기 형식 (Glide의 해당 형식은 패키지 밖에서 쓸 수 없어 앱 쪽에 둔다).
 */
public interface ImageHeaderDecoder {
}
