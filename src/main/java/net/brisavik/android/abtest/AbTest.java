package net.brisavik.android.abtest;

/**
 * One row of the AbTest table (AbTestProvider): the case this device is in for one test version.
 */
public class AbTest {

    /** _id */
    public int id;

    /** CASE_NAME */
    public String caseName;

    /** CREATE_DATE */
    public long createDate;

    /** TEST_VERSION_NAME */
    public String testVersionName;
}
