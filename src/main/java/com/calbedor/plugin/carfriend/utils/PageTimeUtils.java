/*
 * Records per-page load timestamps and reports them as one log entry, gated by an A/B test value
 * read once when the singleton is built. pageCreate registers a PageRenderBean keyed by the page
 * object's hashCode and stamps t0. Each stage method then looks that bean up through the same key
 * and stamps one UploadBean field, only on its first call. upload or failedUpload removes the
 * bean, fills any missing end times, serializes the UploadBean with Gson and passes it to
 * TemplateReport with the log type, subtype and a message built from the class name. pagePause and
 * cancel discard a record without reporting, so each pageCreate yields at most one report.
 */
package com.calbedor.plugin.carfriend.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.google.gson.Gson;

public class PageTimeUtils {
    /**
     * Page type codes are stored in UploadBean.pageType and so are sent in the reported JSON;
     * callers pass one of them to pageCreate.
     */
    public static final String PAGE_TYPE_COMMON_CACHE = "0xA1";
    public static final String PAGE_TYPE_COMMON_NO_CACHE = "0xB1";
    public static final String PAGE_TYPE_VIDEO_CACHE = "0xA1";
    public static final String PAGE_TYPE_VIDEO_NO_CACHE = "0xC1";
    public static final String PAGE_TYPE_H5_JSBRIDGE = "0xD1";
    public static final String PAGE_TYPE_H5_DEFAULT = "0xD2";
    /**
     * The three-argument pageCreate uses this as the log type; the SUBTYPE values below are passed
     * as the log subtype and reach TemplateReport unchanged.
     */
    public static final int TYPE_DEFAULT = 183000;
    public static final int SUBTYPE_CONVERSATION = 183004;
    public static final int SUBTYPE_CIRCLE_SQUARE = 183006;
    public static final int SUBTYPE_OWNER_LIST = 183007;
    public static final int SUBTYPE_SUBSCRIBE_HOME = 183009;
    public static final int SUBTYPE_SHARE_LIST = 183010;

    /**
     * Fetched only once, in the constructor, so a later change to the A/B variable does not affect
     * the existing singleton.
     */
    private final String abValue;
    /**
     * Live records keyed by the page object's hashCode; an entry exists from pageCreate until
     * upload, failedUpload, pagePause or cancel removes it.
     */
    private final SparseArray<PageRenderBean> timeList = new SparseArray<>();

    private PageTimeUtils() {
        abValue = AHABTesting.get().getTestVersionWithVariableSync("hudong_Page_Load_Time_Android");
    }

    /**
     * Any value other than Y in any case, including null, turns tracking off: pageCreate registers
     * nothing and the stage and report methods find no record.
     */
    private boolean checkEnabled() {
        return "Y".equalsIgnoreCase(abValue);
    }

    ////////////////////////////////页面tag///////////////////////////////
    private long debugTagTime = 0;

    /**
     * Prints the milliseconds since the previous debug call, and s is 0 on the first call after
     * pageCreate resets debugTagTime. Example: calls at 1000 and 1250 print s = 250 for the second
     * call. This method is not gated by the A/B value.
     */
    public void debug(String tag) {
        long s = debugTagTime;
        if (debugTagTime > 0)
            s = System.currentTimeMillis() - s;
        debugTagTime = System.currentTimeMillis();
        System.out.println("[PageTimeUtils] print : " + tag + "---now = " + debugTagTime + "---s = " + s);
    }

    ////////////////////////////////页面tag///////////////////////////////

    ////////////////////////////////单例///////////////////////////////////
    private static PageTimeUtils mInstance;

