package app.common.core.model;

/** One option of an exam question that offers options (types 1, 2 and 5). */
public class ExamOption {
    public int optionId;
    public String optionText;
}
