/* Part of the school service replacement (see SchoolService): the methods of attendance. */
package schoolservice;

public class AttendanceMethods {

    static void register(SchoolService service) {
    }
}