    /**
     * Lazily builds the shared instance under the class lock; the A/B value is read during this
     * first call.
     */
    public static synchronized PageTimeUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PageTimeUtils();
        }
        return mInstance;
    }

    ///////////////////////////////单例////////////////////////////////////

    //////////////////////////////////埋点///////////////////////////////
    public void pageCreate(Object obj, int subLogType, String pageType) {
        // Uses TYPE_DEFAULT as the log type and an empty extra.
        pageCreate(obj, TYPE_DEFAULT, subLogType, pageType, "");
    }

    public void pageCreate(Object obj, int logType, int subLogType, String pageType) {
        pageCreate(obj, logType, subLogType, pageType, "");
    }


    /**
     * A second call for the same object, or for another object with an equal hashCode, replaces
     * the stored record and restarts t0. Resetting debugTagTime makes the next debug call start a
     * new interval.
     */
    public void pageCreate(Object obj, int logType, int subLogType, String pageType, String extra) {
        if (!checkEnabled() || obj == null)
            return;
        PageRenderBean bean = new PageRenderBean();
        bean.setExtra(extra);
        bean.setClassName(obj.getClass().getName());
        bean.setLogType(logType);
        bean.setLogSubType(subLogType);
        bean.getUpload().setPageType(pageType);
        bean.getUpload().t0 = System.currentTimeMillis();
        timeList.put(obj.hashCode(), bean);
        debugTagTime = 0;
    }

    /**
     * Returns null when tracking is off, obj is null or obj was never registered, which turns
     * every stage method into a no-op in those cases.
     */
    private PageRenderBean getPageRenderBean(Object obj) {
        return checkEnabled() && obj != null ? timeList.get(obj.hashCode()) : null;
    }

    public void pageResume(Object obj) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            // Only the first resume after pageCreate is recorded; later resumes keep the original
            // t1.
            if (bean.getUpload().t1 == 0) {
                bean.getUpload().t1 = System.currentTimeMillis();
            }
        }
    }

    public void pagePause(Object obj) {
        // Pausing drops the record without reporting, so a page left before upload is never
        // logged.
        cancel(obj);
    }

    /**
     * The cache stages t2 to t4 and the main request stages t5 to t7 follow the same
     * first-write-wins rule as pageResume.
     */
    public void pageCacheStart(Object obj) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().t2 == 0) {
                bean.getUpload().t2 = System.currentTimeMillis();
            }
        }
    }

    public void pageCacheEnd(Object obj) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().t3 == 0) {
                bean.getUpload().t3 = System.currentTimeMillis();
            }
        }
    }

    public void pageCacheDataFinished(Object obj) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().t4 == 0) {
                bean.getUpload().t4 = System.currentTimeMillis();
            }
        }
    }

    public void pageMainServantStart(Object obj) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().t5 == 0) {
                bean.getUpload().t5 = System.currentTimeMillis();
            }
        }
    }

    public void pageMainServantEnd(Object obj) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().t6 == 0) {
                bean.getUpload().t6 = System.currentTimeMillis();
            }
        }
    }

    public void pageMainServantDataFinish(Object obj) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().t7 <= 0) {
                bean.getUpload().t7 = System.currentTimeMillis();
            }
        }
    }

    public void pageVideoReady(Object obj) {
        pageVideoReady(obj, "");
    }

    /**
     * The first video-ready mark stamps t8 and reports success right away with the given extra.
     * Later calls find t8 already set, or find no record because upload removed it, and do
     * nothing.
     */
    public void pageVideoReady(Object obj, String extra) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().t8 == 0) {
                bean.getUpload().t8 = System.currentTimeMillis();
                upload(obj, extra);
            }
        }
    }

    public void pageH5BridgeCallback(Object obj) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().t9 == 0) {
                bean.getUpload().t9 = System.currentTimeMillis();
            }
        }
    }

    public void pageH5WebViewCallback(Object obj) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().t10 == 0) {
                bean.getUpload().t10 = System.currentTimeMillis();
            }
        }
    }

    /**
     * The debug marks huDongD1 to huDongD4, TOP_DATA and GROUP_DATA are also write-once; huDongD3
     * and huDongD4 are also copied into the log message by getLogMessage.
     */
    public void pageDebugTime1(Object obj) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().huDongD1 == 0) {
                bean.getUpload().huDongD1 = System.currentTimeMillis();
            }
        }
    }

    public void pageDebugTimeTopData(Object obj) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().TOP_DATA == 0) {
                bean.getUpload().TOP_DATA = System.currentTimeMillis();
            }
        }
    }

    public void pageDebugTimeGroupData(Object obj) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().GROUP_DATA == 0) {
                bean.getUpload().GROUP_DATA = System.currentTimeMillis();
            }
        }
    }

    public void pageDebugTime2(Object obj) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().huDongD2 == 0) {
                bean.getUpload().huDongD2 = System.currentTimeMillis();
            }
        }
    }

    /**
     * Stores a caller-supplied time instead of now, but only when huDongD2 is unset, so an earlier
     * pageDebugTime2 call wins.
     */
    public void setDebugTime2(Object obj, long time) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().huDongD2 == 0) {
                bean.getUpload().huDongD2 = time;
            }
        }
    }

    public void pageDebugTime3(Object obj) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().huDongD3 == 0) {
                bean.getUpload().huDongD3 = System.currentTimeMillis();
            }
        }
    }

    public void pageDebugTime4(Object obj) {
        PageRenderBean bean = getPageRenderBean(obj);
        if (bean != null) {
            if (bean.getUpload().huDongD4 == 0) {
                bean.getUpload().huDongD4 = System.currentTimeMillis();
            }
        }
    }

    public void upload(Object obj) {
        upload(obj, "");
    }

    public void upload(Object obj, String extra) {
        PageRenderBean bean = getPageRenderBean(obj);
        // A non-null bean means pageCreate ran and stamped t0, so this check mainly rejects pages
        // that are not registered.
        if (bean != null && bean.getUpload().t0 > 0) {
            // Removing before reporting ensures that a second upload or failedUpload for the same
            // page finds nothing.
            remove(obj);
            // An empty extra keeps the extra given to pageCreate.
            if (!TextUtils.isEmpty(extra))
                bean.setExtra(extra);
            // If t7 was never marked, it is set to the report time so the JSON always carries an
            // end time for the main data.
            if (bean.getUpload().t7 <= 0) {
                bean.getUpload().t7 = System.currentTimeMillis();
            }
            bean.getUpload().status = 0;
            // Gson writes each UploadBean field under its field name; stages never reached appear
            // as 0.
            String json = bean.getUpload().toJson();
            TemplateReport.generalTempReportLog(bean.getLogType(), bean.getLogSubType(),
                    bean.getLogMessage(), json);
            if (AHClientConfig.getInstance().isDebug()) {
                System.out.println("[PageTimeUtils] object: " + obj + "---" + extra);
                System.out.println("[PageTimeUtils] json: " + json);
            }
        }
    }


    public void failedUpload(Object obj) {
        failedUpload(obj, 0, "");
    }

    public void failedUpload(Object obj, int code) {
        failedUpload(obj, code, "");
    }

    public void failedUpload(Object obj, String extra) {
        failedUpload(obj, 0, extra);
    }

    public void failedUpload(Object obj, int code, String extra) {
        PageRenderBean bean = getPageRenderBean(obj);
        // Follows the same one-report rule as upload; status 1 marks failure and code is carried
        // as huDongCode.
        if (bean != null && bean.upload.t0 > 0) {
            remove(obj);
            if (!TextUtils.isEmpty(extra))
                bean.setExtra(extra);
            bean.getUpload().status = 1;
            bean.getUpload().huDongCode = code;
            // If the main request started but never ended, its end is closed at failure time; if
            // it never started, t6 stays 0. Example: t5 = 2000 and t6 = 0 at a failure at 2600
            // give t6 = 2600.
            if (bean.upload.t6 <= 0 && bean.upload.t5 > 0) {
                bean.upload.t6 = System.currentTimeMillis();
            }
            if (bean.upload.t7 <= 0) {
                bean.upload.t7 = System.currentTimeMillis();
            }
            String json = bean.getUpload().toJson();
            TemplateReport.generalTempReportLog(bean.getLogType(), bean.getLogSubType(),
                    bean.getLogMessage(), json);
            if (AHClientConfig.getInstance().isDebug()) {
                // d is the total duration t7 - t0 in milliseconds.
                System.out.println("[PageTimeUtils][failed] object: " + obj + "---" + extra+"---d:"+(bean.upload.t7-bean.upload.t0));
                System.out.println("[PageTimeUtils][failed] json: " + json);
            }
        }
    }

    public void cancel(Object obj) {
        remove(obj);
    }

    /**
     * Null objects are ignored; removing an absent key from the SparseArray changes nothing.
     */
    private void remove(Object obj) {
        if (obj != null)
            timeList.remove(obj.hashCode());
    }
    //////////////////////////////////埋点///////////////////////////////

    ///////////////////////////////辅助bean//////////////////////////////
    private static class PageRenderBean {
        /**
         * One page's record. The UploadBean becomes the JSON payload, and the log type, subtype,
         * class name and extra go into the TemplateReport call beside it. upload is created with
         * the bean and never replaced.
         */
        private final UploadBean upload;
        private int logType;
        private int logSubType;
        private String className;
        private String extra;

        private PageRenderBean() {
            upload = new UploadBean();
        }

        /**
         * Starts from className, adds ?extra when extra is non-empty, then appends d3 and d4 as
         * query parameters joined with & or ?, depending on whether a ? is already present.
         * Example: className a.B with extra x=1 gives a.B?x=1&d3=0&d4=0; with an empty extra it
         * gives a.B?d3=0&d4=0.
         */
        public String getLogMessage() {
            String l = className;
            if (TextUtils.isEmpty(extra)) {

            } else {
                l = l + "?" + extra;
            }
            if (l.indexOf("?") > 0) {
                l = l + "&d3=" + upload.huDongD3 + "&d4=" + upload.huDongD4;
            } else {
                l = l + "?d3=" + upload.huDongD3 + "&d4=" + upload.huDongD4;
            }

            return l;
        }

        public UploadBean getUpload() {
            return upload;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public int getLogType() {
            return logType;
        }

        public void setLogType(int logType) {
            this.logType = logType;
        }

        public int getLogSubType() {
            return logSubType;
        }

        public void setLogSubType(int logSubType) {
            this.logSubType = logSubType;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }

    /**
     * Payload serialized whole by Gson, with timestamps in epoch milliseconds and 0 meaning not
     * reached. t0 is set by pageCreate, t1 by pageResume, t2 to t4 by the cache methods, t5 to t7
     * by the main request methods, t8 by pageVideoReady, and t9 and t10 by the H5 callbacks.
     */
    private static class UploadBean {
        private long t0 = 0;
        private long t1 = 0;
        private long t2 = 0;
        private long t3 = 0;
        private long t4 = 0;
        private long t5 = 0;
        private long t6 = 0;
        private long t7 = 0;
        private long t8 = 0;
        private long t9 = 0;
        private long t10 = 0;

        private long huDongD1 = 0;
        private long huDongD2 = 0;
        private long huDongD3 = 0;
        private long huDongD4 = 0;

        private int huDongCode = 0;

        private long TOP_DATA = 0;
        private long GROUP_DATA = 0;

        /**
         * Set to 0 by upload and to 1 by failedUpload just before serializing.
         */
        private int status; //0 成功 1 失败
        private String pageType;

        public String getPageType() {
            return pageType;
        }

        public void setPageType(String pageType) {
            this.pageType = pageType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Private, yet still callable from PageTimeUtils because nested and outer classes share
         * access to private members.
         */
        private String toJson() {
            return new Gson().toJson(this);
        }
    }
    ///////////////////////////////辅助bean//////////////////////////////
}
