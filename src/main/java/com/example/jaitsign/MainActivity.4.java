package com.example.jaitsign;

import android.text.TextUtils;

import com.example.jaitsign.data.Data;
import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.data.initSet.TabType;
import com.example.jaitsign.data.login.LoginUser;

import base.ActivityHolder;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;
import filesync.AppUtils;
import filesync.EFormConfigurator;
import filesync.PrefsFileStore;

import textutil.PathJoiner;

import codec.TextConverter;
import logging.AppLogger;

public class MainActivity extends ActivityHolder {
    // ── 로그인 / 병원 ─────────────────────────────────────────────────────────
    public static LoginUser loginUser;

    // ── 파일 / 경로 ───────────────────────────────────────────────────────────
    public final String baseDir;
    public final String recordDir;
    public final String tempDir;
    public final File   clipFormDir;
    public final File   tempDir2;

    public String docCode;
    public String pendingTitle;

    public String currentPath;
    public String currentFilter;

    public static androidx.appcompat.app.b_2.a_2 alertBuilder;
    public int loadAttempts;
    public String currentSignCode;

    public boolean dateChecked;

    public EFormConfigurator eFormConfigurator;

    public TabType currentTab = TabType.OUTPATIENT;

    // ── 자동 다음 페이지(auto-next page) 모드 ─────────────────────────────────────
    public boolean autoAdvance;
    public int selectedIndex;

    public InitSet initSet = null;

    /**
     * Shared by all instances and replaced by each buildFormMap call.
     */
    public static HashMap formData;

    public String currentDocName;

    // ── 병원 로고 ─────────────────────────────────────────────────────────────
    public String hospitalLogo;

    public static final class AutoSetMetadata {
        public String text = "";
        public int count = 0;
    }

