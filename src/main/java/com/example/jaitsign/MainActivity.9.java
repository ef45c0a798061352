package com.example.jaitsign;

import core.FormController;
import com.example.jaitsign.data.initSet.TabType;
import com.example.jaitsign.data.login.LoginUser;

import base.ActivityHolder;

import app.list.CodeListAdapter;
import core.TextConverter;
import filesync.AppUtils;
import filesync.EFormConfigurator;
import logging.AppLogger;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import javax.crypto.NoSuchPaddingException;

public class MainActivity extends ActivityHolder {

    public static LoginUser loginUser;
    /**
     * Shared by all instances. createRowdata reads it as String keys to String values.
     */
    public static HashMap formData;

    public EFormConfigurator configurator;
    public FormController reportHelper;
    public String currentDocName;
    public CodeListAdapter dbHelper;
    public TabType currentTab = TabType.OUTPATIENT;
    public final String deptCode;
    public final String recordDir;
    public final String docTempShareDir;
    public final File tempDir2;
    public final String audioDirPath;
    public final String dateLabel;

    public static final class TextEntry {
        public String text = "";
        public int number = 0;
    }

    /**
     * Builds a header of key:"value" pairs from formData and the form-info of fileName. It puts
     * the header before the contents read from dirPath, converts the result with TextConverter and
     * writes it to a path chosen by save type and tab. It also updates formData with the save type
     * and times.
     */
    public final void createRowdata(String saveType, String targetDir, String docName, String dirPath, String fileName, String insertDate) {
        File dir = new File(targetDir);
        // mkdir creates only the last directory level and its result is ignored. A missing parent
        // shows up later as a write failure.
        if (!dir.exists()) dir.mkdir();

        String original;
        try {
            original = new String(Files.readAllBytes(Paths.get(dirPath)));
        } catch (IOException e) {
            // Status 1 marks the save as failed. The method returns before any file is written.
            configurator.status = 1;
            hideLoadingOverlay();
            AppLogger.getInstance().error("RowdataCreate() - 파일읽기 실패", e);
            AppUtils.showAlert(MainActivity.this, "오류발생", "파일초기화 실패 - 저장이 실패하였습니다.");
            return;
        }

        // fileName, not the file contents, is parsed here. It must contain `<form-info `,
        // `</form-info>`, `id="` and, after it, `version="`, with a space after the closing quote
        // of id. Otherwise a split or substring throws and nothing catches it. For `<form-info
        // id="F01" version="2">x</form-info>`, subOid5 is `F01` and subOid6 is `2`.
        String subOid = fileName.split("<form-info ")[1];
        String subOid2 = subOid.substring(0, subOid.indexOf("</form-info>"));
        String subOid3 = subOid2.split("id=\"")[1];
        String subOid4 = subOid3.split("version=\"")[1];
        String subOid5 = subOid3.substring(0, subOid3.indexOf("\" "));
        String subOid6 = subOid4.substring(0, subOid4.indexOf("\">"));

        Date mSaveData;
        StringBuilder sB = new StringBuilder();

        if (saveType.equals("임시공유")) {
            if (formData.containsKey("sign_code") && (formData.get("sign_code") == null || ((String) formData.get("sign_code")).isEmpty())) {
                // sign_code and doc_name are filled from the form's name attribute only when the
                // key exists and is null or empty. A form without `name="` throws here.
                formData.replace("sign_code", subOid2.split("name=\"")[1].split("\"")[0]);
            }
            if (formData.containsKey("doc_name") && (formData.get("doc_name") == null || ((String) formData.get("doc_name")).isEmpty())) {
                formData.replace("doc_name", subOid2.split("name=\"")[1].split("\"")[0]);
            }
        }
        // insertDate uses an underscore between date and time. If it fails to parse, the current
        // time is used.
        if (insertDate != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            try {
                mSaveData = simpleDateFormat.parse(insertDate);
            } catch (ParseException e) {
                mSaveData = new Date();
            }
        } else {
            mSaveData = new Date();
        }

        // This hyphen-only pattern builds file names. sdf3 below builds the header values with a
        // space and colons.
        SimpleDateFormat saveDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.KOREA);

