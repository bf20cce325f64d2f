/*
 * Holds one payroll entry, made up of a period, a month and a URL, plus a display form of the
 * month.
 */
package es.sydenor.app.model;

import unnamed.CommonUtils;

public class Payroll {

    private String period;
    private String month;
    private String url;

    public Payroll(String period, String month, String url) {
        this.period = period;
        this.month = month;
        this.url = url;
    }

    public Payroll() {
    }

    public String getMonth() {
        return month;
    }

    /**
     * Computed on every call by passing the current month to CommonUtils.getMonthName. Nothing is
     * cached, so the result follows the latest setMonth.
     */
    public String getMonthFormatted(){
        return CommonUtils.getMonthName(month);
    }

    public String getPeriod() {
        return period;
    }

    public String getUrl() {
        return url;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
