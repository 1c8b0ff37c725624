/*
 * Stores one month's attendance figures as independent fields with getters and setters. No value
 * is derived from another here, so whoever fills it must keep them consistent, and the table reads
 * them as set.
 */
package com.dalbenia.rbschool.model;

/** A month's attendance as the attendance table shows it: periods, percentage and kind. */
public class MonthAttendance {
    /**
     * month is a number kept apart from monthName; changing one does not update the other.
     */
    public int month;
    public String monthName;
    public String displayName;
    public double presentPeriods;
    public double totalPeriods;
    public int year;
    /**
     * percentage is not computed from present and total: with present 18 and total 20 it stays 0
     * until setPercentage is called with the figure the caller works out, such as 90.
     */
    public double percentage;
    public double present;
    public double total;
    /**
     * absent is likewise set on its own, not taken as total minus present, so 20 total and 18
     * present leave absent at 0 unless setAbsent(2) is called.
     */
    public double absent;
    public double nonWorkingDays;
    /** 1 for a month recorded as totals, 0 for a month recorded day by day. */
    public int monthlyAttendance;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPresentPeriods(double presentPeriods) {
        this.presentPeriods = presentPeriods;
    }

    public double getTotalPeriods() {
        return totalPeriods;
    }

    public void setTotalPeriods(double totalPeriods) {
        this.totalPeriods = totalPeriods;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public double getPresent() {
        return present;
    }

    public void setPresent(double present) {
        this.present = present;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getAbsent() {
        return absent;
    }

    public void setAbsent(double absent) {
        this.absent = absent;
    }

    public void setNonWorkingDays(double nonWorkingDays) {
        this.nonWorkingDays = nonWorkingDays;
    }

    public int getMonthlyAttendance() {
        return monthlyAttendance;
    }

    public void setMonthlyAttendance(int monthlyAttendance) {
        this.monthlyAttendance = monthlyAttendance;
    }
}