        // The save date goes through formatDateTime and a Seoul-zone parser. If parsing fails, the
        // earlier date is kept.
        if (isOptionChecked()) {
            Date targetDate = (mSaveData != null) ? mSaveData : new Date();
            String targetFormatted = formatDateTime(targetDate);
            try {
                Date targetDateSyn = createSeoulDateFormat("yyyy-MM-dd HH:mm:ss").parse(targetFormatted);
                mSaveData = targetDateSyn != null ? targetDateSyn : mSaveData;
            } catch (ParseException e) {
                // ignore
            }
            AppLogger.getInstance().info("[SaveDate] RowdataCreate type=" + saveType + ", save_date=" + formatDate("yyyy-MM-dd HH:mm:ss", mSaveData) + ", tab=" + currentTab);
        }

        SimpleDateFormat sdf3;
        String filePath;
        // Other tabs build a fresh header and a file name under targetDir. TEMP_SAVE, RECORD and
        // TEMPSHARE rewrite the stored formData fields and write back to its 파일위치.
        if (currentTab != TabType.TEMP_SAVE && currentTab != TabType.RECORD && currentTab != TabType.TEMPSHARE) {
            String fName = saveDateFormat.format(mSaveData) + "_" + (String) formData.get("ptno") + "_" + (String) formData.get("ptname") + "_" + subOid5 + "_" + subOid6;
            filePath = targetDir + File.separator + fName;
            sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
            if (saveType.equals("작성저장")) {
                sB.append("저장여부:\"완료\"");
                sB.append(",저장일시:\"" + sdf3.format(mSaveData) + "\"");
                sB.append(",최종저장일시:\"" + sdf3.format(mSaveData) + "\"");
            }
            if (saveType.equals("임시저장") || saveType.equals("임시공유")) {
                sB.append("저장여부:\"미완료\",저장일시:\"\"");
                sB.append(",임시저장일시:\"" + sdf3.format(mSaveData) + "\"");
                // A temporary save or share replaces the name above with a longer one ending in
                // _미완료.
                String fName2 = sdf3.format(mSaveData).replace(':', '-').replace(' ', '-') + "_" + formData.get("ptno") + "_" + (String) formData.get("ptname") + "_" + (String) formData.get("생년월일") + "_" + (String) formData.get("sex") + "_" + (String) formData.get("age") + "_" + (String) formData.get("보험구분") + "_" + docName + "_" + TabType.fromKey((String) formData.get("tab")).getLabel() + "_" + (String) formData.get("DEPT") + "_" + subOid5 + "_" + subOid6;  // 임시저장 파일명
                filePath = targetDir + File.separator + fName2 + "_미완료";
            }
            sB.append(",환자번호:\"" + (String) formData.get("ptno") + "\"");
            sB.append(",서식명:\"" + docName + "\"");
            sB.append(",작성타입:\"" + TabType.fromKey((String) formData.get("tab")).getLabel() + "\"");
            sB.append(",");
            sB.append("sign_code:\"" + subOid5 + "\"");
            sB.append(",");
            sB.append("서식버전:\"" + subOid6 + "\"");
            sB.append(",");
            sB.append("patid:\"" + (String) formData.get("ptno") + "\"");
            sB.append(",");
            sB.append("성명:\"" + (String) formData.get("ptname") + "\"");
            sB.append(",");
            sB.append("성별:\"" + (String) formData.get("sex") + "\"");
            sB.append(",");
            sB.append("나이:\"" + (String) formData.get("age") + "\"");
            if (isSpecialUser()) {
                if (isOptionChecked()) {
                    // save_date is put before the loop so the loop writes it into this header.
                    // 저장형태 and the save times below are put after it, so they reach only later
                    // saves and are appended by hand here.
                    formData.put("save_date", sdf3.format(mSaveData));
                }
            } else {
                if (loginUser.getcst().equals("cst92")) {
                    if (formData.containsKey("최초임시저장")) {
                        formData.put("save_date", (String) formData.get("최초임시저장"));
                    }
                }
            }
            // Every formData value must be a String or this loop throws ClassCastException. Keys
            // already written above, such as ptno or ptname, are written again here, so the header
            // may repeat them.
            for (Map.Entry<String, String> entry : ((Map<String, String>) formData).entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // sel / hos_logo 포지션은 무시
                if (key.toLowerCase().equals("sel") || key.toLowerCase().equals("hos_logo")) continue;
                if (key.toLowerCase().equals("dept")) key = "dept";
                // 예약일자·진료일·입원일은 date 항목으로도 추가
                if (key.toLowerCase().equals("예약일자") || key.toLowerCase().equals("진료일") || key.toLowerCase().equals("입원일")) {
                    sB.append(",");
                    sB.append("date:\"" + entry.getValue() + "\"");
                }
                sB.append(",");
                sB.append(entry.getKey() + ":\"" + entry.getValue() + "\"");
            }
            if (saveType.equals("작성저장")) {
                formData.put("저장형태", "작성저장");
                sB.append(",저장형태:\"작성저장\"");
            } else if (saveType.equals("임시저장")) {
                formData.put("저장형태", "임시저장");
                formData.put("임시저장일시", sdf3.format(mSaveData));
                // putIfAbsent keeps the time of the first temporary save across repeated saves.
                formData.putIfAbsent("최초임시저장", sdf3.format(mSaveData));
                sB.append(",저장형태:\"임시저장\"");
            } else if (saveType.equals("임시공유")) {
                formData.put("저장형태", "임시공유");
                formData.put("임시저장일시", sdf3.format(mSaveData));
                formData.putIfAbsent("최초임시저장", sdf3.format(mSaveData));
                sB.append(",저장형태:\"임시공유\"");
            }
            sB.append("/rowdata");
        } else {
            sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
            if (isSpecialUser()) {
                if (isOptionChecked()) {
                    formData.put("save_date", sdf3.format(mSaveData));
                }
            } else {
                if (loginUser.getcst().equals("cst92")) {
                    if (formData.containsKey("최초임시저장")) {
                        formData.put("save_date", (String) formData.get("최초임시저장"));
                    }
                }
            }
            boolean bFirst = true;
            for (Map.Entry<String, String> entry : ((Map<String, String>) formData).entrySet()) {
                // In the RECORD tab a temporary save skips the stored 임시저장일시. The insert after the
                // loop then adds it with the current save time.
                if (saveType.equals("임시저장") && currentTab == TabType.RECORD && entry.getKey().equals("임시저장일시"))
                    continue;
                if (entry.getKey().equals("임시파일위치")) {
                    continue;
                } else {
                    if (!bFirst) sB.append(",");
                    bFirst = false;

                    // These date keys get the current save time, not their stored values.
                    if (entry.getKey().equals("임시저장일시") || entry.getKey().equals("최종저장일시") || (entry.getKey().equals("저장일시") && saveType.equals("작성저장") && isOptionChecked())) {
                        sB.append(entry.getKey() + ":\"" + sdf3.format(mSaveData) + "\"");
                    } else if (entry.getKey().equals("저장여부") && saveType.equals("임시저장")) {
                        if (entry.getValue().equals("완료")) {
                            sB.append(entry.getKey() + ":\"미완료\"");
                        } else if (sB.charAt(sB.length() - 1) == ',') {//완료가 아닌데 마지막에 , 있으면
                            sB.deleteCharAt(sB.length() - 1);
                        }
                    } else {
                        sB.append(entry.getKey() + ":\"" + entry.getValue() + "\"");
                    }
                }
            }
            if (saveType.equals("작성저장")) {
                formData.put("저장형태", "작성저장");
                sB.append(",저장형태:\"작성저장\"");
            } else if (saveType.equals("임시저장")) {
                formData.put("저장형태", "임시저장");
                formData.put("임시저장일시", sdf3.format(mSaveData));
                formData.putIfAbsent("최초임시저장", sdf3.format(mSaveData));
                sB.append(",저장형태:\"임시저장\"");
            } else if (saveType.equals("임시공유")) {
                formData.put("저장형태", "임시공유");
                formData.put("임시저장일시", sdf3.format(mSaveData));
                formData.putIfAbsent("최초임시저장", sdf3.format(mSaveData));
                sB.append(",저장형태:\"임시공유\"");
            }
            sB.append("/rowdata");
            // These tabs expect formData to hold 파일위치, because the path checks below call contains
            // on it.
            filePath = (String) formData.get("파일위치");
        }