    /**
     * Rebuilds the shared static formData on every call. TEMP_SAVE and RECORD load a saved
     * document and write its body to a temp file. Other tabs build fresh fields from data and the
     * login user. Returns null after showing an alert when the record or saved file can't be read.
     */
    public final Map buildFormMap(Data data) {
        formData = new HashMap();
        if (currentTab == TabType.TEMP_SAVE || currentTab == TabType.RECORD) {
            for (Map.Entry<String, String> entry : data.getMap().entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                // 조건에 따라 today를 현재 날짜로 대체
                if (entry.getKey().equals("today")) {
                    // today is refreshed when the temp save refresh flag is set or the saved value
                    // is empty.
                    if (PrefsFileStore.isTempSaveRefreshed() || v == null || v.isEmpty()) {
                        v = java.time.LocalDate.now().toString();
                    }
                }
                formData.put(k, v);
            }
            File baseTempDir = new File(tempDir);
            if (!baseTempDir.exists()) {
                baseTempDir.mkdirs();
            }
            String execPath = "";
            if (currentTab == TabType.RECORD) {
                // Spaces and colons become hyphens so the timestamp matches record file names. For
                // example, a value shaped yyyy-MM-dd HH:mm:ss gives the key
                // yyyy-MM-dd-HH-mm-ss_<환자번호>_<환자명>.
                String docDateStr = ((String) formData.get("작성일시")).trim().replace(" ", "-").replace(":", "-");
                String key = PathJoiner.builderOf(docDateStr, "_")
                        .append((String) formData.get("환자번호"))
                        .append("_")
                        .append((String) formData.get("환자명"))
                        .toString();
                String baseExecPath = recordDir + File.separator;
                if (!Files.exists(Paths.get(baseExecPath))) {
                    String errMsg = "해당 기록의 대한 정보는 이 디바이스에 없습니다.";
                    AppUtils.showAlert(this, "오류발생", errMsg);
                    return null;
                }
                // 기록 폴더의 파일 중 키를 포함하는 파일 찾기
                File[] entries = new File(baseExecPath).listFiles();
                String status = null;
                // Matching is by substring and the scan does not stop at the first hit, so when
                // several names contain the key, the last one listed wins.
                for (File entry : entries) {
                    if (entry.getName().contains(key)) {
                        status = entry.getName();
                    }
                }
                if (status == null) {
                    String errMsg = "해당 기록의 대한 정보는 이 디바이스에 없습니다.";
                    AppUtils.showAlert(this, "오류발생", errMsg);
                    return null;
                }
                // For RECORD, 파일위치 is set only here. For TEMP_SAVE it must already come from data.
                execPath = baseExecPath + status;
                formData.put("파일위치", execPath);
                formData.put("성명", (String) formData.get("환자명"));
                formData.put("sign_code", (String) formData.get("서식명"));
            }
            try {
                String xmlContent = new TextConverter(1).convert(
                        new String(Files.readAllBytes(Paths.get((String) formData.get("파일위치")))));
                // Text before the first "/rowdata marker is the field header, and text after it is
                // the body saved to the temp file. If the marker is absent, parts[1] throws, which
                // lands in the catch below and returns null.
                String[] parts = xmlContent.split("\"/rowdata");
                String nameSafe = (String) formData.get("성명");
                // Removes \ / : * ? " < > | so the name and code can sit in a file name.
                nameSafe = (nameSafe == null) ? "" : nameSafe.replaceAll("[\\\\/:*?\"<>|]", "");
                String codeSafe = (String) formData.get("sign_code");
                codeSafe = (codeSafe == null) ? "" : codeSafe.replaceAll("[\\\\/:*?\"<>|]", "");
                // The name is "temp" + date + "-" + the first eight characters of the time with
                // colons as hyphens + name + form code + ".ept". A time of 14:03:27.512 gives the
                // part "14-03-27".
                String tempFilename = "temp"
                        + java.time.LocalDate.now().toString() + "-"
                        + LocalTime.now().toString().substring(0, 8).replace(":", "-")
                        + nameSafe
                        + codeSafe
                        + ".ept";
                File tempFile = new File(tempDir + File.separator + tempFilename);
                FileWriter writer = new FileWriter(tempFile, false);
                writer.write(parts[1]);
                writer.flush();
                writer.close();
                formData.put("임시파일위치", tempFile.getPath());
                if ((currentTab == TabType.TEMP_SAVE) || (currentTab == TabType.RECORD)) {
                    // The header is read as key:"value" pairs separated by ", and limit -1 keeps
                    // empty trailing fields. A header value is used only where the key is missing
                    // or blank, so values already in the map win. 임시파일위치 is skipped so the temp
                    // path written above stays in place.
                    String[] fieldParts = parts[0].split("\",", -1);
                    for (String field : fieldParts) {
                        String[] kv = field.split(":\"", -1);
                        if (!kv[0].equals("임시파일위치")) {
                            String s = (String) formData.get(kv[0]);
                            if (s == null || s.trim().isEmpty()) {
                                formData.put(kv[0], kv[1]);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading, splitting or writing hides the overlay, logs, alerts
                // and returns null.
                hideLoadingOverlay();
                AppLogger.getInstance().error("getEformDocuments() - 임시저장데이터 열기 오류", e);
                String errMsg = "파일초기화 실패 - 임시저장데이터 열기가 실패했습니다.";
                AppUtils.showAlert(this, "오류발생", errMsg);
                return null;
            }
        } else {
            formData.put("tab", currentTab.getKey());
            formData.put("serverInfo", currentDocName);
            formData.put("formVersion", docCode);           // 서식 버전
            formData.put("hos_logo", hospitalLogo);         // 로고 이미지

            // These keys are put first because Map.replace only changes keys that already exist.
            // Without a matching init code they stay empty.
            formData.put("hos_sign_1", "");
            formData.put("hos_sign_2", "");
            formData.put("hos_sign_login", "");
            formData.put("hos_txt_1", "");
            // initSet starts as null and must be set before a tab other than TEMP_SAVE or RECORD
            // is built. loginUser must be set too.
            if (initSet.getinitdata() != null) {
                for (CodeName codeName : initSet.getinitdata()) {
                    // Codes are matched as HOS_SIGN_<의사>, HOS_SIGN_2_<의사>, HOS_SIGN_<login name>
                    // and HOS_TXT_1_<의사>. If a code occurs more than once, the later entry wins.
                    if (codeName.getCode().equals("HOS_SIGN_" + data.getMap().get("의사"))) {
                        formData.replace("hos_sign_1", codeName.getName());
                    }
                    if (codeName.getCode().equals("HOS_SIGN_2_" + data.getMap().get("의사"))) {
                        formData.replace("hos_sign_2", codeName.getName());
                    }
                    if (codeName.getCode().equals("HOS_SIGN_" + loginUser.getName())) {
                        formData.replace("hos_sign_login", codeName.getName());
                    }
                    if (codeName.getCode().equals("HOS_TXT_1_" + data.getMap().get("의사"))) {
                        formData.replace("hos_txt_1", codeName.getName());
                    }
                }
            } else {
                // With no init data, the three sign keys all get the same fixed encoded value, and
                // hos_txt_1 stays empty.
                formData.replace("hos_sign_1", "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq/rEJJwRHHv8rg5xA+J86tZlsWsHq+fx1k54f8Rl4aHtHOvL061mW5xPeeJk4ZZR7c4QCGORS3Ou9WaxTq8fB0Tha4gLuV/g7iZQm8S1w5OPapfLG4n9hbXgw+SKCXyKXG4kI5movfOmhxpjF0dmzi+wdg4ZSECeqtD8o81YhaFOBZhxpw4IabNLYTh5poWRxZFYr5GHILL4p4gTE43j0MJNDtmMJZsxbhP1yrnoFBNKmtw+8rxYzNbvRHt3Fj5aXGorRtoJ2iFKONKGP5rx8zXiUve2GXWQ1KCFlUcBmHzeO+EpaRYUdwBzhA38NZ2jBnoI80hFKJsmUpM+aXP3LRxAieI2xoeQAvQ8HCgOs/U5gsRcH81ETl15y6NTIgLb2g4+cvZHwnXFm75TprXiAPSX1SZ6qwAhuLCWRJnseO5mXDckJwz4nzVm0DXMuWMR3VMEVivSRQHB3CMH1gg7nKEWly+KeFlAlurnhCuySeomE4rTt0VD5NVKFTWtVMM/FaTlS1i3f047KNvMKIVp67Hw2SVCgXCg2Tn66SEew3qohKjx6wTt93wPnXeCdXLHnd2yQ6vj/rl6sNPcWbdgljoIJ8WlwUhpAZuEg4qjg+qnytALnQIpRLsbz8O2+O9ceLinLL4pgKMUTNwejffa/TlCoz+J0AuNI16L+UbBn2ddjhcF7W4wAs+R67LjLhI2FmwtU76AL4u0+Ke4ofEvZdb3EFucYd4PP4ACLjyA+SQXkMAAAAASUVORK5CYII=");
                formData.replace("hos_sign_2", "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq/rEJJwRHHv8rg5xA+J86tZlsWsHq+fx1k54f8Rl4aHtHOvL061mW5xPeeJk4ZZR7c4QCGORS3Ou9WaxTq8fB0Tha4gLuV/g7iZQm8S1w5OPapfLG4n9hbXgw+SKCXyKXG4kI5movfOmhxpjF0dmzi+wdg4ZSECeqtD8o81YhaFOBZhxpw4IabNLYTh5poWRxZFYr5GHILL4p4gTE43j0MJNDtmMJZsxbhP1yrnoFBNKmtw+8rxYzNbvRHt3Fj5aXGorRtoJ2iFKONKGP5rx8zXiUve2GXWQ1KCFlUcBmHzeO+EpaRYUdwBzhA38NZ2jBnoI80hFKJsmUpM+aXP3LRxAieI2xoeQAvQ8HCgOs/U5gsRcH81ETl15y6NTIgLb2g4+cvZHwnXFm75TprXiAPSX1SZ6qwAhuLCWRJnseO5mXDckJwz4nzVm0DXMuWMR3VMEVivSRQHB3CMH1gg7nKEWly+KeFlAlurnhCuySeomE4rTt0VD5NVKFTWtVMM/FaTlS1i3f047KNvMKIVp67Hw2SVCgXCg2Tn66SEew3qohKjx6wTt93wPnXeCdXLHnd2yQ6vj/rl6sNPcWbdgljoIJ8WlwUhpAZuEg4qjg+qnytALnQIpRLsbz8O2+O9ceLinLL4pgKMUTNwejffa/TlCoz+J0AuNI16L+UbBn2ddjhcF7W4wAs+R67LjLhI2FmwtU76AL4u0+Ke4ofEvZdb3EFucYd4PP4ACLjyA+SQXkMAAAAASUVORK5CYII=");
                formData.replace("hos_sign_login", "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq/rEJJwRHHv8rg5xA+J86tZlsWsHq+fx1k54f8Rl4aHtHOvL061mW5xPeeJk4ZZR7c4QCGORS3Ou9WaxTq8fB0Tha4gLuV/g7iZQm8S1w5OPapfLG4n9hbXgw+SKCXyKXG4kI5movfOmhxpjF0dmzi+wdg4ZSECeqtD8o81YhaFOBZhxpw4IabNLYTh5poWRxZFYr5GHILL4p4gTE43j0MJNDtmMJZsxbhP1yrnoFBNKmtw+8rxYzNbvRHt3Fj5aXGorRtoJ2iFKONKGP5rx8zXiUve2GXWQ1KCFlUcBmHzeO+EpaRYUdwBzhA38NZ2jBnoI80hFKJsmUpM+aXP3LRxAieI2xoeQAvQ8HCgOs/U5gsRcH81ETl15y6NTIgLb2g4+cvZHwnXFm75TprXiAPSX1SZ6qwAhuLCWRJnseO5mXDckJwz4nzVm0DXMuWMR3VMEVivSRQHB3CMH1gg7nKEWly+KeFlAlurnhCuySeomE4rTt0VD5NVKFTWtVMM/FaTlS1i3f047KNvMKIVp67Hw2SVCgXCg2Tn66SEew3qohKjx6wTt93wPnXeCdXLHnd2yQ6vj/rl6sNPcWbdgljoIJ8WlwUhpAZuEg4qjg+qnytALnQIpRLsbz8O2+O9ceLinLL4pgKMUTNwejffa/TlCoz+J0AuNI16L+UbBn2ddjhcF7W4wAs+R67LjLhI2FmwtU76AL4u0+Ke4ofEvZdb3EFucYd4PP4ACLjyA+SQXkMAAAAASUVORK5CYII=");
                formData.replace("hos_txt_1", "");
            }
            formData.put("today", LocalDate.now().toString());
            formData.put("time", LocalTime.now().toString().substring(0, 8));
            formData.put("today_time", LocalDate.now().toString() + " " + LocalTime.now().toString().substring(0, 8));
            formData.put("hos_name", loginUser.gethospital());

            formData.put("blood_1", "");
            formData.put("blood_2", "");

            formData.put("writer", loginUser.getName());
            formData.put("surgery_date", "");
            formData.put("admission_date", "");
            formData.put("oder_date", "");
            formData.put("writer_id", loginUser.getIdnumber());
            if (currentTab == TabType.INPATIENT) {
                formData.put("입원정보ID", "");
            }
            for (Map.Entry<String, String> entry : data.getMap().entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                // Age keeps only the part before the first dot, so "42.5" becomes "42". A null age
                // becomes "".
                if ("나이".equals(k)) {
                    if (v != null && v.contains(".")) {
                        v = v.substring(0, v.indexOf("."));
                    } else if (v == null) {
                        v = "";
                    }
                }
                // 성명, 나이, 성별 and 환자번호 are stored under ptname, age, sex and ptno instead of their
                // source keys.
                k = (((k == "성명") || k.equals("성명")) ? "ptname" : k);
                k = (((k == "나이") || k.equals("나이")) ? "age" : k);
                // M maps to 남 and F to 여. 남 stays 남, and any other non-null value becomes 여.
                if (((k == "성별") || k.equals("성별"))) {
                    k = "sex";
                    if (v == null) {
                        v = "";
                    } else if (v.equals("F") || v.equals("M")) {
                        v = v.equals("M") ? "남" : "여";
                    } else {
                        v = v.equals("남") ? "남" : "여";
                    }
                }
                k = (((k == "환자번호") || k.equals("환자번호")) ? "ptno" : k);
                // Date fields keep their own key and are also copied into surgery_date,
                // admission_date and oder_date.
                if (((k == "수술일자") || k.equals("수술일자"))) {
                    formData.replace("surgery_date", v);
                }
                if (((k == "입원일") || k.equals("입원일"))) {
                    formData.replace("admission_date", v);
                }
                if (((k == "진료일") || k.equals("진료일"))) {
                    formData.replace("oder_date", v);
                }
                // Null values are stored as "" from here on.
                v = v == null ? "" : v;
                if (((k == "입원정보ID") || k.equals("입원정보ID"))) {
                    formData.replace("입원정보ID", v);
                }
                formData.put(k, v);
            }
            // For the inpatient tab with no surgery date, the reservation date is used, preferring
            // 예약일자 over 예약일.
            if ((((String) formData.get("tab")).equals(TabType.INPATIENT.getKey()))
                    && (((String) formData.get("surgery_date")).equals("") || (formData.get("surgery_date") == null))
                    && (formData.containsKey("예약일자") || formData.containsKey("예약일"))) {
                if (formData.containsKey("예약일자")) {
                    formData.replace("surgery_date", (String) formData.get("예약일자"));
                } else {
                    if (formData.containsKey("예약일")) {
                        formData.replace("surgery_date", (String) formData.get("예약일"));
                    }
                }
            }
        }
        return formData;
    }

    /**
     * Advances only while the next index stays below loadAttempts. For example, selectedIndex 2
     * with loadAttempts 4 moves to 3, while 3 stays put. The new index is saved, and the index
     * moves, only when currentPath is non-empty.
     */
    public final void advancePage() {
        if (autoAdvance && selectedIndex >= 0 && selectedIndex + 1 < loadAttempts) {
            if (autoAdvance && !TextUtils.isEmpty(currentPath)) {
                int nextIndex = selectedIndex + 1;
                if (nextIndex < loadAttempts) {
                    selectedIndex = nextIndex;
                    writeResumeMetadata(new File(currentPath), joinStrings(currentSignCode), selectedIndex, loadAttempts);
                }
            }
            dateChecked = false;
        } else if (!TextUtils.isEmpty(currentFilter)) {
            // Reached only when no advance happens: a non-empty filter marks the date as checked,
            // otherwise dateChecked is left as is.
            dateChecked = true;
        }
    }

    /**
     * Points at <baseDir>/config/tempsharetrue.txt without creating it.
     */
    public final File getShareFlagFile() {
        return new File(PathJoiner.appendAndBuild(new StringBuilder().append(baseDir), File.separator, "config"),
                "tempsharetrue.txt");
    }

}
