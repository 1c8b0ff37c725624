/* Part of the school service replacement (see SchoolService): the methods of the assignments list (Parent_get_assignments_byayid). */
package schoolservice;

public class AssignmentMethods {

    static void register(SchoolService service) {
    }
}
