package stubserver;

import java.time.LocalDate;
import java.time.Period;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What member info tells the booking form about the member of data/member.json: name in kanji
 * and kana, age group, mail status and the registered address (split into post code, prefecture
 * and the rest).
 */
final class BookingMember {

    private BookingMember() {
    }

    static void describe(Data data, Map<String, Object> member, Map<String, Object> out) {
        out.put("nickName", Data.str(member, "nickname"));
        out.put("simei1Kj", Data.str(member, "lastName"));
        out.put("simei2Kj", Data.str(member, "firstName"));
        out.put("simei1Kn", Data.str(member, "lastNameKana"));
        out.put("simei2Kn", Data.str(member, "firstNameKana"));
        LocalDate birthday = LocalDate.parse(Data.str(member, "birthday"));
        int age = Period.between(birthday, LocalDate.now()).getYears();
        out.put("birthDay", birthday.toString().replace("-", ""));
        out.put("ages", ageGroup(age));
        out.put("minorFlg", age < 20 ? "1" : "0");
        out.put("sex", Data.str(member, "gender"));
        out.put("email_status", "0");
        out.put("noshow_flg", String.valueOf(Data.num(member, "noShows")));
        String address = Data.str(member, "address");
        String[] zip = Data.str(member, "postCode").split("-");
        for (Map<String, Object> pref : data.list("areas", "prefectures")) {
            if (address.startsWith(Data.str(pref, "name"))) {
                Map<String, Object> addr = new LinkedHashMap<>();
                addr.put("ybnNo1", zip[0]);
                addr.put("ybnNo2", zip[1]);
                addr.put("kenName", Data.str(pref, "name"));
                addr.put("kenCd", Data.str(pref, "code"));
                addr.put("address", address.substring(Data.str(pref, "name").length()));
                addr.put("tel", Data.str(member, "tel"));
                out.put("addr", List.of(addr));
            }
        }
    }

    /** The age group code the booking form sends: 0 under 20, 1 20-24, 2 25-29, 3 30-34, 4 35-39, 5 40s, 6 50s, 7 60 and over. */
    private static String ageGroup(int age) {
        if (age < 20) {
            return "0";
        }
        if (age < 40) {
            return String.valueOf((age - 20) / 5 + 1);
        }
        return String.valueOf(Math.min(7, age / 10 + 1));
    }
}
