package kr.co.welnonor.eform.util;

import java.io.File;

/**
 * 지정된 폴더에서 오늘 기준 일수보다 오래된 파일을 삭제한다.
 */
public class FileDeleteUtility {

    private final String directoryPath;

    public FileDeleteUtility(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    /**
     * @return 삭제한 파일 수, 폴더를 읽지 못하면 -1
     */
    public int deleteFilesForDaysFromToday(int days) {
        File[] files = new File(directoryPath).listFiles();
        if (files == null) {
            return -1;
        }
        long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        int count = 0;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < limit && file.delete()) {
                count++;
            }
        }
        return count;
    }
}