        // These inserts go to position 0 in reverse order, so the header starts 최초임시저장, 저장여부,
        // 임시저장일시. The checks match substrings anywhere in sB, values included.
        if (!sB.toString().contains("임시저장일시"))
            sB.insert(0, ("임시저장일시:\"" + sdf3.format(mSaveData) + "\","));
        if (!sB.toString().contains("저장여부"))
            sB.insert(0, ("저장여부:\"미완료\","));
        if (!sB.toString().contains("최초임시저장"))
            sB.insert(0, ("최초임시저장:\"" + sdf3.format(mSaveData) + "\","));
        // 타입추가
        if (!formData.containsKey("타입") && formData.containsKey("tab")) {
            formData.put("타입", ((String) formData.get("tab")).toString());
        }

        try {
            TextConverter converter = new TextConverter(1);
            // 저장 유형과 탭에 따라 저장할 파일 경로를 정함
            if (saveType.equals("작성저장")) {
                if (currentTab == TabType.RECORD && !filePath.contains(recordDir)) {
                    String temp = "";
                    if (isOptionChecked()) {
                        temp = sdf3.format(mSaveData);
                    } else if (formData.containsKey("작성일시")) {
                        temp = (String) formData.get("작성일시");
                    } else if (formData.containsKey("최종저장일시")) {
                        temp = (String) formData.get("최종저장일시");
                    } else if (formData.containsKey("저장일시")) {
                        temp = (String) formData.get("저장일시");
                    } else {
                        temp = sdf3.format(mSaveData);
                    }
                    // Spaces and colons become hyphens, so "yyyy-MM-dd HH:mm:ss" becomes
                    // "yyyy-MM-dd-HH-mm-ss", the same shape as saveDateFormat.
                    temp = temp.trim().replace(" ", "-").replace(":", "-");
                    filePath = recordDir + File.separator + temp + "_" + formData.get("환자번호") + "_" + formData.get("환자명") + "_완료";

                } else if (filePath.contains("doc_temshare_save")) {
                    String temp;
                    if (formData.containsKey("환자번호") && formData.containsKey("성명")) {
                        temp = sdf3.format(mSaveData).replace(" ", "-").replace(":", "-") + "_" + formData.get("환자번호") + "_" + formData.get("성명") + "_" + formData.get("생년월일") + "_" + formData.get("성별") + "_" + formData.get("나이") + "_" + formData.get("보험구분") + "_" + formData.get("서식명") + "_" + formData.get("작성타입") + "_" + subOid5;
                    } else {
                        temp = sdf3.format(mSaveData).replace(" ", "-").replace(":", "-") + "_" + formData.get("ptno") + "_" + formData.get("ptname") + "_" + formData.get("생년월일") + "_" + formData.get("sex") + "_" + formData.get("age") + "_" + formData.get("보험구분") + "_" + formData.get("doc_name") + "_" + TabType.fromKey((String) formData.get("tab")).getLabel() + "_" + subOid5;
                    }
                    filePath = recordDir + File.separator + (temp + "_" + subOid6) + "_완료";
                }
            } else if (saveType.equals("임시저장")) {
                if (!filePath.contains(deptCode)) {
                    String temp = "";
                    if (formData.containsKey("작성일시")) {
                        temp = (String) formData.get("작성일시");
                        temp = temp.trim();
                    } else if (formData.containsKey("최종저장일시")) {
                        temp = (String) formData.get("최종저장일시");
                        temp = temp.trim();
                    } else if (formData.containsKey("저장일시")) {
                        temp = (String) formData.get("저장일시");
                        temp = temp.trim();
                    } else {
                        temp = sdf3.format(mSaveData);
                    }

                    temp = temp.replace(" ", "-").replace(":", "-");
                    if (formData.containsKey("환자번호") && formData.containsKey("성명")) {
                        temp = sdf3.format(mSaveData).replace(" ", "-").replace(":", "-") + "_" + formData.get("환자번호") + "_" + formData.get("성명") + "_" + formData.get("생년월일") + "_" + formData.get("성별") + "_" + formData.get("나이") + "_" + formData.get("보험구분") + "_" + formData.get("서식명") + "_" + TabType.fromKey((String) formData.get("타입")).getLabel() + "_" + subOid5; // 임시저장 파일명
                    } else {
                        temp = sdf3.format(mSaveData).replace(" ", "-").replace(":", "-") + "_" + formData.get("ptno") + "_" + formData.get("ptname") + "_" + formData.get("생년월일") + "_" + formData.get("sex") + "_" + formData.get("age") + "_" + formData.get("보험구분") + "_" + formData.get("doc_name") + "_" + TabType.fromKey((String) formData.get("tab")).getLabel() + "_" + subOid5; // 임시저장 파일명
                    }

                    filePath = deptCode + File.separator + (temp + "_" + subOid6) + "_미완료";
                }
            } else if (saveType.equals("임시공유")) {
                if ((currentTab == TabType.RECORD) || (currentTab == TabType.TEMPSHARE)) {
                    if (!filePath.contains(docTempShareDir)) {
                        String temp = "";
                        if (formData.containsKey("환자번호") && formData.containsKey("성명")) {
                            temp = sdf3.format(mSaveData).replace(" ", "-").replace(":", "-") + "_" + formData.get("환자번호") + "_" + formData.get("성명") + "_" + formData.get("생년월일") + "_" + formData.get("성별") + "_" + formData.get("나이") + "_" + formData.get("보험구분") + "_" + formData.get("서식명") + "_" + TabType.fromKey((String) formData.get("타입")).getLabel() + "_" + subOid5; // 임시저장 파일명
                        } else {
                            temp = sdf3.format(mSaveData).replace(" ", "-").replace(":", "-") + "_" + formData.get("ptno") + "_" + formData.get("ptname") + "_" + formData.get("생년월일") + "_" + formData.get("sex") + "_" + formData.get("age") + "_" + formData.get("보험구분") + "_" + formData.get("doc_name") + "_" + TabType.fromKey((String) formData.get("tab")).getLabel() + "_" + subOid5; // 임시저장 파일명
                        }
                        filePath = docTempShareDir + File.separator + (temp + "_" + subOid6) + "_미완료";
                    }
                }
            }

            File outFile = new File(filePath);
            try {
                // The header, ending in "/rowdata", is placed before the original contents,
                // converted and written over any existing file.
                String encrypted = converter.convert(sB.toString() + original);
                FileWriter file = new FileWriter(outFile, false);
                file.write(encrypted);
                file.flush();
                file.close();
            } catch (Exception e) {
                AppLogger.getInstance().error("RowdataCreate() - 파일생성 실패", e);
                configurator.status = 1;
                hideLoadingOverlay();
                AppUtils.showAlert(MainActivity.this, "오류발생", "파일초기화 실패 - 저장이 실패하였습니다.");
            }
        } catch (NoSuchPaddingException e) {
            AppLogger.getInstance().error("RowdataCreate() NoSuchPaddingException - 저장이 실패하였습니다.", e);
            configurator.status = 1;
            hideLoadingOverlay();
            AppUtils.showAlert(MainActivity.this, "오류발생", " NoSuchPaddingException - 저장이 실패하였습니다.");
        } catch (NoSuchAlgorithmException e) {
            AppLogger.getInstance().error("RowdataCreate() NoSuchAlgorithmException - 저장이 실패하였습니다.", e);
            configurator.status = 1;
            hideLoadingOverlay();
            AppUtils.showAlert(MainActivity.this, "오류발생", " NoSuchAlgorithmException - 저장이 실패하였습니다.");
        }
    }

}
