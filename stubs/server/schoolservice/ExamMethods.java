/* Part of the school service replacement (see SchoolService): the methods of online exams. */
package schoolservice;

public class ExamMethods {

    static void register(SchoolService service) {
    }
}
