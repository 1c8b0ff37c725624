package app.portal.core.models;

/** One filled field of a submitted form: its label and the value the student entered. */
public class DynamicFormField {
    public String label;
    public String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
