package com.app.core.models;

/** One record of a discipline incident: what it was, the remarks and the action taken. */
public class DisciplineItem {
    public String subCategoryName;
    public String remarks;
    public String actionTaken;
    public String reportedBy;

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getActionTaken() {
        return actionTaken;
    }

    public String getReportedBy() {
        return reportedBy;
    }
}
