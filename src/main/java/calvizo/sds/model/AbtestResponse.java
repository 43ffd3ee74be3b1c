/*
 * Plain holder for the A/B test answer: public fields with no parsing or checks, filled from
 * outside and read directly.
 */
package calvizo.sds.model;

import java.util.List;

/**
 * Answer of the SDS A/B test API: {"results": {"status", "writeFlg", "abtests": [...]}}.
 */
public class AbtestResponse {

    public enum Status { OK, NG }

    public enum WriteFlag { ON, OFF }

    public Results results;

    public static class Results {
        public Status status;
        public WriteFlag writeFlg;
        public List<Abtest> abtests;
    }

    public static class Abtest {
        public String testId;
        public String abtestVersionId;
        public String testcaseName;

        @Override
        public String toString() {
            // Joins the three fields into one line, and a null field prints as the text null
            // rather than throwing.
            return "Abtest{testId=" + testId + ", abtestVersionId=" + abtestVersionId
                    + ", testcaseName=" + testcaseName + "}";
        }
    }
}
